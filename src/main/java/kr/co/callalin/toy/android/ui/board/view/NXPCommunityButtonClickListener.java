/*
 * Single-method callback through which the thread title row hands a NXToyCommunityPageButton value
 * to its owner.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.toy.android.ui.board.holder.ThreadTitleViewHolder;

/**
 * Receives the paging button (left or right) tapped in the thread title row.
 */
public interface NXPCommunityButtonClickListener {
    void onButtonClick(ThreadTitleViewHolder.NXToyCommunityPageButton button);
}
