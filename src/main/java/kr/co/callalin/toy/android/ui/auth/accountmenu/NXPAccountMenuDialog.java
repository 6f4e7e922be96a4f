/*
 * Hosts the account menu as a dialog whose content is swapped between NXPAccountMenuState objects:
 * initial, play-now and change-account. newInstance picks the starting state from the current
 * session's login type. It stores that choice and the membership list in the arguments bundle,
 * which the change state later reads back. activityCreated and changeState both install a state's
 * view and then wire its close button. That order matters because setCloseButtonClickListener
 * works on the view that createView just built. Closing the dialog, or backing out of a top-level
 * state, reports a USER_CANCEL result to the caller's listener before dismissing.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.npaccount.R;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.ArrayList;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuChangeState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuInitialState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuPlayNowState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuDialog extends NPDialogBase {
    public static final String TAG = "NXPAccountMenuDialog";
    public static final String KEY_MEMBERSHIP = "membershipList";
    public static final String KEY_INITIAL_STATE = "initialState";
    /**
     * Value stored under KEY_INITIAL_STATE when the session is not play-now; the change state
     * reads it to decide where back navigation returns.
     */
    public static final String GENERAL_STATE = "general";

    public static final String PLAYNOW_STATE = "playnow";

    /**
     * Set by newInstance and replaced by changeState; back presses, close clicks and configuration
     * changes all go to whichever state is current.
     */
    private NXPAccountMenuState accountMenuState;
    private NPListener listener;

    public static NXPAccountMenuDialog newInstance(Activity activity, ArrayList<Integer> membershipTypeList, NPListener listener) {
        NXPAccountMenuDialog dialog = new NXPAccountMenuDialog();
        dialog.listener = listener;

        String initialState;
        // Example: a session type equal to LoginTypePlayNow.value gives "playnow", and every other
        // type gives "general".
        if (NXToyLoginType.LoginTypePlayNow.value == NXToySessionManager.getInstance().getSession().getType()) {
            initialState = PLAYNOW_STATE;
        } else {
            initialState = GENERAL_STATE;
        }

        final Bundle args = new Bundle();
        int toyDefaultTheme = NPDialogBase.getToyDefaultTheme(activity);
        args.putInt("android:theme", toyDefaultTheme);
        // The change state reads this list back with getIntegerArrayList to build its membership
        // buttons.
        args.putIntegerArrayList(KEY_MEMBERSHIP, membershipTypeList);
        args.putString(KEY_INITIAL_STATE, initialState);
        dialog.setArguments(args);

        // The state object is chosen from the same string that was just put in the bundle, so the
        // field and the arguments agree from the start.
        if(PLAYNOW_STATE.equals(initialState)){
            dialog.accountMenuState = new NXPAccountMenuPlayNowState();
        } else {
            dialog.accountMenuState  = new NXPAccountMenuInitialState();
        }

        return dialog;
    }

    @Override
    public void activityCreated() {
        // The view must exist before the close listener is attached, because each state forwards
        // that listener to the view it created.
        getDialog().setContentView(accountMenuState.createView(this));
        accountMenuState.setCloseButtonClickListener(view -> onCloseButton(view));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Content is not built here; activityCreated and changeState set it on the Dialog directly
        // from the current state.
        return getView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the change and play-now states react to rotation or other configuration changes;
        // the initial state has no handler and is left as is.
        if (accountMenuState instanceof NXPAccountMenuChangeState) {
            ((NXPAccountMenuChangeState) accountMenuState).onConfigurationChanged(getActivity());
        }

        if (accountMenuState instanceof NXPAccountMenuPlayNowState) {
            ((NXPAccountMenuPlayNowState) accountMenuState).onConfigurationChanged(getActivity());
        }
    }

    @Override
    public void onBackPressed() {
        // The initial and play-now states cancel the dialog here, while the change state navigates
        // back to a top-level state.
        accountMenuState.onBackPressed(this);
    }

    /**
     * Called by the states themselves to move between screens; the previous state object and its
     * view are simply replaced.
     */
    public void changeState(NXPAccountMenuState state) {
        this.accountMenuState = state;
        getDialog().setContentView(this.accountMenuState.createView(this));
        accountMenuState.setCloseButtonClickListener(view -> onCloseButton(view));
    }

    public NPListener getToyResultListener() {
        return listener;
    }

    public void dismissDialog() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // Cancel result: USER_CANCEL code, localized cancel text, an empty third field and the
        // ShowAccountMenu request tag.
        NXToyResult cancelResult =
                new NXToyResult(
                        NXToyErrorCode.USER_CANCEL.getCode(),
                        localeManager.getString(R.string.npres_cancel),
                        "",
                        NXToyRequestTag.ShowAccountMenu.getValue());

        // The caller hears the cancel before the dialog is dismissed.
        listener.onResult(cancelResult);
        dismiss();
    }

    private void onCloseButton(View view){
        // Only a click from the view with id closeBtn cancels; any other view passed to this
        // listener is ignored.
        if(view.getId() == R.id.closeBtn){
            dismissDialog();
        }
    }
}
