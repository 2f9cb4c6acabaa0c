/*
 * Runs one side of a one-to-one video call, either placing it (intent type "Caller") or answering
 * it (type "Reciever"), from the ringing screen through the WebRTC session to teardown. onCreate
 * reads the intent, prepares renderers, the camera capturer and RtcClient options, and asks for
 * camera and microphone permission. Once both are granted, setupCallViews shows the caller or
 * receiver controls, and startPeer later initializes the shared RtcClient and a PeerObserver. RTC
 * and signaling callbacks arrive off the UI thread and are handed to runOnUiThread or the
 * main-looper handler, while RTC work goes to the client's executor. Hang-ups, rejections, the
 * home key and remote events all send MSG_REMOTE_BYE, whose handler tears the call down once and
 * records its length.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.R;
import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Async.NatHelper;
import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FilterItemElement;
import com.drasato.gayvideochatfree.Model.UserInfo;

import app.ui.dialog.list.LoadingDialog;
import app.ui.dialog.list.ReportDialog;
import app.dialog.callbacks.CallReportHandler;
import app.dialog.callbacks.SendMessageClickListener;
import app.dialog.callbacks.FileDownloadHandler;
import app.dialog.callbacks.SentChatRunnable;
import app.dialog.callbacks.SetRemoteDescriptionRunnable;
import app.dialog.callbacks.DismissClickListener;
import app.dialog.callbacks.DirectCallListener;
import app.dialog.callbacks.IceCandidatesRunnable;
import app.dialog.callbacks.DirectCallHangUpClickListener;
import app.dialog.callbacks.DirectCallChatListClickListener;
import app.dialog.callbacks.DirectCallPhoneStateListener;
import app.dialog.callbacks.EmoticonSelectListener;
import app.dialog.callbacks.DirectCallChatItemClickListener;
import app.dialog.callbacks.DirectCallStartTask;
import app.dialog.callbacks.DirectCallEndRunnable;
import app.dialog.callbacks.DirectCallAcceptRunnable;
import app.dialog.callbacks.IceCandidateRunnable;
import app.dialog.callbacks.DirectCallEmoticonTabClickListener;
import app.dialog.callbacks.DirectCallMuteClickListener;
import app.dialog.callbacks.ReceivedChatRunnable;
import app.dialog.callbacks.DirectCallImageListener;
import app.dialog.callbacks.DirectCallAcceptListener;
import app.dialog.callbacks.ImageAnimationListener;
import app.dialog.callbacks.DirectCallWizardClickListener;
import app.dialog.callbacks.CallTimeoutTask;
import app.dialog.callbacks.FinishDirectCallRunnable;
import app.dialog.callbacks.DirectCallHidePanelsClickListener;
import app.dialog.callbacks.ReportResponseHandler;
import app.dialog.callbacks.VideoSnapshotClickListener;
import app.dialog.callbacks.FileUploadCallback;
import app.dialog.callbacks.DirectCallTranslateClickListener;
import app.dialog.callbacks.DirectCallIgnoreListener;
import app.dialog.callbacks.DirectCallFilterTabClickListener;
import app.dialog.callbacks.DirectCallStartRunnable;
import app.dialog.callbacks.SendSessionDescriptionTask;
import app.dialog.callbacks.DirectCallSessionRunnable;
import app.dialog.callbacks.RejectClickListener;
import app.dialog.callbacks.ConnectClickListener;
import app.dialog.callbacks.DirectCallAudioDevicesListener;
import app.dialog.callbacks.KeyboardShownRunnable;

import app.core.AppConfig;
import app.net.ChatService;
import app.network.UserApi;
import app.adapter.ChatListAdapter;
import app.adapter.FilterAdapter;
import app.peer.PeerListener;
import app.peer.RendererHolder;
import app.common.AppConstants;
import app.common.CountryCode;
import app.constant.EmoticonType;
import app.common.EventType;
import app.util.KeyboardHeightListener;
import app.util.KeyboardHeightMonitor;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import app.util.AppUtils;
import app.rtc.StopVideoSourceRunnable;
import app.rtc.DisposeRunnable;
import app.rtc.IceCandidateTask;
import app.rtc.RemoveIceCandidatesTask;
import app.rtc.PeerObserver;
import app.rtc.ReleaseRunnable;
import app.rtc.RtcClient;
import app.rtc.ResumeTask;
import app.rtc.StartRunnable;
import app.rtc.CallAudioManager;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.Size;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

/**
 * Acts as the keyboard-height listener, the peer call-event listener and the RTC event sink at the
 * same time. Most of these callbacks can arrive on non-UI threads, so each one either posts to the
 * handler below or wraps its work in runOnUiThread before it touches views or the rtcClient field.
 */
public class DirectCallActivity extends BaseActivity implements KeyboardHeightListener, PeerListener.CallEventListener, RtcClient.RtcEvents {

    /**
     * The message codes are the values of what for the main-thread handler below. MSG_REMOTE_BYE
     * starts teardown, the bubble and sticker codes time the chat overlays, and
     * MSG_WIZARD_SHOW_LIKE shows the like animation.
     */
    private static final int MSG_REMOTE_BYE = 1001;
    private static final int MSG_DISMISS_DIALOG = 1005;
    private static final int MSG_CHAT_HIDE_BUBBLE = 1007;
    private static final int MSG_CHAT_SHOW_STICKER = 1008;
    private static final int MSG_CHAT_HIDE_STICKER = 1009;
    private static final int MSG_WIZARD_SHOW_LIKE = 1010;

    /**
     * Both fields are static, so they are shared by every instance. onCreate overwrites them from
     * the intent, and onIncomingCall replaces roomId. sendCallRequest and the teardown history
     * record read these shared values, not per-instance copies.
     */
    public static String userCallNumber;
    public static String roomId;
    public Camera camera;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    public ChatListAdapter chatListAdapter;
    public String languageCode;
    public LoadingDialog loadingDialog;
    public ReportDialog reportDialog;
    public Timer callTimer;
    public Vibrator vibrator;
    public PhoneStateListener phoneStateListener;
    public RtcClient.RtcOptions rtcOptions;
    public Bitmap avatarBitmap;
    public SurfaceViewRenderer remoteRenderer;
    public EglBase eglBase;
    public int itemHeight;
    public int itemWidth;
    public PeerListener.PeerEventHolder peerEvents;
    public UserInfo userInfo;
    public SimpleDraweeView callContentView;
    public RecyclerView filterList;
    public PeerListener peerListener;
    public String callType;
    public byte[] videoSnapshot;
    public byte[] profileImageBytes;
    public boolean dataChannelEnabled;
    public boolean isRecording;
    public boolean cutoutExists;
    public boolean ringing;
    public boolean callStarted;
    public boolean callFinished;
    public boolean pendingStart;
    public boolean homeKeyPressed;
    public boolean reportInProgress;
    public boolean translateEnabled;
    /** Set once the peer connection is up (DirectCallStartRunnable); CallTimeoutTask reads it. */
    public boolean connected;
    public boolean callActive;
    public KeyboardHeightMonitor keyboardHeightMonitor;
    public AppConstants.FilterType filterType;
    public SurfaceViewRenderer localRenderer;

    public CallAudioManager callAudioManager = null;

    /**
     * Holds the wall-clock milliseconds at which startPeer began. onSessionDescription and
     * onConnected subtract it to report elapsed setup time, for example 1,850 when the connection
     * comes up 1.85 s after startPeer.
     */
    public long callStartTime = 0;

