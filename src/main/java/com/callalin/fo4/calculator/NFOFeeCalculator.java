/*
 * An Android screen that works out a sale fee from a typed price and shows the seller's net
 * amount. A text watcher reformats the price field with thousands separators as the user types,
 * caps it, and prints the amount in Korean numerals below it. Two toggle panels keep their on/off
 * state in their view tags. Plus and minus buttons step an extra discount percentage. calculate()
 * reads all three and fills the result views; it runs from the calc button or the keyboard's Done
 * action. initViews() must run before setupListener(), because the listeners use the views it
 * looks up.
 */
package com.callalin.fo4.calculator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NFOFeeCalculator extends NFOActivity {
    private View mBackBtn;
    private TextView mTitleText;
    private EditText mPriceEditText;
    private TextView mHangulPrice;
    private View mPremiumDiscount;
    private TextView mPremiumDiscout_title;
    private TextView mPremiumDiscount_desc;
    private ImageView mPremiumDiscount_image;
    private View mTopClassDiscount;
    private TextView mTopClassDiscount_title;
    private TextView mTopClassDiscount_desc;
    private ImageView mTopClassDiscount_image;
    private View mMinusBtn;
    private View mPlusBtn;
    private TextView mAddDiscount;
    private TextView mAddDiscountUnit;
    private View mCalcBtn;
    private TextView mBasicFees;
    private TextView mDiscountPrice;
    private TextView mDiscountPriceText;
    private TextView mFinalFees;
    private TextView mResultPrice;
    private InputMethodManager mInputManager;

    /**
     * Last text this activity wrote into the price field; the text watcher compares against it to
     * tell its own setText calls apart from user edits.
     */
    private String strResult = "";
    /**
     * Extra discount in percent, changed in steps of 10 by the plus and minus buttons and kept
     * between 0 and 100.
     */
    private long lAddDiscount = 0;

    /**
     * Highest price accepted (100,000,000,000); a longer entry is cut back by one digit in the
     * text watcher.
     */
    private final long MAX_PRICE = 100000000000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_calculator_layout);

        initViews();
        setupListener();
        FO4Log appLog = new FO4Log(this);
        appLog.SendA2SViewLog("Calculator", null);
    }

    private void initViews() {
        mBackBtn = findViewById(R.id.back_btn);

        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.fee_calculator_title);

        mPriceEditText = (EditText) findViewById(R.id.price_edit_text);
        mPriceEditText.requestFocus();

        mHangulPrice = (TextView) findViewById(R.id.hangul_price);

        mPremiumDiscount = findViewById(R.id.premium_discount_layout);
        // Tag 0 means the discount is off and 1 means on; the click listener flips it and
        // calculate() reads it.
        mPremiumDiscount.setTag(0);
        mPremiumDiscout_title = (TextView) findViewById(R.id.premium_discount_title);
        mPremiumDiscount_desc = (TextView) findViewById(R.id.premium_discount_desc);
        mPremiumDiscount_image = (ImageView) findViewById(R.id.premium_discount_image);

        mTopClassDiscount = findViewById(R.id.topclass_discount);
        mTopClassDiscount.setTag(0);
        mTopClassDiscount_title = (TextView) findViewById(R.id.topclass_discount_title);
        mTopClassDiscount_desc = (TextView) findViewById(R.id.topclass_discount_desc);
        mTopClassDiscount_image = (ImageView) findViewById(R.id.topclass_discount_image);

        mMinusBtn = findViewById(R.id.minus_btn);
        mPlusBtn = findViewById(R.id.plus_btn);
        mAddDiscount = (TextView) findViewById(R.id.additional_discount);
        mAddDiscountUnit = (TextView) findViewById(R.id.discount_unit);
        mCalcBtn = findViewById(R.id.calc_btn);


        mBasicFees = (TextView) findViewById(R.id.basic_fees);
        mDiscountPrice = (TextView) findViewById(R.id.discount_price);
        mDiscountPriceText = (TextView) findViewById(R.id.discount_price_text);
        mFinalFees = (TextView) findViewById(R.id.final_fees);
        mResultPrice = (TextView) findViewById(R.id.result_price);
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Groups digits in threes with commas, so 1234567 becomes "1,234,567".
        final DecimalFormat dFormat = new DecimalFormat("###,###");
        mPriceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // count is the number of characters just inserted, so the field is drawn
                    // fake-bold while typing and plain after a deletion.
                    if (count > 0) {
                        mPriceEditText.setPaintFlags(mPriceEditText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    } else {
                        mPriceEditText.setPaintFlags(mPriceEditText.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                    }
                    // A deletion resets strResult, so the shortened text never matches it and is
                    // reformatted below.
                    if( count == 0 ) {
                        strResult = "";
                        mHangulPrice.setText("");
                    }

                    // setText() below calls back into this watcher; the nested call sees text
                    // equal to strResult and skips reformatting, which stops the recursion.
                    if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(strResult)) {
                        long longval;
                        longval = Long.parseLong(s.toString().replaceAll(",", ""));
                        // Dropping the last digit undoes the keystroke that went over the cap,
                        // e.g. 999,999,999,999 becomes 99,999,999,999 and a toast is shown.
                        if (longval > MAX_PRICE) {
                            longval /= 10;
                            strResult = dFormat.format(longval);
                            Toast.makeText(NFOFeeCalculator.this, R.string.calc_excess_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            strResult = dFormat.format(longval);
                        }

                        // The cursor is moved to the end because replacing the text would
                        // otherwise leave it at the start.
                        mPriceEditText.setText(strResult);
                        mPriceEditText.setSelection(strResult.length());

                        String strPrice = mPriceEditText.getText().toString();
                        // A lone zero is cleared so the price cannot begin with 0.
                        if (strPrice.length() == 1 && strPrice.equals("0")) {
                            mPriceEditText.setText("");
                            strResult = "";
                            mHangulPrice.setText("");
                        } else {
                            // This must come after setText(), because the nested watcher call
                            // takes the else branch and clears mHangulPrice.
                            mHangulPrice.setText("(" + convertHangul(strPrice.replaceAll(",", "")) + ")");
                        }
                    } else {
                        mHangulPrice.setText("");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPriceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPriceEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        calculate();
                        break;
                }
                // Returning false leaves the Done action unconsumed, so the default editor
                // handling still runs after calculate().
                return false;
            }
        });

        mPremiumDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the panel between selected and unselected colours and updates
                // its tag, which calculate() uses to add 30%.
                if (mPremiumDiscount.getTag().equals(0)) {
                    mPremiumDiscount.setBackgroundColor(Color.parseColor("#201c55"));
                    mPremiumDiscout_title.setTextColor(Color.parseColor("#a2e90b"));
                    mPremiumDiscount_desc.setTextColor(Color.parseColor("#ffffff"));
                    mPremiumDiscount_image.setBackgroundResource(R.drawable.calc_check_t);
                    mPremiumDiscount.setTag(1);
                } else {
                    mPremiumDiscount.setBackgroundResource(R.drawable.discount_bt);
                    mPremiumDiscout_title.setTextColor(Color.parseColor("#adb3c2"));
                    mPremiumDiscount_desc.setTextColor(Color.parseColor("#adb3c2"));
                    mPremiumDiscount_image.setBackgroundResource(R.drawable.calc_check_n);
                    mPremiumDiscount.setTag(0);
                }
                FO4Log appLog = new FO4Log(NFOFeeCalculator.this);
                appLog.SendA2SClickLog("Calculator", "Calculator_Basic", null);
            }
        });

        mTopClassDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the premium panel; when on, calculate() adds 20%.
                if (mTopClassDiscount.getTag().equals(0)) {
                    mTopClassDiscount.setBackgroundColor(Color.parseColor("#201c55"));
                    mTopClassDiscount_title.setTextColor(Color.parseColor("#a2e90b"));
                    mTopClassDiscount_desc.setTextColor(Color.parseColor("#ffffff"));
                    mTopClassDiscount_image.setBackgroundResource(R.drawable.calc_check_t);
                    mTopClassDiscount.setTag(1);
                } else {
                    mTopClassDiscount.setBackgroundResource(R.drawable.discount_bt);
                    mTopClassDiscount_title.setTextColor(Color.parseColor("#adb3c2"));
                    mTopClassDiscount_desc.setTextColor(Color.parseColor("#adb3c2"));
                    mTopClassDiscount_image.setBackgroundResource(R.drawable.calc_check_n);
                    mTopClassDiscount.setTag(0);
                }
                FO4Log appLog = new FO4Log(NFOFeeCalculator.this);
                appLog.SendA2SClickLog("Calculator", "Calculator_Basic", null);
            }
        });

        mMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps the value from going below 0; at 0 the value and its unit are
                // drawn grey.
                if (lAddDiscount >= 10) {
                    lAddDiscount -= 10;
                    mAddDiscount.setText("" + lAddDiscount);
                }
                if (lAddDiscount < 10) {
                    mAddDiscount.setTextColor(Color.parseColor("#adb3c2"));
                    mAddDiscountUnit.setTextColor(Color.parseColor("#adb3c2"));
                }
                FO4Log appLog = new FO4Log(NFOFeeCalculator.this);
                appLog.SendA2SClickLog("Calculator", "Calculator_Self", null);
            }
        });
        mPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping is allowed up to 90, so the highest value reached is 100; any value
                // above 0 is drawn dark.
                if (lAddDiscount <= 90) {
                    lAddDiscount += 10;
                    mAddDiscount.setText("" + lAddDiscount);
                }
                if (lAddDiscount > 0) {
                    mAddDiscount.setTextColor(Color.parseColor("#28282e"));
                    mAddDiscountUnit.setTextColor(Color.parseColor("#28282e"));
                }
                FO4Log appLog = new FO4Log(NFOFeeCalculator.this);
                appLog.SendA2SClickLog("Calculator", "Calculator_Self", null);
            }
        });

        mCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
                // The keyboard is hidden only from the button path; the Done action leaves it to
                // the editor.
                mInputManager.hideSoftInputFromWindow(mPriceEditText.getWindowToken(), 0);
                FO4Log appLog = new FO4Log(NFOFeeCalculator.this);
                appLog.SendA2SClickLog("Calculator", "Calculator_Output", null);
            }
        });
    }

    /**
     * Fee is 40% of the price, reduced by the summed discount rate; e.g. price 1,000,000 with
     * premium and 10% extra gives fee 400,000, discount 160,000 (40%), final fee 240,000 and
     * result 760,000.
     */
    private void calculate() {
        if (mPriceEditText.getText().length() > 0) {
            long price = Long.parseLong(mPriceEditText.getText().toString().replaceAll(",", ""));
            double basicFees = price * 0.4;
            double discountRate = 0;

            if (mPremiumDiscount.getTag().equals(1))
                discountRate = 0.3;
            if (mTopClassDiscount.getTag().equals(1))
                discountRate += 0.2;

            // The extra rate is added as decimal strings: in double arithmetic 0.3 + 0.6 is just
            // under 0.9, which the percent label would truncate to 89.
            discountRate = new BigDecimal(String.valueOf(discountRate)).add(new BigDecimal(String.valueOf(lAddDiscount / 100.0))).doubleValue();

            // All three discounts can reach 150%; the cap makes the discount equal the whole fee,
            // so the final fee is 0.
            if (discountRate > 1.0)
                discountRate = 1.0;

            // Casting truncates the fractional won, and final_fees is taken as a difference so
            // that discount plus final always equals the basic fee shown.
            long max_basicFee = (long) basicFees;
            long discount_price = (long) (basicFees * discountRate);
            long final_fees = max_basicFee - discount_price;
            long result_price = price - final_fees;

            mDiscountPriceText.setText("(총 " + (long) (discountRate * 100) + "% 할인)");

            mBasicFees.setText(String.format("%,d", max_basicFee));
            mDiscountPrice.setText(String.format("%,d", discount_price));
            mFinalFees.setText(String.format("%,d", final_fees));
            mResultPrice.setText(String.format("%,d", result_price));
        } else {
            // With no price, the extra discount and all results are reset to zero instead of being
            // calculated.
            lAddDiscount = 0;
            mAddDiscount.setText("" + lAddDiscount);
            mAddDiscount.setTextColor(Color.parseColor("#adb3c2"));
            mAddDiscountUnit.setTextColor(Color.parseColor("#adb3c2"));

            mDiscountPriceText.setText("");
            mBasicFees.setText("0");
            mDiscountPrice.setText("0");
            mFinalFees.setText("0");
            mResultPrice.setText("0");

            Toast.makeText(NFOFeeCalculator.this, R.string.please_enter_price, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spells a plain digit string as a Korean reading, e.g. "100000001" becomes "일억일"; digits are
     * read left to right in groups of four from the right.
     */
    public String convertHangul(String strNum) {
        StringBuffer sb = new StringBuffer();
        String[] arrHan1 = {"", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구"};
        String[] arrHan2 = {"", "십", "백", "천"};
        String[] arrHan3 = {"", "만", "억", "조", "경"};

        int numLength = strNum.length();
        // Counts zero digits in the current four-digit group so a group made entirely of zeros
        // gets no group unit (no "만" in the example above).
        int iCheck = 0;
        for (int i = 0; i < numLength; i++) {
            int num = Integer.parseInt(strNum.charAt(i) + "");
            sb.append(arrHan1[num]);
            if (num > 0) {
                // The digit's place within its group picks the ten, hundred or thousand suffix;
                // zero digits get no digit name and no suffix.
                sb.append(arrHan2[(numLength - 1 - i) % 4]);
            } else {
                iCheck++;
            }
            // At the last digit of each group the group unit is added, unless all four digits were
            // zero, and the zero count restarts.
            if ((numLength - 1 - i) % 4 == 0) {
                if (iCheck != 4) {
                    sb.append(arrHan3[(numLength - 1 - i) / 4]);
                }
                iCheck = 0;
            }
        }

        return sb.toString();
    }
}
