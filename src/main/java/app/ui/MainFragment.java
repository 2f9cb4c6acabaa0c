/*
 * Controls one call inside HostFragment. HostFragment calls startCall with a matched partner and
 * roomId, and endCall when the match ends or moves on. Two kinds of callback arrive off the main
 * thread: signalling from PeerObserver and media from RtcClient's executor. Each is posted to the
 * main handler. Once endCall has set rtcClient, peerObserver or partner to null, a callback that
 * arrives late finds that null and is dropped. Connection loss, call end and errors all become
 * message 1001, which asks HostFragment to reload a new partner. Camera filters, stickers, likes,
 * friend and private-chat requests and chat translation act on the same partner fields.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.FilterItemElement;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.loopj.android.http.RequestParams;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.FilterAdapter;
import app.common.AppConstants;
import app.common.EventType;
import app.constant.EmoticonType;
import app.core.AppConfig;
import app.core.LifecycleFragment;
import app.network.ApiClient;
import app.network.UserApi;
import app.peer.PeerListener;
import app.rtc.SendIceCandidateRemovalsTask;
import app.rtc.CreateOfferRunnable;
import app.rtc.DisposeRunnable;
import app.rtc.IceCandidateTask;
import app.rtc.RemoveIceCandidatesTask;
import app.rtc.PeerObserver;
import app.rtc.ReleaseRunnable;
import app.rtc.RtcClient;
import app.rtc.StartRunnable;
import app.ui.dialog.list.LoadingDialog;
import app.net.ChatService;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.webrtc.AnswerRunnable;
import app.webrtc.OfferRunnable;

/**
 * The call with the matched partner, over HostFragment's photo page: waiting, then video and voice
 * through the app's WebRTC layer (a room of the signalling server named by the match), with like,
 * add friend, report, next partner, filters and stickers, the partner's chat (translated on
 * request) and the blur cover. Handler: 1001 the partner left, 1005 stop the call timer, 1012 a
 * sticker file is ready (obj path), 1018 hide the like status, 1019 timer tick, 1021 blur off.
 */
public class MainFragment extends LifecycleFragment implements PeerListener.CallEventListener, RtcClient.RtcEvents {

    /**
     * Set in onCreateView. HostFragment reads it right after commitNow to wire the push-to-talk
     * button.
     */
    public View rootView;
    /** The call's views (the same as rootView). */
    public View contentView;
    /** The "next partner" button: dimmed while no call runs (DisableViewTask / ViewRevealRunnable). */
    public View view;
    /**
     * The same btn_next view as the view field.
     */
    public View actionButton;
    /** The blur cover over the partner's video. */
    public View overlayView;
    /** The call's buttons. */
    public View panelView;
    /**
     * Shown until the call connects; resetViews hides the video and panel and leaves this as the
     * visible state.
     */
    public View waitingView;
    /**
     * The same RecyclerView as filterList. The wizard tabs swap its adapter between camera filters
     * and emoticons.
     */
    public RecyclerView emotionRecyclerView;
    public RecyclerView filterList;
    /**
     * The camera filter in use. On each connect it is reloaded from the "lastFilterType"
     * preference.
     */
    public AppConstants.FilterType filterType = AppConstants.FilterType.NONE;
    /**
     * Read from preferences in onViewCreated, defaulting to true, and changed by the blur switch.
     * It decides whether the cover shows when a call connects.
     */
    public boolean blurEnabled;
    /** Waiting or connecting: the friend button does nothing then. */
    public boolean isBusy;
    /** A friend request is on its way. */
    public boolean isLocked;
    public boolean interstitialShown;
    /** The translate switch. */
    public boolean selectedFlag;
    /**
     * Both hold the partner's call number from startCall until endCall. like() needs
     * userCallNumber.
     */
    public String friendCallNumber;
    public String userCallNumber;
    /** The partner's photo (HostFragment.PhotoPage). */
    public byte[] profileImage;
    /**
     * Non-null only between startCall and endCall. Message 1001 and onConnected both check it, so
     * they act only during a call.
     */
    public UserInfo partner;
    public InterstitialAd interstitialAd;
    /** Turns the waiting indicator. */
    public ObjectAnimator animator;
    /**
     * Schedules the per-second 1019 tick; stopTimer cancels it.
     */
    public TimerTask timerTask;
    public Translator translator;
    public LoadingDialog loadingDialog;
    public SimpleDraweeView callContentView;

