/*
 * Gives typed access to the nui_community_sub_banner_view_light layout, whose only bound view is
 * the RecyclerView held in subBannerView. The static inflate methods create the view tree and its
 * binding together. The bind methods attach a binding to a view tree that already exists.
 * Overloads that take no component pass DataBindingUtil's default component to the overloads that
 * do.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunitySubBannerViewLightBinding extends ViewDataBinding {
    /**
     * Final reference to the layout's RecyclerView, assigned once by the constructor from the
     * first slot the implementing subclass maps.
     */
    @NonNull
    public final RecyclerView subBannerView;

    protected NuiCommunitySubBannerViewLightBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView subBannerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subBannerView = subBannerView;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the new view is not added
     * to it. With true, LayoutInflater adds the view to root.
     */
    @NonNull
    public static NuiCommunitySubBannerViewLightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiCommunitySubBannerViewLightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container until
     * it is added to one.
     */
    @NonNull
    public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, null, false, component);
    }

    /**
     * Looks up the binding for this layout id on an existing view instead of inflating a new tree.
     */
    public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes the library returns a binding built for this layout id.
        return (NuiCommunitySubBannerViewLightBinding)bind(component, view, R.layout.nui_community_sub_banner_view_light);
    }
}
