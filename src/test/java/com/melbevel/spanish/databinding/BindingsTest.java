/*
 * Checks the generated view bindings. Each inflate finds its required child views, and an inflate
 * with attachToParent true adds the root to the given parent. Calling bind on a view that lacks a
 * required child throws a NullPointerException whose message names the missing id by its full
 * resource name.
 */
package com.melbevel.spanish.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachBindingInflatesAndBindsItsLayout() {
        FragmentMyAccountBinding account = FragmentMyAccountBinding.inflate(inflater);
        assertNotNull(account.textSizeTV);
        assertNotNull(account.logoutView);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FragmentMyQuestionsBinding questions = FragmentMyQuestionsBinding.inflate(inflater, parent, true);
        // With attachToParent true, the inflated root becomes the parent's first child.
        assertSame(questions.getRoot(), parent.getChildAt(0));
        assertNotNull(questions.recyclerView);
        assertNotNull(FragmentYearDialogBinding.inflate(inflater).numberPicker);
        GeneralDialog1FragmentBinding dialog = GeneralDialog1FragmentBinding.inflate(inflater);
        // In these two layouts the root itself carries the bound id, so the field and getRoot are
        // the same view.
        assertSame(dialog.getRoot(), dialog.layoutRoot);
        assertNotNull(dialog.messageTV);
        assertNotNull(GeneralBottomSheetFragmentBinding.inflate(inflater).titleTV);
        GeneralBottomSheetRowViewBinding row = GeneralBottomSheetRowViewBinding.inflate(inflater);
        assertSame(row.getRoot(), row.photoLibraryLL);
        assertNotNull(row.iconIV);
    }

    @Test
    public void bindingAViewWithoutARequiredChildNamesIt() {
        try {
            // A bare LinearLayout has no titleTV child, so bind fails and the message names that
            // id.
            GeneralBottomSheetFragmentBinding.bind(new LinearLayout(RuntimeEnvironment.getApplication()));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.melbevel.spanish:id/titleTV", e.getMessage());
        }
    }
}
