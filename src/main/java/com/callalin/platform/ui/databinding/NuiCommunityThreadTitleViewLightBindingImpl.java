/*
 * Keeps the page indicator of the thread title view in step with a current page ObservableInt and
 * a last page int. Setters and observable callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later snapshots and clears those bits and writes only the views whose
 * inputs changed. Bit 0x1 covers the current page, 0x2 the last page and 0x4 a full refresh, so
 * the masks 0x5 and 0x6 each include the refresh bit.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityThreadTitleViewLightBindingImpl extends NuiCommunityThreadTitleViewLightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array; slots 0 to 3 are not listed here and are
        // the views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back_board, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.page_controller_layout, 6);
        sViewsWithIds.put(R.id.previous_button, 7);
        sViewsWithIds.put(R.id.next_button, 8);
        sViewsWithIds.put(R.id.btnGoBoard, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadTitleViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count: the root at 0, views 1 to 3, and the id-mapped views 4 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadTitleViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used by setCurrentPage to observe the ObservableInt; each array
        // index must match the slot assigned in the id map, e.g. btnGoBoard at 9.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.lastPageText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageLayout.setTag(null);
        this.pageText.setTag(null);
        setRootTag(root);
        // Sets only the refresh bit, which both write blocks in executeBindings test, so the first
        // pass fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (BR.currentPage == variableId) {
            setCurrentPage((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.lastPage == variableId) {
            setLastPage((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCurrentPage(@Nullable androidx.databinding.ObservableInt CurrentPage) {
        // Registers this binding on slot 0 for the given holder, replacing whatever slot 0 held
        // before, so value changes reach onFieldChange.
        updateRegistration(0, CurrentPage);
        this.mCurrentPage = CurrentPage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.currentPage);
        super.requestRebind();
    }
    public void setLastPage(int LastPage) {
        this.mLastPage = LastPage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.lastPage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentPage((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentPage(androidx.databinding.ObservableInt CurrentPage, int fieldId) {
        // Only BR._all is handled, which is the id ObservableInt reports when its value is set;
        // any other id leaves the flags alone and returns false.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving while views are written sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxCurrentPageGet = 0;
        androidx.databinding.ObservableInt currentPage = mCurrentPage;
        int lastPage = mLastPage;
        int lastPageVLastPage0 = 0;
        java.lang.String stringValueOfAndroidxDatabindingViewDataBindingSafeUnboxCurrentPageGet = null;
        java.lang.String lastPageVLastPage1 = null;
        boolean lastPageVLastPage = false;

        // Runs for a current page change or a full refresh; a null holder reads as 0, so pageText
        // shows "0", and a held value of 3 shows "3".
        if ((dirtyFlags & 0x5L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(currentPage.get())
                    androidxDatabindingViewDataBindingSafeUnboxCurrentPageGet = androidx.databinding.ViewDataBinding.safeUnbox(currentPage != null ? currentPage.get() : 0);


                    // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(currentPage.get()))
                    stringValueOfAndroidxDatabindingViewDataBindingSafeUnboxCurrentPageGet = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxCurrentPageGet);
        }
        // Runs for a last page change or a full refresh: lastPage 10 gives "/10" and visibility 0
        // (VISIBLE), while lastPage 0 gives "/0" and 4 (INVISIBLE).
        if ((dirtyFlags & 0x6L) != 0) {



                // read lastPage == 0
                lastPageVLastPage = (lastPage) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(lastPageVLastPage) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read "/" + lastPage
                lastPageVLastPage1 = "/" + lastPage;


                // read lastPage == 0 ? View.INVISIBLE : View.VISIBLE
                lastPageVLastPage0 = ((lastPageVLastPage) ? (4) : (0));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastPageText, lastPageVLastPage1);
            // The whole page frame is hidden but keeps its space, since 4 is INVISIBLE rather than
            // GONE.
            this.pageLayout.setVisibility(lastPageVLastPage0);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pageText, stringValueOfAndroidxDatabindingViewDataBindingSafeUnboxCurrentPageGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): currentPage
        flag 1 (0x2L): lastPage
        flag 2 (0x4L): null
        flag 3 (0x8L): lastPage == 0 ? View.INVISIBLE : View.VISIBLE
        flag 4 (0x10L): lastPage == 0 ? View.INVISIBLE : View.VISIBLE
    flag mapping end*/
}
