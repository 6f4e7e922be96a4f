/*
 * Holds typed references to the views of the nui_login_select_view_light layout with no bindable
 * variables, so it only hands views to callers that fill and wire them themselves. Instances come
 * from the static inflate and bind factories. The overloads without a component pass
 * DataBindingUtil's default component to the deprecated ones, which call ViewDataBinding.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiLoginSelectViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final ImageButton closeBtn;

  /**
   * Typed as plain View, like loginSelectorTermsPolicyLayout, so only View methods are available
   * on it without a cast.
   */
  @NonNull
  public final View dividerLayout;

  @NonNull
  public final ConstraintLayout loginSelectLayout;

  @NonNull
  public final View loginSelectorTermsPolicyLayout;

  @NonNull
  public final ImageView loginTitleImage;

  /**
   * One of two RecyclerView fields; their adapters and layout managers are not set in this binding
   * and must come from the caller.
   */
  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  @NonNull
  public final TextView tvLoginTitleArea;

  @NonNull
  public final TextView tvMessageArea;

  /**
   * Stores the views the concrete subclass located; _localFieldCount tells the base class how many
   * observable slots to track.
   */
  protected NuiLoginSelectViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnLoginHistory, ImageButton closeBtn, View dividerLayout,
      ConstraintLayout loginSelectLayout, View loginSelectorTermsPolicyLayout,
      ImageView loginTitleImage, RecyclerView midContainer, RecyclerView nexonPlayContainer,
      TextView tvLoginTitleArea, TextView tvMessageArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginHistory = btnLoginHistory;
    this.closeBtn = closeBtn;
    this.dividerLayout = dividerLayout;
    this.loginSelectLayout = loginSelectLayout;
    this.loginSelectorTermsPolicyLayout = loginSelectorTermsPolicyLayout;
    this.loginTitleImage = loginTitleImage;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
    this.tvLoginTitleArea = tvLoginTitleArea;
    this.tvMessageArea = tvMessageArea;
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, attaching is left to
    // the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than creating a new tree.
   */
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiLoginSelectViewLightBinding)bind(component, view, R.layout.nui_login_select_view_light);
  }
}
