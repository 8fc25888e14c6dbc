/*
 * Row holder for a blank spacing row in the question list; it inflates its layout against the
 * parent without attaching and holds no data, and instances are made only through newInstance.
 */
package com.melbevel.spanish.main.question_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevel.spanish.R;

public class EmptySpacingCell extends RecyclerView.ViewHolder {

    public static EmptySpacingCell newInstance(ViewGroup parent) {
        // const
        int layoutResID = R.layout.cell_empty_spacing;

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResID, parent,false);

        return new EmptySpacingCell(view);
    }

    private EmptySpacingCell(View itemView)
    {
        super(itemView);
    }
}
