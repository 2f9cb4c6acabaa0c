package app.ui;

import java.io.InputStream;

import app.util.AppUtils;

/**
 * Both outcomes send the report. When no file is found, it goes out with a null stream.
 */
public class RecordFetchCallback implements AppUtils.FileCallback {
	
	public final HistoryFragment chatFragment;
	
	public final String callNumber;
	
	public final String fileName;
	
	public RecordFetchCallback(HistoryFragment callFragment, final String callNumber, final String fileName) {
		this.chatFragment = callFragment;
		
		this.callNumber = callNumber;
		this.fileName = fileName;
	}
	
	@Override
	public void onEmpty() {
		HistoryFragment.sendReport(chatFragment, callNumber, fileName, null);
	}
	
	@Override
	public void onFile(InputStream imageStream) {
		HistoryFragment.sendReport(chatFragment, callNumber, fileName, imageStream);
	}
}
