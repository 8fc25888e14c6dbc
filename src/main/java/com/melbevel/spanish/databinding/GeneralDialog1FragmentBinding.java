/*
 * Gives typed access to the general_dialog_1_fragment layout: a LinearLayout root holding a Button
 * and two TextViews. The root is also exposed as layoutRoot. The inflate overloads build the tree
 * and call bind. bind finds the three children by id in field order and reuses the root for
 * layoutRoot. It either returns a fully populated binding or throws a NullPointerException naming
 * the first missing view.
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

import com.melbevel.spanish.R;

public final class GeneralDialog1FragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  /**
   * The same object as the root returned by getRoot, since bind assigns it from rootView. Setting
   * properties through either reference affects the same view.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView messageTV;

  @NonNull
  public final TextView titleTV;

  private GeneralDialog1FragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmButton, @NonNull LinearLayout layoutRoot, @NonNull TextView messageTV,
      @NonNull TextView titleTV) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.layoutRoot = layoutRoot;
    this.messageTV = messageTV;
    this.titleTV = titleTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralDialog1FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the root still gets layout params from parent, then adds it only when
   * attachToParent is true. A null parent in that case throws at addView.
   */
  @NonNull
  public static GeneralDialog1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.general_dialog_1_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralDialog1FragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as confirmButton, then messageTV, then titleTV, and stop at the first null. If
    // messageTV and titleTV were both missing, only messageTV would be reported.
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Taken from the root by cast instead of searched for, because findChildViewById skips the
      // root view. A non-LinearLayout root therefore throws a ClassCastException here.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.messageTV;
      TextView messageTV = ViewBindings.findChildViewById(rootView, id);
      if (messageTV == null) {
        break missingId;
      }

      id = R.id.titleTV;
      TextView titleTV = ViewBindings.findChildViewById(rootView, id);
      if (titleTV == null) {
        break missingId;
      }

      // All lookups succeeded, and both rootView and layoutRoot are passed as the same
      // LinearLayout.
      return new GeneralDialog1FragmentBinding((LinearLayout) rootView, confirmButton, layoutRoot,
          messageTV, titleTV);
    }
    // id still holds the id of the lookup that broke out, so the message names the exact missing
    // view instead of a generic failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
