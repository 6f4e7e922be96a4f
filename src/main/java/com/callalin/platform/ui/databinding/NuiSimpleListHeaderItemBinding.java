/*
 * Base type for a binding with one String variable, title, and no public view fields, since the
 * layout's only view is its root. All inflate overloads reach inflateInternal with
 * R.layout.nui_simple_list_header_item, and bind attaches to a view already inflated from that
 * layout. The implementation class supplies setTitle and the text update.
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
 * Binding for nui_simple_list_header_item, one text row whose text is the title variable.
 */
public abstract class NuiSimpleListHeaderItemBinding extends ViewDataBinding {
  /**
   * Stored by setTitle in the implementation. It may be null; getTitle returns it as is and the
   * row shows empty text.
   */
  @Bindable
  protected java.lang.String mTitle;

  protected NuiSimpleListHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the title, mark it dirty and schedule a rebind that writes it to the
   * row.
   */
  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  /**
   * attachToRoot decides whether the new row joins root now. A list adapter passes false and lets
   * the list attach it.
   */
  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, root, attachToRoot, component);
  }

  /**
   * With no parent, the root gets no layout parameters until it is added somewhere.
   */
  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, null, false, component);
  }

  /**
   * Delegates to the two-argument bind with the default component.
   */
  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws if the view did not come from nui_simple_list_header_item.
    return (NuiSimpleListHeaderItemBinding)bind(component, view, R.layout.nui_simple_list_header_item);
  }
}
