/*
 * Builds a screen with a title, a close button and a ListView. initView hides the back button,
 * finds the list and title, and routes clicks on the close button to a callback that can be set
 * later. Callers fill the list through setListAdapter and set the title and the close callback
 * through the matching setters.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListView extends NXPLinearLayout {

    private ListView listView;
    private TextView titleTextView;
    private View closeButton;

    private View.OnClickListener closeButtonClickListener;

    public NXPSimpleListView(Context context) {
        super(context);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        //사용하지 않아서 안보이게 처리함.
        View backButton = findViewById(R.id.backBtn);
        if (null != backButton) {
            // INVISIBLE rather than GONE keeps the back button's space, so the title's position in
            // the header does not shift.
            backButton.setVisibility(INVISIBLE);
        }

        listView = (ListView) findViewById(R.id.simple_list_view);
        titleTextView = (TextView) findViewById(R.id.title);

        closeButton = findViewById(R.id.closeBtn);
        if (null != closeButton) {
            // The callback is looked up when the click happens, so setOnCloseButtonClickListener
            // may be called before or after initView.
            closeButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (null != closeButtonClickListener) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setTitle(String title) {
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            // A null adapter is logged and ignored, so the list keeps any adapter it already had
            // instead of being cleared.
            ToyLog.d("BasePlatView Adapter is null");
            return;
        }

        if (null != listView) {
            listView.setAdapter(adapter);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        this.closeButtonClickListener = clickListener;
    }
}
