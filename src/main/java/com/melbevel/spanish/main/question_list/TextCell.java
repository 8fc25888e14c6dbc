/*
 * Holds the two text views of cell_text and sets them from mText0 and mText1 of a row's info.
 */
package com.melbevel.spanish.main.question_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevel.spanish.R;
import com.melbevel.spanish.data.MySettings;

/**
 * Row of two lines of text, such as the empty-list message.
 */
public class TextCell extends RecyclerView.ViewHolder {

    public static TextCell newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_text, parent, false);
        return new TextCell(view);
    }

    private final TextView mText0TV;
    private final TextView mText1TV;

    private TextCell(View itemView) {
        super(itemView);
        mText0TV = itemView.findViewById(R.id.text0TV);
        mText1TV = itemView.findViewById(R.id.text1TV);
    }

    /**
     * With mUseDynamicFontType both lines take the size chosen in the settings.
     */
    void bind(QuestionListCellInfo info, MySettings settings) {
        mText0TV.setText(info.mText0);
        mText1TV.setText(info.mText1);
        // Without the flag, bind leaves the text size alone. A recycled holder can therefore keep
        // the size set by an earlier bind.
        if (info.mUseDynamicFontType) {
            settings.setFontSize(mText0TV);
            settings.setFontSize(mText1TV);
        }
    }
}
