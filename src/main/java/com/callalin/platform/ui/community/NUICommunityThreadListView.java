/*
 * Shows a title above a vertical list of threads and passes a tap on any row to one listener.
 * initView looks up the title and the list, and builds the adapter only if the list is found.
 * Until then, setThreads and setTitle do nothing. The adapter keeps its own copy of the threads.
 * Each bound view holder fills its row binding and attaches a click that goes through
 * notifyOnClickThread to the listener given to setThreadListener.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityThread;
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Titled list of the threads of one home slot; a tap on a row reports its thread.
 */
public class NUICommunityThreadListView extends NUIConstraintLayout implements NUICommunityContentView {
    private TextView titleView;
    private ThreadListAdapter adapter;
    /**
     * Receives the tapped thread as its only argument. It may stay null, in which case taps are
     * dropped.
     */
    private Function1 threadListener;

    public NUICommunityThreadListView(Context context) {
        super(context);
    }

    public NUICommunityThreadListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityThreadListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // Tells the list that its own size does not depend on its content, so a change of
            // items does not force the list to measure itself again.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter exists only when the layout holds recycler_view, which is why setThreads
            // checks it for null.
            adapter = new ThreadListAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // Thread rows look the same in both orientations.
    }

    public void setThreadListener(Function1 threadListener) {
        this.threadListener = threadListener;
    }

    /**
     * Replaces every row with the given threads. Calls made before initView has built the adapter
     * are dropped, not kept for later.
     */
    public void setThreads(List<NUICommunityThread> threads) {
        if (adapter != null) {
            adapter.setThreads(threads);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Function1 is used as a raw type, so invoke accepts any object, and the listener must be able
     * to take an NUICommunityThread.
     */
    @SuppressWarnings("unchecked")
    private void notifyOnClickThread(NUICommunityThread thread) {
        if (threadListener != null) {
            threadListener.invoke(thread);
        }
    }

    class ThreadListAdapter extends RecyclerView.Adapter<ThreadItemViewHolder> {
        /**
         * Owned by the adapter, so later changes to the caller's list do not reach the rows until
         * setThreads is called again.
         */
        private final List<NUICommunityThread> threads = new ArrayList<>();

        @Override
        public int getItemCount() {
            return threads.size();
        }

        void setThreads(List<NUICommunityThread> threads) {
            // A null list clears all rows. For example, three shown threads followed by
            // setThreads(null) leaves getItemCount at 0.
            this.threads.clear();
            if (threads != null) {
                this.threads.addAll(threads);
            }
            // Redraws every row, because the old and new lists are never compared.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ThreadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the host view's context. Passing false leaves attaching to the
            // RecyclerView, which adds the row itself.
            return new ThreadItemViewHolder(NuiCommunityThreadItemType4LightBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThreadItemViewHolder holder, int position) {
            holder.setThread(threads.get(position));
        }
    }

    class ThreadItemViewHolder extends RecyclerView.ViewHolder {
        private final NuiCommunityThreadItemType4LightBinding binding;

        ThreadItemViewHolder(NuiCommunityThreadItemType4LightBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void setThread(NUICommunityThread thread) {
            binding.setThread(thread);
            // Applies the thread to the row views now, not on the next frame, so a recycled row
            // does not briefly show the thread it held before.
            binding.executePendingBindings();
            // The listener is set again on every bind, so a recycled row reports the thread it now
            // shows, not its earlier one.
            binding.getRoot().setOnClickListener(v -> notifyOnClickThread(thread));
        }
    }
}
