/*
 * Shows a title above a vertical RecyclerView of community threads and forwards a click on any row
 * to one optional listener. initView looks up the title and list views and installs the inner
 * adapter, and the public setters do nothing when those views were not found. setThreads copies
 * the given threads into the adapter's own list and refreshes every row. Each row view created by
 * the adapter sends its clicks to notifyOnClickThread, which reads the listener field when the
 * click happens.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

public class NXPCommunityThreadListView extends NXPConstraintLayout implements NXPCommunityContentView {

    private TextView titleView;

    private ThreadListAdapter adapter;

    /**
     * Read at click time rather than handed to rows, so setting or replacing it later also affects
     * rows that already exist.
     */
    private NXPCommunityThreadListener threadListener;

    public NXPCommunityThreadListView(Context context) {
        super(context);
    }

    public NXPCommunityThreadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityThreadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by every row's click callback; a click while no listener is set is dropped.
     */
    private void notifyOnClickThread(NXToyCommunityThread thread) {
        if (threadListener != null) {
            threadListener.onClickThread(thread);
        }
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Without a recycler_view in the layout the adapter field stays null, so setThreads and
        // setScreenOrientation become no-ops.
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            ThreadListAdapter adapter = new ThreadListAdapter();
            recyclerView.setAdapter(adapter);
            this.adapter = adapter;
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    public void setThreadListener(NXPCommunityThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    public void setThreads(List<NXToyCommunityThread> threads) {
        if (adapter != null) {
            adapter.setThreads(threads);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    class ThreadListAdapter extends RecyclerView.Adapter<ThreadItemViewHolder> {

        /**
         * Owned by the adapter; setThreads copies entries in, so later changes to the caller's
         * list do not change the displayed rows.
         */
        private final List<NXToyCommunityThread> threads = new ArrayList<>();

        private int orientation = 0;

        /**
         * Out-of-range positions give null instead of throwing; with 3 threads, position 3 yields
         * null and that row is bound with setThread(null).
         */
        private NXToyCommunityThread getThread(int position) {
            if (position >= 0 && position < threads.size()) {
                return threads.get(position);
            }

            return null;
        }

        @Override
        public int getItemCount() {
            return threads.size();
        }

        void setOrientation(int orientation) {
            // Same value returns early, so repeated calls with one orientation change nothing.
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
        }

        /**
         * A null list leaves the adapter empty, so getItemCount is 0. notifyDataSetChanged rebinds
         * all rows because no finer change is tracked.
         */
        void setThreads(List<NXToyCommunityThread> threads) {
            this.threads.clear();
            if (threads != null) {
                this.threads.addAll(threads);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ThreadItemViewHolder holder, int position) {
            NXToyCommunityThread thread = getThread(position);
            holder.setThread(thread);
        }

        @Override
        public ThreadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The cast requires the layout's root to be an NXPCommunityThreadItem. attachToRoot is
            // false because RecyclerView attaches the row itself.
            NXPCommunityThreadItem view = (NXPCommunityThreadItem) inflater.inflate(R.layout.nxp_community_thread_item, parent, false);
            // The method reference binds to the outer list view, so every row reports through the
            // same listener field.
            view.setOnClickThreadListener(NXPCommunityThreadListView.this::notifyOnClickThread);
            return new ThreadItemViewHolder(view);
        }
    }

    /**
     * Keeps no state of its own; each bind casts itemView back to the row type and passes the
     * thread to it.
     */
    public class ThreadItemViewHolder extends RecyclerView.ViewHolder {

        public ThreadItemViewHolder(NXPCommunityThreadItem view) {
            super(view);
        }

        public void setThread(NXToyCommunityThread thread) {
            NXPCommunityThreadItem threadItem = (NXPCommunityThreadItem) itemView;
            threadItem.setThread(thread);
        }
    }
}
