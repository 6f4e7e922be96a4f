/*
 * Shows the signed-in user's title, login type, display name and code, together with login-history
 * controls, in a data-bound view. newInstance packs the values into the arguments, and createView
 * binds them. Unless the authentication environment matches the one excluded value, createView
 * also requests the login-history exposure setting and shows a progress indicator until the reply
 * arrives. One click listener routes each view ID to its own handler: close, delete history,
 * toggle exposure, show a hint, or copy the code. Orientation and exposure state live in
 * observable fields bound to the view, so setting them refreshes the layout.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;

public class NPUserInfoDialog extends NPDialogBase {
    public static final String TAG = "NPUserInfoDialog";
    /**
     * Created in createView and captured by the request callback, which updates its binding when
     * the reply arrives.
     */
    private NXPUserInfoView nxpUserInfoView;
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOGIN_TYPE = "loginType";
    protected static final String KEY_DISPLAY_NAME = "displayName";
    protected static final String KEY_NPA_CODE = "npaCode";

    /**
     * Each value goes into the arguments bundle. createView reads the strings back with an
     * empty-string default when a key is absent.
     */
    public static NPUserInfoDialog newInstance(final Activity activity, final String title, final int loginType, final String displayName, final String npaCode) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_LOGIN_TYPE, loginType);
        bundle.putString(KEY_DISPLAY_NAME, displayName);
        bundle.putString(KEY_NPA_CODE, npaCode);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container) {
        // The view is built in code from the inflater's context rather than inflated from a
        // layout. Its binding receives every value below.
        nxpUserInfoView = new NXPUserInfoView(inflater.getContext());

        // Seeds the observable with the current orientation; onConfigurationChanged keeps it up to
        // date afterwards.
        observableOrientation.set(getResources().getConfiguration().orientation);
        nxpUserInfoView.getBinding().setOrientation(observableOrientation);
        nxpUserInfoView.getBinding().setTitle(getArguments().getString(KEY_TITLE, ""));
        nxpUserInfoView.getBinding().setLoginType(getArguments().getInt(KEY_LOGIN_TYPE));
        nxpUserInfoView.getBinding().setDisplayName(getArguments().getString(KEY_DISPLAY_NAME, ""));

        // The code is wrapped in underline tags and parsed as HTML, so it shows underlined. An
        // absent code gives an empty underlined string.
        nxpUserInfoView.getBinding().setNpaCode(Html.fromHtml("<u>" + getArguments().getString(KEY_NPA_CODE, "") + "</u>"));

        // Bound once here. Later set calls from the request callback flip the switch without
        // touching the view directly.
        nxpUserInfoView.getBinding().setLoginHistoryExposureState(observableLoginHistoryExposureState);
        // One shared listener receives every click from the binding and dispatches by view ID.
        nxpUserInfoView.getBinding().setOnClickListener(onSwallowClickListener);

        // In the environment checked here, the login-history row and the spinner are hidden and no
        // request is sent.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.getInstance().getAuthenticationEnvironment()) {
            nxpUserInfoView.getBinding().setLoginHistoryVisibility(View.GONE);
            nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);
        } else {
            nxpUserInfoView.getBinding().setLoginHistoryVisibility(View.VISIBLE);
            nxpUserInfoView.getBinding().setProgressVisibility(View.VISIBLE);

            NXPGetExposureLoginHistoryRequest request = new NXPGetExposureLoginHistoryRequest();
            // The request is asynchronous. Its callback first hides the progress indicator,
            // whatever the outcome.
            NXToyRequestPostman.getInstance().postRequest(
                    request,
                    (result) -> {
                        nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);

                        // On a null result or any error code, a failure toast is shown and both
                        // the exposure switch and the delete button are disabled.
                        if (result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                            nxpUserInfoView.setLoginHistoryExposureEnable(false);
                            nxpUserInfoView.setDeleteLoginHistoryButtonEnable(false);
                            return;
                        }

                        // The switch shows as on when the returned exposure value is above zero.
                        // For example, 1 sets the observable to true and 0 sets it to false.
                        if (result instanceof NXPGetExposureLoginHistoryResult) {
                            final NXPGetExposureLoginHistoryResult loginHistory = (NXPGetExposureLoginHistoryResult) result;
                            observableLoginHistoryExposureState.set(loginHistory.result.exposure > 0);
                        }
                    }
            );
        }

        return nxpUserInfoView;
    }

    /**
     * Declared as a field and passed to the binding in createView. The handler fields it calls are
     * read only at click time, so their later declaration order does not matter. An ID not listed
     * here is ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(final View v) {
            if (v.getId() == R.id.closeBtn) {
                onClickCloseListener.onClick(v);

            } else if (v.getId() == R.id.btnDeleteLoginHistory) {
                onClickLoginHistoryDeleteListener.onClick(v);

            } else if (v.getId() == R.id.switchLoginHistoryExposure) {
                onClickExposureListener.onClick(v);

            } else if (v.getId() == R.id.btHint) {
                onClickHintListener.onClick(v);

            } else if (v.getId() == R.id.tvUserNPACode) {
                onClickNPACodeListener.onClick(v);

            }
        }
    };

    /**
     * Both observables are bound to the view in createView, so setting either one updates the
     * bound layout.
     */
    private final ObservableInt observableOrientation = new ObservableInt();
    private final ObservableBoolean observableLoginHistoryExposureState = new ObservableBoolean();

    private final View.OnClickListener onClickCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            dismiss();
        }
    };

    private final View.OnClickListener onClickLoginHistoryDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The deletion itself is handled by the login-history dialog. On success, the delete
            // button is disabled so it cannot be pressed again.
            NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.DELETE);
            dialog.setListener(result -> {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    v.setEnabled(false);
                }
            });
            dialog.showDialog(getActivity(), "NPDialogBase");
        }
    };

    private final View.OnClickListener onClickExposureListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Activity activity = getActivity();
            // The switch has already toggled when this runs, so isChecked gives the state the user
            // asked for. A confirmation dialog then either keeps that state or reverts it.
            final CompoundButton button = ((CompoundButton)v);

            NXPLoginHistoryDialog dialog;

            if (button.isChecked()) {
                dialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.TURNON);

                // If turning on fails, the switch goes back to off. On success, it is set to
                // checked again explicitly.
                dialog.setListener(result -> {
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        button.setChecked(false);
                        return;
                    }

                    button.setChecked(true);
                });
                dialog.showDialog(getActivity(), "NPDialogBase");

            } else {
                dialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.TURNOFF);

                // This mirrors the branch above: a failed turn-off restores the checked state, and
                // a success leaves it off.
                dialog.setListener(result -> {
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        button.setChecked(true);
                        return;
                    }

                    button.setChecked(false);
                });
                dialog.showDialog(getActivity(), "NPDialogBase");
            }

        }
    };

    private final View.OnClickListener onClickHintListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Only shows an explanatory dialog. No listener is attached, so its result is not
            // used.
            NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.QUESTION);
            dialog.showDialog(getActivity(), "NPDialogBase");
        }
    };

    private final View.OnClickListener onClickNPACodeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Copies the text of the tapped view, which is the underlined code, to the system
            // clipboard under a fixed label. A toast then confirms the copy.
            ClipboardManager clipboard = (ClipboardManager)applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", ((TextView)v).getText());
            clipboard.setPrimaryClip(clip);
            NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_text_copy_success_toast), Toast.LENGTH_LONG);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Pushing the new orientation into the observable lets the bound layout switch without
        // rebuilding the view.
        observableOrientation.set(configuration.orientation);
    }

}
