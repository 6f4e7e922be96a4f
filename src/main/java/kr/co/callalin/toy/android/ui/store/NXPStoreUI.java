package kr.co.callalin.toy.android.ui.store;

import android.app.Activity;

import com.callalin.npaccount.R;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.interfaces.StoreUIInterface;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * 인앱 결제 UI를 제공합니다.
 */
public class NXPStoreUI implements StoreUIInterface {

    /**
     * 간단하게 메시지를 보여주는 다이얼로그를 띄웁니다.
     *
     * @param activity         전달할 액티비티
     * @param message          다이얼로그에 표시할 메시지
     * @param storeMessageDialogCallback 확인 버튼을 눌렀을 때 전달할 콜백
     */
    @Override
    public void showMessageDialog(Activity activity, String message, StoreMessageDialogCallback storeMessageDialogCallback) {
        NXPStringResourceReader stringResourceReader = NXToyLocaleManager.getInstance(activity);
        String confirm = stringResourceReader.getString(R.string.confirm);
        new NXPAlertDialog.Builder(activity).setMessage(message).setPositiveButton(confirm, v -> {
            if(storeMessageDialogCallback != null) {
                storeMessageDialogCallback.onConfirm();
            }
        }).show();
    }

    /**
     * 멀티 구매 시, 결제시 유의사항을 보여주는 다이얼로그를 띄웁니다.
     *
     * @param activity  전달할 액티비티
     * @param maxQuantity          최대 구매 가능 제한 수량
     * @param storeMultiQuantityPaymentCautionResultCallback 결과를 전달받을 콜백
     */
    @Override
    public void showMultiQuantityPaymentCautionDialog(Activity activity, int maxQuantity, StoreMultiQuantityPaymentCautionResultCallback storeMultiQuantityPaymentCautionResultCallback) {
        NXPStoreMultiQuantityPaymentCautionDialog dialog = NXPStoreMultiQuantityPaymentCautionDialog.newInstance(activity);
        dialog.setPurchaseButtonCallback(() -> {
            // A null error means the user agreed to the payment caution.
            storeMultiQuantityPaymentCautionResultCallback.onResult(null);
        });
        dialog.setCancelButtonCallback(() -> {
            // Cancel and back both report a user-cancel error through the same callback.
            storeMultiQuantityPaymentCautionResultCallback.onResult(Error.createError(NXPStoreUIErrors.UserCancel.getErrorCode(),
                    "User canceled.",
                    "Did not agree to payment cancellation."));
        });
        // maxQuantity is not used by the caution dialog.
        dialog.show(activity.getFragmentManager(), NXPStoreMultiQuantityPaymentCautionDialog.TAG);
    }

    /**
     * 멀티 구매 시, 수량 선택 UI를 보여주는 다이얼로그를 띄웁니다.
     *
     * @param activity  전달할 액티비티
     * @param maxQuantity          최대 구매 가능 제한 수량
     * @param storeMultiQuantitySelectionResultCallback 결과를 전달받을 콜백
     */
    @Override
    public void showMultiQuantitySelectionDialog(Activity activity, int maxQuantity, StoreMultiQuantitySelectionResultCallback storeMultiQuantitySelectionResultCallback) {
        NXPStoreMultiQuantitySelectionDialog dialog = NXPStoreMultiQuantitySelectionDialog.newInstance(activity, maxQuantity);
        dialog.setPurchaseButtonCallback(result -> {
            // On purchase, the selected quantity is passed with a null error.
            storeMultiQuantitySelectionResultCallback.onResult(result, null);
        });
        dialog.setCancelButtonCallback(() -> {
            // On cancel, the quantity is 0 and the error carries the user-cancel code.
            storeMultiQuantitySelectionResultCallback.onResult(0, Error.createError(NXPStoreUIErrors.UserCancel.getErrorCode(),
                    "User canceled.",
                    "Did not select quantity."));
        });
        dialog.show(activity.getFragmentManager(), NXPStoreMultiQuantitySelectionDialog.TAG);
    }
}
