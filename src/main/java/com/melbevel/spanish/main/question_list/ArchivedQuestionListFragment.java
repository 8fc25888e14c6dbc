/*
 * Archived-questions screen. A QuestionListProcessor holds the rows and the filter state (question
 * type, category, search text, sort order), and a QuestionListRVAdapter draws the rows, pulling
 * them back through questionListRVAdapter_rowsData. onCreate reads filter state saved by
 * onSaveInstanceState into the tmpArchived fields, and archivedInitAdapter copies them into a new
 * processor during onViewCreated; the search box text is restored earlier, in onCreateView. Local
 * rows are fetched first and a download is started; the processor reports back through the
 * DownloadListener methods, which refetch and redraw. Choosing a row first asks MainTabBarActivity
 * whether to continue, then opens the question.
 */
package com.melbevel.spanish.main.question_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbevel.spanish.BaseFragment;
import com.melbevel.spanish.R;
import com.melbevel.spanish.Util;
import com.melbevel.spanish.data.MyRecyclerView;
import com.melbevel.spanish.data.model.Category;
import com.melbevel.spanish.data.types.QuestionListFragmentType;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;
import com.melbevel.spanish.main.MainTabBarActivity;

import java.util.ArrayList;

/**
 * Serves the adapter (row data, selection, reaching either end of the list) and the processor
 * (download and search notifications).
 */
public class ArchivedQuestionListFragment extends BaseFragment implements QuestionListRVAdapter.AdapterListener, QuestionListProcessor.DownloadListener {

    /**
     * Created anew by archivedInitAdapter on every onViewCreated; most methods here assume it
     * exists.
     */
    public QuestionListProcessor mListProcessor;
    /**
     * Restored filter values, handed to the processor in archivedInitAdapter; this class does not
     * change them after onCreate, so later filter changes live only in mListProcessor.
     */
    public QuestionType tmpArchivedCustom = QuestionType.UNKNOWN;
    /**
     * Null when no category id was saved.
     */
    public Integer tmpArchivedCategoryId;
    /**
     * Null when no search text was saved.
     */
    public String tmpArchivedSearchedText;

    protected MyRecyclerView oRecyclerView;
    protected QuestionListRVAdapter mAdapter;
    protected SwipeRefreshLayout oSwipeRefreshLayout;
    protected TextView oTitleBoldTV;
    protected TextView oTitleRegularTV;
    protected TextView oTitleTotalTV;
    protected View oTitleDotView;

    /**
     * Also read by doDidSelectQuestion, which tolerates it being null.
     */
    protected SearchView oArchivedSearchView;
    protected Button oSortButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The saved values are read before super.onCreate; on a fresh start the field defaults
        // (UNKNOWN, null, null) remain.
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes this key, so a bundle saved by this fragment
            // always has it.
            tmpArchivedCustom = QuestionType.fromInt(savedInstanceState.getInt("archivedCustom"));

