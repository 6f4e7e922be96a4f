package com.callalin.platform.ui.auth.terms.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * Terms listing, agreement requests and the dialogs that collect consent.
 */
public interface NXPTerms {
	/**
	 * 약관 목록을 조회한다.
	 *
	 * @param resultListener 콜백 함수
	 */
	void getTermsList(final NUILegacyListener resultListener);

	/**
	 * Game Token을 통해 서비스 약관을 조회한다.
	 * @param requestCredential game token이 포함된 credential
	 */
	void getTermsListByGameToken(@NonNull NXPAuthRequestCredential requestCredential, NUILegacyListener resultListener);

	/**
	 * 동의가 필요한 약관 목록을 가지고 약관 동의창을 연다.
	 *
	 * @param activity          activity
	 * @param termsListForShow    약관 목록
	 * @param isSkippedPhoneNumberRegistration 전화번호 등록을 건너뛰었는지 여부
	 * @param resultListener    콜백 함수
	 */
	void show(@NonNull Activity activity, @NonNull List<NXToyTerm> termsListForShow, boolean isSkippedPhoneNumberRegistration, String ticket, final NUILegacyListener resultListener, final NXPUpdateNpTokenCallback updateNpTokenCallback);

	/**
	 * 약관 동의에 관한 요청을 보낸다. ticket이 주어진 경우 NXPAgreeTermsWithTicketRequest를,
	 * 그렇지 않은 경우 NXToyAgreeTermsRequest 를 사용한다.
	 */
	void agree(
            @NonNull List<NXToyTerm> termsList,
            String ticket,
            String lang,
            final NXPAgreeTermsListener agreeTermsListener
    );

	/**
	 * Toy Token을 갱신하지 않고 약관 동의를 요청한다.
	 *
	 * @param agreeTermsList     동의한 약관 목록
	 * @param resultListener 콜백 함수
	 */
	void agreeTermsWithoutUpdateToyToken(
			@NonNull List<NXToyTerm> agreeTermsList,
			NUILegacyListener resultListener
	);

	/**
	 * 정책 동의를 받기 위한 다이얼로그를 노출한다.
	 *
	 * @param activity Activity
	 * @param termsListForShow 노출할 약관 목록
	 * @param serviceTerms 사용자가 동의한 약관 목록
	 * @param callback 콜백 함수
	 */
	void showTermsAgreementDialogForPolicy(
			@NonNull final Activity activity,
			@NonNull final List<NXToyTerm> termsListForShow,
			@NonNull final List<NXToyTerm> serviceTerms,
			final NUILegacyListener callback
	);

	/**
	 * Receives the refreshed token as a JSON string.
	 */
	interface NXPUpdateNpTokenCallback {
		void onUpdate(@NonNull String jsonToken);
	}

	/**
	 * Called with the agree result on both success and failure.
	 */
	interface NXPAgreeTermsListener {
		void onResult(@NonNull NXToyAgreeTermResult result);
	}
}
