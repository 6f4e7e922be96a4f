/*
 * Backs a standard alert dialog: it shows a title with a header separator, a message or spannable
 * body, and positive and negative buttons, through the NXPAlertViewInterface setters. initView
 * looks up the child views by id and points both buttons at one shared click listener. That
 * listener picks the stored positive or negative callback by the clicked view's id. The header,
 * footer, max-height and scroll setters do nothing here.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewInterface;

public class NXPAlertView extends NXPLinearLayout implements NXPAlertViewInterface {

    private TextView titleTextView;
    private TextView contentsTextView;
    private View headerSeparatorView;

    private Button positiveButton;
    private Button negativeButton;

    /**
     * These callbacks are read when a click happens, so they can be set or replaced at any time
     * after initView.
     */
    private View.OnClickListener positiveBtnClickListener;
    private View.OnClickListener negativeBtnClickListener;

    public NXPAlertView(Context context) {
        super(context);
    }

    public NXPAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.alert_dialog_title);
        contentsTextView = (TextView) findViewById(R.id.alert_text_contents);
        headerSeparatorView = findViewById(R.id.alert_header_line);
        positiveButton = (Button) findViewById(R.id.alert_btn_positive);
        // Both buttons share one listener; the NUIClickListener base passes clicks on to
        // onSwallowClick, and the view id then decides which callback runs.
        positiveButton.setOnClickListener(onSwallowClickListener);

        negativeButton = (Button) findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
    }


    /**
     * This is a field initializer, so it is assigned while the object is built. A click whose id
     * matches neither button is ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int clickedId = v.getId();
            if (clickedId == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
            } else if (clickedId == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void setHeader(String header) {

    }

    @Override
    public void setTitle(String title) {
        // Guards calls made before initView has found the title view, or on a layout that lacks
        // it. Such a call is only logged.
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");
            return;
        }
        titleTextView.setText(title);
        // The title and its separator line are shown or hidden together. A title that
        // NXStringUtil.isNotNull rejects hides both, and a later accepted title shows them again.
        adjustHeaderView(NXStringUtil.isNotNull(title));
    }

    @Override
    public void setMessage(String text) {
        if (contentsTextView != null) {
            contentsTextView.setText(text);
        }
    }

    public void setSpannable(Spannable spannable) {
        if (contentsTextView != null) {
            // Lets the body carry styled text, such as spans, that the plain setMessage String
            // would lose.
            contentsTextView.setText(spannable);
        }
    }

    @Override
    public void setFooter(String footer) {

    }

    /**
     * 현재 다이얼로그 내부에서 Header 와 타이틀의 사용을 일치하는 것으로 보기 때문에 동일하게 처리함.
     *
     * @param visibility 타이틀 표시 여부에 따른 헤더뷰 표시 여부
     */
    private void adjustHeaderView(boolean visibility) {
        // Defaults to GONE rather than INVISIBLE, so a hidden header gives up its space in the
        // layout.
        int visibilityResult = View.GONE;
        if (visibility)
            visibilityResult = View.VISIBLE;

        if (titleTextView != null)
            titleTextView.setVisibility(visibilityResult);

        if (headerSeparatorView != null)
            headerSeparatorView.setVisibility(visibilityResult);
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener clickListener) {
        this.negativeBtnClickListener = clickListener;
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }
        // The negative button is only ever made visible here and is never hidden, so a rejected
        // text leaves the visibility set by the layout or by an earlier call.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener clickListener) {
        this.positiveBtnClickListener = clickListener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        // Unlike the negative button, the positive button's visibility is never changed, so it
        // stays as the layout declares it.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void setMessageMaxHeight(int maxHeight) {
        //사용하지 않음
    }

    @Override
    public void setScrollable(boolean scrollable) {
        //사용하지 않음
    }
}
