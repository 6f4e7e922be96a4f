/*
 * Base for web dialogs with a title bar. It creates the WebView in createView and decodes the JSON
 * web info from the arguments. initContent then inflates nxp_web and binds a title text view along
 * with the container, close button and progress bar. The back button is bound but starts out
 * invisible.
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

public abstract class NPWebDialogTitleBar extends NPWebDialogBase {

    public static final String TAG = "NPWebDialogTitleBar";

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        dialog.setContentView(R.layout.nxp_web);

        backButton = dialog.findViewById(R.id.backBtn);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the title bar
        // keeps the same arrangement.
        backButton.setVisibility(View.INVISIBLE);
        titleTextView = dialog.findViewById(R.id.title);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Set before calling the superclass, so the container in initContent gets a real view to
        // add.
        currentWebView = new WebView(inflater.getContext());
        return super.createView(inflater, container);
    }

    @Override
    List<Integer> getManagedViewIdList() {
        // Includes R.id.title, which only this variant binds.
        return Arrays.asList(R.id.backBtn, R.id.title, R.id.webViewContainer, R.id.closeBtn, R.id.npcommon_progress_bar);
    }

}
