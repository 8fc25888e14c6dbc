package com.melbevel.spanish.data.types;

/**
 * Kind of user; users who are not NORMAL get the grouped live ordering.
 */
public enum UserType {
    NORMAL(0), RABBI(1);

    public final int value;

    UserType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to the first constant.
     */
    public static UserType fromInt(int value) {
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return values()[0];
    }
}
