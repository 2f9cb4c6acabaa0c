/*
 * Checks the AppUtils preference helpers under Robolectric: typed writes that read back, defaults
 * for missing keys, which keys clearSession removes, the inclusive token-count check, and the null
 * text for string id 71. Tests write through AppUtils and sometimes read back through the raw
 * AppUtils.preferences to see what type was stored.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drasato.gayvideochatfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void preferencesRoundTripUnderTheirTypes() {
        AppUtils.savePreference("loginEmail", "a@b.c");
        AppUtils.setPrefInt("appVersion", 3);
        AppUtils.saveBoolean("AutoLogin", true);
        assertEquals("a@b.c", AppUtils.getString("loginEmail"));
        // Reading through the raw getInt shows that setPrefInt stored an int.
        assertEquals(3, AppUtils.preferences.getInt("appVersion", 0));
        assertTrue(AppUtils.getBoolean("AutoLogin", false));

        // A Boolean given to the generic writer is read back by the typed getter.
        AppUtils.savePreference("AutoLogin", Boolean.FALSE);
        // With a default of true, this passes only if a real boolean false was stored.
        assertFalse(AppUtils.preferences.getBoolean("AutoLogin", true));

        // A missing key gives null without a default and the given default otherwise. Reading with
        // a default writes nothing, so hasPref stays false afterwards.
        assertNull(AppUtils.getString("missing"));
        assertEquals("NONE", AppUtils.getString("lastFilterType", "NONE"));
        assertFalse(AppUtils.hasPref("lastFilterType"));
    }

    @Test
    public void clearSessionForgetsTheUserButKeepsDeviceSettings() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.savePreference("myUserCallNumber", "1234");
        AppUtils.saveBoolean("AutoLogin", true);
        AppUtils.setPrefInt(context.getString(R.string.pref_remain_token), 50);
        AppUtils.setPrefInt("appVersion", 3);

        // clearSession must drop the user's call number, AutoLogin and the token count, but keep
        // appVersion.
        AppUtils.clearSession();

        assertFalse(AppUtils.hasPref("myUserCallNumber"));
        assertFalse(AppUtils.getBoolean("AutoLogin", false));
        // Once the token count is removed, the check fails even for a cost of 1.
        assertFalse(AppUtils.hasEnoughTokens(context, 1));
        assertTrue(AppUtils.hasPref("appVersion"));
    }

    @Test
    public void hasEnoughTokensAtTheBoundary() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setPrefInt(context.getString(R.string.pref_remain_token), 10);
        // The comparison is inclusive: a balance of 10 covers a cost of 10 but not 11.
        assertTrue(AppUtils.hasEnoughTokens(context, 10));
        assertFalse(AppUtils.hasEnoughTokens(context, 11));
    }

    @Test
    public void hiddenStringsGiveNoTextSoThePackageLookupFails() {
        // Id 71 gives null. Passing that result to getPackageInfo must throw
        // NameNotFoundException, so fail() runs only if a package is found.
        assertNull(AppUtils.getStringById(71));
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(AppUtils.getStringById(71), 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
            // SettingsFragment's own failure path: appVersion is left out.
        }
    }
}
