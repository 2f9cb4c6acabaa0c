/*
 * Runs the random match and passes control between the preview, the photo page and the call.
 * onResume builds the pages once; after that, page changes drive the flow. Page 1 calls
 * startMatch, which may spend tokens and then reaches requestPartner. The server reply comes back
 * through MatchResponseHandler into onMatched, which fetches the photo, sets up call audio and
 * hands the partner to MainFragment.startCall. Page 0, onHide, a phone call or view destruction
 * all end in stopMatch and endCall. isActive and currentCallNumber are shared by every step, so
 * replies that arrive after a stop or a second match are dropped. onEvent sends filters here,
 * sends requests to the call and sends the rest to the preview.
 */
package app.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.FixedPagerAdapter;
import app.core.LifecycleFragment;
import app.event.UserEventListener;
import app.network.UserApi;
import app.rtc.CallAudioManager;
import app.ui.dialog.list.LoadingDialog;
import app.ui.dialog.list.ReportDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/**
 * The random-match page of the main screen (page 3, event target 14): a swipe pager whose page 0
 * is the camera preview with the match filters (PreviewFragment) and whose page 1 shows the matched
 * partner's photo (PhotoPage), with the call (MainFragment) over it. Swiping to page 1 asks the
 * server for a partner that fits the filters (after paying the tokens of the paid ones); swiping
 * back ends the match. The pages are made when the page is first shown.
 */
public class HostFragment extends LifecycleFragment implements UserEventListener {

    /** True while a random match runs; incoming requests are passed on to it only then. */
    public boolean isActive;
    /** The matched partner, null while none. */
    public String currentCallNumber;
    /**
     * Swiping between the two pages can be turned off through setSwipeEnabled; MainFragment turns
     * it back on when its wizard closes.
     */
    public SwipeViewPager pager;
    /** Page 0 the preview, page 1 the partner's photo. */
    public FixedPagerAdapter pagerAdapter;
    /**
     * Added in setupPages, so it stays null until the page is first resumed; that is why several
     * methods check it for null.
     */
    public MainFragment callFragment;
    /**
     * Made in onCreateView. It is dismissed when a partner is matched or the match stops.
     */
    public LoadingDialog loadingDialog;
    public ReportDialog reportDialog;
    /** The running call's audio; MainActivity.activeCall while it runs. */
    public CallAudioManager callAudioManager;
    /** The filters PreviewFragment sent last (SET_FILTER). */
    public String filterGender = "A";
    public String filterRegion = "AA";
    public String filterAge = "00";
    /**
     * Main-looper handler shared by matchRequest and the waiting-state runnable. onDestroyView
     * clears everything pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Asks the server again while no partner is found. */
    public final Runnable matchRequest = new Runnable() {
        @Override
        public void run() {
            requestPartner();
        }
    };

    /**
     * Visible only between startMatch and stopMatch.
     */
    private View callContainer;
    /**
     * Whether this page is on screen. onPageSelected(0) brings the preview back only while this is
     * true.
     */
    private boolean shown;

