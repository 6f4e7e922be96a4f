/*
 * Binds an alert layout's title, message and two buttons, and sizes the button labels to fit.
 * initView looks up the views and points both buttons at one shared click listener. That listener
 * routes each click by view id to whichever positive or negative listener is stored at that
 * moment. Setters for the title, message and button texts write into those views and skip when a
 * view is missing. The header, footer, message-height and scroll settings have no effect here.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

/**
 * 버튼 텍스트 크기를 자동으로 조절하는 alert view.
 */
public class NXPAutoSizeableButtonAlertView extends NXPAlertViewBase {
    public NXPAutoSizeableButtonAlertView(Context context) {
        super(context);
    }

    public NXPAutoSizeableButtonAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAutoSizeableButtonAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleTextView;            // 제목
    private TextView contentsTextView;
    private View headerSeparatorView;        // 헤더 하단 라인

    private AppCompatButton positiveButton;    // positive 버튼
    private AppCompatButton negativeButton;    // negative 버튼

    /**
     * These are stored, not attached: the shared listener reads them at click time, so they can be
     * set before or after initView. A null listener makes that button's click do nothing.
     */
    private View.OnClickListener positiveBtnClickListener;
    private View.OnClickListener negativeBtnClickListener;

    private void adjustHeaderView(boolean visible) {
        int visibility = visible?View.VISIBLE:View.GONE;
        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }

        if (headerSeparatorView != null) {
            headerSeparatorView.setVisibility(visibility);
        }
    }

    /**
     * Suppresses the lint warning for calling the auto-size API directly on AppCompatButton.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.alert_dialog_title);
        contentsTextView = findViewById(R.id.alert_text_contents);
        headerSeparatorView = findViewById(R.id.alert_header_line);
        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);

        try {
            // Label text shrinks in 1sp steps between 5sp and 16sp to fit each button. For
            // example, a label too wide at 16sp is tried at 15sp, 14sp and so on, down to 5sp.
            positiveButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            negativeButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        } catch (Exception e) {
            ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
        }
    }

    @Override
    public void setHeader(String text) {
    }

    @Override
    public void setMessage(String text) {
        if (contentsTextView != null) {
            contentsTextView.setText(text);
        }
    }

    @Override
    public void setFooter(String text) {
    }

    @Override
    public void setMessageMaxHeight(int dp) {
    }

    @Override
    public void setScrollable(boolean scrollable) {
    }

    @Override
    public void setTitle(String text) {
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");
            return;
        }
        titleTextView.setText(text);
        // The title and separator line are shown only when the text passes NXStringUtil.isNotNull;
        // text that fails the check hides the whole header.
        adjustHeaderView(NXStringUtil.isNotNull(text));
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        // Text that fails the check leaves the label the layout already has.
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
     * with any other id is ignored.
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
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
