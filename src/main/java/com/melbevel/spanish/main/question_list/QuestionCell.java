/*
 * Inflates cell_question, keeps its four child views and binds one QuestionListCellInfo into them.
 * The bound values are the question's title and detail, the alarm and unread markers, and a
 * background colour picked from the row type and the background type.
 */
package com.melbevel.spanish.main.question_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevel.spanish.R;

/**
 * Row of a question or a notification: title and detail, on a gold, red or notification background,
 * with the alarm and the unread circle when set.
 */
public class QuestionCell extends RecyclerView.ViewHolder {

    /**
     * The view is inflated without attaching it, because RecyclerView adds it to the parent
     * itself.
     */
    public static QuestionCell newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_question, parent, false);
        return new QuestionCell(view);
    }

    private final TextView mTitleTV;
    private final TextView mDetailTV;
    private final View mAlarmView;
    private final View mUnreadCircleView;

    private QuestionCell(View itemView) {
        super(itemView);
        mTitleTV = itemView.findViewById(R.id.titleTV);
        mDetailTV = itemView.findViewById(R.id.detailTV);
        mAlarmView = itemView.findViewById(R.id.alarmIV);
        mUnreadCircleView = itemView.findViewById(R.id.unreadCircleView);
    }

    /**
     * Every view and the background are set on each call, so a recycled holder keeps nothing from
     * the row it showed before.
     */
    void bind(QuestionListCellInfo info) {
        mTitleTV.setText(info.mQuestion.realmGet$title());
        mDetailTV.setText(info.mQuestion.realmGet$detail());
        // GONE rather than INVISIBLE, so a hidden marker takes up no space.
        mAlarmView.setVisibility(info.mShowAlarm ? View.VISIBLE : View.GONE);
        mUnreadCircleView.setVisibility(info.mShowUnreadCircle ? View.VISIBLE : View.GONE);
        int color;
        // A Notification row always gets the notification colour, whatever its background type.
        // Other rows get gold for Gold, red for Red and white when the background type is null.
        if (info.mType == QuestionListCellInfo.Type.Notification) {
            color = R.color.notification;
        } else if (info.mBackgroundType == QuestionListCellInfo.BackgroundType.Gold) {
            color = R.color.gold;
        } else if (info.mBackgroundType == QuestionListCellInfo.BackgroundType.Red) {
            color = R.color.red;
        } else {
            color = android.R.color.white;
        }
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), color));
    }
}
