/*
 * Callback contract a community home view uses to hand the tapped banner model to its owner.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

/**
 * Receives the banner tapped in a community home view.
 */
public interface NXPCommunityBannerListener {
    void onClickBanner(NXToyCommunityBanner banner);
}
