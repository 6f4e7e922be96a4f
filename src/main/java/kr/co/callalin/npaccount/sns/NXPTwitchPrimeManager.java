/*
 * Runs three Amazon-backed server calls behind a single shared manager: fetching offers, reporting
 * a claimed reward, and verifying membership. Each call first asks NXPProviderManager for the
 * Amazon provider, and if there is none it reports UNSUPPORTED to the listener straight away.
 * Fetching offers posts the provider's Amazon game ID. The reward call checks the session's login
 * type, gets an Amazon access token, then posts it with the offer ID. The membership check
 * connects Amazon through NXPSNSManager, reads the Amazon user info, then posts the token with the
 * provider's client ID. Results arrive asynchronously, and a null listener receives nothing.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.npaccount.R;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.amazon.NXPAmazon;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetTwitchPrimeOffersRequest;
import kr.co.callalin.npaccount.auth.request.NXToyNotifyTwitchPrimeRewardRequest;
import kr.co.callalin.npaccount.auth.request.NXToyVerifyTwitchPrimeMembershipRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeMembershipListener;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeOffersListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTwitchPrimeManager
{
    /**
     * The JVM initialises this holder class, and so builds the one instance, only when getInstance
     * first reads it.
     */
    private static class Singleton
    {
        private static final NXPTwitchPrimeManager instance = new NXPTwitchPrimeManager();
    }

    public static NXPTwitchPrimeManager getInstance() {
        return NXPTwitchPrimeManager.Singleton.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private NXPTwitchPrimeManager() {

    }

    /**
     * Posts a request for the provider's Amazon game ID. On completion the NXToyResult is cast to
     * NXPToyTwitchPrimeOffersResult and passed on unchanged, error code included.
     */
    public void getTwitchPrimeOffers(final NXPTwitchPrimeOffersListener listener) {

        // A missing provider ends the call before any request is made. In that case the listener
        // is called synchronously, on the caller's thread, not from a request callback.
        final NXPAmazon provider = NXPProviderManager.getInstance().getAmazonProvider();
        if (provider == null) {
            ToyLog.d("Amazon Provider is not supported.");
            if (listener != null) {
                listener.onResult(new NXPToyTwitchPrimeOffersResult(NXToyErrorCode.UNSUPPORTED.getCode(),"Unsupported type", "Unsupported type"));
            }
            return;
        }

        NXToyGetTwitchPrimeOffersRequest request = new NXToyGetTwitchPrimeOffersRequest(provider.getAmazonGameId());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                if (listener != null) {
                    listener.onResult((NXPToyTwitchPrimeOffersResult)toyResult);
                }
            }
        });
    }

    /**
     * Every result this method delivers carries the NotifyTwitchPrimeReward request tag, whether
     * it reports success or a failure. That lets an NPListener shared with other requests tell
     * which call answered.
     */
    public void notifyTwitchPrimeReward(final Activity activity, final String offerId, final NPListener listener) {

        final NXPAmazon provider = NXPProviderManager.getInstance().getAmazonProvider();
        if (provider == null) {
            ToyLog.d("Amazon Provider is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(),"Unsupported type", "Unsupported type", NXToyRequestTag.NotifyTwitchPrimeReward.getValue()));
            }
            return;
        }
        // Built from the application context. The access-token callback below also captures it to
        // localise its failure text.
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        // A session whose type fails isValidLoginType counts as not logged in. The listener gets
        // TOYSERVER_AUTH_NOT_VALID, with the localised user-info failure text in both errorText
        // and errorDetail, and no token is requested.
        if(!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType()))
        {
            if(listener != null)
            {
                String errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                NXToyResult result = new NXToyResult();
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorText = errorText;
                result.errorDetail = errorText;
                result.requestTag = NXToyRequestTag.NotifyTwitchPrimeReward.getValue();
                listener.onResult(result);
            }
            return;
        }
        // Getting the token is asynchronous, so the server request can only be built inside this
        // callback, once the token is available.
        provider.getAccessToken(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle resultData) {
                // A non-success code from the provider is passed on unchanged in errorCode. It is
                // paired with localised token-failure text and the provider's own detail.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                    if (listener != null) {
                        NXToyResult result = new NXToyResult();
                        result.errorCode = errorCode;
                        result.errorText = localeManager.getString(R.string.npres_amazon_getting_access_token_failed);
                        result.errorDetail = errorDetail;
                        result.requestTag = NXToyRequestTag.NotifyTwitchPrimeReward.getValue();
                        listener.onResult(result);
                    }
                    return;
                }

                // The token comes from the bundle under KEY_ACCESSTOKEN. It is sent together with
                // the offerId captured from the outer call.
                String accessToken = resultData.getString("KEY_ACCESSTOKEN");
                NXToyNotifyTwitchPrimeRewardRequest request = new NXToyNotifyTwitchPrimeRewardRequest(accessToken, offerId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult toyResult) {
                        if (listener != null) {
                            // Overwrites any tag the server reply had, so this success path
                            // reports the same tag as the failure paths above.
                            toyResult.requestTag = NXToyRequestTag.NotifyTwitchPrimeReward.getValue();
                            listener.onResult(toyResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Verifies membership in three chained asynchronous steps: connect Amazon to the account, read
     * the Amazon user info, then post the verification request. A failure at any step logs which
     * step failed and ends the chain with a NXPToyTwitchPrimeMembershipResult.
     */
    public void verifyTwitchPrimeMembership(final Activity activity, final NXPTwitchPrimeMembershipListener listener) {
        final NXPAmazon provider = NXPProviderManager.getInstance().getAmazonProvider();
        if (provider == null) {
            ToyLog.d("Amazon Provider is not supported.");
            if (listener != null) {
                listener.onResult(new NXPToyTwitchPrimeMembershipResult(NXToyErrorCode.UNSUPPORTED.getCode(),"Unsupported type", "Unsupported type"));
            }
            return;
        }

        NXPSNSManager.getInstance().connectToNpsn(activity, NPAccount.SnsTypeAmazon, new NPListener() {
            @Override
            public void onResult(NXToyResult toyResult) {
                // A failed connect keeps its error code, text and detail, copied into a membership
                // result so the listener always receives the membership type.
                if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                    ToyLog.i("Failed verifyTwitchPrimeMembership. (connectAmazon)",
                            "errorCode", toyResult.errorCode, "errorText", toyResult.errorText, "errorDetail", toyResult.errorDetail);

                    if (listener != null) {
                        listener.onResult(new NXPToyTwitchPrimeMembershipResult(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail));
                    }
                    return;
                }

                // Runs only after a successful connect. The returned bundle supplies the access
                // token and the user identity fields that are logged later.
                provider.getUserInfo(activity.getApplicationContext(), new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle resultData) {
                        // A user-info failure is reported as AMAZON_LOGIN_FAILED with localised
                        // login-failed text. The provider's detail is kept, and its original code
                        // appears only in the log.
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                            ToyLog.i("Failed verifyTwitchPrimeMembership. (getUserInfo)",
                                    "errorCode", errorCode, "errorDetail", errorDetail);

                            if (listener != null) {
                                NXPToyTwitchPrimeMembershipResult result = new NXPToyTwitchPrimeMembershipResult();

                                result.errorCode = NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode();
                                result.errorText = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_loginfailed);
                                result.errorDetail = errorDetail;

                                listener.onResult(result);
                            }
                            return;
                        }

                        String accessToken = resultData.getString("KEY_ACCESSTOKEN");
                        // This request is keyed by getAmazonClientId, whereas getTwitchPrimeOffers
                        // sends getAmazonGameId.
                        String amazonGameId = provider.getAmazonClientId();

                        // Final so the completion callback can include them in its log line.
                        final String amazonUserId = resultData.getString("KEY_ID");
                        final String amazonUserEmail = resultData.getString("KEY_EMAIL");
                        final String amazonUserName = resultData.getString("KEY_PERSON_NAME");

                        NXToyVerifyTwitchPrimeMembershipRequest request = new NXToyVerifyTwitchPrimeMembershipRequest(accessToken, amazonGameId);
                        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult toyResult) {
                                // Cast before the error check so both log branches can read
                                // result.result.isPrimeMember. The same object goes to the
                                // listener whether the server call succeeded or not.
                                NXPToyTwitchPrimeMembershipResult result = (NXPToyTwitchPrimeMembershipResult)toyResult;

                                if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    ToyLog.i("Failed verifyTwitchPrimeMembership. (verifyMembership.nx)",
                                            "errorCode", toyResult.errorCode, "errorText", toyResult.errorText, "errorDetail", toyResult.errorDetail,
                                            "amazonUserId", amazonUserId, "amazonUserEmail", amazonUserEmail, "amazonUserName", amazonUserName,
                                            "isPrimeMember", result.result.isPrimeMember);

                                } else {
                                    ToyLog.i("Succeeded verifyTwitchPrimeMembership. (verifyMembership.nx)",
                                            "errorCode", toyResult.errorCode, "errorText", toyResult.errorText, "errorDetail", toyResult.errorDetail,
                                            "amazonUserId", amazonUserId, "amazonUserEmail", amazonUserEmail, "amazonUserName", amazonUserName,
                                            "isPrimeMember", result.result.isPrimeMember);
                                }

                                if (listener != null) {
                                    listener.onResult(result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
