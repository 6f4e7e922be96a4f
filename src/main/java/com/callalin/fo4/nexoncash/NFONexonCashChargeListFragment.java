/*
 * Displays charge entries that were handed in through setList before the view is built.
 * onCreateView inflates the layout and looks up the list, the empty-state view and the bottom
 * line. setData then chooses which of them are visible and attaches an adapter. For each entry,
 * the adapter writes the date, status, type name and amount into a recycled row. setList and
 * setData share the list reference, so a list set after onCreateView does not appear until the
 * view is created again.
 */
package com.callalin.fo4.nexoncash;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callalin.fo4.R;

import java.util.List;

/**
 * Shows one page of cash charge history, or an empty-state view when there are no entries.
 */
public class NFONexonCashChargeListFragment extends Fragment
{
    /**
     * Captured in onCreate and used as the inflation context for every adapter row.
     */
    private Activity mActivity = null;
    private ListView lstView;

    private View viewDataNull;
    private View lastLine;

    private List<NFOCashChargeHistoryResult.ChargeEntity> chargeList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_nexoncash_list_layout, container, false);
        this.lstView = (ListView) rootView.findViewById(R.id.lstView);

        this.viewDataNull = rootView.findViewById(R.id.viewDataNull);
        this.lastLine = rootView.findViewById(R.id.lastLine);

        setData();
        return rootView;
    }

    private void setData()
    {
        // A null list and an empty list both take the empty-state branch. With three entries, the
        // list and the bottom line are shown and the adapter gets exactly those three rows.
        if (this.chargeList != null && this.chargeList.size() > 0)
        {
            viewDataNull.setVisibility(View.GONE);
            lstView.setVisibility(View.VISIBLE);
            lastLine.setVisibility(View.VISIBLE);
            // A new adapter is made each time setData runs, and it holds the same list reference
            // rather than a copy.
            lstView.setAdapter(new ChargeLogAdapter(this.chargeList));
        }
        else
        {
            lstView.setVisibility(View.GONE);
            lastLine.setVisibility(View.GONE);
            viewDataNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the list reference only; it takes effect on the next onCreateView.
     */
    public void setList(List<NFOCashChargeHistoryResult.ChargeEntity> chargeList)
    {
        this.chargeList = chargeList;
    }

    /**
     * One row per charge, in the usage list's row layout: date, status, charge type and amount.
     */
    private class ChargeLogAdapter extends BaseAdapter
    {
        private final List<NFOCashChargeHistoryResult.ChargeEntity> mLogs;

        ChargeLogAdapter(List<NFOCashChargeHistoryResult.ChargeEntity> logs)
        {
            mLogs = logs;
        }

        @Override
        public int getCount()
        {
            return mLogs.size();
        }

        @Override
        public NFOCashChargeHistoryResult.ChargeEntity getItem(int position)
        {
            return mLogs.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Item ids are just positions, so they are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            if (row == null)
            {
                // Rows are inflated only when there is no recycled view. A reused row keeps its
                // structure and only has its four texts overwritten.
                row = LayoutInflater.from(mActivity).inflate(R.layout.listitem_nxcash_log, parent, false);
            }

            // Every text is set on each call, so no value from a previously shown entry survives
            // recycling. The amount has a fixed suffix string appended to it.
            NFOCashChargeHistoryResult.ChargeEntity logItem = getItem(position);
            ((TextView) row.findViewById(R.id.textDate)).setText(logItem.getChargeDate());
            ((TextView) row.findViewById(R.id.textStatus)).setText(logItem.chargeStatus);
            ((TextView) row.findViewById(R.id.textName)).setText(logItem.chargeTypeName);
            ((TextView) row.findViewById(R.id.textAmount)).setText(logItem.getChargeAmount() + "원");
            return row;
        }
    }
}
