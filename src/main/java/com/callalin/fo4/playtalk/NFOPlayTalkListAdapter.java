/*
 * Shows a chat-style talk list in a RecyclerView: one header row for writing a talk, rows for the
 * user's own talks and for other writers' talks, an empty-state row, and a loading row at the
 * bottom. The row kind comes from each item's list type, and a null item stands for the loading
 * row. The host supplies data through addAll, addItemMore and setTalkCount, and it must call
 * setRecyclerView and setLinearLayoutManager. Scroll events, long presses and header buttons go
 * back to the host through OnPlayTalkListener. Loading more pages is gated by a flag that the host
 * clears with setMoreLoading(false).
 */
package com.callalin.fo4.playtalk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.network.model.NFOPlayTalkInfo;
import com.callalin.fo4.util.NFOATLUtil;

import java.util.ArrayList;
import java.util.List;

public class NFOPlayTalkListAdapter extends RecyclerView.Adapter {
    /**
     * These view type codes must match the values returned by NFOPlayTalkInfo.getListType(),
     * because getItemViewType passes that value straight through to onCreateViewHolder.
     */
    private final int VIEW_HEADER = 0;
    private final int VIEW_PROG = 1;
    private final int VIEW_MY_TALK = 2;
    private final int VIEW_OTHER_TALK = 3;
    private final int VIEW_EMPTY = 4;

    /**
     * Set to true once onLoadMore fires, so that further scrolling does not request the same page
     * again. Only setMoreLoading resets it.
     */
    private boolean isMoreLoading = false;
    /**
     * visibleThreshold is how many rows before the end a load-more may start; the other three are
     * recomputed on every scroll event.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem, visibleThreshold = 1;
    private List itemList;
    private Context mContext;
    private OnPlayTalkListener mOnPlayTalkListener;

    /**
     * Total talk count shown in the header. removeItem decrements it locally so the header stays
     * in step without a refetch.
     */
    private long mTalkCount;

    private RecyclerView rcView;
    private NFOPlayTalkRecyclerViewLinearLayoutManager mLinearLayoutManager;

    public NFOPlayTalkListAdapter(Context context, OnPlayTalkListener onPlayTalkListener) {
        mContext = context;
        mOnPlayTalkListener = onPlayTalkListener;
        itemList = new ArrayList();
    }

