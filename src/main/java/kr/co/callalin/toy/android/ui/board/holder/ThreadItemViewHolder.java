/*
 * Wraps one NXPCommunityThreadItemType4 row, passing a thread, which may be null, and a click
 * listener straight to that view.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.view.type4.NXPCommunityThreadItemType4;

public class ThreadItemViewHolder extends RecyclerView.ViewHolder {
  public ThreadItemViewHolder(@NonNull NXPCommunityThreadItemType4 itemView) {
    super(itemView);
  }

  public void setThread(NXToyCommunityThread thread) {
    ((NXPCommunityThreadItemType4)this.itemView).setThread(thread);
  }

  public void setThreadClickListener(NXPCommunityThreadItemType4.OnClickThreadListener listener) {
    ((NXPCommunityThreadItemType4)this.itemView).setOnClickThreadListener(listener);
  }
}
