/*
 * This adapter holds no rows of its own. Each count, view type and bind asks the listener for its
 * current row list, so it shows whatever list the listener returns at that moment. The ordinal of
 * a row's Type serves as its view type. Question and Notification rows get a QuestionCell, Text
 * rows a TextCell, and the spacing, separator and loading rows get plain layouts. Binding a row
 * also reports taps, a LoadMore row coming into view, and a first row that asks for newer
 * questions.
 */
package com.melbevel.spanish.main.question_list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevel.spanish.R;
import com.melbevel.spanish.ThemeUtil;
import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.MySettings;
import com.melbevel.spanish.data.types.QuestionListFragmentType;

import java.util.ArrayList;

/**
 * Shows the rows that the listener's processor laid out, one view type per row type, and tells the
 * listener when a question is tapped and when the first or the LoadMore row shows.
 */
public class QuestionListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * rowsData may return null, which getItemCount treats as an empty list.
     */
    public interface AdapterListener {
        ArrayList<QuestionListCellInfo> questionListRVAdapter_rowsData();
        void questionListRVAdapter_didSelectQuestion(int index, Integer customKeyId);
        void questionListRVAdapter_onLoadMoreShowing();
        void questionListRVAdapter_onLoadStartShowing();
    }

    private final MySettings mSettings;
    private final AdapterListener mListener;

    public QuestionListRVAdapter(ThemeUtil themeUtil, DB db, MySettings settings, AdapterListener listener,
                                 QuestionListFragmentType fragmentType) {
        mSettings = settings;
        mListener = listener;
    }

    /**
     * A null row list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        ArrayList<QuestionListCellInfo> rows = mListener.questionListRVAdapter_rowsData();
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder turns this ordinal back into the Type. Reordering the constants of
        // Type therefore changes both sides together.
        return mListener.questionListRVAdapter_rowsData().get(position).mType.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // LoadStart and LoadMore fall through to the default branch and share the loading layout.
        switch (QuestionListCellInfo.Type.values()[viewType]) {
            case Question:
            case Notification:
                return QuestionCell.newInstance(parent);
            case Text:
                return TextCell.newInstance(parent);
            case EmptySpacing:
                return EmptySpacingCell.newInstance(parent);
            case TopSeparator:
                return LayoutCell.newInstance(parent, R.layout.cell_top_separator);
            default:
                return LayoutCell.newInstance(parent, R.layout.cell_loading);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionListCellInfo info = mListener.questionListRVAdapter_rowsData().get(position);
        if (holder instanceof QuestionCell) {
            ((QuestionCell) holder).bind(info);
            // The position is read when the row is clicked rather than when it is bound, so it
            // follows later row moves. The id comes from the info bound here.
            holder.itemView.setOnClickListener(view -> mListener.questionListRVAdapter_didSelectQuestion(
                    holder.getAdapterPosition(), info.mQuestion.realmGet$id()));
        } else if (holder instanceof TextCell) {
            ((TextCell) holder).bind(info, mSettings);
        }
        // Binding a LoadMore row is the signal to fetch the next page. It fires on every bind of
        // that row, rebinds included.
        if (info.mType == QuestionListCellInfo.Type.LoadMore) {
            mListener.questionListRVAdapter_onLoadMoreShowing();
        }
        // Only the row at position 0 can ask for newer questions, and only when its info has
        // mShouldCellLoadNew set.
        if (position == 0 && info.mShouldCellLoadNew) {
            mListener.questionListRVAdapter_onLoadStartShowing();
        }
    }
}
