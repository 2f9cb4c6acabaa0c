/*
 * Handles a finished HTTP download. It takes the file name from the Content-Disposition header and
 * writes the response bytes into the CONTENT folder under the app's download directory. It then
 * sends a message to the main fragment's handler that carries the saved path.
 */
package app.ui;

import android.content.Context;
import android.os.Message;

import app.common.AppConstants;
import app.common.BaseResponseHandler;
import app.util.AppUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class FileDownloadHandler extends BaseResponseHandler {
    public final MainFragment chatFragment;

    public FileDownloadHandler(MainFragment chatFragment, Context context) {
        super(context);
        this.chatFragment = chatFragment;
    }

    @Override
    public void onSuccess(int responseCode, Header[] headers, byte[] response) {
        String contentDisposition = null;
        // The header name is compared ignoring case and the last match wins. "filename=" is 9
        // characters, so attachment; filename="a.mp4"; yields a.mp4.
        for (Header header: headers) {
            if(header.getName().equalsIgnoreCase("Content-Disposition")) {
                contentDisposition = header.getValue();
                contentDisposition = contentDisposition.substring(contentDisposition.lastIndexOf("filename=") + 9).replace("\"", "").replace(";", "");
            }
        }
        // Only the last path part of the header name is kept, so a value like ../clip.mp4 is
        // written as clip.mp4 inside the save folder; with no such header the name is null.
        String fileName = baseName(contentDisposition);
        String saveFolder = AppConstants.downloadDir + File.separator + "CONTENT";
        AppUtils.writeFile(response, saveFolder, fileName);
        saveFolder = saveFolder + File.separator + fileName;
        // 다운로드완료 통지
        Message msg = new Message();
        msg.what = 1012;
        // The message carries the full saved path as obj, and the fragment's handler decides what
        // code 1012 triggers.
        msg.obj = saveFolder;
        msg.arg1 = 0;
        this.chatFragment.handler.sendMessage(msg);
    }

    /**
     * A null name stays null, and names that are only . or .. become empty.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.equals("..") || base.equals(".")) {
            return "";
        }
        return base;
    }
}
