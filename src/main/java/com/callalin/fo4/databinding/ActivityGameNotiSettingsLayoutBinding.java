/*
 * Binds the views of a settings layout to typed fields. inflate builds the tree from
 * R.layout.activity_game_noti_settings_layout and passes its root to bind, which looks up nineteen
 * required children by ID and hands them, with the root, to the private constructor. The children
 * are eight NFOCheckbox views, eight LinearLayout containers, a back ImageView, a title
 * RelativeLayout and an NFOTextView title. Callers read the public final fields directly, and
 * since a binding exists only if every lookup succeeded, none of them is null.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOCheckbox;
import com.callalin.fo4.custom.NFOTextView;

public final class ActivityGameNotiSettingsLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout to match the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named exactly as the ID R.id.FMKNotiNewsAlarmLayout it is looked up by, leading capitals
   * included.
   */
  @NonNull
  public final LinearLayout FMKNotiNewsAlarmLayout;

  @NonNull
  public final LinearLayout FO4NotiNewsAlarmLayout;

  @NonNull
  public final ImageView backBtn;

  /**
   * The eight NFOCheckbox fields are held only as references; this class sets no state or listener
   * on them, so reading or changing their checked state is left to whoever holds the binding.
   */
  @NonNull
  public final NFOCheckbox cbFMKNotiNewsAlarm;

  @NonNull
  public final NFOCheckbox cbFO4NotiNewsAlarm;

  @NonNull
  public final NFOCheckbox cbMyClanAlarm;

  @NonNull
  public final NFOCheckbox cbMyPlayerAlarm;

  @NonNull
  public final NFOCheckbox cbOpenTournamentAlarm;

  @NonNull
  public final NFOCheckbox cbSubscribePlayerEvaluationAlarm;

  @NonNull
  public final NFOCheckbox cbSubscribePlayerPriceFluctuationsAlarm;

  @NonNull
  public final NFOCheckbox cbSubscribePlayerTradeAlarm;

  /**
   * These six LinearLayout fields, like the two at the top, are found independently of the
   * checkboxes; nothing here links any checkbox to any layout.
   */
  @NonNull
  public final LinearLayout myClanAlarmLayout;

  @NonNull
  public final LinearLayout myPlayerAlarmLayout;

  @NonNull
  public final LinearLayout openTournamentAlarmLayout;

  @NonNull
  public final LinearLayout subscribePlayerEvaluationAlarmLayout;

  @NonNull
  public final LinearLayout subscribePlayerPriceFluctuationsAlarmLayout;

  @NonNull
  public final LinearLayout subscribePlayerTradeAlarmLayout;

  /**
   * Looked up by the same IDs, title_layout and title_text, as the matching fields in
   * ActivityAuthTermsDetailLayoutBinding.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final NFOTextView titleText;

  /**
   * Private, so bind is the only way to build a binding. The argument order must match the call in
   * bind, and since most parameters share a type, a swap would still compile but would put views
   * in the wrong fields.
   */
  private ActivityGameNotiSettingsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout FMKNotiNewsAlarmLayout, @NonNull LinearLayout FO4NotiNewsAlarmLayout,
      @NonNull ImageView backBtn, @NonNull NFOCheckbox cbFMKNotiNewsAlarm,
      @NonNull NFOCheckbox cbFO4NotiNewsAlarm, @NonNull NFOCheckbox cbMyClanAlarm,
      @NonNull NFOCheckbox cbMyPlayerAlarm, @NonNull NFOCheckbox cbOpenTournamentAlarm,
      @NonNull NFOCheckbox cbSubscribePlayerEvaluationAlarm,
      @NonNull NFOCheckbox cbSubscribePlayerPriceFluctuationsAlarm,
      @NonNull NFOCheckbox cbSubscribePlayerTradeAlarm, @NonNull LinearLayout myClanAlarmLayout,
      @NonNull LinearLayout myPlayerAlarmLayout, @NonNull LinearLayout openTournamentAlarmLayout,
      @NonNull LinearLayout subscribePlayerEvaluationAlarmLayout,
      @NonNull LinearLayout subscribePlayerPriceFluctuationsAlarmLayout,
      @NonNull LinearLayout subscribePlayerTradeAlarmLayout, @NonNull RelativeLayout titleLayout,
      @NonNull NFOTextView titleText) {
    this.rootView = rootView;
    this.FMKNotiNewsAlarmLayout = FMKNotiNewsAlarmLayout;
    this.FO4NotiNewsAlarmLayout = FO4NotiNewsAlarmLayout;
    this.backBtn = backBtn;
    this.cbFMKNotiNewsAlarm = cbFMKNotiNewsAlarm;
    this.cbFO4NotiNewsAlarm = cbFO4NotiNewsAlarm;
    this.cbMyClanAlarm = cbMyClanAlarm;
    this.cbMyPlayerAlarm = cbMyPlayerAlarm;
    this.cbOpenTournamentAlarm = cbOpenTournamentAlarm;
    this.cbSubscribePlayerEvaluationAlarm = cbSubscribePlayerEvaluationAlarm;
    this.cbSubscribePlayerPriceFluctuationsAlarm = cbSubscribePlayerPriceFluctuationsAlarm;
    this.cbSubscribePlayerTradeAlarm = cbSubscribePlayerTradeAlarm;
    this.myClanAlarmLayout = myClanAlarmLayout;
    this.myPlayerAlarmLayout = myPlayerAlarmLayout;
    this.openTournamentAlarmLayout = openTournamentAlarmLayout;
    this.subscribePlayerEvaluationAlarmLayout = subscribePlayerEvaluationAlarmLayout;
    this.subscribePlayerPriceFluctuationsAlarmLayout = subscribePlayerPriceFluctuationsAlarmLayout;
    this.subscribePlayerTradeAlarmLayout = subscribePlayerTradeAlarmLayout;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view reference that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityGameNotiSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the root is neither given parent
    // layout parameters nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameNotiSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of the parent. A given parent
    // only supplies layout parameters, and the attach happens on the next lines so that bind still
    // receives the root.
    View root = inflater.inflate(R.layout.activity_game_noti_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws NullPointerException if the inflated layout lacks any of the nineteen IDs, so a
    // layout edit that drops one fails here at runtime.
    return bind(root);
  }

  @NonNull
  public static ActivityGameNotiSettingsLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out
    // and its resource name is reported.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported when several are missing; the
      // first in this sequence, FMKNotiNewsAlarmLayout, is the one named.
      id = R.id.FMKNotiNewsAlarmLayout;
      LinearLayout FMKNotiNewsAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (FMKNotiNewsAlarmLayout == null) {
        break missingId;
      }

      id = R.id.FO4NotiNewsAlarmLayout;
      LinearLayout FO4NotiNewsAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (FO4NotiNewsAlarmLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cbFMKNotiNewsAlarm;
      NFOCheckbox cbFMKNotiNewsAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbFMKNotiNewsAlarm == null) {
        break missingId;
      }

      id = R.id.cbFO4NotiNewsAlarm;
      NFOCheckbox cbFO4NotiNewsAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbFO4NotiNewsAlarm == null) {
        break missingId;
      }

      id = R.id.cbMyClanAlarm;
      NFOCheckbox cbMyClanAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbMyClanAlarm == null) {
        break missingId;
      }

      id = R.id.cbMyPlayerAlarm;
      NFOCheckbox cbMyPlayerAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbMyPlayerAlarm == null) {
        break missingId;
      }

      id = R.id.cbOpenTournamentAlarm;
      NFOCheckbox cbOpenTournamentAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbOpenTournamentAlarm == null) {
        break missingId;
      }

      id = R.id.cbSubscribePlayerEvaluationAlarm;
      NFOCheckbox cbSubscribePlayerEvaluationAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbSubscribePlayerEvaluationAlarm == null) {
        break missingId;
      }

      id = R.id.cbSubscribePlayerPriceFluctuationsAlarm;
      NFOCheckbox cbSubscribePlayerPriceFluctuationsAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbSubscribePlayerPriceFluctuationsAlarm == null) {
        break missingId;
      }

      id = R.id.cbSubscribePlayerTradeAlarm;
      NFOCheckbox cbSubscribePlayerTradeAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbSubscribePlayerTradeAlarm == null) {
        break missingId;
      }

      id = R.id.myClanAlarmLayout;
      LinearLayout myClanAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (myClanAlarmLayout == null) {
        break missingId;
      }

      id = R.id.myPlayerAlarmLayout;
      LinearLayout myPlayerAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (myPlayerAlarmLayout == null) {
        break missingId;
      }

      id = R.id.openTournamentAlarmLayout;
      LinearLayout openTournamentAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (openTournamentAlarmLayout == null) {
        break missingId;
      }

      id = R.id.subscribePlayerEvaluationAlarmLayout;
      LinearLayout subscribePlayerEvaluationAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscribePlayerEvaluationAlarmLayout == null) {
        break missingId;
      }

      id = R.id.subscribePlayerPriceFluctuationsAlarmLayout;
      LinearLayout subscribePlayerPriceFluctuationsAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscribePlayerPriceFluctuationsAlarmLayout == null) {
        break missingId;
      }

      id = R.id.subscribePlayerTradeAlarmLayout;
      LinearLayout subscribePlayerTradeAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscribePlayerTradeAlarmLayout == null) {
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

      // The cast requires rootView to be a LinearLayout; a different root type throws
      // ClassCastException after all nineteen lookups have passed.
      return new ActivityGameNotiSettingsLayoutBinding((LinearLayout) rootView,
          FMKNotiNewsAlarmLayout, FO4NotiNewsAlarmLayout, backBtn, cbFMKNotiNewsAlarm,
          cbFO4NotiNewsAlarm, cbMyClanAlarm, cbMyPlayerAlarm, cbOpenTournamentAlarm,
          cbSubscribePlayerEvaluationAlarm, cbSubscribePlayerPriceFluctuationsAlarm,
          cbSubscribePlayerTradeAlarm, myClanAlarmLayout, myPlayerAlarmLayout,
          openTournamentAlarmLayout, subscribePlayerEvaluationAlarmLayout,
          subscribePlayerPriceFluctuationsAlarmLayout, subscribePlayerTradeAlarmLayout, titleLayout,
          titleText);
    }
    // Reached only through a break, with id left at the failing lookup. If cbMyClanAlarm alone
    // were missing, the lookups would stop at the sixth step, and the message would end in its
    // full name in package:id/cbMyClanAlarm form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