            // The id is saved only when a category was set, so its absence leaves
            // tmpArchivedCategoryId null.
            if (savedInstanceState.containsKey("archivedCategoryId")) {
                tmpArchivedCategoryId = savedInstanceState.getInt("archivedCategoryId");
            }
            if (savedInstanceState.containsKey("archivedSearchedText")) {
                tmpArchivedSearchedText = savedInstanceState.getString("archivedSearchedText");
            } else {
                tmpArchivedSearchedText = null;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Reads the processor directly, so it relies on onViewCreated having created
        // mListProcessor.
        outState.putInt("archivedCustom", mListProcessor.mQuestionType.value);
        if (mListProcessor.mCategory != null) {
            // Only the category's cid is stored; archivedInitAdapter turns it back into a Category
            // with Category.findById.
            outState.putInt("archivedCategoryId", mListProcessor.mCategory.realmGet$cid());
        }
        if (mListProcessor.mSearchedText != null) {
            outState.putString("archivedSearchedText", mListProcessor.mSearchedText);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_archived_questions, container, false);

        // init oulets
        initOutlets(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // custom from derived
        archivedInitAdapter();

        // touching the list hides the keyboard
        oRecyclerView.setOnTouchListener((view1, motionEvent) -> {

            // Touching the list hides the keyboard and takes focus off the search box.
            Util.dismissKeyboard(getActivity());
            oArchivedSearchView.clearFocus();
            // Forwarding a click keeps accessibility click handling working, as Android expects of
            // touch listeners.
            view1.performClick();
            // Returning false leaves the touch unconsumed, so the list still scrolls and rows
            // still react.
            return false;
        });

        // The processor gets its listener, database, web API and context here, before it is asked
        // to fetch or download.
        mListProcessor.mDownloadListener = this;
        mListProcessor.mHasDownloaded = false;
        mListProcessor.mDb = mDb;
        mListProcessor.mWebAPI = mWebAPI;
        mListProcessor.mContextWrapper = getActivity();

        // Rows already in the database are shown first; the download reports later through
        // questionListProcessor_didFinishedDownload.
        mListProcessor.fetchQuestions();
        mListProcessor.downloadNewQuestions();

        // create the adapter to provide data and cells
        mAdapter = new QuestionListRVAdapter(mThemeUtil, mDb, mSettings, this,
                QuestionListFragmentType.ARCHIVED);
        // The adapter gets its rows from questionListRVAdapter_rowsData, which returns the
        // processor's own mRowsData list.
        oRecyclerView.setAdapter(mAdapter);

        // let activity know so it can continue for login user
        MainTabBarActivity activity = (MainTabBarActivity) getActivity();
        // The cast assumes the host is MainTabBarActivity; getActivity is null once the fragment
        // is detached, so that case is skipped.
        if (activity != null) {
            activity.mainTabBar_fragmentDidCreate(this);
            activity.checkIfCanContinue(null);
        }
    }

    protected void initOutlets(View view) {
        oRecyclerView = (MyRecyclerView) mFindViewById(view, R.id.recyclerView);
        oRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // swipe to refresh
        oSwipeRefreshLayout = (SwipeRefreshLayout) mFindViewById(view, R.id.swipeContainer);
        // Pull-to-refresh starts disabled; questionListProcessor_didFinishedDownload turns it on
        // once a download has finished.
        oSwipeRefreshLayout.setEnabled(false);
        oSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorPrimaryDark);
        oSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        oSwipeRefreshLayout.setOnRefreshListener(() -> {

            // A pull during a running download only stops the spinner, so a second download is not
            // started on top of the first.
            if (mListProcessor.mIsDownloading) {
                // already busy
                oSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            // start downloading, will call callback later
            mListProcessor.downloadNewQuestions();
        });

        // derived init
        archivedInitOutlets(view);

        // no more bouncing at top
        oRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Same way to query DB
     *
     * @param index       - data index
     * @param customKeyId - optional keyId to get object
     */
    public void questionListRVAdapter_didSelectQuestion(int index,
                                                        Integer customKeyId) {
        final MainTabBarActivity activity = (MainTabBarActivity) getActivity();
        if (activity == null) {
            return;
        }

        // The question opens only when the activity's callback reports true; otherwise the tap
        // does nothing.
        activity.checkIfCanContinue(isAllowedToContinue -> {
            if (!isAllowedToContinue) {
                // don't show the question
                return;
            }

            doDidSelectQuestion(activity, index, customKeyId);
        });
    }

    /**
     * Final go to next screen to show a question
     */
    protected void doDidSelectQuestion(MainTabBarActivity activity,
                                       int index,
                                       Integer customKeyId) {
        // Opens customKeyId when it is given, otherwise the id of the question in row index. For
        // example, null with index 3 opens the id stored in mRowsData.get(3).
        Util.dismissKeyboard(activity);
        // Clearing focus stops the search box from holding focus when the question screen opens.
        if (oArchivedSearchView != null) {
            oArchivedSearchView.clearFocus();
        }

        // allow continue
        activity.openQuestion(customKeyId != null ? customKeyId
                : mListProcessor.mRowsData.get(index).mQuestion.realmGet$id());
    }

    // only called by last row
    public void questionListRVAdapter_onLoadMoreShowing() {
        mListProcessor.downloadQuestionsToEnd();
    }

    // only called by top row
    public void questionListRVAdapter_onLoadStartShowing() {
        mListProcessor.downloadQuestionsToStart();
    }

    /**
     * Life cycle
     */
    @Override
    public void onResume() {
        // Each resume starts a download and rereads the database, so rows and the badge reflect
        // anything stored while the screen was away.
        super.onResume();

        // for new questions
        mListProcessor.downloadNewQuestions();

        // re-load questions and update UI
        reloadQuestions();

        // must be called to update total count
        updateTotalLiveOrArchivedQuestions();
    }

    /**
     * Helper
     */
    public void reloadQuestions() {
        // reload question groups from DB
        mListProcessor.fetchQuestions();

        // reload UI
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks
     */
    public void questionListProcessor_didFinishedDownload(QuestionListProcessor processor, boolean isOK, final String errMsg) {
        // reload question groups
        mListProcessor.fetchQuestions();

        // reload UI
        mAdapter.notifyDataSetChanged();

        // pull to refresh is allowed after the first download
        oSwipeRefreshLayout.setRefreshing(false);
        // Runs whether or not the download succeeded, so pull-to-refresh becomes available after
        // the first finished download.
        oSwipeRefreshLayout.setEnabled(true);
    }

    public void questionListProcessor_didUpdatedTotalLiveAndArchivedQuestions(QuestionListProcessor processor) {
        // update total badge for parent VC title UI
        updateTotalLiveOrArchivedQuestions();
    }

    /**
     * A search changes the rows in memory only, so the adapter is redrawn without a database
     * refetch.
     */
    public void questionListProcessor_didChangedRowsFromSearching() {
        mAdapter.notifyDataSetChanged();
    }

/**
 * Helper Methods
 */
    protected void updateTotalLiveOrArchivedQuestions() {
        // The count comes from the shared misc store. For example, 0 hides the dot and the number
        // but keeps their space, because INVISIBLE is used rather than GONE.
        Integer totalQuestions = mDb.miscShared.totalArchivedQuestions();
        if (totalQuestions > 0) {
            oTitleDotView.setVisibility(View.VISIBLE);
            oTitleTotalTV.setVisibility(View.VISIBLE);
            oTitleTotalTV.setText(Util.getBadgeString(totalQuestions));
        } else {
            oTitleDotView.setVisibility(View.INVISIBLE);
            oTitleTotalTV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up a processor for the live list with no type or category filter and RECENT sort; it
     * sets no search text and wires no listener or database.
     */
    protected void liveInitAdapter() {
        // default all data and most recent
        mListProcessor = new QuestionListProcessor();
        mListProcessor.mListType = QuestionListType.LIVE_QUESTIONS;
        mListProcessor.mQuestionType = QuestionType.UNKNOWN;
        mListProcessor.mSortByType = SortByType.RECENT;
        mListProcessor.mCategory = null;
    }

    /**
     * Outlets for subclass only
     */
    protected void archivedInitOutlets(@NonNull View view) {
        // search
        oArchivedSearchView = (SearchView) Util.findViewByID(view, R.id.search_view);

        // bottom left title
        oTitleTotalTV = (TextView) Util.findViewByID(view, R.id.titleTotalTV);
        // Together with oTitleTotalTV, this is the badge updated by
        // updateTotalLiveOrArchivedQuestions.
        oTitleDotView = Util.findViewByID(view, R.id.titleDotView);

        // filter
        Button filterButton = (Button) Util.findViewByID(view, R.id.filter_button);
        // Filtering is handled by the host activity, not by this fragment.
        filterButton.setOnClickListener(view1 -> {
            archivedFilterButtonClicked();
        });

        // sort
        oSortButton = (Button) Util.findViewByID(view, R.id.sort_button);
        // The method reference passes the tapped button, which becomes the popup's anchor.
        oSortButton.setOnClickListener(this::archivedSortButtonClicked);

        // restore searched text for UI
        if (tmpArchivedSearchedText != null) {
            // The query listener is attached only below, so restoring the text here triggers no
            // search; submit is false for the same reason.
            oArchivedSearchView.setQuery(tmpArchivedSearchedText, false);
        }

        // search view
        oArchivedSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting searches with argument 0, then clears focus to close the keyboard.
                archivedSearchViewDidSubmit();
                oArchivedSearchView.clearFocus();
                return true;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each edit stores the text in mSearchedText, so it is saved with the state, and
                // searches with argument 1.
                archivedSearchViewTextDidChange(newText);
                return true;
            }
        });
    }

    protected void archivedSearchViewTextDidChange(String searchText) {
        oSwipeRefreshLayout.isEnabled();

        // remember the last search text for this Archived View only
        mListProcessor.mSearchedText = searchText;

        // search it now
        mListProcessor.startSearchQuestions(1);
    }

    protected void archivedSearchViewDidSubmit() {
        // save searched text
        mListProcessor.startSearchQuestions(0);
    }

    /**
     * Adapter for subclass only
     */
    protected void archivedInitAdapter() {
        // default search, all data
        mListProcessor = new QuestionListProcessor();
        // Type, category and search text come from the restored fields, while the sort comes from
        // the last choice stored in the database by didChooseSortBy. updateSortButtonText then
        // uses oSortButton, so this must run after onCreateView.
        mListProcessor.mListType = QuestionListType.ARCHIVED_QUESTIONS;
        mListProcessor.mQuestionType = tmpArchivedCustom;
        mListProcessor.mCategory = Category.findById(mDb, tmpArchivedCategoryId);
        mListProcessor.mSearchedText = tmpArchivedSearchedText;
        mListProcessor.mSortByType = mDb.miscShared.lastSortByTypeChosen();

        // init UI
        updateSortButtonText();
    }


/**
 * Archived Screen
 */

/**
 * Actions
 */
    protected void archivedFilterButtonClicked() {
        // Does nothing when the fragment is no longer attached.
        final MainTabBarActivity activity = (MainTabBarActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.filterButtonClicked();
    }

    protected void archivedSortButtonClicked(View view) {
        // show the sort options in a popup below the button
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.sort_popup_window, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // most save this week
        final int colorOfBlue = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        final TextView mostSavedThisWeekTV = popupView.findViewById(R.id.most_saved_this_week_tv);
        mostSavedThisWeekTV.setOnClickListener(view1 ->
                didChooseSortBy(popupWindow, SortByType.SAVED_LAST_7_DAYS));

        // Only the option matching the current sort is tinted with the primary color; the others
        // keep the layout's color.
        if (mListProcessor.mSortByType == SortByType.SAVED_LAST_7_DAYS) {
            mostSavedThisWeekTV.setTextColor(colorOfBlue);
        }

        // most save this month
        final TextView mostSavedThisMonthTV = popupView.findViewById(R.id.most_saved_this_month_tv);
        mostSavedThisMonthTV.setOnClickListener(view1 ->
                didChooseSortBy(popupWindow, SortByType.SAVED_LAST_30_DAYS));

        if (mListProcessor.mSortByType == SortByType.SAVED_LAST_30_DAYS) {
            mostSavedThisMonthTV.setTextColor(colorOfBlue);
        }

        // most save all time
        final TextView mostSavedAllTimeTV = popupView.findViewById(R.id.most_saved_all_time_tv);
        mostSavedAllTimeTV.setOnClickListener(view1 ->
                didChooseSortBy(popupWindow, SortByType.SAVED_ALL_TIME));

        if (mListProcessor.mSortByType == SortByType.SAVED_ALL_TIME) {
            mostSavedAllTimeTV.setTextColor(colorOfBlue);
        }

        // most recent
        final TextView mostRecentTV = popupView.findViewById(R.id.most_recent_tv);
        mostRecentTV.setOnClickListener(view1 ->
                didChooseSortBy(popupWindow, SortByType.RECENT));

        if (mListProcessor.mSortByType == SortByType.RECENT) {
            mostRecentTV.setTextColor(colorOfBlue);
        }

        // Pixel offsets from the button's bottom-left corner: the popup moves 10 px left and 12 px
        // up.
        int xOffset = -10,yOffset = -12;
        popupWindow.showAsDropDown(view,xOffset,yOffset);
    }

/**
 * Action Helpers
 */
    protected void updateSortButtonText() {
        // Any sort other than the three SAVED types, RECENT included, shows the mostRecent label.
        final String mostLabel = getString(R.string.mostRecent);
        final String weekLabel = getString(R.string.mostSavedThisWeek);
        final String monthLabel = getString(R.string.mostSavedThisMonth);
        final String yearLabel = getString(R.string.mostSavedAllTime);

        final String labelPrefix = getString(R.string.sort);
        String title;
        if (mListProcessor.mSortByType == SortByType.SAVED_LAST_7_DAYS)
            title = weekLabel;
        else if (mListProcessor.mSortByType == SortByType.SAVED_LAST_30_DAYS)
            title = monthLabel;
        else if (mListProcessor.mSortByType == SortByType.SAVED_ALL_TIME)
            title = yearLabel;
        else
            // most recent
            title = mostLabel;

        // For SAVED_LAST_30_DAYS the button reads the sort label, a colon, then the
        // mostSavedThisMonth text.
        String sortByText = String.format("%1$s: %2$s", labelPrefix, title);
        oSortButton.setText(sortByText);
    }

    protected void didChooseSortBy(PopupWindow popupWindow,
                                   SortByType sortByType) {

        // close menu
        popupWindow.dismiss();

        // Picking the current sort only closes the popup, with no database write or reload.
        if (mListProcessor.mSortByType == sortByType) {
            // didn't change
            return;
        }

        // The steps run in this order: change the sort, store it for the next launch, relabel the
        // button, then reload the list.
        mListProcessor.mSortByType = sortByType;

        // save sort to DB
        mDb.miscShared.setLastSortByTypeChosen(sortByType);

        // update UI
        updateSortButtonText();

        // re-search
        reloadEverything();
    }

/**
 * Helper for this screen
 */
    public void reloadEverything() {
        // reload it fresh
        mListProcessor.resetQuestions();

        // back to the top to see the last new
        oRecyclerView.scrollToPosition(0);

        // could be recent changes
        mListProcessor.downloadNewQuestions();

        // reload UI
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the processor's list itself, so the adapter sees its changes after each
     * notifyDataSetChanged.
     */
    public ArrayList<QuestionListCellInfo> questionListRVAdapter_rowsData() {
        return this.mListProcessor.mRowsData;
    }
}
