package com.melbevel.spanish.data.types;

/**
 * Question type filter of a list; UNKNOWN means every type.
 */
public enum QuestionType {
    UNKNOWN(0);

    public final int value;

    QuestionType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to the first constant.
     */
    public static QuestionType fromInt(int value) {
        for (QuestionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return values()[0];
    }
}
