/*
 * The concrete binding for the recipe item layout calls mapBindings to fill a three-slot array
 * with the root LinearLayout, the icon and the title. The constructor passes the icon and title to
 * the base class. The layout has no variables and no observed fields, so the dirty flags only
 * record that a full rebind was asked for, and executeBindings just clears them.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiBasePlateRecipeItemBindingImpl extends NuiBasePlateRecipeItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The slots are 0 root, 1 icon and 2 title; there are no included layouts, so sIncludes is
    // null.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(R.id.title, 2);
  }

  /**
   * -1 keeps the binding pending until invalidateAll sets the single bit 0x1.
   */
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public NuiBasePlateRecipeItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private NuiBasePlateRecipeItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields are observed, which is why the switch in onFieldChange has no cases.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[1]
      , (TextView) bindings[2]
      );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules a binding pass; that pass only clears the flag, because no view values depend on
    // data.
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
