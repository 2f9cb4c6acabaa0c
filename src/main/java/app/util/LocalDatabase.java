/*
 * Keeps the app's local copy of users, profile images, friends, blocks, match history, chats,
 * downloaded items and sync dates in one SQLite file, reached through the single shared instance
 * from getInstance. Each group of methods reads or writes its own table, with helpers turning
 * model objects into ContentValues and cursor rows back into models. Friend and history reads also
 * pull the matching UserTable row. Plain insert methods fail on an existing key and update methods
 * do nothing on a missing one, so callers choose between them with findRow or use the save
 * methods, which replace. Multi-table and multi-row changes run in one transaction.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FilterItemElement;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.HistoryItem;
import com.drasato.gayvideochatfree.Model.LikeItModel;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AppConfig;

/**
 * The app's SQLite store (AppConfig.userListDbName). Every table is keyed by "userCallNumber"
 * except FilterItemTable (type, itemId) and SyncDate (tableName). Row checks answer 25535 when the
 * row exists and -25535 when it is missing; the friend relation getter answers -25535 for no
 * friend row, else 0-5 (AppConfig.RequestState order).
 */
public class LocalDatabase extends SQLiteOpenHelper {

    /**
     * The sentinels lie outside the 0-5 relation range, so getFriendStatus can return either a
     * relation or ROW_MISSING in one int.
     */
    private static final int ROW_EXISTS = 25535;
    private static final int ROW_MISSING = -25535;

    /** UserTable columns, named as the UserInfo fields. */
    private static final String[] USER_COLUMNS = {"userCallNumber", "userName", "languageCode", "countryCode",
            "genderCode", "userStatus", "likeItCount", "birthYear", "timezone", "accountPauseStopDateGMT", "modDateGMT"};

    /** Tables holding data of the signed-in user; clearUserData empties them. */
    private static final String[] USER_TABLES = {"UserTable", "UserImgTable", "FriendTable", "BeCutoutTable",
            "HistoryTable", "ChatHistory", "DirectCallHistory", "LastChatHistory", "LikeItTable", "SyncDate"};

    // The server's last-change dates per table, from the login sync reply.
    public static String friendSyncDate;
    /**
     * Like the other sync dates, these are static, held only in memory and null until set.
     * markUpdated copies whichever value is current into SyncDate.
     */
    public static String blockSyncDate;
    public static String serverSyncDate;
    public static String countryFilterSyncDate;
    public static String tokenInfoSyncDate;
    public static String friendInfoSyncDate;
    public static String overlaySyncDate;
    public static String stickerSyncDate;
    public static String timeStickerSyncDate;
    public static String emoticonSyncDate;
    public static String friendLikeSyncDate;

    /**
     * Replaced by initialize, which closes the previous helper first. It is only reached through
     * the synchronized static methods.
     */
    private static LocalDatabase instance;

    private final Gson gson = new Gson();

    private final Context context;

    private LocalDatabase(Context context) {
        // Version 1 is passed, so onCreate runs only when the file does not exist yet, and
        // onUpgrade is never reached with a higher number.
        super(context, AppConfig.userListDbName, null, 1);
        this.context = context;
    }

    /** The shared database, opened on the application context at first use (again for a new application). */
    public static synchronized LocalDatabase getInstance() {
        // instance.context holds the application context, so it is compared by identity with the
        // current application. A different application object opens a new helper.
        if (instance == null || instance.context != AppUtils.getContext()) {
            initialize(AppUtils.getContext());
        }
        return instance;
    }

