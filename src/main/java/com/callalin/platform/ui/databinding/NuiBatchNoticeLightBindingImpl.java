/*
 * The concrete nui_batch_notice_light binding calls mapBindings once to gather the outer
 * ConstraintLayout and three id-tagged views into a four-slot array. It hands btnClose, rootView
 * and webView to the base class. The layout has no variables, so the dirty flags only signal that
 * a rebind was requested, and a binding pass just clears them.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiBatchNoticeLightBindingImpl extends NuiBatchNoticeLightBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The slot order is rootView 1, webView 2 and btnClose 3, and the casts in the constructor
    // depend on it.
    sViewsWithIds.put(R.id.rootView, 1);
    sViewsWithIds.put(R.id.webView, 2);
    sViewsWithIds.put(R.id.btnClose, 3);
  }

  /**
   * Starting at -1 marks the binding pending before invalidateAll sets 0x1.
   */
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public NuiBatchNoticeLightBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private NuiBatchNoticeLightBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No local fields are observed, so the switch in onFieldChange below stays empty.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[3]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      , (com.callalin.platform.ui.web.NUIWebView) bindings[2]
      );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root so it can later be found from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The pass this schedules only clears mDirtyFlags, because no view value comes from data.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // unused
    return true;
  }
}
