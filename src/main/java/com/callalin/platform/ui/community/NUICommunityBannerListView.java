/*
 * Shows a slot's banners in a RecyclerView with a vertical LinearLayoutManager, one
 * NUICommunityBannerView per row. The outer view keeps the home type and the click listener, which
 * the inner adapter reads when it creates and binds rows. The adapter keeps its own copy of the
 * banners, the two ratios and the orientation. An orientation change rebinds every row, so each
 * row picks the image and ratio of the new orientation. If the layout has no recycler_view, the
 * adapter is never created and every setter does nothing.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Vertical list of banner tiles of one home slot; each tile keeps the width to height ratio given
 * for the current orientation.
 */
public class NUICommunityBannerListView extends NUIConstraintLayout implements NUICommunityContentView {
    private RecyclerView recyclerView;
    private BannerListAdapter adapter;
    private NUICommunityHome.Type homeType;

    /**
     * Raw Function1 handed unchanged to each banner view, which invokes it with the banner tapped.
     */
    private Function1 bannerListener;

    public NUICommunityBannerListView(Context context) {
        super(context);
    }

    public NUICommunityBannerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new BannerListAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    public void setBannerListener(Function1 bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type type) {
        // Stored before the adapter is told of the new list, so the rebind this triggers already
        // uses the new type.
        homeType = type;

        if (adapter != null) {
            adapter.setBanners(banners);
        }
        // A list holding only the empty placeholder banner gets a plain coloured background.
        if (recyclerView != null && banners != null && !banners.isEmpty() && banners.get(0).isEmptyBanner()) {
            recyclerView.setBackgroundColor(Color.parseColor("#476ce6"));
        }
    }

    /**
     * Ratios are ConstraintLayout dimension ratios such as "16:9".
     */
    public void setDimensionRatio(String portrait, String landscape) {
        // The adapter does not rebind here, so new ratios reach rows only at their next bind, for
        // example after setBanners or an orientation change; call this before setBanners to size
        // the first rows.
        if (adapter != null) {
            adapter.setDimensionRatio(portrait, landscape);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {
        private final List<NUICommunityBanner> banners = new ArrayList<>();
        private String dimensionRatioPortrait;
        private String dimensionRatioLandscape;
        /**
         * Starts as UNDEFINED, so the first setOrientation call always differs and rebinds;
         * UNDEFINED and any value other than landscape pick the portrait ratio.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        @Override
        public int getItemCount() {
            return banners.size();
        }

        void setBanners(List<NUICommunityBanner> banners) {
            // The list is copied, so later edits to the caller's list are not seen until
            // setBanners is called again; null gives an empty list.
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
            }
            notifyDataSetChanged();
        }

        void setDimensionRatio(String portrait, String landscape) {
            dimensionRatioPortrait = portrait;
            dimensionRatioLandscape = landscape;
        }

        void setOrientation(int orientation) {
            // Passing the same orientation twice is ignored, which avoids a needless full rebind.
            if (this.orientation == orientation) {
                return;
            }
            this.orientation = orientation;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BannerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout's root must be a NUICommunityBannerView or the cast fails. The listener
            // is read here, once per row view, so rows created before setBannerListener keep the
            // old listener.
            NUICommunityBannerView bannerView = (NUICommunityBannerView) LayoutInflater
                    .from(getContext()).inflate(R.layout.nxp_community_banner_item_light, parent, false);
            bannerView.setOnClickBannerListener(bannerListener);
            return new BannerItemViewHolder(bannerView);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerItemViewHolder holder, int position) {
            // An out-of-range position binds null, which the banner view ignores.
            NUICommunityBanner banner = (position >= 0 && position < banners.size()) ? banners.get(position) : null;
            holder.setBanner(banner, orientation, homeType);
            holder.setDimensionRatio(orientation == Configuration.ORIENTATION_LANDSCAPE ? dimensionRatioLandscape : dimensionRatioPortrait);
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private final View bannerBackground;
        private final ImageView bannerImageView;

        BannerItemViewHolder(NUICommunityBannerView bannerView) {
            super(bannerView);
            // Rows fill the list's width and take their height from their content, which the ratio
            // below sets.
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerBackground = bannerView.findViewById(R.id.community_banner_background);
            bannerImageView = bannerView.findViewById(R.id.banner_image_view);
        }

        void setBanner(NUICommunityBanner banner, int orientation, NUICommunityHome.Type homeType) {
            ((NUICommunityBannerView) itemView).setBanner(banner, orientation, NUICommunityBannerView.BannerType.SubBanner, homeType);
        }

        void setDimensionRatio(String dimensionRatio) {
            if (bannerBackground != null && bannerImageView != null) {
                // Height 0 with a ratio lets ConstraintLayout derive the height from the width:
                // with "16:9" and a 360 px width, the background is 360 × 9 / 16 = 202.5, about
                // 202 px tall. These new params replace the background's existing ones.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.dimensionRatio = dimensionRatio;
                bannerBackground.setLayoutParams(params);
            }
        }
    }
}
