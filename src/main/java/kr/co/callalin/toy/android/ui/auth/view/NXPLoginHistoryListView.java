/*
 * Shows a list of login-history entries in a RecyclerView taken from a data-bound layout. The
 * orientation and email-visibility flags are observables supplied by the caller and handed to both
 * the binding and the list adapter, so changes made elsewhere can reach the rows.
 * setLoginHistories stores the list and rebuilds the adapter through initView, which also attaches
 * the inflated root on its first run. The click listener for the show-email action is passed
 * through to the adapter each time initView runs.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBinding;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;

public class NXPLoginHistoryListView extends NXPConstraintLayout
{
    public static String TAG = "NXPLoginHistoryDetailView";

    private NxpLoginHistoryListViewBinding binding;

    private List<NXPToyLoginHistory> histories = new ArrayList<>();

    private NUIClickListener onSwallowClickShowEmailListener;

    // 세로/가로 인지용 ObservableInt
    private ObservableInt orientation;
    // 이메일 표시 여부
    private ObservableBoolean isEmailShown;

    public NXPLoginHistoryListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // These layout-inflation constructors give the binding a null orientation and leave both
        // observables and the click listener null, so the adapter built later receives nulls;
        // setOrientation can supply only the orientation.
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, ObservableInt orientation, ObservableBoolean isEmailShown, NUIClickListener showEmailButtonClickListener)
    {
        super(context);
        setBinding(context, orientation);

        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        this.onSwallowClickShowEmailListener = showEmailButtonClickListener;
    }

    private void setBinding(Context context, ObservableInt orientation)
    {
        // The root is inflated without a parent and is attached only inside initView.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_list_view, null, false);

        binding.setOrientation(orientation);
    }

    @Override
    protected void initView()
    {
        //데이터 바인딩
        NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, this.orientation, this.isEmailShown);
        // Turning off change animations keeps the default item animator from animating a row that
        // is reported as changed, so the row is simply redrawn in place.
        RecyclerView.ItemAnimator itemAnimator = binding.rvLoginHistory.getItemAnimator();

        if (itemAnimator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter.setOnSwallowClickShowEmailListener(onSwallowClickShowEmailListener);

        binding.rvLoginHistory.setAdapter(adapter);

        // The parent check keeps repeated initView calls from adding the same root twice, which
        // would throw because a view can have only one parent.
        if (binding.getRoot().getParent() == null)
        {
            addView(binding.getRoot());
        }
    }

    public void setLoginHistories(List<NXPToyLoginHistory> loginHistories)
    {
        this.histories = loginHistories;
        // Each call builds a new adapter; the binding root is added only once. The
        // list reference is kept, not copied.
        initView();
    }

    /**
     * The binding sees the new observable at once, but the adapter built in initView keeps the
     * reference it was given and gets this one only on the next initView.
     */
    public void setOrientation(ObservableInt orientation)
    {
        this.orientation = orientation;
        getBinding().setOrientation(orientation);
    }

    public NxpLoginHistoryListViewBinding getBinding()
    {
        return binding;
    }
}
