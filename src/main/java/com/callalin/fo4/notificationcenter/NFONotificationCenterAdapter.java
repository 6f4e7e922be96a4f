/*
 * Backs a list view of notification-center entries, turning each entry's push type, message and
 * send time into a row with an icon, a colored category label, an optional arrow, the text and a
 * time label. Entries are appended with setNotificationList and emptied with
 * clearNotificationList. getView recycles rows through a ViewHolder stored as the row's tag. Row
 * clicks reach an optional ItemViewOnClickListener as the row position. Send times on the current
 * day show as minutes or hours ago, and earlier ones as a full date.
 */
package com.callalin.fo4.notificationcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callalin.fo4.R;
import com.callalin.fo4.network.model.NFONotificationCenterInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NFONotificationCenterAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    /**
     * Created empty in the constructor and only cleared, never reassigned, so it stays non-null
     * unless outside code replaces it through this public field.
     */
    public List<NFONotificationCenterInfo> mNotificationCenterList = null;

    /**
     * Optional; while null, rows get no click handler from this adapter.
     */
    private ItemViewOnClickListener mItemViewOnClickListener = null;

    public NFONotificationCenterAdapter(Context context) {
        this.mContext = context;
        this.mNotificationCenterList = new ArrayList();
    }

    /**
     * Appends rather than replaces, so a caller refreshing the list should call
     * clearNotificationList first; null or empty input leaves the list unchanged.
     */
    public void setNotificationList(List notificationList) {
        if (null != notificationList && notificationList.size() > 0) {
            this.mNotificationCenterList.addAll(notificationList);
        }
    }

    public void clearNotificationList() {
        if (null != this.mNotificationCenterList) {
            this.mNotificationCenterList.clear();
        }
    }

    @Override
    public int getCount() {
        return (null == this.mNotificationCenterList) ? 0 : this.mNotificationCenterList.size();
    }

    @Override
    public NFONotificationCenterInfo getItem(int position) {
        // Reads the list directly, so a position outside 0 to getCount() - 1 throws from List.get.
        return this.mNotificationCenterList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in a new holder.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            mInflater = LayoutInflater.from(mContext);
            // Inflates with no parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.listitem_notification_center, null);

            mViewHolder.notiIcon = (ImageView)convertView.findViewById(R.id.noti_icon);
            mViewHolder.notiIconTitle = (TextView)convertView.findViewById(R.id.noti_icon_title);
            mViewHolder.notiDesc = (TextView)convertView.findViewById(R.id.noti_desc);
            mViewHolder.notiTime = (TextView)convertView.findViewById(R.id.noti_time);
            mViewHolder.itemLayout = convertView.findViewById(R.id.itemLayout);
            mViewHolder.notiArrow = (ImageView)convertView.findViewById(R.id.noti_arrow);

            // The holder is kept as the row's tag so later calls that receive this row as
            // convertView skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (null != mItemViewOnClickListener) {
            // The lambda captures this call's position, so each click reports the row currently
            // bound, not the row that was first inflated.
            mViewHolder.itemLayout.setOnClickListener(v -> {
                NFONotificationCenterAdapter.this.mItemViewOnClickListener.listItemClick(position);
            });
        }

        // Same element getItem would return, read again here for binding.
        NFONotificationCenterInfo info = this.mNotificationCenterList.get(position);
        // icon, title and arrow depend on the push type
        switch (info.pushType) {
            case 1:
            case 2:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_news);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_5C2AFF));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_news);
                mViewHolder.notiArrow.setVisibility(View.VISIBLE);
                break;
            case 3:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_cash);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_0048FF));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_charge);
                mViewHolder.notiArrow.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_reward);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_E54545));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_reward);
                mViewHolder.notiArrow.setVisibility(View.VISIBLE);
                break;
            case 7:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_my_activity);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_37D018));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_my_activity);
                mViewHolder.notiArrow.setVisibility(View.VISIBLE);
                break;
            case 8:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_my_activity);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_37D018));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_my_activity);
                // Type 8 uses the same icon and label as the activity group above, but hides the
                // arrow.
                mViewHolder.notiArrow.setVisibility(View.GONE);
                break;
            case 25:
            case 28:
            case 29:
            case 30:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_subscribe_player);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_0085FF));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_subscribe_player);
                mViewHolder.notiArrow.setVisibility(View.VISIBLE);
                break;
            case 26:
                mViewHolder.notiIcon.setBackgroundResource(R.drawable.ico_noti_my_player);
                mViewHolder.notiIconTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColor_C10C00));
                mViewHolder.notiIconTitle.setText(R.string.noti_icon_title_my_player);
                mViewHolder.notiArrow.setVisibility(View.VISIBLE);
                break;
        }

        mViewHolder.notiDesc.setText(info.message);
        // sendTime is treated as epoch milliseconds, the same unit as System.currentTimeMillis.
        mViewHolder.notiTime.setText(this.getTimeFormatString(info.sendTime));

        return convertView;
    }

    /**
     * Returns a relative label when msec falls on the same calendar day as now in the default time
     * zone, and a full date and time otherwise; any exception yields an empty string.
     */
    private String getTimeFormatString(long msec) {
        String timeStr = "";

        try {
            long nowMsec = System.currentTimeMillis();
            // Comparing yyyyMMdd strings checks the calendar day, so 23:59 yesterday and 00:01
            // today count as different days even one minute apart.
            SimpleDateFormat checkSdf = new SimpleDateFormat("yyyyMMdd");
            // The a field adds the default locale's AM/PM marker before the 12-hour h:mm.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd a h:mm");
            String msecCheckDateStr = checkSdf.format(new Date(msec));
            String nowCheckDateStr = checkSdf.format(new Date(nowMsec));

            if (msecCheckDateStr.equals(nowCheckDateStr) == true) {
                long intervalTime = nowMsec - msec;

                // A same-day time ahead of now gives a negative interval and also lands here.
                if (intervalTime < 60 * 1000) { // 1분
                    timeStr =  "방금 전";
                } else if (intervalTime < 60 * 1000 * 60) {
                    // Integer division floors, e.g. 125,000 ms gives 2 minutes and 119,999 ms
                    // gives 1.
                    long intervalMin = intervalTime / (1000 * 60);

                    timeStr = intervalMin + "분 전";
                } else {
                    // Reached at one hour or more, e.g. 7,300,000 ms floors to 2 hours; the
                    // same-day check keeps this under 24.
                    long intervalHour = intervalTime / (1000 * 60 * 60); // 시간으로

                    timeStr = intervalHour + "시간 전";
                }
            } else {
                // Different day, e.g. a time on the 3rd of March 2023 at 14:05 prints as
                // 2023.03.03 followed by the PM marker and 2:05.
                timeStr = sdf.format(new Date(msec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStr;
    }

    /**
     * Caches one row's child views; instances live only as row tags, and the adapter's mViewHolder
     * field just points at the row being bound.
     */
    private class ViewHolder {
        private ImageView notiIcon;
        private TextView notiIconTitle;
        private TextView notiDesc;
        private TextView notiTime;
        private View itemLayout;
        private ImageView notiArrow;
    }

    /**
     * Receives the adapter position of the clicked row, which the caller can pass to getItem.
     */
    public interface ItemViewOnClickListener {
        void listItemClick(int clickPosition);
    }

    /**
     * Takes effect for rows bound by getView after this call.
     */
    public void setItemViewOnClickListener(ItemViewOnClickListener itemViewOnClickListener) {
        this.mItemViewOnClickListener = itemViewOnClickListener;
    }

}
