/*
 * Holds typed references to the children of one inflated lounge menu layout. inflate builds the
 * view tree and hands it straight to bind. bind looks up each required child by its ID in a fixed
 * order. It either builds the binding from all of them or throws with the first ID it could not
 * find. The fields are final, and nothing here changes them after construction.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOButton;
import com.callalin.fo4.custom.NFOTextView;

/**
 * Binds the children of view_mylounge_layout, the drawer's lounge menu, whose root must be a
 * LinearLayout. Every field is non-null once built, because bind() refuses any view that lacks one
 * of them.
 */
public final class ViewMyloungeLayoutBinding implements ViewBinding {
  /**
   * The inflated root, reached through getRoot as the ViewBinding interface requires rather than
   * through a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is looked up by the ID of the same name, in the same order as the
   * fields are listed.
   */
  @NonNull
  public final ImageView btnBack;

  /**
   * clanEmblemImage, fmkMyEmblemImage and the two fo4Emblem views are plain ImageViews; the
   * binding loads no image into them.
   */
  @NonNull
  public final ImageView clanEmblemImage;

  /**
   * The binding holds both halves of each empty and filled pair (fmkMyClan, fmkMyInfo, fo4MyInfo)
   * and sets no visibility on either itself.
   */
  @NonNull
  public final LinearLayout fmkMyClanEmptyLayout;

  @NonNull
  public final ConstraintLayout fmkMyClanLayout;

  @NonNull
  public final ImageView fmkMyEmblemImage;

  @NonNull
  public final LinearLayout fmkMyInfoEmptyLayout;

  @NonNull
  public final ConstraintLayout fmkMyInfoLayout;

  /**
   * Both coupon buttons are typed NFOButton, so those IDs must name an NFOButton or a subclass in
   * the layout.
   */
  @NonNull
  public final NFOButton fmkRegisterCouponBtn;

  /**
   * A LinearLayout found by the ID fo4DailyBoxLayout; its content and visibility are left to the
   * code that uses the binding.
   */
  @NonNull
  public final LinearLayout fo4DailyBoxLayout;

  @NonNull
  public final ImageView fo4Emblem1;

  @NonNull
  public final ImageView fo4Emblem2;

  /**
   * The four fo4Menu entries are bound as LinearLayout containers, so whatever the layout declares
   * for them must be a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout fo4MenuCalculator;

  @NonNull
  public final LinearLayout fo4MenuFriends;

  @NonNull
  public final LinearLayout fo4MenuPlayTalk;

  @NonNull
  public final LinearLayout fo4MenuPreview;

  @NonNull
  public final LinearLayout fo4MyInfoEmptyLayout;

  @NonNull
  public final ConstraintLayout fo4MyInfoLayout;

  @NonNull
  public final NFOButton fo4RegisterCouponBtn;

  /**
   * menuSettingsLayout is a LinearLayout entry like the fo4Menu rows, found by the same descendant
   * search.
   */
  @NonNull
  public final LinearLayout menuSettingsLayout;

  /**
   * The myClan and tv text fields use NFOTextView, the project's AppCompatTextView subclass.
   */
  @NonNull
  public final NFOTextView myClanEmptyText;

  @NonNull
  public final NFOTextView myClanInfoText;

  @NonNull
  public final NFOTextView myClanName;

  /**
   * The scroll container of the menu; the views inside it are still found by bind, since the
   * lookup reaches every descendant of the root.
   */
  @NonNull
  public final ScrollView svContent;

  /**
   * The tvFMK and tvFO4 text views come in matching level and nickname sets; tvFMKEmptyText and
   * tvFO4n8value have no counterpart in the other set.
   */
  @NonNull
  public final NFOTextView tvFMKEmptyText;

  @NonNull
  public final NFOTextView tvFMKLevel;

  @NonNull
  public final NFOTextView tvFMKNickname;

  @NonNull
  public final NFOTextView tvFO4Level;

  @NonNull
  public final NFOTextView tvFO4Nickname;

  @NonNull
  public final NFOTextView tvFO4n8value;

