package com.melbevel.spanish.data.types;

/**
 * What the live list shows.
 */
public enum LiveQuestionType {
    QUESTIONS(0);

    public final int value;

    LiveQuestionType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to the first constant.
     */
    public static LiveQuestionType fromInt(int value) {
        for (LiveQuestionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return values()[0];
    }
}
