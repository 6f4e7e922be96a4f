/*
 * Holds the views of the migration notice layout and its view-model slot. A concrete subclass
 * fills lastAccessDateTitleView and migrationNoticeTextView from the view model's notice info. The
 * other views are only stored here.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel;

public abstract class NuiArenaAccountMigrationNoticeViewBinding extends ViewDataBinding {
    public final Button createBtn;
    public final TextView lastAccessDateTitleView;
    /**
     * This is a container typed as ConstraintLayout, not a text view, and the subclass never
     * writes to it.
     */
    public final ConstraintLayout lastAccessDateView;
    public final TextView migrationGuideLinkTextView;
    public final TextView migrationNoticeTextView;
    public final TextView titleTextView;
    /**
     * Null until setViewModel is called. Until then the subclass binds default values of null and
     * 0.
     */
    protected NUIArenaAccountMigrationNoticeViewModel mViewModel;

    protected NuiArenaAccountMigrationNoticeViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button createBtn, TextView lastAccessDateTitleView, ConstraintLayout lastAccessDateView,
                                                        TextView migrationGuideLinkTextView, TextView migrationNoticeTextView, TextView titleTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createBtn = createBtn;
        this.lastAccessDateTitleView = lastAccessDateTitleView;
        this.lastAccessDateView = lastAccessDateView;
        this.migrationGuideLinkTextView = migrationGuideLinkTextView;
        this.migrationNoticeTextView = migrationNoticeTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * Each call schedules a rebind of both bound text views.
     */
    public abstract void setViewModel(NUIArenaAccountMigrationNoticeViewModel viewModel);
}
