/*
 * Robolectric tests of MySettings, built on the application. Several of them read a value back
 * through a new MySettings on the same application, which shows that the value is stored rather
 * than only held in the object. They cover the install date, the switch of the preferred protocol,
 * the dark theme default per SDK level, the unit of the font size, and the user and token
 * defaults.
 */
package com.melbevel.spanish.data;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.data.types.CustomFontSizeType;
import com.melbevel.spanish.data.types.DarkThemeOption;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {
    private final MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
    private final MySettings settings = application.mSettings;

    @Test
    public void installDateIsKeptAcrossConstructions() {
        DateTime installed = new DateTime(2025, 1, 2, 3, 4, 5);
        settings.setInstallDate(installed);
        // The second instance reads the install date back to the same millisecond.
        assertEquals(installed.getMillis(), new MySettings(application).getInstallDate().getMillis());
    }

    @Test
    public void protocolSwitchesAndEmptyFallsBackToHttps() {
        // The protocol starts at https. A switch flips it to http and stores it, as a new instance
        // sees. An empty stored protocol switches to https.
        MySettings fresh = new MySettings(application);
        assertEquals("https", fresh.preferredProtocol);
        fresh.switchPreferredProtocol();
        assertEquals("http", new MySettings(application).preferredProtocol);
        fresh.switchPreferredProtocol();
        assertEquals("https", fresh.preferredProtocol);
        fresh.setPreferredProtocol("");
        fresh.switchPreferredProtocol();
        assertEquals("https", fresh.preferredProtocol);
    }

    @Test
    public void darkThemeDefaultsBySdkUntilChosen() {
        // Before any choice the option is SYSTEM on the default test SDK, but LIGHT once SDK_INT
        // is P. A stored SYSTEM then wins over that SDK default.
        assertEquals(DarkThemeOption.SYSTEM, settings.getDarkThemeOption());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertEquals(DarkThemeOption.LIGHT, settings.getDarkThemeOption());
            settings.setDarkThemeOption(DarkThemeOption.SYSTEM);
            assertEquals(DarkThemeOption.SYSTEM, settings.getDarkThemeOption());
        } finally {
            // The static SDK_INT is set back in finally, so later tests do not run as P.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void fontSizeIsSpByDefaultAndDpWhenCustom() {
        TextView textView = new TextView(application);
        // Without a custom size the unit is sp.
        settings.setFontSize(textView);
        assertEquals(TypedValue.COMPLEX_UNIT_SP, textView.getTextSizeUnit());
        settings.setTextSizeIsCustom(true);
        settings.setTextSizeCustomType(CustomFontSizeType.Medium);
        // With Medium as the custom size, a fresh instance sets the size in dp. At Robolectric's
        // default density of 1, getTextSize then reports 16 pixels.
        new MySettings(application).setFontSize(textView);
        assertEquals(TypedValue.COMPLEX_UNIT_DIP, textView.getTextSizeUnit());
        assertEquals(16f, textView.getTextSize(), 0.01f);
    }

    @Test
    public void userAndTokenDefaults() {
        // With nothing stored, the current uid is -1 and the device token is empty.
        assertEquals(-1, settings.getCurrentUid());
        assertEquals("", settings.getDeviceToken());
        settings.setCurrentUid(7);
        settings.setDeviceToken("token");
        assertEquals(7, settings.getCurrentUid());
        assertEquals("token", settings.getDeviceToken());
    }
}
