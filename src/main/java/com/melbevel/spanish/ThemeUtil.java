package com.melbevel.spanish;

import androidx.appcompat.app.AppCompatDelegate;

import com.melbevel.spanish.data.MySettings;
import com.melbevel.spanish.data.types.DarkThemeOption;

/**
 * Applies the stored theme choices.
 */
public class ThemeUtil {
    private final MySettings mSettings;

    public ThemeUtil(MySettings settings) {
        mSettings = settings;
    }

    /**
     * SYSTEM follows the system's dark mode; LIGHT stays light.
     */
    public void applyDarkThemeOption() {
        AppCompatDelegate.setDefaultNightMode(mSettings.getDarkThemeOption() == DarkThemeOption.SYSTEM
                ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
