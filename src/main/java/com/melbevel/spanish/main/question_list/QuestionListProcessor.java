/*
 * Keeps one question list in step with the server and turns the stored questions into display
 * rows. downloadQuestions asks mWebAPI for a page that is newer or older than the date bounds kept
 * in mDb.miscShared. Those bounds are keyed by list type, question type, category, sort and search
 * text. The callback stores the questions in one transaction, updates the bounds and the
 * reached-start and reached-end flags for that key, and then notifies mDownloadListener.
 * fetchQuestions reads the stored questions back and builds mRowsData. mIsDownloading and
 * mHasDownloaded are shared between both paths: the first blocks overlapping downloads and the
 * second picks the placeholder and trailing rows. mDb, mWebAPI, mContextWrapper, mListType,
 * mQuestionType and mDownloadListener must be set before any download or fetch.
 */
package com.melbevel.spanish.main.question_list;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.melbevel.spanish.JSONUtil;
import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.R;
import com.melbevel.spanish.Util;
import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.MiscShared;
import com.melbevel.spanish.data.WebAPI;
import com.melbevel.spanish.data.model.Category;
import com.melbevel.spanish.data.model.Question;
import com.melbevel.spanish.data.model.QuestionResultCreate;
import com.melbevel.spanish.data.model.SavedQuestionId;
import com.melbevel.spanish.data.model.User;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;
import com.melbevel.spanish.data.types.UserType;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionListProcessor {

    /**
     * Callbacks to the owning screen. In the shown code, didFinishedDownload is always passed a
     * null message. didChangedRowsFromSearching fires after startSearchQuestions rebuilds the
     * rows. The totals callback fires only for downloads made with unexposeQuestions set.
     */
    public interface DownloadListener {
        void questionListProcessor_didFinishedDownload(QuestionListProcessor processor, boolean succeeded, String message);
        void questionListProcessor_didChangedRowsFromSearching();
        void questionListProcessor_didUpdatedTotalLiveAndArchivedQuestions(QuestionListProcessor processor);
    }

    /**
     * Bounds gathered from one downloaded page. The dates are updatedAt for RECENT sorting and
     * refreshedAt otherwise. The total-saved bounds stay null for RECENT sorting or an empty page.
     */
    private static class ResultProcess {
        Integer minTotalSaved;
        Integer maxTotalSaved;
        DateTime minDate;
        DateTime maxDate;
        ArrayList<Question> resultQuestions;
    }

    ContextWrapper mContextWrapper;
    public DB mDb;
    public WebAPI mWebAPI;
    /**
     * Replaced with a new list on every rebuild. When there are no questions it holds exactly one
     * placeholder row.
     */
    ArrayList<QuestionListCellInfo> mRowsData;
    public Category mCategory;
    public QuestionListType mListType;
    public QuestionType mQuestionType;
    public String mSearchedText;
    public SortByType mSortByType;
    public DownloadListener mDownloadListener;
    /**
     * Result of the last fetch: for the plain path it is filtered by search text, for the live
     * path it is grouped.
     */
    private ArrayList<Question> mQuestions;
    /**
     * Main-looper handler that delays the server search. It is null whenever no delayed search is
     * pending.
     */
    private Handler mSearchDelayHandler;
    /**
     * Set when a request starts. Cleared by finishDownloadStatus (only for responses that still
     * match the screen's key), by stopAfterDownload, resetQuestions and startSearchQuestions.
     */
    public boolean mIsDownloading;
    /**
     * Key of the last request, for example "<list>#<type>#-1#<sort>" with no category. "#<text>"
     * is appended only when the search text is not empty.
     */
    String mCurrentTaskId;
    /**
     * Passed to the database query on the plain path only; the live path never reads it.
     */
    boolean mShowOnlyUnread;
    /**
     * False until a matching response arrives, so rows show LoadStart instead of a "no questions"
     * text.
     */
    boolean mHasDownloaded;

    /**
     * Clears the reached-start flag for the current key so newer items may be pulled again, then
     * downloads items newer than the stored maximum. Only the live list asks for the extra data
     * (totals, ids, notifications).
     */
    protected void downloadNewQuestions() {
        MiscShared miscShared = mDb.miscShared;
        Integer categoryIdOrNull = mCategory == null ? null : mCategory.realmGet$cid();
        miscShared.setHasReachedStartFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, mSearchedText, false);
        this.downloadQuestions(mListType == QuestionListType.LIVE_QUESTIONS, true);
    }

    /**
     * Fetches newer items without the extra live-list data.
     */
    protected void downloadQuestionsToStart() {
        this.downloadQuestions(false, true);
    }

    /**
     * Fetches older items, below the stored minimum date.
     */
    protected void downloadQuestionsToEnd() {
        this.downloadQuestions(false, false);
    }

    /**
     * findHigher picks the direction: after the stored max date, or before the stored min date.
     * unexposeQuestions makes the callback also store totals, saved ids, updated ids and
     * notifications.
     */
    protected void downloadQuestions(final boolean unexposeQuestions, final boolean findHigher) {
        // A second call while a request is running is dropped, and the listener is not told.
        if (mIsDownloading) {
            // still downloading
            return;
        }
        // While the holiday message is showing, no request is made and mIsDownloading is left
        // unchanged.
        if (mDb.miscShared.justShownHolidayMessage()) {
            return;
        }
        mIsDownloading = true;
        // The sort type is chosen lazily and kept in the field, so the key lookups below and later
        // calls agree. Archived lists reuse the last chosen sort; every other list uses RECENT.
        if (mSortByType == null) {
            if (mListType == QuestionListType.ARCHIVED_QUESTIONS) {
                mSortByType = mDb.miscShared.lastSortByTypeChosen();
            } else {
                mSortByType = SortByType.RECENT;
            }
        }
        // Snapshot compared with mSearchedText inside the callback to detect a changed search.
        final String currentSearchedText = mSearchedText;
        final Integer categoryIdOrNull = mCategory == null ? null : mCategory.realmGet$cid();
        QuestionListType currentListType;
        QuestionType currentQuestionType;
        int currentCid;
        SortByType currentSortByType;
        DateTime stopAtDate;
        DateTime startAtDate;
        // At most one of the two dates is set. On a first load the max date lookup can be null,
        // leaving both null, and the callback treats that as the first page (see the startAtDate
        // null branch).
        if (findHigher) {
            startAtDate = mDb.miscShared.maxUpdateDateFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, currentSearchedText);
            stopAtDate = null;
        } else {
            stopAtDate = mDb.miscShared.minUpdateDateFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, currentSearchedText);
            startAtDate = null;
        }
        // The server gets the cleaned keywords, while the local filter splits the raw text on
        // spaces.
        String[] currentKeywords = Util.getCleanKeywords(currentSearchedText);
        Integer startAtDateLimit = null;
        Integer[] startAtDateSkipIds = null;
        // Sends the ids already stored at the boundary date together with that date. For sorts
        // other than RECENT the lookup is narrowed by the stored saved-count bound.
        if (startAtDate != null) {
            if (mSortByType != SortByType.RECENT) {
                startAtDateLimit = mDb.miscShared.maxTotalSavedFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, currentSearchedText);
            }
            startAtDateSkipIds = mDb.getQuestionIds(startAtDate, startAtDateLimit);
        }
        Integer stopAtDateLimit = null;
        Integer[] stopAtDateSkipIds = null;
        if (stopAtDate != null) {
            if (mSortByType != SortByType.RECENT) {
                stopAtDateLimit = mDb.miscShared.minTotalSavedFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, currentSearchedText);
            }
            stopAtDateSkipIds = mDb.getQuestionIds(stopAtDate, stopAtDateLimit);
        }
        currentListType = mListType;
        currentQuestionType = mQuestionType;
        // The request uses -1 for no category, while the miscShared lookups above use null.
        currentCid = mCategory == null ? -1 : mCategory.realmGet$cid();
        currentSortByType = mSortByType;
        mCurrentTaskId = currentListType.value + "#" + currentQuestionType.value + "#" + currentCid + "#" + currentSortByType.value;
        if (!Util.isStringEmpty(currentSearchedText)) {
            mCurrentTaskId += "#" + currentSearchedText;
        }
        // The callback captures the snapshot values so it can tell whether the screen changed
        // while the request ran.
        mWebAPI.downloadQuestions(mContextWrapper, currentListType, currentQuestionType, currentCid, currentSortByType, currentKeywords, stopAtDate, stopAtDateSkipIds, stopAtDateLimit, startAtDate, startAtDateSkipIds, startAtDateLimit, unexposeQuestions, (succeeded, response, statusCode) -> {
            // Drops the whole response when the activity is hidden or there is no database or
            // user; stopAfterDownload also clears mIsDownloading.
            if (stopAfterDownload()) {
                // stopped
                return;
            }
            int categoryId = mCategory == null ? -1 : mCategory.realmGet$cid();
            // True only if search text, list, category, sort and question type all still match the
            // request. Only then are the downloading state and the paging bounds touched; other
            // responses are stored as questions only.
            boolean wasLastDownloaded = Util.isEqual(currentSearchedText, mSearchedText) && mListType == currentListType && currentCid == categoryId && mSortByType == currentSortByType && mQuestionType == currentQuestionType;
            if (wasLastDownloaded) {
                // finish download and update question status
                finishDownloadStatus();
            }
            if (succeeded) {
                JSONArray onlyQuestionsArray = JSONUtil.getArray(response, "questions");
                // A missing hasMore counts as true, so the end flag stays false and LoadMore keeps
                // showing.
                boolean hasMore = JSONUtil.getBoolean(response, "hasMore", true);
                // Everything from here to commitTransaction (questions, bounds, flags, extra data)
                // is committed together.
                mDb.beginTransaction();
                ResultProcess resultProcess = processResult(onlyQuestionsArray, currentSortByType);
                if (wasLastDownloaded) {
                    if (findHigher) {
                        // No stored max date means this is the first page for the key. It marks
                        // the start reached, sets the end flag from hasMore, and records both
                        // saved-count bounds.
                        if (startAtDate == null) {
                            mDb.miscShared.setHasReachedStartFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, true);
                            mDb.miscShared.setHasReachedEndFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, !hasMore);
                            if (mSortByType != SortByType.RECENT) {
                                if (resultProcess.maxTotalSaved != null) {
                                    mDb.miscShared.setMaxTotalSavedFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, resultProcess.maxTotalSaved);
                                }
                                if (resultProcess.minTotalSaved != null) {
                                    mDb.miscShared.setMinTotalSavedFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, resultProcess.minTotalSaved);
                                }
                            }
                        } else {
                            // On a refresh with a known max date, the start counts as reached only
                            // once the server reports no more newer items.
                            mDb.miscShared.setHasReachedStartFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, !hasMore);
                            if (mSortByType != SortByType.RECENT) {
                                if (resultProcess.maxTotalSaved != null) {
                                    mDb.miscShared.setMaxTotalSavedFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, resultProcess.maxTotalSaved);
                                }
                            }
                        }
                    } else {
                        // Paging older only moves the end flag and the lower saved-count bound.
                        mDb.miscShared.setHasReachedEndFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, !hasMore);
                        if (mSortByType != SortByType.RECENT) {
                            if (resultProcess.minTotalSaved != null) {
                                mDb.miscShared.setMinTotalSavedFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, resultProcess.minTotalSaved);
                            }
                        }
                    }
                    // The page's date bounds are written only when the page held at least one
                    // usable question.
                    if (resultProcess.maxDate != null) {
                        mDb.miscShared.setMaxUpdateDateFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, resultProcess.maxDate);
                    }
                    if (resultProcess.minDate != null) {
                        mDb.miscShared.setMinUpdateDateFor(currentListType, currentQuestionType, currentCid, currentSortByType, currentSearchedText, resultProcess.minDate);
                    }
                }
                if (unexposeQuestions) {
                    int totalArchivedQuestions = JSONUtil.getInt(response, "total_archived_questions");
                    int totalLiveQuestions = JSONUtil.getInt(response, "total_live_questions");
                    mDb.miscShared.setTotalLiveQuestions(totalLiveQuestions);
                    mDb.miscShared.setTotalArchivedQuestions(totalArchivedQuestions);

                    JSONArray updatedSavedQuestionIds = JSONUtil.getArray(response, "updatedSavedQuestionIds");
                    SavedQuestionId.updateOrCreate(mDb, updatedSavedQuestionIds);

                    JSONObject updatedQuestionIds = JSONUtil.getObject(response, "updatedQuestionIds");
                    processUpdatedQuestionIds(updatedQuestionIds);

                    JSONArray notifications = JSONUtil.getArray(response, "notifications");
                    if (notifications != null) {
                        // process question notifications
                        processQuestionNotifications(notifications);
                    }
                }
                mDb.commitTransaction();
                // Listeners run after the commit, so they read the stored data.
                if (unexposeQuestions) {
                    mDownloadListener.questionListProcessor_didUpdatedTotalLiveAndArchivedQuestions(this);
                }
                mDownloadListener.questionListProcessor_didFinishedDownload(this, true, null);
            } else {
                mDownloadListener.questionListProcessor_didFinishedDownload(this, false, null);
            }
        });
    }


    /**
     * Live lists for users whose type is not NORMAL go through the grouping path; every other list
     * is queried by type, category, sort and unread flag, then filtered by search text.
     */
    protected void fetchQuestions() {
        // Requires a current user; stopAfterDownload guards this only for the download callback.
        if (mListType == QuestionListType.LIVE_QUESTIONS && mDb.getCurrentUser().getType() != UserType.NORMAL) {
            sortAndLinearizeRabbiLiveQuestions();
        } else {
            RealmResults<Question> results = mDb.getQuestions(mListType, mQuestionType, mCategory, mSortByType, mShowOnlyUnread);
            // Copies the results into a plain list that filterQuestions and the row builder then
            // iterate.
            mQuestions = new ArrayList<>(results);
            mQuestions = this.filterQuestions(mQuestions, mSearchedText);
            linearizeData();
        }
    }

    /**
     * Row order: EmptySpacing, notifications, a TopSeparator only when questions follow, the
     * questions, then an optional trailing LoadMore or TopSeparator. The first row, whatever its
     * type, carries mShouldCellLoadNew.
     */
    protected void linearizeData() {
        mRowsData = new ArrayList<>();
        MiscShared miscShared = mDb.miscShared;
        // Empty list case. Before any download it shows the holiday text or LoadStart. After a
        // download it shows the holiday text or "no questions" with a hint that depends on the
        // list.
        if (mQuestions == null || mQuestions.size() == 0) {
            QuestionListCellInfo info = new QuestionListCellInfo();
            if (mHasDownloaded) {
                info.mType = QuestionListCellInfo.Type.Text;
                if (mDb.miscShared.isHoliday()) {
                    info.mText0 = mContextWrapper.getString(R.string.notification);
                    info.mText1 = mDb.miscShared.holidayMessage();
                } else {
                    info.mText0 = mContextWrapper.getString(R.string.noQuestions);

                    if (mListType == QuestionListType.MY_QUESTIONS) {
                        info.mText1 = mContextWrapper.getString(R.string.tapToAskQuestion);
                    } else {
                        info.mText1 = mContextWrapper.getString(R.string.pullDownToRefresh);
                    }
                }
                info.mUseDynamicFontType = true;
            } else {
                if (miscShared.justShownHolidayMessage()) {
                    info.mType = QuestionListCellInfo.Type.Text;
                    info.mText0 = mContextWrapper.getString(R.string.notification);
                    info.mText1 = mDb.miscShared.holidayMessage();
                    info.mUseDynamicFontType = true;
                } else {
                    info.mType = QuestionListCellInfo.Type.LoadStart;
                }
            }
            mRowsData.add(info);
            return;
        }

        ArrayList<QuestionListCellInfo> notifications = new ArrayList<>();
        ArrayList<QuestionListCellInfo> questions = new ArrayList<>();
        for (Question question : mQuestions) {
            // Skips questions deleted since the query.
            if (question == null || !question.isValid()) {
                // question was already deleted
                continue;
            }
            QuestionListCellInfo info = new QuestionListCellInfo();
            info.mQuestion = question;
            if (question.isItNotification()) {
                info.mType = QuestionListCellInfo.Type.Notification;
                notifications.add(info);
            } else {
                info.mType = QuestionListCellInfo.Type.Question;
                // The unread circle is allowed only in the user's own, saved or combined lists.
                boolean canShowUnread = mListType == QuestionListType.MY_QUESTIONS || mListType == QuestionListType.MY_SAVED_QUESTIONS || mListType == QuestionListType.MY_AND_SAVED_QUESTIONS;
                info.mShowUnreadCircle = canShowUnread;
                questions.add(info);
            }
        }
        boolean shouldLoadNew = true;
        if (notifications.size() > 0) {
            QuestionListCellInfo spacingInfo = new QuestionListCellInfo();
            spacingInfo.mType = QuestionListCellInfo.Type.EmptySpacing;
            mRowsData.add(spacingInfo);
            mRowsData.addAll(notifications);
            if (questions.size() > 0) {
                QuestionListCellInfo separatorInfo = new QuestionListCellInfo();
                separatorInfo.mType = QuestionListCellInfo.Type.TopSeparator;
                mRowsData.add(separatorInfo);
            }
        }

        if (questions.size() > 0) {
            mRowsData.addAll(questions);
        }
        // After a download, pulling newer items stays allowed until the start is reached. A
        // LoadMore row is added while the end is not reached, or a separator while the holiday
        // message shows. For example, with the start reached, the end not reached and no holiday,
        // the rows end in LoadMore and the first row gets false.
        if (mHasDownloaded) {
            shouldLoadNew = !hasReachedStart();
            if (!hasReachedEnd()) {
                if (miscShared.justShownHolidayMessage()) {
                    QuestionListCellInfo separatorInfo = new QuestionListCellInfo();
                    separatorInfo.mType = QuestionListCellInfo.Type.TopSeparator;
                    mRowsData.add(separatorInfo);
                } else {
                    QuestionListCellInfo info = new QuestionListCellInfo();
                    info.mType = QuestionListCellInfo.Type.LoadMore;
                    mRowsData.add(info);
                }
            }
        } else {
            // Before any download, the holiday message adds a separator and disables loading newer
            // items.
            if (miscShared.justShownHolidayMessage()) {
                QuestionListCellInfo separatorInfo = new QuestionListCellInfo();
                separatorInfo.mType = QuestionListCellInfo.Type.TopSeparator;
                mRowsData.add(separatorInfo);
                shouldLoadNew = false;
            }
        }
        if (mRowsData.size() > 0) {
            mRowsData.get(0).mShouldCellLoadNew = shouldLoadNew;
        }
    }

    /**
     * Called only for responses whose key still matches the screen.
     */
    protected void finishDownloadStatus() {
        mHasDownloaded = true;
        mIsDownloading = false;
    }

    /**
     * Returns the list to its pre-download state, so a new download is allowed and the placeholder
     * is LoadStart again.
     */
    protected void resetQuestions() {
        mHasDownloaded = false;
        mIsDownloading = false;
        fetchQuestions();
    }

    /**
     * Looks up the flag with a null category when none is selected.
     */
    private boolean hasReachedEnd() {
        Integer categoryIdOrNull = mCategory == null ? null : mCategory.realmGet$cid();
        return mDb.miscShared.hasReachedEndFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, mSearchedText);
    }

    private boolean hasReachedStart() {
        Integer categoryIdOrNull = mCategory == null ? null : mCategory.realmGet$cid();
        return mDb.miscShared.hasReachedStartFor(mListType, mQuestionType, categoryIdOrNull, mSortByType, mSearchedText);
    }

    /**
     * A question is kept when every lowercase space-separated keyword appears in its title, or
     * every keyword appears in its detail; keywords are never mixed across the two. For example,
     * "pan caliente" drops a question with "pan" only in the title and "caliente" only in the
     * detail. Double spaces yield an empty keyword, which always matches.
     */
    private ArrayList<Question> filterQuestions(ArrayList<Question> totalQuestions, final String searchedText) {
        ArrayList<Question> questions = new ArrayList<>();
        for (Question question : totalQuestions) {
            if (question.isValid()) {
                questions.add(question);
            }
        }
        // An empty search returns every valid question.
        if (Util.isStringEmpty(searchedText)) {
            return questions;
        }
        ArrayList<Question> result = new ArrayList<>();

        String lowercaseSearchedText = searchedText.toLowerCase();
        String[] keywords = lowercaseSearchedText.split(" ");
        for (Question question : questions) {
            if (!question.isValid()) {
                continue;
            }
            String title = question.realmGet$title().toLowerCase();
            String body = question.realmGet$detail().toLowerCase();
            boolean fullTitle = true;
            boolean fullText = true;
            for (String key : keywords) {
                if (!title.contains(key)) {
                    fullTitle = false;
                    break;
                }
            }
            if (!fullTitle) {
                for (String key : keywords) {
                    if (!body.contains(key)) {
                        fullText = false;
                        break;
                    }
                }
            }
            if (fullTitle || fullText) {
                result.add(question);
            }
        }

        return result;
    }

    /**
     * Reads all stored live questions with RECENT order, ignoring question type, category, unread
     * flag and search text. The if-else chain gives each question one group, in priority order:
     * notification, locked by the current user, previously answered, expired, other. The
     * locked-by-me and expired groups are built by inserting at index 0, so they come out in
     * reverse database order.
     */
    private void sortAndLinearizeRabbiLiveQuestions() {
        RealmResults<Question> totalQuestions = mDb.getQuestions(QuestionListType.LIVE_QUESTIONS, QuestionType.UNKNOWN, null, SortByType.RECENT, false);
        ArrayList<Question> notificationQuestions;
        ArrayList<Question> questionsFromThisRabbi = new ArrayList<>();
        ArrayList<Question> answeredByOtherRabbiQuestions = new ArrayList<>();
        ArrayList<Question> expiredQuestions = new ArrayList<>();
        ArrayList<Question> otherQuestions = new ArrayList<>();
        User currentUser = mDb.getCurrentUser();
        notificationQuestions = new ArrayList<>();
        // Cutoff for expiry and alarms. A question updated 13 hours ago is before the cutoff; one
        // updated 11 hours ago is not.
        DateTime hours12Date = DateTime.now().minusHours(12);
        for (int i = 0; i < totalQuestions.size(); i++) {
            Question question = totalQuestions.get(i);
            if (question == null || !question.isValid()) {
                // question was deleted
                continue;
            }
            DateTime updatedAt = question.getUpdatedAt();
            User savedQuestionLockedBy = question.realmGet$locked_by();
            // A null previously_answered counts as false.
            boolean savedPreviouslyAnswered = question.realmGet$previously_answered() != null && question.realmGet$previously_answered();
            boolean expired;
            boolean lockedByMe;
            // Only unlocked questions that were not previously answered can expire. A question
            // locked by another user lands in previously answered or other.
            if (savedQuestionLockedBy == null) {
                lockedByMe = false;
                if (savedPreviouslyAnswered) {
                    expired = false;
                } else {
                    expired = updatedAt.isBefore(hours12Date);
                }
            } else {
                lockedByMe = savedQuestionLockedBy.realmGet$uid().equals(currentUser.realmGet$uid());
                expired = false;
            }

            if (question.isItNotification()) {
                notificationQuestions.add(question);
            } else if (lockedByMe) {
                // add to the beggining of the list
                questionsFromThisRabbi.add(0, question);
            } else if (savedPreviouslyAnswered) {
                answeredByOtherRabbiQuestions.add(question);
            } else if (expired) {
                // add to the beggining of the list
                expiredQuestions.add(0, question);
            } else {
                otherQuestions.add(question);
            }
        }
        ArrayList<Question> questions = new ArrayList<>();

        if (notificationQuestions.size() > 0) {
            questions.addAll(notificationQuestions);
        }
        if (questionsFromThisRabbi.size() > 0) {
            questions.addAll(questionsFromThisRabbi);
        }
        if (answeredByOtherRabbiQuestions.size() > 0) {
            questions.addAll(answeredByOtherRabbiQuestions);
        }
        if (expiredQuestions.size() > 0) {
            questions.addAll(expiredQuestions);
        }
        if (otherQuestions.size() > 0) {
            questions.addAll(otherQuestions);
        }
        mQuestions = questions;

        // Same row layout and trailing rules as linearizeData, with group styling: gold for mine
        // and previously answered, with an alarm when older than the cutoff; red with an alarm
        // always for expired; no extra styling for the rest.
        mRowsData = new ArrayList<>();
        MiscShared miscShared = mDb.miscShared;
        if (mQuestions == null || mQuestions.size() == 0) {
            QuestionListCellInfo info = new QuestionListCellInfo();
            if (mHasDownloaded) {
                info.mType = QuestionListCellInfo.Type.Text;
                if (mDb.miscShared.isHoliday()) {
                    info.mText0 = mContextWrapper.getString(R.string.notification);
                    info.mText1 = mDb.miscShared.holidayMessage();
                } else {
                    info.mText0 = mContextWrapper.getString(R.string.noQuestions);

                    if (mListType == QuestionListType.MY_QUESTIONS) {
                        info.mText1 = mContextWrapper.getString(R.string.tapToAskQuestion);
                    } else {
                        info.mText1 = mContextWrapper.getString(R.string.pullDownToRefresh);
                    }
                }
            } else {
                if (miscShared.justShownHolidayMessage()) {
                    info.mType = QuestionListCellInfo.Type.Text;
                    info.mText0 = mContextWrapper.getString(R.string.notification);
                    info.mText1 = mDb.miscShared.holidayMessage();
                } else {
                    info.mType = QuestionListCellInfo.Type.LoadStart;
                }
            }
            mRowsData.add(info);
            return;
        }
        boolean shouldLoadNew = true;
        if (notificationQuestions.size() > 0) {
            QuestionListCellInfo spacingInfo = new QuestionListCellInfo();
            spacingInfo.mType = QuestionListCellInfo.Type.EmptySpacing;
            mRowsData.add(spacingInfo);
            for (int i = 0; i < notificationQuestions.size(); i++) {
                Question question = notificationQuestions.get(i);
                QuestionListCellInfo info = new QuestionListCellInfo();
                info.mType = QuestionListCellInfo.Type.Notification;
                info.mQuestion = question;
                mRowsData.add(info);
            }
            // A separator is added only when some non-notification question follows.
            if (mQuestions.size() > notificationQuestions.size()) {
                QuestionListCellInfo separatorInfo = new QuestionListCellInfo();
                separatorInfo.mType = QuestionListCellInfo.Type.TopSeparator;
                mRowsData.add(separatorInfo);
            }
        }

        for (int i = 0; i < questionsFromThisRabbi.size(); i++) {
            Question question = questionsFromThisRabbi.get(i);
            QuestionListCellInfo info = new QuestionListCellInfo();
            info.mType = QuestionListCellInfo.Type.Question;
            info.mQuestion = question;
            info.mBackgroundType = QuestionListCellInfo.BackgroundType.Gold;
            info.mShowAlarm = question.getUpdatedAt().isBefore(hours12Date);
            info.mLockedByMe = true;
            mRowsData.add(info);
        }
        for (int i = 0; i < answeredByOtherRabbiQuestions.size(); i++) {
            Question question = answeredByOtherRabbiQuestions.get(i);
            QuestionListCellInfo info = new QuestionListCellInfo();
            info.mType = QuestionListCellInfo.Type.Question;
            info.mQuestion = question;
            info.mBackgroundType = QuestionListCellInfo.BackgroundType.Gold;
            info.mShowAlarm = question.getUpdatedAt().isBefore(hours12Date);
            mRowsData.add(info);
        }

        for (int i = 0; i < expiredQuestions.size(); i++) {
            Question question = expiredQuestions.get(i);
            QuestionListCellInfo info = new QuestionListCellInfo();
            info.mType = QuestionListCellInfo.Type.Question;
            info.mQuestion = question;
            info.mBackgroundType = QuestionListCellInfo.BackgroundType.Red;
            info.mShowAlarm = true;
            mRowsData.add(info);
        }

        for (int i = 0; i < otherQuestions.size(); i++) {
            Question question = otherQuestions.get(i);
            QuestionListCellInfo info = new QuestionListCellInfo();
            info.mType = QuestionListCellInfo.Type.Question;
            info.mQuestion = question;
            mRowsData.add(info);
        }
        if (mHasDownloaded) {
            shouldLoadNew = !hasReachedStart();
            if (!hasReachedEnd()) {
                if (miscShared.justShownHolidayMessage()) {
                    QuestionListCellInfo separatorInfo = new QuestionListCellInfo();
                    separatorInfo.mType = QuestionListCellInfo.Type.TopSeparator;
                    mRowsData.add(separatorInfo);
                } else {
                    QuestionListCellInfo info = new QuestionListCellInfo();
                    info.mType = QuestionListCellInfo.Type.LoadMore;
                    mRowsData.add(info);
                }
            }
        } else {
            if (miscShared.justShownHolidayMessage()) {
                QuestionListCellInfo separatorInfo = new QuestionListCellInfo();
                separatorInfo.mType = QuestionListCellInfo.Type.TopSeparator;
                mRowsData.add(separatorInfo);
                shouldLoadNew = false;
            }
        }
        if (mRowsData.size() > 0) {
            mRowsData.get(0).mShouldCellLoadNew = shouldLoadNew;
        }
    }

    /**
     * Removes the unexposed ids and marks the archived ids, both sent as comma-separated lists. It
     * then stores the server's request date, parsed in the server's date format.
     */
    private void processUpdatedQuestionIds(JSONObject updatedQuestionIds) {
        Integer[] unexposedIds = JSONUtil.getIntArray(updatedQuestionIds, "unexposedIds", ",");
        if (unexposedIds != null) {
            mDb.removeQuestionWithIds(unexposedIds, false);
        }
        Integer[] archivedIds = JSONUtil.getIntArray(updatedQuestionIds, "archivedIds", ",");
        if (archivedIds != null) {
            mDb.setRecentlyArchivedQuestionWithIds(archivedIds, false);
        }
        String lastRequestDateStr = JSONUtil.getString(updatedQuestionIds, "lastRequestDate");
        DateTime lastRequestDate = mDb.getDateTimeInServerFormat(lastRequestDateStr);
        mDb.miscShared.setUpdatedQuestionIdsLastRequestDate(lastRequestDate);
    }

    /**
     * Stops at the first entry that is not an object, whereas processResult skips such entries and
     * continues.
     */
    private void processQuestionNotifications(JSONArray questionNotifications) {
        mDb.beginTransaction();
        for (int i = 0; i < questionNotifications.length(); i++) {
            JSONObject object = JSONUtil.getObject(questionNotifications, i);
            if (object == null) {
                break;
            }
            Question.createFromJSON(mDb, object, null, true, false);
        }
        mDb.commitTransaction();
    }

    /**
     * Creates or updates each question and tracks the page bounds. For example, a RECENT page
     * updated at 10:00, 12:00 and 11:00 gives minDate 10:00 and maxDate 12:00 with null totals.
     * With another sort, saved counts 5, 9 and 2 give a minimum of 2 and a maximum of 9, and the
     * dates come from refreshedAt.
     */
    private ResultProcess processResult(JSONArray questionsArray, SortByType sortByType) {
        ArrayList<Question> resultQuestions = new ArrayList<>();
        mDb.beginTransaction();
        DateTime questionDate;
        Integer minTotalSaved = null;
        Integer maxTotalSaved = null;
        DateTime minDate = null;
        DateTime maxDate = null;
        for (int i = 0; i < questionsArray.length(); i++) {
            JSONObject json = JSONUtil.getObject(questionsArray, i);
            if (json == null) {
                continue;
            }
            QuestionResultCreate result = Question.createFromJSON(mDb, json, null, true, false);
            // Entries that produce no question do not affect the bounds and are not returned.
            if (result == null || result.question == null) {
                continue;
            }
            Question question = result.question;
            if (sortByType == SortByType.RECENT) {
                questionDate = question.getUpdatedAt();
            } else {
                questionDate = question.getRefreshedAt();
                if (minTotalSaved == null || minTotalSaved > question.realmGet$total_saved()) {
                    minTotalSaved = question.realmGet$total_saved();
                }
                if (maxTotalSaved == null || maxTotalSaved < question.realmGet$total_saved()) {
                    maxTotalSaved = question.realmGet$total_saved();
                }
            }
            if (minDate == null || minDate.isAfter(questionDate)) {
                minDate = questionDate;
            }
            if (maxDate == null || maxDate.isBefore(questionDate)) {
                maxDate = questionDate;
            }
            resultQuestions.add(question);
        }
        mDb.commitTransaction();
        ResultProcess resultProcess = new ResultProcess();
        resultProcess.minDate = minDate;
        resultProcess.maxDate = maxDate;
        resultProcess.minTotalSaved = minTotalSaved;
        resultProcess.maxTotalSaved = maxTotalSaved;
        resultProcess.resultQuestions = resultQuestions;
        return resultProcess;
    }

    /**
     * Resets the download state and rebuilds the rows from the local filter at once, then starts
     * the server search. With a delay, each call cancels the pending run, so only the last call
     * within the window downloads; a delay of 2 becomes 2000 ms.
     */
    void startSearchQuestions(int delaySeconds) {
        mHasDownloaded = false;
        mIsDownloading = false;
        fetchQuestions();
        mDownloadListener.questionListProcessor_didChangedRowsFromSearching();
        if (delaySeconds > 0) {
            if (mSearchDelayHandler == null) {
                mSearchDelayHandler = new Handler(Looper.getMainLooper());
            } else {
                // Clears every pending callback on this handler, which only ever holds the search
                // run.
                mSearchDelayHandler.removeCallbacksAndMessages(null);
            }
            mSearchDelayHandler.postDelayed(() -> {
                startSearchRun();
                // Cleared after running so the next call creates a fresh handler.
                mSearchDelayHandler = null;
            }, delaySeconds * 1000L);
        } else {
            // A zero or negative delay cancels any pending run and searches now.
            if (mSearchDelayHandler != null) {
                mSearchDelayHandler.removeCallbacksAndMessages(null);
                mSearchDelayHandler = null;
            }
            startSearchRun();
        }
    }

    private void startSearchRun() {
        downloadNewQuestions();
    }

    private void receivedDownloadOnBackground() {
        mIsDownloading = false;
    }

    /**
     * Checked by the download callback. Clearing mIsDownloading here lets a later visible screen
     * start a new request.
     */
    public boolean stopAfterDownload() {
        boolean stopProcessing = !MyApplication.isActivityVisible() || mDb == null || mDb.getCurrentUser() == null;
        if (stopProcessing) {
            receivedDownloadOnBackground();
        }
        return stopProcessing;
    }

    /**
     * Same two guards that downloadQuestions checks first, so callers can test them without
     * starting a request.
     */
    boolean canDownload() {
        return !mIsDownloading && !mDb.miscShared.justShownHolidayMessage();
    }
}
