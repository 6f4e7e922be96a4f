/*
 * Shows either the thread RecyclerView or the empty-state icon and text, depending on one boolean.
 * setIsThreadEmpty stores the value, sets bit 0x1 in mDirtyFlags and requests a rebind, while
 * invalidateAll sets 0x2 instead. executeBindings acts when either bit is present, using mask 0x3.
 * All three visibilities are written in the same pass, so after each rebind either the list or the
 * empty state is on screen, never both.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.BR;

public class NuiCommunityThreadListViewType4LightBindingImpl extends NuiCommunityThreadListViewType4LightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are located by resource id alone. Every slot comes from the layout's tags.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Guarded by synchronized(this). The constructor's invalidateAll turns the initial -1 into
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public NuiCommunityThreadListViewType4LightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root ConstraintLayout, 1 the RecyclerView, 2 the icon and 3 the
        // text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadListViewType4LightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (RecyclerView) bindings[1]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.emptyThreadIcon.setTag(null);
        this.emptyThreadText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.threadListRecyclerview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isThreadEmpty == variableId) {
            // The Boolean is unboxed for the primitive setter. A null value throws
            // NullPointerException and a value of another type throws ClassCastException.
            setIsThreadEmpty((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsThreadEmpty(boolean IsThreadEmpty) {
        this.mIsThreadEmpty = IsThreadEmpty;
        synchronized(this) {
            // Setting the bit before requestRebind keeps hasPendingBindings true until
            // executeBindings runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isThreadEmpty);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a setter that runs during this
            // pass gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isThreadEmpty = mIsThreadEmpty;
        int isThreadEmptyViewGoneViewVisibleThreadListRecyclerviewAndroidVisibilityVISIBLEThreadListRecyclerviewAndroidVisibilityGONE = 0;
        int isThreadEmptyViewVisibleViewGoneEmptyThreadTextAndroidVisibilityVISIBLEEmptyThreadTextAndroidVisibilityGONE = 0;

        // Bits 0x4 to 0x20 record which branch was taken. They are not read again in this method.
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                // Example: isThreadEmpty true gives GONE for the RecyclerView and VISIBLE for the
                // icon and text. false reverses all three.
                if(isThreadEmpty) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read isThreadEmpty ? View.GONE : View.VISIBLE
                isThreadEmptyViewGoneViewVisibleThreadListRecyclerviewAndroidVisibilityVISIBLEThreadListRecyclerviewAndroidVisibilityGONE = isThreadEmpty ? View.GONE : View.VISIBLE;
                // read isThreadEmpty ? View.VISIBLE : View.GONE
                isThreadEmptyViewVisibleViewGoneEmptyThreadTextAndroidVisibilityVISIBLEEmptyThreadTextAndroidVisibilityGONE = isThreadEmpty ? View.VISIBLE : View.GONE;
        }
        // The root ConstraintLayout is never changed. Only its three children are updated here.
        if ((dirtyFlags & 0x3L) != 0) {
            this.emptyThreadIcon.setVisibility(isThreadEmptyViewVisibleViewGoneEmptyThreadTextAndroidVisibilityVISIBLEEmptyThreadTextAndroidVisibilityGONE);
            this.emptyThreadText.setVisibility(isThreadEmptyViewVisibleViewGoneEmptyThreadTextAndroidVisibilityVISIBLEEmptyThreadTextAndroidVisibilityGONE);
            this.threadListRecyclerview.setVisibility(isThreadEmptyViewGoneViewVisibleThreadListRecyclerviewAndroidVisibilityVISIBLEThreadListRecyclerviewAndroidVisibilityGONE);
        }
    }
}
