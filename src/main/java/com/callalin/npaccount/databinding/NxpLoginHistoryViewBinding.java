/*
 * Declares the abstract binding for a login history dialog: eight view references fixed at
 * construction and four bindable variables whose setters a generated subclass implements. The
 * protected variable fields are written by those setters and read when bindings execute, so
 * callers should go through the setters rather than the fields.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

public abstract class NxpLoginHistoryViewBinding extends ViewDataBinding {
    public final Button btBack;
    public final Button btCancel;
    public final Button btConfirm;
    public final FrameLayout flHistory;
    public final FrameLayout flProgress;
    public final LinearLayout llButton;
    public final ConstraintLayout llDialog;
    public final TextView tvTitle;
    /**
     * These fields hold the values last passed to the setters. The two Observable ones can be
     * watched for later changes, while the listener and the alert type are plain values.
     */
    protected NUIClickListener mOnClickListener;
    protected NXPLoginHistoryAlertType mLoginHistoryAlertType;
    protected ObservableBoolean mIsEmailInfoShown;
    protected ObservableInt mOrientation;

    protected NxpLoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btBack
        , Button btCancel
        , Button btConfirm
        , FrameLayout flHistory
        , FrameLayout flProgress
        , LinearLayout llButton
        , ConstraintLayout llDialog
        , TextView tvTitle
    ) {
        // The local field count tells ViewDataBinding how many observable slots the subclass uses.
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btCancel = btCancel;
        this.btConfirm = btConfirm;
        this.flHistory = flHistory;
        this.flProgress = flProgress;
        this.llButton = llButton;
        this.llDialog = llDialog;
        this.tvTitle = tvTitle;
    }
    public abstract void setOnClickListener(NUIClickListener OnClickListener);
    public abstract void setLoginHistoryAlertType(NXPLoginHistoryAlertType LoginHistoryAlertType);
    public abstract void setIsEmailInfoShown(ObservableBoolean IsEmailInfoShown);
    public abstract void setOrientation(ObservableInt Orientation);
}
