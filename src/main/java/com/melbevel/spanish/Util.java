package com.melbevel.spanish;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Small helpers shared by the screens and the data layer.
 */
public class Util {
    private Util() {
    }

    /**
     * True for null and "".
     */
    public static boolean isStringEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The search words of a text: split on white space, empty ones dropped. Null for no words.
     */
    public static String[] getCleanKeywords(String text) {
        if (isStringEmpty(text)) {
            return null;
        }
        ArrayList<String> keywords = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                keywords.add(word);
            }
        }
        return keywords.isEmpty() ? null : keywords.toArray(new String[0]);
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static View findViewByID(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Hides the soft keyboard of the activity's focused view; a null activity is ignored.
     */
    public static void dismissKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The count for a badge: "99+" above 99.
     */
    public static String getBadgeString(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
