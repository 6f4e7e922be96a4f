/*
 * Single-method callback delivering the display outcome as an NXPToyDisplayPromotionResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;

/**
 * Receives the promotion display result.
 */
public interface NXPPromotionDisplayListener {
    void onResult(NXPToyDisplayPromotionResult result);
}
