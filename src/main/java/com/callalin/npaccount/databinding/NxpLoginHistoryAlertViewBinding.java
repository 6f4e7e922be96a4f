/*
 * Declares the two text views and the nullable alert type that an implementation subclass binds.
 * setLoginHistoryAlertType is left abstract so the subclass can mark the value dirty and schedule
 * a rebind.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

/**
 * Binding for the login history alert: a title (guide) and a message (tvDesc), both chosen by the
 * alert type.
 */
public abstract class NxpLoginHistoryAlertViewBinding extends ViewDataBinding {

  @NonNull
  public final TextView guide;

  @NonNull
  public final TextView tvDesc;

  /**
   * Holds the last value passed to the setter. getLoginHistoryAlertType returns it, and it may be
   * null.
   */
  @Bindable
  protected NXPLoginHistoryAlertType mLoginHistoryAlertType;

  protected NxpLoginHistoryAlertViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView guide, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guide = guide;
    this.tvDesc = tvDesc;
  }

  public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

  @Nullable
  public NXPLoginHistoryAlertType getLoginHistoryAlertType() {
    return mLoginHistoryAlertType;
  }
}
