/*
 * Hosts the live and archived question lists as two fragments in one container, and the two tab
 * buttons switch between them by hiding one and showing the other. On a first creation it makes
 * sure a user is signed in, signing in through the web API when no user is stored, and only then
 * adds both fragments and shows the live one. mainTabBar_fragmentDidCreate stores each fragment
 * handed to it, by type, in the two public fields that showTab, the filter sheet and the tests
 * read. The filter sheet writes the chosen category straight into the archived fragment's list
 * processor and then asks that fragment to reload.
 */
package com.melbevel.spanish.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.melbevel.spanish.BaseActivity;
import com.melbevel.spanish.BaseFragment;
import com.melbevel.spanish.JSONUtil;
import com.melbevel.spanish.MyApplication;
import com.melbevel.spanish.R;
import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.model.Category;
import com.melbevel.spanish.data.model.Question;
import com.melbevel.spanish.data.model.User;
import com.melbevel.spanish.databinding.GeneralBottomSheetFragmentBinding;
import com.melbevel.spanish.databinding.GeneralBottomSheetRowViewBinding;
import com.melbevel.spanish.databinding.GeneralDialog1FragmentBinding;
import com.melbevel.spanish.main.question_list.ArchivedQuestionListFragment;
import com.melbevel.spanish.main.question_list.LiveQuestionListFragment;

import io.realm.Sort;

/**
 * The launcher: the live and archived question lists as two tabs, shown once a user is signed in.
 */
public class MainTabBarActivity extends BaseActivity {

    /**
     * Receives whether a signed-in user exists. checkIfCanContinue calls it either at once or
     * later from the sign-in callback.
     */
    public interface ContinueHandler {
        void handle(boolean isAllowedToContinue);
    }

