/*
 * Declares the typed view fields and the hasTitleBar variable for the nui_common_web layout, plus
 * static inflate and bind helpers that all resolve to that layout. The one-argument overloads pass
 * the default DataBindingComponent to their deprecated counterparts, which call inflateInternal or
 * the base bind and cast the result; the concrete subclass supplies setHasTitleBar.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiCommonWebBinding extends ViewDataBinding {
  @NonNull
  public final View commonTitleBarSeperator;

  @NonNull
  public final NuiTopAppBarDataBinding headerToolbar;

  @NonNull
  public final NuiWebToolbarBinding toolbar;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * Read by getHasTitleBar; it stays null until a value is set, and a null value is treated as
   * false when the layout is bound.
   */
  @Bindable
  protected Boolean mHasTitleBar;

  protected NuiCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View commonTitleBarSeperator, NuiTopAppBarDataBinding headerToolbar,
      NuiWebToolbarBinding toolbar, FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commonTitleBarSeperator = commonTitleBarSeperator;
    this.headerToolbar = headerToolbar;
    this.toolbar = toolbar;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so no parent layout params are applied to the new
    // view.
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, null, false, component);
  }

  public static NuiCommonWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  public static NuiCommonWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from nui_common_web, since the base bind picks the
    // binding class from that layout id.
    return (NuiCommonWebBinding)bind(component, view, R.layout.nui_common_web);
  }

  @Nullable
  public Boolean getHasTitleBar() {
    return mHasTitleBar;
  }

  /**
   * Implemented by the concrete binding, which records the value and schedules the visibility
   * update.
   */
  public abstract void setHasTitleBar(@Nullable Boolean hasTitleBar);
}
