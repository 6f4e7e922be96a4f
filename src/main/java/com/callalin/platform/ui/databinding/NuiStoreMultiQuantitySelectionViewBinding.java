/*
 * Declares the views and the view model of the multi-quantity selection layout, and the static
 * factories that return this binding type. The concrete subclass supplies the views through the
 * constructor and implements setViewModel. inflate creates the layout together with its binding,
 * while bind attaches to a view already inflated from it. Each factory without a component
 * argument forwards to its deprecated twin with DataBindingUtil's default component, so both paths
 * end in inflateInternal or bind with the same layout id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.store.ui.view.NUIStepper;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

/**
 * Binding for nui_store_multi_quantity_selection_view: header text, a quantity stepper and the
 * cancel and purchase buttons, all driven by the view model.
 */
public abstract class NuiStoreMultiQuantitySelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final Flow buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout mqSelectionDialog;

  @NonNull
  public final TextView mqSelectionHeaderDescription;

  @NonNull
  public final Flow mqSelectionLayout;

  @NonNull
  public final TextView mqSelectionQuantityLabel;

  @NonNull
  public final View mqSelectionSeparator;

  @NonNull
  public final NUIStepper mqSelectionStepper;

  @NonNull
  public final Button purchaseButton;

  /**
   * Only the subclass's setViewModel writes this field; getViewModel returns the last value set,
   * or null before any.
   */
  @Bindable
  protected NUIStoreMultiQuantitySelectionView.ViewModel mViewModel;

  /**
   * All nine views are final and non-null, so the subclass must pass every one of them, in this
   * parameter order. _localFieldCount tells the base class how many observables it can track.
   */
  protected NuiStoreMultiQuantitySelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Flow buttonLayout, Button cancelButton, ConstraintLayout mqSelectionDialog,
      TextView mqSelectionHeaderDescription, Flow mqSelectionLayout, TextView mqSelectionQuantityLabel,
      View mqSelectionSeparator, NUIStepper mqSelectionStepper, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.mqSelectionDialog = mqSelectionDialog;
    this.mqSelectionHeaderDescription = mqSelectionHeaderDescription;
    this.mqSelectionLayout = mqSelectionLayout;
    this.mqSelectionQuantityLabel = mqSelectionQuantityLabel;
    this.mqSelectionSeparator = mqSelectionSeparator;
    this.mqSelectionStepper = mqSelectionStepper;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable NUIStoreMultiQuantitySelectionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantitySelectionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it or not according to
    // attachToRoot, and returns the binding created for it.
    return ViewDataBinding.<NuiStoreMultiQuantitySelectionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_selection_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the returned root is detached and the caller must add it.
    return ViewDataBinding.<NuiStoreMultiQuantitySelectionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_selection_view, null, false, component);
  }

  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one; the cast
    // narrows the base binding type that is returned for this layout id.
    return (NuiStoreMultiQuantitySelectionViewBinding)bind(component, view, R.layout.nui_store_multi_quantity_selection_view);
  }
}
