/*
 * Builds the rows of a message list. Messages that pass the version rule are kept in one list, and
 * system upgrade messages (infoType 47) get a second layout with a title, an image and a link that
 * can be tapped. appendMessages filters each incoming batch and adds it at the tail or the head.
 * The constructor and updateMessages then record the first and last sequence of that batch for
 * getFirstSequence and getLastSequence. getView looks up each row's device, formats its time and
 * stores the previous row's time in lastDate, and the bind methods hide the time label when the
 * two match.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.strings.StringTriple;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: MessageListAdapter
 * @Description: 消息列表
 */
public class MessageListAdapter extends BaseAdapter {

    private final String TAG = MessageListAdapter.class.getSimpleName();

    /**
     * Sequence of the last message in the batch most recently passed to the constructor or
     * updateMessages, or -1 when that batch was null or empty; findLastSequence decides which
     * sequence field is read.
     */
    private int lastSequence = -1;
    private int firstSequence = -1;

    private CommonMessageType messageType;
    private List<MessageCommon> messages = new ArrayList<>();
    /**
     * Formatted time of the row above the one being bound, written by getView just before binding
     * and read by both bind methods; it is shared across getView calls, so it is only meaningful
     * for the row that getView is handling right now.
     */
    private String lastDate;
    /**
     * Assigned after appendMessages in the constructor (which uses its own context parameter); the
     * upgrade row click listener uses it to start the web view activity.
     */
    private Context context;

    /**
     * The caller's messages are copied by reference into the adapter's own list, so later adds or
     * removes on the caller's list do not change what the adapter shows.
     */
    public MessageListAdapter(Context context, List<MessageCommon> messages, CommonMessageType messageType) {
        this.messageType = messageType;
        this.messages.clear();
        appendMessages(messages, context, false);
        // Both sequences come from the list as passed in, before version filtering, so a hidden
        // message at either end still sets the boundary.
        lastSequence = findLastSequence(messages);
        firstSequence = findFirstSequence(messages);
        this.context = context;
    }

    /**
     * 列表追加消息
     */
    public void updateMessages(List<MessageCommon> messages, boolean isAddHead) {
        // With isAddHead true, each message is inserted at index 0 one at a time, so a batch [a,
        // b, c] ends up as c, b, a ahead of the existing rows; the sequences that follow describe
        // only this batch, not the whole list.
        appendMessages(messages, context, isAddHead);
        lastSequence = findLastSequence(messages);
        firstSequence = findFirstSequence(messages);
        notifyDataSetChanged();
    }

    /**
     * For a category tab (type index above MESSAGE_ALL's), the per-category classifiedSequence of
     * the list's last element is used; for the all-messages tab or a null type, the global
     * sequence is used; a null or empty list gives -1.
     */
    private int findLastSequence(List<MessageCommon> list) {
        int sequence = -1;
        if (messageType != null && messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            if (CollectionUtil.isNotEmpty(list)) {
                sequence = list.get(list.size() - 1).getClassifiedSequence();
            }
        } else {
            if (CollectionUtil.isNotEmpty(list)) {
                sequence = list.get(list.size() - 1).getSequence();
            }
        }
        return sequence;
    }

