/*
 * Shows one page of at most four community threads out of the full list it holds. setThreads
 * replaces the list and refreshes, setPage chooses which block of four is exposed, and
 * getItemCount and getThread map each row position to an index inside that block. Row clicks come
 * back from each item view and are forwarded to the one NXPCommunityThreadListener set on the
 * adapter.
 */
package kr.co.callalin.toy.android.ui.board.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.holder.ThreadItemViewHolder;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;
import kr.co.callalin.toy.android.ui.board.view.type4.NXPCommunityThreadItemType4;

public class NXPCommunityThreadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final List<NXToyCommunityThread> threads = new ArrayList<>();
  private final Context context;

  /**
   * Zero-based page index, while setPage receives a one-based page number, so page 1 stores 0 and
   * exposes threads 0 to 3.
   */
  private int page = 0;
  private NXPCommunityThreadListener threadClickListener;

  public NXPCommunityThreadListAdapter(Context context) {
    this.context = context;
  }

  private NXToyCommunityThread getThread(int position) {
    // Row position is an offset inside the current block of four, for example one-based page 2
    // stores 1, so position 3 reads index 1 * 4 + 3 = 7; an index past the end gives null instead
    // of throwing.
    final int index = this.page * 4 + position;
    if ((position < 0) || (index >= this.threads.size())) {
      return null;
    }

    return this.threads.get(index);
  }

  private void notifyOnClickThread(NXToyCommunityThread thread) {
    if (this.threadClickListener != null) {
      this.threadClickListener.onClickThread(thread);
    }
  }

  @Override
  public int getItemCount() {
    // Rows are the threads left from the start of the current block, capped at four, for example
    // 10 threads on one-based page 3 give min(4, 10 - 8) = 2 rows.
    return Math.min(4, this.threads.size() - (this.page * 4));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    NXToyCommunityThread thread = getThread(position);
    if (holder instanceof ThreadItemViewHolder) {
      ThreadItemViewHolder threadHolder = (ThreadItemViewHolder)holder;
      threadHolder.setThread(thread);
      if (thread == null) {
        // Holders are recycled, so a row with no thread drops any listener kept from an earlier
        // bind.
        threadHolder.setThreadClickListener(null);
      } else {
        // The callback goes through notifyOnClickThread, which reads the adapter's listener at
        // click time, so a listener set after binding still receives clicks.
        threadHolder.setThreadClickListener((thread1) -> notifyOnClickThread(thread1));
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The inflated layout's root is cast, so the item layout's root view must be an
    // NXPCommunityThreadItemType4.
    NXPCommunityThreadItemType4 itemView = (NXPCommunityThreadItemType4)LayoutInflater.from(this.context).inflate(R.layout.nxp_community_thread_item_type4, parent, false);
    return new ThreadItemViewHolder(itemView);
  }

  public void setPage(int page) {
    // Only stores the page and does not notify; the caller has to refresh the list after calling
    // it.
    this.page = (page - 1);
  }

  public void setThreadClickListener(NXPCommunityThreadListener threadClickListener) {
    this.threadClickListener = threadClickListener;
  }
  
  public void setThreads(List<NXToyCommunityThread> threads) {
    this.threads.clear();
    if (threads != null) {
      this.threads.addAll(threads);
    }
    // A null list leaves the adapter empty, and the whole list is rebound because every position
    // may have changed.
    notifyDataSetChanged();
  }
}
