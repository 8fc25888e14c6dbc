/*
 * Drives QuestionListProcessor against the server of ServerRule and checks what it leaves in the
 * DB and in the paging markers of MiscShared. Before each test a user with uid 1 is stored, made
 * current and the app is marked resumed. Each test builds a processor as the fragments do and runs
 * a download. It then waits for the listener's finish callback, which appends the success flag to
 * mFinished, and compares stored row counts, reached-start and reached-end flags, update-date
 * bounds and total-saved bounds. Other tests cover filters that change mid-download, a live
 * download's side effects, blocked downloads and a failed request.
 */
package com.melbevel.spanish.main.question_list;

import static com.melbevel.spanish.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.ServerRule;
import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.MiscShared;
import com.melbevel.spanish.data.model.Question;
import com.melbevel.spanish.data.model.User;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuestionListProcessorTest {
    /**
     * The last test stops this server so that the request fails; the other tests expect answers
     * from it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private MyApplication mApplication;
    private DB mDb;
    /**
     * One entry per finished download, in order. JUnit makes a new test instance for each test, so
     * the list starts empty in every test and is shared by all processors within one.
     */
    private final ArrayList<Boolean> mFinished = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        mApplication = (MyApplication) RuntimeEnvironment.getApplication();
        mDb = mApplication.mDb;
        // The user row is written inside a transaction and committed before the uid is made
        // current.
        mDb.beginTransaction();
        User.createFromJSON(mDb, new JSONObject("{\"uid\": 1, \"type\": 0}"));
        mDb.commitTransaction();
        mApplication.mSettings.setCurrentUid(1);
        MyApplication.activityResumed();
    }

    /** A processor set up as the fragments set theirs up. */
    private QuestionListProcessor processor(QuestionListType listType, SortByType sortByType) {
        QuestionListProcessor processor = new QuestionListProcessor();
        processor.mListType = listType;
        // UNKNOWN is the question type that stored() and all MiscShared lookups here use, so the
        // markers read back belong to this processor's list.
        processor.mQuestionType = QuestionType.UNKNOWN;
        processor.mSortByType = sortByType;
        processor.mDb = mDb;
        processor.mWebAPI = mApplication.mWebAPI;
        processor.mContextWrapper = mApplication;
        // Only the finish callback records anything; the search and totals callbacks are left
        // empty.
        processor.mDownloadListener = new QuestionListProcessor.DownloadListener() {
            public void questionListProcessor_didFinishedDownload(QuestionListProcessor p, boolean succeeded, String message) {
                mFinished.add(succeeded);
            }

            public void questionListProcessor_didChangedRowsFromSearching() {
            }

            public void questionListProcessor_didUpdatedTotalLiveAndArchivedQuestions(QuestionListProcessor p) {
            }
        };
        return processor;
    }

    private void run(Runnable download) {
        // The count is taken before the download starts, so an earlier entry isn't taken as this
        // download's finish: with 1 entry recorded, the wait ends at 2.
        int finished = mFinished.size();
        download.run();
        waitUntil(() -> mFinished.size() > finished);
    }

    private int stored(QuestionListType listType) {
        // Rows are read back with the RECENT sort whatever sort the processor used, so only the
        // count matters.
        return mDb.getQuestions(listType, QuestionType.UNKNOWN, null, SortByType.RECENT, false).size();
    }

    private void storeQuestion(int id) throws Exception {
        mDb.beginTransaction();
        // Writes one question with a fixed title, detail, list_type 0 and update date, inside its
        // own transaction.
        Question.createFromJSON(mDb, new JSONObject("{\"id\": " + id + ", \"title\": \"t\", \"detail\": \"d\", \"list_type\": 0,"
                + " \"updated_at\": \"2026-01-01 00:00:00\"}"), null, true, false);
        mDb.commitTransaction();
    }

    @Test
    public void firstPageThenPagingToTheEndStoresEachQuestionOnce() {
        QuestionListProcessor processor = processor(QuestionListType.LIVE_QUESTIONS, SortByType.RECENT);
        MiscShared misc = mDb.miscShared;
        run(processor::downloadQuestionsToStart);
        assertTrue(misc.hasReachedStartFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        assertFalse(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        DateTime max = misc.maxUpdateDateFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null);
        DateTime min = misc.minUpdateDateFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null);
        // The first page's newest and oldest update dates are expected to be 40 minutes apart.
        assertEquals(40, new org.joda.time.Period(min, max).toStandardMinutes().getMinutes());
        // ids 6 and 5 share the boundary date: the skip list keeps 6 from coming again
        assertEquals(5, stored(QuestionListType.LIVE_QUESTIONS));
        // The second page brings the total to 10 with the end still open; the third adds only 2
        // and sets the end marker.
        run(processor::downloadQuestionsToEnd);
        assertEquals(10, stored(QuestionListType.LIVE_QUESTIONS));
        assertFalse(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        run(processor::downloadQuestionsToEnd);
        assertEquals(12, stored(QuestionListType.LIVE_QUESTIONS));
        assertTrue(misc.hasReachedEndFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
    }

    /**
     * Under SAVED_ALL_TIME the bounds tracked are total-saved counts instead of dates: 40 down to
     * 12 after the first page, then 3 once paging reaches the end with 9 rows stored.
     */
    @Test
    public void savedSortKeepsTotalSavedBounds() {
        QuestionListProcessor processor = processor(QuestionListType.ARCHIVED_QUESTIONS, SortByType.SAVED_ALL_TIME);
        MiscShared misc = mDb.miscShared;
        run(processor::downloadQuestionsToStart);
        assertEquals(Integer.valueOf(40), misc.maxTotalSavedFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.SAVED_ALL_TIME, null));
        assertEquals(Integer.valueOf(12), misc.minTotalSavedFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.SAVED_ALL_TIME, null));
        run(processor::downloadQuestionsToEnd);
        assertEquals(Integer.valueOf(3), misc.minTotalSavedFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.SAVED_ALL_TIME, null));
        assertTrue(misc.hasReachedEndFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.SAVED_ALL_TIME, null));
        assertEquals(9, stored(QuestionListType.ARCHIVED_QUESTIONS));
    }

    @Test
    public void pagingToTheStartTakesTheNewerQuestionsNextToTheCursor() {
        QuestionListProcessor processor = processor(QuestionListType.LIVE_QUESTIONS, SortByType.RECENT);
        MiscShared misc = mDb.miscShared;
        // A start cursor 75 minutes back, without milliseconds, is set before any download, so the
        // first downloadQuestionsToStart is expected to fetch the 5 newer questions next to it
        // without reaching the start, and the second to add 3 more and reach it.
        DateTime cursor = DateTime.now().minusMinutes(75).withMillisOfSecond(0);
        misc.setMaxUpdateDateFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null, cursor);
        run(processor::downloadQuestionsToStart);
        assertEquals(5, stored(QuestionListType.LIVE_QUESTIONS));
        assertFalse(misc.hasReachedStartFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        run(processor::downloadQuestionsToStart);
        assertEquals(8, stored(QuestionListType.LIVE_QUESTIONS));
        assertTrue(misc.hasReachedStartFor(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
    }

    @Test
    public void responseForChangedFiltersStoresQuestionsButNoMarkers() {
        QuestionListProcessor processor = processor(QuestionListType.ARCHIVED_QUESTIONS, SortByType.RECENT);
        processor.downloadNewQuestions();
        // The search text changes while the first download runs, so its response belongs to
        // filters that no longer hold. The test waits on the row count instead of using run().
        processor.mSearchedText = "ser";
        waitUntil(() -> stored(QuestionListType.ARCHIVED_QUESTIONS) == 5);
        // The 5 rows are kept but no date bound or reached-start marker is written, and the
        // processor still counts as downloading.
        assertNull(mDb.miscShared.maxUpdateDateFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        assertFalse(mDb.miscShared.hasReachedStartFor(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, null));
        assertTrue(processor.mIsDownloading);
    }

    @Test
    public void liveDownloadAppliesUpdatesTotalsAndNotifications() throws Exception {
        storeQuestion(13);
        storeQuestion(14);
        // The reference is kept so the test can tell afterwards that the download deleted row 14.
        Question unexposed = mDb.mRealm.where(Question.class).equalTo("id", 14).findFirst();
        run(processor(QuestionListType.LIVE_QUESTIONS, SortByType.RECENT)::downloadNewQuestions);
        assertFalse(unexposed.isValid());
        // Row 13, stored locally, is expected to come first in the archived list after the
        // download.
        assertEquals(Integer.valueOf(13), mDb.getQuestions(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, false).get(0).realmGet$id());
        // A non-zero time shows that the date of the updated-ids request was recorded.
        assertNotEquals(0, mDb.miscShared.updatedQuestionIdsLastRequestDate().getMillis());
        assertEquals(Integer.valueOf(12), mDb.miscShared.totalLiveQuestions());
        assertEquals(Integer.valueOf(9), mDb.miscShared.totalArchivedQuestions());
        // The server's question 101 must be stored flagged as a notification.
        assertTrue(mDb.mRealm.where(Question.class).equalTo("id", 101).findFirst().isItNotification());
        // the newer saved entry's date (50 minutes ago, not 100) in whole minutes: a second's tick can't change it
        assertEquals(50, Minutes.minutesBetween(mDb.miscShared.maxUpdateDateSavedQuestionId(), DateTime.now()).getMinutes());
    }

    @Test
    public void noDownloadStartsWhileOneRunsOrTheHolidayMessageWasJustShown() {
        QuestionListProcessor processor = processor(QuestionListType.ARCHIVED_QUESTIONS, SortByType.RECENT);
        // The first download is still running when the sort changes, so the second call must not
        // start a new task, and the task id stays the same.
        processor.downloadNewQuestions();
        String running = processor.mCurrentTaskId;
        processor.mSortByType = SortByType.SAVED_ALL_TIME;
        processor.downloadNewQuestions();
        assertEquals(running, processor.mCurrentTaskId);

        QuestionListProcessor blocked = processor(QuestionListType.LIVE_QUESTIONS, SortByType.RECENT);
        // A holiday message marked as shown just now blocks a fresh processor: nothing starts, and
        // canDownload reports false.
        mDb.miscShared.setLastShownHolidayMessageError(DateTime.now());
        blocked.downloadNewQuestions();
        assertFalse(blocked.mIsDownloading);
        assertFalse(blocked.canDownload());
    }

    @Test
    public void failedRequestReportsFailure() {
        // With the server stopped the request fails, and the finish callback reports false; it is
        // the only entry this test records.
        server.stop();
        run(processor(QuestionListType.LIVE_QUESTIONS, SortByType.RECENT)::downloadNewQuestions);
        assertEquals(Boolean.FALSE, mFinished.get(0));
    }
}
