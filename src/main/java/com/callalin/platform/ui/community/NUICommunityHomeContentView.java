/*
 * Fills one home slot with exactly one of three alternative children: a full banner carousel, a
 * banner list or a thread list. Each show method fills its child, makes it visible, hides the
 * other two and remembers it as the active content. Orientation changes go only to that active
 * child. Pause and resume touch only the carousel, since it is the only child with a timer.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIFrameLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityHomeContentView extends NUIFrameLayout implements NUICommunityContentView {
    private NUICommunityFullBannerView fullBannerView;
    private NUICommunityBannerListView bannerListView;
    private NUICommunityThreadListView threadListView;
    /**
     * The child most recently shown by a show method; only it gets orientation changes, and it
     * stays null until one of them runs.
     */
    private NUICommunityContentView contentView;

    public NUICommunityHomeContentView(Context context) {
        super(context);
    }

    public NUICommunityHomeContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityHomeContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        fullBannerView = findViewById(R.id.full_banner_view);
        bannerListView = findViewById(R.id.banner_list_view);
        threadListView = findViewById(R.id.thread_list_view);
    }

    public void setBannerListener(Function1 listener) {
        if (fullBannerView != null) {
            fullBannerView.setBannerListener(listener);
        }

        if (bannerListView != null) {
            bannerListView.setBannerListener(listener);
        }
    }

    public void setThreadListener(Function1 listener) {
        if (threadListView != null) {
            threadListView.setThreadListener(listener);
        }
    }

    /**
     * The visibility check keeps a hidden carousel from starting its timer.
     */
    public void resume() {
        if (fullBannerView != null) {
            if (fullBannerView.getVisibility() == VISIBLE) {
                fullBannerView.startAutoScroll();
            }
        }
    }

    public void pause() {
        if (fullBannerView != null) {
            if (fullBannerView.getVisibility() == VISIBLE) {
                fullBannerView.stopAutoScroll();
            }
        }
    }

    public void showFullBanner(List<NUICommunityBanner> banners) {
        if (fullBannerView != null) {
            // Banners go in before the visibility change because setVisibility(VISIBLE) calls
            // startAutoScroll, which needs the adapter that setBanners creates.
            fullBannerView.setBanners(banners);
            fullBannerView.setVisibility(VISIBLE);

            contentView = fullBannerView;
        }

        if (bannerListView != null) {
            bannerListView.setVisibility(GONE);
        }

        if (threadListView != null) {
            threadListView.setVisibility(GONE);
        }

        // Makes the slot itself visible too, in case the parent had hidden it.
        setVisibility(VISIBLE);
    }

    public void showBannerList(List<NUICommunityBanner> banners, String portraitDimensionRatio, String landscapeDimensionRatio, NUICommunityHome.Type contentType) {
        if(bannerListView != null) {
            bannerListView.setDimensionRatio(portraitDimensionRatio, landscapeDimensionRatio);
            bannerListView.setBanners(banners, contentType);
            bannerListView.setVisibility(VISIBLE);

            contentView = bannerListView;
        }

        if(fullBannerView != null) {
            // GONE goes through the carousel's setVisibility override, which also stops its
            // auto-scroll timer.
            fullBannerView.setVisibility(GONE);
        }

        if (threadListView != null) {
            threadListView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    public void showThreadList(String title, List<NUICommunityThread> threads) {
        if(threadListView != null) {
            threadListView.setTitle(title);
            threadListView.setThreads(threads);
            threadListView.setVisibility(VISIBLE);

            this.contentView = threadListView;
        }

        // As in showBannerList, hiding the carousel this way also stops its pending auto-scroll.
        if(fullBannerView != null) {
            fullBannerView.setVisibility(GONE);
        }

        if (bannerListView != null) {
            bannerListView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // Before any show method runs there is no active child, and the orientation is dropped.
        if (contentView != null) {
            contentView.setScreenOrientation(orientation);
        }
    }
}
