/*
 * Saves a downloaded file for the direct call screen. The file name is taken from the
 * Content-Disposition header and the body is written under the CONTENT folder of the content root.
 * The saved path is then sent to the activity's handler as message 1008.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import app.common.AppConstants;
import app.common.BaseResponseHandler;
import app.util.AppUtils;

public class FileDownloadHandler extends BaseResponseHandler {

  public final DirectCallActivity activity;

  public FileDownloadHandler(DirectCallActivity activity, Context context) {

    super(context);
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    String fileName = null;

    for (Header header : headers) {
      if (header.getName().equalsIgnoreCase("Content-Disposition")) {
        String disposition = header.getValue();
        // The offset 9 is the length of "filename=". For attachment; filename="x/clip.mp4" the
        // substring is "x/clip.mp4" with its quotes, which the replace calls and baseName reduce
        // to clip.mp4.
        int beginIndex = disposition.lastIndexOf("filename=") + 9;
        fileName = disposition.substring(beginIndex);

        fileName = fileName.replace("\"", "");
        fileName = fileName.replace(";", "");
        fileName = baseName(fileName);
      }
    }

    // Rejects names that would refer to the folder itself or to its parent once path parts are
    // stripped.
    if (".".equals(fileName) || "..".equals(fileName)) {
      return;
    }

    String contentDir = AppConstants.contentRoot + File.separator + "CONTENT";
    AppUtils.writeFile(responseBody, contentDir, fileName);
    String filePath = contentDir + File.separator + fileName;
    Message msg = new Message();
    msg.what = 1008;
    msg.obj = filePath;
    msg.arg1 = 0;
    this.activity.handler.sendMessage(msg);
  }

  /**
   * Keeps only the text after the last forward slash or backslash. When neither is present, cut is
   * -1 and the whole name is returned.
   */
  private static String baseName(String name) {
    int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return name.substring(cut + 1);
  }
}
