/*
 * Adapts Nexon Cash usage entries to list rows showing the date, the status, a "[service] item"
 * name and the amount in won. The constructor keeps the given list, or an empty one when given
 * null. getView fills each row through a ViewHolder stored as the row's tag, so recycled rows skip
 * the view lookups. setDataSet replaces the contents in place and then tells the list to redraw.
 */
package com.callalin.fo4.nexoncash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalin.fo4.R;

import java.util.ArrayList;
import java.util.List;

public class NFONexonCashUsageLogAdapter extends BaseAdapter
{
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Never null after construction; whenever a list is given, it is the caller's list itself, not
     * a copy.
     */
    private List<NFOCashUsageHistoryResult.UsageEntity> mLogs = null;
    private ViewHolder mViewHolder;

    private class ViewHolder
    {
        public View mViewDataNotNull;
        public TextView mTextUsageDate;
        public TextView mTextUsageStatus;
        public TextView mTextItemName;
        public TextView mTextUsageAmount;
    }

    public NFONexonCashUsageLogAdapter(Context context, List<NFOCashUsageHistoryResult.UsageEntity> items)
    {
        this.mContext = context;
        mLogs = ((items == null)?new ArrayList<NFOCashUsageHistoryResult.UsageEntity>():items);

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View convertViewCache = convertView;
        // A new row is inflated with no parent and its child views are looked up once; a recycled
        // row gets them back from its tag.
        if (convertViewCache == null)
        {
            mLayoutInflater = LayoutInflater.from(mContext);
            convertViewCache = mLayoutInflater.inflate(R.layout.listitem_nxcash_log, null);

            mViewHolder = new ViewHolder();
            mViewHolder.mViewDataNotNull = convertViewCache.findViewById(R.id.viewDataNotNull);
            mViewHolder.mTextUsageDate = (TextView) convertViewCache.findViewById(R.id.textDate);
            mViewHolder.mTextUsageStatus = (TextView) convertViewCache.findViewById(R.id.textStatus);
            mViewHolder.mTextItemName = (TextView) convertViewCache.findViewById(R.id.textName);
            mViewHolder.mTextUsageAmount = (TextView) convertViewCache.findViewById(R.id.textAmount);
            convertViewCache.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertViewCache.getTag();
        }

        NFOCashUsageHistoryResult.UsageEntity logItem = getItem(position);
        mViewHolder.mTextUsageDate.setText(logItem.getUsageDate());
        mViewHolder.mTextUsageStatus.setText(logItem.usageStatus);

        // The service name is put in brackets before the item name, so service "FO4" and item
        // "Pack" give "[FO4] Pack".
        String itemName = "["+logItem.serviceName+"] "+logItem.itemName;
        mViewHolder.mTextItemName.setText(itemName);
        // The won sign is appended to the string returned by getUsageAmount.
        mViewHolder.mTextUsageAmount.setText(logItem.getUsageAmount()+"원");
        return convertViewCache;
    }

    public void setDataSet(List<NFOCashUsageHistoryResult.UsageEntity> items)
    {
        // Because mLogs can be the list passed to the constructor, clearing it here also empties
        // the caller's list before the new entries are copied in.
        mLogs.clear();
        if(items!=null && items.size() > 0)
        {
            mLogs.addAll(items);
        }
        // Called even when the new list is null or empty, so the list redraws as empty.
        notifyDataSetChanged();
    }

    public int getCount()
    {
        // It reports no rows when there are no entries, so getView is never asked for an item of
        // an empty list.
        if(mLogs.size() == 0)
            return 0;
        else
            return mLogs.size();
    }

    public NFOCashUsageHistoryResult.UsageEntity getItem(int position)
    {
        return mLogs.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are positions, so an id refers to a different entry once the data set is
        // replaced.
        return position;
    }
}
