/*
 * Base type for a list row binding that exposes four views as final fields: the title and desc
 * text, an on/off switch and a right arrow icon. It declares no variables, so callers fill these
 * views directly through the fields. The inflate overloads reach inflateInternal with
 * R.layout.nui_simple_recycler_item, and bind attaches to a row already inflated from that layout.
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
 * Binding for nui_simple_recycler_item: a title, a description and a switch or arrow at the end.
 */
public abstract class NuiSimpleRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView desc;

  /**
   * Nothing in this binding sets visibility, so the caller decides whether this or rightArrowIcon
   * shows at the end.
   */
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat onOffSwitch;

  @NonNull
  public final android.widget.ImageView rightArrowIcon;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Holds the views the implementation found by id. The fields are final, so the references cannot
   * change after construction.
   */
  protected NuiSimpleRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView desc, androidx.appcompat.widget.SwitchCompat onOffSwitch, android.widget.ImageView rightArrowIcon, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.desc = desc;
    this.onOffSwitch = onOffSwitch;
    this.rightArrowIcon = rightArrowIcon;
    this.title = title;
  }

  /**
   * Passing false for attachToRoot suits list adapters, where the list attaches the row itself.
   */
  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_item, root, attachToRoot, component);
  }

  /**
   * With no parent, the root gets no layout parameters until it is added somewhere.
   */
  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_item, null, false, component);
  }

  /**
   * Delegates to the two-argument bind with the default component.
   */
  public static NuiSimpleRecyclerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiSimpleRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws if the view did not come from nui_simple_recycler_item.
    return (NuiSimpleRecyclerItemBinding)bind(component, view, R.layout.nui_simple_recycler_item);
  }
}
