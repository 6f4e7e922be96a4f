/*
 * The abstract binding for the nui_common_input_text_view layout exposes a clear ImageButton and
 * an EditText, plus one bindable variable that holds a NUITextViewChangeListener. The inflate and
 * bind overloads follow the same pattern as the other layout bindings: the component defaults to
 * DataBindingUtil.getDefaultComponent() and the layout is R.layout.nui_common_input_text_view. The
 * listener is read through getTextChangeListener and written only through the abstract
 * setTextChangeListener. That setter is where a subclass decides how a new listener marks the
 * binding dirty and reaches the views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

public abstract class NuiCommonInputTextViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton clearBtn;

  @NonNull
  public final EditText inputEditText;

  @Bindable
  protected NUITextViewChangeListener mTextChangeListener;

  protected NuiCommonInputTextViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton clearBtn, EditText inputEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearBtn = clearBtn;
    this.inputEditText = inputEditText;
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only lends layout parameters and the input view is not added
    // to it.
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree is inflated with no parent and no parent layout parameters.
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, null, false, component);
  }

  public static NuiCommonInputTextViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommonInputTextViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated nui_common_input_text_view layout for this cast to
    // succeed.
    return (NuiCommonInputTextViewBinding)bind(component, view, R.layout.nui_common_input_text_view);
  }

  @Nullable
  public NUITextViewChangeListener getTextChangeListener() {
    // Returns the last value stored by setTextChangeListener, or null if none has been set.
    return mTextChangeListener;
  }

  /**
   * Abstract so that the concrete binding can store the listener, mark the binding dirty and
   * request a rebind; a null argument is allowed.
   */
  public abstract void setTextChangeListener(
      @Nullable NUITextViewChangeListener textChangeListener);
}
