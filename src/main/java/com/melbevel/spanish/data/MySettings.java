/*
 * Keeps user and app settings in a private SharedPreferences file, with typed setters that write
 * through an editor and getters that read with defaults. The constructor loads the text size
 * choice and preferred protocol into public fields and records an install date on first run. The
 * setters for those settings update both the stored value and the field, so later reads of the
 * fields need no lookup. Dates are stored as UTC text in the yyyy-MM-dd HH:mm:ss pattern by
 * setDate and parsed back by getDate.
 */
package com.melbevel.spanish.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.Util;
import com.melbevel.spanish.data.types.CustomFontSizeType;
import com.melbevel.spanish.data.types.DarkThemeOption;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MySettings {
    // =====================================================================
    // =====================================================================
    // Constants
    // =====================================================================
    // =====================================================================

    public static final String kApp_SharedPreferencesName = "MyPreferences";

    private static final String kApp_ThemeUtilDarkThemeOption = "ThemeUtilDarkThemeOption";



    private static final String kApp_TextSizeIsCustom = "ThemeUtilTextSizeIsCustom";
    private static final String kApp_TextSizeCustomType = "ThemeUtilTextSizeCustomType";
    private static final String kApp_CachePreferredProtocol = "AppCachePreferredProtocol";
    private static final String kApp_InstallDate = "AppInstallDate";


  private static final String kUD_CurrentUserKey = "CurrentUserId";

  public static final String kApp_DeviceTokenKey = "DeviceToken";


    // =====================================================================
    // =====================================================================
    // Members
    // =====================================================================
    // =====================================================================
    public SharedPreferences preferences;

    /**
     * Shared by setDate and getDate; the pattern holds whole seconds only, so a date loses its
     * milliseconds on a round trip.
     */
    public final DateTimeFormatter serverDateFormatter;

    /**
     * Cached copies of the stored text size settings, filled in the constructor and kept in step
     * by setTextSizeIsCustom and setTextSizeCustomType; setFontSize reads these fields, not the
     * preferences.
     */
    public boolean textSizeIsCustom;
    public CustomFontSizeType textSizeCustomType;

    public String preferredProtocol;


    // =====================================================================
    // =====================================================================
    // Public
    // =====================================================================
    // =====================================================================

    public MySettings(MyApplication application) {

        this.preferences = application.getSharedPreferences(kApp_SharedPreferencesName,
                Context.MODE_PRIVATE);

        this.serverDateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();

        // --------------------
        // Customized Text Size
        // --------------------
        this.textSizeIsCustom = this.preferences.getBoolean(kApp_TextSizeIsCustom, false);
        // Falls back to Medium when no custom type has been stored.
        int textSizeCustomTypeInt = this.preferences.getInt(kApp_TextSizeCustomType,
                CustomFontSizeType.Medium.value);
        this.textSizeCustomType = CustomFontSizeType.fromInt(textSizeCustomTypeInt);

        // The first construction finds no install date and stores the current time; later
        // constructions keep that stored value.
        if (this.getInstallDate() == null) {
            setInstallDate(DateTime.now());
        }

        // This indicates which protocol we should be using, https, or http.
        this.preferredProtocol = this.preferences.getString(kApp_CachePreferredProtocol,
                "https");
    }

    // =====================================================================
    // =====================================================================
    // Preferences
    // =====================================================================
    // =====================================================================
    public void setDate(String key, DateTime date) {
        // date must be non-null, as withZone is called on it; the stored text is always the UTC
        // wall time.
        DateTime utcDate = date.withZone(DateTimeZone.UTC);
        String dateString = this.serverDateFormatter.print(utcDate);

        setString(key, dateString);
    }
    public DateTime getDate(String key) {
        String dateString = this.preferences.getString(key, null);
        if (dateString == null) {
            return null;
        }

        // Text that does not match the pattern makes parseDateTime throw IllegalArgumentException;
        // the parsed result is in UTC.
        DateTime dateTime = this.serverDateFormatter.parseDateTime(dateString);
        return dateTime;
    }
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public int getCurrentUid() {
        // -1 signals that no user id has been stored.
        int uid = this.preferences.getInt(kUD_CurrentUserKey, -1);
        return uid;
    }
    public void setCurrentUid(int uid) {
        setInt(kUD_CurrentUserKey, uid);
    }
    public String getDeviceToken() {
        // An empty string is returned when no token was saved.
        return preferences.getString(kApp_DeviceTokenKey, "");
    }
    public void setDeviceToken(String deviceToken) {
        setString(kApp_DeviceTokenKey, deviceToken);
    }

    public void setInstallDate(DateTime date) {
        setDate(kApp_InstallDate, date);
    }

    public DateTime getInstallDate() {
        return getDate(kApp_InstallDate);
    }
    // =====================================
    // =====================================
    // Preferred Protocol
    // =====================================
    // =====================================
    public void setPreferredProtocol(String preferredProtocol) {
        this.preferredProtocol = preferredProtocol;
        this.setString(kApp_CachePreferredProtocol, preferredProtocol);
    }


    // Toggles between http and https; an empty value falls back to https.
    public void switchPreferredProtocol() {
        if (Util.isStringEmpty(this.preferredProtocol)) {
            this.setPreferredProtocol("https");
        }
        else
        if (this.preferredProtocol.equals("http")) {
            this.setPreferredProtocol("https");
        }
        else {
            this.setPreferredProtocol("http");
        }
    }

    // =====================================================================
    // =====================================================================
    // Themes
    // =====================================================================
    // =====================================================================
    public DarkThemeOption getDarkThemeOption() {
        int defInt;

        // On Android 10 (API level Q) and later the default follows the system setting; earlier
        // versions default to the light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            defInt = DarkThemeOption.SYSTEM.value;
        }
        else {
            defInt = DarkThemeOption.LIGHT.value;
        }

        int darkThemeOptionInt = this.preferences.getInt(kApp_ThemeUtilDarkThemeOption,
                defInt);

        DarkThemeOption darkThemeOption = DarkThemeOption.fromInt(darkThemeOptionInt);

        return darkThemeOption;
    }
    public void setDarkThemeOption(DarkThemeOption darkThemeOption) {
        setInt(kApp_ThemeUtilDarkThemeOption, darkThemeOption.value);
    }
    public void setTextSizeIsCustom(boolean textSizeIsCustom) {
        setBoolean(kApp_TextSizeIsCustom, textSizeIsCustom);
        this.textSizeIsCustom = textSizeIsCustom;
    }
    public void setTextSizeCustomType(CustomFontSizeType textSizeCustomType) {
        setInt(kApp_TextSizeCustomType, textSizeCustomType.value);
        this.textSizeCustomType = textSizeCustomType;
    }

    public void setFontSize(TextView textView) {
        // A custom size is applied in dp, which ignores the system font scale, while the default
        // of 16 sp follows it.
        if (this.textSizeIsCustom) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CustomFontSizeType.getDpValueForType(this.textSizeCustomType));
        }
        else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }
    }
}
