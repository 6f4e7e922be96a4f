/*
 * Full-screen dialog that hosts the batch notice web page in an NXPBatchNoticeView. createView
 * inflates the view. onActivityCreated loads the notice URI from NXBoardManager, sizes the panel
 * for the current orientation, and wires the close button and link handling.
 * onConfigurationChanged resizes the panel on rotation. Dismissal reports a close result tagged
 * with screenName to the listener, if one was set.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.view.NXPBatchNoticeView;

public class NXPBatchNoticeDialog extends NPDialogBase {

    public static final String TAG = "NXPBatchNoticeDialog";
    public static final String screenName = "batch_notice";
    private NXPBatchNoticeView batchNoticeView;
    private NPCloseListener closeListener;


    public static NXPBatchNoticeDialog newInstance() {
        NXPBatchNoticeDialog dialog = new NXPBatchNoticeDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogThemeFullScreen);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void updateLayoutParams(int currentOrientation) {
        batchNoticeView.updateLayoutParams(currentOrientation);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // This must run before onActivityCreated, which uses batchNoticeView without a null check.
        batchNoticeView = (NXPBatchNoticeView) LayoutInflater.from(applicationContext).inflate(R.layout.nxp_batch_notice, null);
        return batchNoticeView;
    }

    @Override
    public void dismiss() {
        // The close result is sent only after super.dismiss returns, and only when
        // setOnCloseListener supplied a listener.
        super.dismiss();

        if(closeListener != null){
            NXToyCloseResult result = new NXToyCloseResult();
            result.screenName = screenName;
            closeListener.onClose(result);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NXBoardManager boardManager = NXBoardManager.getInstance();
        Uri url = boardManager.getBatchNoticeUri(null, null);
        batchNoticeView.loadUrl(url);

        int screenOrientation = getResources().getConfiguration().orientation;
        updateLayoutParams(screenOrientation);

        batchNoticeView.setOnCloseListener(v -> dismiss());
        // Decides for each navigation whether the notice view keeps the page. Returning true stops
        // the WebView from loading the link, which goes to NPAccount.showWeb instead. Returning
        // false lets the notice view load the link itself.
        batchNoticeView.setHandler((view, url1) -> {
            if (view == null) {
                // view null 이 발생할 일은 없지만, null 로 들어오는 경우 앱 크래쉬를 방지하기 위해 체크함
                return false;
            }
            // 화면 밖으로 열 URL : true, 화면 안으로 열 URL : false

            if(url1.equals(url.toString())) {  // URL 이 최초 진입 시와 동일할 때 화면 밖으로 열지 않음
                return false;
            }
            Activity activity = getActivity();
            // With no attached activity there is nowhere to open the separate web screen, so the
            // link stays in the notice view.
            if(activity == null){
                return false;
            }
            NXPWebInfo webInfo = new NXPWebInfo(url1);
            NPAccount.getInstance(getActivity()).showWeb(getActivity(), webInfo, null);
            return true;
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutParams(newConfig.orientation);
    }

    public void setOnCloseListener(NPCloseListener listener) {
        this.closeListener = listener;
    }
}
