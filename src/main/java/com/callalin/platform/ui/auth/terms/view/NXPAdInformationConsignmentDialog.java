/*
 * Shows a terms-agreement dialog for a supplied policy list and reports the outcome to a single
 * result listener. The caller sets the listener and both term lists through the setters, and
 * createView then passes both lists to the terms view. Checkbox clicks write 1 (agreed) or 2 (not
 * agreed) into the matching policy term. The agree button submits only when every policy term is
 * at 1, while the disagree button and the back press both report a user-cancel result. A
 * full-screen progress bar covers the view while the request runs and blocks back presses.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;
import java.util.Map;

public class NXPAdInformationConsignmentDialog extends NUIDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener,
		NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {

	public static final String TAG = NXPAdInformationConsignmentDialog.class.getSimpleName();

	/**
	 * Created in createView and added to the terms view root, so it is null before that; each
	 * progress method checks for null first.
	 */
	@Nullable
	private NUIProgressBar progressBar;
	private NUITermsView termsView;

	private Context localizedContext;

	private NUILegacyListener resultListener;
	private List<NXToyTerm> agreeTermsList;
	private List<NXToyTerm> policyTermsList;

	private NXPTermsManager termsManager;

	@Override
	public void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowingProgress() {
		// isShown is true only when the bar and every ancestor view are visible, so this reads
		// false while the dialog's view is hidden or detached.
		return progressBar != null && progressBar.isShown();
	}

	/**
	 * Only the default theme goes into the arguments; the term lists and the listener are not in
	 * the bundle and must be set through the setters on the returned instance.
	 */
	public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {
		NXPAdInformationConsignmentDialog dialog = new NXPAdInformationConsignmentDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {

		// Every user-facing string in this dialog, including toasts and cancel results, is read
		// from this localized context.
		localizedContext = NUILocaleManager.localizedContext(applicationContext);

		termsManager = NXPTermsManager.getInstance();

		termsView = (NUITermsView) inflater.inflate(R.layout.nxp_terms_view, parent, false);
		// With the close button hidden, the user can leave only through the disagree button, the
		// back press or a completed request.
		termsView.setCloseButtonVisibility(View.INVISIBLE);
		termsView.setTermsAgreementStateChangeListener(this);
		termsView.setTermsAgreementButtonClickListener(this);
		termsView.setTermsViewContentButtonClickListener(this);
		termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
		termsView.setDescriptionTextView(localizedContext.getString(R.string.npres_terms_description_text));
		termsView.setRightButtonText(localizedContext.getString(R.string.npterms_agree_btn));
		termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_disagree_btn));
		termsView.setLeftButtonEnabled(true);
		// Both lists must be set before this runs: they go straight to the view, and
		// onCheckBoxClick and onRightButtonClick iterate policyTermsList.
		termsView.setTermsList(policyTermsList, agreeTermsList, NUILocaleManager.getCountry());

		progressBar = new NUIProgressBar(getActivity());
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressBar.setVisibility(View.GONE);
		termsView.addViewToRootLayout(progressBar);

		return termsView;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a request runs, so no cancel result can be sent alongside the
		// agree result.
		if (isShowingProgress()) {
			return;
		}

		// A cancel is reported as LOGIN_USER_CANCELED with the AgreeTerms request tag and the same
		// localized text in both errorText and errorDetail.
		NXToyResult result = new NXToyResult();
		result.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
		result.errorText = localizedContext.getString(R.string.npres_logincancel);
		result.errorDetail = localizedContext.getString(R.string.npres_logincancel);
		result.requestTag = NXToyRequestTag.AgreeTerms.getValue();

		if (this.resultListener != null) {
			this.resultListener.onResult(result);
		}

		super.onBackPressed();
	}

	@Override
	public void onCheckBoxClick(NXToyTerm target, boolean isChecked) {

		// 클릭된 약관을 찾아서 업데이트.
		for (NXToyTerm term : policyTermsList) {
			// Terms are matched by termID, and only the first match in the policy list is updated.
			if (target.termID == term.termID) {
				term.isAgree = isChecked ? 1 : 2;
				break;
			}
		}

		// 연결된 하위 약관이 있는 경우, 상위 약관이 동의되지 않았으면 하위 아이템들을 N으로 초기화하고 비활성화, 동의되었으면 활성화.
		List<Integer> cTermsIds = target.cTermsID;
		if (cTermsIds != null && !cTermsIds.isEmpty()) {
			Map<Integer, NUITermsViewItem> termViews = termsView.getTermsItemListToMap();
			for (int termsId : target.cTermsID) {
				if (termViews.containsKey(termsId)) {
					NUITermsViewItem view = termViews.get(termsId);
					NXToyTerm child = (NXToyTerm) view.getTag();
					// Children are driven by the clicked target's isAgree value; if the parent is
					// not at 1, each shown child is reset to 2 and disabled.
					if (target.isAgree != 1) {
						child.isAgree = 2;
						view.setTermsItemEnabled(false);
					} else {
						view.setTermsItemEnabled(true);
					}
				}
			}
		}
	}

	@Override
	public void onShowTerms(String title, int termsId) {
		termsManager.showTermsDetail(getActivity(), termsId);
	}

	@Override
	public void onRightButtonClick() {

		// For example, policy terms at 1, 1, 2 stop at the third term with a toast and send
		// nothing; the request starts only when every term is at 1.
		for (NXToyTerm term : policyTermsList) {
			if (term.isAgree != 1) {
				ToyLog.d("Not Agree to all terms");
				NXToastUtil.show(applicationContext, localizedContext.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
				return;
			}
		}

		this.showProgress();
		// The manager builds the list to send from both lists. The callback hides progress,
		// forwards the result and dismisses the dialog, whatever error code the result holds.
		List<NXToyTerm> terms = this.termsManager.changeTermsAgreementStatus(agreeTermsList, policyTermsList);
		this.termsManager.agreeTermsWithoutUpdateToyToken(terms, result -> {
			this.hideProgress();
			if (resultListener != null) {
				resultListener.onResult(result);
			}
			this.dismiss();
		});
	}

	@Override
	public void onLeftButtonClick() {
		// Disagree reuses the back path, so it has the same progress guard and the same cancel
		// result.
		onBackPressed();
	}

	public void setResultListener(NUILegacyListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Both lists are held by reference, so checkbox clicks write isAgree into the caller's own
	 * policy term objects.
	 */
	public void setTermsList(List<NXToyTerm> agreeTermsList, List<NXToyTerm> policyTermsList) {
		this.agreeTermsList = agreeTermsList;
		this.policyTermsList = policyTermsList;
	}
}
