/*
 * Shows sub banners in a grid RecyclerView whose column count follows the screen orientation: two
 * columns in portrait and four in landscape. The holder creates and owns its
 * NXPCommunitySubBannerAdapter and passes banners, the click listener and the orientation on to
 * it.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunitySubBannerAdapter;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;

public class SubBannerViewHolder extends RecyclerView.ViewHolder {
  private final RecyclerView subBannerRecyclerView;
  private final NXPCommunitySubBannerAdapter subBannerAdapter;

  public SubBannerViewHolder(Context context, View itemView) {
    super(itemView);

    // The row view itself is cast to the grid, so the inflated view for this holder must be a
    // RecyclerView.
    this.subBannerRecyclerView = (RecyclerView)itemView;
    this.subBannerRecyclerView.setHasFixedSize(true);
    // Starts with two columns, which matches the portrait layout until setScreenOrientation is
    // called.
    this.subBannerRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    this.subBannerAdapter = new NXPCommunitySubBannerAdapter(context);
    this.subBannerRecyclerView.setAdapter(this.subBannerAdapter);
  }

  public void setBannerClickListener(NXPCommunityBannerListener listener) {
    if (this.subBannerAdapter != null) {
      this.subBannerAdapter.setBannerClickListener(listener);
    }
  }

  public void setBanners(List<NXToyCommunityBanner> banners) {
    if (this.subBannerAdapter != null) {
      this.subBannerAdapter.setBanners(banners);
    }
  }

  public void setScreenOrientation(int screenOrientation) {
    if (this.subBannerRecyclerView == null) {
      return;
    }

    // The span count changes only if the layout manager is still a GridLayoutManager; an
    // orientation that is neither landscape nor portrait keeps the current span count.
    if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation) {
      if (this.subBannerRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
        ((GridLayoutManager)this.subBannerRecyclerView.getLayoutManager()).setSpanCount(4);
      }
    } else if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
      if (this.subBannerRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
        ((GridLayoutManager)this.subBannerRecyclerView.getLayoutManager()).setSpanCount(2);
      }
    }

    // The adapter is told the orientation and rebinds every item, so cells can lay out for the new
    // column count.
    this.subBannerAdapter.setScreenOrientation(screenOrientation);
    this.subBannerAdapter.notifyDataSetChanged();
  }
}
