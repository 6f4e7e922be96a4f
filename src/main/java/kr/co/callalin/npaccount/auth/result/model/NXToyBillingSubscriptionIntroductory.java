/*
 * Holds up to three introductory offers, one per payment mode; each slot stays null unless an
 * offer of that kind is set.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The introductory offers of a subscription, one slot per payment mode.
 */
public class NXToyBillingSubscriptionIntroductory extends NXClassInfo {
    @Nullable
    public NXToyBillingDiscount payUpFront;
    @Nullable
    public NXToyBillingDiscount payAsYouGo;
    @Nullable
    public NXToyBillingDiscount freeTrial;
}
