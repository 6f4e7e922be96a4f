/*
 * The abstract binding for the nui_batch_notice_light layout has the same three fields as the
 * batch notice binding: a close Button, an inner ConstraintLayout named rootView and an
 * NUIWebView. Only the layout resource differs. The inflate overloads build the tree, and bind
 * wraps an existing one. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent() and call the deprecated ones, which pass
 * R.layout.nui_batch_notice_light to ViewDataBinding. A subclass supplies the views through the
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

public abstract class NuiBatchNoticeLightBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  /**
   * This is not the binding's root; it is the inner view with the id rootView, and getRoot()
   * returns the outer layout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NUIWebView webView;

  protected NuiBatchNoticeLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, ConstraintLayout rootView, NUIWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root only provides layout parameters unless attachToRoot is true, in which case the tree is
    // added to it.
    return ViewDataBinding.<NuiBatchNoticeLightBinding>inflateInternal(inflater, R.layout.nui_batch_notice_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so no container's layout parameters apply.
    return ViewDataBinding.<NuiBatchNoticeLightBinding>inflateInternal(inflater, R.layout.nui_batch_notice_light, null, false, component);
  }

  public static NuiBatchNoticeLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBatchNoticeLightBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view that is the root of an inflated nui_batch_notice_light layout; any
    // other view breaks the cast.
    return (NuiBatchNoticeLightBinding)bind(component, view, R.layout.nui_batch_notice_light);
  }
}
