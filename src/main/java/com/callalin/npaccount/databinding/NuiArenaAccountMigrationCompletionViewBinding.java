/*
 * Holds the three views of the migration completion layout and its view-model slot. The concrete
 * subclass fills the two text views from the view model, while confirmBtn is only stored here.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel;

public abstract class NuiArenaAccountMigrationCompletionViewBinding extends ViewDataBinding {
    public final Button confirmBtn;
    public final TextView descriptionTextView;
    /**
     * The subclass writes viewModel.arenaAccountEmail into this view as plain text.
     */
    public final TextView emailLayout;
    protected NUIArenaAccountMigrationCompletionViewModel mViewModel;

    protected NuiArenaAccountMigrationCompletionViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button confirmBtn, TextView descriptionTextView, TextView emailLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmBtn = confirmBtn;
        this.descriptionTextView = descriptionTextView;
        this.emailLayout = emailLayout;
    }

    /**
     * Setting the view model triggers a rebind of both bound text views.
     */
    public abstract void setViewModel(NUIArenaAccountMigrationCompletionViewModel viewModel);
}
