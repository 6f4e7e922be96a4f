/*
 * Binds a layout with a ConstraintLayout root and one RecyclerView: it adds a divider decoration
 * to the list and sizes the list for portrait or landscape from an observable orientation. Setting
 * the orientation registers it as observed field 0 and sets dirty bit 0x1, and invalidateAll sets
 * bit 0x2. Either path requests a rebind. executeBindings later reads and clears the bits to
 * decide which adapters to run. The dirty flags are the only shared mutable state, and the code
 * always reads and writes them under the object's lock.
 */
package com.callalin.npaccount.databinding;

import com.callalin.npaccount.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.BR;
import com.callalin.platform.ui.util.NUIBindingAdapter;

import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

public class NxpLoginHistoryListViewBindingImpl extends NxpLoginHistoryListViewBinding {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds both views through
     * their binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout mboundView0;

    public NxpLoginHistoryListViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings expects 2 bound views: index 0 is the root ConstraintLayout and index 1 is
        // the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private NxpLoginHistoryListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable slot 0 for the orientation.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // mapBindings no longer needs the binding tags, so they are cleared here.
        this.mboundView0.setTag(null);
        this.rvLoginHistory.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first binding pass applies the divider and the sizes even
        // if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops the initial all-ones value and any pending 0x1
            // bit. Bit 0x2 alone already reaches every check in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown variable id is left alone and reported with false, so the caller can tell the
        // id was not handled here.
        if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOrientation(ObservableInt Orientation) {
        // Registers the observable in slot 0, so later changes to it arrive through onFieldChange
        // as local field 0.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
        // Only a whole-object change (BR._all), which ObservableInt reports on set, marks bit 0x1.
        // Returning true lets ViewDataBinding schedule the rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. A change that arrives during this pass
        // therefore sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt Orientation = mOrientation;
        int androidDrawableNpLoginHistoryListDivider = 0;
        int OrientationGet = 0;
        float rvLoginHistoryResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape = 0f;
        float rvLoginHistoryResourcesGetDimensionNpLoginHistoryListMaxHeightPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryListMaxHeightLandscape = 0f;
        float rvLoginHistoryResourcesGetDimensionNpLoginHistoryListMinHeightPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryListMinHeightLandscape = 0f;

        // The divider resource depends on no variable, so it is resolved only on a full
        // invalidation (bit 0x2).
        if ((dirtyFlags & 0x2L) != 0) {
            androidDrawableNpLoginHistoryListDivider = R.drawable.nxp_shape_list_divider;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null orientation leaves OrientationGet at 0, which selects the landscape sizes.
            if (Orientation != null) {
                // read Orientation.get()
                OrientationGet = Orientation.get();
            }
            // an orientation value of 1 selects the portrait dimensions
            boolean isPortrait = OrientationGet == 1;
            if ((dirtyFlags & 0x3L) != 0) {
                if (isPortrait) {
                    dirtyFlags |= (168L);
                }
                else {
                    dirtyFlags |= (84L);
                }
            }

            // Example: get() returning 1 gives the portrait max width, while 0, 2 or any other
            // value gives the landscape one. The two heights below follow the same choice.
            rvLoginHistoryResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape = (isPortrait) ? (rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait)) : (rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape));
            rvLoginHistoryResourcesGetDimensionNpLoginHistoryListMaxHeightPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryListMaxHeightLandscape = (isPortrait) ? (rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_max_height_portrait)) : (rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_max_height_landscape));
            rvLoginHistoryResourcesGetDimensionNpLoginHistoryListMinHeightPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryListMinHeightLandscape = (isPortrait) ? (rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_min_height_portrait)) : (rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_min_height_landscape));
        }
        if ((dirtyFlags & 0x2L) != 0) {
            NUIBindingAdapter.setItemDecoration(this.rvLoginHistory, androidDrawableNpLoginHistoryListDivider, false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The max size call takes width then height. The min size call passes 0f as the width,
            // so only the minimum height changes with orientation.
            NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.rvLoginHistory, rvLoginHistoryResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape, rvLoginHistoryResourcesGetDimensionNpLoginHistoryListMaxHeightPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryListMaxHeightLandscape);
            NXPUIBindingAdapter.setFlexibleConstraintMinSize(this.rvLoginHistory, 0f, rvLoginHistoryResourcesGetDimensionNpLoginHistoryListMinHeightPortraitRvLoginHistoryResourcesGetDimensionNpLoginHistoryListMinHeightLandscape);
        }
    }

    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x2 before any
     * binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
