/*
 * Backs a list of switch rows, one per NUIAdInformationItem, and reports user toggles to an
 * ItemClickListener with the switch and its item. getView binds each row's title, checked and
 * enabled state from the model and stores the row's position on the row. The shared switch
 * listener uses that stored position to look the item up. toggleSwitch flips an item's flag on the
 * main handler after 100 ms and refreshes the list, so rows rebind from the model.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.List;

import com.callalin.platform.ui.push.NUIAdInformationItem;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListSwitchItem;

public class NXPAdInformationListAdapter extends ArrayAdapter<NUIAdInformationItem> {
    private ItemClickListener itemClickListener;
    public interface ItemClickListener{
        void onClickItem(CompoundButton button, NUIAdInformationItem nxpAdInformationItem);
    }

    private static final int LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_switchcompat_item;

    /**
     * One instance is attached to every inflated row. A negative position marks a change made
     * during binding, which is skipped, so only user toggles reach itemClickListener.
     */
    private NXPSimpleListSwitchItem.CheckedChangedListener switchListener = new NXPSimpleListSwitchItem.CheckedChangedListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked, int position) {
            ToyLog.d("listview item changed:" + compoundButton + " isChecked:" + isChecked + "  position:" + position);
            if(position < 0) {
                return;
            }
            final NUIAdInformationItem nxpAdInformationItem = getItem(position);
            if(itemClickListener != null) {
                itemClickListener.onClickItem(compoundButton, nxpAdInformationItem);
            }
        }
    };

    public NXPAdInformationListAdapter(Context context, List<NUIAdInformationItem> list) {
        super(context, LISTIVEW_ITEM_REOUSCE_ID, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NUIAdInformationItem item = getItem(position);
        NXPSimpleListSwitchItem nxpSimpleListSwitchItem = null;
        // Only newly inflated rows get the listener attached; recycled rows already carry it.
        if(convertView == null) {
            nxpSimpleListSwitchItem = (NXPSimpleListSwitchItem)LayoutInflater
                    .from(getContext()).inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
            convertView = nxpSimpleListSwitchItem;

            nxpSimpleListSwitchItem.setOnCheckedChangeListener(switchListener);
        } else if(convertView instanceof NXPSimpleListSwitchItem) {
            nxpSimpleListSwitchItem = (NXPSimpleListSwitchItem)convertView;
        } else {
            // A recycled view of another type is returned as is, without binding this position's
            // item.
            return convertView;
        }
        nxpSimpleListSwitchItem.setText(item.getTitle());
        // setChecked may fire the change listener, so the position is cleared first and that
        // toggle is ignored.
        nxpSimpleListSwitchItem.setPosition(-1);
        nxpSimpleListSwitchItem.setChecked(item.isChecked());
        nxpSimpleListSwitchItem.setEnabled(item.isEnabled());
        // Restored last, so later user toggles on this row resolve to this position's item.
        nxpSimpleListSwitchItem.setPosition(position);

        return convertView;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not call itemClickListener itself. The later notifyDataSetChanged makes getView rebind,
     * and the -1 position during setChecked keeps that rebind from being reported as a toggle.
     */
    public void toggleSwitch(NUIAdInformationItem nxpAdInformationItem) {
        NXActivityUtil.getMainHandler().postDelayed(() -> {
            nxpAdInformationItem.setChecked(!nxpAdInformationItem.isChecked());
            notifyDataSetChanged();
        }, 100L);
    }
}
