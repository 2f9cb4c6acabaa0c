/*
 * Drives the history screen, which lists recently matched users as a horizontal row of icons and
 * shows details of the selected one. The view is built once in onCreateView. Entries older than
 * seven days are pruned from the local database, the rest are paired with stored profile images
 * and handed to the adapter, and the first entry is shown through showUserView. Buttons on the
 * detail area report, chat with, like or delete the selected user, using the selection that
 * showUserView sets. Events from the activity add entries or clear the list.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;
import app.common.CountryCode;
import app.common.EventType;
import app.core.FullscreenFragment;
import app.event.UserEventListener;
import app.network.UserApi;
import app.ui.dialog.list.ReportDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.HistoryIconItem;
import com.drasato.gayvideochatfree.Model.HistoryItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 히스토리화면을 담당하고있는 Fragment
 */
public class HistoryFragment extends FullscreenFragment implements UserEventListener {
    /**
     * Set by showUserView and used by the report and chat buttons; it is null until a user has
     * been shown.
     */
    public String selectedUserCallNumber; // 선택된 사용자의 번호
    public int historyPosition;
    /**
     * Backing list of the adapter; showUserView uses its emptiness to choose between the
     * empty-state view and the list.
     */
    public ArrayList<HistoryIconItem> historyItems; // 히스토리항목의 자료워른트
    public boolean isLoaded;
    /**
     * Only updated when showUserView finds the number in the stored history, so it can lag behind
     * selectedUserCallNumber.
     */
    public UserInfo selectedUser; // 선택된 사용자의 사용자정보 객체
    public HistoryAdapter iconAdapter; // 히스토리리스트에 항목들을 현시하는 어답터
    public RecyclerView profileList; // 히스토리를 보여줌에 리용되는 리스트
    public ReportDialog reportDialog; // 신고화면을 담당하고있는 dialog
    public View rootView; // 뷰정보

    /**
     * Handler 객체를 생성
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Messages sent to this handler are ignored; only posted runnables, such as history
        // inserts, do work.
        @Override
        public void handleMessage(Message msg) {
            
        }
    };

    /**
     * 신고, 삭제, 채팅, 좋아요 단추들의 클릭사건청취기를 정의한 객체
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each case acts on the user last passed to showUserView.
            switch(v.getId())
            {
                /* 신고기능단추누름사건처리 */
                case R.id.history_report_btn:
                    // The report dialog gets the selected number and a ReportCodeListener tied to
                    // this fragment, and its report codes are loaded right after it is shown.
                    reportDialog = new ReportDialog(getContext(), selectedUserCallNumber, true, new ReportCodeListener(HistoryFragment.this));
                    reportDialog.show();
                    if(reportDialog != null)
                    {
                        reportDialog.loadReportCodes();
                    }
                    break;

                /* 채팅기능누름사건처리 */
                case R.id.history_chat_btn:
                    if(LocalDatabase.getInstance().findRow("UserTable", selectedUserCallNumber) != -25535)
                    {
                        checkFriendAndChat(selectedUserCallNumber);
                    }
                    else
                    {
                        checkFriendAndChat(selectedUserCallNumber);
                    }
                    break;

