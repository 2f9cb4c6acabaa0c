/*
 * Builds a list of report reasons for one user and hands the tapped reason's code, with that
 * user's call number, to ReportListener. The constructor only sets up an empty ListView, so
 * initialize (or loadReportCodes) must run before the list shows anything. A tap does not close
 * the dialog itself.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DpDialog;

/**
 * The reasons a user can be reported for; the chosen reportCode goes to the listener with the
 * reported call number. Where no video is shown (noVideo) the video reason is left out.
 */
public class ReportDialog extends DpDialog {

    public interface ReportListener {
        void onReportSelected(String userCallNumber, String reportCode);
    }

    private final String userCallNumber;
    private final boolean noVideo;
    private final ReportListener listener;
    private final ListView reasonList;
    private final List<String> codes = new ArrayList<>();

    public ReportDialog(Context context, String userCallNumber, boolean noVideo, ReportListener listener) {
        super(context);
        this.userCallNumber = userCallNumber;
        this.noVideo = noVideo;
        this.listener = listener;
        reasonList = new ListView(context);
        setContentView(reasonList);
    }

    /** Fills in the reasons (the history page's name for initialize). */
    public void loadReportCodes() {
        initialize();
    }

    /** Fills in the reasons. */
    public void initialize() {
        List<String> labels = new ArrayList<>();
        // Cleared first so that a second call does not add the reasons twice. codes and labels are
        // filled in the same order, so one list position indexes both.
        codes.clear();
        codes.add("VERBAL_ABUSE");
        labels.add(getContext().getString(R.string.LN_MSG_VERBAL_ABUSE));
        // With noVideo set, the video reason is left out of both lists. For example, codes become
        // VERBAL_ABUSE, IMPROPER_PHOTO, and tapping position 1 reports IMPROPER_PHOTO.
        if (!noVideo) {
            codes.add("IMPROPER_VIDEO");
            labels.add(getContext().getString(R.string.LN_MSG_IMPROPER_VIDEO));
        }
        codes.add("IMPROPER_PHOTO");
        labels.add(getContext().getString(R.string.LN_MSG_IMPROPER_PHOTO));
        reasonList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onReportSelected(userCallNumber, codes.get(position));
            }
        });
    }
}
