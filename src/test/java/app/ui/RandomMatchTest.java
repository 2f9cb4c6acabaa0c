/*
 * Tests the random-match tab of MainActivity: the camera preview and its filters, incoming likes,
 * emoticons, paid filters, a match with photo and report, and in-call actions sent to the partner.
 * setUp prepares a device with OpenGL and two cameras, grants camera and audio, and creates the
 * signed-in user and a partner account. It also seeds the region list, token costs, an empty
 * report list and in-memory filters. The test drives the partner through HTTP calls, a chat
 * connection and a TestUsers.Peer. Every test opens the page through openMatchPage, and tearDown
 * clears both users' match entries.
 */
package app.ui;

import static app.network.TestUsers.awaitWithClock;
import static app.network.TestUsers.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import app.common.AppConstants;
import app.common.CashKey;
import app.core.AppConfig;
import app.network.ArgoHttpClient;
import app.network.TestUsers;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import standin.ApiServer;

/**
 * The random-match page inside the main screen against the stand-in servers. The partner is played
 * by the test: its own server calls (match queue, photo), chat login and peer connection.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private String me;
    private String partner;
    private ActivityController<MainActivity> controller;
    /**
     * Set only by the test that plays the partner's peer connection; tearDown closes it when
     * present.
     */
    private TestUsers.Peer peer;

    @Before
    public void setUp() throws Exception {
        api = TestUsers.startServers();
        PreviewHost.prepare();
        // Both permissions are granted up front, so the preview can open the camera and record
        // audio without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        me = TestUsers.signIn("Me", "M", "1990", "KR");
        partner = TestUsers.signUp("Sam", "F", "1995", "JP").getUserCallNumber();
        LocalDatabase.getInstance().saveUser(me, TestUsers.user(me, "Me", "countryCode", "KR", "genderCode", "M"));
        TestUsers.saveServerInfo(false);
        // The region list the filter dialog offers: AA for all regions, and ASIA.
        AppUtils.savePreference("FilterInfo", "[{\"regionId\":\"AA\",\"regionName\":\"All regions\"},"
                + "{\"regionId\":\"ASIA\",\"regionName\":\"Asia\"}]");
        // Token cost per filter code. The gender filter uses P001 and the age filter P002, both
        // 100; P003 costs 300 and no test here uses it.
        HashMap<String, Integer> costs = new HashMap<>();
        costs.put("P001", 100);
        costs.put("P002", 100);
        costs.put("P003", 300);
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_TOKEN_COST, costs);
        // An empty map, so no user counts as already reported when a test starts.
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_REPORT_USER_LIST, new HashMap<String, String>());
        // The filters a former session kept in memory.
        PreferenceStore.getInstance().put("filterGender", "A");
        // These are the same values partnerAsksForMatch sends, AA being the all-regions entry.
        PreferenceStore.getInstance().put("filterAge", "00");
        PreferenceStore.getInstance().put("filterRegion", "AA");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The activity leaves the resumed state through pause and stop before it is destroyed,
            // in the usual lifecycle order.
            controller.pause().stop().destroy();
        }
        if (peer != null) {
            peer.close();
        }
        for (String user : new String[] {me, partner}) {
            // Both users' match entries are deleted after every test, so a user left waiting in
            // the queue cannot be matched in the next test.
            ok(h -> ArgoHttpClient.deleteRequest("user/" + user + "/match", null, h));
        }
    }

    @Test
    public void thePreviewOpensWithTheSavedFilter() throws Exception {
        AppUtils.savePreference("lastFilterType", "SEPIA");
        // A region kept in memory that the saved preference lacks; a screen whose physical dpi is not its density's.
        PreferenceStore.getInstance().put("filterRegion", "ASIA");
        // xdpi becomes three times densityDpi, so a size based on xdpi would differ from one based
        // on density, and the title padding below must follow density. At density 1.0 that padding
        // is 16 px, while xdpi would read 480.
        app.getResources().getDisplayMetrics().xdpi = 3 * app.getResources().getDisplayMetrics().densityDpi;
        PreviewFragment preview = openMatchPage().preview();
        assertEquals("ASIA", preview.regionFilter);
        // The dialog's title is child 0 of the list view's parent; choose takes child 2 of the
        // same parent as the confirm button.
        View title = ((ViewGroup) preview.genderDialog.listView.getParent()).getChildAt(0);
        assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density), title.getPaddingLeft());
        assertEquals(AppConstants.FilterType.SEPIA, preview.filterType);
        assertTrue(preview.currentFilter instanceof GPUImageSepiaToneFilter);
        // Camera 1 is the front camera PreviewHost registered, so the preview starts on the front
        // camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotNull(preview.cameraHolder.camera);
        assertEquals("Me", text(preview, R.id.preview_profile_name));
        assertEquals("15000", text(preview, R.id.appbar_token_count));
    }

    @Test
    public void aLikeFromAnotherUserShowsOnThePreview() throws Exception {
        PreviewFragment preview = openMatchPage().preview();
        // The partner's like is first recorded on the server. The chat notice of kind "like" then
        // tells the app, which shows the new count.
        ok(h -> ArgoHttpClient.request("user/" + partner + "/likeit/" + me, null, h));
        XMPPTCPConnection partnerChat = TestUsers.chatClient(partner, new LinkedBlockingQueue<>());
        TestUsers.sendChat(partnerChat, me, "", "kind", "like");
        assertTrue(awaitWithClock(() -> "1".equals(text(preview, R.id.preview_like_count))));
        partnerChat.disconnect();
    }

    @Test
    public void anEmoticonPickedInThePreviewIsFetchedThenPlayed() throws Exception {
        api.putItem("EMOTICON", "wave", "RIFF-wave".getBytes());
        PreviewFragment preview = openMatchPage().preview();
        // The item list is fetched in the background, so the test waits until LocalDatabase holds
        // the EMOTICON entry before opening the picker.
        assertTrue(awaitWithClock(() -> !LocalDatabase.getInstance().getFilterItems("EMOTICON").isEmpty()));
        preview.rootView.findViewById(R.id.btn_wizard).performClick();
        preview.rootView.findViewById(R.id.emotion_tab).performClick();
        // The idle lets the emoticon list bind its rows, so position 0 has a view holder to click.
        shadowOf(Looper.getMainLooper()).idle();
        preview.filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(awaitWithClock(() -> preview.callContentView.getVisibility() == View.VISIBLE));
        // The bytes served for the item end up unchanged in itemKey/CONTENT/wave.webp.
        File sticker = new File(AppConstants.itemKey + "/CONTENT/wave.webp");
        assertEquals("RIFF-wave", new String(Files.readAllBytes(sticker.toPath())));
    }

    @Test
    public void aPaidFilterIsRefusedWithTooFewTokensAndAppliedWithEnough() throws Exception {
        HostFragment host = openMatchPage();
        PreviewFragment preview = host.preview();
        // Gender "M" costs P001: the preview asks first, then the server takes the tokens per match.
        choose(preview.genderDialog, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button belongs to the cost prompt; after the idle the host holds "M".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M", host.filterGender);

        // Page 1 starts matching. With too few tokens for P001, the host shows LN_CASH_NEED,
        // returns to page 0 and stays inactive.
        host.pager.setCurrentItem(1);
        assertTrue(awaitWithClock(() -> app.getString(R.string.LN_CASH_NEED).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, host.pager.getCurrentItem());
        assertFalse(host.isActive);

        api.setTokenBalance(me, 150);
        host.pager.setCurrentItem(1);
        // With 150 tokens the match goes ahead and P001 is charged: 150 minus 100 leaves the 50
        // shown in the app bar.
        assertTrue(awaitWithClock(() -> "50".equals(text(preview, R.id.appbar_token_count))));
        assertTrue(host.isActive);

        // Back on the preview, 50 tokens no longer pay for the age filter (P002).
        host.pager.setCurrentItem(0);
        // The refusal changes nothing: a cash-need dialog opens, and both the preview and the host
        // keep age "00".
        choose(preview.ageDialog, 2);
        Dialog cash = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.LN_CASH_NEED), ((TextView) cash.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("00", preview.ageFilter);
        assertEquals("00", host.filterAge);
    }

    @Test
    public void aMatchShowsThePartnersPhotoAndAReportReachesTheServer() throws Exception {
        byte[] photo = pngBytes();
        RequestParams upload = new RequestParams();
        // The photo goes as a multipart file part named profileImage, so the match page can later
        // be checked for these exact bytes.
        upload.put("profileImage", new ByteArrayInputStream(photo), "me.png", "image/png");
        ok(h -> ArgoHttpClient.request("user/" + partner + "/profile", upload, h));
        // The partner joins the queue first and waits; the app asks on swiping to page 1 and is
        // paired with the partner.
        assertEquals("WAITING", partnerAsksForMatch().getString("result"));

        HostFragment host = openMatchPage();
        host.pager.setCurrentItem(1);
        assertTrue(awaitWithClock(() -> host.photoPage().photo != null));
        assertArrayEquals(photo, host.photoPage().photo);
        assertEquals(partner, host.currentCallNumber);
        assertNotNull(LocalDatabase.getInstance().getHistoryItem(partner));

        host.callFragment.rootView.findViewById(R.id.report_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestUsers.dialogList(host.reportDialog).performItemClick(null, 0, 0);
        assertTrue(awaitWithClock(() -> app.getString(R.string.LN_CALL_REPORT_RESULT).equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> last = TestUsers.lastReport(api);
        assertEquals(partner, last.get("userCallNumber"));
        assertEquals("VERBAL_ABUSE", last.get("reportCode"));

        // Any other reason handed to ReportReasonListener goes out too, with its image data.
        new ReportReasonListener(host, photo).onReportSelected(partner, "IMPROPER_PHOTO");
        // imageSize must equal photo.length, the byte array given to the constructor.
        assertTrue(awaitWithClock(() -> "IMPROPER_PHOTO".equals(TestUsers.lastReport(api).get("reportCode"))));
        assertEquals(photo.length, TestUsers.lastReport(api).get("imageSize"));
    }

    @Test
    public void aLikeAFriendRequestAndAPrivateChatFromTheCallReachTheServerAndThePartner() throws Exception {
        // The partner's peer is created before any match, so it is ready to answer and to collect
        // the notices the call sends.
        peer = new TestUsers.Peer(partner, TestUsers.signalBase(), false);
        assertEquals("WAITING", partnerAsksForMatch().getString("result"));
        HostFragment host = openMatchPage();
        host.pager.setCurrentItem(1);
        MainFragment call = host.callFragment;
        // The app joins the match's room first and offers; the partner answers.
        assertTrue(awaitWithClock(() -> call.peerEvents != null));
        // Asking again after the app has joined returns the match itself. The partner's view names
        // me and gives the roomId that peer.answer uses.
        JSONObject match = partnerAsksForMatch();
        assertEquals(me, match.getJSONObject("partner").getString("userCallNumber"));
        peer.answer(match.getString("roomId"));
        assertTrue(awaitWithClock(() -> call.connected));

        call.rootView.findViewById(R.id.btn_like).performClick();
        assertTrue(awaitWithClock(() -> app.getString(R.string.LN_CALL_SEND_LIKEIT).equals(ShadowToast.getTextOfLatestToast())));
        // The like reaches the server, whose partner record now counts one like, and a chat notice
        // of kind "like" reaches the partner.
        assertEquals("1", new JSONObject(ok(h -> UserApi.getInstance().getUser(partner, h))).getString("likeItCount"));
        assertEquals("like", JivePropertiesManager.getProperty(next(peer), "kind"));

        call.rootView.findViewById(R.id.btn_add_friend).performClick();
        // A friend request is kind "friend" with type "0". It is stored locally and shows on the
        // server in the partner's list with status RECV.
        Message request = next(peer);
        assertEquals("friend", JivePropertiesManager.getProperty(request, "kind"));
        assertEquals("0", JivePropertiesManager.getProperty(request, "type"));
        assertTrue(awaitWithClock(() -> LocalDatabase.getInstance().getFriend(partner) != null));
        JSONArray theirFriends = new JSONArray(ok(h -> ArgoHttpClient.get("user/" + partner + "/friend", null, h)));
        assertEquals(me, theirFriends.getJSONObject(0).getString("friendUserCallNumber"));
        assertEquals("RECV", theirFriends.getJSONObject(0).getString("friendRequestStatusCode"));

        // A private-chat request; the partner's acceptance is shown and hides report and private chat.
        call.rootView.findViewById(R.id.btn_private_chat).performClick();
        // The request also goes out as type "0". The partner replies over its chat connection with
        // type "4" and body "accepted", and that body becomes the dialog's message.
        Message ask = next(peer);
        assertEquals("private", JivePropertiesManager.getProperty(ask, "kind"));
        assertEquals("0", JivePropertiesManager.getProperty(ask, "type"));
        TestUsers.sendChat(peer.chat, me, "accepted", "kind", "private", "type", "4");
        assertTrue(awaitWithClock(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "accepted".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, call.rootView.findViewById(R.id.btn_private_chat).getVisibility());
        assertEquals(android.view.View.GONE, call.rootView.findViewById(R.id.report_btn).getVisibility());
    }

    // ---- helpers ----

    /** The main screen as me, on the random-match tab, once its chat login is done. */
    private HostFragment openMatchPage() throws Exception {
        // setup takes the activity through create, start and resume; the chat login for me must
        // finish before the tab is used.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(awaitWithClock(() -> TestUsers.chatLoggedIn(me)));
        activity.findViewById(R.id.main_tab_callpager).performClick();
        // Index 3 of the main pager is the host of the random-match page.
        HostFragment host = (HostFragment) activity.pagerAdapter.getFragment(3);
        // The host builds its pager and the preview creates gpuImage later, so the test polls for
        // both.
        assertTrue(awaitWithClock(() -> host.pagerAdapter != null && host.preview().gpuImage != null));
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Checks row index of a filter dialog and confirms it. */
    private static void choose(app.ui.dialog.list.RadioListDialog dialog, int index) {
        // The dialog is shown first, so its list view is attached; the index is both the position
        // and the id of the click.
        dialog.show();
        dialog.listView.performItemClick(null, index, index);
        Button confirm = (Button) ((ViewGroup) dialog.listView.getParent()).getChildAt(2);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The partner's next chat notice, while the app's main looper runs. */
    private static Message next(TestUsers.Peer partner) throws Exception {
        // The wait ends only when the inbox holds a message, so poll returns that message rather
        // than null.
        assertTrue(awaitWithClock(() -> !partner.inbox.isEmpty()));
        return partner.inbox.poll();
    }

    private JSONObject partnerAsksForMatch() throws Exception {
        RequestParams filters = new RequestParams();
        filters.put("filterGender", "A");
        filters.put("filterAge", "00");
        filters.put("filterRegion", "AA");
        // ok returns the response body, parsed here as the match result, whose result field reads
        // WAITING when no one else is queued.
        return new JSONObject(ok(h -> ArgoHttpClient.request("user/" + partner + "/match", filters, h)));
    }

    private static String text(PreviewFragment preview, int id) {
        return ((TextView) preview.rootView.findViewById(id)).getText().toString();
    }

    private static byte[] pngBytes() throws Exception {
        // A 4 by 4 RGB image encoded by the JVM's ImageIO; the bytes only need to be a valid PNG
        // that can be compared after the round trip.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