    /**
     * Takes the row out and lowers the header count. It uses a full notifyDataSetChanged so the
     * header rebinds with the new count and every row rebinds its long-press listener with its new
     * position.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        mTalkCount--;

        notifyDataSetChanged();
    }

    /**
     * Must be called once with the list the adapter serves. Both the scroll listener and the
     * header's scroll locking depend on rcView.
     */
    public void setRecyclerView(RecyclerView rc) {
        rcView = rc;

        rcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                // mLinearLayoutManager must already be set through setLinearLayoutManager before
                // the first scroll event, because it is read here without a check.
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (!isMoreLoading) {
                    // Fires when the rows that are not yet shown are within the threshold.
                    // Example: total 20, visible 8, first visible 11, threshold 1 gives 12 <= 12,
                    // so it loads. With first visible 10, 12 <= 11 fails and nothing loads.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        if(mOnPlayTalkListener != null){
                            mOnPlayTalkListener.onLoadMore();
                        }
                        isMoreLoading = true;
                    }
                }

                if(mOnPlayTalkListener != null) {
                    // Position 0 is the header, so the top button hides only while the header is
                    // the first visible row. An empty list reports -1, which also hides it.
                    if (firstVisibleItem < 1) {
                        mOnPlayTalkListener.onHideTopButton();
                    } else {
                        mOnPlayTalkListener.onShowTopButton();
                    }
                }
            }
        });
    }

    /**
     * A null entry is the loading footer added by setProgressMore, so it maps to VIEW_PROG. Every
     * other entry gives its own list type.
     */
    public int getItemViewType(int position) {
        if (itemList.get(position) != null) {
            return ((NFOPlayTalkInfo)itemList.get(position)).getListType();
        }
        return VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0, 2, 3 or 4 falls through to the loading row, including VIEW_PROG
        // and unknown list types.
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.playtalk_header, parent, false));
        } else if (viewType == VIEW_MY_TALK) {
            return new ContentSendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_playtalk_send, parent, false));
        } else if (viewType == VIEW_OTHER_TALK) {
            return new ContentReceiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_playtalk_receive, parent, false));
        } else if (viewType == VIEW_EMPTY) {
            return new ContentEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_playtalk_empty, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_playtalk_loading, parent, false));
    }

    /**
     * Replaces the whole list, for example on first load or refresh. addItemMore instead appends
     * the next page after the current rows.
     */
    public void addAll(List list) {
        this.itemList.clear();
        this.itemList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemMore(List list) {
        itemList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentSendViewHolder) {    //보낸 톡
            ContentSendViewHolder sendContentHolder = (ContentSendViewHolder)holder;

            // The position and info captured here are used by the long-press listener. That
            // listener stays correct only because item changes rebind rows with
            // notifyDataSetChanged.
            NFOPlayTalkInfo info = (NFOPlayTalkInfo)itemList.get(position);
            // 내용
            sendContentHolder.txt_talk_content.setText(info.getContent());
            // 날짜
            sendContentHolder.txt_talk_date.setText(info.getContentDate());

            sendContentHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mOnPlayTalkListener != null) {
                        mOnPlayTalkListener.onPlayTalkDelete(position, info.getTalkNo());
                    }
                    // Returning false leaves the long press unconsumed, so the view's default
                    // long-click handling still runs.
                    return false;
                }
            });
        }
        else if (holder instanceof ContentReceiveViewHolder) {    //받은 톡
            ContentReceiveViewHolder receiveContentHolder = (ContentReceiveViewHolder)holder;

            NFOPlayTalkInfo info = (NFOPlayTalkInfo)itemList.get(position);

            // 닉네임
            receiveContentHolder.txt_nickname.setText(info.getWriterName());
            // 내용
            receiveContentHolder.txt_talk_content.setText(info.getContent());
            // 날짜
            receiveContentHolder.txt_talk_date.setText(info.getContentDate());

            receiveContentHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mOnPlayTalkListener != null) {
                        // Talks by other writers can only be reported, while the user's own talks
                        // are deleted with their position so the host can call removeItem.
                        mOnPlayTalkListener.onPlayTalkReport(info.getTalkNo());
                    }
                    return false;
                }
            });
        } else if (holder instanceof ContentEmptyViewHolder) {
            ContentEmptyViewHolder emptyContentHolder = (ContentEmptyViewHolder)holder;
            emptyContentHolder.txt_empty_text_bottom.setText(Html.fromHtml(mContext.getString(R.string.playtalk_empty_text_bottom)));
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;

            // The count line is hidden when the count is 0 or less. Otherwise the count, as a
            // long, is formatted into an HTML string resource.
            if (mTalkCount > 0) {
                String talkCountTxt = String.format(mContext.getString(R.string.playtalk_total_count), mTalkCount);

                headerViewHolder.txt_talk_count.setText(Html.fromHtml(talkCountTxt));
                headerViewHolder.txt_talk_count.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.txt_talk_count.setVisibility(View.GONE);
            }

            ////멀티라인 일때 스크롤 안먹히는 android 증상
            headerViewHolder.editTalk.setVerticalScrollBarEnabled(true);
            headerViewHolder.editTalk.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.editTalk) {
                        // While the finger is on the text box, the parents may not take the
                        // gesture. This lets a multiline box scroll its own text instead of the
                        // list scrolling. Interception is allowed again on ACTION_UP.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        }
                    }
                    // Returning false lets the EditText still handle the touch itself, for cursor
                    // placement and scrolling.
                    return false;
                }
            });

            headerViewHolder.editTalk.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    // Works on the trimmed text. Example: 101 characters after trimming are cut to
                    // the first 100. The setText below fires this watcher again, but the new text
                    // is at most 100 characters, so it stops there.
                    String sWriterContent = headerViewHolder.editTalk.getText().toString().trim();
                    if (sWriterContent.length() != 0 && sWriterContent.length() > 100) {
                        if (rcView != null) {
                            RecyclerView.LayoutManager layoutManager = rcView.getLayoutManager();
                            if (layoutManager instanceof NFOPlayTalkRecyclerViewLinearLayoutManager) {
                                NFOPlayTalkRecyclerViewLinearLayoutManager castLayoutManager = (NFOPlayTalkRecyclerViewLinearLayoutManager)layoutManager;
                                // List scrolling is turned off through the custom layout manager
                                // before the text is replaced, so the list does not move while the
                                // box changes.
                                castLayoutManager.setScrollEnabled(false);
                            }
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.playtalk_write_count_limit), Toast.LENGTH_SHORT).show();
                        headerViewHolder.editTalk.setText(sWriterContent.substring(0, 100));
                        // Moves the cursor to the end of the cut text, since setText would
                        // otherwise leave it at the start.
                        headerViewHolder.editTalk.setSelection(headerViewHolder.editTalk.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s){
                }
            });

            // Focus is requested on every bind of the header, so the input box takes focus
            // whenever the header is rebound.
            headerViewHolder.editTalk.requestFocus();
            headerViewHolder.btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnPlayTalkListener != null) {
                        mOnPlayTalkListener.onPlayTalkRefresh();
                    }
                }
            });
            headerViewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sWriterContent = headerViewHolder.editTalk.getText().toString().trim();
                    // 빈내용 전송시 에러
                    if (sWriterContent.length() == 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.playtalk_write_empty_alert), Toast.LENGTH_SHORT).show();
                    } else if (sWriterContent.length() > 100) {
                        Toast.makeText(mContext, mContext.getString(R.string.playtalk_write_count_limit), Toast.LENGTH_SHORT).show();
                        headerViewHolder.editTalk.setText(sWriterContent.substring(0, 100));
                        headerViewHolder.editTalk.setSelection(headerViewHolder.editTalk.length());
                    } else {
                        if (rcView != null) {
                            RecyclerView.LayoutManager layoutManager = rcView.getLayoutManager();
                            if (layoutManager instanceof NFOPlayTalkRecyclerViewLinearLayoutManager) {
                                NFOPlayTalkRecyclerViewLinearLayoutManager castLayoutManager = (NFOPlayTalkRecyclerViewLinearLayoutManager)layoutManager;
                                castLayoutManager.setScrollEnabled(false);
                            }
                        }

                        // mContext must be an NFOActivity for this cast. The write is passed to
                        // the host, and a click log is sent, only after the ATL check reports
                        // success.
                        new NFOATLUtil((NFOActivity)mContext).checkATL(new NFOATLUtil.ATLCallbackListener() {
                            @Override
                            public void onSuccess() {
                                if(mOnPlayTalkListener != null) {
                                    mOnPlayTalkListener.onPlayTalkWrite(headerViewHolder.editTalk, sWriterContent);
                                }
                                new FO4Log(mContext).SendA2SClickLog("PlayTalk", "PlayTalk_Submit", null);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This count includes the header row, talk rows, an empty row and a null loading row,
        // whichever are present in itemList.
        return itemList.size();
    }

    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // The null footer is added in a later main-thread message, not during the current
            // call. This keeps the insert out of a RecyclerView callback such as the scroll event
            // that triggered onLoadMore.
            new Handler(Looper.getMainLooper()).post(() -> {
                this.itemList.add(null);
                notifyItemInserted(this.itemList.size() - 1);
            });
        } else {
            // Removing is synchronous and assumes the last item is the null footer. Example: with
            // size 21 the footer at index 20 is removed, and notifyItemRemoved(20) uses the new
            // size.
            this.itemList.remove(this.itemList.size() - 1);
            notifyItemRemoved(this.itemList.size());
        }
    }

    /**
     * Holds the write area: input box, count text, refresh and submit buttons. ivThumbnail and
     * txt_nickname are looked up but not bound in this adapter.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public EditText editTalk;
        public ImageView ivThumbnail;
        public TextView txt_nickname;
        public TextView txt_talk_count;
        public Button btn_refresh;
        public View btn_submit;

        public HeaderViewHolder(View view) {
            super(view);

            editTalk = view.findViewById(R.id.editTalk);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            txt_nickname = view.findViewById(R.id.txt_nickname);
            txt_talk_count = view.findViewById(R.id.txt_talk_count);
            btn_refresh = view.findViewById(R.id.btn_refresh);
            btn_submit = view.findViewById(R.id.btn_submit);
        }
    }

    static class ContentSendViewHolder extends RecyclerView.ViewHolder {
        public View content;
        public TextView txt_talk_content;
        public TextView txt_talk_date;

        public ContentSendViewHolder(View view) {
            super(view);

            content = view.findViewById(R.id.content);
            txt_talk_content = view.findViewById(R.id.txt_talk_content);
            txt_talk_date = view.findViewById(R.id.txt_talk_date);
        }
    }

    static class ContentReceiveViewHolder extends RecyclerView.ViewHolder {
        public View content;
        public TextView txt_nickname;
        public TextView txt_talk_content;
        public TextView txt_talk_date;

        public ContentReceiveViewHolder(View view) {
            super(view);

            content = view.findViewById(R.id.content);
            txt_nickname = view.findViewById(R.id.txt_nickname);
            txt_talk_content = view.findViewById(R.id.txt_talk_content);
            txt_talk_date = view.findViewById(R.id.txt_talk_date);
        }
    }

    static class ContentEmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_empty_text_bottom;

        public ContentEmptyViewHolder(View view) {
            super(view);

            txt_empty_text_bottom = view.findViewById(R.id.txt_empty_text_bottom);
        }
    }

    /**
     * The loading row needs no bound fields; its layout alone shows the progress state.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    public void setLinearLayoutManager(NFOPlayTalkRecyclerViewLinearLayoutManager mLinearLayoutManager) {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    /**
     * The host calls this with false when a page request finishes, so the next scroll near the end
     * can trigger onLoadMore again.
     */
    public void setMoreLoading(boolean moreLoading) {
        isMoreLoading = moreLoading;
    }
    public void setTalkCount(long talkCount) {
        mTalkCount = talkCount;
    }

    /**
     * Callbacks the host implements: write, refresh, delete, report, load next page, and show or
     * hide the top button. Each call is skipped when the listener is null.
     */
    public interface OnPlayTalkListener {
        public void onPlayTalkWrite(EditText editTalk, String writeText);
        public void onPlayTalkRefresh();
        public void onPlayTalkDelete(int position, long deleteTalkNo);
        public void onPlayTalkReport(long talkNo);
        public void onLoadMore();
        public void onHideTopButton();
        public void onShowTopButton();
    }
}
