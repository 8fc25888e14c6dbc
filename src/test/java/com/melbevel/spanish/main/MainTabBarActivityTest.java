/*
 * End-to-end Robolectric tests of the launcher against the local question server, which ServerRule
 * starts from the stub data before each test and stops after it. Each test launches the activity
 * and waits until both fragments have reported themselves and stopped downloading. It then drives
 * the UI or calls the fragments' adapter callbacks and checks rows, texts and dialogs. The
 * expected titles, totals and categories come from the stub data. While waiting, waitUntil
 * advances the main looper, so work posted to it runs.
 */
package com.melbevel.spanish.main;

import static com.melbevel.spanish.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.R;
import com.melbevel.spanish.ServerRule;
import com.melbevel.spanish.data.model.User;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;
import com.melbevel.spanish.main.question_list.ArchivedQuestionListFragment;
import com.melbevel.spanish.main.question_list.LiveQuestionListFragment;
import com.melbevel.spanish.main.question_list.QuestionListCellInfo;
import com.melbevel.spanish.main.question_list.QuestionListCellInfo.BackgroundType;
import com.melbevel.spanish.main.question_list.QuestionListCellInfo.Type;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTabBarActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();

    /** Starts the launcher and waits for both lists' first downloads. */
    private static MainTabBarActivity started(ActivityController<MainTabBarActivity> controller) {
        MainTabBarActivity activity = controller.get();
        // The fragments are reached through the activity's fields, so both must be reported before
        // their processors can be read.
        waitUntil(() -> activity.mLiveFragment != null && activity.mArchivedFragment != null
                && !activity.mLiveFragment.mListProcessor.mIsDownloading
                && !activity.mArchivedFragment.mListProcessor.mIsDownloading);
        return activity;
    }

    private static MainTabBarActivity launch() {
        // setup() takes the activity through create, start and resume.
        return started(Robolectric.buildActivity(MainTabBarActivity.class).setup());
    }

    /**
     * Keeps only rows that carry a question. Spacing, separator and loading rows drop out, while
     * notification rows stay.
     */
    private static ArrayList<String> titles(ArrayList<QuestionListCellInfo> rows) {
        ArrayList<String> titles = new ArrayList<>();
        for (QuestionListCellInfo row : rows) {
            if (row.mQuestion != null) {
                titles.add(row.mQuestion.realmGet$title());
            }
        }
        return titles;
    }

    /**
     * Finds the laid-out child whose titleTV shows the title. Only rows currently attached to the
     * list are searched, so the row must be on screen.
     */
    private static View child(ViewGroup parent, String title) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView titleTV = parent.getChildAt(i).findViewById(R.id.titleTV);
            if (titleTV != null && titleTV.getText().toString().equals(title)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private boolean reachedEnd(QuestionListType listType) {
        // Reads the end flag of the default list variant: any question type, no topic, most recent
        // first, no search text.
        return application.mDb.miscShared.hasReachedEndFor(listType, QuestionType.UNKNOWN, null, SortByType.RECENT, null);
    }

    /** The app starts, signs in and shows the server's live questions and total. */
    @Test
    public void start() {
        MainTabBarActivity activity = launch();
        assertNotNull(application.mThemeUtil);
        View live = activity.mLiveFragment.getView();
        RecyclerView list = live.findViewById(R.id.recyclerView);
        View row = child(list, "Ser or estar?");
        System.out.println("MainTabBarActivity shows the live list, first rows: "
                + titles(activity.mLiveFragment.questionListRVAdapter_rowsData()));
        assertTrue(row.isShown());
        // Signing in against the stub server stores uid 1 as the current user.
        assertEquals(1, application.mSettings.getCurrentUid());
        // 12 is the live total sent by the server, and the row at index 1 is a notification.
        assertEquals("12", ((TextView) live.findViewById(R.id.titleTotalTV)).getText().toString());
        assertEquals(Type.Notification, activity.mLiveFragment.questionListRVAdapter_rowsData().get(1).mType);
        // Tapping the archived tab hides the live view and shows the archived one.
        activity.findViewById(R.id.archivedTabButton).performClick();
        assertFalse(live.isShown());
        assertTrue(activity.mArchivedFragment.getView().isShown());
    }

    @Test
    public void userWhoIsNotNormalGetsTheGroupedLiveOrdering() throws Exception {
        // A stored user of type 1, which is not NORMAL, is made current. Sign-in is skipped and
        // the live list uses the grouped ordering.
        application.mDb.beginTransaction();
        User.createFromJSON(application.mDb, new JSONObject("{\"uid\": 2, \"type\": 1}"));
        application.mDb.commitTransaction();
        application.mSettings.setCurrentUid(2);
        LiveQuestionListFragment live = launch().mLiveFragment;
        // Asks for the next page whenever no download is running, until the server's last page
        // sets the end flag, so every live question ends up stored.
        waitUntil(() -> {
            if (!live.mListProcessor.mIsDownloading) {
                live.questionListRVAdapter_onLoadMoreShowing();
            }
            return reachedEnd(QuestionListType.LIVE_QUESTIONS);
        });
        // Rebuilds the rows from the stored questions before their order is checked.
        live.reloadRows();
        ArrayList<QuestionListCellInfo> rows = live.questionListRVAdapter_rowsData();
        // The list opens with spacing, then the notification, then the separator. Row 3 holds the
        // question locked by this user, rows 4 and 5 are gold and red (the red one shows the
        // alarm), and row 7 has no background type.
        assertEquals(Arrays.asList(Type.EmptySpacing, Type.Notification, Type.TopSeparator),
                Arrays.asList(rows.get(0).mType, rows.get(1).mType, rows.get(2).mType));
        assertEquals(Arrays.asList("A question waits for you", "A word for 'lunch'", "Subjunctive after 'ojala'",
                "Tapas etiquette", "Gender of 'agua'", "Ser or estar?"), titles(rows).subList(0, 6));
        assertTrue(rows.get(3).mLockedByMe);
        assertEquals(BackgroundType.Gold, rows.get(4).mBackgroundType);
        assertEquals(BackgroundType.Red, rows.get(5).mBackgroundType);
        assertTrue(rows.get(5).mShowAlarm);
        assertEquals(null, rows.get(7).mBackgroundType);
    }

    @Test
    public void archivedSearchRunsOneSecondAfterTypingAndAtOnceOnSubmit() {
        ArchivedQuestionListFragment archived = launch().mArchivedFragment;
        SearchView search = archived.getView().findViewById(R.id.search_view);
        // Typing without submitting replaces the rows with a LoadStart row at once, but sends
        // nothing yet.
        search.setQuery("week", false);
        assertEquals(Type.LoadStart, archived.questionListRVAdapter_rowsData().get(0).mType);
        assertFalse(archived.mListProcessor.mIsDownloading);
        // At 999 ms nothing has been requested and no question rows show. One more millisecond
        // reaches the one-second delay, the search for "week" runs, and only the matching question
        // comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(archived.mListProcessor.mIsDownloading);
        assertEquals(Arrays.asList(), titles(archived.questionListRVAdapter_rowsData()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitUntil(() -> titles(archived.questionListRVAdapter_rowsData()).equals(Arrays.asList("Days of the week")));

        // Submitting starts the download at once, with no delay.
        search.setQuery("moods", true);
        assertTrue(archived.mListProcessor.mIsDownloading);
        waitUntil(() -> !archived.mListProcessor.mIsDownloading);
        assertEquals(Arrays.asList("Estar for moods"), titles(archived.questionListRVAdapter_rowsData()));
    }

    @Test
    public void sortPopupChangesOrderAndButtonTextAndTheChoiceIsKept() {
        ArchivedQuestionListFragment archived = launch().mArchivedFragment;
        Button sort = archived.getView().findViewById(R.id.sort_button);
        // The default choice reads "Most recent". Picking the all-time entry in the popup relabels
        // the button and reloads the list with the most saved questions first.
        assertEquals("Sort: Most recent", sort.getText().toString());
        sort.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.most_saved_all_time_tv).performClick();
        assertEquals("Sort: Most saved all time", sort.getText().toString());
        waitUntil(() -> !archived.mListProcessor.mIsDownloading);
        assertEquals(Arrays.asList("New Year grapes", "Estar for moods", "Coger in Mexico"),
                titles(archived.questionListRVAdapter_rowsData()).subList(0, 3));

        // The choice outlives the activity: the button of a second launch shows it.
        Button sortOfNewActivity = launch().mArchivedFragment.getView().findViewById(R.id.sort_button);
        assertEquals("Sort: Most saved all time", sortOfNewActivity.getText().toString());
    }

    @Test
    public void filterByCategoryAndStateKeptOverRecreation() {
        ActivityController<MainTabBarActivity> controller = Robolectric.buildActivity(MainTabBarActivity.class).setup();
        MainTabBarActivity activity = started(controller);
        ArchivedQuestionListFragment archived = activity.mArchivedFragment;
        // the archived total that the live list's download stored shows on the first visit of the tab
        activity.findViewById(R.id.archivedTabButton).performClick();
        assertEquals("9", ((TextView) archived.getView().findViewById(R.id.titleTotalTV)).getText().toString());
        waitUntil(() -> !archived.mListProcessor.mIsDownloading);
        archived.getView().findViewById(R.id.filter_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The filter rows are siblings of the sheet's title, so the title's parent holds all of
        // them.
        ViewGroup sheet = (ViewGroup) dialog.findViewById(R.id.titleTV).getParent();
        // With no category chosen, the All row is the one marked.
        assertEquals(View.VISIBLE, child(sheet, "All").findViewById(R.id.iconIV).getVisibility());
        // Choosing Vocabulary dismisses the sheet and reloads the list with that category's three
        // archived questions.
        child(sheet, "Vocabulary").performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> !archived.mListProcessor.mIsDownloading);
        assertEquals(Arrays.asList("Coger in Mexico", "Vosotros or ustedes", "Days of the week"),
                titles(archived.questionListRVAdapter_rowsData()));

        ((SearchView) archived.getView().findViewById(R.id.search_view)).setQuery("mexico", true);
        // recreate() goes through saved state, so onCreate skips sign-in and adding fragments. The
        // restored archived fragment keeps the search text, the category with cid 2 and the query
        // shown in the search view, and its rows show only the match.
        controller.recreate();
        ArchivedQuestionListFragment recreated = started(controller).mArchivedFragment;
        assertEquals("mexico", recreated.mListProcessor.mSearchedText);
        assertEquals(Integer.valueOf(2), recreated.mListProcessor.mCategory.realmGet$cid());
        assertEquals("mexico", ((SearchView) recreated.getView().findViewById(R.id.search_view)).getQuery().toString());
        assertEquals(Arrays.asList("Coger in Mexico"), titles(recreated.questionListRVAdapter_rowsData()));
    }

    @Test
    public void pullToRefreshAndLoadMoreFetchMore() {
        LiveQuestionListFragment live = launch().mLiveFragment;
        SwipeRefreshLayout swipe = live.getView().findViewById(R.id.swipeContainer);
        assertTrue(swipe.isEnabled());
        // The listener is read from a private field of SwipeRefreshLayout so the refresh can be
        // started without a swipe gesture. Calling it starts a download at once.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        assertTrue(live.mListProcessor.mIsDownloading);
        waitUntil(() -> !live.mListProcessor.mIsDownloading);

        RecyclerView list = live.getView().findViewById(R.id.recyclerView);
        // Scrolling to the last row binds the LoadMore row, which asks for the next page. The
        // scroll repeats until the end flag is set, and by then 13 rows with a question are
        // listed.
        waitUntil(() -> {
            list.scrollToPosition(live.questionListRVAdapter_rowsData().size() - 1);
            return reachedEnd(QuestionListType.LIVE_QUESTIONS);
        });
        assertEquals(13, titles(live.questionListRVAdapter_rowsData()).size());
    }

    /** Tapping a row opens that question. */
    @Test
    public void tappingARowOpensThatQuestion() {
        MainTabBarActivity activity = launch();
        RecyclerView list = activity.mLiveFragment.getView().findViewById(R.id.recyclerView);
        // A tap on the row opens a dialog with that question's detail.
        child(list, "Ser or estar?").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Which verb for a location?", ((TextView) dialog.findViewById(R.id.messageTV)).getText().toString());

        // a row reported by its index alone opens the question at that index
        activity.mLiveFragment.questionListRVAdapter_didSelectQuestion(
                list.getChildAdapterPosition(child(list, "A word for 'lunch'")), null);
        assertEquals("Comida or almuerzo?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTV)).getText().toString());
        // The archived rows are searched from the end for the last one that holds a question,
        // skipping loading rows. Selecting that row by its index with a null id shows its detail.
        ArrayList<QuestionListCellInfo> archivedRows = activity.mArchivedFragment.questionListRVAdapter_rowsData();
        int index = archivedRows.size() - 1;
        while (archivedRows.get(index).mQuestion == null) {
            index--;
        }
        activity.mArchivedFragment.questionListRVAdapter_didSelectQuestion(index, null);
        assertEquals(archivedRows.get(index).mQuestion.realmGet$detail(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTV)).getText().toString());
    }
}
