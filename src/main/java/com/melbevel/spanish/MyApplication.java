/*
 * Builds the settings, database, web API and theme helper once in onCreate, each from the ones
 * before it, and exposes them as public fields for BaseFragment to copy. A static flag, set on
 * resume and cleared on pause by BaseActivity, reports whether an activity is in front.
 */
package com.melbevel.spanish;

import android.app.Application;

import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.MySettings;
import com.melbevel.spanish.data.WebAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.realm.Realm;

/**
 * Holds the app's singletons, made once at start, and whether one of its activities is showing.
 */
public class MyApplication extends Application {
    /**
     * Holds only the outcome of the last resume or pause call; activities are not counted.
     */
    private static boolean sActivityVisible;

    public MySettings mSettings;
    public DB mDb;
    public WebAPI mWebAPI;
    public ThemeUtil mThemeUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before new DB, whose constructor opens the default Realm instance.
        Realm.init(this);
        mSettings = new MySettings(this);
        mDb = new DB(mSettings);
        mWebAPI = new WebAPI(this, mSettings, mDb);
        mThemeUtil = new ThemeUtil(mSettings);
        mThemeUtil.applyDarkThemeOption();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void activityResumed() {
        sActivityVisible = true;
    }

    public static void activityPaused() {
        sActivityVisible = false;
    }
}
