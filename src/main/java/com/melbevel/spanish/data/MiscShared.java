/*
 * Stores app-wide values as string key/value records in the database reached through mDb, with one
 * Misc record per key, and offers typed getters and setters over them. Private helpers look up a
 * record by key and parse its text as a date, integer, double or boolean. When the record is
 * absent they fall back to null, false or a caller default. Every setter skips null values, opens
 * its own write transaction, creates the record on first use and overwrites its text. Paging state
 * for question lists is kept per list, question type, topic, sort order and search filter by
 * building a composite key from these values.
 */
package com.melbevel.spanish.data;

import com.melbevel.spanish.Util;
import com.melbevel.spanish.data.model.Misc;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Instances come from newInstance, which sets mDb; the implicit constructor leaves mDb null, and
 * every accessor would then fail when it reaches the database.
 */
public class MiscShared {
    // =====================================================================
    // =====================================================================
    // Constants
    // =====================================================================
    // =====================================================================

    private static final String kHasAskedForReview = "HasAskedForReview";
    private static final String kAskQuestionDraftTitle = "AskQuestionDraftTitle";
    private static final String kAskQuestionDraftDetail = "AskQuestionDraftDetail";
    private static final String kAskQuestionDraftIsPrivate = "AskQuestionDraftIsPrivate";
    private static final String kMyQuestionBadgeCount = "MyQuestionsBadgeCount";
    private static final String kTotalArchivedQuestions = "TotalArchivedQuestions";



    /**
     * Constants ending in an underscore are prefixes: variableKeyFor appends the list parameters
     * to them, so each distinct list gets its own record.
     */
    private static final String kMinTotalSaved = "MinTotalSaved_";
    private static final String kMaxTotalSaved = "MaxTotalSaved_";
    private static final String kMinUpdateDate = "MinUpdateDate_";
    private static final String kMaxUpdateDate = "MaxUpdateDate_";
    private static final String kHasReachedEnd = "HasReachedEnd_";
    private static final String kHasReachedStart = "HasReachedStart_";
    private static final String kTotalLiveQuestionsKey = "TotalLiveQuestions";
    private static final String kMaxUpdateDateSavedQuestionIds = "MaxUpdateDateSavedQuestionId";
    private static final String kUpdatedQuestionIdsLastRequestDate = "UnexposedQuestionIdsLastRequestDate";
    private static final String kCheckVersionLastAskedDate = "CheckVersionLastAskedDate";
    private static final String kIsHoliday = "IsHoliday";
    private static final String kCheckHolidayLastCheckedDate = "CheckHolidayLastCheckedDate";
    private static final String kHasShownAskingClarification = "HasShownAskingClarification";
    private static final String kLastShownHolidayMessageError = "LastShownHolidayMessageError";
    private static final String kHolidayMessage = "HolidayMessage";
    private static final String kLastSortByTypeChosen = "LastSortByTypeChosen";
    private static final String kNextNonHolidayDate = "NextNonHolidayDate";
    private static final String kLastAskedOpenPushNotificationSettingsDate = "LastAskedOpenPushNotificationSettingsDate";


    // =====================================================================
    // =====================================================================
    // Statics
    // =====================================================================
    // =====================================================================
    public static MiscShared newInstance(DB db) {
        MiscShared instance = new MiscShared();
        // mDb must be set before any getter or setter runs, since each one queries mDb.mRealm or
        // opens transactions on mDb.
        instance.mDb = db;
        return instance;
    }


    // =====================================================================
    // =====================================================================
    // Helpers
    // =====================================================================
    // =====================================================================
    public DB mDb;