  /**
   * Private: instances come only from bind, which has already found every argument, so none of
   * them is null.
   */
  private ViewMyloungeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull ImageView clanEmblemImage,
      @NonNull LinearLayout fmkMyClanEmptyLayout,
      @NonNull ConstraintLayout fmkMyClanLayout,
      @NonNull ImageView fmkMyEmblemImage,
      @NonNull LinearLayout fmkMyInfoEmptyLayout,
      @NonNull ConstraintLayout fmkMyInfoLayout,
      @NonNull NFOButton fmkRegisterCouponBtn,
      @NonNull LinearLayout fo4DailyBoxLayout,
      @NonNull ImageView fo4Emblem1,
      @NonNull ImageView fo4Emblem2,
      @NonNull LinearLayout fo4MenuCalculator,
      @NonNull LinearLayout fo4MenuFriends,
      @NonNull LinearLayout fo4MenuPlayTalk,
      @NonNull LinearLayout fo4MenuPreview,
      @NonNull LinearLayout fo4MyInfoEmptyLayout,
      @NonNull ConstraintLayout fo4MyInfoLayout,
      @NonNull NFOButton fo4RegisterCouponBtn,
      @NonNull LinearLayout menuSettingsLayout,
      @NonNull NFOTextView myClanEmptyText,
      @NonNull NFOTextView myClanInfoText,
      @NonNull NFOTextView myClanName,
      @NonNull ScrollView svContent,
      @NonNull NFOTextView tvFMKEmptyText,
      @NonNull NFOTextView tvFMKLevel,
      @NonNull NFOTextView tvFMKNickname,
      @NonNull NFOTextView tvFO4Level,
      @NonNull NFOTextView tvFO4Nickname,
      @NonNull NFOTextView tvFO4n8value) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.clanEmblemImage = clanEmblemImage;
    this.fmkMyClanEmptyLayout = fmkMyClanEmptyLayout;
    this.fmkMyClanLayout = fmkMyClanLayout;
    this.fmkMyEmblemImage = fmkMyEmblemImage;
    this.fmkMyInfoEmptyLayout = fmkMyInfoEmptyLayout;
    this.fmkMyInfoLayout = fmkMyInfoLayout;
    this.fmkRegisterCouponBtn = fmkRegisterCouponBtn;
    this.fo4DailyBoxLayout = fo4DailyBoxLayout;
    this.fo4Emblem1 = fo4Emblem1;
    this.fo4Emblem2 = fo4Emblem2;
    this.fo4MenuCalculator = fo4MenuCalculator;
    this.fo4MenuFriends = fo4MenuFriends;
    this.fo4MenuPlayTalk = fo4MenuPlayTalk;
    this.fo4MenuPreview = fo4MenuPreview;
    this.fo4MyInfoEmptyLayout = fo4MyInfoEmptyLayout;
    this.fo4MyInfoLayout = fo4MyInfoLayout;
    this.fo4RegisterCouponBtn = fo4RegisterCouponBtn;
    this.menuSettingsLayout = menuSettingsLayout;
    this.myClanEmptyText = myClanEmptyText;
    this.myClanInfoText = myClanInfoText;
    this.myClanName = myClanName;
    this.svContent = svContent;
    this.tvFMKEmptyText = tvFMKEmptyText;
    this.tvFMKLevel = tvFMKLevel;
    this.tvFMKNickname = tvFMKNickname;
    this.tvFO4Level = tvFO4Level;
    this.tvFO4Nickname = tvFO4Nickname;
    this.tvFO4n8value = tvFO4n8value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same root view given to bind, already cast to LinearLayout there.
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching.
   */
  @NonNull
  public static ViewMyloungeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters on the root in XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyloungeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the new root itself; when attaching is
    // asked for, addView does it afterwards.
    View root = inflater.inflate(R.layout.view_mylounge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding straight after inflation means a layout lacking any required ID fails at once
    // instead of on the first use of a field.
    return bind(root);
  }

  @NonNull
  public static ViewMyloungeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // On the first view not found, id holds its ID for the error message below.
    missingId: {
      // Lookups follow constructor order and stop at the first miss, so only that one ID is
      // reported even when several are absent.
      id = R.id.btnBack;
      // findChildViewById searches only below the root; a root that is not a ViewGroup finds
      // nothing and fails on btnBack, the first ID.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.clanEmblemImage;
      ImageView clanEmblemImage = ViewBindings.findChildViewById(rootView, id);
      if (clanEmblemImage == null) {
        break missingId;
      }

      id = R.id.fmkMyClanEmptyLayout;
      LinearLayout fmkMyClanEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (fmkMyClanEmptyLayout == null) {
        break missingId;
      }

      id = R.id.fmkMyClanLayout;
      // The lookup is generic, so a view of the wrong class fails with ClassCastException at this
      // assignment rather than with the missing-view error.
      ConstraintLayout fmkMyClanLayout = ViewBindings.findChildViewById(rootView, id);
      if (fmkMyClanLayout == null) {
        break missingId;
      }

      id = R.id.fmkMyEmblemImage;
      ImageView fmkMyEmblemImage = ViewBindings.findChildViewById(rootView, id);
      if (fmkMyEmblemImage == null) {
        break missingId;
      }

      id = R.id.fmkMyInfoEmptyLayout;
      LinearLayout fmkMyInfoEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (fmkMyInfoEmptyLayout == null) {
        break missingId;
      }

      id = R.id.fmkMyInfoLayout;
      ConstraintLayout fmkMyInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (fmkMyInfoLayout == null) {
        break missingId;
      }

      id = R.id.fmkRegisterCouponBtn;
      NFOButton fmkRegisterCouponBtn = ViewBindings.findChildViewById(rootView, id);
      if (fmkRegisterCouponBtn == null) {
        break missingId;
      }

      id = R.id.fo4DailyBoxLayout;
      LinearLayout fo4DailyBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (fo4DailyBoxLayout == null) {
        break missingId;
      }

      id = R.id.fo4Emblem1;
      ImageView fo4Emblem1 = ViewBindings.findChildViewById(rootView, id);
      if (fo4Emblem1 == null) {
        break missingId;
      }

      id = R.id.fo4Emblem2;
      ImageView fo4Emblem2 = ViewBindings.findChildViewById(rootView, id);
      if (fo4Emblem2 == null) {
        break missingId;
      }

      id = R.id.fo4MenuCalculator;
      LinearLayout fo4MenuCalculator = ViewBindings.findChildViewById(rootView, id);
      if (fo4MenuCalculator == null) {
        break missingId;
      }

      id = R.id.fo4MenuFriends;
      LinearLayout fo4MenuFriends = ViewBindings.findChildViewById(rootView, id);
      if (fo4MenuFriends == null) {
        break missingId;
      }

      id = R.id.fo4MenuPlayTalk;
      LinearLayout fo4MenuPlayTalk = ViewBindings.findChildViewById(rootView, id);
      if (fo4MenuPlayTalk == null) {
        break missingId;
      }

      id = R.id.fo4MenuPreview;
      LinearLayout fo4MenuPreview = ViewBindings.findChildViewById(rootView, id);
      if (fo4MenuPreview == null) {
        break missingId;
      }

      id = R.id.fo4MyInfoEmptyLayout;
      LinearLayout fo4MyInfoEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (fo4MyInfoEmptyLayout == null) {
        break missingId;
      }

      id = R.id.fo4MyInfoLayout;
      ConstraintLayout fo4MyInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (fo4MyInfoLayout == null) {
        break missingId;
      }

      id = R.id.fo4RegisterCouponBtn;
      NFOButton fo4RegisterCouponBtn = ViewBindings.findChildViewById(rootView, id);
      if (fo4RegisterCouponBtn == null) {
        break missingId;
      }

      id = R.id.menuSettingsLayout;
      LinearLayout menuSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuSettingsLayout == null) {
        break missingId;
      }

      id = R.id.myClanEmptyText;
      NFOTextView myClanEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (myClanEmptyText == null) {
        break missingId;
      }

      id = R.id.myClanInfoText;
      NFOTextView myClanInfoText = ViewBindings.findChildViewById(rootView, id);
      if (myClanInfoText == null) {
        break missingId;
      }

      id = R.id.myClanName;
      NFOTextView myClanName = ViewBindings.findChildViewById(rootView, id);
      if (myClanName == null) {
        break missingId;
      }

      id = R.id.svContent;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tvFMKEmptyText;
      NFOTextView tvFMKEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvFMKEmptyText == null) {
        break missingId;
      }

      id = R.id.tvFMKLevel;
      NFOTextView tvFMKLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvFMKLevel == null) {
        break missingId;
      }

      id = R.id.tvFMKNickname;
      NFOTextView tvFMKNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvFMKNickname == null) {
        break missingId;
      }

      id = R.id.tvFO4Level;
      NFOTextView tvFO4Level = ViewBindings.findChildViewById(rootView, id);
      if (tvFO4Level == null) {
        break missingId;
      }

      id = R.id.tvFO4Nickname;
      NFOTextView tvFO4Nickname = ViewBindings.findChildViewById(rootView, id);
      if (tvFO4Nickname == null) {
        break missingId;
      }

      // The last lookup; getting past it means all 29 child views were found.
      id = R.id.tvFO4n8value;
      NFOTextView tvFO4n8value = ViewBindings.findChildViewById(rootView, id);
      if (tvFO4n8value == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeded; a ViewGroup root of another class
      // throws ClassCastException here.
      return new ViewMyloungeLayoutBinding((LinearLayout) rootView, btnBack, clanEmblemImage, fmkMyClanEmptyLayout, fmkMyClanLayout, fmkMyEmblemImage, fmkMyInfoEmptyLayout, fmkMyInfoLayout, fmkRegisterCouponBtn, fo4DailyBoxLayout, fo4Emblem1, fo4Emblem2, fo4MenuCalculator, fo4MenuFriends, fo4MenuPlayTalk, fo4MenuPreview, fo4MyInfoEmptyLayout, fo4MyInfoLayout, fo4RegisterCouponBtn, menuSettingsLayout, myClanEmptyText, myClanInfoText, myClanName, svContent, tvFMKEmptyText, tvFMKLevel, tvFMKNickname, tvFO4Level, tvFO4Nickname, tvFO4n8value);
    }
    // getResourceName gives the full resource name in the form package:id/entry, so the message
    // names the missing view's ID as it is written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on failure, so callers get either a binding with all 29 child views or
    // this exception, never a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
