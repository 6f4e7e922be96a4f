/*
 * Runs the second-password flow as a chain of dialogs. doProcess keeps the listener and opens the
 * first screen for the starting state. Every screen is a view, a presenter and an
 * NXPSecondPasswordDialog, wired the same way, and its action listener knows which Screen it
 * belongs to. When a screen reports success, nextScreen uses that Screen and the returned
 * authStatus to decide whether another dialog opens on the UI thread. Every other outcome reaches
 * the listener once, through finish.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordLockPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordRegisterPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordResetPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordChangePasswordPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordGenerationPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.setting.NXPSecondPasswordSetupPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForJoinPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForUnregisterPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordPendingView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordRegisterView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordSetupView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordVerifyView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Opens the second-password screen that fits the state and leads the user on until the flow ends.
 * Mode 0 verifies (a registered password is asked for), mode 1 sets up (a registered password
 * can be changed or removed). A screen that ends by asking for a change (Reset), a removal
 * (Unregistered from the setup screen) or a new registration (Processing) opens the next screen;
 * every other ending goes to the listener.
 */
public class NXPSecondPasswordViewHandler {
    /**
     * Any other mode value, not only 0, opens the verify screen for a registered password.
     */
    private static final int MODE_SETUP = 1;

    /**
     * Ties each action listener to the screen that made it, so the same authStatus can lead to
     * different steps. Unregistered after SETUP opens the unregister check, but after any other
     * screen it ends the flow.
     */
    private enum Screen {
        VERIFY, VERIFY_FOR_UNREGISTER, SETUP, GENERATION, CHANGE_PASSWORD, PENDING
    }

    private final Activity activity;
    private final int mode;
    private final NXPSecondPasswordState status;
    /**
     * Set by doProcess and cleared by finish, so one doProcess yields at most one result.
     */
    private NPListener resultListener;

    public NXPSecondPasswordViewHandler(Activity activity, int mode, NXPSecondPasswordState status) {
        this.activity = activity;
        this.mode = mode;
        this.status = status;
    }

    /**
     * Must be called before any screen can report, because finish drops every result while the
     * listener is null.
     */
    public void doProcess(NPListener resultListener) {
        this.resultListener = resultListener;
        showScreenForState(status);
    }

    private void showScreenForState(NXPSecondPasswordState state) {
        // A state not listed here opens no screen and leaves the listener unanswered; a null state
        // makes the switch throw a NullPointerException.
        switch (state) {
            case Registered:
                if (mode == MODE_SETUP) {
                    showSetupScreen();
                } else {
                    showVerifyScreen(Screen.VERIFY);
                }
                break;
            case Unregistered:
                showRegisterScreen(Screen.GENERATION);
                break;
            case Reset:
                showRegisterScreen(Screen.CHANGE_PASSWORD);
                break;
            case Processing:
                // Processing at the start opens the same registration pending screen that a
                // finished GENERATION screen leads to.
                showPendingScreen(new NXPSecondPasswordRegisterPendingPresenter(activity));
                break;
            case Locked:
                showPendingScreen(new NXPSecondPasswordLockPendingPresenter(activity));
                break;
        }
    }

    /**
     * The screen that follows one that ended with the given state, or null when the flow ends.
     */
    private Runnable nextScreen(Screen screen, int authStatus) {
        if (authStatus == NXPSecondPasswordState.Reset.getValue() && (screen == Screen.VERIFY || screen == Screen.SETUP)) {
            return () -> showPendingScreen(new NXPSecondPasswordResetPendingPresenter(activity));
        }
        if (authStatus == NXPSecondPasswordState.Unregistered.getValue() && screen == Screen.SETUP) {
            return () -> showVerifyScreen(Screen.VERIFY_FOR_UNREGISTER);
        }
        if (authStatus == NXPSecondPasswordState.Processing.getValue() && screen == Screen.GENERATION) {
            return () -> showPendingScreen(new NXPSecondPasswordRegisterPendingPresenter(activity));
        }
        return null;
    }

    /**
     * A fresh listener is made for each screen and keeps its Screen value. Fail and cancel never
     * chain to another screen.
     */
    private NXPActionListener createActionListener(final Screen screen) {
        return new NXPActionListener() {
            @Override
            public void onSuccess(NXToyResult result) {
                Runnable next = null;
                // A success result of any other type carries no authStatus, so it ends the flow
                // with that result as it is.
                if (result instanceof NXToySecondPasswordResult) {
                    next = nextScreen(screen, ((NXToySecondPasswordResult) result).result.authStatus);
                }
                if (next != null) {
                    // runOnUiThread makes the next dialog get built on the main thread, whichever
                    // thread reported the success.
                    activity.runOnUiThread(next);
                } else {
                    // An ending success still passes the result on, so the listener sees the final
                    // authStatus.
                    finish(result);
                }
            }

            @Override
            public void onFail(NXToyResult result) {
                finish(result);
            }

            @Override
            public void onCancel(NXToyResult result) {
                finish(result);
            }
        };
    }

