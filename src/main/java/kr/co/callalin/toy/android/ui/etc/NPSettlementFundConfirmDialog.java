/*
 * Asks the user to agree before a funds-settlement purchase. When the user agrees, it opens
 * NPFundsSettlementItemConfirmDialog with the same item and terms. No reports
 * SETTLEMENT_FUND_DISAGREE through onComplete. The view's back button reports onCancel, and the
 * close button or system back reports onClose. When the item confirmation answers, this dialog
 * forwards the outcome to its own listener and dismisses itself.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundConfirmView;

public class NPSettlementFundConfirmDialog extends NPDialogBase {

    public static final String TAG = "NPSettlementFundConfirmDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String itemName;
    private String itemPrice;
    private List<NXToyTerm> policyTerms;

    /**
     * Used without null checks on every button path, so it must be set before the dialog is shown.
     */
    private NPSettlementFundConfirmListener resultListener;

    public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPSettlementFundConfirmDialog fragment = new NPSettlementFundConfirmDialog();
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
        NXPSettlementFundConfirmView view =(NXPSettlementFundConfirmView) inflater.inflate(R.layout.nxp_settlement_fund_confirm_view, container, false);

        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        // Strings come from NXToyLocaleManager with the JA_JP code, whereas the other two dialogs
        // use NUILocaleManager.
        String localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        view.setTitle(localeManager.getString(R.string.npsettlementfund_minor_agree_title, localeCode));
        // The description format receives the item name as both of its arguments.
        view.setDescriptionText(String.format(localeManager.getString(R.string.npsettlementfund_minor_agree_desc, localeCode), itemName, itemName));
        view.setYesButton(localeManager.getString(R.string.yes, localeCode),  new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // Yes keeps this dialog open underneath and opens the item confirmation; nothing
                // is reported until that dialog answers.
                showSettlementFundItemConfirm();
            }
        });

        view.setNoButton(localeManager.getString(R.string.no, localeCode),  new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // Disagreeing goes through onComplete, not onClose, so NPFundsSettlementDialog
                // passes this SETTLEMENT_FUND_DISAGREE result to its caller unchanged.
                NXToyResult toyResult = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), "Not agree", "Not agree");
                toyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                resultListener.onComplete(toyResult);
                dismiss();
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onCloseBtnClick();
            }
        });


        view.setOnBackButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // onCancel ends nothing upstream; NPFundsSettlementDialog only logs it and stays
                // open, so the user can choose a date again.
                resultListener.onCancel();
                dismiss();
            }
        });

        return view;
    }

    /**
     * The close button goes through onBackPressed, so both end the same way.
     */
    public void onCloseBtnClick() {
        onBackPressed();
    }

    /**
     * The base back handling runs first; then the parent is told through onClose, and
     * NPFundsSettlementDialog turns that into a user-canceled result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resultListener.onClose();
    }

    /**
     * Stores the given list or an empty one; it is passed on unchanged when the item confirmation
     * opens.
     */
    public void setPolicyTerms(List<NXToyTerm> terms) {
        if (terms != null) {
            policyTerms = terms;
        } else {
            policyTerms = new ArrayList<>();
        }
    }

    private void showSettlementFundItemConfirm() {
        NPFundsSettlementItemConfirmDialog itemConfirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        // Confirm forwards the item dialog's result; close drops that dialog's canceled result and
        // calls onClose, where the parent builds its own user-canceled result.
        itemConfirmDialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult toyResult) {
                resultListener.onComplete(toyResult);
                dismiss();

            }

            @Override
            public void onClose(NXToyResult toyResult) {
                resultListener.onClose();
                dismiss();
            }
        });
        itemConfirmDialog.setPolicyTerms(policyTerms);
        itemConfirmDialog.showDialog(getActivity(), NPFundsSettlementItemConfirmDialog.TAG);
    }

    public void setResultListener(NPSettlementFundConfirmListener listener) {
        this.resultListener = listener;
    }

    /**
     * onComplete carries a result to deliver; onCancel comes from the view's back button and
     * carries nothing; onClose comes from close, system back, or the item confirmation's close.
     */
    public interface NPSettlementFundConfirmListener {
        void onComplete(NXToyResult result);

        void onCancel();

        void onClose();
    }

}
