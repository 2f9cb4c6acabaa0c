package app.common;

/**
 * Keys of the in-memory cache PreferenceStore.
 */
public enum CashKey {
    /** Boolean: regions past the free ones are locked (absent = locked). */
    CASH_KEY_COUNTRY_LOCK,
    /** Boolean: false = blocked (cutout) list, true = hidden list. */
    CASH_KEY_MANAGE_TYPE,
    /** HashMap<String, String>: reported userCallNumber to "yyyy-MM-dd HH:mm:ss". */
    CASH_KEY_REPORT_USER_LIST,
    /** HashMap<String, Integer>: token id ("P001", "P002", ...) to its cost. */
    CASH_KEY_TOKEN_COST,
    /** String: state of the user list being managed. */
    CASH_KEY_USER_STATE_TYPE
}
