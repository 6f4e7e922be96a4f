/*
 * Declares the three views of the nui_community_banner_item_light layout, a banner image plus an
 * error image and error text, together with four bindable variables: the banner model, its type,
 * and two ObservableInt values for main banner width and orientation. Static inflate and bind
 * helpers resolve to that layout, with the one-argument overloads passing the default
 * DataBindingComponent to the deprecated ones. Getters return the stored fields as they are, and
 * the concrete subclass supplies the setters.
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
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

public abstract class NuiCommunityBannerItemLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  @Bindable
  protected NUICommunityBanner mBanner;

  /**
   * Held as an ObservableInt, which notifies registered callbacks when its value changes, unlike
   * the plain fields that need a setter call.
   */
  @Bindable
  protected ObservableInt mMainBannerWidth;

  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected NUIBannerType mType;

  /**
   * The local field count tells the base class how many observable fields the subclass tracks.
   */
  protected NuiCommunityBannerItemLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bannerImage, ImageView errorImage, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
    this.errorImage = errorImage;
    this.errorText = errorText;
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so no parent layout params are applied.
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, null, false, component);
  }

  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from nui_community_banner_item_light.
    return (NuiCommunityBannerItemLightBinding)bind(component, view, R.layout.nui_community_banner_item_light);
  }

  @Nullable
  public NUICommunityBanner getBanner() {
    return mBanner;
  }

  @Nullable
  public ObservableInt getMainBannerWidth() {
    return mMainBannerWidth;
  }

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  /**
   * Returns null until a type is set, like the other getters here.
   */
  @Nullable
  public NUIBannerType getType() {
    return mType;
  }

  /**
   * Left to the concrete subclass, as are the three setters below.
   */
  public abstract void setBanner(@Nullable NUICommunityBanner banner);

  public abstract void setMainBannerWidth(@Nullable ObservableInt mainBannerWidth);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  public abstract void setType(@Nullable NUIBannerType type);
}
