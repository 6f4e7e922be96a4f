/*
 * The concrete nui_base_plate binding walks the inflated tree once with mapBindings. That fills a
 * four-slot array with the root LinearLayout, the divider, the included app bar binding and the
 * RecyclerView, and hands them to the base class. The layout binds no variables of its own, so its
 * dirty flags track only a full invalidation (0x2) and a whole-binding change in the app bar
 * (0x1). Invalidation, pending checks, the lifecycle owner and execution are each forwarded to the
 * app bar binding, so the two act as one.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiBasePlateBindingImpl extends NuiBasePlateBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The slots are 0 root, 1 divider, 2 app bar and 3 recycler; the include sits under the view
    // in slot 0, and its binding lands in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"nui_top_app_bar_data"},
        new int[] {2},
        new int[] {R.layout.nui_top_app_bar_data});
    // Maps ids to slots so that mapBindings can place views that have an id but no binding
    // expressions.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.divider, 1);
    sViewsWithIds.put(R.id.recipe_recycler, 3);
  }

  /**
   * Every bit starts set, so the binding counts as pending until the constructor's invalidateAll
   * replaces the flags with 0x2.
   */
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public NuiBasePlateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private NuiBasePlateBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count is 1 because the app bar binding is observed as field 0, which matches
    // the single case in onFieldChange.
    super(bindingComponent, root, 1
      , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
      , (android.view.View) bindings[1]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      );
    // Makes the app bar send its rebind requests to this binding instead of scheduling its own.
    setContainedBinding(this.appBar);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Records this binding on the root view so that it can later be looked up from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // The included bar is invalidated too, because executeBindings here does nothing but run it.
    appBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the bar counts as pending here even when this binding's own flags are 0.
    if (appBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    appBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeAppBar((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeAppBar(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding AppBar, int fieldId) {
    // Only BR._all marks the bar dirty; any other field id is reported as no change.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared under the lock before the bar runs, so a change that arrives during
      // that run sets them again and is not lost.
      mDirtyFlags = 0;
    }
    executeBindingsOn(appBar);
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // unused
    return true;
  }
}
