/*
 * Robolectric tests of MiscShared, the key-value store reached through the application's DB. They
 * cover the defaults of its values, how the setters treat null, how each list variant gets its own
 * key, the time windows of the holiday message, and the epoch defaults of its request dates.
 */
package com.melbevel.spanish.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscSharedTest {
    private final MiscShared misc = ((MyApplication) RuntimeEnvironment.getApplication()).mDb.miscShared;

    @Test
    public void valuesRoundTripWithTheirDefaultsAndNullLeavesThemAlone() {
        // Numbers default to 0. A null argument to a setter keeps the stored value, so 12 survives
        // the null set.
        assertEquals(Integer.valueOf(0), misc.totalLiveQuestions());
        misc.setTotalLiveQuestions(12);
        misc.setTotalLiveQuestions(null);
        assertEquals(Integer.valueOf(12), misc.totalLiveQuestions());
        misc.setTotalArchivedQuestions(9);
        assertEquals(Integer.valueOf(9), misc.totalArchivedQuestions());
        misc.setMyQuestionsBadgeCount(3);
        assertEquals(Integer.valueOf(3), misc.myQuestionsBadgeCount());

        // The draft title defaults to the empty string while the holiday message defaults to null.
        // An empty string passed to a setter is stored, unlike null.
        assertEquals("", misc.draftTitle());
        misc.setDraftTitle("Hola");
        misc.setDraftTitle(null);
        assertEquals("Hola", misc.draftTitle());
        misc.setDraftDetail("");
        assertEquals("", misc.draftDetail());
        assertNull(misc.holidayMessage());
        misc.setHolidayMessage("Closed");
        assertEquals("Closed", misc.holidayMessage());

        // isHoliday reads false while the number behind it is still null.
        assertFalse(misc.isHoliday());
        assertNull(misc.isHolidayNumber());
        misc.setIsHoliday(true);
        assertTrue(misc.isHolidayNumber());
        // draftIsPrivate returns the default passed in (true here) until a value is stored, and
        // the stored value (false) after that.
        assertTrue(misc.draftIsPrivate(true));
        misc.setDraftIsPrivate(false);
        assertFalse(misc.draftIsPrivate(true));
        misc.setHasAskedForReview(true);
        assertTrue(misc.hasAskedForReview());
        misc.setHasShownAskingClarification(true);
        assertTrue(misc.hasShownAskingClarification());

        // Dates are compared by millis, so only the instant has to come back, not the zone.
        DateTime date = new DateTime(2026, 3, 4, 5, 6, 7);
        misc.setNextNonHolidayDate(date);
        assertEquals(date.getMillis(), misc.nextNonHolidayDate().getMillis());
        misc.setCheckHolidayLastCheckedDate(date);
        assertEquals(date.getMillis(), misc.checkHolidayLastCheckedDate().getMillis());
        misc.setLastAskedOpenPushNotificationSettingsDate(date);
        assertEquals(date.getMillis(), misc.lastAskedOpenPushNotificationSettingsDate().getMillis());

        // The sort choice defaults to RECENT.
        assertEquals(SortByType.RECENT, misc.lastSortByTypeChosen());
        misc.setLastSortByTypeChosen(SortByType.SAVED_LAST_30_DAYS);
        assertEquals(SortByType.SAVED_LAST_30_DAYS, misc.lastSortByTypeChosen());
    }

    /**
     * The key is made of list type, question type, topic, sort and search text. Setting with a
     * null topic and null text is read back with -1 and "", so null and -1 give the same topic and
     * null and "" the same text. Changing any one of the parts reads a different, unset flag.
     */
    @Test
    public void eachListVariantHasItsOwnKeyAndANullTopicIsMinusOne() {
        misc.setHasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null, true);
        assertTrue(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, -1, SortByType.RECENT, ""));
        assertFalse(misc.hasReachedEndFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        assertFalse(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, 2, SortByType.RECENT, null));
        assertFalse(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.SAVED_ALL_TIME, null));
        assertFalse(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, "ser"));
        // Reached-start is a flag separate from reached-end for the same list.
        assertFalse(misc.hasReachedStartFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        // The minimum and maximum saved totals are separate entries, so setting the minimum leaves
        // the maximum null.
        misc.setMinTotalSavedFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, 1, SortByType.SAVED_ALL_TIME, "a", 3);
        assertEquals(Integer.valueOf(3), misc.minTotalSavedFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, 1, SortByType.SAVED_ALL_TIME, "a"));
        assertNull(misc.maxTotalSavedFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, 1, SortByType.SAVED_ALL_TIME, "a"));
    }

    @Test
    public void holidayMessageWindows() {
        // With nothing stored, the message counts as not just shown and may be shown.
        assertFalse(misc.justShownHolidayMessage());
        assertTrue(misc.shouldShowHolidayMessage());
        // The windows in numbers: at 1 s ago the message is just shown and may not be shown again.
        // At 5 s it is still just shown but may be shown again. At 20 s it is no longer just
        // shown. The show window therefore ends between 1 and 5 s, and the just-shown window ends
        // between 5 and 20 s.
        misc.setLastShownHolidayMessageError(DateTime.now().minusSeconds(1));
        assertTrue(misc.justShownHolidayMessage());
        assertFalse(misc.shouldShowHolidayMessage());
        misc.setLastShownHolidayMessageError(DateTime.now().minusSeconds(5));
        assertTrue(misc.justShownHolidayMessage());
        assertTrue(misc.shouldShowHolidayMessage());
        misc.setLastShownHolidayMessageError(DateTime.now().minusSeconds(20));
        assertFalse(misc.justShownHolidayMessage());
    }

    @Test
    public void epochDefaultsAndOnlyTheVersionCheckStoresIt() {
        // Request dates default to the epoch (millis 0), and the saved question id defaults to
        // null.
        assertEquals(0, misc.updatedQuestionIdsLastRequestDate().getMillis());
        assertNull(misc.maxUpdateDateSavedQuestionId());
        assertEquals(0, misc.checkVersionLastAskedDate().getMillis());
        // A null argument keeps the epoch value. After these calls an entry exists under
        // CheckVersionLastAskedDate, while UnexposedQuestionIdsLastRequestDate still has none.
        misc.setCheckVersionLastAskedDate(null);
        assertEquals(0, misc.checkVersionLastAskedDate().getMillis());
        assertTrue(misc.booleanNumberForKey("CheckVersionLastAskedDate") != null);
        assertNull(misc.booleanNumberForKey("UnexposedQuestionIdsLastRequestDate"));
    }
}
