package com.melbevel.spanish.main.question_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbevel.spanish.BaseFragment;
import com.melbevel.spanish.R;
import com.melbevel.spanish.Util;
import com.melbevel.spanish.data.MyRecyclerView;
import com.melbevel.spanish.data.types.LiveQuestionType;
import com.melbevel.spanish.data.types.QuestionListFragmentType;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;
import com.melbevel.spanish.main.MainTabBarActivity;

import java.util.ArrayList;

/**
 * Live question list. It follows the archived flow but has no search, filter or sort. Only
 * mLiveQuestionType is saved.
 */
public class LiveQuestionListFragment extends BaseFragment implements QuestionListRVAdapter.AdapterListener, QuestionListProcessor.DownloadListener {

    public LiveQuestionType mLiveQuestionType = LiveQuestionType.QUESTIONS;
    public QuestionListProcessor mListProcessor;

    protected MyRecyclerView oRecyclerView;
    protected QuestionListRVAdapter mAdapter;
    protected SwipeRefreshLayout oSwipeRefreshLayout;
    protected TextView oTitleBoldTV;
    protected TextView oTitleRegularTV;
    protected TextView oTitleTotalTV;
    protected View oTitleDotView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before the view and processor are built.
        if (savedInstanceState != null) {
            mLiveQuestionType = LiveQuestionType.fromInt(savedInstanceState.getInt("liveQuestionType"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("liveQuestionType", mLiveQuestionType.value);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_questions, container, false);

        // init outlets
        initOutlets(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // live processor
        initProcessor();

        // show local data
        mListProcessor.fetchQuestions();

        // start downloading, will call callback later
        mListProcessor.downloadNewQuestions();

        // create the adapter to provide data and cells
        mAdapter = new QuestionListRVAdapter(mThemeUtil, mDb, mSettings, this,
                QuestionListFragmentType.LIVE);
        // The adapter reads rows through questionListRVAdapter_rowsData, so it is set only after
        // the processor exists.
        oRecyclerView.setAdapter(mAdapter);

        // let activity know so it can continue for login user
        MainTabBarActivity activity = (MainTabBarActivity) getActivity();
        // The host may be detached. The cast assumes MainTabBarActivity.
        if (activity != null) {
            activity.mainTabBar_fragmentDidCreate(this);
            activity.checkIfCanContinue(null);
        }
    }

    protected void initOutlets(View view) {
        // list
        oRecyclerView = (MyRecyclerView) mFindViewById(view, R.id.recyclerView);
        oRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // swipe to refresh
        oSwipeRefreshLayout = (SwipeRefreshLayout) mFindViewById(view, R.id.swipeContainer);
        // Refresh stays off until the first download callback turns it on.
        oSwipeRefreshLayout.setEnabled(false);
        oSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorPrimaryDark);
        oSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        oSwipeRefreshLayout.setOnRefreshListener(() -> {

            // A pull during a running download is dropped and its spinner stopped.
            if (mListProcessor.mIsDownloading) {
                // already busy
                oSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            // start downloading, will call callback later
            mListProcessor.downloadNewQuestions();
        });
        oTitleBoldTV = (TextView) Util.findViewByID(view, R.id.titleBoldTV);
        oTitleRegularTV = (TextView) Util.findViewByID(view, R.id.titleRegularTV);
        oTitleDotView = Util.findViewByID(view, R.id.titleDotView);
        oTitleTotalTV = (TextView) Util.findViewByID(view, R.id.titleTotalTV);

        // no more bouncing at top
        oRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Same way to query DB
     *
     * @param index       - data index
     * @param customKeyId - optional keyId to get object
     */
    public void questionListRVAdapter_didSelectQuestion(int index, Integer customKeyId) {
        final MainTabBarActivity activity = (MainTabBarActivity) getActivity();
        if (activity == null) {
            return;
        }

        // The check is asynchronous. The question opens only if the callback allows it.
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
        Util.dismissKeyboard(activity);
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

    @Override
    public void onResume() {
        // This also runs right after first creation, so the local reload and download are asked
        // for again.
        super.onResume();

        // for new rows
        mListProcessor.downloadNewQuestions();

        // re-load questions and update UI
        reloadRows();

        // must be called to update total count
        updateTotalLiveOrArchivedQuestions();
    }

    /**
     * Call processor and adapter to reload UI
     */
    public void reloadRows() {
        // reload question groups from DB
        mListProcessor.fetchQuestions();

        // reload UI
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks for question processor
     */
    public void questionListProcessor_didFinishedDownload(QuestionListProcessor processor, boolean isOK, final String errMsg) {
        // reload question groups
        mListProcessor.fetchQuestions();

        // reload UI
        mAdapter.notifyDataSetChanged();

        // pull to refresh is allowed after the first download
        oSwipeRefreshLayout.setRefreshing(false);
        // Refresh is enabled whether or not the download succeeded.
        oSwipeRefreshLayout.setEnabled(true);
    }

    public void questionListProcessor_didUpdatedTotalLiveAndArchivedQuestions(QuestionListProcessor processor) {
        // update total badge for parent VC title UI
        updateTotalLiveOrArchivedQuestions();
    }

    public void questionListProcessor_didChangedRowsFromSearching() {
        mAdapter.notifyDataSetChanged();
    }

    protected void updateTotalLiveOrArchivedQuestions() {
        // The live total is used here, not the archived one.
        Integer totalQuestions = mDb.miscShared.totalLiveQuestions();
        if (totalQuestions > 0) {
            oTitleDotView.setVisibility(View.VISIBLE);
            oTitleTotalTV.setVisibility(View.VISIBLE);
            oTitleTotalTV.setText(Util.getBadgeString(totalQuestions));
        } else {
            // INVISIBLE keeps the title layout in place.
            oTitleDotView.setVisibility(View.INVISIBLE);
            oTitleTotalTV.setVisibility(View.INVISIBLE);
        }
    }

    protected void initProcessor() {
        // default all data and most recent
        mListProcessor = new QuestionListProcessor();
        mListProcessor.mListType = QuestionListType.LIVE_QUESTIONS;
        mListProcessor.mQuestionType = QuestionType.UNKNOWN;
        // The live list always uses all types, no category and most recent, whatever sort is
        // stored.
        mListProcessor.mSortByType = SortByType.RECENT;
        mListProcessor.mCategory = null;
        // A new processor is built on each view creation, so its listener and context point to the
        // current fragment and activity.
        mListProcessor.mDownloadListener = this;
        mListProcessor.mHasDownloaded = false;
        mListProcessor.mDb = mDb;
        mListProcessor.mWebAPI = mWebAPI;
        mListProcessor.mContextWrapper = getActivity();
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
     * Data for Adapter
     */
    public ArrayList<QuestionListCellInfo> questionListRVAdapter_rowsData() {
        // This is the processor's own list, not a copy. The adapter sees changes once notified.
        return this.mListProcessor.mRowsData;
    }
}
