package com.callalin.platform.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * 계정 메뉴의 버튼을 눌렀을 때 실행할 리스너를 설정하기 위한 인터페이스입니다.
 */
public interface NUIAccountMenuOnClickListener {

    /**
     * 계정메뉴의 닫기 버튼을 눌렀을 때 실행할 이벤트를 설정합니다.
     * @param listener 계정메뉴를 닫을 때 실행할 이벤트를 담은 리스너
     */
    void setCloseButtonClickListener(View.OnClickListener listener);

    /**
     * 계정메뉴 내부의 버튼을 눌렀을 때 실행할 이벤트를 설정합니다.
     * @param listener 버튼을 눌렀을 때 실행할 이벤트를 담은 리스너
     */
    void setOnClickListener(View.OnClickListener listener);
}
