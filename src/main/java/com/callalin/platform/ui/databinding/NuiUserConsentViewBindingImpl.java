/*
 * Binds the user-consent popup layout to two variables: a consent popup result set, whose contents
 * info supplies the title, body and negative-button texts, and a click listener shared by both
 * buttons. Each setter stores its value, sets a dirty bit (0x1 for the result set, 0x2 for the
 * listener), notifies observers and requests a rebind. executeBindings takes a snapshot of the
 * bits under the lock, clears them and updates only the views those bits cover. Button clicks go
 * through generated OnClickListener objects that carry source ids 1 and 2 and route back into
 * _internalCallbackOnClick. The constructor ends with invalidateAll, so the first rebind attaches
 * the listeners and sets the texts.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiUserConsentViewBindingImpl extends NuiUserConsentViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has nothing to resolve through this.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // contentView and scrollViewContents have ids but no bound expressions, so they are
        // located by id into slots 5 and 6 of the bindings array; slots 0 to 4 come from the
        // layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 5);
        sViewsWithIds.put(R.id.scrollViewContents, 6);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * mCallback6 (source id 1) goes on btnNegative and mCallback7 above (source id 2) on
     * btnPositive; executeBindings attaches both when bit 0x4 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public NuiUserConsentViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 slots hold mainView (0), tvTitle (1), tvContents (2), btnNegative (3), btnPositive
        // (4) and the two id-only views (5, 6).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Once the tagged views are held in fields, their binding tags are cleared.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mainView.setTag(null);
        this.tvContents.setTag(null);
        this.tvTitle.setTag(null);
        // Ties the root view to this binding so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback7 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x4 alone triggers both the listener block (0x4)
                // and the text block (0x5) in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true before the constructor runs invalidateAll, since the flag field starts
            // with all bits set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id leaves both fields untouched and returns false.
        if (BR.consentPopupResultSet == variableId) {
            setConsentPopupResultSet((com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConsentPopupResultSet(@Nullable com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet ConsentPopupResultSet) {
        this.mConsentPopupResultSet = ConsentPopupResultSet;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The rebind is only requested here, so the views change on the next executeBindings, not
        // during this call.
        notifyPropertyChanged(BR.consentPopupResultSet);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // No view update depends on bit 0x2, because the click callbacks read mOnClickListener
            // only when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so a field change never needs
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot-and-clear under the lock: a setter that runs after this point sets its bit
        // again and requests another rebind, so no update is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet consentPopupResultSet = mConsentPopupResultSet;
        java.lang.String consentPopupResultSetContentsInfoCancelButtonName = null;
        java.lang.String consentPopupResultSetContentsInfoContents = null;
        java.lang.String consentPopupResultSetContentsInfoTitle = null;
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo consentPopupResultSetContentsInfo = null;

        // Runs when the result set changed (0x1) or everything was invalidated (0x4). A null
        // result set or null contents_info leaves all three strings null, and they are passed to
        // setText as null.
        if ((dirtyFlags & 0x5L) != 0) {

                if (consentPopupResultSet != null) {
                    // read consentPopupResultSet.contents_info
                    consentPopupResultSetContentsInfo = consentPopupResultSet.getContents_info();
                }

                if (consentPopupResultSetContentsInfo != null) {
                    // read consentPopupResultSet.contents_info.cancel_button_name
                    consentPopupResultSetContentsInfoCancelButtonName = consentPopupResultSetContentsInfo.getCancel_button_name();
                    // read consentPopupResultSet.contents_info.contents
                    consentPopupResultSetContentsInfoContents = consentPopupResultSetContentsInfo.getContents();
                    // read consentPopupResultSet.contents_info.title
                    consentPopupResultSetContentsInfoTitle = consentPopupResultSetContentsInfo.getTitle();
                }
        }
        // Only a full invalidate attaches the click listeners, so this happens once after
        // construction or after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnNegative.setOnClickListener(mCallback6);
            this.btnPositive.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The negative button's label comes from cancel_button_name. This binding sets no text
            // on btnPositive.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, consentPopupResultSetContentsInfoCancelButtonName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContents, consentPopupResultSetContentsInfoContents);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, consentPopupResultSetContentsInfoTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickListener
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
        // onClickListener != null
        boolean onClickListenerJavaLangObjectNull = false;

        // The source id picks the button, and that button's field is passed to the listener
        // instead of callbackArg_0. If no listener is set, the click is ignored.
        switch(sourceId) {
            case 1: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btnNegative);
                }
                break;
            }
            case 2: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btnPositive);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
