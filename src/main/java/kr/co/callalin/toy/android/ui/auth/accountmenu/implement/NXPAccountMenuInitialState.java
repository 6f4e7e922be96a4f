/*
 * Shows the top-level account menu for sessions that are not play-now. createView inflates
 * NXPAccountMenuInitialView, hides its back button, shows the session login type and routes
 * clicks. The link-account button switches the dialog to a new NXPAccountMenuChangeState. Sign-out
 * calls NXToyAuthManager.logout and forwards its result to the caller's listener before
 * dismissing. Back press cancels through the dialog's dismissDialog.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuInitialView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuInitialState implements NXPAccountMenuState {
    private NPListener listener;
    private NXPAccountMenuInitialView initialView;
    private NXPAccountMenuDialog accountMenuDialog;

    @Override
    public View createView(NXPAccountMenuDialog dialog) {
        final Activity activity = dialog.getActivity();

        Context applicationContext = activity.getApplicationContext();
        accountMenuDialog = dialog;

        listener = dialog.getToyResultListener();
        initialView = (NXPAccountMenuInitialView) ((LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.nxp_account_menu_inital, null);
        View backButtonView = initialView.findViewById(R.id.backBtn);
        // This is a top-level screen with nothing to return to; INVISIBLE hides the button but
        // keeps its space in the layout.
        backButtonView.setVisibility(View.INVISIBLE);

        // 계정 상태 변경 뷰 세팅
        // 로그인 타입
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        initialView.setLoginType(loginType);

        // Only the link-account and sign-out ids are handled; clicks from any other view are
        // ignored.
        initialView.setOnClickListener(view -> {
            int id = view.getId();

            if (id == R.id.account_menu_etc_link_account_btn) {
                //계정 변경
                accountMenuDialog.changeState(new NXPAccountMenuChangeState());
            } else if (id == R.id.account_menu_sign_out_btn) {
                // 로그아웃
                signOut(activity);
            }
        });

        return initialView;
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        // Being top-level, back cancels the whole menu and the caller receives USER_CANCEL.
        dialog.dismissDialog();
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        // Depends on initialView, so it must follow createView, as the dialog's call order
        // ensures.
        initialView.setCloseButtonClickListener(listener);
    }

    /**
     * 로그아웃
     *
     * @param activity
     *          로그아웃 실행 액티비티
     */
    private void signOut(Activity activity) {
        // The logout result is forwarded whatever its error code, and dismiss is used so no extra
        // cancel result is sent.
        NXToyAuthManager.getInstance().logout(activity, result -> {
            listener.onResult(result);
            accountMenuDialog.dismiss();
        });
    }
}
