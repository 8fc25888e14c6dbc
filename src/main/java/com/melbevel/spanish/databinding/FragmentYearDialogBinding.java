/*
 * Gives typed access to the fragment_year_dialog layout: a LinearLayout root holding a Button, a
 * TextView and a MyNumberPicker. Either inflate overload inflates the resource and hands the root
 * to bind. bind looks up the three children in field order and builds the immutable binding only
 * when all are found. Otherwise it throws a NullPointerException carrying the resource name of the
 * first missing id.
 */
package com.melbevel.spanish.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbevel.spanish.MyNumberPicker;
import com.melbevel.spanish.R;

public final class FragmentYearDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final TextView listTitleTV;

  /**
   * Typed as MyNumberPicker, so the view under this id must be that class or one of its
   * subclasses. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final MyNumberPicker numberPicker;

  private FragmentYearDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button dismissButton, @NonNull TextView listTitleTV,
      @NonNull MyNumberPicker numberPicker) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.listTitleTV = listTitleTV;
    this.numberPicker = numberPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYearDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to parent only when asked, so bind always
   * receives a root that already exists. attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static FragmentYearDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_year_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYearDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the failing view. With
    // dismissButton present but listTitleTV absent, the message carries listTitleTV's name and
    // numberPicker is never checked.
    missingId: {
      id = R.id.dismissButton;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.listTitleTV;
      TextView listTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (listTitleTV == null) {
        break missingId;
      }

      id = R.id.numberPicker;
      MyNumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; rootView is cast to LinearLayout, the root
      // type this binding exposes.
      return new FragmentYearDialogBinding((LinearLayout) rootView, dismissButton, listTitleTV,
          numberPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
