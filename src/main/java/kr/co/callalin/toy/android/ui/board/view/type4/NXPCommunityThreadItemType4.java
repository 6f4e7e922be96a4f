/*
 * Adds no behaviour. The constructors only delegate, so view lookup, binding through setThread and
 * tap reporting are all inherited from NXPCommunityThreadItem, and changes to row behaviour belong
 * there.
 */
package kr.co.callalin.toy.android.ui.board.view.type4;

import android.content.Context;
import android.util.AttributeSet;

import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadItem;

/**
 * Thread row of the type4 home (nxp_community_thread_item_type4); it binds like the other homes'
 * rows.
 */
public class NXPCommunityThreadItemType4 extends NXPCommunityThreadItem {

    public NXPCommunityThreadItemType4(Context context) {
        super(context);
    }

    public NXPCommunityThreadItemType4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityThreadItemType4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
