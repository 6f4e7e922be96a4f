/*
 * Declares a binding with no views or variables of its own. It only forwards the component, root
 * and field count to ViewDataBinding.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the row shown when there is no login history; it binds no values.
 */
public abstract class NxpLoginHistoryEmptyRowBinding extends ViewDataBinding {

  protected NxpLoginHistoryEmptyRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
