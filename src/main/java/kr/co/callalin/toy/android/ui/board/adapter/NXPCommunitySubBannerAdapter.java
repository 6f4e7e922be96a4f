/*
 * Feeds the sub banner row with exactly four slots, and slots past the end of the banner list show
 * a placeholder image instead of a banner. Item views report clicks back through the adapter to
 * the listener set by the parent holder. setBanners copies the given list, so the adapter works
 * from its own list.
 */
package kr.co.callalin.toy.android.ui.board.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class NXPCommunitySubBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<NXToyCommunityBanner> subBannerList = new ArrayList<>();
    private final Context context;

    private NXPCommunityBannerListener bannerClickListener;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;


    public NXPCommunitySubBannerAdapter(Context context) {
        this.context = context;
    }

    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        // The banner is forwarded without a null check whenever a listener is set.
        if (bannerClickListener != null) {
            bannerClickListener.onClickBanner(banner);
        }
    }

    /**
     * Any index at or past the list size gives null; below that the modulo leaves the index
     * unchanged. With 2 banners, index 1 gives the second banner and index 2 gives null.
     */
    public NXToyCommunityBanner getBanner(int index) {
        if (index >= subBannerList.size()) {
            return null;
        }

        int position = index % (subBannerList.size());
        return subBannerList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NXToyCommunityBanner banner = getBanner(position);
        // A null banner marks an empty slot: the no-board drawable goes straight into the item's
        // image view and setBanner is not called. With 3 banners, position 3 gets the placeholder.
        if (banner == null) {
            View view = holder.itemView;
            ImageView imageView = view.findViewById(R.id.banner_image_view);
            imageView.setImageResource(R.drawable.img_no_board);
        } else if (holder instanceof MainBannerItemViewHolder) {
            ((MainBannerItemViewHolder) holder).setBanner(banner, orientation,
                    NXPCommunityBannerItem.BannerType.SubBanner, NXToyCommunityHome.NXToyCommunityHomeType.TYPE4);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context through the system inflater service, not the
        // parent's context.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NXPCommunityBannerItem view = (NXPCommunityBannerItem) layoutInflater.inflate(R.layout.nxp_community_sub_banner_item, parent, false);
        view.setOnClickBannerListener(banner -> notifyOnClickBanner(banner));
        return new MainBannerItemViewHolder(view);

    }

    public void setBannerClickListener(NXPCommunityBannerListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setBanners(List<NXToyCommunityBanner> subBannerList) {
        this.subBannerList.clear();
        if (subBannerList != null) {
            this.subBannerList.addAll(subBannerList);
        }
    }

    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getItemCount() {
        // Always four slots whatever the list size, so banners after the fourth are never shown.
        return 4;
    }

}
