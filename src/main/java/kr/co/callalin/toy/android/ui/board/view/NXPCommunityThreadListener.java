/*
 * Single-method callback that hands the tapped thread model from a community list to its owner.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * Receives the thread tapped in a community thread list.
 */
public interface NXPCommunityThreadListener {
    void onClickThread(NXToyCommunityThread thread);
}
