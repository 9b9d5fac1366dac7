/*
 * Feeds a pinned-section ListView with security messages grouped by day. Each non-empty group
 * becomes a date header row followed by its messages, and one filler row ends the list. buildItems
 * flattens the grouped map into the items list, and getItemViewType maps each row to header (0,
 * pinned), message (1) or filler (2). Header and message views record their heights in itemHeights
 * as they are drawn. The filler row uses the sum of those heights to stretch until the rows reach
 * the height of headerView. updateData and refresh post a message to a Handler that calls
 * notifyDataSetChanged, while addMessages merges new messages with the current ones before
 * rebuilding.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageSecurityListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;

    /**
     * Last map passed to buildItems, kept so addMessages can merge new messages into it; may be
     * null.
     */
    private LinkedHashMap<String, List<MessageSecurity>> groups;

    /**
     * Flattened rows in display order: DateHeaderItem, then its MessageSecurity rows, and one
     * trailing FillItem.
     */
    private List<Object> items = new ArrayList<Object>();

    private View headerView;

    /**
     * Measured row heights keyed by the row object, filled by getSectionView and getMessageView;
     * entries persist across buildItems calls and are only added or replaced here.
     */
    private HashMap<Object, Integer> itemHeights =  new HashMap<Object, Integer>();

    /**
     * Fixed header height, 30dp converted to pixels once in the constructor.
     */
    private int sectionHeight;

    public MessageSecurityListAdapter(Context context, View headerView, LinkedHashMap<String, List<MessageSecurity>> groups) {
        this.context = context;
        this.headerView = headerView;
        sectionHeight = DisplayUtil.dpToPx(context, 30.0F);
        // Context must be assigned first because buildItems reads its locale for the header dates.
        buildItems(groups);
    }

    /**
     * A Handler made with the no-argument constructor binds to the constructing thread's Looper,
     * so notifyDataSetChanged runs there after messages already queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Rows are rebuilt at once, but the notify is deferred through the handler.
     */
    public void updateData(LinkedHashMap<String, List<MessageSecurity>> groups) {
        buildItems(groups);
        handler.sendEmptyMessage(1);
    }

    public void clearData() {
        // Clears the rows and notifies the list right away.
        buildItems(null);
        notifyDataSetChanged();
    }

    /**
     * Requests a redraw of the current rows through the handler without rebuilding them.
     */
    public void refresh() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Merges new messages with those already grouped, keeping the incoming copy when both share a
     * sequence number, then re-sorts by sequence descending and regroups by date. Example:
     * existing sequences 5 and 4 plus new 6 and 5 give 6, 5, 4, with the new 5 kept.
     */
    public void addMessages(List<MessageSecurity> messages) {
        List<MessageSecurity> sortMessages = new ArrayList<>();
        // Works on a copy so the adds below do not change the caller's list.
        sortMessages.addAll(messages);
        if (groups != null) {
            for (String key : groups.keySet()) {
                List<MessageSecurity> value = groups.get(key);
                if (value != null) {
                    for (MessageSecurity message : value) {
                        // Checked against the growing merged list, so duplicates among the
                        // existing messages are also dropped.
                        if (!containsMessage(message, sortMessages)) {
                            sortMessages.add(message);
                        }
                    }
                }
            }
        }
        SecurityHelper.sortBySequenceDesc(sortMessages);
        // This local groups shadows the field; updateData stores it through buildItems.
        LinkedHashMap<String, List<MessageSecurity>> groups = MessageSecurityDao.groupByDate(sortMessages);
        updateData(groups);
    }

    //判断message是否已经在messages中存在了
    private boolean containsMessage(MessageSecurity message, List<MessageSecurity> messages) {
        // A null message or an empty list counts as not present.
        if (message == null || CollectionUtil.isEmpty(messages)) {
            return false;
        }
        for (MessageSecurity tempMessage : messages) {
            // Identity is the sequence number alone; no other fields are compared.
            if (tempMessage.getSequence() == message.getSequence()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据消息的日期生成头和对应的消息
     *
     * @param groups
     */
    private void buildItems(LinkedHashMap<String, List<MessageSecurity>> groups) {
        // Stored even when null or empty, so a later addMessages then finds no existing groups.
        this.groups = groups;
        if (groups != null && groups.size() > 0) {
            items.clear();
            List<Object> messages = new ArrayList<Object>();
            for (String key : groups.keySet()) {
                List<MessageSecurity> value = groups.get(key);
                DateHeaderItem dateHeaderItem = new DateHeaderItem();
                // Header date comes from the group's first message; its time is in seconds since
                // the epoch, so it is scaled to milliseconds.
                Date date = new Date(value.get(0).getTime() * 1000L);
                Locale locale = LanguageUtil.getCurrentLocale(context);
                // Pattern gives year-month-day followed by the full weekday name in the app's
                // current locale.
                String formatDate = new SimpleDateFormat("yyyy-MM-dd EEEE", locale)
                        .format(date);
                dateHeaderItem.setDate(formatDate);
                // messages gathers every row, including headers of empty groups, and is only used
                // to find the final message below.
                messages.add(dateHeaderItem);
                messages.addAll(value);
                // A group with no messages adds no header to the visible rows.
                if (value.size() > 0) {
                    items.add(dateHeaderItem);
                    items.addAll(value);
                }
            }
            if (messages.size() != 0) {
                // Sequence of the last message in the last group; with the descending order that
                // addMessages sorts into, this is the smallest sequence shown.
                lastSequence = ((MessageSecurity) messages.get(messages.size() - 1)).getSequence();
            }
            // One filler row closes every non-empty list so that short lists can be padded to
            // headerView's height.
            FillItem fill = new FillItem();
            items.add(fill);
        } else {
            // A null or empty map leaves no rows at all, not even the filler.
            items.clear();
        }
    }

    /**
     * Sequence of the last built message row, -1 until a list with messages has been built.
     */
    public int lastSequence = -1;

    public int getLastSequence() {
        return lastSequence;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only date headers (type 0) stick to the top while scrolling.
        return viewType == 0;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values from getItemViewType so that ListView recycles convertView
        // only within one row type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: rows header, message, message, filler give types 0, 1, 1, 2.
        return items == null ? 0 : isSectionItem(items.get(position)) ? 0 : isFillItem(items.get(position)) ? 2 : 1;
    }

    private boolean isSectionItem(Object item) {
        return item != null && item instanceof DateHeaderItem;
    }

    private boolean isFillItem(Object item) {
        return item != null && item instanceof FillItem;
    }

    /**
     * 所有子项高度之和
     * @return
     */
    private int sumItemHeights(){
        // Adds every height ever recorded in itemHeights, including rows that are not currently on
        // screen.
        int sum =0;
        if(itemHeights == null){
            return sum;
        }
        for (Map.Entry<Object, Integer> entry : itemHeights.entrySet()) {
            sum = sum + entry.getValue();
        }
        return sum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getSectionView(position, convertView, parent);
        } else if (getItemViewType(position) == 2) {
            return getFillView(position, convertView, parent);
        } else {
            return getMessageView(position, convertView, parent);
        }
    }

    /**
     * Date类的子项
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder = null;
        if (convertView == null) {
            holder = new SectionHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_section_security, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeTextView);
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.section_layout);
            convertView.setTag(holder);
        } else {
            // A recycled view with another tag yields no holder, and the view is then returned
            // unbound.
            holder = (convertView.getTag() instanceof SectionHolder) ? (SectionHolder) convertView.getTag() : null;
        }
        if (holder != null) {
            // Forces the fixed sectionHeight so that the recorded height matches what is shown.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    sectionHeight,
                    0
            );
            holder.sectionLayout.setLayoutParams(lp);
            DateHeaderItem dateHeaderItem = (DateHeaderItem) items.get(position);
            holder.timeText.setText(dateHeaderItem.getDate());
            holder.sectionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.common_background));
            // Keyed by the header object, so redrawing the same header replaces its height instead
            // of adding it twice.
            itemHeights.put(dateHeaderItem,sectionHeight);
        }
        return convertView;
    }

    /**
     * 填充整个ListView
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFillView(int position, View convertView, ViewGroup parent) {
        FillHolder fillHolder = null;
        if (convertView == null) {
            fillHolder = new FillHolder();
            convertView = View.inflate(parent.getContext(), R.layout.layout_fill, null);
            fillHolder.fillLayout = (RelativeLayout) convertView.findViewById(R.id.fill_layout);
            convertView.setTag(fillHolder);
        } else {
            // ListView recycles by view type, so a recycled view here carries a FillHolder tag.
            fillHolder = (FillHolder) convertView.getTag();
        }
        int heightSum = sumItemHeights();//数据项高度之和
        // getHeight() is 0 before headerView has been laid out, which makes the filler 0 tall.
        int headerHeight = headerView.getHeight();//头
        // Filler takes whatever height headerView has beyond the drawn rows, floored at zero.
        // Example: header 1200px and rows 30+160+160=350 give 850; rows totalling 1500 give 0.
        int tempHeight = headerHeight-heightSum > 0? headerHeight-heightSum : 0;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                tempHeight,
                0);
        fillHolder.fillLayout.setLayoutParams(lp);
        fillHolder.fillLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        return convertView;
    }

    private static class FillHolder {
        private RelativeLayout fillLayout;
    }

    /**
     * MessageSecurity类的子项
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getMessageView(int position, View convertView, ViewGroup parent) {
        MessageHolder messageHolder = null;
        if (convertView == null) {
            messageHolder = new MessageHolder();
            convertView = View.inflate(parent.getContext(), R.layout.message_security_item, null);
            messageHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIconImageView);
            messageHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceNameTextView);
            messageHolder.messageText = (TextView) convertView.findViewById(R.id.messageTextView);
            messageHolder.messageTime = (TextView) convertView.findViewById(R.id.messageTimeTextView);
            messageHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(messageHolder);
        } else {
            messageHolder = (MessageHolder) convertView.getTag();
        }
        // Type 1 rows are the MessageSecurity objects that buildItems added.
        MessageSecurity message = (MessageSecurity) items.get(position);
        if (message != null) {
            int deviceType = message.getDeviceType();
            String params = message.getParams();
            String text = message.getText();
            String deviceTitle = getDeviceTitle(context, params, message);
            messageHolder.deviceName.setText(deviceTitle);

            messageHolder.deviceIcon.setVisibility(View.VISIBLE);
            messageHolder.deviceName.setVisibility(View.VISIBLE);
            int iconRes = DeviceIconUtil.getDeviceIconRes(deviceType);
            messageHolder.deviceIcon.setImageResource(iconRes);
            messageHolder.messageText.setText(text);

            // Widened to long before multiplying by 1000, so the seconds value converts to
            // milliseconds without int overflow.
            String formatTime = TimeFormatUtil.formatTime((long) message.getTime() * 1000);
            messageHolder.messageTime.setText(formatTime);
            messageHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        // measure(0,0) passes UNSPECIFIED in both directions, so the measured height is the
        // layout's natural height for its content.
        messageHolder.itemLayout.measure(0,0);
        // Keyed by the message object, so redrawing the same row replaces its height instead of
        // adding it again.
        itemHeights.put(message,messageHolder.itemLayout.getMeasuredHeight());
        return convertView;
    }

    /**
     * Builds a "name (floor room)" row title. If params parse to an object with a device name,
     * that name is used with the room, and also with the floor when floorCount is 2 or more; an
     * empty room becomes the default-room string. Otherwise the device is looked up by id for its
     * stored name and its floor-and-room name. Failing that, the title is the generic name for the
     * device type. Empty params or a null message give an empty title.
     */
    public static String getDeviceTitle(Context context, String messgageParams, MessageSecurity message) {
        String title = "";
        if (!StringUtil2.isEmpty(messgageParams) && message != null) {

            // Gson returns null for the JSON literal null, which sends control to the lookup
            // branch below; malformed JSON throws JsonSyntaxException.
            DeviceMessage deviceMessage = new Gson().fromJson(messgageParams, DeviceMessage.class);

            if (deviceMessage != null) {
                String deviceName = deviceMessage.deviceName != null ? deviceMessage.deviceName : "";
                int floorCount = deviceMessage.floorCount != null ? deviceMessage.floorCount : 0;
                String floorName = deviceMessage.floorName != null ? deviceMessage.floorName : "";
                String roomName = deviceMessage.roomName != null ? deviceMessage.roomName : "";
                // Space only when a floor name exists. Example: floor "F2" and room "Kitchen" give
                // "Lamp (F2 Kitchen)", while an empty floor gives "Lamp (Kitchen)".
                String split = StringUtil2.isEmpty(floorName)? "":" ";
                if (!StringUtil2.isEmpty(deviceName)) {
                    // Counts of 0 or 1, including a missing count, leave the floor out of the
                    // title.
                    if (floorCount < 2) {
                        if (StringUtil2.isEmpty(roomName)) {
                            title = deviceName + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                        } else {
                            title = deviceName + " (" + roomName + ")";
                        }
                    } else {
                        if (!StringUtil2.isEmpty(roomName)) {
                            title = deviceName + " (" + floorName + split + roomName + ")";
                        } else {
                            title = deviceName + " (" + floorName + split + context.getResources().getString(R.string.floor_default_room) + ")";
                        }
                    }
                } else {
                    // With no device name in params, falls back to the locally stored device with
                    // the same id.
                    String deviceId = message.getDeviceId();
                    Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                    // 设备存在时，格式：设备名 (楼层房间名)
                    if (device != null) {
                        String floorAndRoomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                        if (!StringUtil2.isEmpty(floorAndRoomName)) {
                            title = device.getDeviceName() + " (" + floorAndRoomName + ")";
                        } else {
                            title = device.getDeviceName() + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                        }
                    } else {
                        int deviceNameRes = DeviceIconUtil.getDeviceTypeNameResId(message.getDeviceType());
                        title = context.getResources().getString(deviceNameRes);
                    }
                }
            } else {
                String deviceId = message.getDeviceId();
                Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                // 设备存在时，格式：设备名 (楼层房间名)
                if (device != null) {
                    String floorAndRoomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    if (!StringUtil2.isEmpty(floorAndRoomName)) {
                        title = device.getDeviceName() + " (" + floorAndRoomName + ")";
                    } else {
                        title = device.getDeviceName() + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                    }
                } else {
                    int deviceNameRes = DeviceIconUtil.getDeviceTypeNameResId(message.getDeviceType());
                    title = context.getResources().getString(deviceNameRes);
                }
            }
        }
        return title;
    }

    /**
     * Gson target for message params; fields match JSON keys by name, and absent keys stay null,
     * which getDeviceTitle replaces with defaults.
     */
    class DeviceMessage implements Serializable {
        String deviceName;
        /**
         * Boxed so that a missing count stays null and is then treated as 0.
         */
        Integer floorCount;
        String floorName;
        String roomName;
    }

    /**
     * View references cached in the row's tag so recycled rows skip findViewById.
     */
    private static class MessageHolder {
        public ImageView deviceIcon;
        public TextView deviceName, messageText, messageTime;
        private LinearLayout itemLayout;
    }


    private static class SectionHolder {
        public TextView timeText;
        private LinearLayout sectionLayout;
    }
}
