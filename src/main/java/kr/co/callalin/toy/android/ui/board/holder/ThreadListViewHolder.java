/*
 * Shows the paged thread list under the title row, with an empty state for when there are no
 * threads. It owns an NXPCommunityThreadListAdapter, gives it the thread list and click listener,
 * and moves between pages when moveThreadList is called with a left or right direction and the
 * page total, returning the page it settled on.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunityThreadListAdapter;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;

public class ThreadListViewHolder extends RecyclerView.ViewHolder {
  private final NXPCommunityThreadListAdapter threadListAdapter;
  private final TextView noMainNewsTextView;
  private final ImageView noMainNewsImageView;

  /**
   * One-based current page, clamped by calculatePage to the range 1 to totalPage, or 0 when there
   * are no pages.
   */
  private int currentPage = 1;

  public ThreadListViewHolder(Context context, View itemView) {
    super(itemView);

    RecyclerView threadListRecyclerView = itemView.findViewById(R.id.threadListRecyclerView);

    this.threadListAdapter = new NXPCommunityThreadListAdapter(context);
    threadListRecyclerView.setAdapter(this.threadListAdapter);
    threadListRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

    this.noMainNewsTextView = itemView.findViewById(R.id.noMainNewsTextView);
    this.noMainNewsImageView = itemView.findViewById(R.id.noMainNewsImageView);
  }

  private int calculatePage(ThreadTitleViewHolder.NXToyCommunityPageButton direction, int totalPage) {
    // Zero pages means no threads, so the empty views are shown and page 0 is returned.
    if (totalPage == 0) {
      this.showNoMainNewsTextView(true);
      this.showNoMainNewsImageView(true);

      return 0;
    }

    // Page moves are clamped at both ends: from page 3 of 3, RIGHT stays on 3, while LEFT gives 2;
    // any other direction keeps the current page.
    int page = this.currentPage;

    switch (direction) {
      case LEFT:
        if (this.currentPage == 1) {
          return page;
        }
        page = this.currentPage - 1;
        break;
      case RIGHT:
        if (this.currentPage == totalPage) {
          return page;
        }
        page = this.currentPage + 1;
        break;
      default:
          break;
    }

    return page;
  }

  private void showNoMainNewsImageView(boolean isShow) {
    if (this.noMainNewsImageView != null) {
      this.noMainNewsImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
  }

  private void showNoMainNewsTextView(boolean isShow) {
    if (this.noMainNewsTextView != null) {
      this.noMainNewsTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
  }

  public int moveThreadList(ThreadTitleViewHolder.NXToyCommunityPageButton direction, int maxPageCount) {
    // The new page is stored before the adapter is updated, so the value returned is the page now
    // on screen and can be shown by the title row.
    this.currentPage = this.calculatePage(direction, maxPageCount);
    // setPage does not notify by itself, so the list is refreshed right after the page changes.
    this.threadListAdapter.setPage(this.currentPage);
    this.threadListAdapter.notifyItemRangeChanged(0, 5);
    this.threadListAdapter.notifyDataSetChanged();

    return this.currentPage;
  }

  public void setThreadClickListener(NXPCommunityThreadListener listener) {
    this.threadListAdapter.setThreadClickListener(listener);
  }

  public void setThreadList(List<NXToyCommunityThread> threadList) {
    // The empty views are shown here for empty data and hidden again when threads arrive.
    if (threadList == null || threadList.size() == 0) {
      this.showNoMainNewsTextView(true);
      this.showNoMainNewsImageView(true);
    } else {
      this.showNoMainNewsTextView(false);
      this.showNoMainNewsImageView(false);
    }

    // The adapter copies the list and resets to show the stored page's block of four.
    this.threadListAdapter.setThreads(threadList);
  }
}
