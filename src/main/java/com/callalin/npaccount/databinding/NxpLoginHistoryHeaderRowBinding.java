/*
 * Abstract binding for the login history header row. It exposes the seven views as final fields
 * and holds three bindable variables: email-shown and orientation as observables, no-data as a
 * plain boolean. Their setters are left to a concrete subclass, which marks them dirty and
 * schedules a rebind.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public abstract class NxpLoginHistoryHeaderRowBinding extends ViewDataBinding {

@NonNull
    public final View headerLine;

@NonNull
    public final LinearLayout llDataInfo;

@NonNull
    public final LinearLayout llHeader;

@NonNull
    public final TextView tvDate;

@NonNull
    public final TextView tvEmail;

@NonNull
    public final TextView tvHeader;

@NonNull
    public final TextView tvType;

  /**
   * Kept as an observable so a subclass can register it and recompute the email column and the
   * title when its value changes, without another set call.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  @Bindable
  protected boolean mIsNoData;

  @Bindable
  protected ObservableInt mOrientation;

  /**
   * The views are passed in already cast, and _localFieldCount sets how many observables the base
   * class tracks for change events.
   */
  protected NxpLoginHistoryHeaderRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View headerLine, LinearLayout llDataInfo, LinearLayout llHeader,
      TextView tvDate, TextView tvEmail, TextView tvHeader, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLine = headerLine;
    this.llDataInfo = llDataInfo;
    this.llHeader = llHeader;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
    this.tvHeader = tvHeader;
    this.tvType = tvType;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  public abstract void setIsNoData(boolean isNoData);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

}
