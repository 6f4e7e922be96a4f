/*
 * Declares the row's three views and the bindable inputs that an implementation fills in. These
 * are the history record plus two observables, one for email visibility and one for screen
 * orientation. Each input goes through an abstract setter so the subclass can track changes.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * Binding for one login history row: the sign-in type icons, the account email (shown on request)
 * and the last access date.
 */
public abstract class NxpLoginHistoryDataRowBinding extends ViewDataBinding {

  @NonNull
  public final GridLayout glMemType;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLastAccessDate;

  @Bindable
  protected NXPToyLoginHistory mLoginHistory;

  /**
   * These are shared observables rather than plain values, so one change can refresh every row
   * that holds the same instance.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * The implementation reads this as an int and passes it to the icon grid layout. A null value
   * counts as 0.
   */
  @Bindable
  protected ObservableInt mOrientation;

  protected NxpLoginHistoryDataRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridLayout glMemType, TextView tvEmail, TextView tvLastAccessDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glMemType = glMemType;
    this.tvEmail = tvEmail;
    this.tvLastAccessDate = tvLastAccessDate;
  }

  public abstract void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory);

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  public abstract void setOrientation(@Nullable ObservableInt orientation);
}
