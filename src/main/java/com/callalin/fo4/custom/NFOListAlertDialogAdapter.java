/*
 * Adapts a list of strings into single-text rows for the list dialog, and reuses row views through
 * a holder stored as each view's tag. A null list is replaced by an empty one, which gives zero
 * rows.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalin.fo4.R;

import java.util.ArrayList;
import java.util.List;

public class NFOListAlertDialogAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater Inflater;
    private List arrData;
    
    public NFOListAlertDialogAdapter(Context c, List arr) {
        mContext = c;
        Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(arr == null){
            arrData = new ArrayList();
        } else {
            arrData = arr;
        }
    }
    public int getCount() {
        return arrData.size();
    }
    
    /**
     * Returns null for every position, so callers must look the item up by position in their own
     * list.
     */
    public Object getItem(int position) {
        return null;
    }
    
    /**
     * The row id is the position; for example, the third row reports id 2.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            v = Inflater.inflate(R.layout.common_list_alert_dialog_item_layout, parent, false);
            holder.itemTextView = (TextView) v.findViewById(R.id.item_textview);
            
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Each element is cast to String, so any other element type fails here when its row is
        // drawn.
        String item = (String)arrData.get(position);
        
        holder.itemTextView.setText(item);

        return v;
    }
    
    class ViewHolder {
        TextView itemTextView;
    }
}
