/*
 * Dialog about a play-now code. Setters store three lines of text and two button labels with their
 * callbacks. createView inflates an outer alert view and a content view, pushes the stored values
 * into the content view and puts it inside the alert view's scroll area. A third button in the
 * content view calls NXPPlayNowSelector.showPlayNowCode with the host activity. Each of the two
 * buttons runs its callback and then dismisses, and back press runs the negative callback before
 * the base handling. Orientation changes only update the layout params of the existing views
 * instead of rebuilding them.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPPlayNowCodeAlertContentView;
import kr.co.callalin.toy.android.ui.common.view.NXPPlayNowCodeAlertView;

public class NXPPlayNowCodeAlertDialog extends NPDialogBase {
    public static final String TAG = "NXPPlayNowCodeAlertDialog";

    /**
     * Read only in initView, so these setters must be called before the view is created.
     */
    private String line1Text, line2Text, line3Text;
    private String negativeButtonText, positiveButtonText;
    private Runnable negativeButtonClickRunnable, positiveButtonClickRunnable;

    private NXPPlayNowCodeAlertView alertView;
    private NXPPlayNowCodeAlertContentView contentView;

    public static NXPPlayNowCodeAlertDialog newInstance(Activity activity) {

        NXPPlayNowCodeAlertDialog dialog = new NXPPlayNowCodeAlertDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Needs both views, which createView assigns before calling this. The content is filled before
     * it is placed in the scroll area, and the layout params for the current orientation are
     * applied last.
     */
    private void initView() {
        contentView.setShowPlayNowCodeButtonClickListener(this::showPlayNowCode);

        contentView.setPositiveButtonText(positiveButtonText);
        contentView.setNegativeButtonText(negativeButtonText);

        contentView.setPositiveButtonClickListener(() -> {
            if (positiveButtonClickRunnable != null) {
                positiveButtonClickRunnable.run();
            }
            dismiss();
        });
        contentView.setNegativeButtonClickListener(() -> {
            if (negativeButtonClickRunnable != null) {
                negativeButtonClickRunnable.run();
            }
            dismiss();
        });

        contentView.setLine1Text(line1Text);
        contentView.setLine2Text(line2Text);
        contentView.setLine3Text(line3Text);

        alertView.setScrollViewContents(contentView);

        // Sets up the orientation at creation time, because onConfigurationChanged covers only
        // later changes.
        updateLayoutParams(getResources().getConfiguration().orientation);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The casts require each layout's root to be the named view class; any other root throws
        // ClassCastException here.
        alertView = (NXPPlayNowCodeAlertView) inflater.inflate(R.layout.nxp_play_now_code_alert_view, container, false);
        contentView = (NXPPlayNowCodeAlertContentView) inflater.inflate(R.layout.nxp_play_now_code_alert_content_view, container, false);

        initView();

        return alertView;
    }

    private void showPlayNowCode() {
        // Uses the activity the fragment is attached to at click time, not the one passed to
        // newInstance.
        new NXPPlayNowSelector().showPlayNowCode(getActivity(), null);
    }

    /**
     * Either view may still be null if a configuration change arrives before createView has run.
     */
    private void updateLayoutParams(int orientation) {
        if (alertView != null) {
            alertView.updateLayoutParams(orientation);
        }

        if (contentView != null) {
            contentView.updateLayoutParams(orientation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press runs the negative button callback before closing
        if (negativeButtonClickRunnable != null) {
            negativeButtonClickRunnable.run();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Only the layout params change; the texts, listeners and scroll state of the existing
        // views stay as they are.
        updateLayoutParams(configuration.orientation);
    }

    /**
     * Line1 안내 텍스트를 설정합니다.
     *
     * @param line1Text Line1 안내 텍스트.
     */
    public void setLine1Text(String line1Text) {
        this.line1Text = line1Text;
    }

    /**
     * Line2 안내 텍스트를 설정합니다.
     *
     * @param line2Text Line2 안내 텍스트.
     */
    public void setLine2Text(String line2Text) {
        this.line2Text = line2Text;
    }

    /**
     * Line3 안내 텍스트를 설정합니다.
     *
     * @param line3Text Line3 안내 텍스트.
     */
    public void setLine3Text(String line3Text) {
        this.line3Text = line3Text;
    }

    /**
     * 네거티브 버튼의 텍스트와 클릭 동작을 설정합니다.
     *
     * @param negativeButtonText         네거티브 버튼 텍스트.
     * @param negativeButtonClickRunnable 네거티브 버튼 클릭 callback.
     */
    public void setNegativeButton(String negativeButtonText, Runnable negativeButtonClickRunnable) {
        this.negativeButtonText = negativeButtonText;
        this.negativeButtonClickRunnable = negativeButtonClickRunnable;
    }

    /**
     * 포지티브 버튼의 텍스트와 클릭 동작을 설정합니다.
     *
     * @param positiveButtonText         포지티브 버튼 텍스트.
     * @param positiveButtonClickRunnable 포지티브 버튼 클릭 callback.
     */
    public void setPositiveButton(String positiveButtonText, Runnable positiveButtonClickRunnable) {
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonClickRunnable = positiveButtonClickRunnable;
    }
}
