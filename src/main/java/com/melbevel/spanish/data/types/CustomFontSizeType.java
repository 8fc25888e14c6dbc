package com.melbevel.spanish.data.types;

/**
 * Custom text size chosen in the settings, with its size in dp.
 */
public enum CustomFontSizeType {
    Medium(1, 16f);

    public final int value;
    private final float dp;

    CustomFontSizeType(int value, float dp) {
        this.value = value;
        this.dp = dp;
    }

    /**
     * Unknown codes fall back to Medium.
     */
    public static CustomFontSizeType fromInt(int value) {
        for (CustomFontSizeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Medium;
    }

    public static float getDpValueForType(CustomFontSizeType type) {
        return type.dp;
    }
}