    /** (Re)opens the shared database on context's application. */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            // The old helper is closed before it is replaced, so its database connection is not
            // left open.
            instance.close();
        }
        // The application context is kept, so the helper does not hold on to an activity.
        instance = new LocalDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables with a primary key hold at most one row per key. HistoryTable, ChatHistory,
        // DirectCallHistory and LikeItTable have none, so every insert there adds a row.
        db.execSQL("CREATE TABLE UserTable (userCallNumber TEXT PRIMARY KEY, userName TEXT, languageCode TEXT, "
                + "countryCode TEXT, genderCode TEXT, userStatus TEXT, likeItCount TEXT, birthYear TEXT, timezone TEXT, "
                + "accountPauseStopDateGMT TEXT, modDateGMT TEXT)");
        db.execSQL("CREATE TABLE UserImgTable (userCallNumber TEXT PRIMARY KEY, profileImg BLOB)");
        db.execSQL("CREATE TABLE FriendTable (userCallNumber TEXT PRIMARY KEY, friendStatusCode TEXT, "
                + "relationStatus INTEGER, modDateGMT TEXT, alarm TEXT)");
        db.execSQL("CREATE TABLE BeCutoutTable (userCallNumber TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE HistoryTable (userCallNumber TEXT, matchingTime TEXT)");
        db.execSQL("CREATE TABLE ChatHistory (userCallNumber TEXT, type INTEGER, message TEXT, time TEXT, "
                + "isRecved INTEGER)");
        db.execSQL("CREATE TABLE DirectCallHistory (userCallNumber TEXT, roomId TEXT, type INTEGER, time TEXT, "
                + "duringTime TEXT, isRecved INTEGER)");
        db.execSQL("CREATE TABLE LastChatHistory (userCallNumber TEXT PRIMARY KEY, type INTEGER, message TEXT, "
                + "time TEXT, isRecved INTEGER)");
        // item holds the element's JSON, so every FilterItemElement field is kept.
        db.execSQL("CREATE TABLE FilterItemTable (type TEXT, itemId TEXT, item TEXT, PRIMARY KEY (type, itemId))");
        db.execSQL("CREATE TABLE SyncDate (tableName TEXT PRIMARY KEY, updateDate TEXT)");
        db.execSQL("CREATE TABLE LikeItTable (sender TEXT, receiver TEXT, likeItCount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---- row checks ----

    /** 25535 when table has a row for callNumber, else -25535. */
    public int findRow(String table, String callNumber) {
        // The table name is concatenated because SQL cannot bind identifiers. It must name a table
        // with a userCallNumber column, or the query throws SQLiteException.
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE userCallNumber = ?",
                new String[] {callNumber});
        try {
            // Checks only whether a first row exists; the cursor is closed in finally even if
            // reading throws.
            return c.moveToNext() ? ROW_EXISTS : ROW_MISSING;
        } finally {
            c.close();
        }
    }

    // ---- users ----

    private static ContentValues userValues(String callNumber, UserInfo info) {
        // The key is passed separately from info, so saveUser(callNumber, info) can store a user
        // under a call number other than info's own.
        ContentValues values = new ContentValues();
        values.put("userCallNumber", callNumber);
        values.put("userName", info.getUserName());
        values.put("languageCode", info.getLanguageCode());
        values.put("countryCode", info.getCountryCode());
        values.put("genderCode", info.getGenderCode());
        values.put("userStatus", info.getUserStatus());
        values.put("likeItCount", info.getLikeItCount());
        values.put("birthYear", info.getBirthYear());
        values.put("timezone", info.getTimezone());
        values.put("accountPauseStopDateGMT", info.getAccountPauseStopDateGMT());
        values.put("modDateGMT", info.getModDateGMT());
        return values;
    }

    /** Reads the USER_COLUMNS of the cursor's row back into a UserInfo. */
    private UserInfo readUser(Cursor c) {
        // Builds a JSON object from the row's text columns and lets Gson fill UserInfo, so each
        // column must match a UserInfo field name. The cursor must contain every USER_COLUMNS
        // name, or getColumnIndexOrThrow throws IllegalArgumentException. A NULL column becomes
        // JSON null.
        JsonObject json = new JsonObject();
        for (String column : USER_COLUMNS) {
            json.addProperty(column, c.getString(c.getColumnIndexOrThrow(column)));
        }
        return gson.fromJson(json, UserInfo.class);
    }

    public void insertUser(UserInfo info) {
        // A plain insert: when a row for the call number already exists, SQLiteDatabase.insert
        // returns -1 and that row is left unchanged.
        getWritableDatabase().insert("UserTable", null, userValues(info.getUserCallNumber(), info));
    }

    public void updateUser(String callNumber, UserInfo info) {
        // Changes nothing when no row has callNumber.
        getWritableDatabase().update("UserTable", userValues(callNumber, info), "userCallNumber = ?",
                new String[] {callNumber});
    }

    /** Inserts or replaces the user's row. */
    public void saveUser(UserInfo info) {
        saveUser(info.getUserCallNumber(), info);
    }

    /** Inserts or replaces the row of callNumber with info. */
    public void saveUser(String callNumber, UserInfo info) {
        // CONFLICT_REPLACE deletes the clashing row and inserts the new one, so every column comes
        // from info.
        getWritableDatabase().insertWithOnConflict("UserTable", null, userValues(callNumber, info),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves every user of the map under its key. */
    public void saveFriendInfos(HashMap<String, UserInfo> userInfos) {
        SQLiteDatabase db = getWritableDatabase();
        // saveUser reaches the same open database through getWritableDatabase, so all its writes
        // join this transaction. An exception ends the transaction without
        // setTransactionSuccessful, and everything is rolled back.
        db.beginTransaction();
        try {
            for (Map.Entry<String, UserInfo> entry : userInfos.entrySet()) {
                saveUser(entry.getKey(), entry.getValue());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored user, or null. */
    public UserInfo getUserInfo(String callNumber) {
        Cursor c = getReadableDatabase().query("UserTable", USER_COLUMNS, "userCallNumber = ?",
                new String[] {callNumber}, null, null, null);
        try {
            // Only the first matching row is read; the primary key allows no more.
            return c.moveToNext() ? readUser(c) : null;
        } finally {
            c.close();
        }
    }

    /** Empties every table of the signed-in user (items stay). */
    public void clearUserData() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // FilterItemTable is not in USER_TABLES, so downloaded items survive. SyncDate is in
            // it, so all recorded sync dates are cleared along with the user's data.
            for (String table : USER_TABLES) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- profile images (UserImgTable) ----

    private static ContentValues imageValues(String callNumber, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("userCallNumber", callNumber);
        values.put("profileImg", image);
        return values;
    }

    /** Inserts or replaces the user's image. */
    public void saveImage(String callNumber, byte[] image) {
        getWritableDatabase().insertWithOnConflict("UserImgTable", null, imageValues(callNumber, image),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertUserImage(String callNumber, byte[] image) {
        // Returns -1 without writing when the user already has an image. updateUserImage, in turn,
        // does nothing when the user has none.
        getWritableDatabase().insert("UserImgTable", null, imageValues(callNumber, image));
    }

    public void updateUserImage(String callNumber, byte[] image) {
        getWritableDatabase().update("UserImgTable", imageValues(callNumber, image), "userCallNumber = ?",
                new String[] {callNumber});
    }

    /** The stored image, or null. */
    public byte[] getProfileImage(String callNumber) {
        Cursor c = getReadableDatabase().rawQuery("SELECT profileImg FROM UserImgTable WHERE userCallNumber = ?",
                new String[] {callNumber});
        try {
            // A row whose profileImg is NULL also returns null, the same as no row.
            return c.moveToNext() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    // ---- friends (FriendTable; the user itself lives in UserTable) ----

    private static ContentValues friendValues(FriendItem item) {
        ContentValues values = new ContentValues();
        // The friend's call number becomes the row key, so saveFriend replaces an earlier row for
        // the same friend.
        values.put("userCallNumber", item.getFriendUserCallNumber());
        values.put("friendStatusCode", item.getFriendStatusCode());
        values.put("relationStatus", item.getRelationStatus());
        values.put("modDateGMT", item.getModDateGMT());
        values.put("alarm", item.getAlarm());
        return values;
    }

    private FriendItem readFriend(Cursor c) {
        FriendItem item = new FriendItem();
        String callNumber = c.getString(c.getColumnIndexOrThrow("userCallNumber"));
        item.setFriendUserCallNumber(callNumber);
        item.setFriendStatusCode(c.getString(c.getColumnIndexOrThrow("friendStatusCode")));
        item.setRelationStatus(c.getInt(c.getColumnIndexOrThrow("relationStatus")));
        item.setModDateGMT(c.getString(c.getColumnIndexOrThrow("modDateGMT")));
        item.setAlarm(c.getString(c.getColumnIndexOrThrow("alarm")));
        // Opens a second query while the caller's cursor is still open. The attached user is null
        // when UserTable has no row for this friend.
        item.setFriendUser(getUserInfo(callNumber));
        return item;
    }

    /** The friend with its user, or null. */
    public FriendItem getFriend(String callNumber) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM FriendTable WHERE userCallNumber = ?",
                new String[] {callNumber});
        try {
            return c.moveToNext() ? readFriend(c) : null;
        } finally {
            c.close();
        }
    }

    /** All friends keyed by call number. */
    public HashMap<String, FriendItem> getFriendMap() {
        HashMap<String, FriendItem> friends = new HashMap<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM FriendTable", null);
        try {
            while (c.moveToNext()) {
                FriendItem item = readFriend(c);
                // Keyed by the row's call number, which is unique in FriendTable, so no entry
                // overwrites another.
                friends.put(item.getFriendUserCallNumber(), item);
            }
        } finally {
            c.close();
        }
        return friends;
    }

    public void insertFriend(FriendItem item) {
        getWritableDatabase().insert("FriendTable", null, friendValues(item));
    }

    public void updateFriend(FriendItem item) {
        // The row is found by the item's own call number; an item without a stored row changes
        // nothing.
        getWritableDatabase().update("FriendTable", friendValues(item), "userCallNumber = ?",
                new String[] {item.getFriendUserCallNumber()});
    }

    /** Inserts or replaces the friend row. */
    public void saveFriend(FriendItem item) {
        getWritableDatabase().insertWithOnConflict("FriendTable", null, friendValues(item),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFriend(String callNumber) {
        getWritableDatabase().delete("FriendTable", "userCallNumber = ?", new String[] {callNumber});
    }

    /** The friend's relation 0-5, or -25535 when there is no friend row. */
    public int getFriendStatus(String callNumber) {
        Cursor c = getReadableDatabase().rawQuery("SELECT relationStatus FROM FriendTable WHERE userCallNumber = ?",
                new String[] {callNumber});
        try {
            // A stored relation is returned as is, for example 3. ROW_MISSING (-25535) is returned
            // when the call number has no friend row.
            return c.moveToNext() ? c.getInt(0) : ROW_MISSING;
        } finally {
            c.close();
        }
    }

    /** Sets the relation of an existing friend row. */
    public void updateFriendStatus(String callNumber, int relationStatus) {
        ContentValues values = new ContentValues();
        values.put("relationStatus", relationStatus);
        // Touches only relationStatus. With no friend row nothing is written, so a new friend must
        // be inserted first.
        getWritableDatabase().update("FriendTable", values, "userCallNumber = ?", new String[] {callNumber});
    }

    /** Replaces the list of users who blocked this user. */
    public void insertBlockedUsers(ArrayList<String> callNumbers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The old list is deleted inside the same transaction, so a failure part way through
            // keeps the previous list. CONFLICT_IGNORE drops repeated call numbers: [a, b, a]
            // stores a and b.
            db.delete("BeCutoutTable", null, null);
            for (String callNumber : callNumbers) {
                ContentValues values = new ContentValues();
                values.put("userCallNumber", callNumber);
                db.insertWithOnConflict("BeCutoutTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- match history (HistoryTable; users from UserTable) ----

    private static final String HISTORY_QUERY = "SELECT UserTable.*, HistoryTable.matchingTime AS matchingTime "
            + "FROM HistoryTable JOIN UserTable ON HistoryTable.userCallNumber = UserTable.userCallNumber";

    /** All matches whose user is stored, newest first. */
    public ArrayList<HistoryItem> getHistoryItems() {
        ArrayList<HistoryItem> items = new ArrayList<>();
        // The inner join leaves out matches whose user has no UserTable row. matchingTime sorts
        // correctly as text because the fixed-width, year-first "yyyy-MM-dd HH:mm:ss" form orders
        // the same way as time.
        Cursor c = getReadableDatabase().rawQuery(HISTORY_QUERY + " ORDER BY matchingTime DESC", null);
        try {
            while (c.moveToNext()) {
                // readUser works on the joined row because UserTable.* supplies every USER_COLUMNS
                // name.
                items.add(new HistoryItem(readUser(c), c.getString(c.getColumnIndexOrThrow("matchingTime"))));
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** The newest match with callNumber, or null. */
    public HistoryItem getHistoryItem(String callNumber) {
        // LIMIT 1 with the descending order picks the latest of several matches with the same
        // user.
        Cursor c = getReadableDatabase().rawQuery(HISTORY_QUERY
                + " WHERE HistoryTable.userCallNumber = ? ORDER BY matchingTime DESC LIMIT 1", new String[] {callNumber});
        try {
            return c.moveToNext()
                    ? new HistoryItem(readUser(c), c.getString(c.getColumnIndexOrThrow("matchingTime"))) : null;
        } finally {
            c.close();
        }
    }

    /** Stores a match with callNumber at matchingTime ("yyyy-MM-dd HH:mm:ss"). */
    public void insertHistory(String callNumber, String matchingTime) {
        // HistoryTable has no key, so matching the same user again adds another row rather than
        // replacing one.
        getWritableDatabase().execSQL("INSERT INTO HistoryTable (userCallNumber, matchingTime) VALUES (?, ?)",
                new Object[] {callNumber, matchingTime});
    }

    public void deleteHistory(String callNumber, String matchingTime) {
        // Removes every row with this exact user and time, so two identical entries are removed
        // together.
        getWritableDatabase().delete("HistoryTable", "userCallNumber = ? AND matchingTime = ?",
                new String[] {callNumber, matchingTime});
    }

    // ---- chat: DirectCallHistory (call records), ChatHistory (messages), LastChatHistory ----

    /** Stores a call record. */
    public void insertChat(String callNumber, String roomId, int type, String time, String duringTime,
                           boolean isRecved) {
        // Call records have no key, so each call adds a row. They are removed only through
        // deleteChat or clearUserData.
        ContentValues values = new ContentValues();
        values.put("userCallNumber", callNumber);
        values.put("roomId", roomId);
        values.put("type", type);
        values.put("time", time);
        values.put("duringTime", duringTime);
        values.put("isRecved", isRecved ? 1 : 0);
        getWritableDatabase().insert("DirectCallHistory", null, values);
    }

    private static ContentValues chatValues(String callNumber, ChatContent content) {
        ContentValues values = new ContentValues();
        values.put("userCallNumber", callNumber);
        values.put("type", content.getType());
        values.put("message", content.getMessage());
        values.put("time", content.getTime());
        // isRecved is stored as 1 or 0, and getLastChats reads it back as true only for 1.
        values.put("isRecved", content.isRecved() ? 1 : 0);
        return values;
    }

    /** Stores a chat message. */
    public void insertChatMessage(String callNumber, ChatContent content) {
        // ChatHistory has no key, so each message adds a row.
        getWritableDatabase().insert("ChatHistory", null, chatValues(callNumber, content));
    }

    /** Stores the chat's last entry (LastChatHistory). */
    public void insertChatHistory(String callNumber, ChatContent content) {
        // LastChatHistory is keyed by call number, so this insert returns -1 once the chat has a
        // last entry. updateChatHistory replaces that entry but does nothing when there is none,
        // so callers check with findRow first.
        getWritableDatabase().insert("LastChatHistory", null, chatValues(callNumber, content));
    }

    /** Replaces the chat's stored last entry (LastChatHistory). */
    public void updateChatHistory(String callNumber, ChatContent content) {
        getWritableDatabase().update("LastChatHistory", chatValues(callNumber, content), "userCallNumber = ?",
                new String[] {callNumber});
    }

    /** Drops the chat's last entry. */
    public void clearLastMessage(String callNumber) {
        getWritableDatabase().delete("LastChatHistory", "userCallNumber = ?", new String[] {callNumber});
    }

    /** The last entry of every chat by call number, newest first. */
    public LinkedHashMap<String, ChatContent> getLastChats() {
        LinkedHashMap<String, ChatContent> chats = new LinkedHashMap<>();
        // ORDER BY time DESC fills the LinkedHashMap newest first, and the map keeps that
        // insertion order when iterated. The key is unique, so no entry is overwritten.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM LastChatHistory ORDER BY time DESC", null);
        try {
            while (c.moveToNext()) {
                chats.put(c.getString(c.getColumnIndexOrThrow("userCallNumber")),
                        new ChatContent(c.getInt(c.getColumnIndexOrThrow("isRecved")) == 1,
                                c.getInt(c.getColumnIndexOrThrow("type")), c.getString(c.getColumnIndexOrThrow("message")),
                                c.getString(c.getColumnIndexOrThrow("time"))));
            }
        } finally {
            c.close();
        }
        return chats;
    }

    /** Drops the chat with callNumber: its messages, call records and last entry. */
    public void deleteChat(String callNumber) {
        // All three deletes share one transaction, so the chat disappears from every table or from
        // none.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : new String[] {"ChatHistory", "DirectCallHistory", "LastChatHistory"}) {
                db.delete(table, "userCallNumber = ?", new String[] {callNumber});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- items (FilterItemTable) ----

    private ContentValues itemValues(FilterItemElement item, String type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("itemId", item.getItemId());
        // The whole element is stored as JSON, while type and itemId are copied out for the key
        // and for lookups.
        values.put("item", gson.toJson(item));
        return values;
    }

    /** The stored items of type (EMOTICON, OVERLAY, STICKER, TIME_STICKER). */
    public ArrayList<FilterItemElement> getFilterItems(String type) {
        ArrayList<FilterItemElement> items = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT item FROM FilterItemTable WHERE type = ?",
                new String[] {type});
        try {
            while (c.moveToNext()) {
                // Each row's JSON is read back with Gson. No order is requested, so items come
                // back in whatever order SQLite returns them.
                items.add(gson.fromJson(c.getString(0), FilterItemElement.class));
            }
        } finally {
            c.close();
        }
        return items;
    }

    public void insertFilterItem(FilterItemElement item, String type) {
        // Returns -1 without writing when an item with this type and itemId already exists;
        // updateFilterItem changes only that existing row.
        getWritableDatabase().insert("FilterItemTable", null, itemValues(item, type));
    }

    public void updateFilterItem(FilterItemElement item, String type) {
        getWritableDatabase().update("FilterItemTable", itemValues(item, type), "type = ? AND itemId = ?",
                new String[] {type, item.getItemId()});
    }

    // ---- likes ----

    public void insertLikeIt(LikeItModel item) {
        ContentValues values = new ContentValues();
        values.put("sender", item.getSender());
        values.put("receiver", item.getReceiver());
        values.put("likeItCount", item.getLikeItCount());
        // LikeItTable has no key, so each call adds a row, even for an identical sender, receiver
        // and count.
        getWritableDatabase().insert("LikeItTable", null, values);
    }

    // ---- sync bookkeeping (SyncDate) ----

    /** The server date last read for tableName; null for a name without one (MY_INFO). */
    private static String serverDateOf(String tableName) {
        // Switching on a null tableName throws NullPointerException.
        switch (tableName) {
            case "FRIEND": return friendSyncDate;
            case "BE_CUTOUT": return blockSyncDate;
            case "SERVER": return serverSyncDate;
            case "COUNTRY_FILTER": return countryFilterSyncDate;
            case "TOKEN_INFO": return tokenInfoSyncDate;
            case "FRIEND_INFO": return friendInfoSyncDate;
            case "FRIEND_LIKE_IT": return friendLikeSyncDate;
            case "ITEM_OVERLAY": return overlaySyncDate;
            case "ITEM_STICKER": return stickerSyncDate;
            case "ITEM_TIME_STICKER": return timeStickerSyncDate;
            case "ITEM_EMOTICON": return emoticonSyncDate;
            default: return null;
        }
    }

    /** Records that tableName is now as new as the server's date for it. */
    public void markUpdated(String tableName) {
        ContentValues values = new ContentValues();
        values.put("tableName", tableName);
        // A name without a server date, or one whose date is not set yet, stores NULL.
        // CONFLICT_REPLACE keeps one row per tableName, so two calls for FRIEND leave one row
        // holding the latest friendSyncDate.
        values.put("updateDate", serverDateOf(tableName));
        getWritableDatabase().insertWithOnConflict("SyncDate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
