/*
 * Tests the history tab, the settings tab and the info screen of MainActivity against the servers
 * TestUsers.startServers starts. setUp signs in one user, creates two more accounts, writes their
 * profiles straight into LocalDatabase, and adds history rows at one, two and ten days back, so
 * the page should list two entries, newest first. Tests open the main screen through launch, which
 * keeps the controller that main and tearDown use. Each confirmed dialog is followed by an idle of
 * the main looper, so posted work has run before the assertions.
 */
package app.ui;

import static app.network.TestUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Activity.IntroduseActivity;
import com.drasato.gayvideochatfree.Activity.LicenseActivity;
import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.common.CashKey;
import app.common.EventType;
import app.core.AppConfig;
import app.network.ArgoHttpClient;
import app.network.TestUsers;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import standin.ApiServer;

/** The history page (13), the settings page (15) and the info screen, in the main screen against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private String me;
    private String sam;
    private String kim;
    /**
     * Set by launch; it stays null in a test that never opens the main screen.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The returned server is the one that lastReport later reads reports from.
        api = TestUsers.startServers();
        me = TestUsers.signIn("Me", "M", "1990", null);
        sam = signUp("Sam");
        kim = signUp("Kim");
        LocalDatabase db = LocalDatabase.getInstance();
        // The country codes stored here are what the page shows as names such as "United States"
        // and "France".
        db.saveUser(me, user(me, "Me", "KR", "M"));
        db.saveUser(sam, user(sam, "Sam", "US", "M"));
        db.saveUser(kim, user(kim, "Kim", "FR", "F"));
        // Sam yesterday, Kim two days ago, Kim again ten days ago (older than seven days: pruned).
        db.insertHistory(sam, daysAgo(1));
        // daysAgo adds one extra minute, so these rows lie 1 day 1 minute and 2 days 1 minute
        // back.
        db.insertHistory(kim, daysAgo(2));
        db.insertHistory(kim, daysAgo(10));
        AppUtils.savePreference(app.getString(R.string.pref_login_type), "TYPE_NORMAL");
    }

    @After
    public void tearDown() {
        // Skips destroy when no screen was opened or the activity is already destroyed, so
        // onDestroy is not driven twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    @Test
    public void historyListsTheLastWeekShowsATappedEntryAndAddsANewMatch() throws Exception {
        HistoryFragment history = openHistory();
        // The ten-day row is missing from the store's list as well as from the icon strip.
        assertEquals(2, LocalDatabase.getInstance().getHistoryItems().size());
        assertEquals(2, history.iconAdapter.getItemCount());
        // Position 0 is the newest row, Sam's, and the detail view shows it before any tap.
        assertEquals(sam, history.iconAdapter.getItem(0).getUserCallNumber());
        assertEquals("Sam", text(history, R.id.history_user_name));
        assertEquals("United States", text(history, R.id.history_user_flag_text));
        ImageView flag = history.rootView.findViewById(R.id.history_flag_img);
        // The flag image is set later, so the test polls for it before reading its width.
        assertTrue(await(() -> flag.getDrawable() != null));
        assertEquals(32, flag.getDrawable().getIntrinsicWidth());

        // This lookup finds a view holder only because openHistory measured and laid out the page.
        history.profileList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Kim", text(history, R.id.history_user_name));
        assertEquals("France", text(history, R.id.history_user_flag_text));
        assertEquals(View.VISIBLE, history.rootView.findViewById(R.id.default_profile_img_container).getVisibility());
        assertEquals(1, history.historyPosition);

        // A new match is stored, then announced to the page.
        String bo = signUp("Bo");
        // Bo's profile and a row from one minute ago are stored before the event is sent, so both
        // are in the store when the page handles the event.
        LocalDatabase.getInstance().saveUser(bo, user(bo, "Bo", "DE", "M"));
        LocalDatabase.getInstance().insertHistory(bo, daysAgo(0));
        HashMap<String, Object> match = new HashMap<>();
        match.put("userCallNumber", bo);
        // 13 is the history page's id; the looper idle below runs whatever handling the event
        // posted.
        main().sendEvent(13, EventType.HISTORY_INSERTED, match);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, history.iconAdapter.getItemCount());
        assertEquals(bo, history.iconAdapter.getItem(0).getUserCallNumber());
        assertEquals("Bo", text(history, R.id.history_user_name));
    }

    @Test
    public void oneEntryIsDeletedThenSettingsDeleteAll() {
        HistoryFragment history = openHistory();
        // With nothing tapped, the delete button acts on position 0, Sam's row, which leaves Kim.
        history.rootView.findViewById(R.id.history_delete_btn).performClick();
        confirmLatestDialog();
        assertEquals(1, history.iconAdapter.getItemCount());
        assertEquals(1, LocalDatabase.getInstance().getHistoryItems().size());
        assertEquals("Kim", text(history, R.id.history_user_name));
        assertFalse(history.isLoaded);

        // Index 4 of the main pager is the settings page, as index 2 is the history page.
        SettingsFragment settings = (SettingsFragment) main().pagerAdapter.getFragment(4);
        settings.rootView.findViewById(R.id.setting_menu_delete_call_history).performClick();
        // Deleting everything must reach the history page that is already open: its list empties
        // and the empty-state container replaces the list.
        confirmLatestDialog();
        assertTrue(LocalDatabase.getInstance().getHistoryItems().isEmpty());
        assertEquals(app.getString(R.string.LN_SETTING_DELETE_RESULT), ShadowToast.getTextOfLatestToast());
        assertEquals(0, history.profileList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.rootView.findViewById(R.id.default_history_container).getVisibility());
        assertEquals(View.GONE, history.rootView.findViewById(R.id.history_list_container).getVisibility());
    }

    @Test
    public void reportsFromHistoryReachTheServer() throws Exception {
        // An 8 by 8 bitmap encoded by AppUtils gives Sam a stored photo, so the first report below
        // has a non-zero imageSize.
        LocalDatabase.getInstance().saveImage(sam, AppUtils.encodeImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        HistoryFragment history = openHistory();

        // Improper photo: the stored photo goes with the report.
        report(history, 1);
        // The report goes out asynchronously, so the test polls for the result toast.
        assertTrue(await(() -> app.getString(R.string.LN_CALL_REPORT_RESULT).equals(ShadowToast.getTextOfLatestToast())));
        // reported is fetched only once, so the wait below sees sam only if the store adds to this
        // same map rather than replacing it.
        @SuppressWarnings("unchecked")
        HashMap<String, String> reported = (HashMap<String, String>) PreferenceStore.getInstance().get(CashKey.CASH_KEY_REPORT_USER_LIST);
        assertTrue(await(() -> reported.containsKey(sam)));
        Map<String, Object> last = TestUsers.lastReport(api);
        assertEquals(sam, last.get("userCallNumber"));
        assertEquals("IMPROPER_PHOTO", last.get("reportCode"));
        assertTrue((Integer) last.get("imageSize") > 0);

        // Verbal abuse: no image.
        ShadowToast.reset();
        // The toast was reset just above, so the first report's toast cannot satisfy this wait.
        report(history, 0);
        assertTrue(await(() -> app.getString(R.string.LN_CALL_REPORT_RESULT).equals(ShadowToast.getTextOfLatestToast())));
        last = TestUsers.lastReport(api);
        assertEquals("VERBAL_ABUSE", last.get("reportCode"));
        assertEquals(0, last.get("imageSize"));
    }

    @Test
    public void settingsLogOutReturnsToLogin() throws Exception {
        MainActivity activity = launch();
        // AutoLogin is set after launch, so the check below shows that the log-out itself clears
        // it.
        AppUtils.saveBoolean("AutoLogin", true);
        SettingsFragment settings = (SettingsFragment) activity.pagerAdapter.getFragment(4);
        settings.rootView.findViewById(R.id.setting_menu_logout).performClick();
        assertTrue(await(activity::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppUtils.getBoolean("AutoLogin", false));
        assertFalse(settings.progressDialog.isShowing());
    }

    @Test
    public void settingsLogOutWithNoDeviceTokenYetReturnsToLogin() throws Exception {
        MainActivity activity = launch();
        AppConfig.deviceToken = null; // as when the screen comes back after the app's process was restarted
        SettingsFragment settings = (SettingsFragment) activity.pagerAdapter.getFragment(4);
        // The same log-out must still reach LoginActivity and dismiss its progress dialog when no
        // device token is set.
        settings.rootView.findViewById(R.id.setting_menu_logout).performClick();
        assertTrue(await(activity::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(settings.progressDialog.isShowing());
    }

    @Test
    public void theInfoScreenShowsTheLicenceAndLeavingDeletesTheUser() throws Exception {
        MainActivity activity = launch();
        ((SettingsFragment) activity.pagerAdapter.getFragment(4)).rootView.findViewById(R.id.setting_menu_contact).performClick();
        // The contact row starts IntroduseActivity; its intent is captured and used to build that
        // screen.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduseActivity.class.getName(), open.getComponent().getClassName());
        IntroduseActivity info = Robolectric.buildActivity(IntroduseActivity.class, open).setup().get();
        assertEquals("1.9.5", ((TextView) info.findViewById(R.id.introduce_version)).getText().toString());

        info.findViewById(R.id.introduce_menu_lisence).performClick();
        Intent licence = shadowOf(info).getNextStartedActivity();
        // The licence row's intent starts LicenseActivity, whose WebView must have loaded
        // AppConfig.privacyPolicyUrl.
        LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class, licence).setup().get();
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf((WebView) page.findViewById(R.id.license_web)).getLastLoadedUrl());

        info.findViewById(R.id.introduce_menu_backout).performClick();
        // Confirming the leave dialog makes MainActivity, not the info screen, finish and start
        // LoginActivity.
        confirmLatestDialog();
        assertTrue(await(activity::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The account is then read back from the server to check that its status is LEAVE.
        String user = TestUsers.call(h -> ArgoHttpClient.get("user/" + me, null, h)).body;
        assertEquals("LEAVE", new JSONObject(user).getString("userStatus"));
    }

    // ---- helpers ----

    private MainActivity launch() {
        // Stores the controller for main and tearDown; main works only after this has run.
        controller = TestUsers.openMain(me);
        return controller.get();
    }

    private MainActivity main() {
        return controller.get();
    }

    /** The main screen on the history tab, laid out. */
    private HistoryFragment openHistory() {
        // The idle lets the pager create fragment 2 for the tapped tab before the test fetches it.
        MainActivity activity = launch();
        activity.findViewById(R.id.main_tab_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment history = (HistoryFragment) activity.pagerAdapter.getFragment(2);
        // An exact 480 by 800 measure and layout gives the list real children that can be found
        // and clicked.
        history.rootView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        history.rootView.layout(0, 0, 480, 800);
        return history;
    }

    private void report(HistoryFragment history, int reason) {
        // The reason index serves as both the position and the id of the click; 0 is verbal abuse
        // and 1 is improper photo.
        history.rootView.findViewById(R.id.history_report_btn).performClick();
        TestUsers.dialogList(ShadowDialog.getLatestDialog()).performItemClick(null, reason, reason);
    }

    /**
     * Presses the positive button of the newest dialog, then lets the main looper run whatever
     * that press posted.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(HistoryFragment history, int id) {
        return ((TextView) history.rootView.findViewById(id)).getText().toString();
    }

    /**
     * Formats a moment that many days back, plus one more minute. 24L makes the product a long, so
     * large day counts cannot overflow int. Example: daysAgo(2) is now less 172,800,000 and
     * another 60,000 milliseconds.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000 - 60000));
    }

    private static UserInfo user(String callNumber, String name, String country, String gender) {
        // TestUsers.user takes field names and values in pairs; every profile here starts at a
        // likeItCount of "0".
        return TestUsers.user(callNumber, name, "countryCode", country, "genderCode", gender, "likeItCount", "0");
    }

    /** A new account on the stand-in server; returns its call number. */
    private static String signUp(String name) throws Exception {
        return TestUsers.signUp(name, "M", "1990", null).getUserCallNumber();
    }
}
