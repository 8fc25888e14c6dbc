package com.melbevel.spanish;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: marks the app visible while one is resumed.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        super.onPause();
    }
}