    /**
     * Returns the record for key, creating one with only theKey set when none exists. Creation
     * writes to the database, so every setter here calls this only after mDb.beginTransaction.
     */
    private Misc getOrCreateMisc(String key) {
        Misc misc = this.getMisc(key);
        if (misc == null) {
            // create misc
            misc = mDb.mRealm.createObject(Misc.class);
            // Without the key the new record could not be found again by getMisc, and the next
            // write would create yet another record.
            misc.realmSet$theKey(key);
        }

        return misc;
    }
    private Misc getMisc(String key) {
        // Takes the first record whose theKey matches; the setters here create a record only when
        // this lookup returns null, so they add no duplicates themselves.
        Misc misc = mDb.mRealm.where(Misc.class)
                .equalTo("theKey", key)
                .findFirst();
        return misc;
    }
    /**
     * Returns null when no record exists. Otherwise the text is parsed by
     * mDb.getDateTimeInServerFormat, while setDateForKey writes it with mDb.serverDateFormatter,
     * so both sides must agree on the format.
     */
    private DateTime dateForKey(String key) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return null;
        }

        String dateString = misc.realmGet$theValue();

        DateTime dateTime = mDb.getDateTimeInServerFormat(dateString);
        return dateTime;
    }
    private void setDateForKey(DateTime date, String key) {
        // A null date is ignored rather than clearing the key, so once written a date can only be
        // replaced, not removed, through this class.
        if (date == null) {
            return;
        }

        // The transaction is opened before getOrCreateMisc so that a missing record can be created
        // inside it.
        mDb.beginTransaction();

        Misc dateMisc = this.getOrCreateMisc(key);

        String json = mDb.serverDateFormatter.print(date);
        dateMisc.realmSet$theValue(json);

        mDb.commitTransaction();
    }
    /**
     * Returns the stored text unchanged, or null when the key has never been set.
     */
    private String stringForKey(String key) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return null;
        }

        String value = misc.realmGet$theValue();

        return value;
    }
    /**
     * Same lookup as the one-argument version, but an absent record yields defaultValue, which
     * draftTitle and draftDetail use to get an empty string.
     */
    private String stringForKey(String key, String defaultValue) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return defaultValue;
        }

        String value = misc.realmGet$theValue();

        return value;
    }
    private void setStringForKey(String value, String key) {
        if (value == null) {
            return;
        }

        mDb.beginTransaction();

        Misc misc = this.getOrCreateMisc(key);

        misc.realmSet$theValue(value);

        mDb.commitTransaction();
    }

    /**
     * An absent key gives null, which minTotalSavedFor and maxTotalSavedFor pass on unchanged;
     * Integer.valueOf throws NumberFormatException if the stored text is not a decimal integer.
     */
    private Integer numberIntegerForKey(String key) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return null;
        }

        String value = misc.realmGet$theValue();
        int valueint = Integer.valueOf(value);

        return valueint;
    }
    /**
     * When the key is unset, callers get the default they pass, such as 0 in totalLiveQuestions or
     * the RECENT value in lastSortByTypeChosen.
     */
    private Integer numberIntegerForKey(String key, Integer defaultValue) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return defaultValue;
        }

        String value = misc.realmGet$theValue();
        int valueint = Integer.valueOf(value);

        return valueint;
    }
    /**
     * Writes the decimal text of value, for example 42 becomes "42", which numberIntegerForKey
     * parses back; null is skipped and nothing is written.
     */
    private void setNumberIntegerForKey(Integer value, String key) {
        if (value == null) {
            return;
        }

        mDb.beginTransaction();

        Misc misc = this.getOrCreateMisc(key);

        String valueString = String.valueOf(value);

        misc.realmSet$theValue(valueString);

        mDb.commitTransaction();
    }
    /**
     * Double.valueOf parses the text written by setNumberDoubleForKey, for example 2.5 stored as
     * "2.5"; text that is not a number throws NumberFormatException.
     */
    private Double numberDoubleForKey(String key, Double defaultValue) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return defaultValue;
        }

        String value = misc.realmGet$theValue();
        double valuedbl = Double.valueOf(value);

        return valuedbl;
    }
    private void setNumberDoubleForKey(Double value, String key) {
        if (value == null) {
            return;
        }

        mDb.beginTransaction();

        Misc misc = this.getOrCreateMisc(key);

        String valueString = String.valueOf(value);

        misc.realmSet$theValue(valueString);

        mDb.commitTransaction();
    }
    /**
     * An absent record reads as false, so callers cannot tell unset from false. Boolean.valueOf
     * returns true only for the text true in any letter case, so any other stored text also reads
     * as false.
     */
    private Boolean booleanForKey(String key) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return false;
        }

        String valueStr = misc.realmGet$theValue();
        boolean value = Boolean.valueOf(valueStr);
        return value;
    }
    /**
     * Unlike the one-argument form, both a missing record and an empty stored value give
     * defaultValue; any other text is parsed as in booleanForKey.
     */
    private Boolean booleanForKey(String key, boolean defaultValue) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return defaultValue;
        }

        String valueStr = misc.realmGet$theValue();

        if (Util.isStringEmpty(valueStr)) {
            return defaultValue;
        }

        boolean value = Boolean.valueOf(valueStr);
        return value;
    }
    /**
     * Returns null when the key was never written, letting callers such as isHolidayNumber tell an
     * unset flag from a stored false.
     */
    public Boolean booleanNumberForKey(String key) {
        Misc misc = getMisc(key);
        if (misc == null) {
            return null;
        }

        String valueStr = misc.realmGet$theValue();
        boolean value = Boolean.valueOf(valueStr);
        return value;
    }
    /**
     * Stores the flag as the text true or false; null is skipped, so a flag cannot be cleared back
     * to unset here.
     */
    private void setBooleanForKey(Boolean value, String key) {
        if (value == null) {
                return;
        }



        mDb.beginTransaction();

        Misc misc = this.getOrCreateMisc(key);

        misc.realmSet$theValue(String.valueOf(value));

        mDb.commitTransaction();
    }

    // =====================================================================
    // =====================================================================
    // Keys for getting/setting
    // =====================================================================
    // =====================================================================

    // ------------------------
    // ------------------------
    // SPECIALIZED
    // ------------------------
    // ------------------------
    public void setTotalLiveQuestions(Integer num) {
        String key = kTotalLiveQuestionsKey;
        // A null count leaves the previously stored value in place.
        setNumberIntegerForKey(num, key);
    }
    public Integer totalLiveQuestions() {
        String key = kTotalLiveQuestionsKey;
        // Reads 0 until a count has been stored.
        return numberIntegerForKey(key, 0);
    }

    public void setTotalArchivedQuestions(Integer num) {
        String key = kTotalArchivedQuestions;
        setNumberIntegerForKey(num, key);
    }
    public Integer totalArchivedQuestions() {
        String key = kTotalArchivedQuestions;
        return numberIntegerForKey(key, 0);
    }

    /**
     * Null until setMaxUpdateDateSavedQuestionIds has stored a date.
     */
    public  DateTime maxUpdateDateSavedQuestionId() {
        String key = kMaxUpdateDateSavedQuestionIds;
        return dateForKey(key);
    }
    public void setMaxUpdateDateSavedQuestionIds(DateTime date) {
        String key = kMaxUpdateDateSavedQuestionIds;
        setDateForKey(date, key);
    }


    /**
     * Builds one record key per combination of list, question type, topic, sort order and filter.
     * For example, with prefix MinUpdateDate_, enum values 1, 2 and 0, no topic and no filter, the
     * key is MinUpdateDate_1_2_-1_0_S_, and filter abc gives MinUpdateDate_1_2_-1_0_S_abc. The
     * enum arguments must be non-null because their value fields are read.
     */
    private String variableKeyFor(String basicKey, QuestionListType questionListType,
                                                    QuestionType questionType, Integer topicOrNullId,
                                                    SortByType sortByType, String queryFilter) {
        // A null topic is written as -1, the same text an explicit topic id of -1 produces.
        int topicVal = topicOrNullId == null ? -1 : topicOrNullId;
        // A null filter becomes an empty suffix, so null and an empty filter share one record.
        if (queryFilter == null) {
            queryFilter = "";
        }
        String key = basicKey + questionListType.value + "_" +  questionType.value + "_" +
                topicVal + "_" + sortByType.value + "_S_" + queryFilter;
        return key ;
    }


    // queryFilter may be null
    public DateTime minUpdateDateFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
            SortByType sortByType, String queryFilter) {
        // Null until a date has been stored for this exact combination; any difference in filter
        // text, topic or sort order reads a separate record.
        String key = variableKeyFor(kMinUpdateDate, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        return dateForKey(key);
    }
    public void setMinUpdateDateFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
            SortByType sortByType, String queryFilter, DateTime date) {
        String key = variableKeyFor(kMinUpdateDate, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        setDateForKey(date, key);
    }

    // queryFilter may be null
    public DateTime maxUpdateDateFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                     SortByType sortByType, String queryFilter) {
        String key = variableKeyFor(kMaxUpdateDate, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        return dateForKey(key);
    }
    public void setMaxUpdateDateFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter, DateTime date) {
        String key = variableKeyFor(kMaxUpdateDate, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        setDateForKey(date, key);
    }


    // queryFilter may be null
    public Boolean hasReachedEndFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter) {
        // Reads false when nothing has been stored for this list, as booleanForKey does for
        // missing records.
        String key = variableKeyFor(kHasReachedEnd, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        return booleanForKey(key);
    }
    public void setHasReachedEndFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter, Boolean value) {
        String key = variableKeyFor(kHasReachedEnd, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        setBooleanForKey(value, key);
    }
    // queryFilter may be null
    public void setHasReachedStartFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                      SortByType sortByType, String queryFilter, Boolean value) {
        String key = variableKeyFor(kHasReachedStart, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        setBooleanForKey(value, key);
    }
    public Boolean hasReachedStartFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                      SortByType sortByType, String queryFilter) {
        String key = variableKeyFor(kHasReachedStart, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        return booleanForKey(key);
    }

    public void setMaxTotalSavedFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter, Integer num) {
        String key = variableKeyFor(kMaxTotalSaved, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        setNumberIntegerForKey(num, key);
    }
    public Integer maxTotalSavedFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter) {
        String key = variableKeyFor(kMaxTotalSaved, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        // Uses the overload without a default, so an unset count comes back as null rather than 0.
        return numberIntegerForKey(key);
    }
    public void setMinTotalSavedFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter, Integer num) {
        String key = variableKeyFor(kMinTotalSaved, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        setNumberIntegerForKey(num, key);
    }
    public Integer minTotalSavedFor(QuestionListType questionListType, QuestionType questionType, Integer topicOrNullId,
                                    SortByType sortByType, String queryFilter) {
        String key = variableKeyFor(kMinTotalSaved, questionListType, questionType, topicOrNullId, sortByType, queryFilter);
        return numberIntegerForKey(key);
    }


    public Boolean hasAskedForReview() {
        String key = kHasAskedForReview;
        // False until setHasAskedForReview stores true.
        return booleanForKey(key);
    }
    public void setHasAskedForReview(Boolean hasAsked) {
        String key = kHasAskedForReview;
        setBooleanForKey(hasAsked, key);
    }

    public void setUpdatedQuestionIdsLastRequestDate(DateTime date) {
        String key = kUpdatedQuestionIdsLastRequestDate;
        setDateForKey(date, key);
    }
    public DateTime updatedQuestionIdsLastRequestDate() {
        String key = kUpdatedQuestionIdsLastRequestDate;
        DateTime updatedDate=  dateForKey(key);

        // When no date is stored this returns the Unix epoch, millisecond 0, without saving it, so
        // the key stays unset until setUpdatedQuestionIdsLastRequestDate runs.
        if (updatedDate == null) {
            updatedDate = new DateTime(0);
        }

        return updatedDate;
    }
    public DateTime checkVersionLastAskedDate() {
        String key = kCheckVersionLastAskedDate;
        DateTime lastAskedDate = dateForKey(key);

        // Unlike updatedQuestionIdsLastRequestDate, the epoch fallback is written back, so the
        // first call of this getter opens a write transaction and later calls read the stored
        // value.
        if (lastAskedDate == null) {
            lastAskedDate = new DateTime(0);
            this.setCheckVersionLastAskedDate(lastAskedDate);
        }

        return lastAskedDate;
    }
    public void setCheckVersionLastAskedDate(DateTime lastAsked) {
        String key = kCheckVersionLastAskedDate;
        setDateForKey(lastAsked, key);
    }

    public Boolean isHoliday() {
        String key = kIsHoliday;

        return booleanForKey(key);
    }
    /**
     * Reads the same record as isHoliday but returns null when it was never written, where
     * isHoliday returns false.
     */
    public Boolean isHolidayNumber() {
        String key = kIsHoliday;

        return booleanNumberForKey(key);
    }
    public void setIsHoliday(Boolean isHoliday) {
        String key = kIsHoliday;

        setBooleanForKey(isHoliday, key);
    }
    public DateTime checkHolidayLastCheckedDate() {
        String key = kCheckHolidayLastCheckedDate;

        // Null until setCheckHolidayLastCheckedDate has stored a date; no default is applied.
        return dateForKey(key);
    }
    public void setCheckHolidayLastCheckedDate(DateTime checkHoliday) {
        String key = kCheckHolidayLastCheckedDate;

        setDateForKey(checkHoliday, key);
    }
    public void setLastAskedOpenPushNotificationSettingsDate(DateTime lastAskedDate) {
        String key = kLastAskedOpenPushNotificationSettingsDate;
        setDateForKey(lastAskedDate, key);
    }
    public DateTime lastAskedOpenPushNotificationSettingsDate() {
        String key = kLastAskedOpenPushNotificationSettingsDate;
        return dateForKey(key);
    }

    public DateTime nextNonHolidayDate() {
        String key = kNextNonHolidayDate;

        return dateForKey(key);
    }
    public void setNextNonHolidayDate(DateTime nextDate) {
        String key = kNextNonHolidayDate;

        setDateForKey(nextDate, key);
    }

    public void setHolidayMessage(String theString) {
        String key = kHolidayMessage;

        setStringForKey(theString, key);
    }
    public String holidayMessage() {
        String key = kHolidayMessage;

        // Null when no message was stored, since the one-argument stringForKey has no default.
        return stringForKey(key);
    }

    public void setDraftTitle(String title) {
        String key = kAskQuestionDraftTitle;
        setStringForKey(title, key);
    }
    public String draftTitle() {
        String key = kAskQuestionDraftTitle;
        // Falls back to an empty string when no draft title was saved.
        return stringForKey(key, "");
    }

    public void setDraftDetail(String detail) {
        String key = kAskQuestionDraftDetail;
        setStringForKey(detail, key);
    }
    public String draftDetail() {
        String key = kAskQuestionDraftDetail;
        return stringForKey(key, "");
    }
    public void setDraftIsPrivate(boolean isPrivate) {
        String key = kAskQuestionDraftIsPrivate;
        // The primitive argument is boxed, so unlike the other setters a value is always written.
        setBooleanForKey(isPrivate, key);
    }
    public boolean draftIsPrivate(boolean def) {
        String key = kAskQuestionDraftIsPrivate;
        // def is returned both when no flag record exists and when its stored text is empty.
        return booleanForKey(key, def);
    }

    public void setMyQuestionsBadgeCount(Integer count) {
        String key = kMyQuestionBadgeCount;
        setNumberIntegerForKey(count, key);
    }
    public Integer myQuestionsBadgeCount() {
        String key = kMyQuestionBadgeCount;
        // Reads 0 until a badge count has been stored.
        return numberIntegerForKey(key, 0);
    }
    public Boolean hasShownAskingClarification() {
        String key = kHasShownAskingClarification;
        return booleanForKey(key);
    }
    public void setHasShownAskingClarification(Boolean hasShownAskingClarification) {
        String key = kHasShownAskingClarification;
        setBooleanForKey(hasShownAskingClarification, key);
    }

    public void setLastShownHolidayMessageError(DateTime date) {
        String key = kLastShownHolidayMessageError;
        setDateForKey(date, key);
    }
    public DateTime lastShownHolidayMessageError() {
        String key = kLastShownHolidayMessageError;
        return dateForKey(key);
    }
    /**
     * True when the last recorded showing was less than 10 whole seconds ago. For example, a
     * showing 4 seconds ago gives true and one 12 seconds ago gives false. A showing that was
     * never recorded gives false.
     */
    public boolean justShownHolidayMessage() {
        DateTime lastShown = this.lastShownHolidayMessageError();
        if (lastShown == null) {
            return false;
        }

        DateTime now = new DateTime();
        // Seconds.secondsBetween truncates to whole seconds and is negative if lastShown lies in
        // the future, which also counts as just shown here.
        Seconds seconds = Seconds.secondsBetween(lastShown, now);

        return seconds.getSeconds() < 10;
    }
    /**
     * Allows showing when nothing has been recorded or at least 3 seconds have passed: 5 seconds
     * ago allows it, while 2 seconds ago does not. Between 3 and 9 seconds, both this and
     * justShownHolidayMessage return true.
     */
    public boolean shouldShowHolidayMessage() {
        DateTime lastShown = this.lastShownHolidayMessageError();
        if (lastShown == null) {
            return true;
        }

        DateTime now = new DateTime();
        Seconds seconds = Seconds.secondsBetween(lastShown, now);

        return seconds.getSeconds() >= 3;
    }


    public SortByType lastSortByTypeChosen() {
        String key = kLastSortByTypeChosen;
        // The sort type is stored as its integer value; when unset, RECENT's value is passed to
        // SortByType.fromInt.
        return SortByType.fromInt(numberIntegerForKey(key, SortByType.RECENT.value));
    }
    public void setLastSortByTypeChosen(SortByType sortByType) {
        String key = kLastSortByTypeChosen;
        // sortByType must be non-null because its value field is read before the write.
        setNumberIntegerForKey(sortByType.value, key);
    }

}
