/*
 * Binds one thread model to a row of three text views and forwards taps on the row together with
 * that model. initView looks up the title, board and date views in the row's layout and installs
 * the click handler. setThread stores the model and fills the texts. The click handler reads the
 * stored model at tap time, so a tap reports the most recently bound thread. The listener is set
 * separately and may come before or after binding.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * Thread row showing the thread title, its board and date, and reporting taps through a listener.
 */
public class NXPCommunityThreadItem extends NXPConstraintLayout {
    /**
     * The last model passed to setThread; null until it is bound or after it is cleared, and read
     * when the row is tapped.
     */
    private NXToyCommunityThread thread;
    private TextView titleView;
    private TextView boardTitleView;
    private TextView dateView;

    private OnClickThreadListener onClickThreadListener;

    public NXPCommunityThreadItem(Context context) {
        super(context);
    }

    public NXPCommunityThreadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityThreadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // findViewById returns null when the layout lacks an id; setText tolerates this, so the
        // remaining views still bind.
        titleView = findViewById(R.id.threadTitle);
        boardTitleView = findViewById(R.id.boardTitle);
        dateView = findViewById(R.id.date);

        setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // A row without a thread reports nothing.
                if (onClickThreadListener != null && thread != null) {
                    onClickThreadListener.onClickThread(thread);
                }
            }
        });
    }

    /**
     * A null thread clears the texts, as for rows past the end of a page.
     */
    public void setThread(NXToyCommunityThread thread) {
        this.thread = thread;
        // Texts are taken directly from the model fields with no formatting; a null field leaves
        // that view empty.
        setText(titleView, thread != null ? thread.title : null);
        setText(boardTitleView, thread != null ? thread.boardTitle : null);
        setText(dateView, thread != null ? thread.createDate : null);
    }

    /**
     * Skips a missing view instead of failing, so one absent id does not stop the other texts.
     */
    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Replacing the listener takes effect on the next tap; passing null silences taps.
     */
    public void setOnClickThreadListener(OnClickThreadListener onClickThreadListener) {
        this.onClickThreadListener = onClickThreadListener;
    }

    public interface OnClickThreadListener {
        void onClickThread(NXToyCommunityThread thread);
    }
}
