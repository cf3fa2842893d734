/*
 * Checks the device facts that Plugins reports under Robolectric: language codes for several
 * default locales, the network country set on the telephony shadow, and the version name.
 */
package com.evvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.evvolia.shuriken.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    @Test
    public void languageCodesAsTheGameNamesThem() {
        // Chinese splits by region into zhs and zht, and Indonesian given as "in" comes out as
        // "id". Korean keeps its own code.
        String[][] cases = {{"zh", "CN", "zhs"}, {"zh", "TW", "zht"}, {"in", "ID", "id"}, {"ko", "KR", "ko"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            assertEquals(c[2], Plugins.Instance().GetLanguageCode());
        }
    }

    @Test
    public void deviceFacts() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");
        assertEquals("kr", Plugins.Instance().GetNationalCode());
        assertEquals("1.0", Plugins.Instance().getVersionName());
    }
}
