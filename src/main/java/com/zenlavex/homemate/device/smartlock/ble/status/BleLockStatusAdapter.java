/*
 * Feeds a pinned-section list with lock status records grouped by date, or with placeholder rows
 * when there are no records. The constructor and setData store the device and record map, then
 * rebuildItems turns them into one flat list of rows. That list holds StatusRecord objects,
 * DateHeaderItem objects and String tags. getItemViewType picks a row type from each element's
 * runtime class, and only date headers are pinned. getView builds or reuses a holder for each
 * type. The header row is bound to the device and to whatever navigation bar was last passed to
 * setNavigationBar.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.adapters.DateHeaderItem;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LockStatusUtil;
import com.zenlavex.homemate.util.RecordGroupUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 蓝牙门锁状态记录列表适配器
 */
public class BleLockStatusAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Marker string put into items for the empty-state row; hasEmptyView looks for it with equals.
     */
    private final String emptyViewTag = "EmptyView";
    /**
     * Mixed row list of StatusRecord, DateHeaderItem and String tags, in display order;
     * rebuildItems may replace it with the list that groupByDate returns.
     */
    private List<Object> items;
    /**
     * Records keyed by string in insertion order; only read when rebuildItems runs.
     */
    private LinkedHashMap<String, List<StatusRecord>> recordMap;
    private BaseActivity activity;
    private Device mDevice;
    //周几
    private String[] weeks_cn;
    /**
     * English weekday names, matched by index to weeks_cn in translateWeekday.
     */
    private String[] weeks_en;
    private Context context;
    /**
     * Click listener for the empty row's help tip, attached only when that tip is shown.
     */
    private View.OnClickListener helpClickListener;
    private NavigationBar navigationBar;
    //EmptyView是否需要占行
    private boolean fillScreen = false;

    /**
     * Any listItemTag other than "HeaderView", including null, makes the empty row fill the
     * screen. fillScreen is only ever set true, never reset.
     */
    public BleLockStatusAdapter(LinkedHashMap<String, List<StatusRecord>> recordMap, BaseActivity activity, Device device, View.OnClickListener showPromptView, String listItemTag) {
        context = ViHomeProApp.getAppCtx();
        this.recordMap = recordMap;
        this.activity = activity;
        this.mDevice = device;
        this.helpClickListener = showPromptView;
        if (!StringUtil2.isEqual("HeaderView", listItemTag)){
            fillScreen = true;
        }
        // items must exist before setData runs, because rebuildItems starts by clearing it.
        items = new ArrayList<>();
        weeks_cn = activity.getResources().getStringArray(R.array.weeks_message_cn);
        weeks_en = activity.getResources().getStringArray(R.array.weeks_message_en);
        setData(mDevice, recordMap, listItemTag);
    }


    /**
     * Replaces the device and records and rebuilds the rows. It does not call
     * notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void setData(Device device, LinkedHashMap<String, List<StatusRecord>> recordMap, String listItemTag) {
        mDevice = device;
        this.recordMap = recordMap;
        // Same check as the constructor; once any call passes a non-header tag, the empty row
        // stays full-screen for later calls too.
        if (!StringUtil2.isEqual("HeaderView", listItemTag)){
            fillScreen = true;
        }
        rebuildItems(recordMap, listItemTag);
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * Example: an empty map with tag "HeaderView" gives ["HeaderView", emptyViewTag]. getCount is
     * then 2, with row types 4 and 2. A null, empty or other tag gives only the empty row.
     */
    private void rebuildItems(LinkedHashMap<String, List<StatusRecord>> recordMap, String listItemTag) {
        // Clearing first lets the empty branches append to a fresh list. The grouped branch swaps
        // in a new list instead of appending.
        items.clear();
        //数据进行分组过滤
        if (recordMap != null && recordMap.size() > 0) {
            items = RecordGroupUtil.groupByDate(recordMap);
        } else {
            if (TextUtils.isEmpty(listItemTag)){
                items.add(emptyViewTag);
            }else {
                if (StringUtil2.isEqual(listItemTag, "HeaderView")){
                    //需要添加 HeaderView 和 EmptyView
                    items.add("HeaderView");
                    items.add(emptyViewTag);
                }else {
                    items.add(emptyViewTag);
                }
            }
        }
    }

    @Override
    public boolean isItemViewTypePinned(int itemViewType) {
        // Only date header rows (type 1) stick to the top of the list while it scrolls.
        return itemViewType == 1;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // A position at or past the end returns 3. getView relies on this to spot the last record
        // row when it peeks one row ahead.
        if (items != null && position < items.size()) {
            Object item = items.get(position);
            if (item instanceof StatusRecord) {
                return 0;
            } else if (item instanceof DateHeaderItem) {
                return 1;
            } else if (item instanceof String){
                if (StringUtil2.isEqual("HeaderView", (String) item)){
                    return 4;
                }else {
                    return 2;
                }
            }
        }
        return 3;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, 0 through 4, matching getItemViewType. The list keeps a separate recycle
        // pool per type, so each convertView's tag holds the holder class its branch expects.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        final int viewType = getItemViewType(position);
        if (viewType == 0) {
            RecordHolder holder;
            if (convertView == null) {
                holder = new RecordHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_status_record, null);
                holder.lineView = (LineView) convertView.findViewById(R.id.line);
                holder.lineSeparator = convertView.findViewById(R.id.image_line1);
                holder.circleView = (ImageView) convertView.findViewById(R.id.smail_circle);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                holder.contentText = (TextView) convertView.findViewById(R.id.statusRecordText);
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }
            if (item != null) {
                StatusRecord record = (StatusRecord) item;
                // Record time is in seconds and is multiplied by the long 1000L to give
                // milliseconds without int overflow. For example, 3600 becomes 3600000 ms before
                // being formatted as hours and minutes.
                holder.timeText.setText(TimeFormatUtil.formatTime(record.getTime() * 1000L, "HH:mm"));

                holder.contentText.setText(record.getText());

                // The connector line is hidden when the next row is a date header (1) or past the
                // end (3). This stops it running into the next day's header or below the last
                // record.
                int nextViewType = getItemViewType(position + 1);
                holder.lineView.setVisibility((nextViewType == 1 || nextViewType == 3) ? View.GONE : View
                        .VISIBLE);

                // Alarm events get a yellow circle and text; every other record is gray. Both
                // branches set the colors so a recycled row never keeps the previous record's
                // colors.
                if (LockStatusUtil.isLockAlarmEvent(record.getValue2(), record.getValue4())) {
                    //警报事件的小圆
                    holder.circleView.setImageResource(R.drawable.hollow_circle_yellow_shape);
                    holder.contentText.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else {
                    holder.circleView.setImageResource(R.drawable.hollow_circle_gray_shape);
                    holder.contentText.setTextColor(context.getResources().getColor(R.color.gray_line_color));
                }
            }

        } else if (viewType == 1) {
            DateHolder holder;
            if (convertView == null) {
                holder = new DateHolder();
                convertView = View.inflate(parent.getContext(), R.layout.unstatusrecord_item, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateTextView);
                convertView.setTag(holder);
            } else {
                holder = (DateHolder) convertView.getTag();
            }
            if (item != null) {
                DateHeaderItem dateHeaderItem = (DateHeaderItem) item;
                String date = dateHeaderItem.getDate();
                // English weekday names in the header text are swapped for the Chinese ones before
                // display.
                date = translateWeekday(date);
                holder.dateText.setText(date);
            }
        } else if (viewType == 2) {//empty view
            EmptyHolder holder;
            if (convertView == null){
                holder = new EmptyHolder();
                convertView = View.inflate(parent.getContext(),R.layout.layout_ble_lock_empty_record,null);
                holder.helpText = convertView.findViewById(R.id.tv_empty_view_help_tip);
                convertView.setTag(holder);
            }else {
                holder = (EmptyHolder) convertView.getTag();
            }
            // Height is the second value from getScreenSize minus the status bar and bar_height.
            // For example, 1920 - 60 - 144 = 1716 px, so the row fills the area below the
            // navigation bar. Without fillScreen the row keeps its inflated height.
            if (fillScreen){
                int statusBarHeight = LanguageUtil.getStatusBarHeight(activity);
                int navHeight = (int) activity.getResources().getDimension(R.dimen.bar_height);
                int[] sizes = LanguageUtil.getScreenSize(activity);
                int height = sizes[1] - statusBarHeight - navHeight;
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
            }
            // The help tip is hidden for hub devices and for users who are not the family admin.
            // Both branches set visibility, so a recycled row does not keep the old state.
            if (DeviceTypeChecker.isHubUid(context,mDevice.getUid())||(!FamilyManager.isCurrentUserFamilyAdmin())) {
                holder.helpText.setVisibility(View.GONE);
            }else {
                //显示帮助文案
                holder.helpText.setVisibility(View.VISIBLE);
                holder.helpText.setOnClickListener(helpClickListener);
            }
        } else if (viewType == 4) { //headerView
            HeaderHolder holder;
            if (convertView == null) {
                holder = new HeaderHolder();
                // Built in code with the application context instead of being inflated; the holder
                // is stored as its tag for reuse.
                BleLockHearderLayout headerView = new BleLockHearderLayout(context);
                holder.layout = headerView;
                convertView = headerView;
                holder.layout.setTag(holder);
            }else {
                holder = (HeaderHolder) convertView.getTag();
            }
            // Requires the adapter's activity to be a BaseFragmentActivity, since the header
            // layout is bound with that type.
            BaseFragmentActivity ac = (BaseFragmentActivity) activity;
            // The device and navigation bar are rebound on every draw, including when the view is
            // reused.
            holder.layout.bindDevice(ac,mDevice);
            holder.layout.setNavigationBar(navigationBar);
            AppLogger.getCommLogger().debug("-------------BleLockHearderLayout---------------");
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Only for Chinese or English app language, and only when both weekday arrays have the same
     * length. It replaces the first weekday from weeks_en found in the text with the weeks_cn
     * entry at the same index, then stops. If weeks_en[1] appears, it becomes weeks_cn[1] and
     * later names are left as they are.
     */
    private String translateWeekday(String date) {
        if (LanguageUtil.isChineseLanguage() || LanguageUtil.isEnglishLanguage()) {
            if (weeks_en != null && weeks_cn != null && weeks_en.length == weeks_cn.length) {
                int length = weeks_en.length;
                for (int i = 0; i < length; i++) {
                    String onewek = weeks_en[i];
                    if (date.contains(onewek)) {
                        date = date.replace(onewek, weeks_cn[i]);
                        break;
                    }
                }
            }
        }
        return date;
    }

    /**
     * True after rebuildItems took an empty branch, since every empty branch adds emptyViewTag.
     */
    public boolean hasEmptyView(){
        if (items.contains(emptyViewTag)){
            return true;
        }
        return false;
    }

    /**
     * Holder for the header row; the view and the layout are the same object.
     */
    static class HeaderHolder{
        public BleLockHearderLayout layout;
    }

    /**
     * Holder for the empty row's help tip.
     */
    static class EmptyHolder{
        public TextView helpText;
    }

    /**
     * Holder for a pinned date header row.
     */
    static class DateHolder {
        TextView dateText;
    }

    /**
     * Holder for one status record row, filled once when the row layout is inflated.
     */
    static class RecordHolder {
        LineView lineView;
        ImageView circleView;
        View lineSeparator;
        TextView timeText;
        TextView contentText;
    }

}
