/*
 * Single callback; the land info arrives as a plain string.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Receives the land info of a banner that was tapped.
 */
public interface NPBannerClickListener {
    void onClickBanner(String result);
}
