package com.callalin.platform.ui.auth.accountmenu.interfaces;

import android.view.View;

import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog;

/**
 * A state of the account menu dialog that builds its content view and handles the back key.
 */
public interface NUIAccountMenuState {

    View createView(NUIAccountMenuDialog nuiAccountMenuDialog);

    void onBackPressed(NUIAccountMenuDialog nuiAccountMenuDialog);

    /**
     * 마이메뉴의 닫기 버튼을 눌렀을 경우 실행할 이벤트를 설정합니다.
     *
     * @param closeButtonClickListener 마이메뉴의 닫기버튼을 눌렀을 때 실행할 이벤트
     */
    void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener);
}
