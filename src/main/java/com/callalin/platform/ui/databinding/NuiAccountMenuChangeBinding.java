/*
 * Holds typed references to the views of the account-change menu layout and offers static ways to
 * inflate that layout or attach to a view already inflated from it. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.nui_account_menu_change, and each bind overload
 * ends in the base bind lookup, so the concrete subclass fills the final fields once in its
 * constructor. The class declares no variables, so callers only read the views and attach their
 * own adapters and listeners.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView;

public abstract class NuiAccountMenuChangeBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuChangeView accountMenuBackground;

  @NonNull
  public final View accountMenuChangeTermsPolicyLayout;

  @NonNull
  public final TextView accountMenuLinkAccountDesc;

  @NonNull
  public final ImageView accountMenuSelectorTitleImage;

  @NonNull
  public final View accountMenuTopContainer;

  @NonNull
  public final View accountMenuTopSeparator;

  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final View dividerLayout;

  /**
   * Neither list gets an adapter from the binding; the caller must attach one before any items
   * appear.
   */
  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the concrete subclass passes
   * 0 because nothing here is observed.
   */
  protected NuiAccountMenuChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuChangeView accountMenuBackground, View accountMenuChangeTermsPolicyLayout,
      TextView accountMenuLinkAccountDesc, ImageView accountMenuSelectorTitleImage,
      View accountMenuTopContainer, View accountMenuTopSeparator, ImageButton btnLoginHistory,
      View dividerLayout, RecyclerView midContainer, RecyclerView nexonPlayContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuChangeTermsPolicyLayout = accountMenuChangeTermsPolicyLayout;
    this.accountMenuLinkAccountDesc = accountMenuLinkAccountDesc;
    this.accountMenuSelectorTitleImage = accountMenuSelectorTitleImage;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
    this.btnLoginHistory = btnLoginHistory;
    this.dividerLayout = dividerLayout;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
  }

  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed and attachToRoot is false, so the root's XML layout attributes have no
    // parent to produce layout params from.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, null, false, component);
  }

  public static NuiAccountMenuChangeBinding bind(@NonNull View view) {
    // The view must be the root of a nui_account_menu_change layout; the default component is
    // supplied here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuChangeBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiAccountMenuChangeBinding)bind(component, view, R.layout.nui_account_menu_change);
  }
}