    /**
     * The shared RtcClient.instance while a call runs, null otherwise. Media and signalling posts
     * check it so they do nothing after endCall.
     */
    public RtcClient rtcClient;
    public PeerObserver peerObserver;
    /**
     * Set when the room is joined. Its initiator flag decides whether this side sends an offer or
     * an answer.
     */
    public PeerListener.PeerEventHolder peerEvents;
    /**
     * Made in startCall for the two renderers and released in endCall.
     */
    public EglBase eglBase;
    public SurfaceViewRenderer localRenderer;
    public SurfaceViewRenderer remoteRenderer;
    public VideoCapturer videoCapturer;
    public boolean connected;
    /**
     * Counts 1019 ticks since connecting. Example: 75 ticks display as "01:15".
     */
    private int callSeconds;
    private Timer callTimer;

    /**
     * All view work and call state changes funnel through this main-looper handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A reload runs only while the host match is active and a partner is set. A second
                // 1001 after the reload finds partner cleared by endCall and is ignored.
                case 1001:
                    HostFragment host = (HostFragment) getParentFragment();
                    if (host != null && host.isActive && partner != null) {
                        host.reload();
                    }
                    break;
                case 1005:
                    stopTimer();
                    break;
                case 1012:
                    // obj holds the sticker file's path as a string.
                    showSticker(UriUtil.getUriForFile(new File(msg.obj.toString())));
                    break;
                case 1018:
                    hideLikeStatus();
                    break;
                case 1019:
                    callSeconds++;
                    ((TextView) rootView.findViewById(R.id.call_time_text))
                            .setText(String.format(Locale.US, "%02d:%02d", callSeconds / 60, callSeconds % 60));
                    break;
                case 1021:
                    // The handler only hides the blur cover here; other code posts 1021.
                    overlayView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /** Shows the partner's chat line, with its translation under it. */
    public class Translator {
        public void showTranslated(String text, String translated) {
            ((TextView) rootView.findViewById(R.id.call_chat_text)).setText(text);
            TextView translation = (TextView) rootView.findViewById(R.id.call_chat_translation);
            translation.setText(translated);
            translation.setVisibility(translated == null || translated.isEmpty() || translated.equals(text) ? View.GONE : View.VISIBLE);
        }
    }

    // Hooks of stateless dialog buttons; nothing is left to do when they are pressed.

    public static void onCancelled() {
    }

    public static void onInterstitialCancel() {
    }

    public static void onSettingsDialogCancel() {
    }

    public static void onDialogClose() {
    }

    public static void resetState() {
    }

    public static void onDismissed() {
    }

