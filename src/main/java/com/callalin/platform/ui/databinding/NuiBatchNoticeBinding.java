/*
 * The abstract binding for the nui_batch_notice layout exposes a close Button, an inner
 * ConstraintLayout with the id rootView and an NUIWebView as final fields. The inflate overloads
 * create the tree, and bind wraps one that is already inflated. The overloads without a component
 * fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, which reach
 * ViewDataBinding with R.layout.nui_batch_notice. A subclass provides the three views through the
 * protected constructor.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.web.NUIWebView;

public abstract class NuiBatchNoticeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  /**
   * This is an inner layout found by id; the concrete class keeps the binding's outer root in a
   * separate slot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NUIWebView webView;

  protected NuiBatchNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, ConstraintLayout rootView, NUIWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only lends layout parameters and the returned tree stays
    // detached.
    return ViewDataBinding.<NuiBatchNoticeBinding>inflateInternal(inflater, R.layout.nui_batch_notice, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach, so the tree is inflated on its own.
    return ViewDataBinding.<NuiBatchNoticeBinding>inflateInternal(inflater, R.layout.nui_batch_notice, null, false, component);
  }

  public static NuiBatchNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBatchNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an inflated nui_batch_notice layout, or the cast
    // fails.
    return (NuiBatchNoticeBinding)bind(component, view, R.layout.nui_batch_notice);
  }
}
