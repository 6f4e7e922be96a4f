/*
 * Shows the multi-quantity payment caution as a dialog and reports the user's choice through two
 * optional Runnable callbacks. newInstance puts the default theme into the arguments. createView
 * fills a caution view with localized strings and attaches the click listener. The caller then
 * sets the callbacks and shows the dialog. Cancel, back and purchase each run their callback, if
 * one is set, before the dialog closes, and a null callback is simply skipped.
 */
package kr.co.callalin.toy.android.ui.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;

import com.callalin.npaccount.R;

import com.callalin.core.locale.NXPStringResourceReader;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.store.view.NXPStoreMultiQuantityPaymentCautionView;

// 멀티 구매 시, 결제 시 유의사항을 보여주는 다이얼로그
public class NXPStoreMultiQuantityPaymentCautionDialog extends NPDialogBase {
    public final static String TAG = NXPStoreMultiQuantityPaymentCautionDialog.class.getSimpleName();
    private NXPStoreMultiQuantityPaymentCautionView cautionView; // 결제 시 유의사항 UI
    /**
     * Stays null until setPurchaseButtonCallback is called; while it is null, a purchase tap only
     * dismisses the dialog.
     */
    private Runnable purchaseButtonCallback; // 구매 버튼 tap 콜백
    private Runnable cancelButtonCallback; // 취소 버튼 tap 콜백

    /**
     * 멀티 구매 시, 결제 시 유의사항을 보여주는 다이얼로그 생성
     * @param activity  {@link Activity}
     * @return {@link NXPStoreMultiQuantityPaymentCautionDialog}
     */
    public static NXPStoreMultiQuantityPaymentCautionDialog newInstance(Activity activity)
    {
        NXPStoreMultiQuantityPaymentCautionDialog dialog = new NXPStoreMultiQuantityPaymentCautionDialog();
        Bundle bundle = new Bundle();
        // The theme goes into the fragment arguments, which Android keeps when the fragment is
        // recreated, rather than into a field.
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        cautionView = new NXPStoreMultiQuantityPaymentCautionView(applicationContext);
        NXPStringResourceReader stringReader = NXToyLocaleManager.getInstance(applicationContext);
        String commonHeaderDescription = stringReader.getString(R.string.npres_store_multi_quantity_common_header_description);
        String cautionHeaderDescription = stringReader.getString(R.string.npres_store_multi_quantity_caution_header_description);
        // The header joins the shared multi-quantity header and the caution-specific header with a
        // newline, so each sits on its own line.
        cautionView.setHeaderDescription(String.format("%s\n%s", commonHeaderDescription, cautionHeaderDescription));
        String cautionDescription = stringReader.getString(R.string.npres_store_multi_quantity_caution_description);
        cautionView.setCautionDescription(cautionDescription);
        String footerDescription = stringReader.getString(R.string.npres_store_multi_quantity_caution_footer_description);
        cautionView.setFooterDescription(footerDescription);
        cautionView.setCancelButtonText(stringReader.getString(R.string.npres_cancel));
        cautionView.setPurchaseButtonText(stringReader.getString(R.string.npres_store_common_purchase));
        // Routes taps to onSwallowClickListener below, which tells the two buttons apart by view
        // id.
        cautionView.setOnClickListener(onSwallowClickListener);
        return cautionView;
    }

    @Override
    public void onBackPressed() {
        // Back is treated as cancel, so the cancel callback runs before the base class closes the
        // dialog.
        if (cancelButtonCallback != null)
            cancelButtonCallback.run();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // A configuration change rebuilds the whole content view with freshly read strings; when
        // getDialog returns null there is no dialog to refresh and nothing is rebuilt.
        if (dialog != null)
            dialog.setContentView(createView(dialog.getLayoutInflater(), null));
    }

    /**
     * 클릭 리스너
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Only the two button ids act, and taps on any other view are ignored. Each branch
            // runs its callback first and then dismisses, so the callback fires while the dialog
            // is still showing.
            if (v.getId() == R.id.cancelButton) {
                if (cancelButtonCallback != null)
                    cancelButtonCallback.run();
                dismiss();
            }
            else if (v.getId() == R.id.purchaseButton) {
                if (purchaseButtonCallback != null)
                    purchaseButtonCallback.run();
                dismiss();
            }
        }
    };

    /**
     * 취소 버튼 tap 콜백 설정
     * @param cancelButtonCallback {@link Runnable}
     */
    public void setCancelButtonCallback(Runnable cancelButtonCallback) {
        this.cancelButtonCallback = cancelButtonCallback;
    }

    /**
     * 구매 버튼 tap 콜백 설정
     * @param purchaseButtonCallback {@link Runnable}
     */
    public void setPurchaseButtonCallback(Runnable purchaseButtonCallback) {
        this.purchaseButtonCallback = purchaseButtonCallback;
    }
}
