/*
 * Exercises LocalDatabase on Robolectric's SQLite: row lookups, upserts of users and images,
 * friend relation status and the per-table sync date. open initializes the singleton with the test
 * application before each test. user builds a UserInfo from JSON through Gson, so only the call
 * number and the name are set.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private LocalDatabase db;

    @Before
    public void open() {
        // initialize must come before getInstance, so each test gets the instance bound to the
        // application.
        LocalDatabase.initialize(RuntimeEnvironment.getApplication());
        db = LocalDatabase.getInstance();
    }

    private static UserInfo user(String callNumber, String name) {
        // The values are pasted into the JSON unescaped, so they must not contain quotes.
        return new Gson().fromJson("{\"userCallNumber\":\"" + callNumber + "\",\"userName\":\"" + name + "\"}",
                UserInfo.class);
    }

    @Test
    public void rowChecksAnswerTheSentinelsAndUpsertInsertsThenUpdates() {
        // findRow gives -25535 before the row exists and 25535 after. A second saveUser with the
        // same call number updates the name instead of adding a row.
        assertEquals(-25535, db.findRow("UserTable", "100"));
        db.saveUser(user("100", "Ann"));
        assertEquals(25535, db.findRow("UserTable", "100"));
        db.saveUser(user("100", "Bea"));
        assertEquals("Bea", db.getUserInfo("100").getUserName());

        // saveImage upserts the same way: the second call's bytes replace the first, so the stored
        // first byte is 2.
        db.saveImage("100", new byte[] {1});
        db.saveImage("100", new byte[] {2});
        assertEquals(2, db.getProfileImage("100")[0]);
        assertEquals(-25535, db.findRow("UserImgTable", "200"));
    }

    @Test
    public void friendStatusIsTheRelationCodeOrMissing() {
        // With no friend row, getFriendStatus gives the same -25535. Otherwise it gives the stored
        // relation status, which updateFriendStatus overwrites, here from 3 to 4.
        assertEquals(-25535, db.getFriendStatus("300"));
        FriendItem friend = new FriendItem();
        friend.setFriendUserCallNumber("300");
        friend.setRelationStatus(3);
        db.insertFriend(friend);
        assertEquals(3, db.getFriendStatus("300"));
        db.updateFriendStatus("300", 4);
        assertEquals(4, db.getFriendStatus("300"));
    }

    @Test
    public void markUpdatedStoresTheServerDateOfTheTable() {
        // markUpdated("FRIEND") stores the current friendSyncDate. Two calls must leave one row
        // holding the later date, so the table keeps one row per table name.
        LocalDatabase.friendSyncDate = "2024-01-02 03:04:05";
        db.markUpdated("FRIEND");
        LocalDatabase.friendSyncDate = "2024-02-02 00:00:00";
        db.markUpdated("FRIEND");
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM SyncDate;", null);
        c.moveToNext();
        assertEquals("FRIEND", c.getString(c.getColumnIndex("tableName")));
        assertEquals("2024-02-02 00:00:00", c.getString(c.getColumnIndex("updateDate")));
        assertEquals(1, c.getCount());
        c.close();
    }
}
