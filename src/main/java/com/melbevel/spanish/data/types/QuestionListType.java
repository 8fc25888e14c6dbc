package com.melbevel.spanish.data.types;

/**
 * Which list a question belongs to; the value is stored in Question.list_type and sent to the server.
 */
public enum QuestionListType {
    LIVE_QUESTIONS(0), ARCHIVED_QUESTIONS(1), MY_QUESTIONS(2), MY_SAVED_QUESTIONS(3), MY_AND_SAVED_QUESTIONS(4);

    public final int value;

    QuestionListType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to the first constant.
     */
    public static QuestionListType fromInt(int value) {
        for (QuestionListType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return values()[0];
    }
}