    /**
     * Mirror of findLastSequence that reads the list's first element, with the same choice of
     * field and the same -1 for a null or empty list.
     */
    private int findFirstSequence(List<MessageCommon> list) {
        int sequence = -1;
        if (messageType != null && messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            if (CollectionUtil.isNotEmpty(list)) {
                sequence = list.get(0).getClassifiedSequence();
            }
        } else {
            if (CollectionUtil.isNotEmpty(list)) {
                sequence = list.get(0).getSequence();
            }
        }
        return sequence;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageCommon getMessage(int positon) {
        // There is no range check, so a position outside the list throws IndexOutOfBoundsException
        // from List.get.
        return messages.get(positon);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever messages are inserted at the head.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.getCommDebugLogger().debug("getView() - position = " + position);
        MessageItemHolder holder = null;
        SystemUpgradeHolder SystemUpgradeHolder = null;
        // The view type is read first because a recycled view's tag holds whichever holder type it
        // was built with; the ListView only passes a convertView of the same type, since
        // getViewTypeCount reports two types.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case 1://系统升级消息
                    SystemUpgradeHolder = new SystemUpgradeHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.message_item_system_upgrade, null);
                    SystemUpgradeHolder.icon = (ImageView) convertView.findViewById(R.id.deviceIconImageView);
                    SystemUpgradeHolder.nameText = (TextView) convertView.findViewById(R.id.deviceNameTextView);
                    SystemUpgradeHolder.timeText = (TextView) convertView.findViewById(R.id.messageTimeTextView);
                    SystemUpgradeHolder.titleText = (TextView) convertView.findViewById(R.id.tv_message_title);
                    SystemUpgradeHolder.contentText = (TextView) convertView.findViewById(R.id.tv_message_content);
                    SystemUpgradeHolder.upgradeIcon = (ImageView) convertView.findViewById(R.id.iv_message_upgrade_icon);
                    SystemUpgradeHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_message_layout);
                    convertView.setTag(SystemUpgradeHolder);
                    break;
                default:
                    holder = new MessageItemHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.message_item, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.deviceIconImageView);
                    holder.nameText = (TextView) convertView.findViewById(R.id.deviceNameTextView);
                    holder.messageText = (TextView) convertView.findViewById(R.id.messageTextView);
                    holder.timeText = (TextView) convertView.findViewById(R.id.messageTimeTextView);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (viewType) {
                case 1:
                    SystemUpgradeHolder = (SystemUpgradeHolder) convertView.getTag();
                    break;
                default:
                    holder = (MessageItemHolder) convertView.getTag();
                    break;
            }
        }
        MessageCommon message = messages.get(position);

        String deviceId = message.getDeviceId();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // The device is null when its id is not in the local DAO; bindMessageItem then builds a
        // placeholder instead.
        Device device = deviceDao.getDeviceById(deviceId);

        // Message times are in seconds; multiplying by the long 1000L keeps the product from
        // overflowing int, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
        String time = TimeFormatUtil.formatTime(message.getTime() * 1000L);
        String messageText = message.getText();

        // Row 0 has no row above it, so lastDate is only refreshed for later rows; if the previous
        // time formats to an empty string, lastDate keeps its earlier value.
        if (position > 0) {
            MessageCommon lastMessage = messages.get(position - 1);
            String lastTime = TimeFormatUtil.formatTime(lastMessage.getTime() * 1000L);
            if (!StringUtil2.isEmpty(lastTime)) {
                lastDate = lastTime;
            }
        }
        switch (viewType) {
            case 1:
                bindSystemUpgradeItem(device, SystemUpgradeHolder, position, time, message);
                break;
            default:
                bindMessageItem(device, holder, message, position, time, messageText);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, 0 for plain rows and 1 for system upgrade rows, matching the values
        // getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        MessageCommon message = messages.get(position);
        // infoType 47 为系统升级消息
        if (message != null && message.getInfoType() == 47) {
            viewType = 1;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    /**
     * 绑定消息条目消息绑定
     *
     * @param device      拥有消息的设备
     * @param holder      list item view holder
     * @param message     消息
     * @param position    当前item 的位置
     * @param time        消息格式化后的显示时间
     * @param messageText 消息文本
     */
    private void bindMessageItem(Device device, MessageItemHolder holder, MessageCommon message, int position, String time, String messageText) {
        // When the device is known its name is shown; otherwise a placeholder Device carrying only
        // the message's device type is built so DeviceIconUtil can still pick an icon.
        if (device != null) {
            holder.nameText.setText(device.getDeviceName());
        } else {
            device = new Device();
            int deviceType = message.getDeviceType();
            device.setDeviceType(deviceType);
            // Device types 44, 45 and 113 show the system message title instead of a name taken
            // from params.
            if (deviceType == 44 ||
                    deviceType == 45 ||
                    deviceType == 113) {
                holder.nameText.setText(R.string.system_message);
            } else {
                String deviceName = "";
                String params = message.getParams();
                // The name comes from the "deviceName" key of the params JSON; null params,
                // malformed JSON or a missing key all throw, and the broad catch leaves the name
                // blank.
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    deviceName = jsonObject.getString("deviceName");
                    holder.nameText.setText(deviceName);
                } catch (Exception e) {
                    deviceName = "";
                    holder.nameText.setText(deviceName);
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
        // The label is always shown on row 0, and on later rows only when this row's formatted
        // time differs from the row above; if rows 0 and 1 format to the same text, row 1 hides
        // it. Both states are set explicitly because row views are recycled.
        if (position > 0) {
            if (time.equals(lastDate)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            holder.timeText.setVisibility(View.VISIBLE);
        }
        holder.icon.setBackgroundDrawable(DeviceIconUtil.getDeviceDrawable(device, false));
        holder.messageText.setText(messageText);
        holder.timeText.setText(time);
    }

    /**
     * 系统版本更新消息绑定
     *
     * @param device              系统版本更新消息没有关联的设备，图标由手动创建的设备(类型45)获取
     * @param SystemUpgradeHolder list item view holder
     * @param position            当前item 的位置
     * @param time                消息格式化后的显示时间
     * @param message             消息实体
     */
    private void bindSystemUpgradeItem(Device device, SystemUpgradeHolder SystemUpgradeHolder, int position, String time, MessageCommon message) {
        //系统升级
        SystemUpgradeHolder.nameText.setText(R.string.system_message);

        // The icon always comes from a placeholder device of type 45, since upgrade messages have
        // no linked device.
        Device systenDevice = new Device();
        systenDevice.setDeviceType(45);

        if (position > 0) {
            if (time.equals(lastDate)) {
                SystemUpgradeHolder.timeText.setVisibility(View.GONE);
            } else {
                SystemUpgradeHolder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            SystemUpgradeHolder.timeText.setVisibility(View.VISIBLE);
        }
        SystemUpgradeHolder.icon.setBackgroundDrawable(DeviceIconUtil.getDeviceDrawable(systenDevice, false));
        SystemUpgradeHolder.timeText.setText(time);
        SystemUpgradeHolder.contentText.setText(message.getText());

        //链接数据模型 first为标题,second为图片url，third为点击跳转的URL
        StringTriple linkInfo = MessageUtil.parseLinkInfo(message);
        // The link is stored on the layout's tag so the click listener reads the row's current
        // link from the view itself; rebinding a recycled view overwrites it, and a null tag makes
        // the click do nothing.
        SystemUpgradeHolder.layout.setTag(linkInfo);
        // With no linkInfo the title is cleared and the image hidden so a reused row shows nothing stale.
        if (linkInfo != null) {
            SystemUpgradeHolder.titleText.setText(linkInfo.getFirst());
            if (MessageUtil.isEmptyOrNull(linkInfo.getSecond())) {
                SystemUpgradeHolder.upgradeIcon.setVisibility(View.GONE);
            } else {
                SystemUpgradeHolder.upgradeIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(linkInfo.getSecond(), SystemUpgradeHolder.upgradeIcon);
            }
        } else {
            SystemUpgradeHolder.titleText.setText("");
            SystemUpgradeHolder.upgradeIcon.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the one from the view's previous row.
        SystemUpgradeHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringTriple linkInfo = (StringTriple) v.getTag();
                // The web page opens only when a jump URL exists; an empty string or the literal
                // "null" counts as missing. The title and URL are passed as the "webTitle" and
                // "webURL" extras.
                if (linkInfo != null && !MessageUtil.isEmptyOrNull(linkInfo.getThird())) {
                    final String webTitle = linkInfo.getFirst();
                    final String webURL = linkInfo.getThird();
                    Intent intent = new Intent(context,AppWebViewActivity.class);
                    intent.putExtra("webTitle",webTitle);
                    intent.putExtra("webURL",webURL);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the view lookups of a plain message row so recycled views skip findViewById.
     */
    class MessageItemHolder {
        ImageView icon;
        TextView nameText;
        TextView messageText;
        TextView timeText;
    }

    /**
     * Caches the view lookups of a system upgrade row, including the clickable layout that carries
     * the link tag.
     */
    class SystemUpgradeHolder {
        ImageView icon;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        TextView contentText;
        ImageView upgradeIcon;
        RelativeLayout layout;
    }

    /**
     * The value is -1 when the last batch given to the constructor or updateMessages was empty.
     */
    public int getLastSequence() {
        return lastSequence;
    }

    public int getFirstSequence() {
        return firstSequence;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored; passing it to the base class would make DataSetObservable
        // throw IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * The app version is read once per batch, and each message that MessageUtil.isHiddenForVersion
     * rejects is dropped; a null or empty list adds nothing, and duplicates are not checked.
     */
    private void appendMessages(List<MessageCommon> messages, Context context, boolean isAddHead) {
        if (CollectionUtil.isNotEmpty(messages)) {
            final String version = CommonUtil.getVersion(context, false);
            for (MessageCommon message : messages) {
                if (!MessageUtil.isHiddenForVersion(message, version)) {
                    if (!isAddHead) {
                        this.messages.add(message);
                    } else {
                        this.messages.add(0, message);
                    }
                }
            }
        }
    }
}
