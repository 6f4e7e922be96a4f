/*
 * Declares the binding type for the nui_community_main_banner_view_light layout. It exposes the
 * left and right indicator images and the main banner RecyclerView, plus one bindable
 * ObservableInt, orientation, whose setter the subclass implements. The static inflate and bind
 * overloads build an instance for that layout or attach one to an existing view. Those without a
 * component pass DataBindingUtil's default one.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityMainBannerViewLightBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView leftIndicator;
    @NonNull
    public final RecyclerView mainBannerRecyclerview;
    @NonNull
    public final ImageView rightIndicator;

    // variables
    @Bindable
    protected ObservableInt mOrientation;

    // setters
    public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation);
    // getters
    @Nullable
    public androidx.databinding.ObservableInt getOrientation() {
        // Returns the stored ObservableInt itself, not its int value. It is null until
        // setOrientation is called.
        return mOrientation;
    }

    /**
     * Parameter order is left indicator, RecyclerView, right indicator, and the subclass passes
     * binding slots 2, 1 and 3 in that order.
     */
    protected NuiCommunityMainBannerViewLightBinding(Object _bindingComponent,  View _root,  int _localFieldCount
        ,  ImageView leftIndicator,  RecyclerView mainBannerRecyclerview,  ImageView rightIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIndicator = leftIndicator;
        this.mainBannerRecyclerview = mainBannerRecyclerview;
        this.rightIndicator = rightIndicator;
    }

   public static @NonNull NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
       return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static @NonNull NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
       // attachToRoot decides whether the new root is added to root or only given root's layout
       // parameters.
       return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, root, attachToRoot, bindingComponent);
   }
   public static @NonNull NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
       return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }
   @Deprecated
   public static @NonNull NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
       // Inflates the same layout with no parent container and no attachment.
       return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, null, false, bindingComponent);
   }
   public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view) {
       return bind(view, DataBindingUtil.getDefaultComponent());
   }
   @Deprecated
   public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
       // Finds or creates the binding for a view already inflated from this layout and casts it to
       // this type.
       return (NuiCommunityMainBannerViewLightBinding)bind(bindingComponent, view, R.layout.nui_community_main_banner_view_light);
   }
}
