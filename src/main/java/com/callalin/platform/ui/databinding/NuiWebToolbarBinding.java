/*
 * Declares the web toolbar binding type, which exposes the back and close ImageViews of the
 * nui_web_toolbar layout. Every static inflate and bind factory ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. The shorter overloads pass the
 * default DataBindingComponent to the longer, deprecated ones. NuiWebToolbarBindingImpl supplies
 * the concrete view mapping.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiWebToolbarBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final ImageView closeBtn;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks;
     * NuiWebToolbarBindingImpl passes 0.
     */
    protected NuiWebToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backBtn, ImageView closeBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.closeBtn = closeBtn;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller must add the returned root
     * view to a hierarchy itself.
     */
    @NonNull
    public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use {@link NuiWebToolbarBinding#inflate(LayoutInflater)} instead.
     */
    @Deprecated
    @NonNull
    public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, null, false, component);
    }

    /**
     * When attachToRoot is true, the inflated toolbar is added to root. When it is false, root
     * only supplies layout parameters, as with LayoutInflater.
     */
    @NonNull
    public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use {@link NuiWebToolbarBinding#inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, root, attachToRoot, component);
    }

    /**
     * The view must be the root of an inflated nui_web_toolbar layout, because the lookup is keyed
     * on that layout id.
     */
    public static NuiWebToolbarBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use {@link NuiWebToolbarBinding#bind(View)} instead.
     */
    @Deprecated
    public static NuiWebToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        return (NuiWebToolbarBinding)bind(component, view, R.layout.nui_web_toolbar);
    }
}
