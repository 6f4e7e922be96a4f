/*
 * Reads the barcode list saved in preferences as JSON and draws up to two entries into fixed image
 * and number views. While the screen lives, it also listens for the charge broadcast. The receiver
 * is registered at the end of onCreate and unregistered in onDestroy, so the two calls stay
 * paired. When the broadcast arrives, its intent becomes this activity's RESULT_OK data and the
 * screen closes through finish, which also drops the exit animation.
 */
package com.callalin.fo4.nexoncash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;

/**
 * Shows the two stored store barcodes large, for the shop's scanner. A charge result that arrives
 * meanwhile is handed back to the barcode screen as this screen's result, which opens the result
 * screen there.
 */
public class NFONexonCashBarcodeExpandActivity extends NFOActivity {

    /**
     * The filter and this action check use the same string, so only the charge broadcast reaches
     * finish, and the received intent is passed on whole as result data.
     */
    private final BroadcastReceiver mChargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE".equals(intent.getAction())) {
                NFONexonCashBarcodeExpandActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxcash_barcode_expand_layout);

        findViewById(R.id.back_btn).setOnClickListener(v -> finish());

        ImageView[] images = {findViewById(R.id.imageBarcode1), findViewById(R.id.imageBarcode2)};
        TextView[] numbers = {findViewById(R.id.textBarcodeNumber1), findViewById(R.id.textBarcodeNumber2)};
        try {
            NFOCashChargeBarcodeLocalInfo info = new Gson().fromJson(mPref.getNexonCashChargeBarcode(), NFOCashChargeBarcodeLocalInfo.class);
            // The loop stops at the shorter of the stored list and the two view slots, so a third
            // stored barcode is ignored, and a null or empty list leaves the views untouched.
            for (int i = 0; info != null && info.chargeCashBarcode != null && i < info.chargeCashBarcode.size() && i < images.length; i++) {
                numbers[i].setText(info.chargeCashBarcode.get(i).barcodeNumber);
                images[i].setImageBitmap(info.chargeCashBarcode.get(i).getBarcodeBitmap());
            }
        } catch (Exception e) {
            // Broken stored JSON or an undecodable image stops the loop at that entry; slots
            // filled earlier stay filled and the screen still opens.
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(this, mChargeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the window transition, whether the close comes from the
        // back button or from the broadcast.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mChargeReceiver);
        super.onDestroy();
    }
}
