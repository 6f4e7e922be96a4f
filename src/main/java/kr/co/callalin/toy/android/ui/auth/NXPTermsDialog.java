/*
 * Shows the terms from a caller-supplied list that are still at isAgree 0, writes checkbox choices
 * back into that list, and submits the agreement through NXPTermsManager. The caller creates it
 * with newInstance and must call setAgreeTermsList before the view is created; setResultListener,
 * setTicket and setUpdateNpTokenCallback supply the listener, ticket value and token callback used
 * later. When a shown term whose type contains "parentaliv" is required or checked, submission
 * first posts an encryption request, then opens a parent identity verification page and passes the
 * returned token to the agree call. Success, failure, cancel and an empty list are each reported
 * to the result listener when it is set, and the dialog then closes.
 */
package kr.co.callalin.toy.android.ui.auth;

import com.callalin.core_ktx.localization.NXPLocale;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;

import com.callalin.npaccount.R;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.iiv.NXPInsignIdentityVerification;
import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest;
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import com.callalin.platform.ui.auth.terms.view.NUITermsViewItem;
import com.callalin.platform.ui.auth.terms.view.NUITermsView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Registers itself on its own NUITermsView for checkbox changes, the two bottom buttons and
 * term-content links.
 */
public class NXPTermsDialog extends NPDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener, NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener {
    public final static String TAG = "NXPTermsDialog";
    /**
     * Arguments key for the flag that newInstance stores and createView reads back.
     */
    private final static String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";

    private NXToyLocaleManager localeManager;
    private NPListener resultListener;
    private NUITermsView termsView;
    /**
     * Terms list supplied by the caller; checkbox handlers edit isAgree on these same objects, and
     * the whole list is sent on agree. In this class isAgree is 0 before any choice, 1 when
     * checked and 2 when unchecked or when an optional term is left blank.
     */
    private List<NXToyTerm> agreeTermsList;
    /**
     * Terms from agreeTermsList that had isAgree 0 when the view was built; only these rows are
     * shown.
     */
    private List<NXToyTerm> displayedTermsList;
    /**
     * While true, closing asks for confirmation first instead of reporting a cancel.
     */
    private boolean isNeedRequiredTerms;
    private NXPTermsManager termsManager;
    private String ticket;
    private NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback;

    /**
     * Sends agreeTermsList with the ticket value and an identity token, which is null when no
     * verification was run. The progress dialog shown here makes onBackPressed return early until
     * the callback runs.
     */
    private void agreeTerms(String identityToken) {
        this.showProgressDialog();
        NXPTerms.NXPAgreeTermsListener listener = result -> {
            if (NXToyErrorCode.SUCCESS.getCode() == result.errorCode) {
                String npToken = result.result.npToken;
                // Only a non-empty token reaches the update callback; a missing or empty one is
                // skipped silently.
                if (updateTokenCallback != null && NXStringUtil.isNotEmpty(npToken)) {
                    updateTokenCallback.onUpdate(npToken);
                }

                if (resultListener != null) {
                    final NXToyTermResult agreeTermResult = new NXToyTermResult();
                    // On success the listener gets the same list that was submitted, tagged
                    // SaveTermsOfAgree.
                    agreeTermResult.result.terms = agreeTermsList;
                    agreeTermResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                    resultListener.onResult(agreeTermResult);
                }
            } else {
                if (resultListener != null) {
                    final NXToyTermResult failResult = new NXToyTermResult();
                    failResult.errorCode = result.errorCode;
                    failResult.errorText = result.errorText;
                    failResult.errorDetail = result.errorDetail;
                    failResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                    resultListener.onResult(failResult);
                }
            }
            // Both branches close the progress dialog and the dialog itself, so one response
            // always ends the dialog.
            this.dismissProgressDialog();
            this.dismiss();
        };

        termsManager.agree(getActivity(), agreeTermsList, ticket, identityToken, listener);
    }

    private void onAgree() {
        // Stops here with a toast if the manager reports a required term not yet agreed; nothing
        // is sent.
        if(!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            ToyLog.d("Not Agree to all the required terms");
            NXToastUtil.show(applicationContext, localeManager.getString(R.string.need_terms_agree), android.widget.Toast.LENGTH_LONG);
            return;
        }

        // Optional terms still at 0 are marked 2, so each optional term is submitted as either
        // agreed or declined.
        for (NXToyTerm term : agreeTermsList) {
            if (term.optional == 1 && term.isAgree == 0) {
                term.isAgree = 2;
            }
        }

        // Verification is needed if any shown "parentaliv" term is required (optional 0) or
        // checked (isAgree 1). For example, an optional one left blank was just set to 2 above, so
        // it does not trigger verification.
        boolean isNeedIdentityVerification = false;
        for (NXToyTerm term : displayedTermsList) {
            if (term.type.contains("parentaliv")) {
                if (term.optional == 0 || term.isAgree == 1) {
                    isNeedIdentityVerification = true;
                }
            }
        }

        // Chain: encryption request, then verification page, then agreeTerms with the page's
        // token. If the page fails, its result is forwarded and the dialog closes without
        // agreeing.
        if (isNeedIdentityVerification) {
            encryptForIdentityVerification((state, webToken) -> {
                showInsignIdentityVerificationPage(getActivity(), state, webToken, new InternalCallback() {
                    @Override
                    public void onFail(NXToyResult result) {
                        NXPTermsDialog.this.resultListener.onResult(result);
                        NXPTermsDialog.this.dismiss();
                    }

                    @Override
                    public void onSuccess(String identityToken) {
                        NXPTermsDialog.this.agreeTerms(identityToken);
                    }
                });
            });
        } else {
            agreeTerms(null);
        }
    }

