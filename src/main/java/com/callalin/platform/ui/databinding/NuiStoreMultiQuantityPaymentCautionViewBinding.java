/*
 * Declares the views and the view model of the payment caution layout, and the static factories
 * that create its binding. Callers get an instance from inflate, which builds the layout, or from
 * bind, which attaches to a view already inflated from it. The subclass passes the five views into
 * the constructor and implements setViewModel. Every overload without a component argument
 * forwards to its deprecated twin with DataBindingUtil's default component, so all paths end in
 * inflateInternal or bind with the same layout id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView;

/**
 * Binding for nui_store_multi_quantity_payment_caution_view: header, caution and footer texts with
 * the cancel and purchase buttons, all driven by the view model.
 */
public abstract class NuiStoreMultiQuantityPaymentCautionViewBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView mqCautionDescription;

  @NonNull
  public final TextView mqCautionFooterDescription;

  @NonNull
  public final TextView mqCautionHeaderDescription;

  @NonNull
  public final Button purchaseButton;

  @Bindable
  protected NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel;

  /**
   * _localFieldCount is the number of observables the subclass can watch. The views arrive already
   * found, so each field is final and set once.
   */
  protected NuiStoreMultiQuantityPaymentCautionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, TextView mqCautionDescription,
      TextView mqCautionFooterDescription, TextView mqCautionHeaderDescription, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.mqCautionDescription = mqCautionDescription;
    this.mqCautionFooterDescription = mqCautionFooterDescription;
    this.mqCautionHeaderDescription = mqCautionHeaderDescription;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantityPaymentCautionView.ViewModel getViewModel() {
    // Null until a view model is set, and again after setViewModel(null).
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiStoreMultiQuantityPaymentCautionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned layout is detached and the caller must
    // add it.
    return ViewDataBinding.<NuiStoreMultiQuantityPaymentCautionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, null, false, component);
  }

  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Does not inflate anything; it builds the binding over the given view and its children.
    return (NuiStoreMultiQuantityPaymentCautionViewBinding)bind(component, view, R.layout.nui_store_multi_quantity_payment_caution_view);
  }
}