    /**
     * The listener is taken and cleared before it is called. A second ending from any screen is
     * therefore dropped, and a listener that starts a new doProcess inside onResult keeps its new
     * listener instead of having it wiped afterwards.
     */
    private void finish(NXToyResult result) {
        NPListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void showVerifyScreen(Screen screen) {
        // VERIFY_FOR_UNREGISTER is reached only from SETUP and gets the unregister presenter;
        // VERIFY gets the join presenter.
        NXPSecondPasswordVerifyContract.Presenter presenter = screen == Screen.VERIFY_FOR_UNREGISTER
                ? new NXPSecondPasswordVerifyForUnregisterPresenter(activity)
                : new NXPSecondPasswordVerifyForJoinPresenter(activity);
        final NXPSecondPasswordVerifyView view = (NXPSecondPasswordVerifyView) NXPSecondPasswordVerifyView.createView(activity);
        NXPSecondPasswordDialog dialog = NXPSecondPasswordDialog.newInstance(activity);
        // Every screen is wired in the same order: the view gets its dialog, the presenter gets
        // its listener and then the view, and only then is the view put in the dialog and shown.
        // Because the listener comes before setView, the presenter already has it when it is
        // joined to its view.
        view.setFragment(dialog);
        presenter.setActionListener(createActionListener(screen));
        presenter.setView(view);
        // The back key always goes to the view's onBackPressed, because this method reference is
        // never null and the dialog's default never runs.
        dialog.setScreen(view.getView(), view::onBackPressed);
        dialog.showDialog(activity, NXPSecondPasswordDialog.TAG);
    }

    private void showRegisterScreen(Screen screen) {
        // CHANGE_PASSWORD gets the change presenter. GENERATION gets the new-registration
        // presenter, whose Processing result leads on to the pending screen.
        NXPSecondPasswordRegisterContract.Presenter presenter = screen == Screen.CHANGE_PASSWORD
                ? new NXPSecondPasswordChangePasswordPresenter(activity)
                : new NXPSecondPasswordGenerationPresenter(activity);
        final NXPSecondPasswordRegisterView view = (NXPSecondPasswordRegisterView) NXPSecondPasswordRegisterView.createView(activity);
        NXPSecondPasswordDialog dialog = NXPSecondPasswordDialog.newInstance(activity);
        view.setFragment(dialog);
        presenter.setActionListener(createActionListener(screen));
        presenter.setView(view);
        dialog.setScreen(view.getView(), view::onBackPressed);
        dialog.showDialog(activity, NXPSecondPasswordDialog.TAG);
    }

    private void showSetupScreen() {
        NXPSecondPasswordSetupContract.Presenter presenter = new NXPSecondPasswordSetupPresenter(activity);
        final NXPSecondPasswordSetupView view = (NXPSecondPasswordSetupView) NXPSecondPasswordSetupView.createView(activity);
        NXPSecondPasswordDialog dialog = NXPSecondPasswordDialog.newInstance(activity);
        view.setFragment(dialog);
        presenter.setActionListener(createActionListener(Screen.SETUP));
        presenter.setView(view);
        dialog.setScreen(view.getView(), view::onBackPressed);
        dialog.showDialog(activity, NXPSecondPasswordDialog.TAG);
    }

    /**
     * The caller supplies the presenter, because the registration, reset and lock pending screens
     * differ only in their presenter.
     */
    private void showPendingScreen(NXPSecondPasswordPendingContract.Presenter presenter) {
        final NXPSecondPasswordPendingView view = (NXPSecondPasswordPendingView) NXPSecondPasswordPendingView.createView(activity);
        NXPSecondPasswordDialog dialog = NXPSecondPasswordDialog.newInstance(activity);
        view.setFragment(dialog);
        // All pending screens share Screen.PENDING, so nextScreen never chains from any of them
        // and their results always end the flow.
        presenter.setActionListener(createActionListener(Screen.PENDING));
        presenter.setView(view);
        dialog.setScreen(view.getView(), view::onBackPressed);
        dialog.showDialog(activity, NXPSecondPasswordDialog.TAG);
    }
}
