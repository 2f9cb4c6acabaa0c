/*
 * Copies filter items of one type from a JSON array response into the local FilterItemTable. Each
 * element is mapped to a FilterItemElement and looked up by type and itemId, then inserted if it
 * is absent or updated if it is present. Once every element is stored, the ITEM_ marker matching
 * the type is passed to markUpdated.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.FilterItemElement;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

import org.json.JSONArray;

public class FilterItemHandler extends BaseResponseHandler {

    public final MainActivity activity;
    /**
     * Used in each lookup and each insert or update. It must be EMOTICON, OVERLAY, STICKER or
     * TIME_STICKER, or no update marker is set.
     */
    public final String itemType;
    
    public FilterItemHandler(MainActivity activity, Context context, String itemType) {
        super(context);
        this.activity = activity;
        this.itemType = itemType;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            SQLiteOpenHelper helper;
            SQLiteDatabase db;
            try {
                JSONArray jArr = new JSONArray(new String(responseBody));
                for (int i = 0; i < jArr.length();i++) {
                    FilterItemElement mItem = AppUtils.fromJsonObject(jArr.getJSONObject(i), FilterItemElement.class);

                    String LN_ITEM_SELECT = "SELECT * FROM FilterItemTable WHERE type = ? AND itemId = ?;";
                    helper = LocalDatabase.getInstance();
                    db = helper.getReadableDatabase();
                    Cursor cursor = db.rawQuery(LN_ITEM_SELECT, new String[]{itemType, mItem.getItemId()});
                    // 25535: row exists, -25535: row missing
                    int value = cursor.moveToNext() ? 25535 : -25535;
                    cursor.close();

                    // For example, an itemId not yet stored for this type gives -25535 and is
                    // inserted. The same itemId in a later response finds the row and is updated
                    // instead of being added again.
                    if (value == -25535) {
                        LocalDatabase.getInstance().insertFilterItem(mItem, itemType);
                    }else {
                        LocalDatabase.getInstance().updateFilterItem(mItem, itemType);
                    }
                }
                switch (itemType) {
                    case "EMOTICON":
                        LocalDatabase.getInstance().markUpdated("ITEM_EMOTICON");
                        break;
                    case "OVERLAY":
                        LocalDatabase.getInstance().markUpdated("ITEM_OVERLAY");
                        break;
                    case "STICKER":
                        LocalDatabase.getInstance().markUpdated("ITEM_STICKER");
                        break;
                    case "TIME_STICKER":
                        LocalDatabase.getInstance().markUpdated("ITEM_TIME_STICKER");
                        break;
                    // An unlisted type throws into the catch below, so its items are stored but no
                    // marker is set. An exception on any element likewise skips the rest of the
                    // elements and the marker.
                    default:throw new NullPointerException();

                }

            }catch (Exception e) {
                e.printStackTrace();
            }

    }

}
