package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.Model.UserListItem;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import app.common.BaseResponseHandler;
import app.core.AppConfig;
import app.network.StandInServers;
import app.network.UserApi;
import app.ui.dialog.list.FriendOptionDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/** The friends page and the chat-list page of the real main screen, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private UserInfo alex;
    private UserInfo bea;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        StandInServers.startChat();
        AppConfig.sessionKey = null;
        String token = call(UserApi.getInstance()::requestAccessToken);
        AppConfig.sessionKey = token.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        UserInfo me = signUp("Me");
        alex = signUp("Alex");
        bea = signUp("Bea");
        AppConfig.deviceToken = me.getUserCallNumber();
        for (UserInfo user : Arrays.asList(me, alex, bea)) {
            LocalDatabase.getInstance().saveUser(user);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void friendsShowByStatusAndAStatusChangeRegroupsThem() throws Exception {
        saveFriend(alex, "FAVORITES");
        saveFriend(bea, "NORMAL");
        UserListFragment page = (UserListFragment) launch().pagerAdapter.getFragment(0);
        assertEquals(Arrays.asList("Me"), names(page.groupedUsers.get(0)));
        assertEquals(Arrays.asList("Alex"), names(page.groupedUsers.get(1)));
        assertEquals(Arrays.asList("Bea"), names(page.groupedUsers.get(2)));

        // Long press on Alex, then "show as friend": the server takes it, then the local friend.
        ExpandableListView list = page.listView;
        long alexId = ExpandableListView.getPackedPositionForChild(1, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getFlatListPosition(alexId), alexId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FriendOptionDialog);
        ListView options = (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        options.performItemClick(null, 0, 0);

        assertTrue(await(() -> page.groupedUsers.get(1).isEmpty()));
        assertEquals(Arrays.asList("Alex", "Bea"), names(page.groupedUsers.get(2)));
        assertEquals("NORMAL", LocalDatabase.getInstance().getFriend(alex.getUserCallNumber()).getFriendStatusCode());
        String serverFriends = call(UserApi.getInstance()::getFriendList);
        assertTrue(serverFriends.contains(alex.getUserCallNumber()));
        assertTrue(serverFriends.contains("\"friendStatusCode\":\"NORMAL\""));
    }

    @Test
    public void chatsShowNewestFirstAndLeavingOneDropsItsMessages() throws Exception {
        seedChat(alex, "hi from Alex", "2024-01-01 10:00:00.000");
        seedChat(bea, "hi from Bea", "2024-01-02 10:00:00.000");
        MainActivity activity = launch();
        DialogHelper page = (DialogHelper) activity.pagerAdapter.getFragment(1);
        assertEquals(Arrays.asList(bea.getUserCallNumber(), alex.getUserCallNumber()), page.chatUsers);
        ViewGroup row = (ViewGroup) page.listAdapter.getView(0, null, page.listView);
        assertEquals("Bea", ((TextView) row.findViewById(R.id.chat_list_name)).getText().toString());
        assertEquals("hi from Bea", ((TextView) row.findViewById(R.id.chat_list_message)).getText().toString());

        page.listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2020, opened.requestCode);
        assertEquals(bea.getUserCallNumber(), opened.intent.getStringExtra("userCallNumber"));

        page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 1, 1);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(bea.getUserCallNumber()), page.chatUsers);
        assertEquals(-25535, LocalDatabase.getInstance().findRow("ChatHistory", alex.getUserCallNumber()));
        assertEquals(-25535, LocalDatabase.getInstance().findRow("LastChatHistory", alex.getUserCallNumber()));
        assertEquals(25535, LocalDatabase.getInstance().findRow("ChatHistory", bea.getUserCallNumber()));
    }

    // ---- helpers ----

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void saveFriend(UserInfo user, String status) {
        FriendItem friend = new FriendItem();
        friend.setFriendUserCallNumber(user.getUserCallNumber());
        friend.setFriendStatusCode(status);
        friend.setRelationStatus(4);
        LocalDatabase.getInstance().saveFriend(friend);
    }

    private static void seedChat(UserInfo user, String text, String time) {
        ChatContent content = new ChatContent(true, 14, text, time);
        LocalDatabase.getInstance().insertChatMessage(user.getUserCallNumber(), content);
        LocalDatabase.getInstance().insertChatHistory(user.getUserCallNumber(), content);
    }

    private static List<String> names(List<UserListItem> items) {
        List<String> names = new ArrayList<>();
        for (UserListItem item : items) {
            names.add(item.getUserName());
        }
        return names;
    }

    private UserInfo signUp(String name) throws Exception {
        RequestParams params = new RequestParams();
        params.put("email", "user" + System.nanoTime() + "@mail.example");
        params.put("password", "pass1234");
        params.put("userName", name);
        params.put("genderCode", "M");
        params.put("languageCode", "en");
        return AppUtils.fromJson(call(h -> UserApi.getInstance().signUpWithEmail(params, h)), UserInfo.class);
    }

    /** Makes one API call and returns its reply body (or "failed"). */
    private String call(Consumer<BaseResponseHandler> request) throws Exception {
        final String[] body = new String[1];
        request.accept(new BaseResponseHandler(app) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                body[0] = "failed " + statusCode;
            }
        });
        assertTrue(await(() -> body[0] != null));
        return body[0];
    }

    private static boolean await(Callable<Boolean> done) throws Exception {
        return StandInServers.awaitOnMainLooper(done, 10000);
    }
}
