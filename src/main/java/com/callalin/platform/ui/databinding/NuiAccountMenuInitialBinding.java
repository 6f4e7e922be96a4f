/*
 * Holds typed references to the views of the initial account-menu layout and offers static ways to
 * inflate it or bind a view already inflated from it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.nui_account_menu_initial, and the overloads
 * without a component pass the default one. No variables are declared, so the fields are set once
 * in the constructor and callers only read them.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView;

public abstract class NuiAccountMenuInitialBinding extends ViewDataBinding {
  /**
   * Root of the layout, a custom menu view taken from binding slot 0.
   */
  @NonNull
  public final NUIAccountMenuInitialView accountMenuBackground;

  @NonNull
  public final ImageView accountMenuCurrentLoginType;

  @NonNull
  public final TextView accountMenuDesc;

  @NonNull
  public final LinearLayout accountMenuEtc;

  /**
   * The binding wires no click handling; the caller attaches listeners to this button and the
   * sign-out button.
   */
  @NonNull
  public final Button accountMenuEtcLinkAccountBtn;

  @NonNull
  public final Button accountMenuSignOutBtn;

  @NonNull
  public final View accountMenuTopContainer;

  @NonNull
  public final View accountMenuTopSeparator;

  /**
   * The subclass passes _localFieldCount 0 since nothing is observed.
   */
  protected NuiAccountMenuInitialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuInitialView accountMenuBackground, ImageView accountMenuCurrentLoginType,
      TextView accountMenuDesc, LinearLayout accountMenuEtc, Button accountMenuEtcLinkAccountBtn,
      Button accountMenuSignOutBtn, View accountMenuTopContainer, View accountMenuTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuCurrentLoginType = accountMenuCurrentLoginType;
    this.accountMenuDesc = accountMenuDesc;
    this.accountMenuEtc = accountMenuEtc;
    this.accountMenuEtcLinkAccountBtn = accountMenuEtcLinkAccountBtn;
    this.accountMenuSignOutBtn = accountMenuSignOutBtn;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }

  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which stays null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, null, false, component);
  }

  public static NuiAccountMenuInitialBinding bind(@NonNull View view) {
    // The view must be the root of a nui_account_menu_initial layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuInitialBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup producing the binding class registered for this layout id.
    return (NuiAccountMenuInitialBinding)bind(component, view, R.layout.nui_account_menu_initial);
  }
}
