/*
 * Shows a dialog listing two sets of terms in an NUITermsView, tracks checkbox state on the policy
 * terms and their dependent terms, and submits the merged agreement once every policy term is
 * agreed. Callers build it with newInstance, then supply both lists through setTermsList and a
 * listener through setResultListener before the view is created, since createView hands the lists
 * to the view. Submission goes through NXPTermsManager while a progress dialog blocks back
 * presses. The outcome, or a user-canceled result from back or disagree, goes to resultListener,
 * and the dialog then closes.
 */
package kr.co.callalin.toy.android.ui.auth;

import com.callalin.core_ktx.localization.NXPLocale;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.callalin.npaccount.R;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import com.callalin.platform.ui.auth.terms.view.NUITermsViewItem;
import com.callalin.platform.ui.auth.terms.view.NUITermsView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 광고성 정보 전송 위탁 약관 등록 UI
 */
public class NXPAdInformationConsignmentDialog extends NPDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener, NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener {

    public static final String TAG = "NXPAdInformationConsignmentDialog";

    private NUITermsView termsView;
	private NXToyLocaleManager localeManager;
    private NPListener resultListener;
    /**
     * agreeTermsList is only handed to the view and merged on submit, while policyTermsList is the
     * list whose isAgree values the checkbox handler edits and the agree button checks.
     */
    private List<NXToyTerm> agreeTermsList;
    private List<NXToyTerm> policyTermsList;

	private NXPTermsManager termsManager;
	public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {

        NXPAdInformationConsignmentDialog f = new NXPAdInformationConsignmentDialog();

        int theme = NPDialogBase.getToyDefaultTheme(activity);
	    // Toy Default Theme Setting
	    Bundle args = new Bundle();
	    // Keeps the theme from getToyDefaultTheme in the fragment arguments under the literal key
	    // android:theme, so it is restored with the arguments when Android recreates the fragment.
	    args.putInt("android:theme", theme);
        f.setArguments(args);

        return f;
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		localeManager = NXToyLocaleManager.getInstance(applicationContext);
		termsManager = NXPTermsManager.getInstance();

		termsView = (NUITermsView) View.inflate(applicationContext, R.layout.nxp_terms_view, null);
		// INVISIBLE hides the close button but keeps its layout space, leaving agree, disagree and
		// back as the only ways out.
		termsView.setCloseButtonVisibility(View.INVISIBLE);
		termsView.setTermsAgreementStateChangeListener(this);
		termsView.setTermsAgreementButtonClickListener(this);
		termsView.setTermsViewContentButtonClickListener(this);
		termsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));
		termsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));
		termsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_btn));
		termsView.setLeftButtonText(localeManager.getString(R.string.npterms_disagree_btn));
		// The left (disagree) button is wired through onLeftButtonClick to onBackPressed, so
		// disagreeing produces the same canceled result as back.
		termsView.setLeftButtonEnabled(true);

		// Both lists must already be set here, so setTermsList has to run before the dialog's view
		// is created.
		termsView.setTermsList(policyTermsList, agreeTermsList, NXPLocale.INSTANCE.getCountryCode(NXToyLocaleManager.getInstance().getCountry().getCountryCode()));
		return termsView;
	}
	@Override
	public void onBackPressed() {

        // While the agree request is in flight the progress dialog is showing, so back is
        // swallowed and no canceled result can race the request's own result.
        if(progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        NXToyResult canceledResult = new NXToyResult();
        // The cancel reuses the login-cancel code and text but is tagged AgreeTerms, so the
        // listener can tell which request was abandoned.
        canceledResult.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
        canceledResult.errorText = localeManager.getString(R.string.npres_logincancel);
        canceledResult.errorDetail = localeManager.getString(R.string.npres_logincancel);
        canceledResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
        if(resultListener != null) {
            resultListener.onResult(canceledResult);
        }

		super.onBackPressed();
    }

	// NXPTermsAgreementStateChangeListener Method
	@Override
	public void onCheckBoxClick(NXToyTerm term, boolean isChecked) {
		// Update Terms Agree Status (1: agreed, 2: not agreed)
		for(NXToyTerm eachTerm : policyTermsList) {
			// Terms are matched by termID with ==, and only the first match is updated because of
			// the break.
			if(term.termID == eachTerm.termID) {
				eachTerm.isAgree = isChecked ? 1 : 2;
				break;
			}
		}

		// Update TermsView Item Status
		List<Integer> cTerms = term.cTermsID;
        // A term with no dependent term ids needs no further view updates.
        if(cTerms == null || cTerms.isEmpty()) {
            return;
        }

		// Dependent ids with no matching item in the view's map are skipped.
		Map<Integer, NUITermsViewItem> itemMap = termsView.getTermsItemListToMap();
		for(int eachCTermId : term.cTermsID) {
			if(itemMap.containsKey(eachCTermId)) {
				NUITermsViewItem eachItem = itemMap.get(eachCTermId);
				NXToyTerm eachTerm = (NXToyTerm) eachItem.getTag();

				// This reads isAgree on the clicked term object rather than isChecked, so it
				// reflects the new state only when that object is the one updated in the loop
				// above. Unchecking a parent whose cTermsID is [6, 7] sets both children to 2 and
				// disables them. Checking the parent again only re-enables them and leaves them
				// unchecked.
				if(term.isAgree == 1) {
					eachItem.setTermsItemEnabled(true);
				} else {
					// The child's state is reset through the NXToyTerm stored as the item's tag,
					// so the change is visible to the lists that hold that term.
					eachTerm.isAgree = 2;
					eachItem.setTermsItemEnabled(false);
				}
			}
		}
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}

	@Override
	public void onRightButtonClick() {
		// Check Agree All Terms
		for(NXToyTerm term : policyTermsList) {
			// Any value other than 1 blocks submission, including 2 and any unset value, and the
			// toast is shown once for the first such term.
			if(term.isAgree != 1) {
				// Show Fail Toast
				ToyLog.d("Not Agree to all terms");
				NXToastUtil.show(applicationContext,
						localeManager.getString(R.string.need_terms_agree),
						Toast.LENGTH_LONG);
				return;
			}
		}
		// The progress dialog is shown before the request starts, which makes onBackPressed ignore
		// back until the callback dismisses it.
		progressDialog.show();

		// Apply agreement status for AgreeTerms
		List<NXToyTerm> mergedList = termsManager.changeTermsAgreementStatus(agreeTermsList, policyTermsList);
		termsManager.agreeTermsWithoutUpdateToyToken(mergedList, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if(resultListener != null) {
                    resultListener.onResult(result);
                }

                // The dialog closes after reporting, whether the result is a success or an error.
                dismiss();
			}
		});
	}

	@Override
	public void onShowTerms(String url, int termsID) {
		// Only termsID is passed to showTermsDetail; the url from the view is not forwarded.
		termsManager.showTermsDetail(getActivity(), termsID);
	}

	public void setResultListener(NPListener listener) {
	    this.resultListener = listener;
    }
    /**
     * Must be called before createView runs, because createView passes these lists to the view and
     * the click handlers iterate policyTermsList.
     */
    public void setTermsList(List<NXToyTerm> agreeTermsList, List<NXToyTerm> policyTermsList) {
        this.agreeTermsList = agreeTermsList;
        this.policyTermsList = policyTermsList;
    }
}
