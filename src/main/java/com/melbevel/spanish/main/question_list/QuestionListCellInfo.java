package com.melbevel.spanish.main.question_list;

import com.melbevel.spanish.data.model.Question;

/**
 * One row of a question list, as QuestionListProcessor lays it out.
 */
public class QuestionListCellInfo {
    public enum Type {
        Question, Notification, Text, LoadStart, LoadMore, EmptySpacing, TopSeparator
    }

    public enum BackgroundType {
        Gold, Red
    }

    public Type mType;
    public Question mQuestion;
    public String mText0;
    public String mText1;
    public boolean mUseDynamicFontType;
    public boolean mShouldCellLoadNew;
    public boolean mShowUnreadCircle;
    public boolean mShowAlarm;
    public boolean mLockedByMe;
    /**
     * Null for the plain background.
     */
    public BackgroundType mBackgroundType;
}