                case R.id.history_like_btn:
                    // Uses selectedUser rather than the call number, so a user must have been
                    // found by showUserView first; LikeResponseHandler receives that user object.
                    UserApi.getInstance().likeUser(selectedUser.getUserCallNumber(), new LikeResponseHandler(HistoryFragment.this, getContext(), selectedUser));
                    break;
                /* 삭제기능단추누름사건처리 */
                case R.id.history_delete_btn:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false); // 바탕을 눌러도 창이 없어지지 않게 함 따라서 확정 및 취소단추를 반드시 눌러야한다.
                    // Only the positive button acts, through HistoryRetryClickListener; the
                    // negative button has no listener and just closes the dialog.
                    builder.setPositiveButton(getString(R.string.LN_DELETE), new HistoryRetryClickListener(HistoryFragment.this));
                    builder.setNegativeButton(getString(R.string.LN_CANCEL), null);
                    String delete_question = getString(R.string.LN_MATCH_DELETE_QUESTION);
                    builder.setMessage(delete_question);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * 선택된 신고코드와 함께 신고자료를 서버에 보내는 함수
     * @param fragment 히스토리화면
     * @param userCallNumber 신고대상 사용자번호
     * @param reportCode 신고코드
     * @param image 함께 보내는 자료
     */
    public static void sendReport(HistoryFragment fragment, String userCallNumber, String reportCode, InputStream image) {
        // Only the report code travels as a request parameter; the image stream is passed
        // separately to reportUser, and ReportUserResponseHandler handles the reply for this
        // fragment.
        RequestParams params = new RequestParams();
        params.put("reportCode", reportCode);
        UserApi.getInstance().reportUser(userCallNumber, params, new ReportUserResponseHandler(fragment, fragment.getContext()), image);
    }

    /**
     * 화면이 일시정지로 되였을때 호출되는 함수
     */
    @Override
    public void pauseView() {
        // Maps the host's pause and resume signals onto the fragment's own lifecycle callbacks.
        onPause();
    }

    @Override
    public void resumeView() {
        onResume();
    }

    /**
     * 채팅화면을 열기 위한 함수
     * @param userCallNumber 상대방의 사용자번호
     */
    public final void startChat(String userCallNumber)
    {
        // Opens the chat activity for the given user and starts it for a result under request code
        // 2020, which the activity's onActivityResult receives.
        Intent intent = new Intent(getContext(), ChatDialogActivity.class);
        intent.putExtra("userCallNumber", userCallNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        getLifecycleActivity().startActivityForResult(intent, 2020);
    }

    /**
     * 친구관계인지 아닌지 판별하는 함수.
     * 친구관계가 아니면 친구요청을 보내고 아니면 바로 채팅화면을 연다.
     * @param userCallNumber 상대방의 사용자번호
     */
    public final void checkFriendAndChat(String userCallNumber)
    {
        // A user without a FriendTable row first gets a friend request, handled by
        // FriendAcceptResponseHandler; an existing friend opens chat at once.
        if(LocalDatabase.getInstance().findRow("FriendTable", userCallNumber) == -25535)
        {
            UserApi.getInstance().sendFriendRequest(userCallNumber, new FriendAcceptResponseHandler(this, getContext(), userCallNumber));
        }
        else
        {
            startChat(userCallNumber);
        }
    }

    /**
     * 히스토리리스트에서 항목을 선택하였을때 그 항목에 대한 사용자정보를 보여주기 위한 함수
     * @param userCallNumber 상대방의 사용자번호
     */
    public final void showUserView(String userCallNumber)
    {
        selectedUserCallNumber = userCallNumber;
        // The empty-state view and the list swap visibility on every call, before the user lookup,
        // so they match historyItems even when the user is not found.
        if(historyItems.isEmpty())
        {
            rootView.findViewById(R.id.default_history_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.history_list_container).setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(R.id.default_history_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.history_list_container).setVisibility(View.VISIBLE);
        }

        ImageView profileImg = rootView.findViewById(R.id.history_user_img);
        ImageView flagOfUser = rootView.findViewById(R.id.history_flag_img);
        TextView userNameTxt = rootView.findViewById(R.id.history_user_name);
        TextView countryNameTxt = rootView.findViewById(R.id.history_user_flag_text);
        TextView matchingTimeTxt = rootView.findViewById(R.id.history_matching_time);
        int selectedPos = -1;
        ArrayList<HistoryItem> items = LocalDatabase.getInstance().getHistoryItems();

        // The loop does not stop at a match, so if the user appears several times the last stored
        // entry wins; with no match selectedPos stays -1 and no detail is changed.
        for(int i = 0 ; i < items.size(); i++)
        {
            if(items.get(i).getUserInfo().getUserCallNumber().equals(userCallNumber))
            {
                selectedPos = i;
            }
        }

        if(selectedPos != -1)
        {
            UserInfo user = items.get(selectedPos).getUserInfo();
            selectedUser = user;
            userNameTxt.setText(user.getUserName());
            // The country name is built from the country code through Locale and is always shown
            // in US English, whatever the device language.
            countryNameTxt.setText(new Locale("", user.getCountryCode()).getDisplayCountry(Locale.US));
            matchingTimeTxt.setText("");

            // 사용자의 나라기발적재
            CountryCode usersCountryCode = CountryCode.valueOf(user.getCountryCode().toUpperCase());
            Glide.with(getLifecycleActivity()).load(usersCountryCode.flagResId).centerCrop().into(flagOfUser);

            byte[] rawImage = LocalDatabase.getInstance().getProfileImage(userCallNumber);
            // Stored image bytes, when present, replace the default picture; otherwise a bundled
            // picture is chosen, and only gender code F gives the woman image.
            if(rawImage != null)
            {
                rootView.findViewById(R.id.default_profile_img_container).setVisibility(View.GONE);
                profileImg.setVisibility(View.VISIBLE);
                Glide.with(getLifecycleActivity()).load(rawImage).asBitmap().dontAnimate().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageTarget(this, profileImg));
                profileImg.setScaleX(1.0f);
                profileImg.setScaleY(1.0f);
            }
            else
            {
                ImageView defaultProfileImg = rootView.findViewById(R.id.default_profile_img); // 기정얼굴사진사입
                Glide.with(getLifecycleActivity())
                        .load(user.getGenderCode().equals("F") ? R.drawable.img_profile_woman_big
                        : R.drawable.img_profile_man_big)
                        .dontAnimate().into(new DrawableImageTarget(this, defaultProfileImg));

                profileImg.setVisibility(View.GONE);
                rootView.findViewById(R.id.default_profile_img_container).setVisibility(View.VISIBLE);
            }

            profileImg.invalidate();
        }
    }

    /**
     * 기능사용자가 요청한 사건에 대해 처리한다.
     * @param event EventType 값으로 지정된 사건형식을 말한다.
     * @param data 사건을 처리하기 위하여 수송되는 원천자료록세스관리객체
     */
    @Override
    public void onEvent(EventType event, HashMap<String, Object> data)
    {
        event.name();
        // Events that arrive while the fragment is not attached are dropped, since the cases below
        // touch views and need a context.
        if (!isAdded()) return;
        switch (event)
        {
            case HISTORY_INSERTED:
                // The insert is posted to the main-thread handler, so the adapter changes on the
                // UI thread even if the event comes from another thread.
                this.handler.post(new AddHistoryItemTask(this, data));
                break;

            case DELETE_ALL_HISTORY:
                // The new, empty adapter is attached, so the deleted entries leave the list.
                historyItems = new ArrayList<>();
                iconAdapter = new HistoryAdapter(getContext(), historyItems);
                iconAdapter.onItemClickListener = new ChatEventListener(this);
                // Old views are removed before the new adapter is set, and the screen switches to
                // the empty-state view.
                profileList.removeAllViews();
                profileList.setAdapter(iconAdapter);
                iconAdapter.notifyDataSetChanged();
                rootView.findViewById(R.id.default_history_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.history_list_container).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 히스토리화면의 뷰를 생성하는 함수
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the list is built and the database pruned only on the
        // first call; later calls return the same view.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_history, container, false);
            // FLAG_SECURE on the activity window blocks screenshots and screen recording of that
            // window while the flag stays set.
            getLifecycleActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            // The database is set up here if nothing else has done it yet, because every step
            // below reads from it.
            if(LocalDatabase.getInstance() == null)
            {
                LocalDatabase.initialize(getContext());
            }

            ArrayList<HistoryItem> history = null;

            try {
                history = LocalDatabase.getInstance().getHistoryItems();
                ArrayList<HistoryItem> deleteList = new ArrayList<>();
                // 목록의 끝에서부터 7일이 지난 히스토리항목들을 삭제한다
                for(int i = history.size() - 1 ; i >= 0 ; i--)
                {
                    HistoryItem p = history.get(i);
                    String record = p.getUserInfo().getUserCallNumber(); // 사용자번호
                    String matchingDate = p.getMatchingTime();
                    String matchingTime = matchingDate;
                    long diffDays = AppUtils.daysSince("yyyy-MM-dd HH:mm:ss", matchingTime);

                    // The scan stops at the first entry, counted from the end, that is 7 days old
                    // or less, so older entries in front of it stay. For example, ages 12, 9 and 3
                    // from the end delete the first two and stop at 3.
                    if(diffDays <= 7)
                    {
                        break;
                    }

                    record = p.getUserInfo().getUserCallNumber();
                    deleteList.add(p);
                    // Rows are deleted from the database at once; the matching in-memory entries
                    // are removed after the loop.
                    LocalDatabase.getInstance().deleteHistory(p.getUserInfo().getUserCallNumber(), p.getMatchingTime());
                }
                if (!deleteList.isEmpty()) {
                    for(int i = 0; i < deleteList.size(); i++)
                    {
                        HistoryItem p = deleteList.get(i);
                        history.remove(p);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // 새로운 히스토리리스트항목 준비
            SQLiteDatabase db = LocalDatabase.getInstance().getReadableDatabase();
            // The inner JOIN yields only history rows that also have a UserImgTable row. Each call
            // number maps to one blob, and a later row overwrites an earlier one for the same
            // number.
            String sqlQuery = "SELECT " + "HistoryTable" + "." + "userCallNumber" + " AS userCallNumber, " +
                    "UserImgTable" + "." + "profileImg" + " AS profileImg " +
                    " FROM " + "HistoryTable" + " JOIN " +
                    "UserImgTable" + " ON " +
                    "HistoryTable" + "." + "userCallNumber" + " = " +
                    "UserImgTable" + "." + "userCallNumber";
            Cursor cursor = db.rawQuery(sqlQuery, null);
            HashMap<String, byte[]> profileImageDatas = new HashMap<>();

            while (cursor.moveToNext()) {
                int userCallNumberIndex = cursor.getColumnIndex("userCallNumber");
                int profileImgIndex = cursor.getColumnIndex("profileImg");

                // getColumnIndex gives -1 for a missing column, and such rows are skipped.
                if (userCallNumberIndex != -1 && profileImgIndex != -1) {
                    String userCallNumber = cursor.getString(userCallNumberIndex);
                    byte[] profileImgBlob = cursor.getBlob(profileImgIndex);

                    profileImageDatas.put(userCallNumber, profileImgBlob);
                }
            }
            cursor.close();
            historyItems = new ArrayList<>();
            for(int i = 0 ; i < history.size(); i++)
            {
                HistoryItem historyItem = history.get(i);
                String userCallNumber = historyItem.getUserInfo().getUserCallNumber();
                String matchingTime = historyItem.getMatchingTime();

                // Users with no image row get a null image here; the entry's gender code is passed
                // along with it.
                historyItems.add(new HistoryIconItem(profileImageDatas.get(userCallNumber), userCallNumber, matchingTime, historyItem.getUserInfo().getGenderCode()));
            }

            profileList = rootView.findViewById(R.id.history_profile_list);
            profileList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

            iconAdapter = new HistoryAdapter(getContext(), historyItems);
            iconAdapter.onItemClickListener = new ChatEventListener(this);
            profileList.setAdapter(iconAdapter);
            rootView.findViewById(R.id.history_find_new_friend).setOnClickListener(new OpenCallTabClickListener(this));
            rootView.findViewById(R.id.default_profile_img).setOnClickListener(new OpenUserProfileClickListener(this));
            rootView.findViewById(R.id.history_user_img).setOnClickListener(new OpenProfileClickListener(this));
            // With at least one entry, the first icon is marked selected and its user is shown at
            // once; otherwise the empty-state view is shown.
            if(iconAdapter.getItemCount() != 0)
            {
                rootView.findViewById(R.id.default_history_container).setVisibility(View.GONE);
                iconAdapter.selectedPosition = 0;
                HistoryIconItem customIconItem = iconAdapter.getItem(0);
                String callNumberOfUser = customIconItem.getUserCallNumber();
                String matchingTime = customIconItem.getMatchingTime();
                showUserView(callNumberOfUser);
                iconAdapter.notifyDataSetChanged();
            }
            else
                rootView.findViewById(R.id.default_history_container).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.history_report_btn).setOnClickListener(buttonClickListener);
            rootView.findViewById(R.id.history_delete_btn).setOnClickListener(buttonClickListener);
            rootView.findViewById(R.id.history_chat_btn).setOnClickListener(buttonClickListener);
            rootView.findViewById(R.id.history_like_btn).setOnClickListener(buttonClickListener);
        }
        return rootView;


    }

    /**
     * 히스토리화면이 파괴될때 호출되는 함수
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued history-insert tasks and messages so none of them run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