    /**
     * Static helper that dismisses the given fragment's loading dialog only if it is showing.
     */
    public static void dismissLoading(MainFragment fragment) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_call, container, false);
        // contentView and rootView are the same view object.
        contentView = rootView;
        view = actionButton = rootView.findViewById(R.id.btn_next);
        overlayView = rootView.findViewById(R.id.call_blur_view);
        panelView = rootView.findViewById(R.id.call_panel);
        waitingView = rootView.findViewById(R.id.call_waiting_view);
        localRenderer = (SurfaceViewRenderer) rootView.findViewById(R.id.local_video_view);
        remoteRenderer = (SurfaceViewRenderer) rootView.findViewById(R.id.remote_video_view);
        callContentView = (SimpleDraweeView) rootView.findViewById(R.id.call_content_view);
        // filterList and emotionRecyclerView name the same RecyclerView.
        filterList = emotionRecyclerView = (RecyclerView) rootView.findViewById(R.id.test_wizard_view);
        translator = new Translator();
        // Shown while a chat line is being translated.
        loadingDialog = new LoadingDialog(getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurEnabled = AppUtils.getBoolean(getString(R.string.pref_blurry_option_enable), true);
        // The ad source is chosen from the "admob" entry of the "fast" preferences. "false", in
        // any case, selects IronSource; any other value or a missing entry selects a Google Mobile
        // Ads interstitial.
        if (getLifecycleActivity().getSharedPreferences("fast", 0).getString("admob", "").equalsIgnoreCase("false")) {
            IronSource.setInterstitialListener(new InterstitialAdListener(this));
            IronSource.loadInterstitial();
        } else {
            InterstitialAd.load(getLifecycleActivity(), "ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
        }
        // One full turn per second, repeated until cancelled by resetViews or onCallConnected.
        // onWaitingStarted starts it.
        animator = ObjectAnimator.ofFloat(rootView.findViewById(R.id.call_waiting_indicator), "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        rootView.findViewById(R.id.btn_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
        rootView.findViewById(R.id.btn_add_friend).setOnClickListener(new FriendExitClickListener(this));
        rootView.findViewById(R.id.report_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostFragment host = (HostFragment) getParentFragment();
                // A report works only while a partner is matched. The snapshot is taken at the
                // moment of the click and is null if no frame has arrived.
                if (host.currentCallNumber != null) {
                    host.handler.post(new ShowLoadingDialogRunnable(host, snapshot()));
                }
            }
        });
        rootView.findViewById(R.id.btn_private_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPrivateChat();
            }
        });
        rootView.findViewById(R.id.btn_next).setOnClickListener(new InterstitialShowListener(this));
        rootView.findViewById(R.id.btn_translate).setOnClickListener(new ToggleSelectClickListener(this));
        ((CompoundButton) rootView.findViewById(R.id.call_blur_switch)).setChecked(blurEnabled);
        ((CompoundButton) rootView.findViewById(R.id.call_blur_switch)).setOnCheckedChangeListener(new BlurOptionCheckListener(this));
        rootView.findViewById(R.id.btn_wizard).setOnClickListener(new RestoreFilterClickListener(this));
        // Clears all tab marks, marks the filter tab and puts a fresh camera-filter adapter into
        // the shared grid.
        rootView.findViewById(R.id.filter_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmotionPanel();
                rootView.findViewById(R.id.filter_tab_image).setEnabled(true);
                filterList.swapAdapter(createCameraFilterAdapter(), false);
            }
        });
        rootView.findViewById(R.id.emotion_tab).setOnClickListener(new EmotionTabClickListener(this));
        // A tap on the partner's video closes the wizard.
        remoteRenderer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootView.findViewById(R.id.include_wizard_view).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.include_wizard_view).setVisibility(View.GONE);
                    ((HostFragment) getParentFragment()).setSwipeEnabled(true);
                }
            }
        });
        // Each grid cell is a quarter of the screen width, and the grid shows two rows. Example:
        // width 1080 gives 270-pixel cells and a 540-pixel list.
        int cell = getResources().getDisplayMetrics().widthPixels / 4;
        filterList.getLayoutParams().height = cell * 2;
        filterList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The wizard opens on the filter tab. resetViews then puts the screen into the waiting
        // state.
        hideEmotionPanel();
        rootView.findViewById(R.id.filter_tab_image).setEnabled(true);
        filterList.setAdapter(createCameraFilterAdapter());
        resetViews();
    }

    @Override
    public void onDestroyView() {
        // The call is ended while the renderers and views still exist.
        endCall();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    // ---- the call ----

    /** Joins the match's room as its second or first member and starts the media. */
    public void startCall(UserInfo partner, String roomId) {
        // partner is set first; onConnected and message 1001 depend on it being non-null.
        this.partner = partner;
        userCallNumber = friendCallNumber = partner.getUserCallNumber();
        showUserInfo(partner);
        rootView.findViewById(R.id.btn_like).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.call_waiting_label).setVisibility(View.GONE);
        rootView.findViewById(R.id.wating_text).setVisibility(View.VISIBLE);
        // The signalling client joins DirectCallActivity.roomId when it is not the caller.
        DirectCallActivity.roomId = roomId;
        peerObserver = new PeerObserver(this, false);
        eglBase = EglBase.create();
        // Both renderers share this call's EGL context. endCall releases them before the next call
        // initialises them again.
        localRenderer.init(eglBase.getEglBaseContext(), null);
        localRenderer.setMirror(true);
        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        // WebRTC's Camera1Enumerator is used with capture to texture. createCapturer may return
        // null, and applyFilter allows for that.
        videoCapturer = createCapturer(new Camera1Enumerator(true));
        final RtcClient client = RtcClient.instance;
        rtcClient = client;
        // Built here on the main thread because it reads preferences and string resources.
        final RtcClient.RtcOptions options = rtcOptions();
        // Run on the client's executor, after a previous call's DisposeRunnable.
        client.executor.execute(new Runnable() {
            @Override
            public void run() {
                client.initialize(AppUtils.getContext(), options, MainFragment.this);
            }
        });
        // Signalling starts on the observer's own handler, after the client initialisation has
        // been queued.
        peerObserver.handler.post(new StartRunnable(peerObserver));
    }

    /** Leaves the room and closes the media; the views go back to waiting. */
    public void endCall() {
        // Removing queued 1001 messages stops a stale "partner left" from reloading the next
        // match.
        handler.removeMessages(1001);
        stopTimer();
        // The observer is released on its handler and the client disposed on its executor. The
        // fields are nulled at once so later callbacks find them empty.
        if (peerObserver != null) {
            peerObserver.handler.post(new ReleaseRunnable(peerObserver));
            peerObserver = null;
        }
        if (rtcClient != null) {
            rtcClient.executor.execute(new DisposeRunnable(rtcClient));
            rtcClient = null;
        }
        // Both are null if this runs before onCreateView.
        if (localRenderer != null) {
            localRenderer.release();
            remoteRenderer.release();
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        videoCapturer = null;
        peerEvents = null;
        partner = null;
        userCallNumber = friendCallNumber = null;
        profileImage = null;
        connected = false;
        // Skipped before the view exists.
        if (rootView != null) {
            resetViews();
        }
    }

    private RtcClient.RtcOptions rtcOptions() {
        RtcClient.DataChannelParams dataChannel = null;
        // The data channel is included only while its preference is on; the preference defaults to
        // true.
        if (AppUtils.getBoolean(getString(R.string.pref_enable_datachannel_key), true)) {
            dataChannel = new RtcClient.DataChannelParams(true, -1, -1, "", false, 25);
        }
        return new RtcClient.RtcOptions(true, false, false, 0, 0, 0, 0, getString(R.string.pref_videocodec_default),
                true, true, 0, getString(R.string.pref_audiocodec_default), false, false, false, false, false, false,
                false, false, dataChannel);
    }

    /** The front camera first, else any other. */
    private static VideoCapturer createCapturer(CameraEnumerator enumerator) {
        for (String name : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(name)) {
                VideoCapturer capturer = enumerator.createCapturer(name, null);
                if (capturer != null) {
                    return capturer;
                }
            }
        }
        for (String name : enumerator.getDeviceNames()) {
            VideoCapturer capturer = enumerator.createCapturer(name, null);
            if (capturer != null) {
                return capturer;
            }
        }
        return null;
    }

    /** The partner's video, turned upright and encoded for a report; null without a frame. */
    private byte[] snapshot() {
        // The frame's pixels are copied into a bitmap of the frame's size. duplicate() gives a
        // view with its own position, so the frame's buffer position is left unchanged.
        SurfaceViewRenderer.FrameInfo frame = remoteRenderer.getRecvFrame();
        if (frame == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(frame.rgbaBuffer.duplicate());
        Matrix rotate = new Matrix();
        // The copied pixels are rotated 180 degrees before encoding.
        rotate.postRotate(180.0f);
        return AppUtils.encodeImage(Bitmap.createBitmap(bitmap, 0, 0, frame.width, frame.height, rotate, false));
    }

    /**
     * Runs on the main thread through onConnected, and only while a partner is set.
     */
    private void onCallConnected() {
        connected = true;
        isBusy = false;
        animator.cancel();
        waitingView.setVisibility(View.GONE);
        remoteRenderer.setVisibility(View.VISIBLE);
        localRenderer.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        // The blur cover follows blurEnabled as it stands at the moment of connecting.
        overlayView.setVisibility(blurEnabled ? View.VISIBLE : View.GONE);
        handler.post(new ViewRevealRunnable(this));
        filterType = AppConstants.FilterType.NONE;
        // The saved filter name replaces NONE only when the preference exists.
        if (AppUtils.hasPref("lastFilterType")) {
            filterType = AppConstants.FilterType.valueOf(AppUtils.getString("lastFilterType", "NONE"));
        }
        applyFilter(filterType);
        callSeconds = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1019);
            }
        };
        // The first tick comes one second after connecting, then one each second. Ticks reach the
        // view through message 1019 on the main thread.
        callTimer = new Timer();
        callTimer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        // Also drops ticks already queued, so the time text stops at once.
        handler.removeMessages(1019);
    }

    /**
     * The two FilterType enums are matched by constant name. The filter applies both to the
     * captured video the partner receives and to the local preview.
     */
    private void applyFilter(AppConstants.FilterType type) {
        if (videoCapturer != null) {
            videoCapturer.setFilter(VideoRenderer.FilterType.valueOf(type.name()), null);
        }
        localRenderer.setFilter(VideoRenderer.FilterType.valueOf(type.name()), null);
    }

    // ---- views ----

    /** Back to the state before a partner: waiting view, no panel, no video, no texts. */
    public void resetViews() {
        // The order of these steps does not matter, but every call-time view must be covered here
        // so that the next partner starts from the same state.
        animator.cancel();
        remoteRenderer.setVisibility(View.GONE);
        localRenderer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
        rootView.findViewById(R.id.include_wizard_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.call_chat_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.call_notice_text).setVisibility(View.GONE);
        // Brings back the report and private-chat buttons hidden after an accepted private chat.
        rootView.findViewById(R.id.report_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btn_private_chat).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btn_private_chat).setEnabled(true);
        ((TextView) rootView.findViewById(R.id.call_time_text)).setText("");
        callContentView.setVisibility(View.GONE);
        hideLikeStatus();
        // The next-partner button is updated on a later turn of the main loop.
        handler.post(new DisableViewTask(this));
    }

    /** While waiting for a partner the panel is hidden and the friend button does nothing. */
    public void setWaitingState(boolean waiting) {
        // false only clears isBusy. The panel comes back later, when onCallConnected runs.
        isBusy = waiting;
        if (waiting) {
            panelView.setVisibility(View.GONE);
            rootView.findViewById(R.id.call_waiting_label).setVisibility(View.VISIBLE);
        }
    }

    public void onWaitingStarted() {
        animator.start();
    }

    /** The partner's name and country over the call. */
    public void showUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.call_partner_name)).setText(info.getUserName());
        // The country code is shown as an English country name, for example "FR" as "France". A
        // null code gives an empty text.
        String country = info.getCountryCode() == null ? "" : new Locale("", info.getCountryCode()).getDisplayCountry(Locale.US);
        ((TextView) rootView.findViewById(R.id.call_partner_region)).setText(country);
    }

    /**
     * The notice stays visible until resetViews hides it.
     */
    public void showFriendMessage(UserInfo info, String message) {
        TextView notice = (TextView) rootView.findViewById(R.id.call_notice_text);
        notice.setText(message);
        notice.setVisibility(View.VISIBLE);
    }

    /**
     * The chat bubble is shown and then hidden five seconds later. The text itself is set by
     * Translator.showTranslated.
     */
    public void showTranslation(String text, String translated) {
        final View bubble = rootView.findViewById(R.id.call_chat_container);
        bubble.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubble.setVisibility(View.GONE);
            }
        }, 5000);
    }

    public void hideLikeStatus() {
        rootView.findViewById(R.id.call_like_status).setVisibility(View.GONE);
    }

    /** Resets the wizard's tab marks. */
    public void hideEmotionPanel() {
        // All five tab marks are cleared; callers then enable the one they select.
        rootView.findViewById(R.id.filter_tab_image).setEnabled(false);
        rootView.findViewById(R.id.overlay_tab_image).setEnabled(false);
        rootView.findViewById(R.id.loop_sticker_tab_image).setEnabled(false);
        rootView.findViewById(R.id.once_sticker_tab_image).setEnabled(false);
        rootView.findViewById(R.id.emotion_tab_image).setEnabled(false);
    }

    /**
     * setOldController lets Fresco reuse the previous controller. Animated stickers play at once,
     * and the view hides three seconds later.
     */
    private void showSticker(Uri uri) {
        callContentView.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)
                .setOldController(callContentView.getController()).build());
        callContentView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callContentView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    // ---- filters and stickers ----

    /** The emoticons that may be used, as a grid; a pick goes to the partner and shows here. */
    public FilterAdapter createFilterAdapter() {
        // Only emoticons unlocked for this user are listed. An empty result returns null instead
        // of an adapter.
        List<FilterItemElement> available = new ArrayList<>();
        for (FilterItemElement item : LocalDatabase.getInstance().getFilterItems("EMOTICON")) {
            if (AppConstants.getInstance().isItemUnlocked("EMOTICON", item.getItemId(), true)) {
                available.add(item);
            }
        }
        if (available.isEmpty()) {
            return null;
        }
        int cell = getResources().getDisplayMetrics().widthPixels / 4;
        FilterAdapter adapter = new FilterAdapter(getContext(), available, "EMOTICON", cell, cell, null);
        adapter.imagePath = AppConstants.emoticonPath;
        adapter.itemClickListener = new FilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String path) {
                // The name is the part of the path after its last separator; for example, "a/b/c"
                // gives "c".
                String name = path.substring(path.lastIndexOf(File.separator) + 1);
                // The pick is sent to the partner only while bit value 2 of connectionFlags is
                // set, as position plus one. It is always shown locally.
                if (rtcClient != null && (rtcClient.connectionFlags & 2) != 0) {
                    rtcClient.selectEmoticon(position + 1, name);
                }
                showItem(name);
                rootView.findViewById(R.id.include_wizard_view).setVisibility(View.GONE);
                ((HostFragment) getParentFragment()).setSwipeEnabled(true);
            }

            @Override
            public void onItemLongClick(View v, int position, String path) {
            }
        };
        return adapter;
    }

    /** The camera filters; a pick is applied to the own video and kept as "lastFilterType". */
    private FilterAdapter createCameraFilterAdapter() {
        int cell = getResources().getDisplayMetrics().widthPixels / 4;
        // Lists every filter item, with the current filterType marked as selected.
        FilterAdapter adapter = new FilterAdapter(getContext(), AppConstants.getInstance().getFilterItems(), "FILTER", cell, cell, null);
        adapter.imagePath = AppConstants.filterPath;
        adapter.setSelectedFilter(filterType);
        adapter.itemClickListener = new FilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String path) {
                // The filter is found from the last path segment. Tapping the filter already in
                // use does nothing.
                AppConstants.FilterType type = AppConstants.getInstance().findFilterType(path.substring(path.lastIndexOf("/") + 1));
                if (type != filterType) {
                    filterType = type;
                    ((FilterAdapter) filterList.getAdapter()).setSelectedFilter(type);
                    filterList.getAdapter().notifyDataSetChanged();
                    // Saved so that the next connect restores this filter in onCallConnected.
                    AppUtils.savePreference("lastFilterType", type.name());
                    applyFilter(type);
                }
            }

            @Override
            public void onItemLongClick(View v, int position, String path) {
            }
        };
        return adapter;
    }

    /** Shows an item sticker: from its file when present, else after downloading it (1012). */
    private void showItem(String name) {
        // The sticker is looked for at emoticonPath/CONTENT/name.webp. If the file is present, it
        // shows through message 1012; otherwise FileDownloadHandler downloads it.
        File file = new File(AppConstants.emoticonPath + File.separator + "CONTENT", name + ".webp");
        if (file.exists()) {
            handler.sendMessage(Message.obtain(handler, 1012, file.getPath()));
        } else {
            UserApi.getInstance().downloadItem("EMOTICON", name, new FileDownloadHandler(this, getContext()));
        }
    }

    // ---- like and friends ----

    /** Likes the partner: the server counts it and the partner is told (CallLikeHandler). */
    public void like() {
        // Does nothing without a partner. The like status shows for two seconds, until message
        // 1018 hides it.
        if (userCallNumber == null) {
            return;
        }
        rootView.findViewById(R.id.call_like_status).setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1018, 2000);
        UserApi.getInstance().likeUser(userCallNumber, new CallLikeHandler(this, getContext(), userCallNumber));
    }

    /** Sends a friend request to the partner (again: one was sent before). */
    public void requestFriend(boolean again, String callNumber) {
        // isLocked is set before the request goes out. CallFriendHandler receives the reply with
        // false for a request.
        isLocked = true;
        UserApi.getInstance().sendFriendRequest(callNumber, new CallFriendHandler(this, getContext(), false));
    }

    /** Accepts the partner's friend request. */
    public void acceptFriend(String callNumber) {
        // The reply handler receives true for an accepted request.
        isLocked = true;
        RequestParams params = new RequestParams();
        params.put("friendRequestStatusCode", "ACCEPT");
        UserApi.getInstance().respondFriendRequest(callNumber, params, new CallFriendHandler(this, getContext(), true));
    }

    /** Asks the partner for a private chat, in the partner's language (type 0: a request). */
    public void requestPrivateChat() {
        // The button stays disabled until resetViews. The text uses the partner's language code
        // and is filled in with this user's name.
        if (partner == null) {
            return;
        }
        rootView.findViewById(R.id.btn_private_chat).setEnabled(false);
        String text = String.format(AppUtils.getLocalizedResources(getContext(), new Locale(partner.getLanguageCode()))
                .getString(R.string.LN_PRIVATE_CHAT_REQUEST), AppConfig.currentUser.getUserName());
        ChatService.getInstance().sendPrivateMessage(partner.getUserCallNumber(), text, 0);
    }

    /** The partner accepted the private chat: its message, then the report and private-chat buttons go. */
    public void onPrivateChatAccepted(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog's confirm button runs HideReportClickListener.
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.LN_CONFIRM), new HideReportClickListener(this));
        builder.create().show();
    }

    /** A friend or private-chat request of the partner during the call (HostFragment.onEvent). */
    public void onRequest(EventType type, final HashMap<String, Object> data) {
        // The dialog cannot be cancelled, so one of its buttons must be pressed. It shows data's
        // "msg" entry as text. Friend requests must carry a UserInfo under "userInfo" for the
        // accept button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(String.valueOf(data.get("msg")));
        if (type == EventType.RECEIVE_PRIVAE_CHAT_REQUEST) {
            builder.setPositiveButton(getString(R.string.LN_ACCEPT), new PrivateChatAcceptListener(this, data));
            builder.setNegativeButton(getString(R.string.LN_CANCEL), NoOpDialogListener.INSTANCE);
        } else {
            builder.setPositiveButton(getString(R.string.LN_ACCEPT), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    acceptFriend(((UserInfo) data.get("userInfo")).getUserCallNumber());
                }
            });
            builder.setNeutralButton(getString(R.string.LN_CALL_PARTNER_INFO), new UserInfoDialogListener(this, data));
            builder.setNegativeButton(getString(R.string.LN_CANCEL), CancelDialogListener.INSTANCE);
        }
        builder.create().show();
    }

    // ---- signalling (PeerObserver's thread) ----

    @Override
    public void onConnectedToRoom(final PeerListener.PeerEventHolder params) {
        // Joining the room is handled on the main thread; it is dropped if endCall has already
        // run. The initiator sends an offer on the client's executor. The other side applies the
        // remote description and answers, then adds the ICE candidates that were queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rtcClient == null) {
                    return;
                }
                peerEvents = params;
                List<VideoRenderer.Callbacks> remotes = new ArrayList<>();
                remotes.add(remoteRenderer);
                rtcClient.createPeerConnection(eglBase.getEglBaseContext(), localRenderer, remotes, videoCapturer, params);
                if (params.initiator) {
                    rtcClient.executor.execute(new CreateOfferRunnable(rtcClient));
                } else {
                    if (params.remoteDescription != null) {
                        rtcClient.setRemoteDescription(params.remoteDescription);
                        rtcClient.createAnswer();
                    }
                    if (params.iceCandidates != null) {
                        for (IceCandidate candidate : params.iceCandidates) {
                            rtcClient.addRemoteIceCandidate(candidate);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRemoteSessionDescription(final SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rtcClient != null) {
                    rtcClient.setRemoteDescription(sdp);
                    if (!peerEvents.initiator) {
                        rtcClient.createAnswer();
                    }
                }
            }
        });
    }

    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rtcClient != null) {
                    rtcClient.addRemoteIceCandidate(candidate);
                }
            }
        });
    }

    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rtcClient != null) {
                    // Removal runs on the client's executor, like the other media work.
                    rtcClient.executor.execute(new RemoveIceCandidatesTask(rtcClient, candidates));
                }
            }
        });
    }

    @Override
    public void onIncomingCall(String roomId, String fromUserName, String fromUserNumber) {
    }

    @Override
    public void onConnectionEvent(String msg) {
        // Any connection event, whatever its message, counts as the partner leaving.
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onCallReady() {
    }

    @Override
    public void onCallEnded() {
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onCallResult(boolean isSuccess, String sessionId, String hostIp) {
    }

    @Override
    public void onPeerReady() {
    }

    @Override
    public void onPeerReleased() {
    }

    @Override
    public void onMediaEvent(int msgType, String msgArg) {
    }

    // ---- media (RtcClient's executor) ----

    @Override
    public void onSessionDescription(final SessionDescription localDescription) {
        // The local description is sent as an offer by the initiator and as an answer otherwise,
        // through the observer's handler. It is dropped if the call has ended or the room was
        // never joined.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PeerObserver observer = peerObserver;
                if (observer == null || peerEvents == null) {
                    return;
                }
                observer.handler.post(peerEvents.initiator ? new OfferRunnable(observer, localDescription)
                        : new AnswerRunnable(observer, localDescription));
            }
        });
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        // Local candidates are passed to signalling on the observer's handler while a call runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (peerObserver != null) {
                    peerObserver.handler.post(new IceCandidateTask(peerObserver, candidate));
                }
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (peerObserver != null) {
                    peerObserver.handler.post(new SendIceCandidateRemovalsTask(peerObserver, candidates));
                }
            }
        });
    }

    @Override
    public void onConnected() {
        // A connection reported after endCall finds partner null and changes nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (partner != null) {
                    onCallConnected();
                }
            }
        });
    }

    @Override
    public void onDisconnected() {
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onPeerClosed() {
    }

    @Override
    public void onStatsReceived(StatsReport[] reports) {
    }

    @Override
    public void onStatusMessage(String error) {
        // Any status message leads to the same reload as a disconnect.
        handler.sendEmptyMessage(1001);
    }

    /** The partner's chat: shown, or first translated into the own language when the switch is on. */
    @Override
    public void onChatMessage(final String sourceMsge, final String upLangMsge) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Translation is requested only when the switch is on, no translation came with
                // the line, and the own language is known. The original shows at once with the
                // loading dialog, and TranslateResponseHandler gets the result.
                if (selectedFlag && (upLangMsge == null || upLangMsge.isEmpty()) && AppConfig.languageCode != null) {
                    translator.showTranslated(sourceMsge, "");
                    loadingDialog.show();
                    ApiClient.translateText(sourceMsge, AppConfig.languageCode, new TranslateResponseHandler(MainFragment.this, getContext()));
                } else {
                    translator.showTranslated(sourceMsge, upLangMsge);
                    showTranslation(sourceMsge, upLangMsge);
                }
            }
        });
    }

    /** A sticker of the partner: a built-in emoticon by number, or an item by name. */
    @Override
    public void onSticker(final int packageId, final String partialImageUrl, String baseImageUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An item name takes priority over the package number. A number outside
                // EmoticonType's range is ignored; for example, with three values, packageId 3
                // shows nothing.
                if (partialImageUrl != null) {
                    showItem(partialImageUrl);
                } else if (packageId >= 0 && packageId < EmoticonType.values().length) {
                    showSticker(UriUtil.getUriForResourceId(EmoticonType.values()[packageId].resId));
                }
            }
        });
    }

    @Override
    public void onRemoteStreamClosed() {
    }
}
