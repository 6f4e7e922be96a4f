/*
 * Reads the charge result from the intent extra with Gson and fills the result screen, choosing
 * the success or failure text by isSuccessYN. The back button and the confirm button both only
 * close the screen. The reward line, and on failure the amount line, are hidden instead of being
 * left blank.
 */
package com.callalin.fo4.nexoncash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;

/**
 * Shows the outcome of a store barcode charge. The charge push (pushType 3) carries it as JSON in
 * the extra nexonCashChargeResult; a result that cannot be read closes the screen.
 */
public class NFONexonCashBarcodeResultActivity extends NFOActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxcash_barcode_result_layout);

        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.btnConfirm).setOnClickListener(v -> finish());

        NFOCashChargeResultInfo info = null;
        try {
            String json = getIntent().getStringExtra("nexonCashChargeResult");
            // An absent or empty extra leaves info null, as does malformed JSON caught below, and
            // both cases lead to the early finish.
            if (!TextUtils.isEmpty(json)) {
                info = new Gson().fromJson(json, NFOCashChargeResultInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null) {
            finish();
            // The return keeps the code below from filling views on a screen that is already
            // closing.
            return;
        }

        TextView resultText = findViewById(R.id.txtChargeResult);
        TextView amountText = findViewById(R.id.txtChargeAmount);
        TextView messageText = findViewById(R.id.txtChargeMessage);
        TextView rewardText = findViewById(R.id.txtChargeReward);
        TextView dateText = findViewById(R.id.txtChargeDate);

        // "Y" marks a completed charge; anything else is shown with the server's error message.
        if ("Y".equalsIgnoreCase(info.isSuccessYN)) {
            resultText.setText(R.string.nexon_cash_charge_result_success);
            // The %,d pattern groups thousands with the default locale's separator, for example
            // 12000 becomes 12,000 inside the amount string resource.
            amountText.setText(getString(R.string.nexon_cash_charge_result_amount, String.format("%,d", info.cashInfo)));
            messageText.setText(info.message);
        } else {
            resultText.setText(R.string.nexon_cash_charge_result_fail);
            amountText.setVisibility(View.GONE);
            messageText.setText(info.errorMsg);
        }

        // A null or empty reward message hides the reward line instead of leaving an empty row.
        if (!TextUtils.isEmpty(info.getRewardMsg())) {
            rewardText.setText(info.getRewardMsg());
        } else {
            rewardText.setVisibility(View.GONE);
        }
        // The date is shown exactly as the server sent it, with no reformatting.
        dateText.setText(info.dateTime);
    }
}
