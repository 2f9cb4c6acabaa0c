/*
 * Drives the first two pager pages of MainActivity under Robolectric, using three accounts made on
 * the test server and also stored locally. setUp signs up Me, Alex and Bea, makes Me the current
 * device user and saves all three users. Each test then seeds friend or chat rows in LocalDatabase
 * before launch builds the activity, so the pages load what was seeded. The friends test checks
 * how friends are grouped and how a status change through the option dialog regroups them. The
 * chat test checks the order, the row text, opening a chat and leaving one. tearDown destroys
 * whatever activity launch built.
 */
package app.ui;

import static app.network.TestUsers.await;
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

import app.core.AppConfig;
import app.network.TestUsers;
import app.network.UserApi;
import app.ui.dialog.list.FriendOptionDialog;
import app.util.LocalDatabase;

/** The friends page and the chat-list page of the real main screen, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private UserInfo alex;
    private UserInfo bea;
    /**
     * Set only by launch and read by tearDown; it stays null in a test that never launches, which
     * is why tearDown checks it first.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The servers must be running before signUp, because each signUp goes to the server and
        // returns the account it made, with birth year and country left null.
        TestUsers.startServers();
        UserInfo me = TestUsers.signUp("Me", "M", null, null);
        alex = TestUsers.signUp("Alex", "M", null, null);
        bea = TestUsers.signUp("Bea", "M", null, null);
        // Making Me's call number the device token makes Me the signed-in user; the friends test
        // then finds Me alone in group 0.
        AppConfig.deviceToken = me.getUserCallNumber();
        // All three users exist locally before any page is built, and the pages are built after
        // launch.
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
        // launch comes after both saveFriend calls so page 0, the friends page, reads them when it
        // loads. The groups the test expects are Me in group 0, the FAVORITES friend Alex in group
        // 1 and the NORMAL friend Bea in group 2.
        UserListFragment page = (UserListFragment) launch().pagerAdapter.getFragment(0);
        assertEquals(Arrays.asList("Me"), names(page.groupedUsers.get(0)));
        assertEquals(Arrays.asList("Alex"), names(page.groupedUsers.get(1)));
        assertEquals(Arrays.asList("Bea"), names(page.groupedUsers.get(2)));

        // Long press on Alex, then "show as friend": the server takes it, then the local friend.
        ExpandableListView list = page.listView;
        // The packed position for group 1, child 0 is Alex. getFlatListPosition turns it into the
        // flat index that the long-click listener expects, and the packed value is passed as the
        // item id.
        long alexId = ExpandableListView.getPackedPositionForChild(1, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getFlatListPosition(alexId), alexId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FriendOptionDialog);
        // The cast path is the content view, its first child, then that child's second child,
        // which is the options list; it must match the dialog's layout or the cast fails. Position
        // 0 is then clicked.
        ListView options = (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        options.performItemClick(null, 0, 0);

        // The change goes through the server asynchronously, so await polls until Alex has left
        // group 1. After that he sits with Bea in group 2, his local status code is NORMAL, and
        // the server's friend list carries the same code.
        assertTrue(await(() -> page.groupedUsers.get(1).isEmpty()));
        assertEquals(Arrays.asList("Alex", "Bea"), names(page.groupedUsers.get(2)));
        assertEquals("NORMAL", LocalDatabase.getInstance().getFriend(alex.getUserCallNumber()).getFriendStatusCode());
        // The raw reply body is JSON text, so substring checks on it are enough to find Alex's
        // call number and the NORMAL code.
        String serverFriends = TestUsers.call(UserApi.getInstance()::getFriendList).body;
        assertTrue(serverFriends.contains(alex.getUserCallNumber()));
        assertTrue(serverFriends.contains("\"friendStatusCode\":\"NORMAL\""));
    }

    @Test
    public void chatsShowNewestFirstAndLeavingOneDropsItsMessages() throws Exception {
        // Bea's message is a day newer than Alex's, so newest-first ordering puts Bea at index 0
        // of chatUsers and Alex at index 1.
        seedChat(alex, "hi from Alex", "2024-01-01 10:00:00.000");
        seedChat(bea, "hi from Bea", "2024-01-02 10:00:00.000");
        MainActivity activity = launch();
        ChatListFragment page = (ChatListFragment) activity.pagerAdapter.getFragment(1);
        assertEquals(Arrays.asList(bea.getUserCallNumber(), alex.getUserCallNumber()), page.chatUsers);
        // Asking the adapter for row 0 checks what the list would draw there: Bea's name and her
        // last message.
        ViewGroup row = (ViewGroup) page.listAdapter.getView(0, null, page.listView);
        assertEquals("Bea", ((TextView) row.findViewById(R.id.chat_list_name)).getText().toString());
        assertEquals("hi from Bea", ((TextView) row.findViewById(R.id.chat_list_message)).getText().toString());

        // Clicking row 0 must start a screen for result with request code 2020 and Bea's call
        // number in the userCallNumber extra.
        page.listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2020, opened.requestCode);
        assertEquals(bea.getUserCallNumber(), opened.intent.getStringExtra("userCallNumber"));

        // A long press on row 1, Alex, opens a confirmation whose positive button leaves the chat.
        // Idling the main looper runs the queued work before the checks. Alex must then be gone
        // from chatUsers, and findRow must report -25535 for both his ChatHistory and
        // LastChatHistory rows. Bea's ChatHistory row must still report 25535.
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
        // setup runs the activity to resumed, and the extra idle drains posted main-thread work so
        // the pages have loaded before a test reads them. The controller is kept for tearDown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void saveFriend(UserInfo user, String status) {
        FriendItem friend = new FriendItem();
        friend.setFriendUserCallNumber(user.getUserCallNumber());
        friend.setFriendStatusCode(status);
        // The status code decides the group, as the friends test shows; every saved friend here
        // gets relation status 4.
        friend.setRelationStatus(4);
        LocalDatabase.getInstance().saveFriend(friend);
    }

    private static void seedChat(UserInfo user, String text, String time) {
        // Each chat is written twice, as a message and as a history entry, with the given
        // timestamp. The leave test later expects both history rows for Alex to be gone.
        ChatContent content = new ChatContent(true, 14, text, time);
        LocalDatabase.getInstance().insertChatMessage(user.getUserCallNumber(), content);
        LocalDatabase.getInstance().insertChatHistory(user.getUserCallNumber(), content);
    }

    /**
     * Maps a group to its user names in list order, so a group can be compared with a plain list.
     */
    private static List<String> names(List<UserListItem> items) {
        List<String> names = new ArrayList<>();
        for (UserListItem item : items) {
            names.add(item.getUserName());
        }
        return names;
    }
}
