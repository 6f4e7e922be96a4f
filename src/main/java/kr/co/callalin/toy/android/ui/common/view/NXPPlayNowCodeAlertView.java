/*
 * Holds the content of the play-now alert as its own view, with a fixed-width box, a scrollable
 * content area, and a container that callers fill with child views. initView looks up those three
 * child views by id. updateLayoutParams resizes the box for the current orientation and reapplies
 * the scroll area's margins from dimension resources. setScrollViewContents appends views to the
 * scroll container.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

/**
 * 플레이 나우 alert layout 을 별도의 view 로 분리
 */
public class NXPPlayNowCodeAlertView extends NXPConstraintLayout {

    private ConstraintLayout alertViewLayout;
    private ScrollView scrollContentView;
    private LinearLayout scrollContents;

    public NXPPlayNowCodeAlertView(Context context) {
        super(context);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        alertViewLayout = findViewById(R.id.alert_view_layout);
        scrollContentView = findViewById(R.id.alert_scroll_view);
        scrollContents = findViewById(R.id.alert_scroll_contents);
    }

    public void updateLayoutParams(int orientation) {
        // dimensionRatio is width to height, so in landscape the box is twice as wide as it is
        // tall (600:300 is 2:1), and in other orientations it is taller than wide (324:414).
        String ratio = Configuration.ORIENTATION_LANDSCAPE == orientation ? "600 : 300" : "324 : 414";

        Resources resources = getResources();
        // Dimensions are read again on every call, so values from resource qualifiers for the new
        // configuration are picked up.
        int alertViewWidth = resources.getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_width);
        //사이즈 변경
        if (null != alertViewLayout) {
            // The cast needs this box's parent to be a ConstraintLayout; otherwise it throws
            // ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) alertViewLayout.getLayoutParams();
            layoutParams.width = alertViewWidth;
            layoutParams.dimensionRatio = ratio;
            // setLayoutParams is called again after the change so that a new layout pass is
            // requested.
            alertViewLayout.setLayoutParams(layoutParams);
        }

        //틀어진 마진 값 재설정
        if (null != scrollContentView) {
            // The cast needs the scroll view's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollContentView.getLayoutParams();
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_top);
            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_bottom);
            // The chained assignment gives the left and right margins the same start/end
            // dimension.
            layoutParams.leftMargin = layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_start_end);
            scrollContentView.setLayoutParams(layoutParams);
        }
    }

    public void setScrollViewContents(View childView) {
        if (null != scrollContents && null != childView) {
            // Children are appended and never cleared, so repeated calls stack views. A child that
            // already has a parent makes addView throw IllegalStateException.
            scrollContents.addView(childView);
        }
    }
}
