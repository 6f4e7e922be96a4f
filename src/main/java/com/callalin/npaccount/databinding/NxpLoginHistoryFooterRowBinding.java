/*
 * Abstract binding for the login history footer row. It holds the three bound views as final
 * fields and the four bindable variables that drive them. Each setter is left to a concrete
 * subclass, which records the value, marks it dirty and requests a rebind.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public abstract class NxpLoginHistoryFooterRowBinding extends ViewDataBinding {

@NonNull
    public final ConstraintLayout clFooter;

@NonNull
    public final TextView tvBottomDescription;

@NonNull
    public final TextView tvShowAccountEmailInfo;

  /**
   * Kept as an observable rather than a plain boolean, so a subclass can register for its changes
   * and re-evaluate the row when the value flips, without another set call.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  @Bindable
  protected boolean mIsNoData;

  @Bindable
  protected View.OnClickListener mOnClickShowAccountEmailInfo;

  @Bindable
  protected ObservableInt mOrientation;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to track; the three views
   * arrive already cast to their types.
   */
  protected NxpLoginHistoryFooterRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clFooter, TextView tvBottomDescription,
      TextView tvShowAccountEmailInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFooter = clFooter;
    this.tvBottomDescription = tvBottomDescription;
    this.tvShowAccountEmailInfo = tvShowAccountEmailInfo;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  public abstract void setIsNoData(boolean isNoData);

  public abstract void setOnClickShowAccountEmailInfo(
      @Nullable View.OnClickListener onClickShowAccountEmailInfo);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

}
