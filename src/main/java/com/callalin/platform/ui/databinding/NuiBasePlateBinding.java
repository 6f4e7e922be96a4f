/*
 * The abstract binding for the nui_base_plate layout exposes three views as final fields: the
 * included top app bar, held as its own binding, a divider and the recipe RecyclerView. The
 * inflate overloads build the view tree, and bind wraps a tree that already exists. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which
 * call ViewDataBinding with R.layout.nui_base_plate. A subclass fills the fields through the
 * protected constructor.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiBasePlateBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding appBar;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recipeRecycler;

  protected NuiBasePlateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding appBar, View divider, RecyclerView recipeRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.divider = divider;
    this.recipeRecycler = recipeRecycler;
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new tree is not added
    // to it.
    return ViewDataBinding.<NuiBasePlateBinding>inflateInternal(inflater, R.layout.nui_base_plate, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tree is inflated detached and gets no parent layout parameters.
    return ViewDataBinding.<NuiBasePlateBinding>inflateInternal(inflater, R.layout.nui_base_plate, null, false, component);
  }

  public static NuiBasePlateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBasePlateBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated nui_base_plate layout for this cast to hold.
    return (NuiBasePlateBinding)bind(component, view, R.layout.nui_base_plate);
  }
}
