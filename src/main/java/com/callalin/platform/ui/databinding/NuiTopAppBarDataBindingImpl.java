/*
 * Binds the top app bar to a NUICommonTitleBarInfo: the title text and the back and close
 * visibility come from plain getters, and both buttons send clicks to the info's single click
 * listener. Nothing inside the info is observed, since the local field count is 0 and
 * onFieldChange returns false. Changes made inside it therefore show only after
 * setCommonTitleBarInfo or invalidateAll causes a rebind. Dirty bit 0x1 means the info was
 * replaced. Bit 0x2 means a full invalidate, which also attaches the click listeners.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiTopAppBarDataBindingImpl extends NuiTopAppBarDataBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id-only views need slots; mapBindings fills its 4 slots, indices 0 to 3, for the root
        // and the three bound views.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public NuiTopAppBarDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiTopAppBarDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, because the info object is read through plain getters.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.backBtn.setTag(null);
        this.closeBtn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone still passes the 0x3 value mask in executeBindings, so the title and
                // visibilities are re-read as well.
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
        // Only commonTitleBarInfo is accepted; any other id returns false and changes nothing.
        if (BR.commonTitleBarInfo == variableId) {
            setCommonTitleBarInfo((com.callalin.platform.ui.common.model.NUICommonTitleBarInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommonTitleBarInfo(@Nullable com.callalin.platform.ui.common.model.NUICommonTitleBarInfo commonTitleBarInfo) {
        this.mCommonTitleBarInfo = commonTitleBarInfo;
        synchronized(this) {
            // Bit 0x1 makes the next pass re-read title and visibilities but does not re-attach
            // the click listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.commonTitleBarInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.common.model.NUICommonTitleBarInfo commonTitleBarInfo = mCommonTitleBarInfo;
        // When the info is null these defaults apply: 0 equals View.VISIBLE, so both buttons stay
        // visible and the title gets null text.
        int commonTitleBarInfoCloseButtonVisibility = 0;
        java.lang.String commonTitleBarInfoTitle = null;
        int commonTitleBarInfoBackButtonVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                if (commonTitleBarInfo != null) {
                    // read commonTitleBarInfo.closeButtonVisibility
                    commonTitleBarInfoCloseButtonVisibility = commonTitleBarInfo.getCloseButtonVisibility();
                    // read commonTitleBarInfo.title
                    commonTitleBarInfoTitle = commonTitleBarInfo.getTitle();
                    // read commonTitleBarInfo.backButtonVisibility
                    commonTitleBarInfoBackButtonVisibility = commonTitleBarInfo.getBackButtonVisibility();
                }
        }
        // Listeners are attached only on a full invalidate; they read mCommonTitleBarInfo when
        // clicked, so a replaced info needs no re-attachment.
        if ((dirtyFlags & 0x2L) != 0) {

            this.backBtn.setOnClickListener(mCallback8);
            this.closeBtn.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.backBtn.setVisibility(commonTitleBarInfoBackButtonVisibility);
            this.closeBtn.setVisibility(commonTitleBarInfoCloseButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, commonTitleBarInfoTitle);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // commonTitleBarInfo.clickListener
        com.callalin.platform.ui.base.NUIClickListener commonTitleBarInfoClickListener = null;
        // commonTitleBarInfo != null
        boolean commonTitleBarInfoJavaLangObjectNull = false;
        // commonTitleBarInfo
        com.callalin.platform.ui.common.model.NUICommonTitleBarInfo commonTitleBarInfo = mCommonTitleBarInfo;



        switch(sourceId) {
            case 1: {
                // commonTitleBarInfo != null
                commonTitleBarInfoJavaLangObjectNull = (commonTitleBarInfo) != (null);
                if (commonTitleBarInfoJavaLangObjectNull) {


                    // commonTitleBarInfo.clickListener
                    commonTitleBarInfoClickListener = commonTitleBarInfo.getClickListener();



                    if (commonTitleBarInfoClickListener != null) {
                        commonTitleBarInfoClickListener.onClick(backBtn);
                    }
                }
                break;
            }
            case 2: {
                // commonTitleBarInfo != null
                commonTitleBarInfoJavaLangObjectNull = (commonTitleBarInfo) != (null);
                if (commonTitleBarInfoJavaLangObjectNull) {


                    // commonTitleBarInfo.clickListener
                    commonTitleBarInfoClickListener = commonTitleBarInfo.getClickListener();



                    if (commonTitleBarInfoClickListener != null) {
                        commonTitleBarInfoClickListener.onClick(closeBtn);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonTitleBarInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
