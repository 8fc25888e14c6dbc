package com.melbevel.spanish.data;

import com.melbevel.spanish.data.model.Category;
import com.melbevel.spanish.data.model.Question;
import com.melbevel.spanish.data.model.User;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The app's local store: the Realm, the MiscShared key-value rows and the queries the lists use.
 */
public class DB {
    public Realm mRealm;
    public MiscShared miscShared;
    public final DateTimeFormatter serverDateFormatter;
    private final MySettings mSettings;
    private int mTransactionDepth;

    public DB(MySettings settings) {
        mSettings = settings;
        mRealm = Realm.getDefaultInstance();
        serverDateFormatter = settings.serverDateFormatter;
        miscShared = MiscShared.newInstance(this);
    }

    /**
     * Null for null text.
     */
    public DateTime getDateTimeInServerFormat(String text) {
        return text == null ? null : serverDateFormatter.parseDateTime(text);
    }

    /**
     * Transactions nest: only the outermost begin and commit reach the Realm.
     */
    public void beginTransaction() {
        if (mTransactionDepth++ == 0) {
            mRealm.beginTransaction();
        }
    }

    public void commitTransaction() {
        if (--mTransactionDepth == 0) {
            mRealm.commitTransaction();
        }
    }

    /**
     * The user whose uid MySettings holds, or null.
     */
    public User getCurrentUser() {
        return mRealm.where(User.class).equalTo("uid", mSettings.getCurrentUid()).findFirst();
    }

    /**
     * The stored questions of a list: newest first for RECENT, most saved first for the saved
     * sorts, which keep only questions refreshed within their days. A null category or
     * QuestionType.UNKNOWN doesn't filter.
     */
    public RealmResults<Question> getQuestions(QuestionListType listType, QuestionType questionType,
                                               Category category, SortByType sortByType, boolean onlyUnread) {
        RealmQuery<Question> query = mRealm.where(Question.class).equalTo("list_type", listType.value);
        if (category != null) {
            query.equalTo("cid", category.realmGet$cid());
        }
        if (onlyUnread) {
            query.equalTo("unread", true);
        }
        if (sortByType == SortByType.RECENT) {
            return query.sort("updated_at", Sort.DESCENDING).findAll();
        }
        Integer days = savedDays(sortByType);
        if (days != null) {
            query.greaterThan("refreshed_at", DateTime.now().minusDays(days).toDate());
        }
        return query.sort("total_saved", Sort.DESCENDING, "refreshed_at", Sort.DESCENDING).findAll();
    }

    /**
     * The window of a saved sort in days; null for all time.
     */
    private static Integer savedDays(SortByType sortByType) {
        if (sortByType == SortByType.SAVED_LAST_7_DAYS) {
            return 7;
        }
        return sortByType == SortByType.SAVED_LAST_30_DAYS ? 30 : null;
    }

    /**
     * The ids of the stored questions at a paging boundary: updated at that date, or with a limit,
     * refreshed at that date with that total_saved.
     */
    public Integer[] getQuestionIds(DateTime date, Integer limit) {
        RealmQuery<Question> query = mRealm.where(Question.class);
        if (limit == null) {
            query.equalTo("updated_at", date.toDate());
        } else {
            query.equalTo("refreshed_at", date.toDate()).equalTo("total_saved", limit);
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (Question question : query.findAll()) {
            ids.add(question.realmGet$id());
        }
        return ids.toArray(new Integer[0]);
    }

    public void removeQuestionWithIds(Integer[] ids, boolean useOwnTransaction) {
        if (useOwnTransaction) {
            beginTransaction();
        }
        for (Question question : mRealm.where(Question.class).in("id", ids).findAll()) {
            question.deleteFromRealm();
        }
        if (useOwnTransaction) {
            commitTransaction();
        }
    }

    /**
     * Moves the questions from the live list to the archived one.
     */
    public void setRecentlyArchivedQuestionWithIds(Integer[] ids, boolean useOwnTransaction) {
        if (useOwnTransaction) {
            beginTransaction();
        }
        for (Question question : mRealm.where(Question.class).in("id", ids).findAll()) {
            question.realmSet$list_type(QuestionListType.ARCHIVED_QUESTIONS.value);
        }
        if (useOwnTransaction) {
            commitTransaction();
        }
    }
}
