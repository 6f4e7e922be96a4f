/*
 * Holds one reward from a charge result, as a value and a type code.
 */
package com.callalin.fo4.nexoncash;

public class NFOCashChargeRewardEntity {
    public int value;
    public String type;
}
