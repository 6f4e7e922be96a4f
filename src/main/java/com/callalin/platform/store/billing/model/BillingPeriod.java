/*
 * Parses a duration string starting with P into a count and a unit. A single part such as P3M
 * keeps its own unit. Several parts are converted to days by adding each to a calendar set to now
 * and measuring the difference. Input that does not start with P, or whose digit runs and letters
 * do not pair up, is logged and becomes zero days.
 */
package com.callalin.platform.store.billing.model;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Calendar;

public class BillingPeriod {
    public final int numberOfPeriods;
    public final Unit unit;

    /**
     * An unrecognised unit prefix falls back to Day.
     */
    public BillingPeriod(int numberOfPeriods, String unitPrefix) {
        this.numberOfPeriods = numberOfPeriods;
        this.unit = Unit.valueOfPrefix(unitPrefix);
    }

    public BillingPeriod(String subscriptionPeriod) {
        // Everything from T onward is dropped, so time parts are ignored: P1DT2H is read as P1D.
        subscriptionPeriod = subscriptionPeriod.contains("T") ? subscriptionPeriod.substring(0, subscriptionPeriod.indexOf("T")) : subscriptionPeriod;
        if (!subscriptionPeriod.startsWith("P")) {
            ToyLog.e("failed to create billing period. period:"+subscriptionPeriod);

            this.numberOfPeriods = 0;
            this.unit = Unit.Day;
            return;
        }

        // P3M gives [3] when split on letters and ["", M] when split on digit runs, which is the
        // single-unit case. P1Y2M gives [1, 2] and ["", Y, M], one entry apart, which is the
        // multi-unit case.
        String[] spilts = subscriptionPeriod.substring(1).split("[A-Z]");
        String[] separators = subscriptionPeriod.substring(1).split("[0-9]+");
        if(spilts.length == 1 && separators.length == 2) {
            // The number is parsed as a double and truncated to an int.
            this.numberOfPeriods = new Double(spilts[0]).intValue();
            this.unit = Unit.valueOfPrefix(separators[1]);

        } else if(spilts.length + 1 == separators.length) {
            // The day count depends on today's date because months and years vary in length: P1M
            // starting mid-February counts fewer days than P1M starting mid-March. Letters other
            // than Y, M, W and D add nothing.
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            for (int i = 0; i < spilts.length; i++) {
                int number = new Double(spilts[i]).intValue();

                // separators starts with an empty entry, so the unit of spilts[i] is separators[i + 1]
                switch (separators[i + 1]) {
                    case "Y" : cal2.add(Calendar.YEAR, number); break;
                    case "M" : cal2.add(Calendar.MONTH, number); break;
                    case "W" : cal2.add(Calendar.WEEK_OF_YEAR, number); break;
                    case "D" : cal2.add(Calendar.DAY_OF_YEAR, number); break;
                }
            }

            this.unit = Unit.Day;
            this.numberOfPeriods = (int)((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 86400000);

        } else {
            ToyLog.e("failed to create billing period. period:"+ subscriptionPeriod);

            this.numberOfPeriods = 0;
            this.unit = Unit.Day;
        }
    }

    @Override
    public String toString() {
        return BillingPeriod.class.getSimpleName()+": "+ NXJsonUtil.toJsonString(this);
    }

    public enum Unit {
        Day, Week, Month, Year;

        /**
         * Matches on the start of the unit name, so M maps to Month and W to Week; with no match
         * the result is Day.
         */
        private static Unit valueOfPrefix(String prefix) {
            for(Unit unit : values()) {
                if (unit.name().startsWith(prefix)) {
                    return unit;
                }
            }
            
            return Day;
        }
    }
}
