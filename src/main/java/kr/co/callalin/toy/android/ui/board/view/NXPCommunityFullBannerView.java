/*
 * Runs an auto-scrolling, endlessly wrapping carousel of main banners on a ViewPager with a page
 * indicator. For more than one banner the adapter adds a copy of the last banner before the first
 * and a copy of the first after the last. When a scroll settles on a copy,
 * onPageScrollStateChanged jumps without animation to the real page, and onPageSelected maps pager
 * pages to indicator indices. Auto-scroll is a single delayed runnable on the main handler that
 * advances one page; the return to idle posts the next one. setBanners must run before the view
 * becomes visible, since auto-scroll needs an adapter to start.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXActivityUtil;

import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

public class NXPCommunityFullBannerView extends NXPConstraintLayout
        implements NXPCommunityContentView, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private NXPCommunityPageIndicator pageIndicator;

    private Handler autoScrollHandler;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int autoScrollInterval = 5000;

    private NXPCommunityBannerListener bannerListener;
    
    private BannerViewPagerAdapter pagerAdapter;

    /**
     * Pager page last reported by onPageSelected or set by setBanners; it counts the wrap copies,
     * so it runs from 0 to count-1 and is not a banner index.
     */
    private int selectedPageIndex;

    /**
     * Does not repost itself: the smooth scroll it starts ends in SCROLL_STATE_IDLE, where
     * onPageScrollStateChanged calls startAutoScroll for the next tick.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if(viewPager == null || pagerAdapter == null
                    || pagerAdapter.getCount() <= 1) {
                return;
            }

            // From the last real page this lands on the trailing copy of the first banner, which
            // the idle handler then swaps for page 1.
            viewPager.setCurrentItem(selectedPageIndex + 1);
        }
    };

    public NXPCommunityFullBannerView(Context context) {
        super(context);
    }

    public NXPCommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityFullBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void initView() {
        pageIndicator = findViewById(R.id.page_indicator);

        viewPager = findViewById(R.id.banner_view_pager);
        if(viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        // Auto-scroll callbacks run on the main thread, where the ViewPager may be changed.
        autoScrollHandler = NXActivityUtil.getMainHandler();
    }

    public void setBannerListener(NXPCommunityBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
    
    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        if(bannerListener != null)
            bannerListener.onClickBanner(banner);
    }

    public void setBanners(List<NXToyCommunityBanner> banners) {
        int bannerCount = (banners != null) ? banners.size() : 0;

        if(viewPager != null) {
            // A new adapter per call drops every cached page view of the previous list.
            BannerViewPagerAdapter pagerAdapter = new BannerViewPagerAdapter(banners);
            viewPager.setAdapter(pagerAdapter);

            this.pagerAdapter = pagerAdapter;

            if(bannerCount > 1) {
                // Page 1 is the first real banner, because page 0 is the copy of the last one;
                // false skips the animation.
                viewPager.setCurrentItem(1, false);
                selectedPageIndex = 1;
            } else {
                viewPager.setCurrentItem(0, false);
                selectedPageIndex = 0;
            }

        }

        if(pageIndicator != null) {
            // The indicator gets the real banner count, which is two fewer than the pager's page
            // count when wrapping.
            pageIndicator.setPageCount(bannerCount);
        }
    }
    
    @Override
    public void setScreenOrientation(int orientation) {
        if(pagerAdapter != null)
            pagerAdapter.setOrientation(orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Ties auto-scroll to visibility: hiding this view with GONE or INVISIBLE cancels the
        // pending advance.
        if(visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        // With zero or one page there is nothing to cycle, so nothing is posted.
        if(pagerAdapter == null || pagerAdapter.getCount() <= 1)
            return;

        // Removing first keeps at most one advance pending, so repeated starts do not speed up the
        // cycle.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing.
    }

    @Override
    public void onPageSelected(int position) {
        selectedPageIndex = position;
        if(pagerAdapter == null || pageIndicator == null)
            return;

        int count = pagerAdapter.getCount();
        if(count <= 1)
            return;

        int indicatorPageIndex;
        // With n banners, count is n+2: page 0 (copy of the last) shows n-1, the final page (copy
        // of the first) shows 0, and the others show page-1. For n=3, pages 0..4 map to 2,0,1,2,0.
        if(selectedPageIndex <= 0)
            indicatorPageIndex = count - 3;
        else if(selectedPageIndex >= (count - 1))
            indicatorPageIndex = 0;
        else
            indicatorPageIndex = selectedPageIndex - 1;

        pageIndicator.setCurrentIndex(indicatorPageIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(pagerAdapter == null)
            return;

        // A user drag cancels the pending advance so the page does not move under the finger; the
        // advance is rescheduled once the pager settles.
        if(state == ViewPager.SCROLL_STATE_DRAGGING) {
            stopAutoScroll();
            return;
        }

        if(state != ViewPager.SCROLL_STATE_IDLE)
            return;

        int count = pagerAdapter.getCount();
        if(count <= 1)
            return;

        // Jumps without animation from a copy to the real page showing the same banner; with 3
        // banners, page 0 becomes page 3 and page 4 becomes page 1. The jump fires onPageSelected,
        // which updates selectedPageIndex.
        if(selectedPageIndex == 0) {
            viewPager.setCurrentItem(count - 2, false);
        } else if(selectedPageIndex == (count - 1)) {
            viewPager.setCurrentItem(1, false);
        }

        // Every settle, including one after a drag, schedules the next advance.
        startAutoScroll();
    }

    class BannerViewPagerAdapter extends PagerAdapter {
        private final List<NXToyCommunityBanner> banners;
        private final int pageCount;
        /**
         * Keeps one view per page position even after destroyItem, so revisiting a page reuses its
         * view.
         */
        private SparseArray<NXPCommunityBannerItem> cachedBannerItems = new SparseArray<>();
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        BannerViewPagerAdapter(List<NXToyCommunityBanner> banners) {
            this.banners = banners;
            int bannerCount = (banners != null) ? banners.size() : 0;
            // Only multi-banner lists get the two wrap copies: 3 banners give 5 pages, 1 gives 1,
            // and none gives 0.
            pageCount = (bannerCount > 1) ? bannerCount + 2 : bannerCount;
        }
        
        void setOrientation(int orientation) {
            if(this.orientation == orientation)
                return;

            this.orientation = orientation;
            
            // Together with getItemPosition returning POSITION_NONE, this makes the pager destroy
            // and re-instantiate every page, so each rebinds with the new orientation.
            notifyDataSetChanged();
        }

        private NXToyCommunityBanner getBanner(int position) {
            if(pageCount == 0)
                return null;

            if(pageCount == 1) {
                // With a single page, only position 0 has a banner.
                return (position == 0) ? banners.get(position) : null;
            } else {
                if(position == 0) {
                    // Position 0 is the copy of the last banner and position pageCount-1 the copy
                    // of the first; with 3 banners, positions 0..4 give banners 2,0,1,2,0.
                    return banners.get(banners.size() - 1);
                } else if(position > 0 && position < (pageCount - 1)) {
                    return banners.get(position - 1);
                } else if(position == (pageCount - 1)) {
                    return banners.get(0);
                } else {
                    return null;
                }
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed forces a full rebuild on each notifyDataSetChanged.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            NXPCommunityBannerItem bannerItem = cachedBannerItems.get(position);
            if(bannerItem == null) {
                bannerItem = (NXPCommunityBannerItem) View.inflate(getContext(),
                        R.layout.nxp_community_banner_item, null);

                bannerItem.setOnClickBannerListener(banner -> {
                    notifyOnClickBanner(banner);
                });

                cachedBannerItems.put(position, bannerItem);
            }

            // Cached or new, the view is rebound here every time with the current orientation,
            // always as a MainBanner with the TYPE1 home type.
            bannerItem.setBanner(getBanner(position), orientation,
                    NXPCommunityBannerItem.BannerType.MainBanner,
                    NXToyCommunityHome.NXToyCommunityHomeType.TYPE1);

            container.addView(bannerItem);

            return bannerItem;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                @NonNull Object object) {
            // The view stays in cachedBannerItems for the next instantiateItem at this position.
            container.removeView((NXPCommunityBannerItem) object);
        }
    }
}
