/*
 * Shows one community banner as a tappable tile. setBanner stores the banner and calls
 * displayBanner, which picks the image URL by orientation. It then either loads that URL through
 * the shared Universal Image Loader singleton, shows a centred placeholder sized by banner kind,
 * or clears the image. initView looks up the image view and installs a click listener that
 * forwards to notifyOnClickBanner, which invokes the listener with the banner field at tap time.
 * displayBanner is called only from setBanner and returns early until initView has run, so a
 * banner set before initView is not drawn until setBanner is called again.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kotlin.jvm.functions.Function1;

/**
 * Banner tile (nxp_community_banner_item_light) that shows the image for the current orientation
 * and reports taps to its listener with the banner it shows.
 */
public class NUICommunityBannerView extends NUIConstraintLayout {
    /**
     * Shared by the drawing and click paths; it stays null until setBanner runs, and a tap before
     * that passes null to the listener.
     */
    private NUICommunityBanner banner;
    /**
     * Assigned in initView; while it is null, displayBanner returns without drawing.
     */
    private ImageView bannerImageView;

    /**
     * Raw Function1 invoked with the current banner on a tap; while it is null, taps do nothing.
     */
    private Function1 onClickBannerListener;

    /**
     * Sets the placeholder size for an empty banner: MainBanner gets 150 dp, and SubBanner gets 70
     * dp unless the home type is TYPE3.
     */
    public enum BannerType {
        MainBanner, SubBanner,
    }

    public NUICommunityBannerView(Context context) {
        super(context);
    }

    public NUICommunityBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        bannerImageView = findViewById(R.id.banner_image_view);

        // The whole tile takes the tap, and notifyOnClickBanner reads the banner when the tap
        // happens, not when the listener is installed.
        setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                notifyOnClickBanner();
            }
        });
    }

    /**
     * The order of checks decides the result: a usable URL wins, then the empty-banner
     * placeholder, and otherwise the image is cleared.
     */
    private void displayBanner(int orientation, BannerType bannerType, NUICommunityHome.Type type) {
        // Calls made before initView or before a banner is set are ignored.
        if (bannerImageView == null || banner == null) {
            return;
        }

        // Landscape uses the horizontal image and every other orientation the vertical one.
        String imageUrl = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? banner.getHorizontalImageUrl()
                : banner.getVerticalImageUrl();

        // A recycled row drops the empty banner's size and scaling first.
        bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the tile with a loaded image; the empty-banner branch overrides it
        // with CENTER_INSIDE.
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Only when NXStringUtil.isNull reports the URL as missing does the code fall through to
        // the placeholder or clear branches.
        if (!NXStringUtil.isNull(imageUrl)) {
            // The loader singleton must be initialised before displayImage; ensureInitImageLoader
            // does that on first use.
            ensureInitImageLoader();
            ImageLoader.getInstance().displayImage(imageUrl, bannerImageView);
            return;
        }

        if (banner.isEmptyBanner()) {
            bannerImageView.setImageResource(R.drawable.bg_community_no_banner_default);
            bannerImageView.setBackgroundColor(Color.TRANSPARENT);
            bannerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Main banners and every banner of a TYPE3 home get the large placeholder.
            boolean isMainBanner = BannerType.MainBanner.equals(bannerType) || NUICommunityHome.Type.TYPE3.equals(type);
            // Worked example: on a display with density 2.0, 150 dp becomes 300 px and 70 dp
            // becomes 140 px; the int cast drops any fraction.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isMainBanner ? 150f : 70f, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            // Centres the square placeholder in the parent instead of leaving it at the top-start
            // corner.
            layoutParams.gravity = Gravity.CENTER;
            bannerImageView.setLayoutParams(layoutParams);
            return;
        }

        // A banner with no image that is not empty shows nothing.
        bannerImageView.setImageDrawable(null);
    }

    private void ensureInitImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is process-wide, so only the first tile to load an image builds the
        // configuration; later tiles see isInited true and skip this block.
        if (!imageLoader.isInited()) {
            // Memory caching lets a recycled tile show a URL it has already loaded without
            // fetching it again.
            DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build();

            imageLoader.init(new ImageLoaderConfiguration.Builder(getContext())
                    .defaultDisplayImageOptions(defaultOption)
                    .build());
        }
    }

    /**
     * Function1 is used as a raw type, so invoke takes an Object; the suppression covers that
     * unchecked call.
     */
    @SuppressWarnings("unchecked")
    private void notifyOnClickBanner() {
        if (onClickBannerListener != null) {
            onClickBannerListener.invoke(banner);
        }
    }

    public NUICommunityBanner getBanner() {
        return banner;
    }

    /**
     * The banner is stored before drawing, so a later tap reports this banner even when
     * displayBanner returned early.
     */
    public void setBanner(NUICommunityBanner banner, int orientation, BannerType bannerType, NUICommunityHome.Type type) {
        this.banner = banner;
        displayBanner(orientation, bannerType, type);
    }

    public void setOnClickBannerListener(Function1 onClickBannerListener) {
        this.onClickBannerListener = onClickBannerListener;
    }
}
