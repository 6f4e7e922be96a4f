/*
 * Base type for a screen binding with a list below a top container. Both are exposed as final
 * fields for callers to fill, and no variables are declared. The inflate overloads reach
 * inflateInternal with R.layout.nui_simple_recycler_view, and bind wraps a view already inflated
 * from that layout.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding for nui_simple_recycler_view: a title bar container above a list.
 */
public abstract class NuiSimpleRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView simpleListView;

  /**
   * Typed only as View, so code that places a title bar in it must cast it or look up its children
   * itself.
   */
  @NonNull
  public final android.view.View topContainer;

  /**
   * Called by the implementation with the views it found by id.
   */
  protected NuiSimpleRecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView simpleListView, android.view.View topContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.simpleListView = simpleListView;
    this.topContainer = topContainer;
  }

  /**
   * With attachToRoot true, the view is added to root at once. With false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must add the root to a container.
   */
  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, null, false, component);
  }

  /**
   * Delegates to the two-argument bind with the default component.
   */
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws if the view did not come from nui_simple_recycler_view.
    return (NuiSimpleRecyclerViewBinding)bind(component, view, R.layout.nui_simple_recycler_view);
  }
}
