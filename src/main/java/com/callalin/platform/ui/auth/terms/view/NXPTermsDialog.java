/*
 * Shows the terms in a supplied list that still need a decision, sends the user's choices through
 * the terms manager and reports every outcome to one result listener. The caller sets the full
 * list, the ticket, the listener and an optional token callback; createView then keeps only the
 * terms at isAgree 0 as the displayed list. Checkbox clicks and the agree-all button write 1 or 2
 * into the full list. Both buttons lead to onAgree, which checks the required terms, may run
 * parental identity verification and then calls agreeTerms. Back and close report a user cancel,
 * after a confirmation alert when required terms are pending.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.utils.NXPNetworkUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

public class NXPTermsDialog extends NUIDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener,
		NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {

	private static final String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";

	public static final String TAG = NXPTermsDialog.class.getSimpleName();

	@Nullable
	private NUIProgressBar progressBar;

	private NUITermsView termsView;

	private Context localizedContext;

	// 약관 서비스에서 불러온 전체 약관 리스트
	private List<NXToyTerm> agreeTermsList;

	// 약관 업데이트 다이얼로그에서 보여질 약관 리스트
	private List<NXToyTerm> displayedTermsList;

	private NUILegacyListener resultListener;
	/**
	 * Receives the new npToken after a successful agreement, and only when that token is
	 * non-empty.
	 */
	private NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback;

	// 약관 업데이트 다이얼로그 종료 후 약관 동의 api 호출 시 필요한 parameter
	private String ticket;

	private NXPTermsManager termsManager;

	/**
	 * 약관 동의 요청 이전에 선택적으로 필요한 처리를 위해 사용됨
	 * ex) 보호자 본인 인증
	 */
	private interface InternalCallback {
		void onSuccess(String identityToken);
		void onFailure(NUIError error);
	}
	/**
	 * 필수 약관 동의가 필요한 경우 취소 시 확인 알림을 띄움
	 */
	private boolean isNeedRequiredTerms;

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
		return progressBar != null && progressBar.isShown();
	}


	/**
	 * The required-terms flag travels in the arguments bundle and is read back in createView,
	 * defaulting to false when missing.
	 */
	public static NXPTermsDialog newInstance(Activity activity, boolean isNeedRequiredTerms) {
		NXPTermsDialog dialog = new NXPTermsDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));
		bundle.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isNeedRequiredTerms);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {


		Bundle bundle = this.getArguments();
		isNeedRequiredTerms = bundle.getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);

		localizedContext = NUILocaleManager.localizedContext(applicationContext);

		termsManager = NXPTermsManager.getInstance();

		// 사용자에게 노출되는 약관 리스트 업데이트
		displayedTermsList = new ArrayList<>();
		boolean isParentalIVRequired = false;
		// Only undecided terms (isAgree 0) are shown. Terms already at 1 or 2 stay in
		// agreeTermsList and are still sent with the request.
		for (NXToyTerm term : agreeTermsList) {
			if ( term.isAgree == 0 ) {
				displayedTermsList.add(term);

				// The parental verification description appears if any displayed term's type
				// contains parentaliv, whether that term is optional or not.
				if (term.type != null && term.type.contains("parentaliv")) {
					isParentalIVRequired = true;
				}
			}
		}

		// 약관 업데이트 다이얼로그 레이아웃 세팅
		termsView = (NUITermsView) inflater.inflate(R.layout.nxp_terms_view, parent, false);
		termsView.setTermsAgreementStateChangeListener(this);
		termsView.setTermsAgreementButtonClickListener(this);
		termsView.setTermsViewContentButtonClickListener(this);
		termsView.setTermsList(displayedTermsList, agreeTermsList, NUILocaleManager.getCountry());
		termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
		termsView.setDescriptionTextView(localizedContext.getString(R.string.npres_terms_description_text));
		if (isParentalIVRequired) {
			termsView.setParentalIdentityVerificationDescriptionText(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv));
		}

		// 필수약관이 모두 체크된 상태일 경우에만 시작하기 버튼이 활성화 되어야 함.
		termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_start_btn));
		// This is evaluated over the full list, so earlier agreements count. For example, if the
		// only required term is already at 1, the start button is enabled before any click.
		boolean isMandatoryChecked = this.termsManager.isAgreeAllRequiredTerms(agreeTermsList);
		termsView.setLeftButtonEnabled(isMandatoryChecked);

		termsView.setRightButtonText(localizedContext.getString(R.string.npterms_agree_all_and_start_btn));
		// Close goes through onBackPressed, so it gets the same progress guard, confirmation alert
		// and cancel result as back.
		termsView.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(@NonNull View view) {
				onBackPressed();
			}
		});

		progressBar = new NUIProgressBar(getActivity());
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressBar.setVisibility(View.GONE);
		termsView.addViewToRootLayout(progressBar);

		return termsView;
	}

	@Override
	protected void activityCreated() {
		// With no terms there is nothing to agree to. After 100 ms a result with an empty terms
		// list, tagged SaveTermsOfAgree, is posted on the main handler, and the dialog then
		// dismisses.
		if (agreeTermsList == null || agreeTermsList.isEmpty()) {
			ToyLog.d("Terms list is null or empty");

			Runnable runnable = () -> {
				// 빈응답 처리
				NXToyTermResult result = new NXToyTermResult();
				result.result.terms = new ArrayList<>();
				result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

				if (resultListener != null) {
					resultListener.onResult(result);
				}

				// dismiss는 callback 처리 이후로 호출되어야 한다.
				dismiss();
			};

			Handler handler = NXActivityUtil.getMainHandler();
			handler.postDelayed(runnable, 100);
		}
	}

	@Override
	public void onBackPressed() {
		if (isShowingProgress()) {
			return;
		}

		// While required terms are pending, the first back shows the confirmation alert instead of
		// cancelling. The alert's confirm clears this flag and calls back again to reach the
		// cancel path below.
		if (isNeedRequiredTerms) {
			showCancelConfirmAlert();
			return;
		}

		String cancelMessage = localizedContext.getString(R.string.npres_logincancel);
		NXToyResult result = new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(),
				cancelMessage, cancelMessage);
		result.requestTag = NXToyRequestTag.AgreeTerms.getValue();

		if (this.resultListener != null) {
			this.resultListener.onResult(result);
		}
		super.onBackPressed();
	}

	@Override
	public void onCheckBoxClick(@NonNull NXToyTerm target, boolean isChecked) {
		// 클릭된 약관을 찾아서 업데이트.
		NXToyTerm term = null;
		// The term is looked up by ID in the full list, so the change lands on the object that is
		// later sent to the server rather than only on the clicked item.
		for (NXToyTerm item : agreeTermsList) {
			if (target.termID == item.termID) {
				term = item;
				break;
			}
		}
		// An unknown ID changes nothing: the button state and child items are left as they were.
		if (term == null) {
			return;
		}
		term.isAgree = isChecked ? 1 : 2;

		// 필수약관이 모두 체크된 상태일 경우에만 시작하기 버튼이 활성화 되어야 함.
		boolean isMandatoryChecked = this.termsManager.isAgreeAllRequiredTerms(agreeTermsList);
		if (isMandatoryChecked) {
			termsView.setLeftButtonEnabled(true);
		} else {
			termsView.setLeftButtonEnabled(false);
		}

		// 연결된 하위 약관이 있는 경우, 상위 약관이 동의되지 않았으면 하위 아이템들을 N으로 초기화하고 비활성화, 동의되었으면 활성화.
		List<Integer> cTermsIds = target.cTermsID;
		if (cTermsIds != null && !cTermsIds.isEmpty()) {
			Map<Integer, NUITermsViewItem> termViews = termsView.getTermsItemListToMap();
			for (int termsId : target.cTermsID) {
				if (termViews.containsKey(termsId)) {
					NUITermsViewItem view = termViews.get(termsId);
					NXToyTerm child = (NXToyTerm) view.getTag();
					// This uses the list item's new value. Unchecking a parent sets each shown
					// child to 2 and disables it; checking the parent re-enables the children
					// without checking them.
					if (term.isAgree != 1) {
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
		// 전체 동의 클릭시 UI상에서 보여지는 약관들만 동의 되어야 한다.

		termsView.setAllCheckBoxChecked(true);

		// Only terms whose IDs are among the displayed terms are set to 1. For example, with ID 1
		// at 2 and not shown, and IDs 4 and 5 shown at 0, the result is 1 at 2 and 4 and 5 at 1.
		Map<Integer, NXToyTerm> map = this.termsManager.termsListToTermsMap(displayedTermsList);
		for (NXToyTerm term : agreeTermsList) {
			NXToyTerm displayedTerm = map.get(term.termID);
			if (displayedTerm != null) {
				term.isAgree = 1;
			}
		}

		// 서버 호출 및 이후 작업(listener 실행, 보호자 본인 인증 등)
		onAgree();
	}

	@Override
	public void onLeftButtonClick() {
	   onAgree();
	}


	/**
	 * 시작하기(Left) 버튼 또는 전체 동의(Right) 버튼 클릭 시 호출
	 */
	private void onAgree() {
		// Both buttons reach this check; if it fails, a toast is shown and nothing is sent.
		if (!this.termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
			ToyLog.d("Not Agree to all the required terms");

			NXToastUtil.show(applicationContext, localizedContext.getString(
					R.string.need_terms_agree), Toast.LENGTH_LONG);
			return;
		}

		// 서버 호출 시 비동의한 선택약관은 N 처리
		for (NXToyTerm term : agreeTermsList) {
			if (term.optional == 1 && term.isAgree == 0) {
				term.isAgree = 2;
			}
		}

		boolean isParentalIVRequired = false;
		for (NXToyTerm term : displayedTermsList) {
			// Verification is needed only when a displayed parentaliv term is mandatory or was
			// agreed to. An optional parentaliv term left unchecked becomes 2 above, so agreeTerms
			// runs with a null identity token.
			if (term.type != null && term.type.contains("parentaliv") && (term.optional == 0 || term.isAgree == 1)) {
				isParentalIVRequired = true;
			}
		}

		if (!isParentalIVRequired) {
			agreeTerms(null);
		} else {

			// Issues the tokens, opens the parent verification page with them, and passes the
			// identity token the page returns to agreeTerms.
			NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {

				@Override
				public void onComplete(@NonNull String nxToken, @NonNull String authToken) {
					showInsignIdentityVerificationPage(getActivity(), nxToken, authToken, new InternalCallback() {
						@Override
						public void onSuccess(String identityToken) {
							agreeTerms(identityToken);
						}
						@Override
						public void onFailure(NUIError error) {
							// A failed verification is reported as an NXToyResult and the dialog
							// closes without sending any agreement.
							if (resultListener != null) {
								resultListener.onResult(new NXToyResult(error.getCode(),
										error.getMessage(), error.getDetail()));
							}
							dismiss();
						}
					});
				}

				@Override
				public void onFailure(@NonNull NXPError error) {
					// A failure to issue the token is reported with the AgreeTerms tag, and the
					// dialog closes.
					if (resultListener != null) {
						NXToyResult result = new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
						result.requestTag = NXToyRequestTag.AgreeTerms.getValue();
						resultListener.onResult(result);
					}
					dismiss();
				}
			});
		}
	}


	private void agreeTerms(@Nullable String identityToken) {
		// While the request runs, the progress bar also makes onBackPressed return early.
		this.showProgress();

		NXPTerms.NXPAgreeTermsListener listener = result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				// On a network error a toast is shown and progress is hidden. The dialog stays
				// open, so the user can retry or go back.
				if (NXPNetworkUtil.isNetworkError(result.errorCode)) {
					NXToastUtil.show(applicationContext, localizedContext.getString(
							R.string.npres_check_network), Toast.LENGTH_LONG);
					this.hideProgress();
				} else {
					if (resultListener != null) {
						// Errors other than network errors are copied into an NXToyTermResult
						// tagged SaveTermsOfAgree, the same tag used for success, so listeners
						// must check errorCode.
						NXToyResult errResult = new NXToyTermResult();
						errResult.errorCode = result.errorCode;
						errResult.errorText = result.errorText;
						errResult.errorDetail = result.errorDetail;
						errResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
						resultListener.onResult(errResult);
					}
					this.hideProgress();
					dismiss();
				}
				return;
			}
			// The token is forwarded only when a callback is set and the token is non-empty; the
			// listener result is sent either way.
			String npToken = result.result.npToken;
			if (updateTokenCallback != null && NXStringUtil.isNotEmpty(npToken)) {
				updateTokenCallback.onUpdate(npToken);
			}

			if (resultListener != null) {
				NXToyTermResult termResult = new NXToyTermResult();
				// On success the listener gets the whole list with the values as sent, including
				// terms that were never displayed.
				termResult.result.terms = agreeTermsList;
				termResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
				resultListener.onResult(termResult);

			}
			this.hideProgress();
			dismiss();
		};

		// The ticket is passed exactly as stored, so it is null if setTicket was never called.
		this.termsManager.agree(agreeTermsList, ticket, identityToken, listener);
	}

	private void showCancelConfirmAlert() {
		NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
		dialog.setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg));
		dialog.setPositiveButton(localizedContext.getString(R.string.confirm), new NUIClickListener() {
			@Override
			protected void onSwallowClick(View view) {
				// The flag is cleared before the call, so the second pass skips the alert and
				// sends the cancel result instead of opening the alert again.
				isNeedRequiredTerms = false;
				onBackPressed();
			}
		});

		// Cancel has no click listener, so the terms dialog stays as it was and the flag remains
		// set.
		dialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null);
		dialog.create();
		dialog.show();
	}

	/**
	 * Opens the identity verification page for the parent target with the issued tokens, passing
	 * the callback's success and failure methods as the page's handlers.
	 */
	public void showInsignIdentityVerificationPage(@NonNull Activity activity, @NonNull String nxToken, @NonNull String authToken, @NonNull InternalCallback callback) {
		NUIInsignIdentityVerification identityVerification = new NUIInsignIdentityVerification();
		identityVerification.showPage(
				activity,
				NUIInsignIdentityVerification.Target.PARENT,
				nxToken,
				authToken,
				callback::onSuccess,
				callback::onFailure
		);
	}

	/**
	 * The list is held by reference and must be set before the view is created; createView, the
	 * checkbox handlers and onAgree all read and change its terms.
	 */
	public void setAgreeTermsList(List<NXToyTerm> terms) {
		agreeTermsList = terms;
	}

	public void setResultListener(NUILegacyListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setUpdateNpTokenCallback(NXPTerms.NXPUpdateNpTokenCallback callback) {
		this.updateTokenCallback = callback;
	}

}
