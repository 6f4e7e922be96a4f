/*
 * Hosts a horizontal RecyclerView of main banners driven by NXPCommunityMainBannerAdapter, plus
 * left and right indicators. setBanners fills the adapter and attaches a scroll listener that
 * jumps the scroll position so the strip wraps around in both directions, while
 * setScreenOrientation changes the strip's aspect ratio and makes the adapter rebind. The scroll
 * listener keeps its wrap state in scrolledItemPosition, which is shared across callbacks.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunityMainBannerAdapter;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;

public class MainBannerViewHolder extends RecyclerView.ViewHolder {
  private final NXPCommunityMainBannerAdapter mainBannerAdapter;
  private final RecyclerView mainBannerRecyclerView;
  private final ImageView leftIndicator;
  private final ImageView rightIndicator;
  /**
   * Net count of forward wraps minus backward wraps; a backward wrap from position 0 is taken only
   * while this is nonzero, so the strip cannot be scrolled back past its start before any forward
   * wrap.
   */
  private long scrolledItemPosition;

  public MainBannerViewHolder(Context context, View itemView) {
    super(itemView);

    this.leftIndicator = itemView.findViewById(R.id.mainBannerLeftIndicator);
    this.rightIndicator = itemView.findViewById((R.id.mainBannerRightIndicator));
    this.mainBannerRecyclerView = itemView.findViewById(R.id.mainBannerRecyclerView);
    this.mainBannerAdapter = new NXPCommunityMainBannerAdapter(context);
    this.mainBannerRecyclerView.setHasFixedSize(true);
    this.mainBannerRecyclerView.setAdapter(this.mainBannerAdapter);
    // The layout manager is horizontal and not reversed, which the scroll listener relies on when
    // it casts to LinearLayoutManager and reads horizontal scroll offsets.
    this.mainBannerRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    this.scrolledItemPosition = 0;
  }

  private void setLeftIndicatorVisibility(boolean isVisible) {
    if (this.leftIndicator == null) {
      return;
    }

    if (isVisible) {
      this.leftIndicator.setVisibility(View.VISIBLE);
    } else {
      this.leftIndicator.setVisibility(View.INVISIBLE);
    }
  }

  private void setRightIndicatorVisibility(boolean isVisible) {
    if (this.rightIndicator == null) {
      return;
    }

    if (isVisible) {
      this.rightIndicator.setVisibility(View.VISIBLE);
    } else {
      this.rightIndicator.setVisibility(View.INVISIBLE);
    }
  }

  public void setBannerClickListener(NXPCommunityBannerListener listener) {
    if (this.mainBannerAdapter != null) {
      this.mainBannerAdapter.setBannerClickListener(listener);
    }
  }

  public void setBanners(List<NXToyCommunityBanner> banners) {
    if ((this.mainBannerAdapter == null) || (this.mainBannerRecyclerView == null)) {
      return;
    }

    if ((banners != null) && (banners.size() > 0)) {
      this.mainBannerAdapter.setBanners(banners);

      // The wrap listener is only registered when there is at least one banner, since it divides
      // positions by the adapter's banner size.
      this.mainBannerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
          if (layoutManager == null) {
            return;
          }

          // Left indicator is visible only while two different items are partly on screen, that
          // is, in the middle of a swipe.
          int firstVisible = layoutManager.findFirstVisibleItemPosition();
          int lastVisible = layoutManager.findLastVisibleItemPosition();

          // indicator
          MainBannerViewHolder.this.setLeftIndicatorVisibility(firstVisible != lastVisible);

          // Forward wrap: with a banner size of 3, reaching position 4 gives 4 % 3 == 1, so the
          // list jumps back to position 1 and the wrap counter goes up.
          if ((firstVisible != 1) && ((firstVisible % MainBannerViewHolder.this.mainBannerAdapter.getBannerSize()) == 1)) {
            layoutManager.scrollToPosition(1);
            ++MainBannerViewHolder.this.scrolledItemPosition;
          } else if ((firstVisible != 1) && (firstVisible > MainBannerViewHolder.this.mainBannerAdapter.getBannerSize()) && ((firstVisible % MainBannerViewHolder.this.mainBannerAdapter.getBannerSize()) > 1)) {
            // With a banner size of 3, landing on position 5 gives 5 % 3 = 2, so the list jumps to
            // position 2, which is reduced into the first cycle without counting a wrap.
            layoutManager.scrollToPosition(firstVisible % MainBannerViewHolder.this.mainBannerAdapter.getBannerSize());
          } else if ((firstVisible == 0) && (MainBannerViewHolder.this.scrolledItemPosition != 0)){
            // Backward wrap: at position 0 after a forward wrap, the list jumps to the position
            // equal to the banner size, offset by the negated current scroll offset to keep the
            // swipe smooth, and the counter goes down.
            layoutManager.scrollToPositionWithOffset(MainBannerViewHolder.this.mainBannerAdapter.getBannerSize(), -recyclerView.computeHorizontalScrollOffset());
            --MainBannerViewHolder.this.scrolledItemPosition;
          }
        }
      });
    } else {
      // With no banners both indicators become INVISIBLE, so they still take their layout space.
      this.setLeftIndicatorVisibility(false);
      this.setRightIndicatorVisibility(false);
    }
  }

  public void setScreenOrientation(int screenOrientation) {
    if ((this.mainBannerAdapter == null) || (this.mainBannerRecyclerView == null)) {
      return;
    }

    if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.mainBannerRecyclerView.getLayoutParams();
      // ConstraintLayout reads this as a width:height ratio; landscape uses a ratio twice as wide
      // as portrait.
      layoutParams.dimensionRatio = "330:146";
      this.mainBannerRecyclerView.setLayoutParams(layoutParams);
    } else if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation) {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.mainBannerRecyclerView.getLayoutParams();
      layoutParams.dimensionRatio = "660:146";
      this.mainBannerRecyclerView.setLayoutParams(layoutParams);
    }

    // Any other orientation value keeps the current ratio but still goes to the adapter and
    // rebinds every banner.
    this.mainBannerAdapter.setScreenOrientation(screenOrientation);
    this.mainBannerAdapter.notifyDataSetChanged();
  }
}
