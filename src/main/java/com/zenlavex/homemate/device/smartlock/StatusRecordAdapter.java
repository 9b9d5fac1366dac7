/*
 * Shows lock status records grouped by day. setRecordMap flattens the map through
 * RecordGroupUtil.groupByDate into one list mixing DateHeaderItem headers and StatusRecord rows.
 * getItemViewType tells them apart, and isItemViewTypePinned marks headers as the rows
 * PinnedSectionListView keeps pinned at the top.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.security.adapters.DateHeaderItem;
import com.zenlavex.homemate.util.RecordGroupUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁记录列表：按天分组，日期行可悬停
 */
public class StatusRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_DATE = 1;

    private final BaseControlActivity activity;
    /**
     * Mixed list; each element's type is found by instanceof, not stored.
     */
    private List<Object> items = new ArrayList<Object>();

    public StatusRecordAdapter(LinkedHashMap<String, List<StatusRecord>> recordMap, BaseControlActivity activity, String deviceId) {
        this.activity = activity;
        setRecordMap(recordMap);
    }

    public void setRecordMap(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        // A null or empty map gives an empty list; no notifyDataSetChanged is called here, so
        // callers must do that after updating.
        items = recordMap == null || recordMap.isEmpty() ? new ArrayList<Object>() : RecordGroupUtil.groupByDate(recordMap);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_DATE;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a DateHeaderItem is treated as a record and later cast to
        // StatusRecord.
        return items.get(position) instanceof DateHeaderItem ? TYPE_DATE : TYPE_RECORD;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two distinct types so the ListView only hands back a recycled view of the
        // same type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (getItemViewType(position) == TYPE_DATE) {
            if (convertView == null) {
                // Safe to reuse convertView without a type check because recycling is per view
                // type.
                convertView = View.inflate(activity, R.layout.unstatusrecord_item, null);
            }
            ((TextView) convertView.findViewById(R.id.dateTextView)).setText(((DateHeaderItem) item).getDate());
        } else {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_status_record, null);
            }
            StatusRecord record = (StatusRecord) item;
            ((TextView) convertView.findViewById(R.id.timeText)).setText(TimeFormatUtil.formatTime(record.getTime() * 1000L, "HH:mm"));
            ((TextView) convertView.findViewById(R.id.statusRecordText)).setText(record.getText());
        }
        return convertView;
    }
}
