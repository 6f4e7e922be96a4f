/*
 * Abstract binding for the user consent list layout. It holds the main container, the consent
 * RecyclerView, a separator view and the top app bar as a nested NuiTopAppBarDataBinding. Title
 * bar data is set through userConsentListTitle rather than through a variable on this binding.
 * Every inflate and bind overload resolves to the nui_user_consent_list_view layout, and overloads
 * without a component use DataBindingUtil's default.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiUserConsentListViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final RecyclerView recyclerViewConsentList;

  /**
   * A binding object of its own, so its title, visibilities and click listener come from the
   * NUICommonTitleBarInfo set on it.
   */
  @NonNull
  public final NuiTopAppBarDataBinding userConsentListTitle;

  @NonNull
  public final View userConsentListTopSeperator;

  protected NuiUserConsentListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mainView, RecyclerView recyclerViewConsentList,
      NuiTopAppBarDataBinding userConsentListTitle, View userConsentListTopSeperator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainView = mainView;
    this.recyclerViewConsentList = recyclerViewConsentList;
    this.userConsentListTitle = userConsentListTitle;
    this.userConsentListTopSeperator = userConsentListTopSeperator;
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent, so the view is not attached and gets no parent layout parameters.
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, null, false, component);
  }

  public static NuiUserConsentListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentListViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the base bind, so the view must come from the nui_user_consent_list_view
    // layout.
    return (NuiUserConsentListViewBinding)bind(component, view, R.layout.nui_user_consent_list_view);
  }
}
