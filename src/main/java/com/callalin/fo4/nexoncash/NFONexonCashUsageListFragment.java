/*
 * Displays a list of Nexon Cash usage entries, or an empty-state view when there are none. The
 * list must be supplied through setList before the view is created. setData reads it only once,
 * from onCreateView, and wraps it in a new NFONexonCashUsageLogAdapter using the activity captured
 * in onCreate.
 */
package com.callalin.fo4.nexoncash;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.callalin.fo4.R;

import java.util.List;

public class NFONexonCashUsageListFragment extends Fragment
{
    private Activity mActivity = null;
    private ListView lstView;

    private View viewDataNull;
    private View lastLine;

    private NFONexonCashUsageLogAdapter adapter;

    private List<NFOCashUsageHistoryResult.UsageEntity> usageList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved here so it can serve as the adapter's context when setData runs from onCreateView.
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
        // A null list and an empty list are handled alike: the list and its trailing line are
        // hidden and viewDataNull is shown.
        if (this.usageList != null && this.usageList.size()>0)
        {
            viewDataNull.setVisibility(View.GONE);
            lstView.setVisibility(View.VISIBLE);
            lastLine.setVisibility(View.VISIBLE);
            adapter = new NFONexonCashUsageLogAdapter(this.mActivity , this.usageList);
            lstView.setAdapter(adapter);
        }
        else
        {
            lstView.setVisibility(View.GONE);
            lastLine.setVisibility(View.GONE);
            viewDataNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the reference; a view that already exists is not refreshed until onCreateView
     * runs again.
     */
    public void setList(List<NFOCashUsageHistoryResult.UsageEntity> usageList)
    {
        this.usageList = usageList;
    }
}
