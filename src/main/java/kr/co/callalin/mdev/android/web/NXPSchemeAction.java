package kr.co.callalin.mdev.android.web;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 *
 * 특정 스키마를 처리하기 정의된 class
 *
 */
@ExcludeFromDocs
public class NXPSchemeAction {
    private String scheme;
    private NXPWebSchemeActionListener schemeActionListener;

    /**
     * Constructor 특정 스키마를 받아 처리할 NXPSchemeAction Instance 생성
     * @param scheme 처리 대상 스키마
     * @param schemeActionListener 스키마 이벤트를 처리할 NXPWebSchemeActionListener
     */
    public NXPSchemeAction(@NonNull String scheme, NXPWebSchemeActionListener schemeActionListener) {
        // The listener may be null. The adapter in NXPWebInfo checks for null each time a scheme
        // fires.
        this.scheme = scheme;
        this.schemeActionListener = schemeActionListener;
    }

    /**
     * 특정 스키마 반환
     * @return 특정 스키마 반환
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * 스키마 이벤트를 처리할 NXPWebSchemeActionListener 반환
     * @return 스키마 이벤트를 처리할 NXPWebSchemeActionListener 반환
     */
    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    /**
     * 스키마 이벤트를 처리할 NXPWebSchemeActionListener 변경 지정
     * @param schemeActionListener 스키마 이벤트를 처리할 NXPWebSchemeActionListener
     */
    public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
        // A replacement listener also applies to NUIWebInfo objects already converted, because the
        // adapter reads the listener when the scheme is called.
        this.schemeActionListener = schemeActionListener;
    }
}
