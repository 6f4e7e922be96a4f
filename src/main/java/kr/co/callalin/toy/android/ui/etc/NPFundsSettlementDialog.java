/*
 * Collects a birth year and month for a funds-settlement purchase, asks the user to confirm it,
 * and submits it through NXPPolicyManager. The reply's isSubscription value decides the next
 * dialog: the agreement dialog or the item confirmation. The date picker stores the chosen year
 * and month in fields that onConfirm and validatePolicy read later. Results from the follow-on
 * dialogs, and the close and back actions, all end in handleResult. handleResult passes one
 * NXToyResult to the caller's NPListener and dismisses this dialog. The item name, price and
 * policy terms are carried into the follow-on dialogs.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundView;
import kr.co.callalin.toy.listener.NPListener;

public class NPFundsSettlementDialog extends NPDialogBase {

    public static final String TAG = "NPFundsSettlementDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    /**
     * Both hold -1 until the date picker confirms; onConfirm treats any value below 1 as no date
     * chosen yet.
     */
    private int currentYear = -1;
    private int currentMonth = -1;
    /**
     * Set in createView; every string in this dialog is looked up for the JA_JP locale code, not
     * the device locale.
     */
    private String localeCode;
    private String itemName;
    private String itemPrice;
    /**
     * Filled by setPolicyTerms and only passed on to the follow-on dialogs; it stays null if
     * setPolicyTerms is never called.
     */
    private List<NXToyTerm> policyTerms;

    /**
     * Receives the single result this dialog produces; when it is null, handleResult only
     * dismisses.
     */
    private NPListener resultListener;

    /**
     * Packs the theme resolved from the activity, plus the item name and price, into the arguments
     * bundle that createView reads back.
     */
    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementDialog fragment = new NPFundsSettlementDialog();
        Bundle bundle = new Bundle();
        int fullScreenTheme = NPDialogBase.getToyDefaultTheme(activity);
        bundle.putInt("android:theme", fullScreenTheme);
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPSettlementFundView view = (NXPSettlementFundView) inflater.inflate(R.layout.nxp_settlement_fund_view, container, false);

        // getArguments() is used without a null check, which relies on the instance having been
        // built by newInsatnce.
        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        NUILocaleManager.Companion localeManager = NUILocaleManager.Companion;
        view.setTitle(localeManager.getString(applicationContext, R.string.npsettlementfund_title, localeCode));
        // The description format string receives the item name as its only argument.
        view.setDescriptionText(String.format(localeManager.getString(applicationContext, R.string.npsettlementfund_desc, localeCode), itemName));

        // Shared by every picker opened from the birthday field; on confirm it stores the date,
        // shows it formatted with year then month, and enables the confirm button.
        NXPDatePickerView.NXPDatePcikerListener listener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                currentYear = year;
                currentMonth = month;

                String text = String.format(NUILocaleManager.Companion.getString(applicationContext, R.string.npsettlementfund_birthday, localeCode), currentYear, currentMonth);
                view.setBirthDay(text);
                view.setConfirmButtonEnabled(true);
            }

            @Override
            public void onCancel() {

            }
        };

        view.setConfirmButton(localeManager.getString(applicationContext, R.string.confirm, localeCode), new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onConfirm();
            }
        });

        view.setOnBirthDayEditTextClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // With no attached activity the picker cannot be shown, so the click is ignored.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // A new picker is created on each click, and all of them report to the same
                // listener.
                NXPDatePickerDialog toyDatePickerDialog = NXPDatePickerDialog.newInstance(activity);
                toyDatePickerDialog.setDatePickerListener(listener);
                toyDatePickerDialog.showDialog(activity, "NXPDatePickerDialog");
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onClose();
            }
        });

        return view;
    }

    /**
     * System back is treated like the close button: the caller gets a user-canceled result and the
     * dialog is dismissed.
     */
    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * Null is replaced with an empty list, so the follow-on dialogs never get null from here; the
     * list reference is handed over when a follow-on dialog is created.
     */
    public void setPolicyTerms(List<NXToyTerm> terms) {
        if (terms != null) {
            policyTerms = terms;
        } else {
            policyTerms = new ArrayList<>();
        }
    }

    /**
     * Stops if no date has been picked, then asks the user to confirm the year and month; only Yes
     * continues to validatePolicy, while No just closes the alert.
     */
    private void onConfirm() {
        if (currentYear < 1 || currentMonth < 1) {
            return;
        }

        NUILocaleManager.Companion localeManager = NUILocaleManager.Companion;
        String message = String.format(localeManager.getString(applicationContext, R.string.npsettlementfund_birthday_confirm_desc, localeCode), currentYear, currentMonth);
        NUIAlertDialog toyDialog = new NUIAlertDialog(getActivity());
        toyDialog.setMessage(message);
        toyDialog.setPositiveButton(localeManager.getString(applicationContext, R.string.yes, localeCode), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                validatePolicy();
            }
        });
        toyDialog.setNegativeButton(localeManager.getString(applicationContext, R.string.no, localeCode), null);
        toyDialog.show();

    }

    /**
     * Submits the chosen year-month and branches on the reply; the progress dialog shown before
     * the request is dismissed first in the callback, on failure and success alike.
     */
    private void validatePolicy() {


        // Year and month are joined as decimal text with no separator; for example 2005 and 11
        // give 200511.
        String yyyymm = String.format("%s%s", currentYear, currentMonth);
        showProgressDialog();
        NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(),yyyymm, result -> {

                dismissProgressDialog();
                // On failure the server's errorText is toasted on the UI thread and this dialog
                // stays open, so the user can confirm again.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NXToastUtil.show(applicationContext, result.errorText, Toast.LENGTH_SHORT);
                        }
                    });


                    return;
                }

                // The cast relies on a successful reply from putFundsSettlementPolicy being an
                // NXToyFundsSettlementPolicyResult.
                NXToyFundsSettlementPolicyResult toyResult = (NXToyFundsSettlementPolicyResult) result;
                switch (toyResult.result.isSubscription) {
                    // 0 and 2 go through the agreement dialog before the item confirmation
                    case 0:
                    case 2:

                        // The agreement dialog reports back here: onComplete and onClose end this
                        // dialog through handleResult or onClose, while onCancel only logs,
                        // leaving this dialog open for another attempt.
                        NPSettlementFundConfirmDialog fundConfirmDialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
                        fundConfirmDialog.setPolicyTerms(policyTerms);
                        fundConfirmDialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                            @Override
                            public void onComplete(NXToyResult toyResult) {
                                handleResult(toyResult);
                            }

                            @Override
                            public void onClose() {
                                NPFundsSettlementDialog.this.onClose();
                            }

                            @Override
                            public void onCancel() {
                                ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
                            }
                        });
                        fundConfirmDialog.showDialog(getActivity(), NPSettlementFundConfirmDialog.TAG);

                        break;

                    // Value 1 goes straight to the item confirmation; any value other than 0, 1 or
                    // 2 matches no case, so nothing further opens and this dialog stays as it is.
                    case 1:
                        showSettlementFundItemConfirm();
                        break;
                }
        });
    }

    /**
     * Opens the item confirmation directly; its confirm and close results are both forwarded
     * unchanged to the caller through handleResult.
     */
    private void showSettlementFundItemConfirm() {
        NPFundsSettlementItemConfirmDialog itemConfirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        itemConfirmDialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult toyResult) {
                handleResult(toyResult);
            }

            @Override
            public void onClose(NXToyResult toyResult) {
                handleResult(toyResult);
            }
        });
        itemConfirmDialog.setPolicyTerms(policyTerms);
        itemConfirmDialog.showDialog(getActivity(), NPFundsSettlementItemConfirmDialog.TAG);

    }

    /**
     * Builds the user-canceled result used for close, back and the agreement dialog's close,
     * tagged GetPolicyList like the results the other dialogs in this flow create.
     */
    private void onClose() {
        NXToyResult toyResult = new NXToyResult();
        toyResult.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        toyResult.errorText = "user cancel";
        toyResult.errorDetail = "user cancel";
        toyResult.requestTag = NXToyRequestTag.GetPolicyList.value;

        handleResult(toyResult);
    }

    /**
     * Single exit point: it notifies the caller, if one is set, then dismisses; every path in this
     * class that ends the dialog goes through here.
     */
    private void handleResult(NXToyResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dismiss();
    }

    /**
     * Must be set before the dialog finishes for the result to be delivered; otherwise the result
     * is dropped.
     */
    public void setResultListener(NPListener listener) {
        this.resultListener = listener;
    }


}
