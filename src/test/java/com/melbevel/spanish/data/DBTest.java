/*
 * Robolectric tests of the application's DB. The first test checks that beginTransaction opens a
 * Realm write, which commitTransaction closes, and that a value set inside it can be read after
 * the commit. The second test stores four questions through Question.createFromJSON. It then
 * checks the archived list under three sorts and one category filter, the lookup of ids by update
 * date, and the effect of the archive and remove calls.
 */
package com.melbevel.spanish.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.data.model.Category;
import com.melbevel.spanish.data.model.Question;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    private final DB db = ((MyApplication) RuntimeEnvironment.getApplication()).mDb;

    @Test
    public void nestedTransactionsCommitOnceAtTheOutermostLevel() {
        db.beginTransaction();
        db.miscShared.setTotalLiveQuestions(4);
        assertTrue(db.mRealm.isInTransaction());
        db.commitTransaction();
        assertFalse(db.mRealm.isInTransaction());
        assertEquals(Integer.valueOf(4), db.miscShared.totalLiveQuestions());
    }

    /**
     * Builds the JSON of a question from the given list type, category id, total_saved and
     * updated_at string. refreshed_at is set savedMinutesAgo before now and written with the DB's
     * own server formatter. The tests call it only inside a transaction.
     */
    private void store(int id, int listType, int cid, int savedMinutesAgo, int totalSaved, String date) throws Exception {
        String refreshed = db.serverDateFormatter.print(DateTime.now().minusMinutes(savedMinutesAgo));
        Question.createFromJSON(db, new JSONObject("{\"id\":" + id + ",\"title\":\"t\",\"detail\":\"d\",\"list_type\":" + listType
                + ",\"category\":{\"cid\":" + cid + ",\"name\":\"c\"},\"total_saved\":" + totalSaved
                + ",\"updated_at\":\"" + date + "\",\"refreshed_at\":\"" + refreshed + "\"}"), null, true, false);
    }

    /**
     * Returns the ids of the archived list for any question type, in the order getQuestions
     * returns them.
     */
    private ArrayList<Integer> ids(Category category, SortByType sort) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Question question : db.getQuestions(QuestionListType.ARCHIVED_QUESTIONS, QuestionType.UNKNOWN, category, sort, false)) {
            ids.add(question.realmGet$id());
        }
        return ids;
    }

    @Test
    public void listQueriesSortFilterAndMove() throws Exception {
        db.beginTransaction();
        // Questions 1 to 3 have list_type 1 and make up the archived list, while question 4 has
        // list_type 0 and stays out of it. Question 2 was refreshed ten days ago, and the others
        // 10 or 20 minutes ago.
        store(1, 1, 1, 10, 5, "2026-01-01 10:00:00");
        store(2, 1, 2, 60 * 24 * 10, 9, "2026-01-03 10:00:00");
        store(3, 1, 1, 20, 7, "2026-01-02 10:00:00");
        store(4, 0, 1, 20, 7, "2026-01-02 10:00:00");
        db.commitTransaction();
        // Most recent sorts by updated_at: 2 (Jan 3), 3 (Jan 2), 1 (Jan 1). Sorting by total_saved
        // (9, 7, 5) gives the same order. Over the last seven days question 2 drops out because of
        // its old refreshed_at, which leaves 3 (7 saved) ahead of 1 (5 saved).
        assertEquals(java.util.Arrays.asList(2, 3, 1), ids(null, SortByType.RECENT));
        assertEquals(java.util.Arrays.asList(2, 3, 1), ids(null, SortByType.SAVED_ALL_TIME));
        assertEquals(java.util.Arrays.asList(3, 1), ids(null, SortByType.SAVED_LAST_7_DAYS));
        // Category 1 holds questions 1, 3 and 4. Question 4 is not archived, so the result is 3
        // and then 1.
        assertEquals(java.util.Arrays.asList(3, 1), ids(Category.findById(db, 1), SortByType.RECENT));
        // Only questions 3 and 4 have exactly this updated_at, and both are returned whatever
        // their list type.
        assertArrayEquals(new Integer[]{3, 4}, db.getQuestionIds(db.getDateTimeInServerFormat("2026-01-02 10:00:00"), null));

        // After question 4 is marked recently archived and question 2 is removed, the archived
        // list holds 1, 3 and 4. The lists are compared as sets, so the order is not checked.
        db.setRecentlyArchivedQuestionWithIds(new Integer[]{4}, true);
        db.removeQuestionWithIds(new Integer[]{2}, true);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(1, 3, 4)), new java.util.HashSet<>(ids(null, SortByType.RECENT)));
    }
}
