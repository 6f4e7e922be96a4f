/*
 * Concrete binding for the main banner layout that sets the RecyclerView's constraint dimension
 * ratio from one ObservableInt, orientation. The setter and changes inside the registered
 * observable set bit 0x1, and invalidateAll sets 0x2. executeBindings takes and clears these bits
 * under the lock and recomputes the ratio when either is present: 660:146 when orientation is
 * non-null and equals 2, otherwise 330:146. The indicator images are mapped but not bound.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityMainBannerViewLightBindingImpl extends NuiCommunityMainBannerViewLightBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the indicators are found by id, into slots 2 and 3. The RecyclerView in slot 1 carries
     * a binding, and the root is slot 0.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.left_indicator, 2);
        sViewsWithIds.put(R.id.right_indicator, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityMainBannerViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityMainBannerViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed as 2, 1, 3 because the base constructor takes the left indicator, the
        // RecyclerView and then the right indicator; a different order would assign the wrong
        // views to the fields. The 1 is the single local field, orientation.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mainBannerRecyclerview.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag links the root to this binding. invalidateAll then replaces the all-ones
        // initializer with bit 0x2 and schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x2 alone is enough: every check in
                // executeBindings uses mask 0x3.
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
        // Only BR.orientation is accepted, and any other id returns false. A value that is not an
        // ObservableInt fails the cast.
        boolean variableSet = true;
        if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Registering under local id 0 makes set() calls on the observable reach
        // onChangeOrientation without another call to this setter.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the only local id; any other id is reported as unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // BR._all is the id an ObservableInt reports. Returning true lets the base class schedule
        // the rebind.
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
        // Takes a snapshot and clears it under the lock, so bits set during the bind are kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isHorizontal = false;
        java.lang.String orientationGet660DpDpInt1OrientationGet2Dp330DpDpDimensionRatio = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // read orientation != null && orientation.get() == 2
                isHorizontal = ((orientation) != (null)) && ((orientation.get()) == (2));
            if((dirtyFlags & 0x3L) != 0) {
                if(isHorizontal) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // Example: orientation 2 gives 660:146, twice the width of 330:146 for the same
                // height. A value of 1 or 0, or a null orientation, gives 330:146.
                if (isHorizontal) {
                    orientationGet660DpDpInt1OrientationGet2Dp330DpDpDimensionRatio = "660:146";
                }
                else {
                    orientationGet660DpDpInt1OrientationGet2Dp330DpDpDimensionRatio = "330:146";
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs for either the orientation bit or full invalidation, so the first bind always
            // sets a ratio, even when orientation is null.
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setConstraintDimensionRatio(this.mainBannerRecyclerview, orientationGet660DpDpInt1OrientationGet2Dp330DpDpDimensionRatio);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orientation
        flag 1 (0x2L): null
        flag 2 (0x4L): orientation != null && orientation.get() == 2 ? "660:146" : "330:146"
        flag 3 (0x8L): orientation != null && orientation.get() == 2 ? "660:146" : "330:146"
    flag mapping end*/
}
