/*
 * Extends the platform Dialog with addClickArea, which turns a pixel rectangle given as an
 * NXTouchArea into a clickable, selector-backed layout. That layout is added to a caller's
 * ViewGroup at the rectangle's position. The two constructors only pass the context and optional
 * theme to Dialog, and onCreate and onBackPressed just defer to the superclass.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.callalin.npaccount.R;

public class NXDialog extends Dialog {

    /**
     * Stored by both constructors but read nowhere in this class; addClickArea uses getContext()
     * instead.
     */
    @SuppressWarnings("unused")
    private Context mContext;

    public NXDialog(Context context) {
        super(context);
        mContext = context;
    }

    public NXDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 전체 뷰에서 좌표로 계산한 투명한 클릭 영역을 생성하고 OnClickListener을 붙여서 대화상자에 넣는다.
     *
     * @param touch    클릭 영역 좌표.
     * @param parent   부모뷰.
     * @param listener 클릭 리스너.
     * @return 생성된 클릭 뷰.
     */
    public View addClickArea(@NonNull NXTouchArea touch, @NonNull ViewGroup parent, View.OnClickListener listener) {
        RelativeLayout item = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Size is the rectangle's span, e.g. left 10, top 20, right 110, bottom 70 gives 100 by
        // 50; a difference of -1 or -2 would read as MATCH_PARENT or WRAP_CONTENT.
        params.width = touch.right - touch.left;
        params.height = touch.bottom - touch.top;

        params.topMargin = touch.top;
        params.leftMargin = touch.left;

        item.setLayoutParams(params);

        item.setBackgroundResource(R.drawable.dialog_click_area_selector);
        item.setClickable(true);
        item.setOnClickListener(listener);

        parent.addView(item);
        return item;
    }

    /**
     * 아이템의 클릭 좌표.
     */
    public static class NXTouchArea {

        int left;
        int top;
        int right;
        int bottom;

        public NXTouchArea(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

    }
}