    public static NXPTermsDialog newInstance(Activity activity, boolean isNeedRequiredTerms)
    {
        NXPTermsDialog dialog = new NXPTermsDialog();

        Bundle args = new Bundle();
        // The theme goes under "android:theme" next to the required-terms flag in the arguments
        // bundle.
        final int theme = NPDialogBase.getToyDefaultTheme(activity);
        args.putInt("android:theme", theme);
        args.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isNeedRequiredTerms);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Confirm clears isNeedRequiredTerms and calls onBackPressed again, which then takes the
     * cancel-reporting branch; the negative button only closes the alert.
     */
    private void showCancelConfirmAlert() {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
        builder.setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg))
                .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        isNeedRequiredTerms = false;
                        onBackPressed();
                    }
                }).setNegativeButton(localeManager.getString(R.string.npres_cancel), null);

        builder.create().show();
    }

    @Override
    protected void activityCreated() {
        // With nothing to agree to, the dialog reports a result with an empty terms list and
        // default error fields, then closes, after a 100 ms delay posted on the main handler.
        if(agreeTermsList == null || agreeTermsList.isEmpty()) {
            ToyLog.d("Terms list is null or empty");
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NXToyTermResult result = new NXToyTermResult();
                    result.result.terms = new ArrayList<NXToyTerm>();
                    result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }

                    dismiss();
                }
            }, 100L);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        // Defaults to false when the key is absent.
        isNeedRequiredTerms = bundle.getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);
        this.localeManager = NXToyLocaleManager.getInstance(applicationContext);
        this.termsManager = NXPTermsManager.getInstance();

        this.displayedTermsList = new ArrayList<>();
        boolean isContainsInsignTerms = false;
        // Builds the shown subset; terms already at 1 or 2 are hidden but still go out with the
        // agree request.
        for (NXToyTerm term : agreeTermsList) {
            if (term.isAgree == 0) {
                this.displayedTermsList.add(term);

                // Remembers whether any shown term has a "parentaliv" type so the extra
                // description text is added below.
                if (term.type.contains("parentaliv")) {
                    isContainsInsignTerms = true;
                }
            }
        }

        this.termsView = (NUITermsView) View.inflate(applicationContext, R.layout.nxp_terms_view, null);
        this.termsView.setTermsAgreementStateChangeListener(this);
        this.termsView.setTermsAgreementButtonClickListener(this);
        this.termsView.setTermsViewContentButtonClickListener(this);

        this.termsView.setTermsList(displayedTermsList, agreeTermsList, NXPLocale.INSTANCE.getCountryCode(localeManager.getCountry().getCountryCode()));
        this.termsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));
        this.termsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));
        if (isContainsInsignTerms) {
            this.termsView.setParentalIdentityVerificationDescriptionText(localeManager.getString(R.string.npres_terms_description_text_for_parental_iv));
        }
        this.termsView.setLeftButtonText(localeManager.getString(R.string.npterms_start_btn));
        // The start button starts enabled only if required terms are already agreed;
        // onCheckBoxClick keeps this in sync afterwards.
        this.termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        this.termsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));
        // The close button goes through onBackPressed, so it honours the progress and confirmation
        // checks.
        termsView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NXPTermsDialog.this.onBackPressed();
            }
        });

        return termsView;
    }

    /**
     * On failure reports an error tagged AgreeTerms and closes the dialog without calling the
     * callback; on success passes the response's state and webToken to the callback.
     */
    public void encryptForIdentityVerification(EncryptForIdentityVerificationCallback callback) {
        NXPEncryptForIdentityVerificationRequest request = new NXPEncryptForIdentityVerificationRequest();
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if(NXToyErrorCode.SUCCESS.getCode() != result.errorCode) {
                if(resultListener != null) {
                    final NXToyResult encryptResult = new NXToyResult(result.errorCode, result.errorText, result.errorDetail);
                    encryptResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                    resultListener.onResult(encryptResult);
                }
                dismiss();
            } else {
                // Any response with the success code is treated as the encryption response type.
                NXPEncryptForIdentityVerificationResponse cResult = (NXPEncryptForIdentityVerificationResponse) result;
                callback.onEncryptForIdentityVerification(cResult.result.state, cResult.result.webToken);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while agreeTerms waits for its response.
        if(isShowingProgressDialog()) {
            return;
        }

        if(isNeedRequiredTerms) {
            showCancelConfirmAlert();
        } else {
            // Cancel is reported as LOGIN_USER_CANCELED, using the localized message as both text
            // and detail.
            String errorMessage = localeManager.getString(R.string.npres_logincancel);
            final NXToyResult loginResult =
                    new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), errorMessage, errorMessage);

            loginResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
            if(resultListener != null) {
                resultListener.onResult(loginResult);
            }
            super.onBackPressed();
        }
    }

    /* NXPTermsAgreementStateChangeListener */
    @Override
    public void onCheckBoxClick(NXToyTerm currentTerms, boolean isAgree) {
        // Finds the list entry with the clicked term's termID and updates it, so the submitted
        // list matches the checkbox; an unknown ID changes nothing.
        NXToyTerm findTerm = null;
        for (NXToyTerm term : this.agreeTermsList) {
            if (currentTerms.termID == term.termID) {
                findTerm = term;
                break;
            }
        }

        if (findTerm == null) {
            return;
        }

        findTerm.isAgree = isAgree ? 1 : 2;

        // Re-evaluates the start button after every change, for example disabling it when a
        // required term is unchecked.
        if (this.termsManager.isAgreeAllRequiredTerms(this.agreeTermsList)) {
            this.termsView.setLeftButtonEnabled(true);
        } else {
            this.termsView.setLeftButtonEnabled(false);
        }

        // Children follow the parent: when the parent is not 1, each child present in the view's
        // map has its tag term set to 2 and is disabled; when the parent is 1, children are
        // re-enabled with their value left as is.
        final List<Integer> childTermIDList = currentTerms.cTermsID;
        if (childTermIDList != null && !childTermIDList.isEmpty()) {
            final Map<Integer, NUITermsViewItem> termsItemListToMap = this.termsView.getTermsItemListToMap();

            for (int childTermID : currentTerms.cTermsID) {
                if (termsItemListToMap.containsKey(childTermID) == false) {
                    continue;
                }

                final NUITermsViewItem item = termsItemListToMap.get(childTermID);
                final NXToyTerm tag = (NXToyTerm) item.getTag();

                // Parent terms check
                if (findTerm.isAgree != 1) {
                    tag.isAgree = 2;
                    item.setTermsItemEnabled(false);
                } else {
                    item.setTermsItemEnabled(true);
                    continue;
                }
            }
        }
    }

    /* NXPTermsAgreementButtonClickListener */
    @Override
    public void onLeftButtonClick() {
        onAgree();
    }

    @Override
    public void onRightButtonClick() {
        // Checks the view's boxes, sets isAgree 1 on each list term whose termID is among the
        // shown terms, then runs the same submission as the start button.
        this.termsView.setAllCheckBoxChecked(true);
        Map<Integer, NXToyTerm> termsMap = termsManager.termsListToTermsMap(displayedTermsList);
        for (NXToyTerm term : agreeTermsList) {
            if (termsMap.get(term.termID) != null) {
                term.isAgree = 1;
            }
        }
        onAgree();
    }

    /* NXPTermsViewContentsButtonClickListener */
    @Override
    public void onShowTerms(String type, int linkCode) {
        // Opens the term detail for the given link code.
        termsManager.showTermsDetail(getActivity(), linkCode);
    }

    /**
     * Must be called before createView, which iterates this list without a null check.
     */
    public void setAgreeTermsList(List<NXToyTerm> termsList) {
        this.agreeTermsList = termsList;
    }

    public void setResultListener(NPListener listener) {
        this.resultListener = listener;
    }

    /**
     * Passed unchanged to termsManager.agree.
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Receives a non-empty npToken after a successful agree.
     */
    public void setUpdateNpTokenCallback(NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback) {
        this.updateTokenCallback = updateTokenCallback;
    }

    /**
     * Receives the state and webToken from a successful encryption request.
     */
    public interface EncryptForIdentityVerificationCallback {
        void onEncryptForIdentityVerification(String state, String webToken);
    }

    /**
     * Opens the verification page for the PARENT target and maps its success and failure lambdas
     * onto InternalCallback.
     */
    public void showInsignIdentityVerificationPage(Activity activity, String state, String webToken, InternalCallback callback) {
        NXPInsignIdentityVerification insignIdentityVerification = new NXPInsignIdentityVerification();
        insignIdentityVerification.showPage(activity,
                NXPInsignIdentityVerification.Target.PARENT, state, webToken,
                identityToken -> callback.onSuccess(identityToken),
                result -> callback.onFail(result)
        );
    }

    /**
     * Outcome of the verification page: an identity token on success, or the failure result that
     * onAgree forwards to the listener.
     */
    private interface InternalCallback {
        void onSuccess(String identityToken);
        void onFail(NXToyResult result);
    }
}
