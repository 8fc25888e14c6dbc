package com.melbevel.spanish.data.types;

/**
 * Stored dark theme choice.
 */
public enum DarkThemeOption {
    SYSTEM(0), LIGHT(1);

    public final int value;

    DarkThemeOption(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to the first constant.
     */
    public static DarkThemeOption fromInt(int value) {
        for (DarkThemeOption type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return values()[0];
    }
}
