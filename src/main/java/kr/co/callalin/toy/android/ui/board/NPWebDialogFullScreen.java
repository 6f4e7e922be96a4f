/*
 * Full-screen base for web dialogs. createView builds a WebView from the inflater's context before
 * handing off to NPWebDialogBase. initContent decodes the JSON web info from the arguments,
 * inflates the legacy layout and adds that WebView to the container at full size. It then binds
 * the back button, close button and progress bar.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

public abstract class NPWebDialogFullScreen extends NPWebDialogBase {
    public static final String TAG = "NPWebDialogFullScreen";

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nui_common_web_legacy);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Assigned before delegating to the superclass, so code run from there sees a non-null web
        // view.
        currentWebView = new WebView(inflater.getContext());
        return super.createView(inflater, container);
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        // The views this legacy layout supplies; there is no title view in this variant.
        return Arrays.asList(R.id.closeBtn, R.id.backBtn, R.id.npcommon_progress_bar, R.id.webViewContainer);
    }
}
