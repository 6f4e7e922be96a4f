/*
 * Shows community sub-banners as a vertical RecyclerView list and forwards taps on them to a
 * listener. setBanners stores the home type and hands a copy of the list to the inner adapter,
 * which binds each row through BannerItemViewHolder to an NXPCommunityBannerItem as a SubBanner.
 * The ratio applied to each row's banner frame is picked by the adapter's last orientation.
 * setDimensionRatio must come before setBanners or setScreenOrientation, because it changes no
 * rows until the next rebind.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

public class NXPCommunityBannerListView extends NXPConstraintLayout
        implements NXPCommunityContentView {
    private RecyclerView recyclerView;
    private BannerListAdapter adapter;
    private NXToyCommunityHome.NXToyCommunityHomeType homeType;

    private NXPCommunityBannerListener bannerListener;

    public NXPCommunityBannerListView(Context context) {
        super(context);
    }

    public NXPCommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityBannerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The setters that touch the list check adapter and recyclerView for null, so if the layout
     * has no recycler_view child they do nothing.
     */
    @Override protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        if(recyclerView != null) {
            // Declares that changes to the adapter's contents do not change the RecyclerView's own
            // size.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            BannerListAdapter adapter = new BannerListAdapter();
            recyclerView.setAdapter(adapter);

            this.adapter = adapter;
        }
    }

    public void setBannerListener(NXPCommunityBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
    
    /**
     * Clicks that arrive before a listener is set are dropped.
     */
    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        if(bannerListener != null)
            bannerListener.onClickBanner(banner);
    }

    public void setBanners(List<NXToyCommunityBanner> banners, 
            NXToyCommunityHome.NXToyCommunityHomeType type) {
        // Stored on the outer view rather than in the adapter; onBindViewHolder reads it from
        // here, so rows rebound after the notify below pick up the new type.
        homeType = type;

        if(adapter != null)
            adapter.setBanners(banners, type);
        // Only the first element is checked: a list whose item 0 is an empty banner gets the solid
        // background colour, while null or empty lists skip this block.
        if(recyclerView != null && banners != null
                && banners.size() > 0 && banners.get(0).isEmptyBanner()) {
            recyclerView.setBackgroundColor(Color.parseColor("#476ce6"));
        }
    }

    public void setDimensionRatio(String landscape, String portrait) {
        if(adapter != null)
            adapter.setDimensionRatio(landscape, portrait);
    }
    
    @Override
    public void setScreenOrientation(int orientation) {
        if(adapter != null)
            adapter.setOrientation(orientation);
    }

    /**
     * Holds its own copy of the banners plus the two ratio strings and the last orientation; every
     * bind reads all three, so a change to any of them shows only after a rebind.
     */
    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {
        private final List<NXToyCommunityBanner> banners = new ArrayList<>();

        private String dimensionRatioLandscape;
        private String dimensionRatioPortrait;

        /**
         * Starts undefined, so the first real orientation passed to setOrientation always differs
         * and triggers a rebind.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        @Override
        public int getItemCount() {
            return banners.size();
        }

        void setBanners(List<NXToyCommunityBanner> banners,
                NXToyCommunityHome.NXToyCommunityHomeType type) {
            // Clearing and then copying means later structural changes to the caller's list do not
            // reach the adapter; a null list leaves it empty, giving zero rows.
            this.banners.clear();
            if(banners != null) {
                this.banners.addAll(banners);
            }
            notifyDataSetChanged();
        }

        public void setDimensionRatio(String landscape, String portrait) {
            dimensionRatioLandscape = landscape;
            dimensionRatioPortrait = portrait;
        }

        void setOrientation(int orientation) {
            // Skips the full rebind when the orientation is unchanged, for example on repeated
            // portrait notifications.
            if(this.orientation == orientation)
                return;

            this.orientation = orientation;

            notifyDataSetChanged();
        }

        private NXToyCommunityBanner getBanner(int position) {
            // Returns null for any position outside the list instead of throwing.
            return (position >= 0 && position < banners.size()) ? banners.get(position) : null;
        }

        @Override
        public BannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cast requires the layout's root view to be an NXPCommunityBannerItem.
            NXPCommunityBannerItem bannerItem = (NXPCommunityBannerItem) LayoutInflater
                    .from(getContext()).inflate(R.layout.nxp_community_banner_item, parent, false);

            // Each item looks up the outer view's listener at click time, so a listener set after
            // the row was created still receives the click.
            bannerItem.setOnClickBannerListener(banner -> {
                notifyOnClickBanner(banner);
            });

            return new BannerItemViewHolder(bannerItem);
        }

        @Override
        public void onBindViewHolder(BannerItemViewHolder holder, int position) {
            holder.setBanner(getBanner(position), orientation, NXPCommunityBannerListView.this.homeType);
            // Landscape uses the landscape ratio; portrait, undefined and any other value fall to
            // the portrait ratio.
            holder.setDimensionRatio((orientation == Configuration.ORIENTATION_LANDSCAPE) ? dimensionRatioLandscape : dimensionRatioPortrait);
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout communitybannerBackground;
        private ImageView bannerImageView;

        public BannerItemViewHolder(NXPCommunityBannerItem bannerItem) {
            super(bannerItem);
            // Replaces the inflated params so each row spans the list's width and takes its
            // content's height.
            bannerItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            communitybannerBackground = bannerItem.findViewById(R.id.community_banner_background);
            bannerImageView = bannerItem.findViewById(R.id.banner_image_view);
        }
        
        void setBanner(NXToyCommunityBanner banner, int orientation, NXToyCommunityHome.NXToyCommunityHomeType homeType) {
            NXPCommunityBannerItem bannerItem = (NXPCommunityBannerItem)itemView;
            bannerItem.setBanner(banner, orientation, NXPCommunityBannerItem.BannerType.SubBanner, homeType);
        }

        void setDimensionRatio(String dimensionRatio) {
            if(bannerImageView != null) {
                // Width MATCH_PARENT and height 0 let ConstraintLayout derive the height from the
                // ratio: with "16:9" and a 1080-pixel width, the frame becomes about 607 pixels
                // tall.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.dimensionRatio = dimensionRatio;
                communitybannerBackground.setLayoutParams(params);
            }
        }
    }
}
