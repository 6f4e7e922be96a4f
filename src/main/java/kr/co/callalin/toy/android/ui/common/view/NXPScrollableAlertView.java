/*
 * Binds a scrollable alert layout: title, header, message and footer texts, two buttons, and a
 * scroll area around the message. initView looks up every view and points both buttons at one
 * shared click listener, which dispatches by view id to the stored positive or negative listener.
 * The text setters write into the views and skip any view that is missing. setMessageMaxHeight
 * caps the message area after measuring the text, and setScrollable toggles scrolling on the
 * scroll view.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NPScrollView;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

/**
 * 메시지 영역을 스크롤할 수 있는 alert view.
 */
public class NXPScrollableAlertView extends NXPAlertViewBase {
    public NXPScrollableAlertView(Context context) {
        super(context);
    }

    public NXPScrollableAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPScrollableAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleTextView;            // 제목
    private TextView headerTextView;
    private TextView contentsTextView;
    private TextView footerTextView;
    /**
     * Its height is what setMessageMaxHeight caps when the message text is too tall.
     */
    private LinearLayout messageContentsLayout;    // Dialog Contents 영역
    private NPScrollView scrollView;
    private View headerSeperatorView;        // 헤더 하단 라인

    private Button positiveButton;    // positive 버튼
    private Button negativeButton;    // negative 버튼

    /**
     * These are read by the shared listener at click time, so they can be set before or after
     * initView. A null listener makes that button's click do nothing.
     */
    private View.OnClickListener positiveBtnClickListener;
    private View.OnClickListener negativeBtnClickListener;

    private void adjustHeaderView(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }

        if (headerSeperatorView != null) {
            headerSeperatorView.setVisibility(visibility);
        }
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.alert_dialog_title);
        messageContentsLayout = findViewById(R.id.alert_message_contents);
        scrollView = findViewById(R.id.alert_scroll_view);
        headerTextView = findViewById(R.id.alert_text_header);
        contentsTextView = findViewById(R.id.alert_text_contents);
        footerTextView = findViewById(R.id.alert_text_footer);
        headerSeperatorView = findViewById(R.id.alert_header_line);
        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
    }

    @Override
    public void setHeader(String text) {
        if (headerTextView != null) {
            headerTextView.setText(text);
        }
    }

    @Override
    public void setMessage(String text) {
        if (contentsTextView != null) {
            contentsTextView.setText(text);
        }
    }

    @Override
    public void setFooter(String text) {
        if (footerTextView != null) {
            footerTextView.setText(text);
        }
    }

    @Override
    public void setMessageMaxHeight(int dp) {
        // Without either view there is nothing to measure or cap, so the call does nothing.
        if (messageContentsLayout == null) {
            return;
        }

        if (contentsTextView == null) {
            return;
        }

        // A measure spec of 0 means UNSPECIFIED, so the text view reports the height it wants with
        // no limit from a parent.
        contentsTextView.measure(0, 0);
        int limitHeight = NXGraphicUtil.dipToPix(this.getContext(), dp);

        // Only text that is too tall changes the layout. With a 300px limit, 500px of text fixes
        // the area at 300px, while 200px of text leaves it as it is. A later call that finds the
        // text fits does not restore the earlier size.
        if (contentsTextView.getMeasuredHeight() > limitHeight) {
            // New LinearLayout params replace the old ones wholesale, so any margins or weight the
            // area had in the layout are lost.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, limitHeight);
            messageContentsLayout.setLayoutParams(params);
        }
    }

    @Override
    public void setScrollable(boolean scrollable) {
        // A missing scroll view is logged, and the call then does nothing.
        if (scrollView == null) {
            ToyLog.d("scrollView is null");
            return;
        }
        scrollView.setScrollEnabled(scrollable);
    }

    @Override
    public void setTitle(String text) {
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");
            return;
        }
        titleTextView.setText(text);
        // The title and separator line are shown only when the text passes NXStringUtil.isNotNull;
        // text that fails the check hides both.
        adjustHeaderView(NXStringUtil.isNotNull(text));
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        // Text that fails the check keeps the label the layout already has.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            // The negative button becomes visible only once it gets text, and this method never
            // hides it again.
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        this.positiveBtnClickListener = listener;
    }

    @Override
    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        this.negativeBtnClickListener = listener;
    }

    /**
     * One listener serves both buttons and picks the action by view id, so a click from a view
     * with any other id does nothing.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null)
                    positiveBtnClickListener.onClick(v);
            } else if (id == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null)
                    negativeBtnClickListener.onClick(v);
            }
        }
    };
}
