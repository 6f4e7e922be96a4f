/*
 * Drives the login history dialog. It sets the localized title, wires four click targets to one
 * listener, styles the three buttons from the alert type and the email-info flag, and sizes the
 * dialog and title for portrait or landscape. Each setter records its value, sets a dirty bit (0x1
 * email info, 0x2 orientation, 0x4 alert type, 0x8 listener) and requests a rebind, while
 * invalidateAll sets 0x10. executeBindings then tests bit masks so that only the adapters whose
 * inputs changed run. Clicks go through _internalCallbackOnClick, which reads the listener at the
 * moment of the click.
 */
package com.callalin.npaccount.databinding;

import com.callalin.npaccount.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.generated.callback.OnClickListener;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

public class NxpLoginHistoryViewBindingImpl extends NxpLoginHistoryViewBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * flHistory and llButton have ids but no binding expressions, so mapBindings locates them by
     * id and stores them at indices 7 and 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.flHistory, 7);
        sViewsWithIds.put(R.id.llButton, 8);
    }
    private final ConstraintLayout mboundView0;

    public NxpLoginHistoryViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The nine slots are: 0 root, 1 dialog, 2 title, 3 to 5 the back, cancel and confirm
        // buttons, 6 the progress frame, and 7 and 8 the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private NxpLoginHistoryViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved: 0 for the email-info flag and 1 for the orientation.
        super(bindingComponent, root, 2
                , (Button) bindings[3]
                , (Button) bindings[4]
                , (Button) bindings[5]
                , (FrameLayout) bindings[7]
                , (FrameLayout) bindings[6]
                , (LinearLayout) bindings[8]
                , (ConstraintLayout) bindings[1]
                , (TextView) bindings[2]
        );
        // Only views with binding expressions carry binding tags to clear, so the id-only views
        // are skipped.
        this.btBack.setTag(null);
        this.btCancel.setTag(null);
        this.btConfirm.setTag(null);
        this.flProgress.setTag(null);
        this.llDialog.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Each callback carries a source id (1 back, 2 cancel, 3 confirm, 4 progress) that
        // _internalCallbackOnClick switches on. They are created before invalidateAll, so the
        // first binding pass finds them set.
        mCallback8 = new OnClickListener(this, 2);
        mCallback10 = new OnClickListener(this, 4);
        mCallback9 = new OnClickListener(this, 3);
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial all-ones value with bit 0x10 alone, which every mask in
            // executeBindings includes.
            mDirtyFlags = 0x10L;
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
        // An id that matches no branch sets nothing and returns false.
        if (BR.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((ObservableBoolean) variable);
        }
        else if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((NXPLoginHistoryAlertType) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((NUIClickListener) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmailInfoShown(ObservableBoolean IsEmailInfoShown) {
        // Registers the observable in slot 0, so later set calls on it reach
        // onChangeIsEmailInfoShown.
        updateRegistration(0, IsEmailInfoShown);
        this.mIsEmailInfoShown = IsEmailInfoShown;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailInfoShown);
        super.requestRebind();
    }
    public void setLoginHistoryAlertType(NXPLoginHistoryAlertType LoginHistoryAlertType) {
        // This value is not registered as an observable. Only calling this setter again, or
        // invalidateAll, restyles the buttons for a new type.
        this.mLoginHistoryAlertType = LoginHistoryAlertType;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistoryAlertType);
        super.requestRebind();
    }
    public void setOnClickListener(NUIClickListener OnClickListener) {
        // Bit 0x8 appears in no mask in executeBindings. The click callbacks read mOnClickListener
        // when a click happens, so a new listener takes effect without rebinding any view.
        this.mOnClickListener = OnClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public void setOrientation(ObservableInt Orientation) {
        // Registers the observable in slot 1, so later changes reach onChangeOrientation.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailInfoShown((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailInfoShown(ObservableBoolean IsEmailInfoShown, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit. Returning true lets ViewDataBinding
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made during this pass
            // sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean IsEmailInfoShown = mIsEmailInfoShown;
        NXPLoginHistoryAlertType LoginHistoryAlertType = mLoginHistoryAlertType;
        boolean IsEmailInfoShownGet = false;
        String npresLoginHistoryCheck = null;
        ObservableInt Orientation = mOrientation;
        float tvTitleResourcesGetDimensionNpLoginHistoryDialogTitleTopMarginPortraitTvTitleResourcesGetDimensionNpLoginHistoryDialogTitleTopMarginLandscape = 0f;
        int OrientationGet = 0;
        float tvTitleResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitTvTitleResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape = 0f;
        float llDialogResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitLlDialogResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape = 0f;
        float llDialogResourcesGetDimensionNpLoginHistoryDialogMaxHeightPortraitLlDialogResourcesGetDimensionNpLoginHistoryDialogMaxHeightLandscape = 0f;

        // Mask 0x15 combines the email-info bit, the alert-type bit and full invalidation, which
        // are the three inputs of the button styling. A null observable leaves the flag false.
        if ((dirtyFlags & 0x15L) != 0) {
                if (IsEmailInfoShown != null) {
                    // read IsEmailInfoShown.get()
                    IsEmailInfoShownGet = IsEmailInfoShown.get();
                }
        }
        // No variable feeds the title, so it is looked up through NXToyLocaleManager with the root
        // view's context only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {
                // read NXToyLocaleManager.getInstance(getRoot().getContext())
                npresLoginHistoryCheck = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_check);
        }
        // Mask 0x12 means an orientation change or full invalidation. A null orientation reads as
        // 0 and so falls to landscape.
        if ((dirtyFlags & 0x12L) != 0) {
                if (Orientation != null) {
                    // read Orientation.get()
                    OrientationGet = Orientation.get();
                }
            // an orientation value of 1 selects the portrait dimensions
            boolean isPortrait = OrientationGet == 1;
            if ((dirtyFlags & 0x12L) != 0) {
                if (isPortrait) {
                        dirtyFlags |= (5440L);
                }
                else {
                        dirtyFlags |= (2720L);
                }
            }

                // Example: get() returning 1 picks the portrait title margin, dialog max height
                // and dialog max width, while 2 picks the landscape set. The title's width value
                // reuses the dialog max width dimension.
                tvTitleResourcesGetDimensionNpLoginHistoryDialogTitleTopMarginPortraitTvTitleResourcesGetDimensionNpLoginHistoryDialogTitleTopMarginLandscape = (isPortrait) ? (tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_title_top_margin_portrait)) : (tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_title_top_margin_landscape));
                llDialogResourcesGetDimensionNpLoginHistoryDialogMaxHeightPortraitLlDialogResourcesGetDimensionNpLoginHistoryDialogMaxHeightLandscape = (isPortrait) ? (llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_height_portrait)) : (llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_height_landscape));
                llDialogResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitLlDialogResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape = (isPortrait) ? (llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait)) : (llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape));
                tvTitleResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitTvTitleResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape = (isPortrait) ? (tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait)) : (tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape));
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listeners and the title are applied once per full invalidation, because the
            // callbacks are final and never replaced.
            this.btBack.setOnClickListener(mCallback7);
            this.btCancel.setOnClickListener(mCallback8);
            this.btConfirm.setOnClickListener(mCallback9);
            this.flProgress.setOnClickListener(mCallback10);
            TextViewBindingAdapter.setText(this.tvTitle, npresLoginHistoryCheck);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // All three buttons receive the same alert type and flag, and a null alert type is
            // passed through unchanged.
            NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btBack, LoginHistoryAlertType, IsEmailInfoShownGet);
            NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btCancel, LoginHistoryAlertType, IsEmailInfoShownGet);
            NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btConfirm, LoginHistoryAlertType, IsEmailInfoShownGet);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The dialog's max size is given as width then height. The title then gets its top
            // margin and a minimum width equal to the chosen dialog max width.
            NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.llDialog, llDialogResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitLlDialogResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape, llDialogResourcesGetDimensionNpLoginHistoryDialogMaxHeightPortraitLlDialogResourcesGetDimensionNpLoginHistoryDialogMaxHeightLandscape);
            NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.tvTitle, tvTitleResourcesGetDimensionNpLoginHistoryDialogTitleTopMarginPortraitTvTitleResourcesGetDimensionNpLoginHistoryDialogTitleTopMarginLandscape);
            NXPUIBindingAdapter.setFlexibleMinWidth(this.tvTitle, tvTitleResourcesGetDimensionNpLoginHistoryDialogMaxWidthPortraitTvTitleResourcesGetDimensionNpLoginHistoryDialogMaxWidthLandscape);
        }
    }
    /**
     * These final callbacks are created in the constructor, and each forwards its clicks with its
     * source id to _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback7;

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                NUIClickListener onClickListener = mOnClickListener;


                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btCancel);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                NUIClickListener onClickListener = mOnClickListener;


                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(flProgress);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                NUIClickListener onClickListener = mOnClickListener;


                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btConfirm);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                NUIClickListener onClickListener = mOnClickListener;


                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btBack);
                }
                break;
            }
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x10 before any
     * binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
