/*
 * Copies the application's database, settings, theme helper and web API into protected fields when
 * the fragment attaches, so subclasses can use them from onAttach onward. Before attach, these
 * fields are null.
 */
package com.melbevel.spanish;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.MySettings;
import com.melbevel.spanish.data.WebAPI;

/**
 * Base of the app's fragments: the singletons of MyApplication, set once attached.
 */
public class BaseFragment extends Fragment {
    protected DB mDb;
    protected MySettings mSettings;
    protected ThemeUtil mThemeUtil;
    protected WebAPI mWebAPI;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the application object is a MyApplication.
        MyApplication application = (MyApplication) context.getApplicationContext();
        mDb = application.mDb;
        mSettings = application.mSettings;
        mThemeUtil = application.mThemeUtil;
        mWebAPI = application.mWebAPI;
    }

    protected View mFindViewById(View view, int id) {
        return view.findViewById(id);
    }
}