    /**
     * Ties the receiver's camera preview to its surface. Creating the surface opens the front
     * camera through startCamera, and destroying it releases the camera and detaches this
     * callback. setupCallViews registers it only for the "Reciever" type.
     */
    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DirectCallActivity.onSurfaceReady(DirectCallActivity.this);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DirectCallActivity.releaseCamera(DirectCallActivity.this);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    };

    /**
     * The primary and secondary holders are retargeted by setSwappedFeeds to decide which renderer
     * gets which feed. secondaryHolder is also the only entry onCreate places in
     * rendererCallbacks.
     */
    public RendererHolder primaryHolder = new RendererHolder();

    /**
     * Reacts to the system closing dialogs because the home key or the recent-apps key was
     * pressed, and treats that as cancelling the call.
     */
    public final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
                    // homeKeyPressed makes this run only once per activity; a second home press
                    // while the call is tearing down sends nothing more. onResume also reads this
                    // flag to resume the RTC client.
                    if (homeKeyPressed) return;

                    homeKeyPressed = true;

                    // rtcClient is copied to a local first so the null check and the executor call
                    // use the same object even if teardown clears the field in between. The video
                    // source is stopped on the client's own executor, not on the UI thread.
                    RtcClient client = rtcClient;
                    if (client != null) {
                        client.executor.execute(new StopVideoSourceRunnable(client));
                    }

                    // Sends op code 2 with the cancel phrase in the peer's language (languageCode
                    // comes from the peer's user info), the same request onCancelCall sends, and
                    // then starts local teardown.
                    sendCallRequest(2, roomId, AppUtils.localizedContext(DirectCallActivity.this, new Locale(languageCode))
                            .getString(R.string.LN_FRIEND_DIRECTCALL_CANCEL));

                    handler.sendEmptyMessage(MSG_REMOTE_BYE);
                }
            }
        }
    };

    /**
     * Built on the main looper, so every case runs on the UI thread. This lets off-thread
     * callbacks schedule view changes, and it lets checkThread compare against this looper's
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REMOTE_BYE:
                    if (callTimer != null) callTimer.cancel();
                    // callFinished lets the teardown below run at most once. Several paths
                    // (onCallEnded, onDisconnected, onCallReady, reject, permission refusal) can
                    // each send MSG_REMOTE_BYE, and later messages only cancel the timer again.
                    if (!callFinished) {
                        callFinished = true;
                        // Hides every call control, video view, chat panel and overlay, so only
                        // the progress indicator shown next remains while resources are released.
                        // Any exception in this block, such as a missing view, is printed and does
                        // not stop the teardown.
                        try {
                            findViewById(R.id.remote_video_view).setVisibility(View.GONE);
                            findViewById(R.id.local_video_view).setVisibility(View.GONE);
                            findViewById(R.id.speaker_mute_switch).setVisibility(View.GONE);
                            findViewById(R.id.btn_disconnect).setVisibility(View.GONE);
                            findViewById(R.id.report_btn).setVisibility(View.GONE);
                            findViewById(R.id.btn_chat).setVisibility(View.GONE);
                            findViewById(R.id.btn_wizard).setVisibility(View.GONE);
                            findViewById(R.id.directcall_caller_container).setVisibility(View.GONE);
                            findViewById(R.id.directcall_reciever_container).setVisibility(View.GONE);
                            findViewById(R.id.connecting_text).setVisibility(View.GONE);
                            findViewById(R.id.chatting_list_container).setVisibility(View.GONE);
                            findViewById(R.id.call_recv_chat_container).setVisibility(View.GONE);
                            findViewById(R.id.call_send_chat_container).setVisibility(View.GONE);
                            findViewById(R.id.call_chat_text_container).setVisibility(View.GONE);
                            findViewById(R.id.call_content_view).setVisibility(View.GONE);
                            findViewById(R.id.user_profile_container).setVisibility(View.GONE);
                            findViewById(R.id.include_wizard_view).setVisibility(View.GONE);
                            adjustChatMargin(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);

                        // A history entry is written only when callStarted is set and a start time
                        // was stored under pref_direct_call_start_time. The duration is measured
                        // from that stored time, not from callStartTime.
                        if (callStarted && PreferenceStore.getInstance().has(getString(R.string.pref_direct_call_start_time))) {
                            long callEndTime = System.currentTimeMillis();
                            long callDurationTime_mSec = callEndTime - (Long) PreferenceStore.getInstance().get(getString(R.string.pref_direct_call_start_time));

                            // The cast applies to the millisecond count before dividing. For
                            // 3,725,000 ms: hour 1, 60,000... remainer 125,000, min 2, sec 5,
                            // giving "01:02:05".
                            int hour = (int) callDurationTime_mSec / 3600000;
                            long remainer = callDurationTime_mSec - (hour * 3600000);
                            int min = (int) remainer / 60000;
                            remainer = remainer - (min * 60000);
                            int sec = ((int) remainer) / 1000;

                            String duringTime = String.format("%02d:%02d:%02d", hour, min, sec);

                            // The timestamp is formatted with the device's default time zone and
                            // locale, for example "2021-03-04 15:20:07.123"; the same string is
                            // stored in the chat row and in the history record.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            Date now = new Date();
                            String createdAt = sdf.format(now);

                            // Builds the history record with type 17 and the "hh:mm:ss" duration.
                            // A "Caller" stores it as not received; a "Reciever" marks it received
                            // both in the record and in the inserted chat row.
                            ChatContent callRecord = new ChatContent(false, 17, duringTime, createdAt);

                            if(callType.equals("Caller")){
                                LocalDatabase.getInstance().insertChat(userCallNumber, roomId, 17, createdAt, duringTime, false);
                            } else if(callType.equals("Reciever")){
                                callRecord.setRecved(true);
                                LocalDatabase.getInstance().insertChat(userCallNumber, roomId, 17, createdAt, duringTime, true);
                            }

                            // findRow returning -25535 selects insertChatHistory; any other value
                            // updates the existing LastChatHistory row for this peer instead.
                            // saveFriendMessage uses the same choice.
                            if (LocalDatabase.getInstance().findRow("LastChatHistory", userCallNumber) == -25535)
                                LocalDatabase.getInstance().insertChatHistory(userCallNumber, callRecord);
                            else {
                                LocalDatabase.getInstance().updateChatHistory(userCallNumber, callRecord);
                            }

                            // MainActivity.instance is static and can be null, for example when
                            // that screen is gone; the REFRESH event carrying this peer's number
                            // is then skipped.
                            MainActivity activity = MainActivity.instance;
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("userCallNumber", userCallNumber);

                            if (activity != null)
                                activity.sendEvent(12, EventType.REFRESH, params);
                        }

                        // The order of releases matters: the PeerObserver is released on its own
                        // handler thread, then the renderers, the audio manager, the EGL context
                        // (which the renderers were initialized with) and finally the RTC client.
                        // Each field is nulled so a repeated teardown or a late callback finds
                        // nothing to release.
                        if (peerListener != null) {
                            PeerObserver observer = (PeerObserver) peerListener;
                            observer.handler.post(new ReleaseRunnable(observer));
                            peerListener = null;
                        }

                        if (localRenderer != null) {
                            localRenderer.release();
                            localRenderer = null;
                        }

                        if (remoteRenderer != null) {
                            remoteRenderer.release();
                            remoteRenderer = null;
                        }

                        if (callAudioManager != null) {
                            try {
                                callAudioManager.dispose();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callAudioManager = null;
                        }

                        if (eglBase != null) {
                            eglBase.release();
                            eglBase = null;
                        }

                        // Disposal runs on the client's executor. Only when no rtcClient exists
                        // does this path post FinishDirectCallRunnable itself.
                        if (rtcClient != null) {
                            rtcClient.executor.execute(new DisposeRunnable(rtcClient));
                            rtcClient = null;
                        } else {
                            handler.post(new FinishDirectCallRunnable(DirectCallActivity.this));
                        }
                    }

                    break;
                case MSG_CHAT_HIDE_BUBBLE:
                    findViewById(R.id.call_recv_chat_container).setVisibility(View.GONE);
                    findViewById(R.id.call_send_chat_container).setVisibility(View.GONE);
                    break;
                // arg1 selects how obj is read: non-zero means obj is an EmoticonType name
                // resolved to a drawable resource, zero means obj is a file path. Any pending hide
                // is removed first so an earlier timer cannot hide this new sticker.
                case MSG_CHAT_SHOW_STICKER: {
                    String stickerPath = msg.obj.toString();
                    boolean isSystem = (msg.arg1 != 0);
                    handler.removeMessages(MSG_CHAT_HIDE_STICKER);

                    Uri imageUri = isSystem ? UriUtil.getUriForResourceId(EmoticonType.valueOf(stickerPath).resId) :
                            UriUtil.getUriForFile(new File(stickerPath));

                    DirectCallImageListener listener = new DirectCallImageListener(DirectCallActivity.this);

                    RelativeLayout frameLayout = (RelativeLayout) callContentView.getParent();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                    // The sticker's container gets a 100 dp top margin, for example 300 px at
                    // density 3.0. showLikeWizard replaces this with a 50 dp bottom margin, so
                    // each overlay resets the layout the other changed.
                    params.setMargins(0, AppUtils.dpToPx(100, DirectCallActivity.this.getResources().getDisplayMetrics().density), 0, 0);
                    frameLayout.setLayoutParams(params);

                    // setOldController lets Fresco reuse the previous controller, and autoplay
                    // starts animated images at once. DirectCallImageListener receives the load
                    // events for this sticker.
                    callContentView.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(imageUri)
                            .setAutoPlayAnimations(true)
                            .setOldController(callContentView.getController())
                            .setControllerListener(listener)
                            .build());
                    callContentView.setVisibility(View.VISIBLE);
                    break;
                }
                // A running animation is stopped before the view is hidden, and nothing happens
                // when the view is already gone or null.
                case MSG_CHAT_HIDE_STICKER:
                    if (callContentView != null && callContentView.getVisibility() == View.VISIBLE) {
                        if (callContentView.getController().getAnimatable() != null) {
                            callContentView.getController().getAnimatable().stop();
                        }
                        callContentView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_WIZARD_SHOW_LIKE:
                    showLikeWizard(DirectCallActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    public RtcClient rtcClient = null;
    public RendererHolder secondaryHolder = new RendererHolder();
    public final List<VideoRenderer.Callbacks> rendererCallbacks = new ArrayList<>();
    public VideoCapturer videoCapturer = null;

    /**
     * The button's selected state is the mute flag: the first tap selects and mutes, the next
     * unselects and unmutes. callAudioManager is only created in startPeer and nulled by teardown,
     * so it must exist when this is called.
     */
    public static void toggleMute(DirectCallActivity activity, View v) {
        v.setSelected(!v.isSelected());
        activity.callAudioManager.setMuted(v.isSelected());
    }

    /**
     * Restores the filter last saved under "lastFilterType", defaulting to NONE, and marks it
     * selected in the grid before showing the wizard. A stored name that is not a FilterType, or a
     * missing adapter, throws; the exception is printed and the wizard stays hidden.
     */
    public static void showWizard(DirectCallActivity activity) {
        try {
            activity.filterType = AppConstants.FilterType.NONE;
            if (AppUtils.hasPref("lastFilterType")) {
                activity.filterType = AppConstants.FilterType.valueOf(AppUtils.getString("lastFilterType", "NONE"));
            }
            ((FilterAdapter) activity.filterList.getAdapter()).setSelectedFilter(activity.filterType);
            activity.filterList.getAdapter().notifyDataSetChanged();
            activity.findViewById(R.id.include_wizard_view).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row 0 of the canned list opens the free-text input and raises the soft keyboard. Every other
     * row sends its canned message. getMessageResId returning -1, or a null adapter, sends
     * nothing.
     */
    public static void onChatItemSelected(DirectCallActivity activity, int position) {
        activity.findViewById(R.id.chatting_list_container).setVisibility(View.GONE);
        if (position == 0) {
            activity.findViewById(R.id.call_chat_text_container).setVisibility(View.VISIBLE);
            EditText editText = activity.findViewById(R.id.call_chat_edit_text);
            editText.requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            int messageId = activity.chatListAdapter != null ?
                    activity.chatListAdapter.getMessageResId(position) : -1;

            if (messageId != -1) {
                // With matching languages the text is the resource in this app's locale and the
                // translation stays "". The message goes out through rtcClient, which must be set,
                // and is then shown locally as a sent bubble.
                String messageValue = activity.getString(messageId);
                String translatedMessage = "";

                // When AppConfig.languageCode differs from the peer's language code, the text comes
                // from the adapter item, and the same resource resolved in the peer's locale
                // becomes the translation.
                if (!AppConfig.languageCode.equals(activity.userInfo.getLanguageCode())) {
                    messageValue = activity.chatListAdapter.getItem(position);
                    translatedMessage = AppUtils.localizedContext(activity, new Locale(activity.userInfo.getLanguageCode())).getString(messageId);
                }

                // A message that is empty or only whitespace after trimming is neither sent nor
                // shown.
                if (!messageValue.trim().equals("")) {
                    activity.rtcClient.sendMessage(messageValue, translatedMessage);
                    activity.sendTranslatedChat(messageValue, translatedMessage);
                }
            }
        }
    }

    /**
     * Like toggleMute, the view's selected state is the flag, so translateEnabled always equals
     * what the switch shows after each tap.
     */
    public static void toggleTranslate(DirectCallActivity activity, View v) {
        v.setSelected(!v.isSelected());
        activity.translateEnabled = v.isSelected();
    }

    /**
     * The chat margin is lifted by the list's measured height. If the container has not been
     * measured yet, that height is 0 and adjustChatMargin restores the default margin.
     */
    public static void showChatList(DirectCallActivity activity) {
        activity.findViewById(R.id.chatting_list_container).setVisibility(View.VISIBLE);
        activity.adjustChatMargin(activity.findViewById(R.id.chatting_list_container).getMeasuredHeight());
    }

    /**
     * The button is disabled first so repeated taps cannot send the request twice. Cancelling
     * sends op code 2 and rejecting sends op code 1, each with the cancel phrase in the peer's
     * language, before local teardown.
     */
    public static void onCancelCall(DirectCallActivity activity, View view) {
        view.setEnabled(false);
        activity.handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        activity.findViewById(R.id.camera_preview).setVisibility(View.GONE);
        activity.sendCallRequest(2, roomId, AppUtils.localizedContext(activity, new Locale(activity.languageCode))
                .getString(R.string.LN_FRIEND_DIRECTCALL_CANCEL));
        activity.handler.sendEmptyMessage(MSG_REMOTE_BYE);
    }

    public static void onRejectCall(DirectCallActivity activity, View view) {
        view.setEnabled(false);
        activity.handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        activity.findViewById(R.id.camera_preview).setVisibility(View.GONE);
        activity.sendCallRequest(1, roomId, AppUtils.localizedContext(activity, new Locale(activity.languageCode))
                .getString(R.string.LN_FRIEND_DIRECTCALL_CANCEL));
        activity.handler.sendEmptyMessage(MSG_REMOTE_BYE);
    }

    /**
     * Accepting stops the ringing vibration and schedules DirectCallEndRunnable. The delay is one
     * second per NAT port plus 500 ms, for example 3,500 ms with three ports and 500 ms with none.
     */
    public static void onConnectCall(DirectCallActivity activity, View view) {
        view.setEnabled(false);

        Vibrator vibrator = activity.vibrator;
        if (vibrator != null) {
            vibrator.cancel();
        }

        int timeout = (NatHelper.getInstance().getNatPortsSize() * 1000) + 500;
        activity.handler.postDelayed(new DirectCallEndRunnable(activity), timeout);
    }

    /**
     * Only emoticons that AppConstants reports as unlocked are placed in the grid. If none are
     * unlocked, the adapter stays null and the list is left empty, because its adapter was already
     * cleared.
     */
    public static void showEmoticons(DirectCallActivity activity) {
        activity.disableTabs();
        activity.findViewById(R.id.emotion_tab_image).setEnabled(true);

        activity.filterList.setAdapter(null);
        FilterAdapter adapter = null;
        ArrayList<FilterItemElement> items = LocalDatabase.getInstance().getFilterItems("EMOTICON");

        ArrayList<FilterItemElement> freeItems = new ArrayList<>();
        ArrayList<FilterItemElement> paidItems = new ArrayList<>();

        for (FilterItemElement item : items) {
            if (AppConstants.getInstance().isItemUnlocked("EMOTICON", item.getItemId(), true))
                freeItems.add(item);
            else
                paidItems.add(item);
        }

        if (!freeItems.isEmpty()) {
            adapter = new FilterAdapter(activity, freeItems, "EMOTICON", activity.itemWidth, activity.itemHeight, null);
            adapter.imagePath = AppConstants.emoticonPath;
            adapter.itemClickListener = new EmoticonSelectListener(activity);
        }

        if (adapter != null) {
            // swapAdapter with false drops the old views instead of recycling them across the two
            // adapters, and the grid gets four columns per row again.
            activity.filterList.swapAdapter(adapter, false);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            activity.filterList.setLayoutManager(layoutManager);
        }
    }

    /**
     * Shows the filter grid and enables only the filter tab. When createFilterAdapter finds no
     * filter items, it returns null and the list stays empty.
     */
    public static void showFilters(DirectCallActivity activity) {
        activity.disableTabs();
        activity.findViewById(R.id.filter_tab_image).setEnabled(true);

        activity.filterList.setAdapter(null);
        FilterAdapter filterAdapter = activity.createFilterAdapter();
        if (filterAdapter != null) {
            activity.filterList.swapAdapter(filterAdapter, false);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            activity.filterList.setLayoutManager(layoutManager);
        }
    }

    /**
     * Closes the canned chat list, the text input with its keyboard, and the wizard, whichever are
     * visible. The chat margin is reset only when the list or the input was closed; closing the
     * wizard alone leaves it unchanged.
     */
    public static void hidePanels(DirectCallActivity activity, View view) {
        boolean panelHidden = false;

        View chatList = activity.findViewById(R.id.chatting_list_container);
        if (chatList.getVisibility() == View.VISIBLE) {
            chatList.setVisibility(View.GONE);
            panelHidden = true;
        }

        View chatInput = activity.findViewById(R.id.call_chat_text_container);
        if (chatInput.getVisibility() == View.VISIBLE) {
            chatInput.setVisibility(View.GONE);
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.findViewById(R.id.call_chat_edit_text).getWindowToken(), 0);
            panelHidden = true;
        }

        View wizard = activity.findViewById(R.id.include_wizard_view);
        if (wizard.getVisibility() == View.VISIBLE) {
            wizard.setVisibility(View.GONE);
        }

        if (panelHidden) {
            activity.adjustChatMargin(0);
        }
    }

    /**
     * Makes the text input visible and sets its bottom margin in pixels, so the input can sit
     * above the keyboard.
     */
    public static void setChatBottomMargin(DirectCallActivity activity, int bottomMargin) {
        activity.findViewById(R.id.call_chat_text_container).setVisibility(View.VISIBLE);

        final LinearLayout textContainer = activity.findViewById(R.id.call_chat_text_container);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        params.bottomMargin = bottomMargin;
        textContainer.setLayoutParams(params);
    }

    /**
     * With a non-empty upLangMsge the upper line shows it and the lower line shows the source
     * text. Otherwise the source text moves to the upper line and the lower line is hidden.
     */
    public static void showRecvChat(DirectCallActivity activity, String upLangMsge, String sourceMsge) {
        if (upLangMsge != null && !upLangMsge.equals("")) {
            activity.findViewById(R.id.call_recv_chat_down).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.call_recv_chat_up)).setText(upLangMsge);
            ((TextView) activity.findViewById(R.id.call_recv_chat_down)).setText(sourceMsge);
        } else {
            ((TextView) activity.findViewById(R.id.call_recv_chat_up)).setText(sourceMsge);
            activity.findViewById(R.id.call_recv_chat_down).setVisibility(View.GONE);
        }

        activity.findViewById(R.id.call_recv_chat_container).setVisibility(View.VISIBLE);
    }

    /**
     * VERBAL_ABUSE is reported with no attachment, while the two image codes upload videoSnapshot
     * or profileImageBytes through reportSnapshot. If starting an upload throws, reportInProgress
     * is cleared so another report can be made. The dialog is dismissed for every code, including
     * unknown ones.
     */
    public static void onReportSelected(DirectCallActivity activity, String targetCallNumber, String reportCode) {
        switch (reportCode) {
            case "VERBAL_ABUSE": {
                RequestParams params = new RequestParams();
                params.put("reportCode", "VERBAL_ABUSE");
                UserApi.getInstance().reportUser(targetCallNumber, params, new ReportResponseHandler(activity, activity, targetCallNumber), null);
            }
            break;
            case "IMPROPER_VIDEO": {
                try {
                    activity.reportSnapshot("IMPROPER_VIDEO", activity.videoSnapshot);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.reportInProgress = false;
                }
            }
            break;
            case "IMPROPER_PHOTO": {
                try {
                    activity.reportSnapshot("IMPROPER_PHOTO", activity.profileImageBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.reportInProgress = false;
                }
            }
            break;
            default:
                break;
        }

        activity.reportDialog.dismiss();
    }

    /**
     * The upper line always takes upLangMsge, and the lower line is shown only for a non-empty
     * sourceMsge. The input field is cleared, so each sent message leaves an empty box.
     */
    public static void showSendChat(DirectCallActivity activity, String upLangMsge, String sourceMsge) {
        ((TextView) activity.findViewById(R.id.call_send_chata_up)).setText(upLangMsge);
        if (sourceMsge != null && !sourceMsge.equals("")) {
            activity.findViewById(R.id.call_send_chat_down).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.call_send_chat_down)).setText(sourceMsge);
        } else {
            activity.findViewById(R.id.call_send_chat_down).setVisibility(View.GONE);
        }

        activity.findViewById(R.id.call_send_chat_container).setVisibility(View.VISIBLE);
        ((EditText) activity.findViewById(R.id.call_chat_edit_text)).setText("");
    }

    /**
     * Both the retry and the surface-ready entry go to startCamera, so a failed start simply tries
     * again a second later.
     */
    public static void retryStartPreview(DirectCallActivity activity) {
        activity.startCamera();
    }

    public static void onSurfaceReady(DirectCallActivity activity) {
        activity.startCamera();
    }

    /**
     * Preview and callbacks are cleared before release, so the camera cannot call back into a
     * released object. The surface callback is removed and the holder dropped, so later surface
     * events no longer reach this activity. It is safe to call twice, because every step is
     * guarded by a null check.
     */
    public static void releaseCamera(DirectCallActivity activity) {
        if (activity.camera != null) {
            activity.camera.stopPreview();
            activity.camera.setPreviewCallback(null);
            activity.camera.setErrorCallback(null);
            activity.camera.release();
            activity.camera = null;
        }

        if (activity.surfaceHolder != null) {
            activity.surfaceHolder.removeCallback(activity.surfaceCallback);
            activity.surfaceView = null;
            activity.surfaceHolder = null;
        }
    }

    /**
     * Shows the animated like image in the shared content view, with a 50 dp bottom margin on its
     * container. ImageAnimationListener receives its load events.
     */
    public static void showLikeWizard(DirectCallActivity activity) {
        Uri imageUri = UriUtil.getUriForResourceId(R.drawable.wizard_like);

        ImageAnimationListener listener = new ImageAnimationListener(activity);

        RelativeLayout frameLayout = (RelativeLayout) activity.callContentView.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        params.setMargins(0, 0, 0, AppUtils.dpToPx(50, activity.getResources().getDisplayMetrics().density));
        frameLayout.setLayoutParams(params);

        activity.callContentView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setOldController(activity.callContentView.getController())
                .setControllerListener(listener)
                .build());
        activity.callContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Throws IllegalStateException unless the caller is on the thread of the handler's looper,
     * which is the main thread.
     */
    public static void checkThread(DirectCallActivity activity) {
        if (Thread.currentThread() != activity.handler.getLooper().getThread())
            throw new IllegalStateException(
                    "CallFragment method is not called on valid thread");
    }

    /**
     * Sends a report that carries an image stream; the caller supplies the stream and the report
     * code. Results go to CallReportHandler, while the text-only report in onReportSelected uses
     * ReportResponseHandler.
     */
    public static void uploadReport(DirectCallActivity activity, String targetCallNumber, String reportCode, InputStream stream) {
        RequestParams params = new RequestParams();
        params.put("reportCode", reportCode);
        UserApi.getInstance().reportUser(targetCallNumber, params, new CallReportHandler(activity, activity, targetCallNumber), stream);
    }

    public static void answerFriendRequest(DirectCallActivity activity, UserInfo info, String requestId, AppConfig.RequestState response) {
        // The response is sent as its ordinal, so reordering AppConfig.RequestState changes what
        // is sent.
        ChatService.getInstance().sendFriendResponse(info.getUserCallNumber(), requestId, response.ordinal());
        // A notice is saved locally only for ACCEPT and IGNORE, using the peer's user name; any
        // other state is sent without a local message.
        if (response == AppConfig.RequestState.ACCEPT) {
            activity.saveFriendMessage(info,
                    String.format(activity.getString(R.string.LN_FRIEND_ACCEPT_FRIEND), info.getUserName()));
        } else if (response == AppConfig.RequestState.IGNORE) {
            activity.saveFriendMessage(info,
                    String.format(activity.getString(R.string.LN_FRIEND_REJECT_FRIEND), info.getUserName()));
        }
    }

    /**
     * Returns null when there are no filter items, so callers must check before installing it.
     * Each click resolves the filter type from the file name, for example "/data/filters/lomo.png"
     * gives "lomo.png". Clicking the active filter does nothing; otherwise the choice is saved
     * under "lastFilterType" and applied.
     */
    public final FilterAdapter createFilterAdapter() {
        final ArrayList<FilterItemElement> itemList = AppConstants.getInstance().getFilterItems();

        if (itemList.size() == 0)
            return null;

        FilterAdapter filterAdapter = new FilterAdapter(this, itemList, "FILTER", itemWidth, itemHeight, null);
        filterAdapter.imagePath = AppConstants.filterPath;
        filterAdapter.itemClickListener = new FilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, String imgPath) {
                String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);

                AppConstants.FilterType type = AppConstants.getInstance().findFilterType(fileName);
                if (filterType == type)
                    return;

                else {
                    filterList.getAdapter().notifyDataSetChanged();
                    filterType = type;
                    AppUtils.savePreference("lastFilterType", type.name());
                    applyFilter(type);
                }
            }

            @Override
            public void onItemLongClick(View v, int pos, String filePath) {

            }
        };
        return filterAdapter;
    }

    /**
     * Disables all five tab images; callers then enable only the active tab, so the enabled state
     * marks the selected tab.
     */
    public final void disableTabs() {
        findViewById(R.id.filter_tab_image).setEnabled(false);
        findViewById(R.id.overlay_tab_image).setEnabled(false);
        findViewById(R.id.loop_sticker_tab_image).setEnabled(false);
        findViewById(R.id.once_sticker_tab_image).setEnabled(false);
        findViewById(R.id.emotion_tab_image).setEnabled(false);
    }

    @Override
    public void onConnectedToRoom(PeerListener.PeerEventHolder params) {
        runOnUiThread(new DirectCallSessionRunnable(this, params));
    }

    /**
     * The candidate arrives off the UI thread. The client is read on the UI thread and the work is
     * handed to the client's executor, and a candidate that arrives after teardown has cleared
     * rtcClient is dropped.
     */
    @Override
    public void onRemoteIceCandidate(final IceCandidate iceCandidate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RtcClient client = rtcClient;
                if (client != null)
                    client.executor.execute(new IceCandidateTask(client, iceCandidate));
            }
        });
    }

    private static void addBitmap(View view, int resId, ArrayList<Bitmap> bitmaps) {
        bitmaps.add(BitmapFactory.decodeResource(view.getResources(), resId));
    }

    /**
     * Returns freshly decoded lookup bitmaps for the filter ordinals listed, with between one and
     * five bitmaps in a fixed order per case, and null for every other filter. remoteRenderer
     * supplies the resources, so it must not be null, and each call decodes new bitmaps.
     */
    public final ArrayList<Bitmap> getFilterBitmaps(AppConstants.FilterType type){
        // Cases are AppConstants.FilterType ordinals.
        switch (type.ordinal()){
            case 2: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.lomo_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.vignette_map, bitmaps);
                return bitmaps;
            }
            case 5: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.lookup_amatorka, bitmaps);
                return bitmaps;
            }
            case 6: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.lookup_miss_etikate, bitmaps);
                return bitmaps;
            }
            case 7: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.lookup_soft_elegance_1, bitmaps);
                addBitmap(remoteRenderer, R.drawable.lookup_soft_elegance_2, bitmaps);
                return bitmaps;
            }
            case 11: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.earlybird_curves, bitmaps);
                addBitmap(remoteRenderer, R.drawable.earlybird_overlay_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.vignette_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.earlybird_blowout, bitmaps);
                addBitmap(remoteRenderer, R.drawable.earlybird_map, bitmaps);
                return bitmaps;
            }
            case 12: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.hudson_background, bitmaps);
                addBitmap(remoteRenderer, R.drawable.overlay_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.hudson_map, bitmaps);
                return bitmaps;
            }
            case 13: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.edge_burn, bitmaps);
                addBitmap(remoteRenderer, R.drawable.hefe_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.hefe_gradient_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.hefe_soft_light, bitmaps);
                addBitmap(remoteRenderer, R.drawable.hefe_metal, bitmaps);
                return bitmaps;
            }
            case 16: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.sierra_vignette, bitmaps);
                addBitmap(remoteRenderer, R.drawable.overlay_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.sierra_map, bitmaps);
                return bitmaps;
            }
            case 17: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.nashville_map, bitmaps);
                return bitmaps;
            }
            case 18: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.blackboard, bitmaps);
                addBitmap(remoteRenderer, R.drawable.overlay_map, bitmaps);
                addBitmap(remoteRenderer, R.drawable.rise_map, bitmaps);
                return bitmaps;
            }
            case 19: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                addBitmap(remoteRenderer, R.drawable.brannan_process, bitmaps);
                addBitmap(remoteRenderer, R.drawable.brannan_blowout, bitmaps);
                addBitmap(remoteRenderer, R.drawable.brannan_contrast, bitmaps);
                addBitmap(remoteRenderer, R.drawable.brannan_luma, bitmaps);
                addBitmap(remoteRenderer, R.drawable.brannan_screen, bitmaps);
                return bitmaps;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Converts dp to pixels by truncation, for example 20 dp at density 2.75 is 55 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    /**
     * Shows the caller or receiver screen. A caller gets the cancel button and a
     * DirectCallAcceptRunnable posted after one second per NAT port, for example 3,000 ms with
     * three ports. A receiver gets the camera preview, accept and reject buttons and a ringing
     * vibration.
     */
    public final void setupCallViews() {
        if (callType.equals("Caller")) {
            findViewById(R.id.remote_video_view).setVisibility(View.VISIBLE);
            findViewById(R.id.directcall_caller_container).setVisibility(View.VISIBLE);

            findViewById(R.id.btn_directcall_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DirectCallActivity.onCancelCall(DirectCallActivity.this, v);
                }
            });

            // Stop waiting if the receiver doesn't respond in time.
            int timeout = NatHelper.getInstance().getNatPortsSize() * 1000;
            handler.postDelayed(new DirectCallAcceptRunnable(this), timeout);

        } else if (callType.equals("Reciever")) {
            findViewById(R.id.directcall_reciever_container).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_preview).setVisibility(View.VISIBLE);

            surfaceView = findViewById(R.id.camera_preview);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);

            findViewById(R.id.btn_directcall_reject).setOnClickListener(new RejectClickListener(this));
            findViewById(R.id.btn_directcall_connect).setOnClickListener(new ConnectClickListener(this));

            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The pattern {0, 1000, 1000} with repeat index 0 starts at once, vibrates 1 s, pauses
            // 1 s and repeats until cancel is called. Normal and vibrate ringer modes vibrate,
            // silent mode does not.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
                    break;
            }
        }
    }

    /** Shows or hides the "connecting" text and progress. */
    public void showConnectingView(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.connecting_text).setVisibility(visibility);
        findViewById(R.id.loading_progress).setVisibility(visibility);
    }

    /** Closes the loading dialog if it is showing. */
    public static void dismissDialog(DirectCallActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }

    /**
     * Acts on the activity passed in, not necessarily this one, by queuing the dismiss message
     * before the teardown message.
     */
    public void endCall(DirectCallActivity activity) {
        activity.handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        activity.handler.sendEmptyMessage(MSG_REMOTE_BYE);
    }

    @Override
    public void onChatMessage(String sourceMsge, String upLangMsge) {
        handler.removeMessages(MSG_CHAT_HIDE_BUBBLE);
        handler.post(new ReceivedChatRunnable(this, upLangMsge, sourceMsge));
        handler.sendEmptyMessageDelayed(MSG_CHAT_HIDE_BUBBLE, 3000);
    }

    /**
     * A null partialImageUrl means packageId indexes EmoticonType.values(); an index equal to or
     * above its length is dropped, as are negative ids. The name "like" shows the like animation.
     * Any other name is read from CONTENT/<name>.webp under the emoticon path, for example
     * ".../CONTENT/abc.webp", and is downloaded when that file is missing.
     */
    @Override
    public void onSticker(int packageId, String partialImageUrl, String baseImageUrl) {
        if (packageId < 0) return;

        boolean isSystem = partialImageUrl == null;
        if (isSystem) {
            final EmoticonType[] emotions = EmoticonType.values();
            if (packageId < 0 || packageId > emotions.length - 1) return;

            Message msg = new Message();
            msg.what = MSG_CHAT_SHOW_STICKER;
            msg.arg1 = 1;
            msg.obj = emotions[packageId].name();
            handler.sendMessage(msg);
        } else {
            if (partialImageUrl.equals("like")) {
                try {
                    Message message = new Message();
                    message.what = MSG_WIZARD_SHOW_LIKE;
                    handler.sendMessage(message);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    String emotionPath = AppConstants.emoticonPath + File.separator + "CONTENT";
                    String fileName = partialImageUrl + ".webp";
                    String filePath = emotionPath + File.separator + fileName;
                    File emoticonImg = new File(filePath);

                    if (emoticonImg.exists()) {
                        Message msg = new Message();
                        msg.what = MSG_CHAT_SHOW_STICKER;
                        msg.obj = filePath;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    } else {
                        UserApi.getInstance().fetchItemImage("EMOTICON", partialImageUrl, new FileDownloadHandler(this, this));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns the bytes into a stream through AppUtils, and FileUploadCallback receives the result
     * together with the report code.
     */
    public final void reportSnapshot(String reportCode, byte[] imageBytes) {
        AppUtils.toInputStream(imageBytes, new FileUploadCallback(this, reportCode));
    }

    @Override
    public void onKeyboardStateChanged(final int state, final int rootHeight) {
        //keypad open
        if (state != 0) {
            handler.post(new KeyboardShownRunnable(this, state));
        }
        //keypad closed
        else if (findViewById(R.id.call_chat_text_container).getVisibility() == View.VISIBLE) {
            findViewById(R.id.call_chat_text_container).setVisibility(View.GONE);
            adjustChatMargin(0);
        }
    }

    /**
     * Stores a notice-type chat message for the peer and then inserts or updates that peer's
     * history row, using the same -25535 check as the teardown path.
     */
    public final void saveFriendMessage(UserInfo userInfo, String msg) {
        ChatContent message = new ChatContent(false, ChatDialogActivity.TYPE_NOTICE, msg);

        LocalDatabase.getInstance().insertChatMessage(userInfo.getUserCallNumber(), message);

        if (LocalDatabase.getInstance().findRow("LastChatHistory", userInfo.getUserCallNumber()) == -25535)
            LocalDatabase.getInstance().insertChatHistory(userInfo.getUserCallNumber(), message);
        else {
            LocalDatabase.getInstance().updateChatHistory(userInfo.getUserCallNumber(), message);
        }
    }

    /**
     * Always addresses the static userCallNumber, so the request goes to whoever this activity was
     * last opened for.
     */
    public final void sendCallRequest(int opCode, String room, String callPhrase) {
        ChatService.getInstance().requestDirectCall(userCallNumber, opCode, room, callPhrase);
    }

    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RtcClient client = rtcClient;
                if (client != null)
                    client.executor.execute(new RemoveIceCandidatesTask(client, candidates));
            }
        });
    }

    /**
     * Does nothing until both renderers exist. With true, the remote feed goes to primaryHolder
     * and is mirrored, while the local feed goes to secondaryHolder unmirrored; false does the
     * reverse. The primary target is written while holding its lock.
     */
    public final void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d("DIRECTCALL", "setSwappedFeeds: " + isSwappedFeeds);
        if (remoteRenderer == null || localRenderer == null) return;

        SurfaceViewRenderer renderer = isSwappedFeeds ? remoteRenderer : localRenderer;
        synchronized (primaryHolder) {
            primaryHolder.target = renderer;
        }
        this.secondaryHolder.setTarget(isSwappedFeeds ? localRenderer : remoteRenderer);

        remoteRenderer.setMirror(isSwappedFeeds);
        localRenderer.setMirror(!isSwappedFeeds);
    }

    /**
     * The bubble is shown only when bit 0 of rtcClient.connectionFlags is set, for example flags 3
     * shows it and flags 2 does not. rtcClient must be non-null here.
     */
    public final void sendTranslatedChat(String origin, String translated) {
        if ((rtcClient.connectionFlags & 1) != 0) {
            handler.removeMessages(MSG_CHAT_HIDE_BUBBLE);
            handler.post(new SentChatRunnable(this, origin, translated));
            handler.sendEmptyMessageDelayed(MSG_CHAT_HIDE_BUBBLE, 3000);
        }
    }

    /**
     * Hides the preview, creates a PeerObserver, and initializes the shared RtcClient.instance
     * with the options built in onCreate. It then starts audio routing, records callStartTime and
     * posts StartRunnable on the observer's own handler. A 30,000 ms CallTimeoutTask is scheduled,
     * and teardown cancels it through callTimer.
     */
    public void startPeer(boolean isSpeaker) {
        findViewById(R.id.camera_preview).setVisibility(View.GONE);

        peerListener = new PeerObserver(this, isSpeaker);
        rtcClient = RtcClient.instance;
        if (AppUtils.shouldIgnoreCellular(this)) {
            PeerConnectionFactory.Options peerOptions = new PeerConnectionFactory.Options();
            // Ignore cellular network adapters.
            peerOptions.networkIgnoreMask = 4;
            rtcClient.peerOptions = peerOptions;
        }
        rtcClient.initialize(DirectCallActivity.this, rtcOptions, DirectCallActivity.this);

        if (peerListener != null) {
            callAudioManager = new CallAudioManager(this);

            callAudioManager.init(new DirectCallAudioDevicesListener(DirectCallActivity.this));

            callStartTime = System.currentTimeMillis();
            PeerObserver observer = (PeerObserver) peerListener;
            observer.handler.post(new StartRunnable(observer));

            CallTimeoutTask connectionTimeoutTask = new CallTimeoutTask(DirectCallActivity.this);
            callTimer = new Timer();
            callTimer.schedule(connectionTimeoutTask, 1000 * 30);
        }
    }

    @Override
    public void onConnectionEvent(String msg) {
        runOnUiThread(new DirectCallStartTask(this, msg));
    }

    /**
     * Opens the front camera, picks a preview size fitted to the surface's current width and
     * height, rotates the preview 90 degrees and starts it. Any failure releases the camera and
     * tries again 1 s later, and this repeats each second until a start succeeds or onDestroy
     * clears the handler.
     */
    public final void startCamera() {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

            List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
            if (previewSizes != null) {
                Size previewSize = AppUtils.getOptimalPreviewSize(previewSizes, surfaceView.getWidth(), surfaceView.getHeight());
                if (previewSize != null) {
                    Camera.Parameters param = camera.getParameters();
                    param.setPreviewSize(previewSize.width, previewSize.height);
                    camera.setParameters(param);
                }
            }

            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A camera opened before the failing step is released, so that the retry can open it.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DirectCallActivity.retryStartPreview(DirectCallActivity.this);
                }
            }, 1000);
        }
    }

    @Override
    public void onSessionDescription(SessionDescription localDescription) {
        // The local description is sent on the UI thread together with the milliseconds since
        // startPeer.
        runOnUiThread(new SendSessionDescriptionTask(this, localDescription, System.currentTimeMillis() - callStartTime));
    }

    /**
     * The same filter is set on both the capturer and the local renderer, each with its own
     * decoded bitmap list. The two enums must share constant names, or valueOf throws.
     * videoCapturer is null when createCapturer found no camera.
     */
    public final void applyFilter(AppConstants.FilterType type) {
        Logging.d("Translate589","changeFilter1");
        videoCapturer.setFilter(VideoRenderer.FilterType.valueOf(type.name()), getFilterBitmaps(type));
        localRenderer.setFilter(VideoRenderer.FilterType.valueOf(type.name()), getFilterBitmaps(type));
        Logging.d("Translate589","changeFilter2");
    }

    @Override
    public void onCallReady() {
        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        handler.sendEmptyMessage(MSG_REMOTE_BYE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_call);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        // Screenshots are blocked. With SOFT_INPUT_ADJUST_NOTHING the window is not resized for
        // the keyboard, so keyboard height is handled by the keyboard callback and
        // adjustChatMargin.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // blocks screenshots and screen recording
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        findViewById(R.id.parent_view).setOnClickListener(new DirectCallHidePanelsClickListener(DirectCallActivity.this));

        IntentFilter closeDialogs = new IntentFilter();
        closeDialogs.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, closeDialogs);

        callType = getIntent().getStringExtra("type");
        userCallNumber = getIntent().getStringExtra("userCallNumber");
        roomId = getIntent().getStringExtra("roomId");

        // If the room was already stored as cancelled under "DirectCallCancel", finishing is
        // posted at once. The rest of onCreate still runs first, because the runnable waits for
        // the main thread.
        if (PreferenceStore.getInstance().has("DirectCallCancel")) {
            String cancelledRoom = (String) PreferenceStore.getInstance().get("DirectCallCancel");
            if (roomId != null && roomId.equals(cancelledRoom)) {
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                handler.post(new FinishDirectCallRunnable(DirectCallActivity.this));
            }
        }

        // Any result other than -25535 from findRow in "BeCutoutTable" sets cutoutExists, and
        // onIncomingCall then sends no call request.
        if(LocalDatabase.getInstance().findRow("BeCutoutTable", userCallNumber) != -25535){
            cutoutExists = true;
        }

        // The peer's record must exist, because its language, name, country, like count and gender
        // are read below without null checks.
        userInfo = LocalDatabase.getInstance().getUserInfo(userCallNumber);
        languageCode = userInfo.getLanguageCode();

        // Registers a DirectCallListener with MainActivity; onDestroy clears it again.
        MainActivity activity = MainActivity.instance;
        if (activity != null)
            activity.directCallListener = new DirectCallListener(this);

        this.callFinished = false;

        rendererCallbacks.add(secondaryHolder);

        Logging.d("DIRECTCALL", "Creating capturer using camera1 API.");
        // The capturer and EGL context are created before the renderers, because both renderers
        // are initialized with this EGL context.
        videoCapturer = createCapturer(new Camera1Enumerator(true/* captureToTexture */));
        eglBase = EglBase.create();

        localRenderer = findViewById(R.id.local_video_view);
        localRenderer.init(eglBase.getEglBaseContext(), null);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        localRenderer.setMirror(true);
        localRenderer.setZOrderMediaOverlay(true);
        localRenderer.setEnableHardwareScaler(true);

        remoteRenderer = findViewById(R.id.remote_video_view);
        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRenderer.setMirror(false);

        // Starts with the feeds swapped: the remote feed goes through primaryHolder and the local
        // feed through secondaryHolder. This replaces the mirror settings made just above, leaving
        // the remote view mirrored and the local view unmirrored.
        setSwappedFeeds(true);

        final boolean loopback = false;
        final boolean tracing = Boolean.valueOf(getString(R.string.pref_tracing_default));
        int resolutionHeight = 0;
        int resolutionWidth = 0;
        String rawResoluation = getResources().getString(R.string.pref_resolution_default);
        // The resolution string is split on spaces and the letter x, so a value such as "1280 x
        // 720" gives width 1280 and height 720. Any other number of parts, or a part that is not a
        // number, leaves both at 0.
        String[] resoluationWxH = rawResoluation.split("[ x]+");
        if (resoluationWxH.length == 2) {
            try {
                resolutionHeight = Integer.parseInt(resoluationWxH[1]);
                resolutionWidth = Integer.parseInt(resoluationWxH[0]);
            } catch (NumberFormatException e) {
                resolutionWidth = 0;
                resolutionHeight = 0;
            }
        }

        int fps = 0;
        String rawFps = getString(R.string.pref_fps_default);
        // Only a string with exactly two parts, such as "30 fps", sets fps from its first part.
        // Anything else, or a first part that is not a number, keeps fps at 0.
        String[] fpsVal = rawFps.split("[ x]+");
        if (fpsVal.length == 2) {
            try {
                fps = Integer.parseInt(fpsVal[0]);
            } catch (NumberFormatException e) {
                fps = 0;
            }
        }

        final boolean cmdLineVideoCodec = Boolean.valueOf(getString(R.string.pref_videocall_default));
        final String videoCodec = getString(R.string.pref_videocodec_default);

        final int videoStartBitrate = Integer.parseInt(getString(R.string.pref_startvideobitratevalue_default));
        final boolean hwCodecAcceleration = Boolean.valueOf(getString(R.string.pref_hwcodec_default));
        final boolean captureToTexture = Boolean.valueOf(getString(R.string.pref_capturetotexture_default));

        final int cmdLineAudioBandwidth = Integer.parseInt(getResources().getString(R.string.pref_startaudiobitratevalue_default));
        final String audioCodec = getString(R.string.pref_audiocodec_default);

        final boolean noAudioProcessing = Boolean.valueOf(getString(R.string.pref_noaudioprocessing_default));
        final boolean aecDump = Boolean.valueOf(getString(R.string.pref_aecdump_default));
        final boolean useOpenSLES = Boolean.valueOf(getString(R.string.pref_opensles_default));

        final boolean disableBuiltInAEC = Boolean.valueOf(getString(R.string.pref_disable_built_in_aec_default));
        final boolean disableBuiltInAGC = Boolean.valueOf(getString(R.string.pref_disable_built_in_agc_default));
        final boolean disableBuiltInNS = Boolean.valueOf(getString(R.string.pref_disable_built_in_ns_default));
        final boolean enableLevelControl = Boolean.valueOf(getString(R.string.pref_enable_level_control_default));

        final boolean disableWebrtcAGCAndHPF = false;

        RtcClient.DataChannelParams dataChannelParams = null;
        // Data-channel parameters are created only when the preference, defaulting to true, is
        // set. Otherwise null is passed in the options.
        if (AppUtils.getBoolean(getString(R.string.pref_enable_datachannel_key), true))
            dataChannelParams = new RtcClient.DataChannelParams(true, -1, -1, "", false, 25);

        // A width, height or fps of 0 here means the matching default string did not parse as
        // described above.
        if (resolutionWidth == 0 || resolutionHeight == 0 || fps == 0) {
            rtcOptions = new RtcClient.RtcOptions(
                    cmdLineVideoCodec,
                    loopback,
                    tracing,
                    resolutionWidth,
                    resolutionHeight,
                    fps,
                    videoStartBitrate,
                    videoCodec,
                    hwCodecAcceleration,
                    captureToTexture,
                    cmdLineAudioBandwidth,
                    audioCodec,
                    noAudioProcessing,
                    aecDump,
                    useOpenSLES,
                    disableBuiltInAEC,
                    disableBuiltInAGC,
                    disableBuiltInNS,
                    enableLevelControl,
                    disableWebrtcAGCAndHPF,
                    dataChannelParams);
        } else {
            rtcOptions = new RtcClient.RtcOptions(
                    cmdLineVideoCodec,
                    loopback,
                    tracing,
                    resolutionWidth,
                    resolutionHeight,
                    fps,
                    videoStartBitrate,
                    videoCodec,
                    hwCodecAcceleration,
                    captureToTexture,
                    cmdLineAudioBandwidth,
                    audioCodec,
                    noAudioProcessing,
                    aecDump,
                    useOpenSLES,
                    disableBuiltInAEC,
                    disableBuiltInAGC,
                    disableBuiltInNS,
                    enableLevelControl,
                    disableWebrtcAGCAndHPF,
                    dataChannelParams);
        }

        callContentView = findViewById(R.id.call_content_view);

        findViewById(R.id.speaker_mute_switch).setOnClickListener(new DirectCallMuteClickListener(DirectCallActivity.this));
        findViewById(R.id.btn_disconnect).setOnClickListener(new DirectCallHangUpClickListener(DirectCallActivity.this));
        findViewById(R.id.report_btn).setOnClickListener(new VideoSnapshotClickListener(DirectCallActivity.this));

        TextView preview_like = findViewById(R.id.preview_like_count);
        if(userInfo.getLikeItCount() != null) preview_like.setText(userInfo.getLikeItCount()); else preview_like.setText("0");

        findViewById(R.id.btn_wizard).setOnClickListener(new DirectCallWizardClickListener(DirectCallActivity.this));

        // The canned chat list comes from the matchingChatList string array. onChatItemSelected
        // treats its first row as the free-text entry.
        chatListAdapter = new ChatListAdapter(DirectCallActivity.this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.matchingChatList));
        ListView menuList = findViewById(R.id.chatting_list);
        menuList.setAdapter(chatListAdapter);
        menuList.setOnItemClickListener(new DirectCallChatItemClickListener(DirectCallActivity.this));

        findViewById(R.id.translate_switch).setOnClickListener(new DirectCallTranslateClickListener(DirectCallActivity.this));
        findViewById(R.id.btn_chat).setOnClickListener(new DirectCallChatListClickListener(DirectCallActivity.this));
        findViewById(R.id.btn_send_message).setOnClickListener(new SendMessageClickListener(DirectCallActivity.this));

        ((TextView) findViewById(R.id.preview_profile_name)).setText(userInfo.getUserName());
        ((TextView) findViewById(R.id.preview_profile_region_name)).setText(new Locale("", userInfo.getCountryCode()).getDisplayCountry(Locale.US));

        AppCompatImageView defaultImage = findViewById(R.id.preview_profile_img);
        byte[] preReadImage = LocalDatabase.getInstance().getProfileImage(userCallNumber);

        // The raw bytes are kept for an IMPROPER_PHOTO report even when empty. Only non-empty
        // bytes are decoded into avatarBitmap, and onDestroy recycles that bitmap.
        profileImageBytes = preReadImage;
        if (preReadImage != null && preReadImage.length != 0) {
            avatarBitmap = AppUtils.decodeBitmap(preReadImage);
            defaultImage.setImageBitmap(avatarBitmap);
        } else {
            // Without a stored picture, a gender code of "F" shows the woman placeholder and any
            // other code shows the man placeholder.
            int resId = userInfo.getGenderCode().equals("F") ? R.drawable.img_profile_woman : R.drawable.img_profile_man;
            Glide.with(this).load(resId).dontAnimate().into(defaultImage);
        }

        Glide.with(this).load(CountryCode.valueOf(userInfo.getCountryCode().toUpperCase()).flagResId).dontAnimate()
                .into((ImageView) findViewById(R.id.preview_profile_region_flag));

        // From Android 6.0 on, setupCallViews waits until both camera and microphone are granted.
        // Any missing permission is requested under code 901 and handled in
        // onRequestPermissionsResult; older versions go straight to setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int permissionAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (permissionCamera == PackageManager.PERMISSION_DENIED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }

            if (permissionAudio == PackageManager.PERMISSION_DENIED) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }

            if (!listPermissionsNeeded.isEmpty()) {
                String[] permissions = new String[listPermissionsNeeded.size()];
                listPermissionsNeeded.toArray(permissions);

                requestPermissions(permissions, 901);
            } else {
                setupCallViews();
            }
        } else
            setupCallViews();

        // Translation is on by default only when the peer's language code differs from
        // AppConfig.languageCode; otherwise the switch is disabled.
        if (AppConfig.languageCode.equals(userInfo.getLanguageCode())) {
            findViewById(R.id.translate_switch).setEnabled(false);
            this.translateEnabled = false;
        } else {
            findViewById(R.id.translate_switch).setEnabled(true);
            findViewById(R.id.translate_switch).setSelected(true);
            this.translateEnabled = true;
        }

        // An alpha of 102 out of 255 makes both bubble backgrounds about 40% opaque.
        Drawable d = getResources().getDrawable(R.drawable.chat_black_64_up);
        d.setAlpha(102);

        findViewById(R.id.call_recv_chat_container).setBackground(d);

        Drawable d2 = getResources().getDrawable(R.drawable.chat_black_64_down);
        d2.setAlpha(102);

        findViewById(R.id.call_send_chat_container).setBackground(d2);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.findViewById(R.id.loading_container).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Incoming phone calls are watched through DirectCallPhoneStateListener, and onDestroy
        // removes it with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new DirectCallPhoneStateListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        this.dataChannelEnabled = AppUtils.getBoolean(getString(R.string.pref_enable_datachannel_key), true);

        // The filter grid and its tabs are set up only when data channels are enabled. Each cell
        // is a quarter of the screen width and square, and the list is two rows high, for example
        // 270 px cells and a 540 px list on a 1080 px wide screen.
        if (dataChannelEnabled) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            this.itemWidth = screenWidth / 4;
            this.itemHeight = itemWidth;

            this.filterList = findViewById(R.id.test_wizard_view);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            filterList.setLayoutManager(layoutManager);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
            layoutParams.height = itemHeight * 2;
            FilterAdapter filterAdapter = createFilterAdapter();
            if (filterAdapter != null) {
                filterList.setAdapter(filterAdapter);
            }

            disableTabs();
            findViewById(R.id.filter_tab_image).setEnabled(true);

            findViewById(R.id.filter_tab).setOnClickListener(new DirectCallFilterTabClickListener(this));
            findViewById(R.id.emotion_tab).setOnClickListener(new DirectCallEmoticonTabClickListener(this));

        }
    }

    @Override
    public void onDestroy() {
        KeyboardHeightMonitor monitor = this.keyboardHeightMonitor;
        if (monitor != null) {
            monitor.stop();
            this.keyboardHeightMonitor = null;
        }

        handler.removeCallbacksAndMessages(null);

        if (avatarBitmap != null)
            avatarBitmap.recycle();

        if (vibrator != null) {
            vibrator.cancel();
        }

        MainActivity activity = MainActivity.instance;
        if (activity != null)
            activity.directCallListener = null;

        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        unregisterReceiver(closeDialogReceiver);

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        setResult(2002);

        super.onDestroy();
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        runOnUiThread(new IceCandidateRunnable(this, candidate));
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
        runOnUiThread(new IceCandidatesRunnable(this, iceCandidates));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shows a friend-request prompt only when both the caller number and the message are
        // present and not blank. The dialog cannot be dismissed by tapping outside; accept, deny
        // and cancel each have their own listener.
        if (intent != null && intent.getStringExtra("userCallNumber") != null
                && intent.getStringExtra("userCallNumber").trim().length() != 0 && intent.getStringExtra("msg") != null
                && intent.getStringExtra("msg").trim().length() != 0) {
            UserInfo info = LocalDatabase.getInstance().getUserInfo(intent.getStringExtra("userCallNumber"));
            String msg = intent.getStringExtra("msg");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.LN_ACCEPT), new DirectCallAcceptListener(this, info));
            builder.setNegativeButton(getString(R.string.LN_DENY), new DirectCallIgnoreListener(this, info));
            builder.setNeutralButton(getString(R.string.LN_CANCEL), DismissClickListener.INSTANCE);
            builder.setMessage(msg + "\n" + getString(R.string.LN_FRIEND_ACCEPT));
            builder.create().show();
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        KeyboardHeightMonitor monitor = keyboardHeightMonitor;
        if (monitor != null) {
            monitor.listener = null;
            monitor.stop();
            keyboardHeightMonitor = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 901:
                boolean isGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (permissions[i].equals(Manifest.permission.CAMERA))
                            AppUtils.showToast(this, R.string.LN_CALL_AUTH_CAM);
                        else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO))
                            AppUtils.showToast(this, R.string.LN_CALL_AUTH_MIC);
                        isGranted = false;
                    }
                }
                if (isGranted) {
                    setupCallViews();
                    break;
                } else {
                    // Otherwise, for the first permission where Android will not show a rationale,
                    // its toast is shown and the call is ended. When a rationale can still be
                    // shown for both, the method returns without ending the call or setting up
                    // views.
                    String[] permissionList = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    for (String permission : permissionList) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            if (permission.equals(Manifest.permission.CAMERA))
                                AppUtils.showToast(this, R.string.LN_CALL_AUTH_CAM);
                            else if (permission.equals(Manifest.permission.RECORD_AUDIO))
                                AppUtils.showToast(this, R.string.LN_CALL_AUTH_MIC);
                            if (loadingDialog != null)
                                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                            handler.sendEmptyMessage(MSG_REMOTE_BYE);
                            return;
                        }
                    }

                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeKeyPressed) {
            RtcClient client = rtcClient;
            if (client != null) {
                client.executor.execute(new ResumeTask(client));
            }
        }
    }

    @Override
    public void onDisconnected() {
        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        handler.sendEmptyMessage(MSG_REMOTE_BYE);
    }

    @Override
    public void onRemoteSessionDescription(SessionDescription session) {
        runOnUiThread(new SetRemoteDescriptionRunnable(this, session));
    }

    @Override
    public void onStatusMessage(String msg) {
        runOnUiThread(new DirectCallStartTask(this, msg));
    }

    @Override
    public void onPeerClosed() {
        handler.post(new FinishDirectCallRunnable(DirectCallActivity.this));
    }

    @Override
    public void onIncomingCall(String roomId, String fromUserName, String fromUserNumber) {
        DirectCallActivity.roomId = roomId;
        String callPhrase = String.format(AppUtils.localizedContext(this, new Locale(languageCode)).
                getString(R.string.LN_CALL_RECV_CALL), AppConfig.currentUser.getUserName());

        if (callType.equals("Caller") && !cutoutExists) {
            sendCallRequest(0, roomId, callPhrase);

        }
    }

    /**
     * Runs on the UI thread, so any thread may call it. With 0 the sent bubble's margin returns to
     * 20 dp. Otherwise it becomes 20 dp plus the keyboard height minus the local preview height,
     * for example 60 + 800 - 300 = 560 px at density 3.0.
     */
    public final void adjustChatMargin(final int keyboardHeight) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        findViewById(R.id.call_send_chat_container).getLayoutParams();
                final int oldBottomMargin = dpToPx(20);
                final int previewHeight = findViewById(R.id.local_video_view).getLayoutParams().height;

                if (keyboardHeight == 0)
                    params.bottomMargin = oldBottomMargin;
                else
                    params.bottomMargin = oldBottomMargin + keyboardHeight - previewHeight;
                findViewById(R.id.call_send_chat_container).setLayoutParams(params);
            }
        });
    }

    /**
     * Prefers the first front camera that yields a capturer, then any other camera, and returns
     * null when none can be created. No camera event handler is passed.
     */
    public final VideoCapturer createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d("DIRECTCALL", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("DIRECTCALL", "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d("DIRECTCALL", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("DIRECTCALL", "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    @Override
    public void onCallEnded() {
        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        handler.sendEmptyMessage(MSG_REMOTE_BYE);
    }

    @Override
    public void onConnected() {
        runOnUiThread(new DirectCallStartRunnable(this, System.currentTimeMillis() - callStartTime));
    }

    public static void resetState() {

    }

    public static void clearState() {

    }

    @Override
    public void onPeerReady() {

    }

    @Override
    public void onStatsReceived(StatsReport[] statsReports) {

    }

    @Override
    public void onMediaEvent(int msgType, String msqArg) {
    }

    @Override
    public void onCallResult(boolean isSuccess, String sessionId, String hostIp) {

    }

    @Override
    public void onRemoteStreamClosed() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPeerReleased() {
    }

    public static interface CallActionMarker {

    }

}
