/*
 * Exposes the check box and description text of the nui_gdpr_recycler_item layout and holds one
 * bindable NUIObservableTermsItem that a subclass renders into them. Instances come from the
 * static inflate and bind factories. The variants without a component pass DataBindingUtil's
 * default component to the deprecated overloads, which do the work through ViewDataBinding.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem;

public abstract class NuiGdprRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView description;

  /**
   * Single model for the row; null is allowed, and the subclass then shows empty text with both
   * views disabled and unchecked.
   */
  @Bindable
  protected NUIObservableTermsItem mTermsItem;

  protected NuiGdprRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.description = description;
  }

  /**
   * Abstract so the subclass can register for the item's changes and mark the row dirty before a
   * rebind.
   */
  public abstract void setTermsItem(@Nullable NUIObservableTermsItem termsItem);

  @Nullable
  public NUIObservableTermsItem getTermsItem() {
    return mTermsItem;
  }

  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiGdprRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_gdpr_recycler_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view itself.
    return ViewDataBinding.<NuiGdprRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_gdpr_recycler_item, null, false, component);
  }

  public static NuiGdprRecyclerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiGdprRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiGdprRecyclerItemBinding)bind(component, view, R.layout.nui_gdpr_recycler_item);
  }
}
