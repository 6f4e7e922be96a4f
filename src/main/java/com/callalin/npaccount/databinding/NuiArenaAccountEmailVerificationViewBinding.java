/*
 * Declares the typed view handles and the view-model slot for the email verification layout, and
 * leaves the binding logic to a concrete subclass. The constructor only stores the views it is
 * given, and setViewModel is the one entry point that later decides what those views show.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel;

public abstract class NuiArenaAccountEmailVerificationViewBinding extends ViewDataBinding {
    public final TextView cancelClickableTextView;
    public final EditText codeEditText;
    public final ConstraintLayout codeLayout;
    public final TextView descriptionTextView;
    public final TextView errorTextView;
    public final Button resendBtn;
    public final Button verifyBtn;
    /**
     * Written only through setViewModel. It may be null, and the subclass then shows a disabled
     * verify button and no error message.
     */
    protected NUIArenaAccountEmailVerificationViewModel mViewModel;

    /**
     * The subclass looks up and casts each view before passing it in. _localFieldCount tells the
     * base class how many observable slots to track.
     */
    protected NuiArenaAccountEmailVerificationViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView cancelClickableTextView, EditText codeEditText, ConstraintLayout codeLayout,
                                                          TextView descriptionTextView, TextView errorTextView, Button resendBtn, Button verifyBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelClickableTextView = cancelClickableTextView;
        this.codeEditText = codeEditText;
        this.codeLayout = codeLayout;
        this.descriptionTextView = descriptionTextView;
        this.errorTextView = errorTextView;
        this.resendBtn = resendBtn;
        this.verifyBtn = verifyBtn;
    }

    public abstract void setViewModel(NUIArenaAccountEmailVerificationViewModel viewModel);
}
