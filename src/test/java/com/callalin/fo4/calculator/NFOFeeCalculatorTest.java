/*
 * Drives the fee calculator screen through its views with Robolectric: it enters a price, turns on
 * the discounts, presses calculate and reads the four result fields. It then raises the extra
 * discount past the cap and calculates again.
 */
package com.callalin.fo4.calculator;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The transfer-fee calculator: a 40 % fee, less the premium (30 %), top-class (20 %) and extra
 * discounts, which together never exceed the whole fee.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOFeeCalculatorTest {

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
    }

    private static String text(NFOFeeCalculator calc, int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    @Test
    public void appliesDiscountsToTheFeeAndCapsThemAtTheWholeFee() {
        NFOFeeCalculator calc = Robolectric.buildActivity(NFOFeeCalculator.class).setup().get();
        ((EditText) calc.findViewById(R.id.price_edit_text)).setText("1000");
        // With price 1000 the fee is 40 % = 400. Premium 30 % plus top-class 20 % plus one plus
        // click gives 240 off, which is 60 % of 400, so one click adds 10 points. That leaves a
        // fee of 160 and a result of 1000 − 160 = 840.
        calc.findViewById(R.id.premium_discount_layout).performClick();
        calc.findViewById(R.id.topclass_discount).performClick();
        calc.findViewById(R.id.plus_btn).performClick();
        calc.findViewById(R.id.calc_btn).performClick();

        assertEquals("400", text(calc, R.id.basic_fees));
        assertEquals("240", text(calc, R.id.discount_price));
        assertEquals("160", text(calc, R.id.final_fees));
        assertEquals("840", text(calc, R.id.result_price));

        // Nine more clicks bring the extra discount to 100 %, so 30 + 20 + 100 = 150 % is capped
        // at the whole fee of 400. The fee falls to 0 and the result equals the full price, shown
        // grouped as "1,000".
        for (int i = 0; i < 9; i++) {
            calc.findViewById(R.id.plus_btn).performClick();
        }
        calc.findViewById(R.id.calc_btn).performClick();

        assertEquals("400", text(calc, R.id.discount_price));
        assertEquals("0", text(calc, R.id.final_fees));
        assertEquals("1,000", text(calc, R.id.result_price));
    }
}
