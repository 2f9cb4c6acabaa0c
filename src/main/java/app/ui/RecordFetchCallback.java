/*
 * File callback that forwards a fetch result to HistoryFragment.sendReport with the bound call
 * number and file name. A found file passes its stream and an empty result passes null, so the
 * report is sent either way.
 */
package app.ui;

import java.io.InputStream;

import app.util.AppUtils;

public class RecordFetchCallback implements AppUtils.FileCallback {
	
	public final HistoryFragment fragment;
	
	public final String callNumber;
	
	public final String fileName;
	
	public RecordFetchCallback(HistoryFragment fragment, final String callNumber, final String fileName) {
		this.fragment = fragment;
		
		this.callNumber = callNumber;
		this.fileName = fileName;
	}
	
	@Override
	public void onEmpty() {
		HistoryFragment.sendReport(fragment, callNumber, fileName, null);
	}
	
	@Override
	public void onFile(InputStream imageStream) {
		HistoryFragment.sendReport(fragment, callNumber, fileName, imageStream);
	}
}
