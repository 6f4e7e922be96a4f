/*
 * Single-method callback delivering the placements inside an NXPGetVisibleEvePlacementsResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;

/**
 * Receives the visible eve placements.
 */
public interface NXPGetVisibleEvePlacementsListener {
    void onResult(NXPGetVisibleEvePlacementsResult result);
}