    private MyApplication mApplication;
    /**
     * Each field stays null until mainTabBar_fragmentDidCreate receives a fragment of its type,
     * and showTab checks for that.
     */
    public LiveQuestionListFragment mLiveFragment;
    public ArchivedQuestionListFragment mArchivedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_bar);
        mApplication = (MyApplication) getApplication();
        // The lambdas read the fields when a tab is clicked, not when the listener is set, so they
        // use whatever fragments have been reported by then.
        findViewById(R.id.liveTabButton).setOnClickListener(view -> showTab(mLiveFragment, mArchivedFragment));
        findViewById(R.id.archivedTabButton).setOnClickListener(view -> showTab(mArchivedFragment, mLiveFragment));
        // Recreated tabs come back with the fragment manager's state.
        if (savedInstanceState == null) {
            // When sign-in fails nothing is added, and the container stays empty.
            checkIfCanContinue(isAllowedToContinue -> {
                if (isAllowedToContinue) {
                    // Both fragments go into the same container, and showTab hides one of them.
                    // commitNow applies the transaction before returning, so showTab on the next
                    // line runs against fragments that are already attached.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragmentContainer, new LiveQuestionListFragment())
                            .add(R.id.fragmentContainer, new ArchivedQuestionListFragment())
                            .commitNow();
                    showTab(mLiveFragment, mArchivedFragment);
                }
            });
        }
    }

    /**
     * Does nothing while either fragment is still unknown, for example when a tab is tapped before
     * sign-in has finished.
     */
    private void showTab(Fragment shown, Fragment hidden) {
        if (shown == null || hidden == null) {
            return;
        }
        // Only the shown tab is resumed, so its onResume downloads new questions and updates its total.
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden)
                .setMaxLifecycle(shown, Lifecycle.State.RESUMED).setMaxLifecycle(hidden, Lifecycle.State.STARTED)
                .commitNow();
    }

    /**
     * Fragments of any other type are ignored. A second fragment of the same type replaces the one
     * stored earlier.
     */
    public void mainTabBar_fragmentDidCreate(BaseFragment fragment) {
        if (fragment instanceof LiveQuestionListFragment) {
            mLiveFragment = (LiveQuestionListFragment) fragment;
        } else if (fragment instanceof ArchivedQuestionListFragment) {
            mArchivedFragment = (ArchivedQuestionListFragment) fragment;
        }
    }

    /**
     * Answers at once when a user is signed in; else signs in through the server, stores the user
     * and makes it the current one. The handler may be null.
     */
    public void checkIfCanContinue(ContinueHandler handler) {
        final DB db = mApplication.mDb;
        // When a current user is stored, no network call is made and the handler answers true at
        // once.
        if (db.getCurrentUser() != null) {
            if (handler != null) {
                handler.handle(true);
            }
            return;
        }
        // The handler gets false when the call fails or when the user JSON yields no user.
        mApplication.mWebAPI.signIn((success, notSignedIn, error, json) -> {
            User user = null;
            if (success) {
                // User.createFromJSON writes to the database, so the call is wrapped in a
                // transaction.
                db.beginTransaction();
                user = User.createFromJSON(db, JSONUtil.getObject(json, "user"));
                db.commitTransaction();
            }
            if (user != null) {
                mApplication.mSettings.setCurrentUid(user.realmGet$uid());
            }
            if (handler != null) {
                handler.handle(user != null);
            }
        });
    }

    /**
     * Shows the stored question's title and detail.
     */
    public void openQuestion(Integer questionId) {
        // The question is looked up in the local store by id. If no question is stored under that
        // id, nothing is shown.
        Question question = mApplication.mDb.mRealm.where(Question.class).equalTo("id", questionId).findFirst();
        if (question == null) {
            return;
        }
        GeneralDialog1FragmentBinding binding = GeneralDialog1FragmentBinding.inflate(getLayoutInflater());
        binding.titleTV.setText(question.realmGet$title());
        binding.messageTV.setText(question.realmGet$detail());
        // The dialog is created before the button listener is set, so the lambda can capture the
        // dialog and dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(binding.getRoot()).create();
        binding.confirmButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Offers all categories or one stored category for the archived list, with the current choice
     * marked, and reloads the list with the one chosen.
     */
    public void filterButtonClicked() {
        GeneralBottomSheetFragmentBinding sheet = GeneralBottomSheetFragmentBinding.inflate(getLayoutInflater());
        sheet.titleTV.setText(R.string.filter);
        AppCompatDialog dialog = new AppCompatDialog(this);
        // The All row carries a null category, so it is the marked row whenever no category is
        // chosen.
        addFilterRow(sheet, dialog, getString(R.string.all), null);
        // Stored categories follow the All row, sorted by name in ascending order.
        for (Category category : mApplication.mDb.mRealm.where(Category.class).sort("name", Sort.ASCENDING).findAll()) {
            addFilterRow(sheet, dialog, category.realmGet$name(), category);
        }
        dialog.setContentView(sheet.getRoot());
        dialog.show();
    }

    private void addFilterRow(GeneralBottomSheetFragmentBinding sheet, AppCompatDialog dialog, String title,
                              Category category) {
        // Inflating with attachToParent true appends each row to the sheet's root, in the order of
        // the calls.
        GeneralBottomSheetRowViewBinding row = GeneralBottomSheetRowViewBinding.inflate(getLayoutInflater(),
                sheet.getRoot(), true);
        row.titleTV.setText(title);
        // The test uses ==. A row is marked only when its Category is the same object as the
        // processor's category, or when both are null.
        row.iconIV.setVisibility(mArchivedFragment.mListProcessor.mCategory == category ? View.VISIBLE : View.INVISIBLE);
        // Choosing any row, including the one already marked, dismisses the sheet, replaces the
        // processor's category and reloads the archived list.
        row.photoLibraryLL.setOnClickListener(view -> {
            dialog.dismiss();
            mArchivedFragment.mListProcessor.mCategory = category;
            mArchivedFragment.reloadEverything();
        });
    }
}
