/*
 * Abstract binding for the login history list layout. It exposes the RecyclerView as a final field
 * and holds an observable orientation, whose setter a concrete subclass implements.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NxpLoginHistoryListViewBinding extends ViewDataBinding {

@NonNull
    public final RecyclerView rvLoginHistory;

  /**
   * Kept as an observable so a subclass can register it and react to its changes without another
   * set call.
   */
  @Bindable
  protected ObservableInt mOrientation;

  protected NxpLoginHistoryListViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvLoginHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLoginHistory = rvLoginHistory;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

}
