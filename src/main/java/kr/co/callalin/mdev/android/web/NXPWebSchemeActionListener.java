package kr.co.callalin.mdev.android.web;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * webview 에서 등록된 scheme이 수신된경우 callback 처리를 위한 listener
 *
 */
@ExcludeFromDocs
public interface NXPWebSchemeActionListener {
    /**
     * webview 에서 등록된 scheme이 수신된경우 callback 처리를 위한 method
     * @param scheme 수신된 scheme
     * @param url 수신된 scheme을 포함한 url
     */
    void actionPerformed(String scheme, String url);
}
