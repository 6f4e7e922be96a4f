package com.callalin.platform.store.billing;

/**
 * One restored purchase as the store facade hands it to the game. Its contents are filled in by
 * the store that restores it.
 */
public class PurchaseData {
}
