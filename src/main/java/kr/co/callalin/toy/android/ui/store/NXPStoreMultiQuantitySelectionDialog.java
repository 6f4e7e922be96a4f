/*
 * Lets the user pick how many items to buy in a multi-quantity purchase and returns that number
 * through a callback. newInstance stores the theme and the maximum quantity in the arguments.
 * createView reads the maximum back, builds a selection view with localized strings and, for
 * maxima from 1 to 9, caps its stepper. Purchase passes the stepper's current value, cast to int,
 * to PurchaseButtonCallback, while cancel and back run a Runnable instead. Either button then
 * dismisses the dialog.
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
import kr.co.callalin.toy.android.ui.store.view.NXPStoreMultiQuantitySelectionView;

// 멀티 구매 시, 수량 선택 다이얼로그
public class NXPStoreMultiQuantitySelectionDialog extends NPDialogBase {
    public final static String TAG = NXPStoreMultiQuantitySelectionDialog.class.getSimpleName();
    /**
     * The same key is written in newInstance and read in createView, so both sides must keep using
     * this constant.
     */
    public final static String KEY_MAX_QUANTITY = "maxQuantity"; // 최대 선택할 수 있는 구매 갯수 제한 파라미터 key
    private NXPStoreMultiQuantitySelectionView selectionView; // 멀티 구매 시, 구매 가능 수량 선택 UI
    private PurchaseButtonCallback purchaseButtonCallback; // 구매 버튼 tap 콜백
    private Runnable cancelButtonCallback; // 취소 버튼 tap 콜백

    /**
     * 멀티 구매 시, 수량 선택 다이얼로그 생성
     * @param activity  {@link Activity}
     * @param maxQuantity 최대 구매 가능 제한 수량
     * @return {@link NXPStoreMultiQuantitySelectionDialog}
     */
    public static NXPStoreMultiQuantitySelectionDialog newInstance(Activity activity, int maxQuantity)
    {
        NXPStoreMultiQuantitySelectionDialog dialog = new NXPStoreMultiQuantitySelectionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        // Kept in the arguments so createView can read it again whenever the view is rebuilt.
        bundle.putInt(KEY_MAX_QUANTITY, maxQuantity);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        selectionView = new NXPStoreMultiQuantitySelectionView(applicationContext);
        NXPStringResourceReader stringReader = NXToyLocaleManager.getInstance(applicationContext);
        String commonHeaderDescription = stringReader.getString(R.string.npres_store_multi_quantity_common_header_description);
        String selectionHeaderDescription = stringReader.getString(R.string.npres_store_multi_quantity_selection_header_description);
        selectionView.setHeaderDescription(String.format("%s\n%s", commonHeaderDescription, selectionHeaderDescription));
        selectionView.setQuantityLabel(stringReader.getString(R.string.npres_store_common_quantity_label));
        selectionView.setCancelButtonText(stringReader.getString(R.string.npres_cancel));
        selectionView.setPurchaseButtonText(stringReader.getString(R.string.npres_store_common_purchase));
        selectionView.setOnClickListener(onSwallowClickListener);

        // 멀티 구매 가능 수량 지정
        int maxQuantity = getArguments().getInt(KEY_MAX_QUANTITY);
        // Only 1 through 9 reach the stepper: for example, 5 caps it at 5, while 0 or 12 leave the
        // stepper with whatever maximum it already had.
        if (0 < maxQuantity && maxQuantity < 10)
            selectionView.setMaxQuantity(maxQuantity);

        return selectionView;
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel, so the cancel callback runs before the base class closes the
        // dialog.
        if (cancelButtonCallback != null)
            cancelButtonCallback.run();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // Rebuilding assigns a new selectionView, so a later purchase tap reads the quantity from
        // the new view rather than from the one shown before the change.
        if (dialog != null)
            dialog.setContentView(createView(dialog.getLayoutInflater(), null));
    }

    /**
     * 클릭 리스너
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Only the two button ids act. Each branch runs its callback before dismissing the
            // dialog.
            if (v.getId() == R.id.cancelButton) {
                if (cancelButtonCallback != null)
                    cancelButtonCallback.run();
                dismiss();
            }
            else if (v.getId() == R.id.purchaseButton) {
                // The quantity is read at tap time from selectionView and is the stepper's double
                // value cast to int.
                if (purchaseButtonCallback != null)
                    purchaseButtonCallback.onPurchase(selectionView.getQuantity());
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
     * @param purchaseButtonCallback {@link PurchaseButtonCallback}
     */
    public void setPurchaseButtonCallback(PurchaseButtonCallback purchaseButtonCallback) {
        this.purchaseButtonCallback = purchaseButtonCallback;
    }

    /**
     * 구매 버튼 tap 콜백 지정
     */
    interface PurchaseButtonCallback {
        /**
         * Receives the stepper's value with its fraction dropped; for example, a stepper value of
         * 3.0 arrives as 3.
         */
        void onPurchase(int selectedQuantity);
    }
}
