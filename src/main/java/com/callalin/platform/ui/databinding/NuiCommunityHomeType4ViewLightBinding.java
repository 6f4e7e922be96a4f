/*
 * Declares the binding type for the nui_community_home_type4_view_light layout, holding its
 * RecyclerView and progress FrameLayout as public final fields, with no bound variables. Static
 * inflate and bind methods create an instance for that layout or attach one to an existing view.
 * The overloads without a component pass DataBindingUtil's default component to the deprecated
 * ones, which call ViewDataBinding.inflateInternal or bind with the layout id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityHomeType4ViewLightBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RecyclerView homeRecyclerView;
    @NonNull
    public final FrameLayout progress;

    /**
     * _localFieldCount is the number of observables the subclass watches. The two views come from
     * the subclass's mapped bindings array.
     */
    protected NuiCommunityHomeType4ViewLightBinding(Object _bindingComponent,  View _root,  int _localFieldCount
        ,  RecyclerView homeRecyclerView,  FrameLayout progress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeRecyclerView = homeRecyclerView;
        this.progress = progress;
    }

   public static @NonNull NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
       // With attachToRoot true the inflated root is added to root; with false, root only supplies
       // layout parameters.
       return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static @NonNull NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
       return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, root, attachToRoot, bindingComponent);
   }
   public static @NonNull NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
       return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }
   @Deprecated
   public static @NonNull NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
       // No parent container, so the inflated root gets no layout parameters from one and is not
       // attached.
       return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, null, false, bindingComponent);
   }
   public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view) {
       return bind(view, DataBindingUtil.getDefaultComponent());
   }
   @Deprecated
   public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
       // Finds or creates the binding for a view already inflated from this layout and casts it to
       // this type.
       return (NuiCommunityHomeType4ViewLightBinding)bind(bindingComponent, view, R.layout.nui_community_home_type4_view_light);
   }
}
