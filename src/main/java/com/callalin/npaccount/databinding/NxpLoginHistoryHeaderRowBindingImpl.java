/*
 * Binds the login history header row. Setters store email-shown, orientation and no-data, set bits
 * 0x1, 0x2 and 0x4 and request a rebind; executeBindings applies only the updates whose bits, or
 * the constant bit 0x8, are set. isEmailShown and orientation are registered as observable slots 0
 * and 1, so their own changes re-mark those bits via onFieldChange. Orientation picks the header
 * padding and the divider line's top margin, email-shown hides or shows the email column, and both
 * flags feed the title text. The three localized column captions are read only on a full
 * invalidation.
 */
package com.callalin.npaccount.databinding;

import com.callalin.npaccount.R;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

public class NxpLoginHistoryHeaderRowBindingImpl extends NxpLoginHistoryHeaderRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // llDataInfo has an id but no binding expression, so it is looked up by id into slot 7
        // rather than by a binding tag, and its tag is not cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llDataInfo, 7);
    }
    /**
     * The root ConstraintLayout at index 0, held here only so its tag can be cleared, since the
     * base class has no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryHeaderRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 root, 1 llHeader, 2 tvHeader, 3 headerLine, 4 tvType, 5 tvEmail, 6
        // tvDate, 7 llDataInfo, as the casts below expect.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryHeaderRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.headerLine.setTag(null);
        this.llHeader.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        this.tvHeader.setTag(null);
        this.tvType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns 0x8 rather than ORing it. Because 0x8 lies inside masks 0xd, 0x9
                // and 0xa (e.g. 0x8 & 0xd = 0x8), the next pass refreshes every view.
                mDirtyFlags = 0x8L;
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
        // The same dispatch as the footer row, without the click listener; an unknown id returns
        // false.
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isNoData == variableId) {
            // Must be a non-null Boolean, because it is unboxed into setIsNoData.
            setIsNoData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Slot 0 now watches the new observable; a null leaves the slot empty, and executeBindings
        // then reads it as not shown.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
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
        // There is no registration, so only this setter marks bit 0x4.
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is isEmailShown and slot 1 is orientation, matching the updateRegistration calls;
        // other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only BR._all marks the bit; returning true asks the base class to rebind.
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
            // Taking and clearing the bits under the lock lets setters that run during this pass
            // schedule another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String npresLoginHistoryEmailInfoToString = null;
        java.lang.String npresLoginHistoryLastAccessDateToString = null;
        float headerLineTopMargin = 0F;
        float llHeaderTopPadding = 0F;
        boolean orientationInt1 = false;
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        int tvEmailAndroidViewVisibilityInvImpl = 0;
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isNoData = mIsNoData;
        java.lang.String npresLoginHistoryVerificationTypeToString = null;
        boolean isEmailShownGetValue0 = false;

        // 0xd covers isEmailShown, isNoData and the constant bit, because the title needs the
        // email flag even when only isNoData changed.
        if ((dirtyFlags & 0xdL) != 0) {

                    // read isEmailShown.get()
                    isEmailShownGetValue0 = ((isEmailShown) != null) ? (isEmailShown.get()) : (false);
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShownGetValue0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Visibility is recomputed only under 0x9 (isEmailShown or constant), so a change of
            // isNoData alone leaves tvEmail untouched; get() true gives VISIBLE, while false or a
            // null observable gives GONE.
            if ((dirtyFlags & 0x9L) != 0) {

                    // read isEmailShown.get() ? View.VISIBLE : View.GONE
                    tvEmailAndroidViewVisibilityInvImpl = ((isEmailShownGetValue0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The captions come from NXToyLocaleManager and are reread only on the constant bit, so
        // invalidateAll is needed to show them in a new locale.
        if ((dirtyFlags & 0x8L) != 0) {


                // read @string/npres_login_history_email_info
                npresLoginHistoryEmailInfoToString = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_email_info);
                // read @string/npres_login_history_last_access_date
                npresLoginHistoryLastAccessDateToString = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_last_access_date);
                // read @string/npres_login_history_verification_type
                npresLoginHistoryVerificationTypeToString = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_verification_type);
        }
        // A null orientation reads as 0 and falls to the landscape dimensions; only
        // Configuration.ORIENTATION_PORTRAIT (1) picks the portrait values.
        if ((dirtyFlags & 0xaL) != 0) {

                    // read orientation.get() == Configuration.ORIENTATION_PORTRAIT
                    orientationInt1 = (((orientation != null) ? (orientation.get()) : (0)) == android.content.res.Configuration.ORIENTATION_PORTRAIT);
            if((dirtyFlags & 0xaL) != 0) {
                if(orientationInt1) {
                        dirtyFlags |= 0xa0L;
                }
                else {
                        dirtyFlags |= 0x50L;
                }
            }


                    // read orientation.get() == Configuration.ORIENTATION_PORTRAIT ? @dimen/np_login_history_list_header_top_padding_portrait : @dimen/np_login_history_list_header_top_padding_landscape
                    llHeaderTopPadding = ((orientationInt1) ? (llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_portrait)) : (llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_landscape)));

            // getDimension returns pixels as a float, which setFlexibleLinearTopMargin receives as
            // it is.
            headerLineTopMargin = headerLine.getResources().getDimension((orientationInt1) ? (R.dimen.np_login_history_list_headerline_top_margin_portrait) : (R.dimen.np_login_history_list_headerline_top_margin_landscape));
        }


        // Uses the same 0xa mask that computed the two values, so the padding and the margin are
        // always written together.
        if ((dirtyFlags & 0xaL) != 0) {

                    NXPUIBindingAdapter.setFlexibleLinearTopMargin(this.headerLine, headerLineTopMargin);
                    androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.llHeader, llHeaderTopPadding);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                    // read setText(@{@string/npres_login_history_last_access_date})
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, npresLoginHistoryLastAccessDateToString);
                    // read setText(@{@string/npres_login_history_email_info})
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, npresLoginHistoryEmailInfoToString);
                    // read setText(@{@string/npres_login_history_verification_type})
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvType, npresLoginHistoryVerificationTypeToString);
        }
        if ((dirtyFlags & 0x9L) != 0) {

                    // read setVisibility(@{isEmailShown.get() ? View.VISIBLE : View.GONE})
                    this.tvEmail.setVisibility(tvEmailAndroidViewVisibilityInvImpl);
        }
        if ((dirtyFlags & 0xdL) != 0) {

                    // The true flag selects the header use of the shared description adapter; the
                    // footer passes false with the same two state values.
                    kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvHeader, isEmailShownGetValue0, isNoData, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: isEmailShown
        0x2L: orientation
        0x4L: isNoData
        0x8L: constant bindings (set by invalidateAll)
    */
}
