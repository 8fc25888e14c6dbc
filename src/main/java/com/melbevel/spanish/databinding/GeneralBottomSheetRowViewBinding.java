/*
 * Gives typed access to the general_bottom_sheet_row_view layout: a LinearLayout root with an
 * ImageView and a TextView below it. The root is also exposed as photoLibraryLL. The inflate
 * overloads build the tree and call bind. bind resolves the two children by id, reuses the root
 * for photoLibraryLL, and throws a NullPointerException naming the first missing id.
 */
package com.melbevel.spanish.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbevel.spanish.R;

public final class GeneralBottomSheetRowViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconIV;

  /**
   * Refers to the same object as the root returned by getRoot, because bind fills it from rootView
   * rather than from a search.
   */
  @NonNull
  public final LinearLayout photoLibraryLL;

  @NonNull
  public final TextView titleTV;

  private GeneralBottomSheetRowViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconIV, @NonNull LinearLayout photoLibraryLL,
      @NonNull TextView titleTV) {
    this.rootView = rootView;
    this.iconIV = iconIV;
    this.photoLibraryLL = photoLibraryLL;
    this.titleTV = titleTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralBottomSheetRowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent; the root is inflated detached and then added with
   * addView.
   */
  @NonNull
  public static GeneralBottomSheetRowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.general_bottom_sheet_row_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralBottomSheetRowViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconIV;
      ImageView iconIV = ViewBindings.findChildViewById(rootView, id);
      if (iconIV == null) {
        break missingId;
      }

      // Not looked up, because findChildViewById never matches the root. The root itself is cast,
      // so this step can fail with a ClassCastException but never takes the missing-id path.
      LinearLayout photoLibraryLL = (LinearLayout) rootView;

      // id is set again only here, so a missing titleTV is reported under its own name and not
      // iconIV's.
      id = R.id.titleTV;
      TextView titleTV = ViewBindings.findChildViewById(rootView, id);
      if (titleTV == null) {
        break missingId;
      }

      return new GeneralBottomSheetRowViewBinding((LinearLayout) rootView, iconIV, photoLibraryLL,
          titleTV);
    }
    // id holds iconIV's or titleTV's id, whichever failed first, and getResourceName turns it into
    // the readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
