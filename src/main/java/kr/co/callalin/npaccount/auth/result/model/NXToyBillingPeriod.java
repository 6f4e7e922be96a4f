/*
 * Pairs a count with a unit name, so a count of 3 with unit "Month" reads as three months; unit is
 * free text and is not checked here.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A subscription period: a number of units, the unit given by name (for example "Month").
 */
public class NXToyBillingPeriod extends NXClassInfo {
    public int numberOfPeriods;
    public String unit;

    public NXToyBillingPeriod(int numberOfPeriods, String unit) {
        this.numberOfPeriods = numberOfPeriods;
        this.unit = unit;
    }
}
