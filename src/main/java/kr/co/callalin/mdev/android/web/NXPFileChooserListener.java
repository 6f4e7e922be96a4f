package kr.co.callalin.mdev.android.web;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * UIFileChooser 이미지 선택후 callback listener
 *
 */
@ExcludeFromDocs
public interface NXPFileChooserListener {
    /**
     * 이미지 선택 결과
     * @param path 선택된 이미지 위치
     */
    void onReceiveResult(String path);
}
