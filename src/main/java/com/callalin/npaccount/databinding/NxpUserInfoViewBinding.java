/*
 * Declares the abstract binding for a user info screen: seventeen view references fixed at
 * construction and nine bindable variables whose setters a generated subclass implements. Only the
 * exposure state and the orientation are Observable types that can report later changes. The
 * others are plain values held as given: ints, two Strings, a styled Spanned code and the click
 * listener.
 */
package com.callalin.npaccount.databinding;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.base.NUIClickListener;

public abstract class NxpUserInfoViewBinding extends ViewDataBinding {
    /**
     * The views are public and final, assigned once by the constructor in the order the subclass
     * passes them.
     */
    public final ImageButton backBtn;
    public final ImageView btHint;
    public final ImageButton btnDeleteLoginHistory;
    public final ConstraintLayout clProgress;
    public final ImageButton closeBtn;
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View divider4;
    public final View divider5;
    public final ConstraintLayout loginHistoryLayout;
    public final TextView loginText;
    public final ImageView loginTypeIcon;
    public final Switch switchLoginHistoryExposure;
    public final TextView tvDeleteLoginHistory;
    public final TextView tvTitle;
    public final TextView tvUserNPACode;
    /**
     * The variable fields are protected so subclass code can write and read them. Until their
     * setters run they hold the Java defaults: null for references and 0 for ints.
     */
    protected NUIClickListener mOnClickListener;
    protected int mProgressVisibility;
    protected String mDisplayName;
    protected String mTitle;
    protected ObservableBoolean mLoginHistoryExposureState;
    protected int mLoginType;
    protected int mLoginHistoryVisibility;
    protected Spanned mNpaCode;
    protected ObservableInt mOrientation;

    /**
     * The positional parameters must match the order in which the subclass casts its mapped views.
     * Swapping two views of the same type, such as two of the five dividers, would still compile
     * but bind the wrong view.
     */
    protected NxpUserInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton backBtn
        , ImageView btHint
        , ImageButton btnDeleteLoginHistory
        , ConstraintLayout clProgress
        , ImageButton closeBtn
        , View divider1
        , View divider2
        , View divider3
        , View divider4
        , View divider5
        , ConstraintLayout loginHistoryLayout
        , TextView loginText
        , ImageView loginTypeIcon
        , Switch switchLoginHistoryExposure
        , TextView tvDeleteLoginHistory
        , TextView tvTitle
        , TextView tvUserNPACode
    ) {
        // Passes the subclass's count of observable slots to ViewDataBinding, which sizes its
        // change-listener table from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.btHint = btHint;
        this.btnDeleteLoginHistory = btnDeleteLoginHistory;
        this.clProgress = clProgress;
        this.closeBtn = closeBtn;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        this.loginHistoryLayout = loginHistoryLayout;
        this.loginText = loginText;
        this.loginTypeIcon = loginTypeIcon;
        this.switchLoginHistoryExposure = switchLoginHistoryExposure;
        this.tvDeleteLoginHistory = tvDeleteLoginHistory;
        this.tvTitle = tvTitle;
        this.tvUserNPACode = tvUserNPACode;
    }
    /**
     * Callers set variables through these abstract methods; the protected fields above are not the
     * public path.
     */
    public abstract void setOnClickListener(NUIClickListener OnClickListener);
    public abstract void setProgressVisibility(int ProgressVisibility);
    public abstract void setDisplayName(String DisplayName);
    public abstract void setTitle(String Title);
    public abstract void setLoginHistoryExposureState(ObservableBoolean LoginHistoryExposureState);
    public abstract void setLoginType(int LoginType);
    public abstract void setLoginHistoryVisibility(int LoginHistoryVisibility);
    public abstract void setNpaCode(Spanned NpaCode);
    public abstract void setOrientation(ObservableInt Orientation);
}
