/*
 * Gives typed, non-null access to the views of the fragment_my_account layout resource. It holds a
 * LinearLayout root and 32 child views: 13 LinearLayouts, 18 TextViews and one Button. Both
 * inflate overloads build a view tree and pass it to bind. bind looks up each child by id in a
 * fixed order and hands every result to the private constructor, so each field refers to a view
 * that lives inside that tree. If any id is absent, bind throws instead of returning, so a caller
 * never receives a partly filled binding.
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

/**
 * Implements ViewBinding, so code written against that interface can reach the root through
 * getRoot without knowing this layout's fields.
 */
public final class FragmentMyAccountBinding implements ViewBinding {
  /**
   * The root view that bind received, exposed only through getRoot. bind casts it to LinearLayout,
   * so a root of any other class fails before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and marked non-null. That holds because the constructor only runs
   * once bind has found every view, and no field is reassigned afterwards.
   */
  @NonNull
  public final LinearLayout aboutRow;

  @NonNull
  public final TextView aboutTV;

  @NonNull
  public final LinearLayout additionalInfoRow;

  @NonNull
  public final TextView additionalInfoTV;

  @NonNull
  public final TextView appVersionTV;

  @NonNull
  public final LinearLayout appearanceRow;

  @NonNull
  public final TextView appearanceTV;

  @NonNull
  public final LinearLayout deleteAccountRow;

  @NonNull
  public final TextView deleteAccountTV;

  @NonNull
  public final TextView emailAddressTV;

  @NonNull
  public final LinearLayout emailRow;

  @NonNull
  public final TextView emailTV;

  @NonNull
  public final LinearLayout facebookLinkRow;

  @NonNull
  public final TextView facebookLinkTV;

  @NonNull
  public final TextView facebookLinkedTV;

  @NonNull
  public final LinearLayout feedbackRow;

  @NonNull
  public final TextView feedbackTV;

  @NonNull
  public final LinearLayout googleLinkRow;

  @NonNull
  public final TextView googleLinkTV;

  @NonNull
  public final TextView googleLinkedTV;

  /**
   * The only Button among the children. Its lookup in bind is typed as Button, so a different
   * widget under this id fails with a ClassCastException and is not reported as missing.
   */
  @NonNull
  public final Button logoutView;

  @NonNull
  public final LinearLayout nameRow;

  @NonNull
  public final TextView nameTV;

  @NonNull
  public final LinearLayout passwordRow;

  @NonNull
  public final TextView passwordTV;

  @NonNull
  public final LinearLayout phoneRow;

  @NonNull
  public final TextView phoneTV;

  @NonNull
  public final TextView phoneTitleTV;

  @NonNull
  public final LinearLayout shareRow;

  @NonNull
  public final TextView shareTV;

  @NonNull
  public final LinearLayout textSizeRow;

  @NonNull
  public final TextView textSizeTV;

