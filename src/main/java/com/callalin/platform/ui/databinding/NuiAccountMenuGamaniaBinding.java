/*
 * Holds typed references to the views of one account-menu layout plus a single bindable view-model
 * slot, and offers static ways to inflate that layout or bind a view already inflated from it.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with the same layout resource,
 * and the overloads without a component pass the default one. The concrete subclass implements
 * setViewModel and, on each rebind, reads login type and link state from the model into the
 * description, the icon and the two buttons.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView;
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel;

public abstract class NuiAccountMenuGamaniaBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuGamaniaView accountMenuBackground;

  @NonNull
  public final Button accountMenuChangeAccountBtn;

  /**
   * Shows the icon for the current login type; the subclass refreshes it only when the login type,
   * the model or the whole binding changes.
   */
  @NonNull
  public final ImageView accountMenuCurrentLoginType;

  @NonNull
  public final TextView accountMenuDesc;

  @NonNull
  public final LinearLayout accountMenuEtc;

  @NonNull
  public final Button accountMenuLinkBeanfunAccountBtn;

  @NonNull
  public final View accountMenuTopContainer;

  @NonNull
  public final View accountMenuTopSeparator;

  @Bindable
  protected NUIAccountMenuGamaniaViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed fields to track; the subclass passes
   * 2, one per observable read from the model.
   */
  protected NuiAccountMenuGamaniaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuGamaniaView accountMenuBackground, Button accountMenuChangeAccountBtn,
      ImageView accountMenuCurrentLoginType, TextView accountMenuDesc, LinearLayout accountMenuEtc,
      Button accountMenuLinkBeanfunAccountBtn, View accountMenuTopContainer,
      View accountMenuTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuChangeAccountBtn = accountMenuChangeAccountBtn;
    this.accountMenuCurrentLoginType = accountMenuCurrentLoginType;
    this.accountMenuDesc = accountMenuDesc;
    this.accountMenuEtc = accountMenuEtc;
    this.accountMenuLinkBeanfunAccountBtn = accountMenuLinkBeanfunAccountBtn;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }

  /**
   * Stores the model, marks it dirty and schedules a rebind; null is allowed and makes the
   * adapters receive 0 and false.
   */
  public abstract void setViewModel(@Nullable NUIAccountMenuGamaniaViewModel viewModel);

  @Nullable
  public NUIAccountMenuGamaniaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still lets the inflater build layout params for the
    // layout root.
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, null, false, component);
  }

  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiAccountMenuGamaniaBinding)bind(component, view, R.layout.nui_account_menu_gamania);
  }
}
