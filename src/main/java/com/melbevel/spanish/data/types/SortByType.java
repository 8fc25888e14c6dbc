package com.melbevel.spanish.data.types;

/**
 * Sort of a question list; the saved sorts order by total_saved within their window of days.
 */
public enum SortByType {
    RECENT(0), SAVED_LAST_7_DAYS(1), SAVED_LAST_30_DAYS(2), SAVED_ALL_TIME(3);

    public final int value;

    SortByType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to the first constant.
     */
    public static SortByType fromInt(int value) {
        for (SortByType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return values()[0];
    }
}
