/*
 * Holds camera filter data and item folder paths. A static block fills the paths from the app's
 * files directory when the class is first used. The single shared instance maps each FilterType to
 * a thumbnail file name and back. getFilterItems and findFilterType are inverses of each other
 * through the lower-case name plus ".png".
 */
package app.common;

import com.drasato.gayvideochatfree.Model.FilterItemElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.util.AppUtils;

/**
 * Built-in camera filters, item unlock checks and the folders item files live in.
 */
public class AppConstants {

    /**
     * Camera filters. Names are stored in pref "lastFilterType"; ordinals pick the lookup bitmaps
     * in DirectCallActivity.getFilterBitmaps.
     */
    public enum FilterType {
        /**
         * Renaming a constant loses any stored pref value saved under its old name, and inserting
         * a constant shifts every later ordinal.
         */
        NONE,
        SEPIA,
        LOMO,
        GRAYSCALE,
        SKETCH,
        AMATORKA,
        MISS_ETIKATE,
        SOFT_ELEGANCE,
        INVERT,
        VIGNETTE,
        TOON,
        EARLYBIRD,
        HUDSON,
        HEFE,
        POSTERIZE,
        EMBOSS,
        SIERRA,
        NASHVILLE,
        RISE,
        BRANNAN
    }

    /** Folder of the filter thumbnails, "<filter name in lower case>.png". */
    public static String filterPath;
    /** Folder of downloaded item files; they are kept in its CONTENT subfolder. */
    public static String emoticonPath;
    /** Same folder as emoticonPath: a sticker saved here is found there again. */
    public static String contentRoot;
    public static String downloadDir;
    /** The item folder, handed to the emoticon adapter. */
    public static String itemKey;

    /**
     * Created before the static block runs, which is harmless only because the default constructor
     * reads no path field.
     */
    private static final AppConstants instance = new AppConstants();

    static {
        // If getContext() returns null here, class initialization fails and every later use of
        // AppConstants throws NoClassDefFoundError.
        File filesDir = AppUtils.getContext().getFilesDir();
        // Only the path string is built; the folder itself is not created here.
        filterPath = new File(filesDir, "filter").getAbsolutePath();
        emoticonPath = new File(filesDir, "item").getAbsolutePath();
        contentRoot = emoticonPath;
        downloadDir = emoticonPath;
        itemKey = emoticonPath;
    }

    public static AppConstants getInstance() {
        return instance;
    }

    /** One item per FilterType; its itemId is the thumbnail file name, e.g. "sepia.png". */
    public ArrayList<FilterItemElement> getFilterItems() {
        ArrayList<FilterItemElement> items = new ArrayList<>();
        for (FilterType type : FilterType.values()) {
            items.add(new FilterItemElement(type.name().toLowerCase(Locale.US) + ".png"));
        }
        return items;
    }

    /** The filter whose thumbnail has this file name; NONE for an unknown name. */
    public FilterType findFilterType(String fileName) {
        // Cuts at the last dot: "soft_elegance.png" becomes SOFT_ELEGANCE, a name without a dot is
        // used whole, and a null fileName throws.
        int dot = fileName.lastIndexOf('.');
        String name = (dot < 0 ? fileName : fileName.substring(0, dot)).toUpperCase(Locale.US);
        for (FilterType type : FilterType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return FilterType.NONE;
    }

    /**
     * Whether an item may be used. Items carry no lock state and nothing in the app buys items,
     * so the caller's default decides.
     */
    public boolean isItemUnlocked(String type, String itemId, boolean defaultUnlocked) {
        // type and itemId are never read.
        return defaultUnlocked;
    }
}
