/*
 * Declares the binding contract for the user consent popup layout. It holds two bindable
 * variables, the popup response result set and a click listener of the project's NUIClickListener
 * type. It also keeps references to seven views: two buttons, a title, a content text inside a
 * scroll view, and two constraint layouts. Each getter returns the stored field, and each setter
 * is abstract for a subclass to implement. The static inflate and bind methods resolve
 * nui_user_consent_view, with the default component or a given one.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

public abstract class NuiUserConsentViewBinding extends ViewDataBinding {
  /**
   * The popup response data that the layout's expressions read; it is changed only through
   * setConsentPopupResultSet.
   */
  @Bindable
  protected NXPGetConsentPopupResponse.ResultSet mConsentPopupResultSet;

  /**
   * Uses the project's NUIClickListener type rather than View.OnClickListener.
   */
  @Bindable
  protected NUIClickListener mOnClickListener;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ScrollView scrollViewContents;

  @NonNull
  public final TextView tvContents;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass supplies the views in this fixed order together with the number of observable
   * fields it tracks.
   */
  protected NuiUserConsentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, ConstraintLayout contentView,
      ConstraintLayout mainView, ScrollView scrollViewContents, TextView tvContents,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.contentView = contentView;
    this.mainView = mainView;
    this.scrollViewContents = scrollViewContents;
    this.tvContents = tvContents;
    this.tvTitle = tvTitle;
  }

  /**
   * A subclass is expected to store the value and schedule a rebind rather than write to the views
   * itself.
   */
  public abstract void setConsentPopupResultSet(
      @Nullable NXPGetConsentPopupResponse.ResultSet consentPopupResultSet);

  @Nullable
  public NXPGetConsentPopupResponse.ResultSet getConsentPopupResultSet() {
    return mConsentPopupResultSet;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the component registered through DataBindingUtil as the default, which may be
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates nui_user_consent_view under root; with attachToRoot false the view is only measured
    // against root and not added to it.
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is detached.
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, null, false, component);
  }

  public static NuiUserConsentViewBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from nui_user_consent_view.
    return (NuiUserConsentViewBinding)bind(component, view, R.layout.nui_user_consent_view);
  }
}
