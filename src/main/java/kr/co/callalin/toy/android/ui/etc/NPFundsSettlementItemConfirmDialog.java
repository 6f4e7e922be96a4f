/*
 * Shows the item name, price and policy terms for a funds-settlement purchase and asks for a final
 * purchase confirmation. Terms handed in through setPolicyTerms become clickable rows that open
 * each term's detail. The purchase button raises a Yes/No alert. Yes reports a code-0 result
 * through the listener's onConfirm. Back and the close button report a user-canceled result
 * through onClose. NPFundsSettlementDialog and NPSettlementFundConfirmDialog both open this dialog
 * and handle those callbacks.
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
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundItemConfirmView;

public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {

    public static final String TAG = "NPFundsSettlementItemConfirmDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String localeCode;
    private String itemName;
    private String itemPrice;

    /**
     * Read only in createView, so setPolicyTerms has to run before the view is built for the terms
     * to appear.
     */
    private List<NXToyTerm> policyTerms;
    /**
     * Called without a null check from back, close and confirm, so setResultListener is required
     * before the user can act.
     */
    private NPSettlementFundItemConfirmListener resultListener;

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementItemConfirmDialog fragment = new NPFundsSettlementItemConfirmDialog();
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
        NXPSettlementFundItemConfirmView view = (NXPSettlementFundItemConfirmView) inflater.inflate(R.layout.nxp_settlement_fund_item_confirm_view, container, false);

        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        NUILocaleManager.Companion localeManager = NUILocaleManager.Companion;
        view.setTitle(localeManager.getString(applicationContext, R.string.npsettlementfund_item_confirm_title, localeCode));
        // Name and price are inserted into their format strings as given; the price text is not
        // reformatted here.
        view.setItemNameText(String.format(localeManager.getString(applicationContext, R.string.npsettlementfund_item_confirm_name, localeCode), itemName));
        view.setItemPriceText(String.format(localeManager.getString(applicationContext, R.string.npsettlementfund_item_confirm_price, localeCode), itemPrice));

        if (policyTerms != null) {
            for (int index = 0; index < policyTerms.size(); index++) {
                NXToyTerm term = policyTerms.get(index);

                // Null entries are skipped; each term's title becomes a row whose click shows that
                // term by its termID through NXPTermsManager.
                if (term != null) {
                    view.addTerm(term.title, new NUIClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.termID);
                        }
                    });
                }
            }
        }

        view.setOnConfirmButton(localeManager.getString(applicationContext, R.string.npsettlementfund_item_purchase, localeCode), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onConfirm();
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Close goes through onBackPressed, so both paths report the same canceled result.
                onBackPressed();
            }
        });

        return view;
    }

    /**
     * Reports SETTLEMENT_FUND_USER_CANCELED, tagged GetPolicyList, to the listener before the base
     * class handles back.
     */
    @Override
    public void onBackPressed() {
        NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel");
        nxToyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        resultListener.onClose(nxToyResult);
        super.onBackPressed();
    }

    /**
     * Leaves either the given list or an empty one, never null; the given list is kept by
     * reference.
     */
    public void setPolicyTerms(List<NXToyTerm> terms) {
        policyTerms = new ArrayList<>();
        if (terms != null) {
            policyTerms = terms;
        }
    }

    /**
     * Asks the user to confirm buying the named item at the given price; No only closes the alert
     * and leaves this dialog open.
     */
    private void onConfirm() {

        NUIAlertDialog toyDialog = new NUIAlertDialog(getActivity());
        NUILocaleManager.Companion localeManager = NUILocaleManager.Companion;
        String message = String.format(localeManager.getString(applicationContext, R.string.npsettlementfund_item_confirm_desc, localeCode), itemName, itemPrice);
        toyDialog.setMessage(message);
        toyDialog.setPositiveButton(localeManager.getString(applicationContext, R.string.yes, localeCode), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Success is reported as code 0 with empty texts, and the listener is notified
                // before this dialog dismisses itself.
                NXToyResult toyResult = new NXToyResult(0, "", "");
                toyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                resultListener.onConfirm(toyResult);
                dismiss();
            }
        });
        toyDialog.setNegativeButton(localeManager.getString(applicationContext, R.string.no, localeCode), null);
        toyDialog.show();
    }

    public void setResultListener(NPSettlementFundItemConfirmListener listener) {
        this.resultListener = listener;
    }

    /**
     * onConfirm carries the purchase confirmation; onClose carries the user-canceled result from
     * back or the close button.
     */
    public interface NPSettlementFundItemConfirmListener {
        void onConfirm(NXToyResult result);

        void onClose(NXToyResult result);
    }


}
