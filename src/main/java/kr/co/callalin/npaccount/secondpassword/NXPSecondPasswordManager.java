/*
 * Exposes second-password operations through one shared instance that wraps a single
 * NXPSecondPassword. It turns that object's NXPSecondPasswordListener callbacks into
 * NXToySecondPasswordResult objects handed to an NPListener, each stamped with a request tag. The
 * plain operations pass straight through and only rebuild the result. setupSecondPassword and the
 * Activity overload of verifySecondPassword first reject sessions that are not logged in, then
 * fetch the password info. Based on the released and required flags, they answer at once, show a
 * dialog, or hand the fetched status to NXPSecondPasswordViewHandler for the interactive flow. The
 * listeners built here drop their result when the caller's listener is null.
 */
package kr.co.callalin.npaccount.secondpassword;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPassword.NXPSecondPasswordListener;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordViewHandler;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordManager {
    /**
     * The single NXPSecondPassword behind every call. All getters and operations read and act on
     * this one object, so its state is shared by all callers of the instance.
     */
    private NXPSecondPassword secondPassword;

    private NXPSecondPasswordManager() {
        secondPassword = new NXPSecondPassword();
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class. The
     * JVM's class initialization guarantees that happens only once, even across threads.
     */
    private static class Singleton {
        private static final NXPSecondPasswordManager instance = new NXPSecondPasswordManager();
    }

    public static NXPSecondPasswordManager getInstance() {
        return Singleton.instance;
    }

    /**
     * True when the current session's type equals either the default login type or the not-logined
     * type. Any other type counts as logged in.
     */
    private boolean isNotLoginedUser() {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        int type = sessionManager.getSession().getType();
        return type == NXToyLoginType.LoginTypeDefault.getValue() || type == NXToyLoginType.LoginTypeNotLogined.getValue();
    }

    /**
     * Creates a new view handler per call from the activity, mode and status, and passes the
     * caller's listener to it unchanged. In this class, setup uses mode 1 and verification uses
     * mode 0.
     */
    public void doProcessBySecondPasswordStatus(Activity activity, final NXPSecondPasswordState status, final int mode, NPListener resultListener) {
        NXPSecondPasswordViewHandler secondPasswordViewHandler = new NXPSecondPasswordViewHandler(activity, mode, status);
        secondPasswordViewHandler.doProcess(resultListener);
    }

    /**
     * These getters delegate to the held NXPSecondPassword. Nothing is fetched here, so they
     * return whatever that object currently holds.
     */
    public String getEmailId() {
        return secondPassword.getEmailId();
    }

    public int getRemainedCount() {
        return secondPassword.getRemainedCount();
    }

    public NXPSecondPasswordState getStatus() {
        return secondPassword.getStatus();
    }

    public NXToyTerm getTerms() {
        return secondPassword.getTerms();
    }

    public boolean isRequired() {
        return secondPassword.isRequired();
    }

    /**
     * On success, the caller gets a SUCCESS code with empty messages and the
     * RegisterSecondPassword tag. On failure, the error's code, text and detail are copied into a
     * new result under the same tag, replacing the original tag.
     */
    public void registerSecondPassword(String secondPassword, String confirmPassword, final NPListener resultListener) {
        this.secondPassword.registerSecondPassword(
                secondPassword,
                confirmPassword,
                new NXPSecondPasswordListener() {
                    @Override
                    public void onSuccess(NXPSecondPasswordState status) {
                        if (resultListener != null) {
                            resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                                    NXToyRequestTag.RegisterSecondPassword.getValue()));
                        }
                    }

                    @Override
                    public void onFail(NXToyResult error) {
                        if (resultListener != null) {
                            NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.RegisterSecondPassword.getValue());
                            resultListener.onResult(callbackError);
                        }
                    }
                });
    }

    /**
     * Same wrapping as registration, under the ResetSecondPassword tag. The status passed to
     * onSuccess is ignored.
     */
    public void resetSecondPassword(final NPListener resultListener) {
        secondPassword.resetSecondPassword(new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                            NXToyRequestTag.ResetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult error) {
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.ResetSecondPassword.getValue());
                    resultListener.onResult(callbackError);
                }
            }
        });
    }

    public void sendSecondPasswordRegisteredEmail(final NPListener resultListener) {
        secondPassword.sendSecondPasswordRegisteredEmail(new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                            NXToyRequestTag.UnregisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult error) {
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.UnregisterSecondPassword.getValue());
                    resultListener.onResult(callbackError);
                }
            }
        });
    }

    /**
     * Same wrapping, under the SetSecondPassword tag. Only the outcome is passed on, not the
     * resulting status.
     */
    public void setSecondPassword(String secondPassword, final NPListener resultListener) {
        this.secondPassword.setSecondPassword(secondPassword, new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                            NXToyRequestTag.SetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult error) {
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.SetSecondPassword.getValue());
                    resultListener.onResult(callbackError);
                }
            }
        });
    }

    /**
     * Answers with SECOND_PASSWORD_USER_NOT_FOUND and no network call when the session is not
     * logged in. Otherwise it fetches the password info first, because the released check and the
     * status used below come from that fetch.
     */
    public void setupSecondPassword(final Activity activity, final NPListener resultListener) {
        if (isNotLoginedUser()) {
            NXToySecondPasswordResult errorResult = new NXToySecondPasswordResult(
                    NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(),
                    NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user),
                    "",
                    NXToyRequestTag.SetupSecondPassword.getValue()
            );
            // The error still carries an auth status, so callers reading result.authStatus see
            // Unregistered rather than an unset value.
            errorResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

            if (resultListener != null) {
                ToyLog.it(NXToyIntegrationTestCode.ShowSecondPasswordCallback, "invoke setupSecondPassword callback");
                resultListener.onResult(errorResult);
            }
            return;
        }

        // The info call runs before isReleased is read, so the released flag reflects this fetch.
        secondPassword.getSecondPasswordInfo(new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(final NXPSecondPasswordState status) {
                ToyLog.it(NXToyIntegrationTestCode.ShowSecondPasswordCallback, "invoke setupSecondPassword callback");

                // When the second password is not released, no password UI is shown. Instead, a
                // dialog explains this, and the same prepared error reaches the caller once,
                // whether the user taps the button or cancels the dialog.
                if (!secondPassword.isReleased()) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
                    final NXToySecondPasswordResult failOfNotReleasedError = new NXToySecondPasswordResult(
                            NXToyErrorCode.SECOND_PASSWORD_NOT_RELEASED.getCode(),
                            localeManager.getString(R.string.npres_second_password_error_message_not_used),
                            localeManager.getString(R.string.npres_second_password_error_message_not_used),
                            NXToyRequestTag.SetupSecondPassword.getValue()
                    );
                    // As in the not-logged-in case, the auth status is set to Unregistered so the
                    // error result is complete.
                    failOfNotReleasedError.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

                    new NXPAlertDialog.Builder(activity)
                            .setMessage(localeManager.getString(R.string.npres_second_password_error_message_not_used))
                            .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (resultListener != null) {
                                        resultListener.onResult(failOfNotReleasedError);
                                    }
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (resultListener != null) {
                                resultListener.onResult(failOfNotReleasedError);
                            }
                        }
                    }).create().show();
                    return;
                }

                // Mode 1 runs the handler's setup flow with the status from the fetch.
                doProcessBySecondPasswordStatus(activity, status, 1, new NPListener() {
                    @Override
                    public void onResult(NXToyResult error) {
                        // The caller always gets a SUCCESS code under the SetupSecondPassword tag,
                        // whatever the handler reported. Only the handler's authStatus is carried
                        // over.
                        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.SetupSecondPassword.getValue());
                        result.result.authStatus = ((NXToySecondPasswordResult) error).result.authStatus;

                        if (resultListener != null) {
                            ToyLog.d("Setup second password (Success) : " + error.toString());
                            resultListener.onResult(result);
                        }
                    }
                });
            }

            // Fetch failures keep the server's code, text and detail, but are retagged as
            // SetupSecondPassword.
            @Override
            public void onFail(NXToyResult error) {
                ToyLog.it(NXToyIntegrationTestCode.ShowSecondPasswordCallback, "invoke setupSecondPassword callback");
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(
                            error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.SetupSecondPassword.getValue()
                    );
                    ToyLog.d("Setup second password (Fail) : " + error.toString());
                    resultListener.onResult(callbackError);
                }
            }
        });
    }

    /**
     * Success is reported as a plain NXToyResult with the UnregisterSecondPassword tag. Failures
     * keep their code and messages under that tag.
     */
    public void unreigsterSecondPassword(final NPListener resultListener) {
        secondPassword.unregisterSecondPassword(new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                            NXToyRequestTag.UnregisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult error) {
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.UnregisterSecondPassword.getValue());
                    resultListener.onResult(callbackError);
                }
            }
        });
    }

    /**
     * Checks a given password without UI. The outcome is reduced to SUCCESS or the copied error
     * code and messages.
     */
    public void verifySecondPassword(final String secondPassword, final NPListener resultListener) {
        this.secondPassword.verifySecondPassword(secondPassword, new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                            NXToyRequestTag.SetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult error) {
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.SetSecondPassword.getValue());
                    resultListener.onResult(callbackError);
                }
            }
        });
    }

    /**
     * Interactive verification. Not-logged-in sessions get USER_NOT_FOUND at once. Otherwise the
     * fetched info decides between an immediate answer and the view handler.
     */
    public void verifySecondPassword(final Activity activity, final NPListener resultListener) {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        int type = sessionManager.getSession().getType();

        if (isNotLoginedUser()) {
            NXToySecondPasswordResult errorResult = new NXToySecondPasswordResult(
                    NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(),
                    NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user),
                    "",
                    NXToyRequestTag.VerifySecondPassword.getValue()
            );
            errorResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

            if (resultListener != null) {
                resultListener.onResult(errorResult);
            }
            return;
        }

        secondPassword.getSecondPasswordInfo(new NXPSecondPasswordListener() {
            @Override
            public void onSuccess(final NXPSecondPasswordState status) {
                // One SUCCESS result is prepared for both early exits. Only its authStatus differs
                // between them.
                NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                        NXToyRequestTag.VerifySecondPassword.getValue());

                // Unlike setup, an unreleased password is not an error here. The caller gets
                // SUCCESS with authStatus Unregistered and sees no dialog.
                if (!secondPassword.isReleased()) {
                    if (resultListener != null) {
                        result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                        resultListener.onResult(result);
                    }
                    return;
                } else if (!secondPassword.isRequired() && status == NXPSecondPasswordState.Unregistered) {
                    if (resultListener != null) {
                        result.result.authStatus = status.getValue();
                        resultListener.onResult(result);
                    }
                    return;
                }

                // Mode 0 runs the handler's verification flow. Its result object is forwarded as
                // is, with only the request tag rewritten to VerifySecondPassword.
                doProcessBySecondPasswordStatus(activity, status, 0, new NPListener() {
                    @Override
                    public void onResult(NXToyResult error) {
                        NXToySecondPasswordResult result = (NXToySecondPasswordResult) error;
                        result.requestTag = NXToyRequestTag.VerifySecondPassword.getValue();

                        if (resultListener != null) {
                            ToyLog.d("verifySecondPassword (Success) : " + result);
                            resultListener.onResult(result);
                        }
                    }
                });
            }

            // Any fetch failure becomes SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND. The server
            // text is kept, the detail is replaced by the whole error's toString, and authStatus
            // is set to Unregistered.
            @Override
            public void onFail(NXToyResult error) {
                if (resultListener != null) {
                    NXToySecondPasswordResult callbackError = new NXToySecondPasswordResult(
                            NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND.getCode(),
                            error.errorText,
                            error.toString(),
                            NXToyRequestTag.VerifySecondPassword.getValue()
                    );

                    callbackError.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

                    ToyLog.d("verifySecondPassword (Fail) : " + error);

                    resultListener.onResult(callbackError);
                }
            }
        });
    }
}
