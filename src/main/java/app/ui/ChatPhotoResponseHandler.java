/*
 * Handles the reply to a request for the other party's photo on the call screen. A result is
 * applied only while the host still shows the same call number and a photo page is current. On
 * failure it shows the locally cached profile image, or clears the photo when none is cached. If
 * that fallback throws, it shows a retry toast and, past the first page, reloads the host behind
 * the loading dialog.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

/**
 * 호출화면에서 상대방 사진 요청결과 처리루틴
 */
public class ChatPhotoResponseHandler extends BaseResponseHandler {
    /**
     * The call number this request was made for. It is compared with the host's current call
     * number, so a late reply for an earlier call is ignored.
     */
    public final String callNumber;
    public final HostFragment owner;

    public ChatPhotoResponseHandler(HostFragment owner, Context ctx, String callNumber) {
        super(ctx);
        this.owner = owner;
        this.callNumber = callNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        try {
            // 사진가져오기에 실패한 경우
            if (owner.currentCallNumber != null && owner.currentCallNumber.equals(callNumber)
                    && owner.pager.getCurrentItem() > 0 && owner.pagerAdapter.getFragment(owner.pager.getCurrentItem()) instanceof HostFragment.PhotoPage) {
                HostFragment.PhotoPage currentPage = (HostFragment.PhotoPage) owner.pagerAdapter.getFragment(owner.pager.getCurrentItem());
                // 캐쉬된 사진이 있는 경우
                if (LocalDatabase.getInstance().findRow("UserImgTable", callNumber) != -25535) {
                    currentPage.setPhoto(LocalDatabase.getInstance().getProfileImage(callNumber));
                } else {
                    currentPage.setPhoto(null);
                }
            }
        } catch (Exception e) {
            // This catch also covers a missing page or adapter, since all of those lookups sit
            // inside the try.
            e.printStackTrace();
            AppUtils.showToast(owner.getContext(), R.string.LN_RETRY);
            // 현재 페지가 대화페지인경우 다시 불러온다.
            if (owner.pager.getCurrentItem() > 0) {
                owner.loadingDialog.show();
                owner.reload();
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // responseBody 받은 사진자료를 얻는다.
        if (responseBody != null) {
            try {
                // 사진자료를 출력한다.
                if (owner.currentCallNumber != null && owner.currentCallNumber.equals(callNumber) && owner.pager.getCurrentItem() > 0
                        && owner.pagerAdapter.getFragment(owner.pager.getCurrentItem()) instanceof HostFragment.PhotoPage) {
                    HostFragment.PhotoPage currentPage = (HostFragment.PhotoPage) owner.pagerAdapter.getFragment(owner.pager.getCurrentItem());
                    // If the page lookup or setPhoto throws, the catch below falls back to the
                    // cached image.
                    currentPage.setPhoto(responseBody);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This fallback is gated on swipeEnabled instead of the page index. It then uses
                // the cached image or clears the photo, as onFailure does.
                if (owner.currentCallNumber != null && owner.currentCallNumber.equals(callNumber)
                        && owner.pager.swipeEnabled && owner.pagerAdapter.getFragment(owner.pager.getCurrentItem()) instanceof HostFragment.PhotoPage) {
                    HostFragment.PhotoPage currentPage = (HostFragment.PhotoPage) owner.pagerAdapter.getFragment(owner.pager.getCurrentItem());
                    // 사진이 있다면
                    if (LocalDatabase.getInstance().findRow("UserImgTable", callNumber) != -25535)
                        currentPage.setPhoto(LocalDatabase.getInstance().getProfileImage(callNumber));
                    else
                        currentPage.setPhoto(null);
                }
            }
        }
    }

}
