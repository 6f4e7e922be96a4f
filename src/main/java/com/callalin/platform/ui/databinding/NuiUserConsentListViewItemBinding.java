/*
 * Declares the binding contract for one consent list item row. It holds five bindable variables:
 * switch enabled state, agreement state, link title, click listener and consent info. It also
 * keeps references to seven views supplied by a subclass through the constructor. Each getter
 * returns the stored field, and each setter is abstract so that a subclass can mark the change
 * dirty and schedule a rebind. The static inflate and bind methods resolve the
 * nui_user_consent_list_view_item layout, either with the default component or with a given one.
 */
package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

public abstract class NuiUserConsentListViewItemBinding extends ViewDataBinding {
  /**
   * Controls whether the agreement switch accepts input.
   */
  @Bindable
  protected boolean mIsSwitchEnabled;

  /**
   * Drives the checked state of the agreement switch.
   */
  @Bindable
  protected boolean mIsUserAgreement;

  /**
   * Rich text shown in the external link view, so spans in the text are kept.
   */
  @Bindable
  protected Spanned mLinkTitle;

  /**
   * One listener receives clicks from both the switch and the external link; the clicked view is
   * passed so the two can be told apart.
   */
  @Bindable
  protected View.OnClickListener mOnClickListener;

  /**
   * Source of the row's subtitle and description texts; null leaves both blank.
   */
  @Bindable
  protected NUIUserConsentListDialog.UserConsentInfo mUserConsentInfo;

  /**
   * Referenced for layout work only; no variable is bound to it.
   */
  @NonNull
  public final ConstraintLayout groupView;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ConstraintLayout subTitleView;

  @NonNull
  public final Switch switchUserAgreement;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExternalLink;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * _localFieldCount tells the base how many observable fields the subclass tracks; the view
   * arguments must arrive in this fixed order.
   */
  protected NuiUserConsentListViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout groupView, ConstraintLayout mainView, ConstraintLayout subTitleView,
      Switch switchUserAgreement, TextView tvDescription, TextView tvExternalLink,
      TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupView = groupView;
    this.mainView = mainView;
    this.subTitleView = subTitleView;
    this.switchUserAgreement = switchUserAgreement;
    this.tvDescription = tvDescription;
    this.tvExternalLink = tvExternalLink;
    this.tvSubTitle = tvSubTitle;
  }

  /**
   * An implementation is expected to store the value, mark it dirty and request a rebind, not to
   * touch the view directly.
   */
  public abstract void setIsSwitchEnabled(boolean isSwitchEnabled);

  public boolean getIsSwitchEnabled() {
    return mIsSwitchEnabled;
  }

  public abstract void setIsUserAgreement(boolean isUserAgreement);

  public boolean getIsUserAgreement() {
    return mIsUserAgreement;
  }

  public abstract void setLinkTitle(@Nullable Spanned linkTitle);

  @Nullable
  public Spanned getLinkTitle() {
    return mLinkTitle;
  }

  /**
   * Replacing the listener needs no rebind of views, because clicks read the current field when
   * they happen.
   */
  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setUserConsentInfo(
      @Nullable NUIUserConsentListDialog.UserConsentInfo userConsentInfo);

  @Nullable
  public NUIUserConsentListDialog.UserConsentInfo getUserConsentInfo() {
    return mUserConsentInfo;
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the item layout and returns its binding; attachToRoot decides whether the new view
    // is added to root or root only supplies layout parameters.
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached and without parent layout parameters.
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, null, false, component);
  }

  public static NuiUserConsentListViewItemBinding bind(@NonNull View view) {
    // For a row view that is already inflated, for example one recycled by a RecyclerView adapter.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentListViewItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only when view was inflated from this same item layout.
    return (NuiUserConsentListViewItemBinding)bind(component, view, R.layout.nui_user_consent_list_view_item);
  }
}
