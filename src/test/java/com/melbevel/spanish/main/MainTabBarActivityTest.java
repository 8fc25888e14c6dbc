package com.melbevel.spanish.main;

import static com.melbevel.spanish.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.R;
import com.melbevel.spanish.ServerRule;
import com.melbevel.spanish.main.question_list.QuestionListCellInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainTabBarActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private MainTabBarActivity launch() {
        ActivityController<MainTabBarActivity> controller = Robolectric.buildActivity(MainTabBarActivity.class).setup();
        MainTabBarActivity activity = controller.get();
        waitUntil(() -> activity.mLiveFragment != null && activity.mArchivedFragment != null
                && !activity.mLiveFragment.mListProcessor.mIsDownloading);
        return activity;
    }

    private static ArrayList<String> titles(RecyclerView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTV);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Job 1 and 2: the app starts, signs in and shows the server's live questions and total. */
    @Test
    public void start() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.mThemeUtil);
        MainTabBarActivity activity = launch();
        View live = activity.mLiveFragment.getView();
        RecyclerView list = live.findViewById(R.id.recyclerView);
        waitUntil(() -> titles(list).contains("Ser or estar?"));
        System.out.println("Live list shows: " + titles(list));
        assertEquals(1, application.mSettings.getCurrentUid());
        assertEquals("12", ((TextView) live.findViewById(R.id.titleTotalTV)).getText().toString());
        assertEquals(QuestionListCellInfo.Type.Notification, activity.mLiveFragment.questionListRVAdapter_rowsData().get(1).mType);
    }
}
