/*
 * Gives typed access to the views of the activity_setting_terms_detail_layout layout, whose root
 * is a RelativeLayout. inflate builds the tree and hands it to bind. bind finds five required
 * child views under the root and builds the binding from them, or throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOTextView;

public final class ActivitySettingTermsDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final View line;

  @NonNull
  public final NFOTextView termsText;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final NFOTextView titleText;

  private ActivitySettingTermsDetailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull View line, @NonNull NFOTextView termsText,
      @NonNull RelativeLayout titleLayout, @NonNull NFOTextView titleText) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.line = line;
    this.termsText = termsText;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingTermsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingTermsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; attaching, if requested,
    // is done by hand, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_setting_terms_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingTermsDetailLayoutBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it holds the id that was not found.
    int id;
    // A null lookup breaks out to the exception below. Order decides the message: if back_btn and
    // title_text are both missing, back_btn is reported.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.terms_text;
      NFOTextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      NFOTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself is not looked up; it is cast, so a root that is not a RelativeLayout fails
      // here with a ClassCastException.
      return new ActivitySettingTermsDetailLayoutBinding((RelativeLayout) rootView, backBtn, line,
          termsText, titleLayout, titleText);
    }
    // Builds the message from the full resource name of the missing id rather than its raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
