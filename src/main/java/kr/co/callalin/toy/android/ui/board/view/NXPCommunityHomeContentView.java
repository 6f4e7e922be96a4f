/*
 * Hosts three alternative home contents, a full-banner carousel, a banner list and a thread list,
 * and shows one at a time. Each show method fills its child, makes it visible, hides the other two
 * and then shows this container. It also records the shown child as contentView, so orientation
 * changes reach only that child. Hiding the carousel through setVisibility also stops its
 * auto-scroll, and pause and resume let the host halt and restart that scroll while the carousel
 * is showing.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.NXPFrameLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

public class NXPCommunityHomeContentView extends NXPFrameLayout
        implements NXPCommunityContentView {
    private NXPCommunityFullBannerView fullBannerView;
    private NXPCommunityBannerListView bannerListView;
    private NXPCommunityThreadListView threadListView;
    private NXPCommunityContentView contentView;

    public NXPCommunityHomeContentView(Context context) {
        super(context);
    }

    public NXPCommunityHomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityHomeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Any of these may be absent from the layout, so every method below checks its child for
        // null first.
        fullBannerView = findViewById(R.id.full_banner_view);
        bannerListView = findViewById(R.id.banner_list_view);
        threadListView = findViewById(R.id.thread_list_view);
    }

    /**
     * Only the carousel changes over time, so pausing concerns it alone; a hidden carousel already
     * stopped when it was hidden.
     */
    public void pause() {
        if(fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE)
            fullBannerView.stopAutoScroll();
    }

    public void resume() {
        if(fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE)
            fullBannerView.startAutoScroll();
    }

    /**
     * Both banner views share one listener, so taps from either reach the same handler.
     */
    public void setBannerListener(NXPCommunityBannerListener bannerListener) {
        if(fullBannerView != null)
            fullBannerView.setBannerListener(bannerListener);

        if(bannerListView != null)
            bannerListView.setBannerListener(bannerListener);
    }

    public void setThreadListener(NXPCommunityThreadListener threadListener) {
        if(threadListView != null)
            threadListView.setThreadListener(threadListener);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // Null until a show method has run, so orientation changes before then are ignored.
        if(contentView != null)
            contentView.setScreenOrientation(orientation);
    }

    public void showFullBanner(List<NXToyCommunityBanner> banners) {
        if(fullBannerView != null) {
            // Banners are set before the carousel is made visible, because its visibility change
            // starts auto-scroll only when an adapter exists.
            fullBannerView.setBanners(banners);
            fullBannerView.setVisibility(View.VISIBLE);

            contentView = fullBannerView;
        }

        if(bannerListView != null)
            bannerListView.setVisibility(View.GONE);
        
        if(threadListView != null)
            threadListView.setVisibility(View.GONE);

        setVisibility(View.VISIBLE);
    }

    public void showBannerList(List<NXToyCommunityBanner> banners,
            String landscapeRatio, String portraitRatio,
            NXToyCommunityHome.NXToyCommunityHomeType homeType) {
        if(bannerListView != null) {
            // Ratios go in before the banners so the rebind triggered by setBanners uses them.
            bannerListView.setDimensionRatio(landscapeRatio, portraitRatio);
            bannerListView.setBanners(banners, homeType);
            bannerListView.setVisibility(View.VISIBLE);

            contentView = bannerListView;
        }

        if(fullBannerView != null)
            fullBannerView.setVisibility(View.GONE);

        if(threadListView != null)
            threadListView.setVisibility(View.GONE);

        setVisibility(View.VISIBLE);
    }

    public void showThreadList(String title, List<NXToyCommunityThread> threads) {
        if(threadListView != null) {
            threadListView.setTitle(title);
            threadListView.setThreads(threads);
            threadListView.setVisibility(View.VISIBLE);

            contentView = threadListView;
        }

        // Setting the carousel to GONE also cancels its pending auto-scroll.
        if(fullBannerView != null)
            fullBannerView.setVisibility(View.GONE);

        if(bannerListView != null)
            bannerListView.setVisibility(View.GONE);

        setVisibility(View.VISIBLE);
    }
}
