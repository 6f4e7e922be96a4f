/*
 * Binds a user-info screen layout to nine bindable values and routes five view clicks to one
 * shared click listener. Each setter stores its value, ORs one bit into the mDirtyFlags mask and
 * asks for a rebind; executeBindings later takes and clears that mask and updates only the views
 * whose bits are set. The two observable values are also watched, so a change inside them sets
 * their bits through onFieldChange. Clicks reach _internalCallbackOnClick as numeric source ids
 * and are forwarded to the current NUIClickListener, if any. The constructor ends in
 * invalidateAll, so the first binding pass fills every view.
 */
package com.callalin.npaccount.databinding;

import com.callalin.npaccount.R;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.generated.callback.OnClickListener;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

/**
 * The class is its own OnClickListener.Listener: each per-view callback built in the constructor
 * calls back into _internalCallbackOnClick with its fixed id.
 */
public class NxpUserInfoViewBindingImpl extends NxpUserInfoViewBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id rather than by layout
     * tag; slots 15 to 19 are the back button and four dividers, none of which this class changes
     * after binding.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.backBtn, 15);
        sViewsWithIds.put(R.id.divider1, 16);
        sViewsWithIds.put(R.id.divider3, 17);
        sViewsWithIds.put(R.id.divider4, 18);
        sViewsWithIds.put(R.id.divider5, 19);
    }
    // views
    private final ConstraintLayout mboundView0;
    /**
     * Two text views with no field in the base binding, kept here because executeBindings sets
     * their localized labels.
     */
    private final TextView mboundView12;
    private final TextView mboundView6;
    // listeners
    private final View.OnClickListener mCallback2;
    /**
     * One listener per clickable view, numbered 1 to 5; the number is the sourceId that
     * _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    public NxpUserInfoViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The bindings array has 20 slots, so every index read by the private constructor, 0 to
        // 19, must exist in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private NxpUserInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 2 is the count of observable fields this binding can watch, matching local
        // field ids 0 and 1 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (ImageButton) bindings[15]
            , (ImageView) bindings[10]
            , (ImageButton) bindings[13]
            , (ConstraintLayout) bindings[14]
            , (ImageButton) bindings[2]
            , (View) bindings[16]
            , (View) bindings[5]
            , (View) bindings[17]
            , (View) bindings[18]
            , (View) bindings[19]
            , (ConstraintLayout) bindings[8]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (Switch) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[1]
            , (TextView) bindings[7]
            );
        // Clearing the tags removes the markers used to find these views, so later tag lookups on
        // them return null.
        this.btHint.setTag(null);
        this.btnDeleteLoginHistory.setTag(null);
        this.clProgress.setTag(null);
        this.closeBtn.setTag(null);
        this.divider2.setTag(null);
        this.loginHistoryLayout.setTag(null);
        this.loginText.setTag(null);
        this.loginTypeIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.switchLoginHistoryExposure.setTag(null);
        this.tvDeleteLoginHistory.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUserNPACode.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Runs last so that all fields and listeners exist before the first rebind is requested.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x200, which every view-update mask in executeBindings
     * includes, so the next pass rewrites every view and reloads the localized strings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.displayName == variableId) {
            setDisplayName((String) variable);
        }
        else if (BR.progressVisibility == variableId) {
            setProgressVisibility((Integer) variable);
        }
        else if (BR.loginHistoryVisibility == variableId) {
            setLoginHistoryVisibility((Integer) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((NUIClickListener) variable);
        }
        else if (BR.loginType == variableId) {
            setLoginType((Integer) variable);
        }
        else if (BR.loginHistoryExposureState == variableId) {
            setLoginHistoryExposureState((ObservableBoolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.npaCode == variableId) {
            setNpaCode((Spanned) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every plain setter follows the same steps: store the value, set its own bit under the lock
     * (displayName 0x4, progressVisibility 0x8, loginHistoryVisibility 0x10, onClickListener 0x20,
     * loginType 0x40, title 0x80, npaCode 0x100), notify, then request a rebind.
     */
    @Override
    public void setDisplayName(String DisplayName) {
        this.mDisplayName = DisplayName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.displayName);
        super.requestRebind();
    }
    @Override
    public void setProgressVisibility(int ProgressVisibility) {
        this.mProgressVisibility = ProgressVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.progressVisibility);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryVisibility(int LoginHistoryVisibility) {
        this.mLoginHistoryVisibility = LoginHistoryVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.loginHistoryVisibility);
        super.requestRebind();
    }
    /**
     * Bit 0x20 appears in no mask in executeBindings; the listener is read from mOnClickListener
     * only when a click arrives, so a new listener takes effect without touching any view.
     */
    @Override
    public void setOnClickListener(NUIClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setLoginType(int LoginType) {
        this.mLoginType = LoginType;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.loginType);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryExposureState(ObservableBoolean LoginHistoryExposureState) {
        // Registering under local field id 0 drops any observer on a previous ObservableBoolean
        // and watches the new one, so its later set calls arrive in onFieldChange case 0.
        updateRegistration(0, LoginHistoryExposureState);
        this.mLoginHistoryExposureState = LoginHistoryExposureState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryExposureState);
        super.requestRebind();
    }
    @Override
    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setNpaCode(Spanned NpaCode) {
        this.mNpaCode = NpaCode;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.npaCode);
        super.requestRebind();
    }
    @Override
    public void setOrientation(ObservableInt Orientation) {
        // Same as above with local field id 1; changes to the ObservableInt reach
        // onChangeOrientation and set bit 0x2.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    /**
     * Returns true only when a watched observable reported a change that marked bits dirty, which
     * lets the base class schedule a rebind; unknown local ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoginHistoryExposureState((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginHistoryExposureState(ObservableBoolean LoginHistoryExposureState, int fieldId) {
        // Only a whole-object change (BR._all) is handled; an ObservableBoolean reports its set
        // calls that way, and any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes to the views; the base class calls it on the main thread after
     * requestRebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock so that a setter running during this
            // pass sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String displayName = mDisplayName;
        int progressVisibility = mProgressVisibility;
        int loginHistoryVisibility = mLoginHistoryVisibility;
        int loginType = mLoginType;
        // Defaults used when a bit is clear: false for the switch and 0 for the orientation, so a
        // null observable binds as unchecked and as landscape.
        boolean loginHistoryExposureStateGet = false;
        ObservableBoolean loginHistoryExposureState = mLoginHistoryExposureState;
        String bindingTitlebindingStringnpres_login_history_check = null;
        String bindingTitlebindingStringnpres_member_code_label = null;
        String bindingTitlebindingStringnpres_login_history_delete = null;
        String title = mTitle;
        Spanned npaCode = mNpaCode;
        ObservableInt orientation = mOrientation;
        int orientationInt1 = 0;
        float orientationIsPortraitViewModelDividerLoginHistoryGetResourcesGetDimensionOrientationIsPortraitNpMyAccountInfoLoginTypeBottomMarginPortraitNpMyAccountInfoLoginTypeBottomMarginLandscape = 0f;
        float orientationIsPortraitViewModelLoginTypeIconGetResourcesGetDimensionOrientationIsPortraitNpMyAccountInfoLoginTypeTopMarginPortraitNpMyAccountInfoLoginTypeTopMarginLandscape = 0f;
        android.content.res.Resources divider2GetResourcesDivider2GetResourcesOrientationIsPortraitDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDimenNpMyAccountInfoLoginTypeBottomMarginLandscape = null;
        android.content.res.Resources loginTypeIconGetResourcesLoginTypeIconGetResourcesOrientationIsPortraitDimenNpMyAccountInfoLoginTypeTopMarginPortraitDimenNpMyAccountInfoLoginTypeTopMarginLandscape = null;

        boolean dirtyFlagsOrientation = false;
        // The localized labels are read only on a full invalidation, so after a locale change the
        // texts update only once invalidateAll is called.
        if ((dirtyFlags & 0x200L) != 0) {


                // read NxpUserInfoViewBindingImpl.bindingStringnpres_member_code_label
                bindingTitlebindingStringnpres_member_code_label = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_member_code_label);
                // read NxpUserInfoViewBindingImpl.bindingStringnpres_login_history_delete
                bindingTitlebindingStringnpres_login_history_delete = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_delete);
                // read NxpUserInfoViewBindingImpl.bindingStringnpres_login_history_check
                bindingTitlebindingStringnpres_login_history_check = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_check);
        }
        // Mask 0x201 means a full invalidation or a change of the exposure state; the value is
        // read only then, since it is used only under the same mask below.
        if ((dirtyFlags & 0x201L) != 0) {



                if (loginHistoryExposureState != null) {
                    // read NxpUserInfoViewBindingImpl.loginHistoryExposureState.get()
                    loginHistoryExposureStateGet = loginHistoryExposureState.get();
                }
        }

        if ((dirtyFlags & 0x202L) != 0) {



                // A null orientation leaves orientationInt1 at 0, which counts as not portrait.
                if (orientation != null) {
                    // read NxpUserInfoViewBindingImpl.orientation.get()
                    orientationInt1 = orientation.get();
                }
                // read NxpUserInfoViewBindingImpl.orientation.get() == 1
                dirtyFlagsOrientation = (orientationInt1) == (1);

            // These bits (0x400 to 0x2000) record which branch was taken in the local copy only;
            // no mask below tests them, and mDirtyFlags is not changed.
            if((dirtyFlags & 0x202L) != 0) {
                if(dirtyFlagsOrientation) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }


                // read NxpUserInfoViewBindingImpl.divider2.getResources()
                divider2GetResourcesDivider2GetResourcesOrientationIsPortraitDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDimenNpMyAccountInfoLoginTypeBottomMarginLandscape = divider2.getResources();
                // read NxpUserInfoViewBindingImpl.loginTypeIcon.getResources()
                loginTypeIconGetResourcesLoginTypeIconGetResourcesOrientationIsPortraitDimenNpMyAccountInfoLoginTypeTopMarginPortraitDimenNpMyAccountInfoLoginTypeTopMarginLandscape = loginTypeIcon.getResources();


                // read orientation.get() == 1 ? @dimen/np_my_account_info_login_type_bottom_margin_portrait : @dimen/np_my_account_info_login_type_bottom_margin_landscape
                orientationIsPortraitViewModelDividerLoginHistoryGetResourcesGetDimensionOrientationIsPortraitNpMyAccountInfoLoginTypeBottomMarginPortraitNpMyAccountInfoLoginTypeBottomMarginLandscape = divider2GetResourcesDivider2GetResourcesOrientationIsPortraitDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDimenNpMyAccountInfoLoginTypeBottomMarginLandscape.getDimension(dirtyFlagsOrientation ? R.dimen.np_my_account_info_login_type_bottom_margin_portrait : R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
                // read orientation.get() == 1 ? @dimen/np_my_account_info_login_type_top_margin_portrait : @dimen/np_my_account_info_login_type_top_margin_landscape
                orientationIsPortraitViewModelLoginTypeIconGetResourcesGetDimensionOrientationIsPortraitNpMyAccountInfoLoginTypeTopMarginPortraitNpMyAccountInfoLoginTypeTopMarginLandscape = loginTypeIconGetResourcesLoginTypeIconGetResourcesOrientationIsPortraitDimenNpMyAccountInfoLoginTypeTopMarginPortraitDimenNpMyAccountInfoLoginTypeTopMarginLandscape.getDimension(dirtyFlagsOrientation ? R.dimen.np_my_account_info_login_type_top_margin_portrait : R.dimen.np_my_account_info_login_type_top_margin_landscape);
        }

            // Listeners and localized texts are set only on a full invalidation, since none of the
            // bindable values feeds them.
            if ((dirtyFlags & 0x200L) != 0) {

                this.btHint.setOnClickListener(mCallback3);
                this.btnDeleteLoginHistory.setOnClickListener(mCallback5);
                this.closeBtn.setOnClickListener(mCallback1);
                TextViewBindingAdapter.setText(this.mboundView12, bindingTitlebindingStringnpres_login_history_delete);
                TextViewBindingAdapter.setText(this.mboundView6, bindingTitlebindingStringnpres_member_code_label);
                this.switchLoginHistoryExposure.setOnClickListener(mCallback4);
                TextViewBindingAdapter.setText(this.tvDeleteLoginHistory, bindingTitlebindingStringnpres_login_history_check);
                this.tvUserNPACode.setOnClickListener(mCallback2);
            }
            // Each following block pairs 0x200 with the bit of the values it reads; for example,
            // after setTitle only 0x80 is set, so mask 0x280 matches and just tvTitle is
            // rewritten.
            if ((dirtyFlags & 0x208L) != 0) {

                this.clProgress.setVisibility(progressVisibility);
            }
            // Both top margins move together whenever the orientation value or its observable
            // object changes.
            if ((dirtyFlags & 0x202L) != 0) {

                NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.divider2, orientationIsPortraitViewModelDividerLoginHistoryGetResourcesGetDimensionOrientationIsPortraitNpMyAccountInfoLoginTypeBottomMarginPortraitNpMyAccountInfoLoginTypeBottomMarginLandscape);
                NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.loginTypeIcon, orientationIsPortraitViewModelLoginTypeIconGetResourcesGetDimensionOrientationIsPortraitNpMyAccountInfoLoginTypeTopMarginPortraitNpMyAccountInfoLoginTypeTopMarginLandscape);
            }
            if ((dirtyFlags & 0x210L) != 0) {

                this.loginHistoryLayout.setVisibility(loginHistoryVisibility);
            }
            // Mask 0x244 covers both loginType (0x40) and displayName (0x4) because the login text
            // is built from both; the icon below depends on loginType alone and uses 0x240.
            if ((dirtyFlags & 0x244L) != 0) {

                NXPUIBindingAdapter.setTextWithLoginType(this.loginText, loginType, displayName);
            }
            if ((dirtyFlags & 0x240L) != 0) {

                NXPUIBindingAdapter.setAuthProviderIcon(this.loginTypeIcon, loginType);
            }
            // Sets the switch from the snapshot taken above, so the shown state follows the
            // ObservableBoolean and not the user's tap until the value itself changes.
            if ((dirtyFlags & 0x201L) != 0) {

                CompoundButtonBindingAdapter.setChecked(this.switchLoginHistoryExposure, loginHistoryExposureStateGet);
            }
            if ((dirtyFlags & 0x280L) != 0) {

                TextViewBindingAdapter.setText(this.tvTitle, title);
            }
            if ((dirtyFlags & 0x300L) != 0) {

                TextViewBindingAdapter.setText(this.tvUserNPACode, npaCode);
            }
    }
    /**
     * Source ids map to views as set in the constructor: 1 close button, 2 member code text, 3
     * hint button, 4 exposure switch, 5 delete-history button.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        NUIClickListener viewModelOnClickListener = null;
        // The listener is copied into a local before the null check so that the check and the call
        // use the same object even if setOnClickListener runs meanwhile.
        boolean viewModelOnClickListenerJavaLangObjectNull = false;



        // Each case passes the bound view field rather than callbackArg_0, and a click is silently
        // ignored while no listener is set; an unknown sourceId does nothing.
        switch(sourceId) {
            case 2: {
                viewModelOnClickListener = mOnClickListener;
                viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                if (viewModelOnClickListenerJavaLangObjectNull) {
                    viewModelOnClickListener.onClick(tvUserNPACode);
                }
                break;
            }
            case 5: {
                viewModelOnClickListener = mOnClickListener;
                viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                if (viewModelOnClickListenerJavaLangObjectNull) {
                    viewModelOnClickListener.onClick(btnDeleteLoginHistory);
                }
                break;
            }
            case 1: {
                viewModelOnClickListener = mOnClickListener;
                viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                if (viewModelOnClickListenerJavaLangObjectNull) {
                    viewModelOnClickListener.onClick(closeBtn);
                }
                break;
            }
            case 4: {
                viewModelOnClickListener = mOnClickListener;
                viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                if (viewModelOnClickListenerJavaLangObjectNull) {
                    viewModelOnClickListener.onClick(switchLoginHistoryExposure);
                }
                break;
            }
            case 3: {
                viewModelOnClickListener = mOnClickListener;
                viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                if (viewModelOnClickListenerJavaLangObjectNull) {
                    viewModelOnClickListener.onClick(btHint);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
