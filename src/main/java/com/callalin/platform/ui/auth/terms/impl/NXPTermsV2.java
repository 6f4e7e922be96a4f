/*
 * Implements the terms interface by posting terms requests through the shared request postman
 * singleton and by opening terms dialogs. The two list methods pass the server result straight to
 * the listener. The agreement methods first update local state on success, either a phone-number
 * flag for the session's guid or the session user with a new np token, and then forward the
 * result. The dialog methods set lists and listeners on a new dialog before calling showDialog.
 */
package com.callalin.platform.ui.auth.terms.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.auth.terms.view.NXPAdInformationConsignmentDialog;
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXPTermsV2 implements NXPTerms {

	@Override
	public void getTermsList(final NUILegacyListener resultListener) {
		// The request is built with the fixed string "app". A null listener is skipped, so the
		// result is then dropped.
		NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
		NXToyRequestPostman.getInstance().postRequest(request, result -> {
			if (resultListener != null) {
				resultListener.onResult(result);
			}
		});
	}

	@Override
	public void getTermsListByGameToken(@NonNull NXPAuthRequestCredential requestCredential, NUILegacyListener resultListener) {
		NXPGetTermsListByGameTokenRequest request = new NXPGetTermsListByGameTokenRequest(requestCredential);
		NXToyRequestPostman.getInstance().postRequest(request, result -> {
			if (resultListener != null) {
				resultListener.onResult(result);
			}
		});
	}

	@Override
	public void show(@NonNull final Activity activity, @NonNull final List<NXToyTerm> termsList, boolean isSkippedPhoneNumberRegistration, String ticket, final NUILegacyListener resultListener, final NXPUpdateNpTokenCallback updateNpTokenCallback) {
		NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, isSkippedPhoneNumberRegistration);
		termsDialog.setAgreeTermsList(termsList);
		termsDialog.setResultListener(resultListener);
		termsDialog.setUpdateNpTokenCallback(updateNpTokenCallback);

		// The ticket is passed only when it is non-empty, so a null or empty ticket leaves the
		// dialog's ticket unset.
		if (NXStringUtil.isNotEmpty(ticket)) {
			termsDialog.setTicket(ticket);
		}

		// Shown under the tag "NXPTermsDialog" after its list, listeners and optional ticket have
		// been set.
		termsDialog.showDialog(activity, "NXPTermsDialog");
	}

	@Override
	public void agree(
			@NonNull final List<NXToyTerm> termsList,
			@Nullable final String ticket,
			@Nullable final String lang,
			final NXPAgreeTermsListener agreeTermsListener
	) {
		// One listener serves both request kinds. It casts the result to the agree result type and
		// marks the phone-number flag only on SUCCESS, before notifying the caller.
		final NXToyRequestListener listener = result -> {
			NXToyAgreeTermResult agreeAccessTokenResult = (NXToyAgreeTermResult) result;

			if (agreeAccessTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
				// Runs before the caller's listener, so the caller already sees the updated flag.
				resetPhoneNumberFlag();
			}

			if (agreeTermsListener != null) {
				agreeTermsListener.onResult(agreeAccessTokenResult);
			}
		};

		// With a non-empty ticket, the agreement is sent as a ticket request that carries the
		// device UUID from preferences. A null or empty ticket takes the plain request, which
		// sends only the terms and language.
		if (NXStringUtil.isNotEmpty(ticket)) {
			String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
			NXToyRequestPostman.getInstance().postRequest(new NXPAgreeTermsWithTicketRequest(ticket, uuid, lang, termsList), listener);
		} else {
			NXToyRequestPostman.getInstance().postRequest(new NXToyAgreeTermsRequest(termsList, lang), listener);
		}
	}

	/**
	 * Stores true as the phone-number flag under the guid of the current session's credential, so
	 * a session credential is expected whenever agreement succeeds.
	 */
	private void resetPhoneNumberFlag() {
		String guid = NXToySessionManager.getInstance().getAuthRequestCredential().getGuid();
		NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(guid, true);
	}

	@Override
	public void agreeTermsWithoutUpdateToyToken(@NonNull List<NXToyTerm> agreeTermsList, @NonNull NUILegacyListener resultListener) {
		NXPAgreeTermsWithoutUpdateToyTokenRequest request = new NXPAgreeTermsWithoutUpdateToyTokenRequest(agreeTermsList);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				// Only on SUCCESS is the result cast and the session user updated, with the agreed
				// terms as the login terms list and the returned np token. Failures reach the
				// listener unchanged.
				if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXPAgreeTermsWithoutUpdateToyTokenResult abbreviatedAuthorizationResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
					NXToySessionManager.getInstance().onUpdateUser(
							new NXPUpdatedUser.Builder()
									.setLoginTermsList(agreeTermsList)
									.setNpToken(abbreviatedAuthorizationResult.result.npToken)
									.build()
					);
				}

				// The listener is called on both success and failure, after any session update.
				if (resultListener != null) {
					resultListener.onResult(result);
				}
			}
		});
	}

	@Override
	public void showTermsAgreementDialogForPolicy(
			@NonNull final Activity activity,
			@NonNull final List<NXToyTerm> termsListForShow,
			@NonNull final List<NXToyTerm> serviceTerms,
			final NUILegacyListener callback
	) {
		// deep copy of the service terms through JSON
		final List<NXToyTerm> serviceTermList = (List<NXToyTerm>) NXJsonUtil.fromObject(
				NXJsonUtil.toJsonString(serviceTerms), new TypeToken<List<NXToyTerm>>() {}.getType()
		);

		// Indexes the copied service terms by termID. With duplicate IDs the later entry replaces
		// the earlier one.
		final Map<Integer, NXToyTerm> termsMap = new HashMap<>();
		for (final NXToyTerm NXToyTerm : serviceTermList) {
			termsMap.put(NXToyTerm.termID, NXToyTerm);
		}

		final List<NXToyTerm> displayServiceTerms = new ArrayList<>();
		// Keeps the order of termsListForShow but takes each entry from the copy, and drops IDs
		// absent from serviceTerms. Example: show IDs [3, 1] and service IDs [1, 2] give a display
		// list of [copied term 1].
		for (final NXToyTerm NXToyTerm : termsListForShow) {
			final NXToyTerm displayTerm = termsMap.get(NXToyTerm.termID);
			if (displayTerm != null) {
				displayServiceTerms.add(displayTerm);
			}
		}

		final NXPAdInformationConsignmentDialog dialog =
				NXPAdInformationConsignmentDialog.newInstance(activity);
		// The display list holds the same objects as the full copied list, so its entries are
		// elements of that list.
		dialog.setTermsList(serviceTermList, displayServiceTerms);
		dialog.setResultListener(callback);
		dialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
	}

}
