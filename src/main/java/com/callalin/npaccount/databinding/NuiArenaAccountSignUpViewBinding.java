/*
 * Holds the views of the sign-up layout and its view-model slot for a subclass to bind. Email and
 * password entry come from a reusable input component. Those two fields therefore hold that
 * component's own binding, which gives access to its inner views, instead of plain views.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

public abstract class NuiArenaAccountSignUpViewBinding extends ViewDataBinding {
    public final Button createBtn;
    public final NuiCommonInputTextViewBinding emailComponent;
    public final TextView errorTextView;
    public final NuiCommonInputTextViewBinding passwordComponent;
    public final TextView subTitleTextView;
    public final TextView termsNoticeTextView;
    public final TextView titleTextView;
    /**
     * Null until setViewModel is called. setViewModel is the only method the subclass has to
     * provide.
     */
    protected NUIArenaSignUpViewModel mViewModel;

    /**
     * Each view is looked up before it is passed in, and the two component bindings already exist
     * before this constructor runs.
     */
    protected NuiArenaAccountSignUpViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button createBtn, NuiCommonInputTextViewBinding emailComponent, TextView errorTextView,
                                               NuiCommonInputTextViewBinding passwordComponent, TextView subTitleTextView, TextView termsNoticeTextView,
                                               TextView titleTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createBtn = createBtn;
        this.emailComponent = emailComponent;
        this.errorTextView = errorTextView;
        this.passwordComponent = passwordComponent;
        this.subTitleTextView = subTitleTextView;
        this.termsNoticeTextView = termsNoticeTextView;
        this.titleTextView = titleTextView;
    }

    public abstract void setViewModel(NUIArenaSignUpViewModel viewModel);
}
