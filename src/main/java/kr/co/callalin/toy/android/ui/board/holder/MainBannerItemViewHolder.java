/*
 * Binds one banner to a recycled NXPCommunityBannerItem row, adding a placeholder state when a
 * main banner has no data.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerItem;

public class MainBannerItemViewHolder extends RecyclerView.ViewHolder {
    public MainBannerItemViewHolder(@NonNull NXPCommunityBannerItem itemView) {
        super(itemView);
    }

    public void setBanner(NXToyCommunityBanner banner, int screenOrientation, NXPCommunityBannerItem.BannerType bannerType, NXToyCommunityHome.NXToyCommunityHomeType homeType) {
        // The placeholder image and the no-event text are handled only for the main banner type,
        // and other types just skip a null banner.
        if(NXPCommunityBannerItem.BannerType.MainBanner.equals(bannerType)) {
            // A null main banner shows the fallback drawable and the localized no-event text, when
            // those views exist in the layout.
            if (banner == null) {
                ImageView bannerImageView = itemView.findViewById(R.id.banner_image_view);
                if (bannerImageView != null) {
                    bannerImageView.setImageResource(R.drawable.img_no_event);
                }

                TextView noMainBannerTextView = itemView.findViewById(R.id.noMainBannerTextView);
                if (noMainBannerTextView != null) {
                    String mainNewsNoDataText = NXToyLocaleManager.getInstance().getString(R.string.npres_community_no_event_type4);
                    noMainBannerTextView.setText(mainNewsNoDataText);
                    noMainBannerTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // A reused holder may still show the no-event text from an earlier bind, so it is
                // hidden whenever a real banner arrives.
                TextView noMainBannerTextView = itemView.findViewById(R.id.noMainBannerTextView);
                if (noMainBannerTextView != null) {
                    noMainBannerTextView.setVisibility(View.GONE);
                }
            }
        }
        // The banner data itself is drawn by the item view, which is only called with a non-null
        // banner.
        if (banner != null) {
            ((NXPCommunityBannerItem)itemView).setBanner(banner, screenOrientation, bannerType, homeType);
        }
    }
}
