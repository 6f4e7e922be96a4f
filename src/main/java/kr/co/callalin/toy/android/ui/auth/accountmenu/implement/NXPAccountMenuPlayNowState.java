/*
 * Top-level menu for play-now sessions: it inflates NXPAccountMenuPlayNowView and hides its back
 * button. Its only handled click switches the dialog to NXPAccountMenuChangeState, whose back
 * navigation returns to a new instance of this state. Back press cancels through dismissDialog,
 * and configuration changes are forwarded to the view once it exists.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuPlayNowView;

public class NXPAccountMenuPlayNowState implements NXPAccountMenuState {
    private NXPAccountMenuPlayNowView playNowView;

    @Override
    public View createView(NXPAccountMenuDialog dialog) {
        final Activity activity = dialog.getActivity();
        Context applicationContext = activity.getApplicationContext();

        playNowView = (NXPAccountMenuPlayNowView) ((LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.nxp_account_menu_play_now, null);

        playNowView.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
        // Only the change-account button is handled; other clicks passed to this listener do
        // nothing.
        playNowView.setOnClickListener(view -> {
            if(view.getId() == R.id.account_menu_playnow_change_account){
                dialog.changeState(new NXPAccountMenuChangeState());
            }
        });

        return playNowView;
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        dialog.dismissDialog();
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        playNowView.setCloseButtonClickListener(listener);
    }

    public void onConfigurationChanged(Context context){
        // The null check covers a configuration change that arrives before createView has inflated
        // the view.
        if(playNowView != null){
            playNowView.onConfigurationChanged(context);
        }
    }
}
