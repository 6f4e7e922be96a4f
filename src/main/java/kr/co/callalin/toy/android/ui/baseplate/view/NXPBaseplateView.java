/*
 * Builds a grid of tappable tiles from a base plate model and routes taps back to listeners.
 * setBaseplateInfo creates one NXPBasePlateItem per entry, tags it with its plate info, picks its
 * icon from the entry's code and its border background from its grid position. Tile clicks and
 * close-button clicks go through one shared NXClickListener. The interactionEnabled flag gates
 * both, and the view id tells the close button apart from tiles. initView has to have found the
 * grid before setBaseplateInfo runs, because the grid field is used there without a null check.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPBaseplateView extends NXPLinearLayout {
    private TextView titleTextView;
    private GridLayout baseplateContainer;
    private NPScrollView scrollview;
    private BaseplateItemClickListener itemClickListener;
    /**
     * Starts true; while false, every tile and close-button click is dropped before any listener
     * is called.
     */
    private boolean interactionEnabled = true;

    private View.OnClickListener closeButtonClickListener;
    public interface BaseplateItemClickListener {
        void onItemClick(NXToyPlateInfo nxToyPlateInfo);
    }

    /**
     * Attached to the close button in initView and to every tile in createBasePlateItem, so the id
     * check below decides which listener receives the click.
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if(!interactionEnabled) {
                return;
            }
            if(view.getId() == R.id.closeBtn) {
                if(closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(view);
                }
                return;
            }
            if(itemClickListener != null) {
                // The tag is set in createBasePlateItem; a clicked view whose tag is not an
                // NXToyPlateInfo is only logged, and the item listener is not called.
                final Object tag = view.getTag();
                ToyLog.d("NXPBasePlateItem tag info:" + tag);
                if(tag instanceof NXToyPlateInfo) {
                    NXToyPlateInfo plateInfo = (NXToyPlateInfo)tag;
                    itemClickListener.onItemClick(plateInfo);
                }
            }
        }
    };

    public NXPBaseplateView(Context context) {
        super(context);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        baseplateContainer = (GridLayout) findViewById(R.id.baseplate_container);
        scrollview = (NPScrollView) findViewById(R.id.baseplate_scrollview);
        titleTextView = (TextView) findViewById(R.id.title);

        // INVISIBLE rather than GONE, so the back button still takes its space in the title bar.
        View backBtn = findViewById(R.id.backBtn);
        if(backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        if(scrollview != null) {
            scrollview.setScrollEnabled(enabled);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        closeButtonClickListener = clickListener;
    }
    public void setItemClickListener(BaseplateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInteractionEnabled(boolean enabled) {
        this.interactionEnabled = enabled;
    }

    public void setTitle(String title) {
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Appends tiles without removing existing children, so a second call adds a second set. The
     * loop index is the list index, so border choice matches the grid only when it started empty.
     * An empty list adds nothing.
     */
    public void setBaseplateInfo(NXToyBasePlate nxToyBasePlate) {
        if(nxToyBasePlate.items == null) {
            return;
        }
        // Read once; every tile's border is computed from this value.
        final int columnCount = baseplateContainer.getColumnCount();
        final int basePlateItemSize = nxToyBasePlate.items.size();
        ToyLog.d("Set baseplate info. columnCount:" + columnCount + " , basePlateItem count:" + basePlateItemSize);

        for(int i =0; i < basePlateItemSize; ++i) {
            NXPBasePlateItem item = createBasePlateItem(nxToyBasePlate.items.get(i));
            baseplateContainer.addView(item);
            adjustBorderLine(item, columnCount, i);
        }
    }

    public NXPBasePlateItem createBasePlateItem(NXToyPlateInfo nxToyPlateInfo) {
        // Inflated with no parent, so the layout's root must be an NXPBasePlateItem for this cast
        // to succeed.
        NXPBasePlateItem item = (NXPBasePlateItem)inflate(getContext(), R.layout.nxp_baseplate_view_item, null);
        item.setTitle(nxToyPlateInfo.title);

        // Any failure reading the rating, such as a null meta map, a missing grbRating key or a
        // null value, leaves grade empty. An empty grade matches no case in the gameinfo switch.
        String grade = "";
        try {
            grade = nxToyPlateInfo.meta.get("grbRating").toString();
        } catch (Exception e) {
            //no-op
        }

        item.setIconResource(getBaseplateItemResourceIdByCode(nxToyPlateInfo.code, grade));
        // Both lines feed the shared click listener: it receives the click, then reads this tag
        // back to report which entry was tapped.
        item.setOnClickListener(onSwallowClickListener);
        item.setTag(nxToyPlateInfo);
        return item;
    }

    /**
     * Example with columnCount 3: position 0 gets type1; positions 1 and 2 (rest of the first row)
     * get type2; positions 3 and 6 (first column of later rows) get type3; positions 4, 5 and 7
     * get type4.
     */
    private void adjustBorderLine(NXPBasePlateItem item, int columnCount, int position) {
        if(position == 0) {
            item.setBackgroundResource(R.drawable.baseplate_item_type1_selector);
        } else if(position < columnCount){
            item.setBackgroundResource(R.drawable.baseplate_item_type2_selector);
        } else if(position % columnCount == 0) {
            item.setBackgroundResource(R.drawable.baseplate_item_type3_selector);
        } else {
            item.setBackgroundResource(R.drawable.baseplate_item_type4_selector);
        }
    }

    /**
     * Codes are compared case-insensitively, and any unknown code gets the meta icon. Several
     * codes share one icon; url, url_extern and url_bypass_auth all use the link icon. For
     * gameinfo only, the rating string picks the icon, and a rating outside 0, 12, 15, 18 and 99
     * leaves the switch.
     */
    private int getBaseplateItemResourceIdByCode(String code, String grade) {
        if("notice".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_notice;
        } else if("faq".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_faq;
        } else if("terms".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_terms;
        } else if("gameinfo".equalsIgnoreCase(code)){
            switch (grade){
                case "0":
                    return R.drawable.icon_baseplate_grade_all;
                case "12":
                    return R.drawable.icon_baseplate_grade_12;
                case "15":
                    return R.drawable.icon_baseplate_grade_15;
                case "18":
                    return R.drawable.icon_baseplate_grade_18;
                case "99":
                    return R.drawable.icon_baseplate_grade_test;
            }
        } else if("account".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_account;
        } else if("cc".equalsIgnoreCase(code) || "cc_ncs".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_support;
        } else if("forum".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_forum;
        }else if("url".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_link;
        } else if("url_extern".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_link;
        } else if("meta_js".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_meta;
        } else if("game_data_migration_backup".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_backup;
        } else if("game_data_migration_restore".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_restore;
        } else if("push_sms".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_push;
        } else if("today".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_today;
        } else if("probability".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_probability;
        } else if("community".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_community;
        } else if("account_withdrawal".equalsIgnoreCase(code) || "account_withdrawal_global".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_nexon_unregister;
        } else if("kakao_account".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_kakao;
        } else if("url_bypass_auth".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_link;
        } else if("batch_notice".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_batchnotice;
        } else if("additional_user_agreement".equalsIgnoreCase(code)){
            return R.drawable.icon_baseplate_user_consent;
        } else {
            return R.drawable.icon_baseplate_meta;
        }

        // Reached only from gameinfo with an unmatched rating, including the empty grade, since
        // every other branch returns.
        return R.drawable.icon_baseplate_grade_all;
    }
}
