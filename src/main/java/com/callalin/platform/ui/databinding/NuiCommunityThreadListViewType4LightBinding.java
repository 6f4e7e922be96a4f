/*
 * Typed binding for the nui_community_thread_list_view_type4_light layout: a RecyclerView for
 * threads, plus an icon and text for the empty state. A single boolean input, isThreadEmpty,
 * decides which of these is visible. Its setter is abstract, so the implementing subclass can mark
 * it dirty and schedule a rebind. The static inflate and bind methods create or attach the
 * binding, using DataBindingUtil's default component when none is passed.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityThreadListViewType4LightBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected boolean mIsThreadEmpty;
    
    //Views
    @NonNull
    public final ImageView emptyThreadIcon;
    /**
     * Shown together with emptyThreadIcon only while isThreadEmpty is true.
     */
    @NonNull
    public final TextView emptyThreadText;
    /**
     * Hidden while isThreadEmpty is true and shown otherwise.
     */
    @NonNull
    public final RecyclerView threadListRecyclerview;
    
    /**
     * The view parameters must stay in the order in which the subclass passes them from its
     * bindings array.
     */
    protected NuiCommunityThreadListViewType4LightBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView emptyThreadIcon, TextView emptyThreadText,
            RecyclerView threadListRecyclerview) {
        
        super(_bindingComponent, _root, _localFieldCount);
        
        this.emptyThreadIcon = emptyThreadIcon;
        this.emptyThreadText = emptyThreadText;
        this.threadListRecyclerview = threadListRecyclerview;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the view is not added to
     * it.
     */
    @NonNull
    public static NuiCommunityThreadListViewType4LightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiCommunityThreadListViewType4LightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_thread_list_view_type4_light, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so no container supplies layout parameters.
     */
    @NonNull
    public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_thread_list_view_type4_light, null, false, component);
    }

    /**
     * Attaches a binding to an existing view tree of this layout instead of inflating a new one.
     */
    public static NuiCommunityThreadListViewType4LightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NuiCommunityThreadListViewType4LightBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (NuiCommunityThreadListViewType4LightBinding)bind(component, view, R.layout.nui_community_thread_list_view_type4_light);
    }
    
    /**
     * mIsThreadEmpty is a primitive, so it reads false until the first call. Implementations tie
     * it to the visibility of all three views.
     */
    public abstract void setIsThreadEmpty(boolean isThreadEmpty);
    public boolean getIsThreadEmpty() {
        return mIsThreadEmpty;
    }
}
