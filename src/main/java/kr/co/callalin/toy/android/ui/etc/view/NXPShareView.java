/*
 * The content of a share panel: a title, description text and a grid of share options whose cells
 * come from an adapter the caller supplies. initView keeps the views in fields and hides the back
 * button. The setters update the views and skip silently when a view is missing.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPShareView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView descriptionTextView;
    private GridView shareGridView;

    public NXPShareView(Context context) {
        super(context);
    }

    public NXPShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        // The description text lives in the view with id npshare_title, so setTitle and
        // setDescriptionText write to two different views.
        descriptionTextView = (TextView) findViewById(R.id.npshare_title);
        shareGridView = (GridView) findViewById(R.id.share_type_Info);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String string) {
        if (titleTextView != null) {
            titleTextView.setText(string);
        }
    }

    public void setDescriptionText(String string) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(string);
        }
    }

    /**
     * A null adapter is logged and ignored, which leaves any earlier adapter in place. Otherwise
     * the grid builds its cells from the given adapter.
     */
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            ToyLog.d("NXPShareView Adapter is null");
            return;
        }
        if (shareGridView != null) {
            shareGridView.setAdapter(adapter);
        }
    }

}
