/*
 * Shows a list of banners as a swipeable ViewPager carousel with dot indicators, and advances it
 * automatically. When there are two or more banners, the adapter adds a wrap-around page at each
 * end. When the pager settles on one of those, onPageScrollStateChanged jumps without animation to
 * the real page it mirrors, so swiping never reaches an end. The auto-scroll loop runs like this:
 * startAutoScroll posts one advance, the pager scrolls, onPageSelected records the position and
 * moves the dot, and the idle state posts the next advance. Showing the view starts the timer and
 * hiding it stops it.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityFullBannerView extends NUIConstraintLayout implements NUICommunityContentView, ViewPager.OnPageChangeListener {
    /**
     * Delay in milliseconds (5000) between the pager settling and the next automatic advance.
     */
    private static final int autoScrollInterval = 5 * 1000;

    private NUICommunityPageIndicator pageIndicator;
    private ViewPager viewPager;
    private BannerViewPagerAdapter pagerAdapter;
    private Handler autoScrollHandler;
    /**
     * Adapter position last reported by onPageSelected, including the two wrap-around positions,
     * so it is not a banner index.
     */
    private int selectedPageIndex;
    private Function1 bannerListener;

    /**
     * Moves forward one page only and does not re-post itself; the next post comes from
     * onPageScrollStateChanged once the scroll settles to idle, so each post gives at most one
     * step.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || pagerAdapter == null) {
                return;
            }

            int count = pagerAdapter.getCount();
            if (count <= 1) {
                return;
            }

            // From the last real page this lands on the trailing copy of the first banner, and the
            // idle handler then swaps to position 1.
            viewPager.setCurrentItem(selectedPageIndex + 1);
        }
    };

    public NUICommunityFullBannerView(Context context) {
        super(context);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        pageIndicator = findViewById(R.id.page_indicator);
        viewPager = findViewById(R.id.banner_view_pager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        // The handler must be set here before startAutoScroll or stopAutoScroll runs, since both
        // use it directly.
        autoScrollHandler = NXActivityUtil.getMainHandler();
    }

    /**
     * Builds a new adapter on every call, so page views cached by the previous adapter are dropped
     * with it.
     */
    public void setBanners(List<NUICommunityBanner> banners) {
        int size = 0;
        if (banners != null) {
            size = banners.size();
        }

        if (viewPager != null) {
            BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(banners);
            viewPager.setAdapter(adapter);

            pagerAdapter = adapter;

            // With 3 banners the adapter has 5 pages; starting at 1 shows the first real banner
            // and leaves wrap page 0 on the left, so the user can swipe backwards at once.
            if (size > 1) {
                viewPager.setCurrentItem(1, false);
                selectedPageIndex = 1;
            } else {
                viewPager.setCurrentItem(0, false);
                selectedPageIndex = 0;
            }
        }

        if (pageIndicator != null) {
            // The dots follow the real banner count, not the adapter count with its two extra
            // pages.
            pageIndicator.setPageCount(size);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Lets container show and hide calls start and stop the timer without separate calls.
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        if (pagerAdapter == null) {
            return;
        }

        int count = pagerAdapter.getCount();
        if (count <= 1) {
            return;
        }

        // Removing first keeps at most one pending post, so repeated calls restart the 5-second
        // wait instead of stacking advances.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (pagerAdapter != null) {
            pagerAdapter.setOrientation(orientation);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        selectedPageIndex = page;

        if (pagerAdapter == null || pageIndicator == null) {
            return;
        }

        int count = pagerAdapter.getCount();
        if (count <= 1) {
            return;
        }

        int position;
        // Maps adapter positions to dot indexes. With 3 banners (count 5), position 0 gives 5-1-2
        // = 2, the last dot, because page 0 shows the last banner; position 4 gives 0; positions
        // 1..3 give 0..2.
        if (selectedPageIndex <= 0) {
            position = count - 1 - 2;
        } else if (selectedPageIndex >= count - 1) {
            position = 0;
        } else {
            position = selectedPageIndex - 1;
        }

        pageIndicator.setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pagerAdapter == null) {
            return;
        }

        // A touch takes over, so the pending advance is cancelled; it is posted again when the
        // pager returns to idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            stopAutoScroll();
            return;
        }

        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        int count = pagerAdapter.getCount();
        if (count <= 1) {
            return;
        }

        // Jump from a wrap-around page to the real page it mirrors
        if (selectedPageIndex == 0) {
            // With count 5, landing on 0 jumps to 3 and landing on 4 jumps to 1; both pairs show
            // the same banner, and false skips the animation so the swap is not seen. The jump
            // fires onPageSelected again, which updates selectedPageIndex.
            viewPager.setCurrentItem(count - 2, false);
        } else if (selectedPageIndex == count - 1) {
            viewPager.setCurrentItem(1, false);
        }

        startAutoScroll();
    }

    /**
     * Holds n+2 pages for n ≥ 2 banners (a copy of the last banner first, a copy of the first
     * banner last), and n pages otherwise.
     */
    class BannerViewPagerAdapter extends PagerAdapter {
        private final List<NUICommunityBanner> banners;
        /**
         * Keyed by adapter position: each position inflates its view once and rebinds it on every
         * instantiateItem.
         */
        private final SparseArray<NUICommunityBannerView> cachedBannerItems = new SparseArray<>();
        private final int pageCount;
        private int orientation = 0;

        BannerViewPagerAdapter(List<NUICommunityBanner> banners) {
            this.banners = banners;

            int count = 0;
            if (banners != null) {
                count = banners.size();
            }

            // One extra page at each end for endless scrolling
            if (count > 1) {
                count += 2;
            }

            this.pageCount = count;
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            notifyDataSetChanged();
        }

        /**
         * With banners A, B, C (pageCount 5), positions 0..4 give C, A, B, C, A. A single banner
         * has no wrap pages, so only position 0 resolves; pageCount 0 covers a null or empty list.
         */
        private NUICommunityBanner getBanner(int position) {
            if (pageCount == 0) {
                return null;
            } else if (pageCount == 1) {
                if (position == 0) {
                    return banners.get(position);
                } else {
                    return null;
                }
            }

            if (position == 0) {
                return banners.get(banners.size() - 1);
            } else if (position > 0 && position < (pageCount - 1)) {
                return banners.get(position - 1);
            } else if (position == pageCount - 1) {
                return banners.get(0);
            } else {
                return null;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            NUICommunityBannerView bannerView = cachedBannerItems.get(position);
            if (bannerView == null) {
                bannerView = (NUICommunityBannerView) View.inflate(getContext(), R.layout.nxp_community_banner_item_light, null);
                // The listener is read when the view is first inflated, so a later
                // setBannerListener does not reach views already cached.
                bannerView.setOnClickBannerListener(bannerListener);
                cachedBannerItems.put(position, bannerView);
            }

            // Binding on every instantiation picks up the current orientation after
            // notifyDataSetChanged has recreated the pages.
            bannerView.setBanner(getBanner(position), orientation, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1);

            collection.addView(bannerView);

            return bannerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView((NUICommunityBannerView) view);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged from setOrientation destroy and
            // re-instantiate every page, so each one is rebound with the new orientation.
            return POSITION_NONE;
        }
    }

    public void setBannerListener(Function1 listener) {
        bannerListener = listener;
    }
}
