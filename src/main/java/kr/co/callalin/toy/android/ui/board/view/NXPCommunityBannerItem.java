/*
 * List item view that shows one community banner image and reports clicks on it. setBanner stores
 * the banner and calls displayBanner, which picks the landscape or portrait image and resets the
 * image view. It then loads the image with Universal Image Loader, shows a centered placeholder
 * for an empty banner, or clears the image. Clicks go through NXClickListener to the listener
 * given to setOnClickBannerListener, which receives the stored banner. initView must have bound
 * the image view before setBanner can show anything.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

public class NXPCommunityBannerItem extends NXPConstraintLayout {
    /**
     * Current banner; null until setBanner runs. It is passed as is to the click listener, so a
     * click before setBanner reports null.
     */
    private NXToyCommunityBanner banner;
    private ImageView bannerImageView;

    private OnClickBannerListener onClickBannerListener;

    public enum BannerType {
        MainBanner, SubBanner,
    }

    public NXPCommunityBannerItem(Context context) {
        super(context);
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until both initView and setBanner have run, and runs again each time setBanner
     * rebinds the item.
     */
    private void displayBanner(int orientation, BannerType bannerType, NXToyCommunityHome.NXToyCommunityHomeType type) {
        if (bannerImageView == null || banner == null) {
            // 초기화 안됬음
            return;
        }

        String imageUrl;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageUrl = banner.horizontalImageUrl;
        } else {
            imageUrl = banner.verticalImageUrl;
        }

        // A recycled row drops the empty banner's size, scaling and background first.
        bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setBackground(null);

        // A non-null URL is loaded into the full-size, center-cropped view. It takes precedence
        // over the empty-banner placeholder.
        if (NXStringUtil.isNull(imageUrl) == false) {
            ensureInitImageLoader();
            ImageLoader.getInstance().displayImage(imageUrl, bannerImageView);
            return;
        }

        // An empty banner with no image URL gets the placeholder drawn inside, over the item's own
        // background drawable, with the image view shrunk to a centered square.
        if (banner.isEmptyBanner()) {
            bannerImageView.setImageResource(R.drawable.community_no_banner_default);
            bannerImageView.setBackgroundColor(Color.TRANSPARENT);
            setBackgroundResource(R.drawable.community_no_banner_default_bg);
            bannerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Main banners, and any banner on a TYPE3 home, get a 150dp square; others get 70dp.
            // So a SubBanner is 150dp on a TYPE3 home and 70dp on other home types.
            boolean isMainBanner = bannerType.equals(BannerType.MainBanner) || NXToyCommunityHome.NXToyCommunityHomeType.TYPE3.equals(type);
            int size = (int) NXDisplayUtil.dpToPx(getContext(), isMainBanner ? 150f : 70f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.CENTER;
            bannerImageView.setLayoutParams(layoutParams);
            return;
        }

        // With neither an image URL nor an empty banner, the image is cleared so the view does not
        // keep showing a previously bound picture.
        bannerImageView.setImageDrawable(null);
    }

    /**
     * Initializes the shared ImageLoader singleton once, with in-memory caching as the default
     * option. If it is already initialized, its configuration is left untouched.
     */
    private void ensureInitImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited() == false) {
            DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build();

            ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getContext())
                    .defaultDisplayImageOptions(defaultOption)
                    .build();

            imageLoader.init(imageLoaderConfig);
        }
    }

    private void notifyOnClickBanner() {
        if (onClickBannerListener != null) {
            onClickBannerListener.onClickBanner(banner);
        }
    }

    public NXToyCommunityBanner getBanner() {
        return banner;
    }

    @Override
    protected void initView() {
        bannerImageView = (ImageView) findViewById(R.id.banner_image_view);

        setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                notifyOnClickBanner();
            }
        });
    }

    /**
     * Only Configuration.ORIENTATION_LANDSCAPE selects the horizontal image; any other orientation
     * value selects the vertical one.
     */
    public void setBanner(NXToyCommunityBanner banner, int orientation, BannerType bannerType, NXToyCommunityHome.NXToyCommunityHomeType type) {
        this.banner = banner;
        displayBanner(orientation, bannerType, type);
    }

    public void setOnClickBannerListener(OnClickBannerListener onClickBannerListener) {
        this.onClickBannerListener = onClickBannerListener;
    }

    public interface OnClickBannerListener {
        void onClickBanner(NXToyCommunityBanner banner);
    }
}
