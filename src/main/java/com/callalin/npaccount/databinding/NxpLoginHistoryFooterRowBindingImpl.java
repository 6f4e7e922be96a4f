/*
 * Binds the login history footer row. Setters store the email-shown flag, the no-data flag, the
 * orientation and the click listener, set a dirty bit and request a rebind; executeBindings later
 * applies only the view updates whose bits are set. The two observable variables sit in slots 0
 * and 1, so their own change events re-mark the same bits through onFieldChange. Orientation
 * drives the footer paddings and the text constraints, while the two flags drive the description
 * text and whether the email-info link shows. The link's HTML text and its click callback are
 * applied only on a full invalidation, and clicks reach the current listener through one fixed
 * callback with id 1.
 */
package com.callalin.npaccount.databinding;

import com.callalin.npaccount.R;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NxpLoginHistoryFooterRowBindingImpl extends NxpLoginHistoryFooterRowBinding implements com.callalin.npaccount.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no id-only views, so mapBindings finds all three views
        // through their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * One callback object is created in the constructor and reused. It forwards clicks to
     * _internalCallbackOnClick with source id 1, so the view's listener never has to be swapped
     * when the bound listener changes.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public NxpLoginHistoryFooterRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: index 0 is the root ConstraintLayout, 1 the
        // description text and 2 the email-info text, matching the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryFooterRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots, used by updateRegistration for isEmailShown (slot
        // 0) and orientation (slot 1).
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags drops the binding markers that mapBindings used to find the views,
        // before the root is tagged with this binding.
        this.clFooter.setTag(null);
        this.tvBottomDescription.setTag(null);
        this.tvShowAccountEmailInfo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 1);
        // Schedules the first binding pass, with only the constant bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so the all-ones start value becomes 0x10. Because
                // 0x10 lies inside masks 0x19 and 0x12 (e.g. 0x10 & 0x12 = 0x10), the next pass
                // still recomputes every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the constant bit left by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id; an unknown id returns false, so the caller learns this layout has
        // no such variable.
        boolean variableSet = true;
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.onClickShowAccountEmailInfo == variableId) {
            setOnClickShowAccountEmailInfo((android.view.View.OnClickListener) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isNoData == variableId) {
            // isNoData is unboxed from Boolean here, so it must be passed as a non-null Boolean.
            setIsNoData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Moves slot 0's listener to the new observable, or to none when it is null, so later set
        // calls on that observable re-mark bit 0x1 through onFieldChange.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    public void setOnClickShowAccountEmailInfo(@Nullable android.view.View.OnClickListener OnClickShowAccountEmailInfo) {
        // There is no observable registration. The listener is read only when a click arrives, so
        // bit 0x4 gates no view update in executeBindings.
        this.mOnClickShowAccountEmailInfo = OnClickShowAccountEmailInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickShowAccountEmailInfo);
        super.requestRebind();
    }
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    public void setIsNoData(boolean IsNoData) {
        // A plain boolean with no registration, so only this setter ever marks bit 0x8.
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls, 0 for isEmailShown and 1 for
        // orientation; any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only the whole-object event BR._all, which ObservableBoolean sends when its value is
        // set, marks the bit; returning true asks the base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a setter that runs during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals, so the whole pass works on one consistent set of values.
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        boolean isEmailShownGet = false;
        Spanned getStringNpresLoginHistoryShowAccountEmailInfoToHtml = null;
        boolean orientationInt1 = false;
        androidx.databinding.ObservableInt orientation = mOrientation;
        float footerTopPadding = 0F;
        float footerBottomPadding = 0F;
        boolean isNoData = mIsNoData;
        int orientationInt = 0;
        boolean isNoDataOrEmailShown = false;
        int tvShowAccountEmailInfoVisibility = 0;

        // 0x19 covers isEmailShown, isNoData and the constant bit; a null observable counts as not
        // shown.
        if ((dirtyFlags & 0x19L) != 0) {
            if((dirtyFlags & 0x19L) != 0) {
                if(isNoData) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                    // read isEmailShown.get()
                    isEmailShownGet = ((isEmailShown) != null) ? (isEmailShown.get()) : (false);
        }
        // Only a full invalidation rereads the localized HTML string, so a change of locale shows
        // up only after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {

                // read @string/npres_login_history_show_account_email_info as HTML
                getStringNpresLoginHistoryShowAccountEmailInfoToHtml = Html.fromHtml(NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_show_account_email_info));
        }
        // 0x12 covers orientation and the constant bit. A null orientation reads as 0, which is
        // not ORIENTATION_PORTRAIT (1), so the landscape dimensions are used; e.g. get() returning
        // 1 picks the portrait paddings and 2 the landscape ones.
        if ((dirtyFlags & 0x12L) != 0) {

                    // read orientation.get()
                    orientationInt = ((orientation != null) ? (orientation.get()) : (0));

                    // read orientation.get() == Configuration.ORIENTATION_PORTRAIT
                    orientationInt1 = (orientationInt == android.content.res.Configuration.ORIENTATION_PORTRAIT);
            if((dirtyFlags & 0x12L) != 0) {
                if(orientationInt1) {
                        dirtyFlags |= 0x140L;
                }
                else {
                        dirtyFlags |= 0xa0L;
                }
            }

                // getDimension returns pixels as a float, and the padding adapters below take
                // those floats as they are.
                footerBottomPadding = ((orientationInt1) ? (clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_portrait)) : (clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_landscape)));
                footerTopPadding = clFooter.getResources().getDimension((orientationInt1) ? (R.dimen.np_login_history_footer_top_padding_portrait) : (R.dimen.np_login_history_footer_top_padding_landscape));
        }
        if ((dirtyFlags & 0x19L) != 0) {

                // the email info link is hidden when there is no data or the email is already shown
                isNoDataOrEmailShown = ((isNoData) ? (true) : (isEmailShownGet));
            if((dirtyFlags & 0x19L) != 0) {
                if(isNoDataOrEmailShown) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // Example: isNoData false with isEmailShown.get() true gives GONE, while both
                // false gives VISIBLE.
                tvShowAccountEmailInfoVisibility = ((isNoDataOrEmailShown) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x12L) != 0) {

                    // Both paddings and both constraint updates share one mask, so every
                    // orientation change rewrites all four together; the constraint adapter gets
                    // the raw orientation int, not the portrait boolean.
                    androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.clFooter, footerTopPadding);
                    androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.clFooter, footerBottomPadding);
                    kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(this.tvBottomDescription, orientationInt);
                    kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(this.tvShowAccountEmailInfo, orientationInt);
        }
        if ((dirtyFlags & 0x19L) != 0) {

                    // The final false selects the footer use of this shared adapter; the header
                    // row passes true for its title text.
                    kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvBottomDescription, isEmailShownGet, isNoData, false);
                    this.tvShowAccountEmailInfo.setVisibility(tvShowAccountEmailInfoVisibility);
        }
        // Set once per full invalidation. The fixed mCallback11 reads the current listener on each
        // click, so replacing the listener needs no new binding here.
        if ((dirtyFlags & 0x10L) != 0) {

                    // read setOnClickListener(onClickShowAccountEmailInfo)
                    this.tvShowAccountEmailInfo.setOnClickListener(mCallback11);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShowAccountEmailInfo, getStringNpresLoginHistoryShowAccountEmailInfoToHtml);
        }
    }
    /**
     * sourceId and the clicked view are not used; the listener always receives
     * tvShowAccountEmailInfo.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickShowAccountEmailInfo != null
        boolean onClickShowAccountEmailInfoJavaLangObjectNull = false;
        // onClickShowAccountEmailInfo
        android.view.View.OnClickListener onClickShowAccountEmailInfo = mOnClickShowAccountEmailInfo;



        // The field is read once into a local, so a setter on another thread cannot null it
        // between the check and the call; with no listener set, the click does nothing.
        onClickShowAccountEmailInfoJavaLangObjectNull = (onClickShowAccountEmailInfo) != (null);
        if (onClickShowAccountEmailInfoJavaLangObjectNull) {




            onClickShowAccountEmailInfo.onClick(tvShowAccountEmailInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: isEmailShown
        0x2L: orientation
        0x4L: onClickShowAccountEmailInfo
        0x8L: isNoData
        0x10L: constant bindings (set by invalidateAll)
    */
}
