/*
 * Base type for the terms agreement layout's binding. It exposes the views as final fields and
 * declares the viewModel variable, which the implementation class stores. All inflate overloads
 * end in inflateInternal with R.layout.nui_rich_content_terms_agreement_view, and bind wraps a
 * view already inflated from that layout. Overloads without a component use DataBindingUtil's
 * default component. headerView is a binding for the included top app bar, not a plain view.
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
 * Binding for nui_rich_content_terms_agreement_view: title bar, the terms list and the two buttons.
 * The view model is held for the dialog, which updates the views itself.
 */
public abstract class NuiRichContentTermsAgreementViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button filledButton;

  /**
   * Binding of the included nui_top_app_bar_data layout. Its own views and variables are reached
   * through this object.
   */
  @NonNull
  public final com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding headerView;

  @NonNull
  public final android.widget.Button outlinedButton;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView termsRecyclerView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout termsVisibleLayout;

  /**
   * Written only by setViewModel in the implementation. It may be null, and getViewModel returns
   * it unchanged.
   */
  @Bindable
  protected com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields this binding watches. The implementation
   * passes 0.
   */
  protected NuiRichContentTermsAgreementViewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button filledButton, com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding headerView, android.widget.Button outlinedButton, androidx.recyclerview.widget.RecyclerView termsRecyclerView, androidx.constraintlayout.widget.ConstraintLayout termsVisibleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filledButton = filledButton;
    this.headerView = headerView;
    this.outlinedButton = outlinedButton;
    this.termsRecyclerView = termsRecyclerView;
    this.termsVisibleLayout = termsVisibleLayout;
  }

  /**
   * Implementations store the model, mark it dirty, notify observers and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel viewModel);

  @Nullable
  public com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true, the new view is added to root. With false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiRichContentTermsAgreementViewBinding>inflateInternal(inflater, R.layout.nui_rich_content_terms_agreement_view, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must add the returned root to a container.
   */
  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiRichContentTermsAgreementViewBinding>inflateInternal(inflater, R.layout.nui_rich_content_terms_agreement_view, null, false, component);
  }

  /**
   * Delegates to the two-argument bind with the default component.
   */
  public static NuiRichContentTermsAgreementViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiRichContentTermsAgreementViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws if the view did not come from nui_rich_content_terms_agreement_view.
    return (NuiRichContentTermsAgreementViewBinding)bind(component, view, R.layout.nui_rich_content_terms_agreement_view);
  }
}
