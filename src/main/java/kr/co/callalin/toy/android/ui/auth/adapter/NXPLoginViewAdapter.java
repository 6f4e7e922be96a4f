/*
 * Shows one login button per membership type in a RecyclerView grid. The constructor filters and
 * orders the given list through NPLoginUIUtil. onCreateViewHolder inflates a button layout, and
 * onBindViewHolder tags each button with its membership integer and attaches the shared click
 * listener, so the click handler can tell the buttons apart by tag. GridSpacingItemDecoration
 * spaces the cells using one column in portrait and two in landscape, which must match the span
 * count that the owning layout manager uses.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPLoginViewAdapter extends RecyclerView.Adapter<NXPLoginViewAdapter.ViewHolder> {

    private List<Integer> membershipList;
    private View.OnClickListener onClickListener;

    /**
     * Adds spacing between grid cells. It reads the orientation and the margin on every offset
     * pass, so a rotation changes the spacing without rebuilding the decoration.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        public static final int PORTRAIT_SPAN_COUNT = 1;
        public static final int LANDSCAPE_SPAN_COUNT = 2;

        private Context context;

        public GridSpacingItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int orientation = NPLoginUIUtil.getOrientation(context);
            int span = (orientation == Configuration.ORIENTATION_PORTRAIT) ? PORTRAIT_SPAN_COUNT : LANDSCAPE_SPAN_COUNT;

            int dpi = context.getResources().getDimensionPixelOffset(R.dimen.login_selector_item_margin);

            int position = parent.getChildAdapterPosition(view);

            // Only cells past the first row get a top gap of half the margin. In landscape with
            // span 2, positions 0 and 1 get none and position 2 gets dpi / 2.
            if (position >= span) {
                outRect.top = dpi / 2;
            }
            // In a two-column grid the odd positions are the right column, so positions 1, 3 and 5
            // get a full margin on the left as a gutter.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && (position + 1) % 2 == 0) {
                outRect.left = dpi;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ViewHolder(View view) {
            super(view);
            button = view.findViewById(R.id.login_button);
        }
    }

    /**
     * NXPLoginViewAdapter
     * @param membershipList
     */
    public NXPLoginViewAdapter(List<Integer> membershipList, View.OnClickListener onClickListener) {
        this.membershipList = NPLoginUIUtil.filterDisplayableMembershipList(membershipList);
        this.onClickListener = onClickListener;

        // Integer.compare orders ascending, so lower priority values come first.
        NPLoginUIUtil.sortDisplayPriority(this.membershipList, (loginType1, loginType2) -> Integer.compare(NPLoginUIUtil.getDisplayPriorityForIntegrationAccount(loginType1), NPLoginUIUtil.getDisplayPriorityForIntegrationAccount(loginType2)));
    }

    @Override
    public int getItemCount() {
        return membershipList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int membership = membershipList.get(position);
        int selectorId = NPLoginUIUtil.getLoginSelectorResourceId(membership);

        // When a membership has no selector resource, the holder is returned without being bound.
        if(selectorId == -1) {
            return;
        }

        // The tag carries the membership integer, which the view's click handler turns into the
        // string it reports.
        holder.button.setTag(membership);
        holder.button.setText(NPLoginUIUtil.getLoginButtonDisplayText(membership));
        holder.button.setBackgroundResource(selectorId);
        holder.button.setOnClickListener(onClickListener);
    }

    @Override
    public NXPLoginViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.nxp_login_select_view_button, parent, false);
        return new ViewHolder(view);
    }
}
