/*
 * Handles emoticon picks in the direct-call filter list. If the peer's connection flags lack bit
 * 2, it shows a notice dialog and stops. Otherwise it sends the pick through the RTC client. If
 * the image file is on disk it is shown through the handler, and if not it is downloaded. Then the
 * wizard view is hidden.
 */
package app.dialog.callbacks;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

import java.io.File;

import app.network.UserApi;
import app.adapter.FilterAdapter;

public class EmoticonSelectListener implements FilterAdapter.ItemClickListener {
    public final DirectCallActivity activity;

    public EmoticonSelectListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View item, int position, String file_name) {

        // The local image path is built from the full path before it is cut down below, so
        // "/x/emo/smile" becomes "/x/emo/smile.webp".
        String imageUrl = file_name + ".webp";
        // When bit value 2 is clear in connectionFlags, a notice is shown and nothing is sent.
        Integer wizardResult = (activity.rtcClient.connectionFlags & 2) != 0 ? 1 : null;

        if (wizardResult == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setPositiveButton(activity.getString(R.string.LN_CONFIRM), DismissClickListener.INSTANCE);
            builder.setMessage("상대방이 해당 기능을 지원하지 않습니다.");
            builder.create().show();
            return;
        }

        // Keeps only the last path segment, so "/x/emo/smile" becomes "smile"; this name is sent
        // to the peer and used for the download.
        file_name = file_name.substring(
                file_name.lastIndexOf(File.separator) + 1);
        // The adapter position starts at 0, and the emoticon index sent is one higher, so the
        // first item is sent as 1.
        activity.rtcClient.selectEmoticon(position + 1, file_name);

        File file = new File(imageUrl);
        if (file.exists()) {
            Message msg = new Message();
            msg.what = 1008;
            msg.obj = imageUrl;
            // The handler gets the local .webp path in obj and 0 in arg1.
            msg.arg1 = 0;
            activity.handler.sendMessage(msg);
        } else {
            UserApi.getInstance().downloadItem("EMOTICON", file_name, new FileDownloadHandler(activity, activity));
        }

        // 아이템을 선택했으므로... 마법사 뷰를 제거해준다.
        activity.findViewById(R.id.include_wizard_view).setVisibility(View.GONE);
    }

    /**
     * Long clicks on emoticons are ignored.
     */
    @Override
    public void onItemLongClick(View item, int position, String file_name) {
    }
}
