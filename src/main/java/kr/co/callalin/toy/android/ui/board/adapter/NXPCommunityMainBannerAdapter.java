/*
 * Feeds the main banner carousel by repeating the banner list so it can scroll as a loop.
 * getItemCount returns three times getBannerSize, and getBanner wraps each position back onto the
 * list with a modulo. The orientation, set by the parent holder, decides how many placeholder
 * items appear when there are no banners. Each item view reports clicks through the adapter, which
 * passes non-null banners to the listener.
 */
package kr.co.callalin.toy.android.ui.board.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.toy.android.ui.board.holder.MainBannerItemViewHolder;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerItem;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;

public class NXPCommunityMainBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<NXToyCommunityBanner> banners = new ArrayList<>();
    private final Context context;
    private NXPCommunityBannerListener bannerClickListener;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public NXPCommunityMainBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * An empty list gives null so the holder draws an empty item. Otherwise the position wraps:
     * with three banners, index 7 gives 7 % 3 = 1. With a single banner every index maps to that
     * banner, odd landscape indexes included.
     */
    private NXToyCommunityBanner getBanner(int index) {
        if (banners.size() == 0) {
            return null;
        } else if (banners.size() == 1) {
            if (index % 2 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return banners.get(0);
            }
        }
        int position = index % (banners.size());
        return banners.get(position);

    }

    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        // Null banners from the empty case are not forwarded, so taps on placeholder items do
        // nothing.
        if (bannerClickListener != null && banner != null) {
            bannerClickListener.onClickBanner(banner);
        }
    }

    public int getBannerSize() {
        // At least 2, so a single banner still yields 2 * 3 = 6 items, all showing that banner.
        return Math.max(banners.size(), 2);
    }

    @Override
    public int getItemCount() {
        if (banners.size() == 0) {
            //무한루프를 돌게할 필요가 없으니,
            return orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        }
        return getBannerSize() * 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NXToyCommunityBanner banner = getBanner(position);
        if (holder instanceof MainBannerItemViewHolder) {
            MainBannerItemViewHolder holder1 = (MainBannerItemViewHolder) holder;
            holder1.setBanner(banner, orientation, NXPCommunityBannerItem.BannerType.MainBanner, NXToyCommunityHome.NXToyCommunityHomeType.TYPE4);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        NXPCommunityBannerItem view = (NXPCommunityBannerItem) layoutInflater.inflate(R.layout.nxp_community_main_banner_item, parent, false);
        view.setOnClickBannerListener(banner -> notifyOnClickBanner(banner));
        return new MainBannerItemViewHolder(view);
    }

    public void setBannerClickListener(NXPCommunityBannerListener listener) {
        this.bannerClickListener = listener;
    }

    public void setBanners(List<NXToyCommunityBanner> data) {
        // Copies the given list into the adapter's own, and null just clears it; the caller has to
        // notify the adapter afterwards.
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
    }

    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }
}
