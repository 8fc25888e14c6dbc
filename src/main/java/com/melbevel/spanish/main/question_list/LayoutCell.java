package com.melbevel.spanish.main.question_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row with no data, only a layout: the loading rows and the separator.
 */
public class LayoutCell extends RecyclerView.ViewHolder {

    public static LayoutCell newInstance(ViewGroup parent, int layoutResID) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResID, parent, false);
        return new LayoutCell(view);
    }

    private LayoutCell(View itemView) {
        super(itemView);
    }
}