  /**
   * Private so that instances come only from bind, whose checks guarantee non-null arguments.
   * Parameters arrive in field order and are only stored.
   */
  private FragmentMyAccountBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aboutRow,
      @NonNull TextView aboutTV, @NonNull LinearLayout additionalInfoRow,
      @NonNull TextView additionalInfoTV, @NonNull TextView appVersionTV,
      @NonNull LinearLayout appearanceRow, @NonNull TextView appearanceTV,
      @NonNull LinearLayout deleteAccountRow, @NonNull TextView deleteAccountTV,
      @NonNull TextView emailAddressTV, @NonNull LinearLayout emailRow, @NonNull TextView emailTV,
      @NonNull LinearLayout facebookLinkRow, @NonNull TextView facebookLinkTV,
      @NonNull TextView facebookLinkedTV, @NonNull LinearLayout feedbackRow,
      @NonNull TextView feedbackTV, @NonNull LinearLayout googleLinkRow,
      @NonNull TextView googleLinkTV, @NonNull TextView googleLinkedTV, @NonNull Button logoutView,
      @NonNull LinearLayout nameRow, @NonNull TextView nameTV, @NonNull LinearLayout passwordRow,
      @NonNull TextView passwordTV, @NonNull LinearLayout phoneRow, @NonNull TextView phoneTV,
      @NonNull TextView phoneTitleTV, @NonNull LinearLayout shareRow, @NonNull TextView shareTV,
      @NonNull LinearLayout textSizeRow, @NonNull TextView textSizeTV) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.aboutTV = aboutTV;
    this.additionalInfoRow = additionalInfoRow;
    this.additionalInfoTV = additionalInfoTV;
    this.appVersionTV = appVersionTV;
    this.appearanceRow = appearanceRow;
    this.appearanceTV = appearanceTV;
    this.deleteAccountRow = deleteAccountRow;
    this.deleteAccountTV = deleteAccountTV;
    this.emailAddressTV = emailAddressTV;
    this.emailRow = emailRow;
    this.emailTV = emailTV;
    this.facebookLinkRow = facebookLinkRow;
    this.facebookLinkTV = facebookLinkTV;
    this.facebookLinkedTV = facebookLinkedTV;
    this.feedbackRow = feedbackRow;
    this.feedbackTV = feedbackTV;
    this.googleLinkRow = googleLinkRow;
    this.googleLinkTV = googleLinkTV;
    this.googleLinkedTV = googleLinkedTV;
    this.logoutView = logoutView;
    this.nameRow = nameRow;
    this.nameTV = nameTV;
    this.passwordRow = passwordRow;
    this.passwordTV = passwordTV;
    this.phoneRow = phoneRow;
    this.phoneTV = phoneTV;
    this.phoneTitleTV = phoneTitleTV;
    this.shareRow = shareRow;
    this.shareTV = shareTV;
    this.textSizeRow = textSizeRow;
    this.textSizeTV = textSizeTV;
  }

  /**
   * Returns the same LinearLayout that bind wrapped. After the one-argument inflate it has no
   * parent, so the caller must attach it somewhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false to the three-argument overload. With no container, the layout
   * attributes on the root element get no parent params to become.
   */
  @NonNull
  public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself only when attachToParent is
   * true. parent is still passed so the root's layout attributes become params for that container.
   * Calling with attachToParent true and a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the new root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Wraps a tree that was inflated elsewhere, without inflating again. Every lookup uses
   * ViewBindings.findChildViewById, which searches below rootView and never matches rootView
   * itself.
   */
  @NonNull
  public static FragmentMyAccountBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so when a lookup breaks out, the error path
    // below still knows which view was missing.
    int id;
    // A labeled block: a break skips the return and falls to the error path. Because the block
    // ends in a return, reaching the code after it always means some lookup failed.
    missingId: {
      id = R.id.aboutRow;
      // The generic result is cast to the variable's type, so a view of the wrong class under this
      // id throws a ClassCastException here instead of taking the null path.
      LinearLayout aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }

      id = R.id.aboutTV;
      TextView aboutTV = ViewBindings.findChildViewById(rootView, id);
      if (aboutTV == null) {
        break missingId;
      }

      id = R.id.additionalInfoRow;
      LinearLayout additionalInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoRow == null) {
        break missingId;
      }

      id = R.id.additionalInfoTV;
      TextView additionalInfoTV = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoTV == null) {
        break missingId;
      }

      id = R.id.appVersionTV;
      TextView appVersionTV = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTV == null) {
        break missingId;
      }

      id = R.id.appearanceRow;
      LinearLayout appearanceRow = ViewBindings.findChildViewById(rootView, id);
      if (appearanceRow == null) {
        break missingId;
      }

      id = R.id.appearanceTV;
      TextView appearanceTV = ViewBindings.findChildViewById(rootView, id);
      if (appearanceTV == null) {
        break missingId;
      }

      id = R.id.deleteAccountRow;
      LinearLayout deleteAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountRow == null) {
        break missingId;
      }

      id = R.id.deleteAccountTV;
      TextView deleteAccountTV = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTV == null) {
        break missingId;
      }

      id = R.id.emailAddressTV;
      TextView emailAddressTV = ViewBindings.findChildViewById(rootView, id);
      if (emailAddressTV == null) {
        break missingId;
      }

      // Lookups stop at the first null, in this fixed order. If both emailRow and textSizeTV were
      // absent, the exception would name emailRow and textSizeTV would never be checked.
      id = R.id.emailRow;
      LinearLayout emailRow = ViewBindings.findChildViewById(rootView, id);
      if (emailRow == null) {
        break missingId;
      }

      id = R.id.emailTV;
      TextView emailTV = ViewBindings.findChildViewById(rootView, id);
      if (emailTV == null) {
        break missingId;
      }

      id = R.id.facebookLinkRow;
      LinearLayout facebookLinkRow = ViewBindings.findChildViewById(rootView, id);
      if (facebookLinkRow == null) {
        break missingId;
      }

      id = R.id.facebookLinkTV;
      TextView facebookLinkTV = ViewBindings.findChildViewById(rootView, id);
      if (facebookLinkTV == null) {
        break missingId;
      }

      id = R.id.facebookLinkedTV;
      TextView facebookLinkedTV = ViewBindings.findChildViewById(rootView, id);
      if (facebookLinkedTV == null) {
        break missingId;
      }

      id = R.id.feedbackRow;
      LinearLayout feedbackRow = ViewBindings.findChildViewById(rootView, id);
      if (feedbackRow == null) {
        break missingId;
      }

      id = R.id.feedbackTV;
      TextView feedbackTV = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTV == null) {
        break missingId;
      }

      id = R.id.googleLinkRow;
      LinearLayout googleLinkRow = ViewBindings.findChildViewById(rootView, id);
      if (googleLinkRow == null) {
        break missingId;
      }

      id = R.id.googleLinkTV;
      TextView googleLinkTV = ViewBindings.findChildViewById(rootView, id);
      if (googleLinkTV == null) {
        break missingId;
      }

      id = R.id.googleLinkedTV;
      TextView googleLinkedTV = ViewBindings.findChildViewById(rootView, id);
      if (googleLinkedTV == null) {
        break missingId;
      }

      id = R.id.logoutView;
      Button logoutView = ViewBindings.findChildViewById(rootView, id);
      if (logoutView == null) {
        break missingId;
      }

      id = R.id.nameRow;
      LinearLayout nameRow = ViewBindings.findChildViewById(rootView, id);
      if (nameRow == null) {
        break missingId;
      }

      id = R.id.nameTV;
      TextView nameTV = ViewBindings.findChildViewById(rootView, id);
      if (nameTV == null) {
        break missingId;
      }

      id = R.id.passwordRow;
      LinearLayout passwordRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordRow == null) {
        break missingId;
      }

      id = R.id.passwordTV;
      TextView passwordTV = ViewBindings.findChildViewById(rootView, id);
      if (passwordTV == null) {
        break missingId;
      }

      id = R.id.phoneRow;
      LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.phoneTV;
      TextView phoneTV = ViewBindings.findChildViewById(rootView, id);
      if (phoneTV == null) {
        break missingId;
      }

      id = R.id.phoneTitleTV;
      TextView phoneTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitleTV == null) {
        break missingId;
      }

      id = R.id.shareRow;
      LinearLayout shareRow = ViewBindings.findChildViewById(rootView, id);
      if (shareRow == null) {
        break missingId;
      }

      id = R.id.shareTV;
      TextView shareTV = ViewBindings.findChildViewById(rootView, id);
      if (shareTV == null) {
        break missingId;
      }

      id = R.id.textSizeRow;
      LinearLayout textSizeRow = ViewBindings.findChildViewById(rootView, id);
      if (textSizeRow == null) {
        break missingId;
      }

      id = R.id.textSizeTV;
      TextView textSizeTV = ViewBindings.findChildViewById(rootView, id);
      if (textSizeTV == null) {
        break missingId;
      }

      // Reached only when all 32 lookups returned non-null. The cast of rootView can still throw
      // if the root element is not a LinearLayout.
      return new FragmentMyAccountBinding((LinearLayout) rootView, aboutRow, aboutTV,
          additionalInfoRow, additionalInfoTV, appVersionTV, appearanceRow, appearanceTV,
          deleteAccountRow, deleteAccountTV, emailAddressTV, emailRow, emailTV, facebookLinkRow,
          facebookLinkTV, facebookLinkedTV, feedbackRow, feedbackTV, googleLinkRow, googleLinkTV,
          googleLinkedTV, logoutView, nameRow, nameTV, passwordRow, passwordTV, phoneRow, phoneTV,
          phoneTitleTV, shareRow, shareTV, textSizeRow, textSizeTV);
    }
    // Runs only after a break. id still holds the failed lookup's id, and getResourceName turns
    // that integer into the full resource name ending in the entry, for example id/phoneTV, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException with the resource name appended by
    // concat; no binding is returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
