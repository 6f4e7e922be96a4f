/*
 * Keeps a community banner item's four views in step with four inputs: the banner model, its type,
 * and two ObservableInts for main-banner width and orientation. Each setter, and each change
 * inside a registered ObservableInt, ORs one bit into mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits under the object's lock and recomputes only the
 * values whose inputs are marked. The results choose the image URL and placeholder drawables, the
 * image width and aspect ratio, the root width and the error image size, and whether the error
 * image and error text are shown.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Masks used below combine the input bits: 0x1e is orientation, banner and type; 0x1c is banner
 * and type; 0x14 is banner alone; 0x18 is type alone; 0x19 is width and type. Every mask also
 * holds 0x10, so invalidateAll rebinds every view.
 */
public class NuiCommunityBannerItemLightBindingImpl extends NuiCommunityBannerItemLightBinding  {

    /**
     * Both tables are null: nothing is included and no view is looked up by id, so all four slots
     * of the bindings array come from views that carry bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityBannerItemLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: index 0 is the root ConstraintLayout, 1 and 2 are the banner and error
        // images, and 3 is the error text. The private constructor below depends on this order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityBannerItemLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of locally watched fields, matching ids 0 and 1 passed to
        // updateRegistration for mainBannerWidth and orientation.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Tags are cleared once the views are mapped, and setRootTag then links the root view back
        // to this binding.
        this.bannerImage.setTag(null);
        this.errorImage.setTag(null);
        this.errorText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field initializer with the full-invalidation bit and schedules the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 is in every mask checked by
                // executeBindings, so any earlier partial bits are already covered.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, whether from a setter, an observable change or invalidateAll, has
            // not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not bind. A matching id with a value of the
        // wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.banner == variableId) {
            setBanner((com.callalin.platform.ui.community.models.NUICommunityBanner) variable);
        }
        else if (BR.mainBannerWidth == variableId) {
            setMainBannerWidth((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.type == variableId) {
            setType((com.callalin.platform.ui.community.NUIBannerType) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBanner(@Nullable com.callalin.platform.ui.community.models.NUICommunityBanner Banner) {
        // Bit 0x4 lies in masks 0x1e, 0x1c and 0x14, so a new banner re-evaluates the image, the
        // error text and the error image, but not the widths or the ratio.
        this.mBanner = Banner;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.banner);
        super.requestRebind();
    }
    @Override
    public void setMainBannerWidth(@Nullable androidx.databinding.ObservableInt MainBannerWidth) {
        // Registers the ObservableInt as local field 0, so later set() calls on it reach
        // onFieldChange case 0 without going through this setter. Bit 0x1 is tested only by masks
        // 0x19 and 0x1f, so only the banner image width is rebound.
        updateRegistration(0, MainBannerWidth);
        this.mMainBannerWidth = MainBannerWidth;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainBannerWidth);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable com.callalin.platform.ui.community.NUIBannerType Type) {
        // Bit 0x8 lies in masks 0x1e, 0x1c, 0x18 and 0x19 but not in 0x14, so a type change leaves
        // the error image visibility untouched.
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Registered as local field 1. Bit 0x2 appears only in mask 0x1e, so an orientation change
        // re-picks the image URL and placeholders and nothing else.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 for mainBannerWidth, 1 for
        // orientation. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeMainBannerWidth((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainBannerWidth(androidx.databinding.ObservableInt MainBannerWidth, int fieldId) {
        // An ObservableInt reports a value change as BR._all. Returning true after setting the bit
        // tells the base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a setter that runs during the bind
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.callalin.platform.ui.community.models.NUICommunityBanner banner = mBanner;
        androidx.databinding.ObservableInt mainBannerWidth = mMainBannerWidth;
        com.callalin.platform.ui.community.NUIBannerType type = mType;
        androidx.databinding.ObservableInt orientation = mOrientation;
        // Each of these is applied only under the same mask that computes it, so a skipped block
        // leaves its view untouched rather than resetting it to these defaults.
        boolean bannerIsEmptyBanner = false;
        int orientationGet = 0;
        boolean isHorizontal = false;
        boolean bannerIsNull = false;
        boolean bannerNotNull = false;
        boolean isMainBanner = false;
        int mainBannerWidthGet = 0;
        int bannerImageWidth = 0;
        java.lang.String banner_horizontalImageUrl = null;
        java.lang.String banner_verticalImageUrl = null;
        android.graphics.drawable.Drawable bannerImageAndroidDrawableBgCommunityNoBannerDefaultBannerImageContextGetDrawableRLayoutBgCommunityNoBannerDefault = null;
        java.lang.String bannerWidth165D52DpDpTypeMAIN_BANNER330D146Dp330D146DpDimensionRatio = null;
        int bannerWidth165D52DpDpTypeMAIN_BANNERInt2LayoutParamsParamsWRAPCONTENTLinearLayoutLayoutParamsParamsMATCHPARENT = 0;
        float errorImageSize = 0f;
        android.graphics.drawable.Drawable bannerImageAndroidDrawableBgCommunityNoBoardLightBannerImageContextGetDrawableRLayoutBgCommunityNoBoardLightBgCommunityNoEventLight = null;
        int bannerErrorTextVisibility = 0;
        int bannerErrorImageVisibility = 0;
        java.lang.String bannerHorizontalImageUrlBannerVerticalImageUrl = null;

        // isEmptyBanner stays false when the banner is null, so a missing banner never selects the
        // empty-banner placeholder.
        if ((dirtyFlags & 0x1eL) != 0) {

                if (banner != null) {
                    // read banner.isEmptyBanner()
                    bannerIsEmptyBanner = banner.isEmptyBanner();
                }
            if((dirtyFlags & 0x1eL) != 0) {
                if(bannerIsEmptyBanner) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
                // A null orientation leaves orientationGet at 0, so isHorizontal is false and the
                // vertical URL is chosen.
                if (orientation != null) {
                    // read orientation.get()
                    orientationGet = orientation.get();
                }
                // The empty-banner placeholder is loaded only for an empty banner; otherwise null
                // is passed to setImageUrl.
                if (bannerIsEmptyBanner) {
                    // read androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_banner_default)
                    bannerImageAndroidDrawableBgCommunityNoBannerDefaultBannerImageContextGetDrawableRLayoutBgCommunityNoBannerDefault = androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_banner_default);
                }
                // read orientationGet == 2
                isHorizontal = (orientationGet) == (2);
            // Marks which URL to read, 0x400 for horizontal and 0x200 for vertical, so only the
            // chosen getter on the banner is called below.
            if ((dirtyFlags & 0x1eL) != 0) {
                if(isHorizontal) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // Computed for banner or type changes because the error text depends on both banner ==
            // null and the main-banner type.
            if ((dirtyFlags & 0x1cL) != 0) {
                // read banner == null
                bannerIsNull = (banner) == (null);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(bannerIsNull) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            }
            // Needed only for the error image, which depends on the banner alone.
            if ((dirtyFlags & 0x14L) != 0) {
                // read banner != null
                bannerNotNull = (banner) != (null);
                if((dirtyFlags & 0x14L) != 0) {
                    if(bannerNotNull) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            }
        }

        // isMainBanner is computed whenever any input is marked, since every rule below compares
        // type with MAIN_BANNER. A null type counts as not main.
        if ((dirtyFlags & 0x1fL) != 0) {
                // read type == NUIBannerType.MAIN_BANNER
                isMainBanner = (type) == (com.callalin.platform.ui.community.NUIBannerType.MAIN_BANNER);
            if((dirtyFlags & 0x18L) != 0) {
                if(isMainBanner) {
                    dirtyFlags |= 0x4001040L;
                }
                else {
                    dirtyFlags |= 0x2000820L;
                }
            }
            // 0x100 means the main-banner width must be read. For other types the width is
            // MATCH_PARENT and mainBannerWidth is not read.
            if ((dirtyFlags & 0x19L) != 0) {
                if(isMainBanner) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if(isMainBanner) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
                // Example: type MAIN_BANNER gives ratio 330:146, root WRAP_CONTENT and the main
                // error-image dimension. Any other type, null included, gives 165:52, MATCH_PARENT
                // and the sub dimension.
                if ((dirtyFlags & 0x18L) != 0) {
                    if (isMainBanner) {
                        bannerWidth165D52DpDpTypeMAIN_BANNER330D146Dp330D146DpDimensionRatio = "330:146";
                        bannerWidth165D52DpDpTypeMAIN_BANNERInt2LayoutParamsParamsWRAPCONTENTLinearLayoutLayoutParamsParamsMATCHPARENT = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                        // read errorImage.getResources().getDimension(R.dimen.community_main_banner_error_image_size)
                        errorImageSize = errorImage.getResources().getDimension(R.dimen.community_main_banner_error_image_size);
                    }
                    else {
                        bannerWidth165D52DpDpTypeMAIN_BANNER330D146Dp330D146DpDimensionRatio = "165:52";
                        bannerWidth165D52DpDpTypeMAIN_BANNERInt2LayoutParamsParamsWRAPCONTENTLinearLayoutLayoutParamsParamsMATCHPARENT = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        // read errorImage.getResources().getDimension(R.dimen.community_sub_banner_error_image_size)
                        errorImageSize = errorImage.getResources().getDimension(R.dimen.community_sub_banner_error_image_size);
                    }
                }
                // Main banners fall back to the no-event drawable; all other types fall back to
                // the no-board drawable.
                if ((dirtyFlags & 0x1eL) != 0) {
                    if (isMainBanner) {
                        // read androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_event_light)
                        bannerImageAndroidDrawableBgCommunityNoBoardLightBannerImageContextGetDrawableRLayoutBgCommunityNoBoardLightBgCommunityNoEventLight = androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_event_light);
                    }
                    else {
                        // read androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_board_light)
                        bannerImageAndroidDrawableBgCommunityNoBoardLightBannerImageContextGetDrawableRLayoutBgCommunityNoBoardLightBgCommunityNoEventLight = androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_board_light);
                    }
                }
        }

        if ((dirtyFlags & 0x200L) != 0) {
            // A null banner leaves both URLs null, and null is then what setImageUrl receives.
            if (banner != null) {
                // read banner.verticalImageUrl
                banner_verticalImageUrl = banner.getVerticalImageUrl();
            }
        }
        if ((dirtyFlags & 0x400L) != 0) {
            if (banner != null) {
                // read banner.horizontalImageUrl
                banner_horizontalImageUrl = banner.getHorizontalImageUrl();
            }
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // A null mainBannerWidth leaves the value at 0, so a main banner's image width becomes
            // 0.
            if (mainBannerWidth != null) {
                // read mainBannerWidth.get()
                mainBannerWidthGet = mainBannerWidth.get();
            }
        }
        // Example: a non-null banner whose isEmptyBanner() is true shows the error image. A null
        // or non-empty banner sets it to GONE.
        if ((dirtyFlags & 0x14L) != 0) {
                // read banner != null && banner.isEmptyBanner()
                boolean bannerNotNullBannerIsEmptyBanner = bannerNotNull && bannerIsEmptyBanner;
                if(bannerNotNullBannerIsEmptyBanner) {
                    dirtyFlags |= 0x1000000L;
                }
                else {
                    dirtyFlags |= 0x800000L;
                }
                bannerErrorImageVisibility = ((bannerNotNullBannerIsEmptyBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The error text shows only when there is no banner at all and the type is MAIN_BANNER. An
        // empty but non-null banner hides it.
        if ((dirtyFlags & 0x1cL) != 0) {
                // read banner == null && type == NUIBannerType.MAIN_BANNER
                boolean bannerIsNullIsMainBanner = bannerIsNull && isMainBanner;
                if(bannerIsNullIsMainBanner) {
                    dirtyFlags |= 0x400000L;
                }
                else {
                    dirtyFlags |= 0x200000L;
                }
                bannerErrorTextVisibility = ((bannerIsNullIsMainBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: type MAIN_BANNER with mainBannerWidth 600 yields 600. Other types yield
        // MATCH_PARENT, which is -1.
        if ((dirtyFlags & 0x19L) != 0) {
                // read type == NUIBannerType.MAIN_BANNER ? mainBannerWidth.get() : MATCH_PARENT
                bannerImageWidth = ((isMainBanner) ? (mainBannerWidthGet) : (android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if ((dirtyFlags & 0x1eL) != 0) {
                // landscape orientation uses the horizontal image
                bannerHorizontalImageUrlBannerVerticalImageUrl = ((isHorizontal) ? (banner_horizontalImageUrl) : (banner_verticalImageUrl));
        }
        // View updates run only after all values are known, and each uses the same mask as its
        // value, so only views with changed inputs are touched.
        if ((dirtyFlags & 0x19L) != 0) {

            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.bannerImage, bannerImageWidth);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setConstraintDimensionRatio(this.bannerImage, bannerWidth165D52DpDpTypeMAIN_BANNER330D146Dp330D146DpDimensionRatio);
            // The same dimension is used for both width and height, so the error image is square.
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.errorImage, errorImageSize);
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setHeight(this.errorImage, errorImageSize);
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.mboundView0, bannerWidth165D52DpDpTypeMAIN_BANNERInt2LayoutParamsParamsWRAPCONTENTLinearLayoutLayoutParamsParamsMATCHPARENT);
        }
        if ((dirtyFlags & 0x1eL) != 0) {

            // Passes the chosen URL, the empty-banner placeholder (null unless the banner is
            // empty) and the type-based fallback drawable together.
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setImageUrl(this.bannerImage, bannerHorizontalImageUrlBannerVerticalImageUrl,bannerImageAndroidDrawableBgCommunityNoBannerDefaultBannerImageContextGetDrawableRLayoutBgCommunityNoBannerDefault, bannerImageAndroidDrawableBgCommunityNoBoardLightBannerImageContextGetDrawableRLayoutBgCommunityNoBoardLightBgCommunityNoEventLight);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                this.errorImage.setVisibility(bannerErrorImageVisibility);
            }
        if ((dirtyFlags & 0x1cL) != 0) {

                this.errorText.setVisibility(bannerErrorTextVisibility);
            }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainBannerWidth
        flag 1 (0x2L): orientation
        flag 2 (0x4L): banner
        flag 3 (0x8L): type
        flag 4 (0x10L): null
        flag 7 (0x80L): type == NUIBannerType.MAIN_BANNER ? mainBannerWidth.get() : MATCH_PARENT
        flag 8 (0x100L): type == NUIBannerType.MAIN_BANNER ? mainBannerWidth.get() : MATCH_PARENT
        flag 9 (0x200L): orientation.get() == 2 ? horizontalImageUrl : verticalImageUrl
        flag 10 (0x400L): orientation.get() == 2 ? horizontalImageUrl : verticalImageUrl
    flag mapping end*/
}