    /** The matched partner's photo, or a placeholder of the partner's gender. */
    public static class PhotoPage extends LifecycleFragment {
        /** The photo shown, null for the placeholder. */
        public byte[] photo;
        public ImageView imageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code, not inflated. A black background fills any area not
            // covered by the cropped image.
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFF000000);
            return imageView;
        }

        /**
         * Also copies the photo into callFragment.profileImage, even before the image view exists;
         * without a view, only the fields change. With a null photo, the placeholder follows the
         * partner's stored gender: "F" gives the woman image, any other or unknown code gives the
         * man image, and no partner at all leaves the view empty.
         */
        public void setPhoto(byte[] photo) {
            this.photo = photo;
            HostFragment host = (HostFragment) getParentFragment();
            if (host != null && host.callFragment != null) {
                host.callFragment.profileImage = photo;
            }
            if (imageView == null) {
                return;
            }
            if (photo != null) {
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then leaves the view empty.
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
            } else if (host != null && host.currentCallNumber != null) {
                UserInfo partner = LocalDatabase.getInstance().getUserInfo(host.currentCallNumber);
                boolean woman = partner != null && "F".equals(partner.getGenderCode());
                imageView.setImageResource(woman ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the views and the dialog are set up here. The pages and the call fragment wait for
        // the first onResume.
        View root = inflater.inflate(R.layout.fragment_host, container, false);
        pager = (SwipeViewPager) root.findViewById(R.id.host_pager);
        callContainer = root.findViewById(R.id.host_call_container);
        loadingDialog = new LoadingDialog(getContext());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null only before the first setup, so setupPages runs once for each
        // created view.
        if (pager.getAdapter() == null) {
            setupPages();
        }
    }

    @Override
    public void onDestroyView() {
        // stopMatch runs first so the call ends and the server is told. Then every callback still
        // queued on the handler is removed.
        stopMatch();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** The preview and photo pages, and the call over them. */
    private void setupPages() {
        // setupPages runs from onResume, so the page is on screen at this point.
        shown = true;
        callFragment = new MainFragment();
        // commitNow runs synchronously, so callFragment's view, and with it rootView, exists on
        // the next line.
        getChildFragmentManager().beginTransaction().add(R.id.host_call_container, callFragment).commitNow();
        callFragment.rootView.findViewById(R.id.btn_push_to_talk).setOnTouchListener(new PushToTalkTouchListener(this));
        // The page order is fixed: preview at 0 and photo at 1. preview() and photoPage() depend
        // on it.
        pagerAdapter = new FixedPagerAdapter(getChildFragmentManager(), new PreviewFragment(), new PhotoPage());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Returning to page 0 always ends the match. The preview restarts only if this
                // page is still shown, because onHide sets shown to false before it jumps to page
                // 0.
                if (position == 0) {
                    stopMatch();
                    if (shown) {
                        preview().onShow();
                    }
                } else {
                    preview().onHide();
                    startMatch();
                }
            }
        });
    }

    /**
     * Valid only after setupPages; callers check pagerAdapter for null first.
     */
    public PreviewFragment preview() {
        return (PreviewFragment) pagerAdapter.getFragment(0);
    }

    public PhotoPage photoPage() {
        return (PhotoPage) pagerAdapter.getFragment(1);
    }

    /**
     * On page 1 nothing changes here. onHide has already forced page 0, so the page is normally 0
     * when it becomes visible again.
     */
    @Override
    public void onShow() {
        shown = true;
        if (pagerAdapter != null && pager.getCurrentItem() == 0) {
            preview().onShow();
        }
    }

    @Override
    public void onHide() {
        shown = false;
        if (pagerAdapter != null) {
            // shown is already false, so the jump without animation runs onPageSelected(0), which
            // stops the match but does not show the preview again. The preview is then hidden
            // explicitly.
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(0, false);
            }
            preview().onHide();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        pager.swipeEnabled = enabled;
    }

    /**
     * A new match: the tokens of the paid filters (gender P001, age P002) are spent first, then a
     * partner is asked for.
     */
    public void startMatch() {
        // isActive is set before the partner request so that requestPartner's guard lets it
        // through. currentCallNumber is cleared so that a new onMatched is accepted.
        isActive = true;
        currentCallNumber = null;
        callContainer.setVisibility(View.VISIBLE);
        // With currentCallNumber null, setPhoto(null) leaves the photo page empty rather than
        // showing a gender placeholder.
        photoPage().setPhoto(null);
        // The call fragment is switched to waiting on a later turn of the main loop.
        handler.post(new ShowWaitingRunnable(callFragment, true));
        // Only gender and age cost tokens; region never does. Example: gender "M" with age "00"
        // gives [P001], while the defaults "A" and "00" give an empty list and an immediate
        // request.
        List<String> paid = new ArrayList<>();
        if (!"A".equals(filterGender)) {
            paid.add("P001");
        }
        if (!"00".equals(filterAge)) {
            paid.add("P002");
        }
        if (paid.isEmpty()) {
            requestPartner();
        } else {
            // requestPartner is not called here; the request after a spend is left to the spend
            // path.
            MatchTokenHandler.spend(this, paid);
        }
    }

    /** Asks the server for a partner that fits the filters (MatchResponseHandler). */
    public void requestPartner() {
        // Drops the call when the match was stopped or a partner is already set. This covers
        // reposts of matchRequest too.
        if (!isActive || currentCallNumber != null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("filterGender", filterGender);
        params.put("filterAge", filterAge);
        params.put("filterRegion", filterRegion);
        // The filters go as sent last by SET_FILTER.
        UserApi.getInstance().findPartner(params, new MatchResponseHandler(this, getContext()));
    }

    /** A partner was found: the match is kept in the history, the photo fetched and the call started. */
    public void onMatched(UserInfo partner, String roomId) {
        // Ignores a reply that arrives after stopMatch, or a second reply for the same match.
        if (!isActive || currentCallNumber != null) {
            return;
        }
        // Set first so that any further replies or matchRequest runs are rejected by their guards.
        currentCallNumber = partner.getUserCallNumber();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LocalDatabase.getInstance().saveUser(partner);
        // The local time of the match is stored with the partner, formatted as "yyyy-MM-dd
        // HH:mm:ss".
        LocalDatabase.getInstance().insertHistory(currentCallNumber,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        HashMap<String, Object> data = new HashMap<>();
        data.put("userCallNumber", currentCallNumber);
        MainActivity activity = (MainActivity) getLifecycleActivity();
        if (activity != null) {
            // Event target 13 is told that a history row was added for this call number.
            activity.sendEvent(13, EventType.HISTORY_INSERTED, data);
        }
        // currentCallNumber is now set, so this shows the gender placeholder until
        // ChatPhotoResponseHandler delivers the real photo.
        photoPage().setPhoto(null);
        UserApi.getInstance().getUserImage(currentCallNumber, new ChatPhotoResponseHandler(this, getContext(), currentCallNumber));
        // A new audio manager is made for each call and published as activity.activeCall. endCall
        // disposes of it and clears that field.
        callAudioManager = new CallAudioManager(getContext());
        callAudioManager.init(new AudioDeviceListener(this));
        if (activity != null) {
            activity.activeCall = callAudioManager;
        }
        // The call starts last, once the history, the photo request and the audio are in place.
        callFragment.startCall(partner, roomId);
    }

    /** Ends the call with the current partner and looks for another one. */
    public void reload() {
        // endCall leaves isActive unchanged, so an active match starts again with the same
        // filters, and paid filters spend tokens again.
        endCall();
        if (isActive) {
            startMatch();
        }
    }

    /** The call's "next" button showed its interstitial: on to another partner. */
    public void onInterstitialShown() {
        reload();
    }

    /** Leaves the match: the call ends and the server's queue forgets this user. */
    public void stopMatch() {
        // isActive is read before it is cleared, so leaveMatch goes out once per active match. A
        // later call, such as from onDestroyView after page 0, sends nothing.
        boolean wasActive = isActive;
        isActive = false;
        endCall();
        // The view or dialog may not exist yet when this runs before onCreateView.
        if (callContainer != null) {
            callContainer.setVisibility(View.GONE);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (wasActive) {
            // The reply body is ignored on success; failures go to BaseResponseHandler.
            UserApi.getInstance().leaveMatch(new BaseResponseHandler(AppUtils.getContext()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }
            });
        }
    }

    /**
     * Removing matchRequest first stops any queued retry from asking for a partner after the call
     * has ended.
     */
    private void endCall() {
        handler.removeCallbacks(matchRequest);
        currentCallNumber = null;
        if (callFragment != null) {
            // The call fragment's call ends before the audio manager is disposed of.
            callFragment.endCall();
        }
        if (callAudioManager != null) {
            callAudioManager.dispose();
            callAudioManager = null;
            MainActivity activity = (MainActivity) getLifecycleActivity();
            if (activity != null) {
                activity.activeCall = null;
            }
        }
    }

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
        // A key that is missing keeps its previous value. New filters take effect at the next
        // startMatch, not in a running match.
        if (type == EventType.SET_FILTER) {
            if (data.get("filterGender") != null) {
                filterGender = data.get("filterGender").toString();
            }
            if (data.get("filterRegion") != null) {
                filterRegion = data.get("filterRegion").toString();
            }
            if (data.get("filterAge") != null) {
                filterAge = data.get("filterAge").toString();
            }
        } else if (type == EventType.RECEIVE_FRIEND_REQUEST || type == EventType.RECEIVE_PRIVAE_CHAT_REQUEST) {
            // A friend or private-chat request is passed on only during a matched call; otherwise
            // it is dropped.
            if (callFragment != null && currentCallNumber != null) {
                callFragment.onRequest(type, data);
            }
        } else if (type == EventType.TELEPHONY_CALL) {
            // A phone call ends the match.
            if (pagerAdapter != null && pager.getCurrentItem() != 0) {
                // Moving to page 0 runs onPageSelected(0), which calls stopMatch. If the pager is
                // already on page 0, nothing happens.
                pager.setCurrentItem(0, false);
            }
        } else if (pagerAdapter != null && preview().isAdded()) {
            preview().onEvent(type, data);
        }
    }
}
