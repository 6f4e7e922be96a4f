/*
 * Builds the community home from a NUICommunityInfo by picking a layout for its home type and
 * filling one or two content slots. TYPE1 shows a single full carousel, TYPE2 a carousel plus a
 * banner list, and TYPE3 a single banner list. When the orientation changes, it is passed to the
 * visible slots, and the slots are placed with constraint layout params: side by side in
 * landscape, stacked in portrait, or full size when only one is visible. Visibility changes
 * cascade as resume or pause to both slots.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityInfo;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityHomeView extends NUICommunityHomeViewBase implements NUICommunityContentView {
    private NUICommunityHomeContentView place1;
    private NUICommunityHomeContentView place2;
    /**
     * 0 equals Configuration.ORIENTATION_UNDEFINED, so the first real orientation passed in is
     * never skipped as unchanged.
     */
    private int orientation = 0;

    public NUICommunityHomeView(Context context) {
        super(context);
    }

    public NUICommunityHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCommunityInfo(NUICommunityInfo info) {
        // Missing info, home or type returns early and leaves the current slots as they are.
        if(info == null) {
            return;
        }

        NUICommunityHome home = info.getCommunityHome();
        if(home == null) {
            return;
        }

        NUICommunityHome.Type homeType = home.getCommunityHomeType();
        if(homeType == null) {
            return;
        }

        // Each type decides which slots show and which banner filter applies.
        switch (homeType) {
            case TYPE1:
                prepareHomeType1(home);
                break;
            case TYPE2:
                prepareHomeType2(home);
                break;
            case TYPE3:
                prepareHomeType3(home);
                break;
        }
    }

    @Override
    public void setBannerListener(Function1 listener) {
        if(place1 != null) {
            place1.setBannerListener(listener);
        }

        if(place2 != null) {
            place2.setBannerListener(listener);
        }
    }

    @Override
    public void setThreadListener(Function1 listener) {
        if(place1 != null) {
            place1.setThreadListener(listener);
        }

        if(place2 != null) {
            place2.setThreadListener(listener);
        }
    }

    @Override
    protected void initView() {
        place1 = findViewById(R.id.place1);
        place2 = findViewById(R.id.place2);
    }

    public void resume() {
        if(place1 != null) {
            place1.resume();
        }

        if(place2 != null) {
            place2.resume();
        }
    }

    public void pause() {
        if(place1 != null) {
            place1.pause();
        }

        if(place2 != null) {
            place2.pause();
        }
    }

    /**
     * TYPE1 uses one slot only: place2 is hidden first, so layoutContentView later gives place1
     * the whole view.
     */
    private void prepareHomeType1(@NonNull NUICommunityHome home) {
        if(place2 != null) {
            place2.setVisibility(GONE);
        }

        if(place1 == null) {
            return;
        }

        // Null stays null when place1 data is missing; setBanners treats null as an empty list.
        List<NUICommunityBanner> place1Banners = null;
        NUICommunityHome.Place place1 = home.getPlace1();
        if(place1 != null) {
            place1Banners = place1.getFilteringBanners(NUICommunityHome.Type.TYPE1);
        }

        this.place1.showFullBanner(place1Banners);
    }

    /**
     * TYPE2 fills both slots, with the carousel in place1 and a banner list in place2, each
     * filtered for TYPE2.
     */
    private void prepareHomeType2(@NonNull NUICommunityHome home) {
        List<NUICommunityBanner> place1Banners = null;
        List<NUICommunityBanner> place2Banners = null;

        NUICommunityHome.Place place1 = home.getPlace1();
        if(place1 != null) {
            place1Banners = place1.getFilteringBanners(NUICommunityHome.Type.TYPE2);
        }

        this.place1.showFullBanner(place1Banners);

        NUICommunityHome.Place place2 = home.getPlace2();
        if(place2 != null) {
            place2Banners = place2.getFilteringBanners(NUICommunityHome.Type.TYPE2);
        }

        // The two strings are width:height ratios for portrait and landscape, forwarded to the
        // banner list.
        this.place2.showBannerList(place2Banners, "820:218", "940:218", NUICommunityHome.Type.TYPE2);
    }

    /**
     * TYPE3 uses place1 alone as a banner list and hides place2.
     */
    private void prepareHomeType3(@NonNull NUICommunityHome home) {
        if(place2 != null) {
            place2.setVisibility(GONE);
        }

        if(place1 == null) {
            return;
        }

        List<NUICommunityBanner> place1Banners = null;
        NUICommunityHome.Place place1 = home.getPlace1();
        if(place1 != null) {
            // Takes getBanners instead of getFilteringBanners, so place1's banners are not
            // filtered by type here.
            place1Banners = place1.getBanners();
        }

        this.place1.showBannerList(place1Banners, "1640:480", "940:480", NUICommunityHome.Type.TYPE3);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }

        this.orientation = orientation;

        // Hidden slots are skipped; they do not get the new orientation.
        if (place1 != null && place1.getVisibility() == VISIBLE) {
            place1.setScreenOrientation(orientation);
        }

        if (place2 != null && place2.getVisibility() == VISIBLE) {
            place2.setScreenOrientation(orientation);
        }

        // Layout is recomputed only here, after the orientation is known.
        layoutContentView();
    }

    private void layoutContentView() {
        // With place1 hidden there is nothing to place.
        if (place1 == null || place1.getVisibility() != VISIBLE) {
            return;
        }

        if (place2 == null || place2.getVisibility() != VISIBLE) {
            // With only place1 visible, it fills the whole view in either orientation.
            ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            place1.setLayoutParams(layoutParams1);

            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandscapeContentView();
        } else {
            layoutPortraitContentView();
        }
    }

    private void layoutLandscapeContentView() {
        // Width 0 with ratio 820:820 makes place1 a square as tall as this view; place2 starts at
        // its right edge and stretches to this view's right edge.
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.dimensionRatio = "820:820";
        place1.setLayoutParams(layoutParams1);

        ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.leftToRight = R.id.place1;
        layoutParams2.rightToRight = getId();
        place2.setLayoutParams(layoutParams2);
    }

    private void layoutPortraitContentView() {
        // Height 0 with ratio 940:820 sizes place1 from the full width; place2 runs from place1's
        // bottom edge to this view's bottom.
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams1.dimensionRatio = "940:820";
        place1.setLayoutParams(layoutParams1);

        ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams2.topToBottom = R.id.place1;
        layoutParams2.bottomToBottom = getId();
        place2.setLayoutParams(layoutParams2);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Cascades to both slots, so hiding the home stops any running carousel timer inside them.
        if (visibility == VISIBLE) {
            resume();
        } else {
            pause();
        }
    }
}
