/*
 * Feeds a RecyclerView for a security screen. The list holds a mode header at position 0, device
 * rows, a placeholder row when only the header is present, and a filler row at the end. The
 * runtime class of each entry in items picks a layout resource id, and that id doubles as the view
 * type. onCreateViewHolder inflates that id, and ItemViewHolder looks up only that layout's views,
 * so dispatchBind routes binding by the holder's layoutType. updateData replaces items and
 * sortList, rebuilds the room-name map and flags the filler for resizing before notifying; device
 * rows read their status from DeviceStatusDao and MessageLastDao at bind time.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.device.smartlock.ble.status.AlarmStatusChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.NewCountDownTextView;
import com.zenlavex.homemate.view.custom.SecurityTabView;
import com.zenlavex.yidongtwo.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements both the click and countdown-finished callbacks, so one instance is
 * registered on every header tab, row, button and countdown view it binds, and onClick and
 * onCountdownFinished dispatch from that single place.
 */
public class SecurityListAdapter extends RecyclerView.Adapter implements View.OnClickListener, NewCountDownTextView.OnCountdownFinishedListener {
    /**
     * Kept so bindFillItem can read the list's current height when sizing the filler row; a height
     * of 0 before layout produces a zero-height filler.
     */
    RecyclerView recyclerView;
    private Context context;
    /**
     * Mixed entries whose runtime class decides the row type: SecurityTimeState for the header,
     * Device for rows, Placeholder and FillItem for the empty and filler rows. Never null here,
     * since it is created once and only cleared and refilled.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * 是否选中的列表
     */
    private List<LocalSecuritySort> sortList = new ArrayList<LocalSecuritySort>();
    /**
     * Parsed once in the constructor from the app setting, so a later change to that setting does
     * not reach this instance.
     */
    private int securityBgColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are ignored and the row is rebound in full, so the partial update from
        // refreshHeader does the same work as a full bind.
        bindPayloadItem((ItemViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Each listener may stay null; onClick checks for null before calling any of them.
     */
    private ArmModeListener armModeListener;
    private ItemClickListener itemClickListener;
    private UnlockListener unlockListener;
    private int armColor;
    private int dimTextColor;
    private DeviceStatusDao deviceStatusManager;
    private MessageLastDao messageManager;
    /**
     * Static so the static ItemViewHolder can read it; each constructor call overwrites it.
     */
    private static int commonBgColor;
    /**
     * The normal, non-alarm text color for sensor status lines and plain device status text.
     */
    private int dragTipColor;

    public SecurityListAdapter(Context context, RecyclerView recyclerView, ArrayList<Object> objectList, SecurityTabView.ICountDownFinshListener countDownFinshListener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.countdownFinishListener = countDownFinshListener;
        Resources resources = context.getResources();
        armColor = resources.getColor(R.color.arm_red);
        dimTextColor = resources.getColor(R.color.white_alpha_99);

        dragTipColor = context.getResources().getColor(R.color.room_manager_drag_tip);
        // The fixed per-row height that bindFillItem assumes for every counted entry when it sizes
        // the filler.
        itemHeight= DisplayUtil.dpToPx(context,72.0f);

        // Space subtracted from the list height when sizing the filler.
        bottomOffset=DisplayUtil.dpToPx(context,50.0f);
        deviceStatusManager = DeviceStatusDao.getInstance();
        messageManager = new MessageLastDao();
        // A null or empty list leaves items empty. The room map is not built here, so rows bound
        // before the first updateData show the default room name.
        if (!CollectionUtil.isEmpty(objectList)) {
            items.clear();
            items.addAll(objectList);
        }
        commonBgColor = resources.getColor(R.color.common_background);
        final String securityBgString = AppSettingUtil.getSecurityBgColor();
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so
        // construction fails if the setting holds one.
        securityBgColor = Color.parseColor(securityBgString);

        // iconWidth is the minimum width of the swipe edit label and iconPadding its padding on
        // each side; see updateSwipeEdit.
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.account_icon_wh);
        iconPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_x4);

    }

    private int iconWidth;
    private int iconPadding;

    /**
     * 设备对应的房间名称
     */
    private Map<String/*uid + _ +deviceId*/, String/*房间名称*/> roomNames = new HashMap<>();

    private static final String TAG = "SectionListAdapter";
    /**
     * 是否需要重新计算列表高度
     */
    private boolean needsHeightUpdate = true;
    /**
     * Recomputed on every header bind and true only for header statuses 3 and 4.
     */
    private boolean alarmHighlight;
    private int itemHeight;
    private int bottomOffset;

    /**
     * countdownListener is notified from onCountdownFinished, while countdownFinishListener is
     * handed to the out tab for its own countdown.
     */
    private CountdownTextView.OnCountdownFinishedListener countdownListener;
    private SecurityTabView.ICountDownFinshListener countdownFinishListener;

    /**
     * Runs after items has been replaced. With exactly one entry, assumed to be the header, it
     * appends a Placeholder, because getItemViewType shows the no-device layout only when the
     * count is 2. Otherwise it stores each Device's floor and room name under the key
     * uid_deviceId. Entries are only added or overwritten, never removed.
     */
    private void buildRoomMap() {
        if (items != null) {
            final int size = items.size();
            if (size == 1) {
                //只有头部时添加空设备占位符
                Placeholder placeholder = new Placeholder();
                items.add(placeholder);
            } else {
                for (int i = 0; i < size; i++) {
                    //room名称
                    String roomName;
                    Object item = items.get(i);
                    if (item instanceof Device) {
                        Device device = (Device) item;
                        //初始化房间map
                        String key = device.getUid() + "_" + device.getDeviceId();
                        // Names are resolved once per data update rather than per bind, so a
                        // renamed room shows only after the next updateData.
                        roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                        roomNames.put(key, roomName);
                    }
                }
            }
        }
    }

    /**
     * Position 0 is the header, so it and any non-Device entry give an empty string rather than
     * null.
     */
    public String getDeviceIdAt(int position) {
        if (position > 0) {
            Object item = items.get(position);
            if (item instanceof Device) {
                return ((Device) item).getDeviceId();
            }
        }
        return "";
    }

    /**
     * True when the Device at that position is in sortList, the pinned list; header, placeholder
     * and filler positions give false.
     */
    public boolean isSelectedAt(int position) {
        if (items != null) {
            Object item = items.get(position);
            if (item instanceof Device) {
                return SecurityHelper.containsDevice(sortList, (Device) item);
            }
        }
        return false;
    }

    public void setArmModeListener(ArmModeListener armModeListener) {
        this.armModeListener = armModeListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    /**
     * @param deviceList         置顶排序列表
     * @param localSecurityState 列表数据
     */
    public void updateData(List<LocalSecuritySort> deviceList, ArrayList<Object> localSecurityState) {
        // sortList is replaced even when localSecurityState is null, but only a non-null list
        // triggers the rebuild and notify, so new pin state alone appears on the next bind.
        // deviceList must not be null, since addAll would throw.
        sortList.clear();
        sortList.addAll(deviceList);
        if (localSecurityState != null) {
            items.clear();
            items.addAll(localSecurityState);
            //重新生成房间列表
            buildRoomMap();
            // The row count may have changed, so the filler must be resized on its next bind;
            // bindFillItem clears this flag again.
            needsHeightUpdate = true;
            notifyDataSetChanged();
        }
    }

    /***
     * 刷新头部
     */
    public void refreshHeader() {
        // The layout id passed as payload is ignored by bindPayloadItem, and position 0 is assumed
        // to hold the header.
        notifyItemChanged(0, R.layout.heard_view_security);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        final View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new ItemViewHolder(view, viewType);
    }

    public void bindPayloadItem(ItemViewHolder holder, int position, List<Object> payloads) {
        bindItem(holder, position);
    }

    /**
     * Routes on the holder's layout type; a type outside these four binds nothing.
     */
    private void dispatchBind(int type, ItemViewHolder holder, int position) {
        switch (type) {
            case R.layout.heard_view_security:
                bindHeader(holder, position);
                break;
            case R.layout.sensor_item_security:
                bindDeviceItem(holder, position);
                break;
            case R.layout.layout_fill:
                bindFillItem(holder);
                break;
            case R.layout.layout_no_security_device:
                bindNoDeviceItem(holder);
                break;
        }
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // The holder's creation type matches getItemViewType for this position, because
        // RecyclerView only reuses holders of the same view type.
        final int type = holder.layoutType;
        dispatchBind(type, holder, position);
    }

    /**
     * Status comes from the SecurityTimeState sequence. Statuses 1 and 3 highlight the home tab;
     * 2, 4 and 5 highlight the out tab; any other value highlights the disarm tab. Statuses 3 and
     * 4 switch the panel to the alarm color, and all others keep the configured security
     * background.
     */
    private void bindHeader(ItemViewHolder holder, int position) {
        //绑定头部
        SecurityTimeState state = (SecurityTimeState) items.get(position);
        int status = state.getSequence();
        holder.homeTab.setStatus(status, 0);
        // Only the out tab receives the state's time, as its countdown value; the other two tabs
        // get 0.
        holder.outTab.setStatus(status, state.getTime());
        holder.disarmTab.setStatus(status, 0);
        holder.outTab.setDownFinshListener(countdownFinishListener);
        //点击
        holder.homeLayout.setOnClickListener(this);
        holder.outLayout.setOnClickListener(this);
        holder.disarmLayout.setOnClickListener(this);
        alarmHighlight = false;
        switch (status) {
            default:
                holder.homeText.setTextColor(dimTextColor);
                holder.outText.setTextColor(dimTextColor);
                holder.disarmText.setTextColor(Color.WHITE);
                holder.securityLayout.setBackgroundColor(securityBgColor);
                break;
            case 3:
            case 1:
                holder.homeText.setTextColor(Color.WHITE);
                holder.outText.setTextColor(dimTextColor);
                holder.disarmText.setTextColor(dimTextColor);
                holder.securityLayout.setBackgroundColor(status == 1 ? securityBgColor : armColor);
                if (status == 3) {
                    alarmHighlight = true;
                }
                break;
            case 4:
            case 2:
                holder.outText.setTextColor(Color.WHITE);
                holder.homeText.setTextColor(dimTextColor);
                holder.disarmText.setTextColor(dimTextColor);
                holder.securityLayout.setBackgroundColor(status == 2 ? securityBgColor : armColor);
                if (status == 4) {
                    alarmHighlight = true;
                }
                break;
            case 5: //5为报警后显示
                holder.outText.setTextColor(Color.WHITE);
                holder.homeText.setTextColor(dimTextColor);
                holder.disarmText.setTextColor(dimTextColor);
                holder.securityLayout.setBackgroundColor(securityBgColor);
                break;
        }
        // The header has no device to pin, so its swipe edit action is hidden on every bind.
        hideSwipeEdit(holder);
    }


    /***
     * 更新滑动编辑布局
     *
     * @param holder
     * @param isSelected 是否选中 true 置顶
     */
    private void updateSwipeEdit(ItemViewHolder holder, boolean isSelected) {
        // The label width is the measured text width plus iconPadding on both sides, floored at
        // iconWidth. For example, text of 120 px with 24 px padding gives 168 px, which is raised
        // to 180 px if iconWidth is 180. Nothing happens when the item view has no SwipeMenuLayout
        // tag.
        Object swipeLayout = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (swipeLayout != null && swipeLayout instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) swipeLayout;
            LinearLayout editLayout = (LinearLayout) layout.findViewById(R.id.recycler_swipe_menu_edit);
            editLayout.setBackgroundColor(isSelected ? context.getResources().getColor(R.color.gray_AAAAAA) : context.getResources().getColor(R.color.yellow_line_color));

            // The label is taken to be the first child of the edit layout.
            TextView tvEdit = (TextView) editLayout.getChildAt(0);
            String textStr = isSelected ? context.getResources().getString(R.string.cancle_sort_first_text) : context.getResources().getString(R.string.sort_first_text);
            //文本长度
            int textWidth = (int) tvEdit.getPaint().measureText(textStr);
            int width = textWidth + iconPadding * 2;
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvEdit.getLayoutParams();
            tvParams.width = width <= iconWidth ? iconWidth : width;
            tvParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tvEdit.setLayoutParams(tvParams);
            tvEdit.setText(textStr);
        }
    }

    /***
     * 隐藏滑动编辑按钮
     *
     * @param holder
     */
    private void hideSwipeEdit(ItemViewHolder holder) {
        // Used for the header, filler and no-device rows, which have no device to pin or unpin.
        Object swipeLayout = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (swipeLayout != null && swipeLayout instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) swipeLayout;
            View editLayout = layout.findViewById(R.id.recycler_swipe_menu_edit);
            if (editLayout != null) {
                editLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定DeviceItem
     *
     * @param holder_security
     * @param position
     */
    private void bindDeviceItem(ItemViewHolder holder_security, int position) {
        // Chooses one of three status displays. Devices accepted by canWarning get a warning line
        // or countdown. Type 21 devices for which isNewCateye is false get an unlock button.
        // Everything else gets lock or general status text. Each branch sets the visibility of
        // unlockFrame, deviceStatus and countDown explicitly because holders are reused across
        // devices.
        Device device = (Device) items.get(position);
        int deviceType = device.getDeviceType();
        String deviceName = device.getDeviceName();
        String uid = device.getUid();
        //房间名称
        String key = uid + "_" + device.getDeviceId();
        // Falls back to the default room label when buildRoomMap has not recorded this device.
        String roomName = context.getString(R.string.floor_default_room);
        if (roomNames.containsKey(key)) {
            roomName = roomNames.get(key);
        }
        int resId = DeviceIconUtil.getDeviceIcon(device, true);
        holder_security.deviceIcon.setImageResource(resId);
        int subDeviceType = device.getSubDeviceType();
        //绑定预警
        boolean canWarn = DeviceTypeChecker.getInstance().canWarning(deviceType, subDeviceType);
        if (canWarn) {
            holder_security.unlockFrame.setVisibility(View.GONE);
            AppLogger.getDevLoggerL().d("canWarning() device" + device);
            bindDeviceWarning(holder_security, device);
        } else {
            holder_security.unlockFrame.setVisibility(View.GONE);
            holder_security.deviceStatus.setVisibility(View.VISIBLE);
            holder_security.countDown.setVisibility(View.GONE);
            if (deviceType == 21 && !DeviceTypeChecker.isNewCateye(device)) {
                holder_security.unlockFrame.setVisibility(View.VISIBLE);
                holder_security.unlockButton.setTag(R.id.tag_device, device);
                final String fontColor = AppSettingUtil.getFontColor();
                // A configured font color switches to the themed unlock drawable; otherwise the
                // green color and default selector are applied.
                if (!TextUtils.isEmpty(fontColor)) {
                    holder_security.unlockButton.setTextColor(Color.parseColor(fontColor));
                    holder_security.unlockButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().getUnlockBackground(context));
                } else {
                    holder_security.unlockButton.setTextColor(context.getResources().getColor(R.color.green));
                    holder_security.unlockButton.setBackgroundResource(R.drawable.lock_open_selector);
                }
                holder_security.unlockButton.setOnClickListener(this);
                holder_security.deviceStatus.setVisibility(View.GONE);
            } else {
                String statusText;
                if (DeviceTypeChecker.isLock(device)) {
                    //锁的状态
                    DeviceStatus deviceStatus = deviceStatusManager.getDeviceStatus(device.getDeviceId());
                    statusText = getLockStatusText(holder_security.deviceStatus, device, deviceStatus);
                } else {
                    //普通设备
                    statusText = getDeviceStatusText(device);
                    // Only plain devices get dragTipColor here; for locks, getLockStatusText sets
                    // the color when it finds a safety problem.
                    holder_security.deviceStatus.setTextColor(dragTipColor);
                }
                holder_security.deviceStatus.setText(statusText);
                // Colour value 0 is fully transparent, so any background on the status view is
                // cleared.
                holder_security.deviceStatus.setBackgroundColor(0);
            }
        }
        holder_security.deviceName.setText(deviceName);
        holder_security.deviceRoom.setText(roomName);

        // The Device is stored as the row's tag so the item click listener can recover it from the
        // clicked view.
        holder_security.itemLayout.setTag(device);
        holder_security.itemLayout.setOnClickListener(this);
        // The divider is hidden when the next entry is the filler row.
        if (position + 1 < items.size() && isFillAt(position + 1)) {
            holder_security.bottomLine.setVisibility(View.GONE);
        } else {
            holder_security.bottomLine.setVisibility(View.VISIBLE);
        }
        //是否置顶
        boolean selected = SecurityHelper.containsDevice(sortList, device);
        if (selected) {
            holder_security.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.nav_background_color));
        } else {
            holder_security.itemLayout.setBackgroundResource(R.drawable.security_list_item_selector);
        }
        updateSwipeEdit(holder_security, selected);
    }

    /**
     * Sizes the filler so that the counted rows plus the filler fill the list height minus
     * bottomOffset. It recomputes when a data update set needsHeightUpdate or when the holder is
     * fresh (tag "0"); otherwise the previous height stays.
     */
    private void bindFillItem(ItemViewHolder holder) {
        Object tag = holder.fillLayout.getTag();
        if (needsHeightUpdate || (tag != null && tag.equals("0"))) {

            final int size = getItemCount();
            // The loop skips index 0 and the last index, the filler itself. It adds itemHeight for
            // every other entry that is not a header, a Placeholder included.
            int height = 0;
            //计算出ITEM的高度总和
            for (int i = 1; i < size - 1; i++) {
                if (!isHeaderAt(i)) {
                    height += itemHeight;
                }
            }

            //计算当前的高度
            int minHeight = recyclerView.getHeight() - bottomOffset - height;
            ViewGroup.LayoutParams layoutParams = holder.fillLayout.getLayoutParams();
            layoutParams.height = minHeight <= 0 ? 0 : minHeight;
            holder.fillLayout.setLayoutParams(layoutParams);
            final String flag = "1";
            // Marks this holder as sized, so later binds skip the computation until
            // needsHeightUpdate is set again.
            holder.fillLayout.setTag(flag);
            needsHeightUpdate = false;
            hideSwipeEdit(holder);
        }
    }

    /**
     * 绑定无设备
     *
     * @param holder_security
     */
    private void bindNoDeviceItem(ItemViewHolder holder_security) {
        // Family admins see the add button and the admin tip; other users get a different tip and
        // no button. The themed drawable and text color are applied only when a topic color is
        // configured.
        holder_security.addDeviceButton.setVisibility(FamilyManager.isCurrentUserFamilyAdmin() ? View.VISIBLE : View.GONE);
        holder_security.emptyTip.setText(FamilyManager.isCurrentUserFamilyAdmin() ? R.string.no_device_for_security_tip : R.string.no_device_for_user_security_tip);
        holder_security.addDeviceButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
            holder_security.addDeviceButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().getButtonBackground(context));
            holder_security.addDeviceButton.setTextColor(ThemeDrawableFactory.getInstance().getButtonTextColor(context));
        }
        hideSwipeEdit(holder_security);
    }

    /**
     * Builds the status label from the cached DeviceStatus: the offline label when online is not
     * 1, an alarm label when isAlarming holds, and the normal label otherwise. For type 56 an
     * alarm is shown as a running countdown instead of plain text. Returns whether the device
     * counted as alarming.
     */
    private boolean bindDeviceWarning(ItemViewHolder holder_security, Device device) {
        boolean isAlarming = false;
        int deviceType = device.getDeviceType();
        String text = "";
        long countdown = 0;
        final DeviceStatus deviceStatus = deviceStatusManager.getDeviceStatus(device.getDeviceId());
        if (deviceStatus != null) {
            if (deviceStatus.getOnline() == 1) {
                final int three_minute = 180 * 1000;
                // Remaining time of a three-minute window that starts at the status update time.
                // Example: an update 60 s ago gives 120000 ms. An update time ahead of the clock
                // would exceed three minutes, so the value is capped at 180000.
                countdown = deviceStatus.getUpdateTime() + three_minute - System.currentTimeMillis();
                if (countdown > three_minute) {
                    countdown = three_minute;
                }

                isAlarming = isAlarming(deviceStatus, deviceType, countdown);
                if (isAlarming) {
                    // Type 54, or type 93 with subtype 54, gets the leakage label. Type 93 with
                    // subtype 95 gets the break-in label. Every other alarming device gets the
                    // generic alarm label.
                    if (deviceType == 54 ||
                            (deviceType == 93 && device.getSubDeviceType() == 54)) {
                        text = context.getString(R.string.sensor_leakage);
                    } else if (deviceType == 93) {
                        if (device.getSubDeviceType() == 95) {
                            text = context.getString(R.string.someone_broke_in);
                        } else {
                            text = context.getString(R.string.sensor_alarming);
                        }
                    } else {
                        text = context.getString(R.string.sensor_alarming);
                    }

                } else {
                    text = context.getString(R.string.sensor_normal);
                }
            } else {
                text = context.getString(R.string.offline);
            }

        } else {
            // With no cached status, text stays empty and isAlarming stays false, so an empty
            // status line is shown.
            AppLogger.getDevLoggerL().d("setWarning() device is null");
        }

        if (isAlarming && deviceType == 56) {
            holder_security.countDown.setVisibility(View.VISIBLE);
            holder_security.deviceStatus.setVisibility(View.GONE);
            // The adapter registers itself so onCountdownFinished can rebind the list when this
            // countdown ends.
            holder_security.countDown.registerCountdownFinishedListener(this);
            holder_security.countDown.setTextColor(armColor);
            // text plus " %s" is passed as a format for the remaining time. countdown is in
            // milliseconds, at most 180000, so the int cast keeps its value.
            holder_security.countDown.startCountdown(text + " %s", (int) countdown);
        } else {
            holder_security.countDown.setVisibility(View.GONE);
            holder_security.deviceStatus.setVisibility(View.VISIBLE);
            holder_security.deviceStatus.setTextColor(isAlarming ? armColor : dragTipColor);
            holder_security.deviceStatus.setText(text);
        }

        return isAlarming;
    }

    /**
     * 判断是否是报警
     *
     * @param deviceStatus
     * @param deviceType
     * @param countdown
     * @return
     */
    private boolean isAlarming(DeviceStatus deviceStatus, int deviceType, long countdown) {
        // Type 56 needs value1 equal to 1 and more than one second left in the window, with no
        // online check here; other types need online equal to 1 and value1 equal to 1. Example: a
        // type 56 device with 800 ms left is not alarming, so its row returns to plain text on the
        // next bind.
        AppLogger.getDevLoggerL().d("deviceStatus = " + deviceStatus + "deviceType=" + deviceType);
        //新风特殊处理
        return deviceStatus != null && ((deviceStatus.getOnline() == 1 && deviceStatus.getValue1() == 1 && deviceType != 56) || ((deviceStatus.getValue1() == 1 && deviceType == 56) && countdown > 1000));
    }

    /**
     * 获取设备的状态文本
     *
     * @param device
     * @return
     */
    private String getDeviceStatusText(Device device) {
        // Returns an empty string when device is null or no current family is set. Type 21 uses
        // getUnlockText. Type 14 formats its last message when value1 is 1 or 2, and any other
        // value gives an empty string. Every other type goes through the cached DeviceStatus.
        String statusText = "";
        if (device != null) {
            final String currentFamilyId = FamilyCache.getCurrentFamilyId();
            if (StringUtil2.isEmpty(currentFamilyId)) {
                return statusText;
            }
            final int type = device.getDeviceType();
            if (type == 21) {
                statusText = getUnlockText(currentFamilyId, device);
            } else if (type == 14) {
                MessageLast message = messageManager.getMessageLast(currentFamilyId, device.getDeviceId());
                if (message != null) {
                    String time = TimeFormatUtil.formatTime(message.getTime());
                    StringBuilder format = new StringBuilder();
                    if (message.getValue1() == 1) {
                        format.append(time);
                        format.append(" ");
                        format.append(context.getString(R.string.picture_change));
                    } else if (message.getValue1() == 2) {
                        format.append(time);
                        format.append(" ");
                        format.append(context.getString(R.string.abnormal_voice));
                    }
                    statusText = format.toString();
                }
            } else {
                DeviceStatus deviceStatus = deviceStatusManager.getDeviceStatus(device.getDeviceId());
                statusText = getDeviceText(currentFamilyId, deviceStatus, device);
            }
        }
        return statusText;
    }

    /**
     * 获取锁的安全提示文本
     *
     * @param holder
     * @param device
     * @param deviceStatus 设备状态
     * @return
     */
    private String getLockStatusText(TextView holder, Device device, DeviceStatus deviceStatus) {
        // Only devices whose uid is accepted by isSmartLock are checked. When a safety problem is
        // found, it returns the problem's home tip and applies the problem's text color to the
        // view. Alarm-type problems get their cast time prefixed, converted from milliseconds to
        // seconds. No problem gives an empty string and leaves the view's color unchanged.
        String text = "";
        if (DeviceTypeChecker.getInstance().isSmartLock(device.getUid())) {
            LockSafetyProblem lockSafetyProblem = LockSafetyChecker.findSafetyProblem(context, device, deviceStatus);
            if (lockSafetyProblem != null) {//有安全问题。
                text = lockSafetyProblem.getHomeTip();
                holder.setTextColor(context.getResources().getColor(lockSafetyProblem.getSecurityTiptextColorResId()));
                if (AlarmStatusChecker.isAlarmStatus(lockSafetyProblem.getProblemType())) {//报警
                    String time = TimeFormatUtil.formatTime((int) (lockSafetyProblem.getProblemCastTime() / 1000L));
                    if (!TextUtils.isEmpty(time)) {
                        text = time + " " + text;
                    } else {
                        AppLogger.getCommLogger().w("time is empty." + lockSafetyProblem);
                    }
                } else {
                    AppLogger.getCommLogger().w("lockSafetyProblem is not alarm." + lockSafetyProblem);
                }
            }
        }
        return text;
    }

    /**
     * 获取开门信息
     *
     * @param currentFamilyId
     * @param device
     * @return
     */
    private String getUnlockText(String currentFamilyId, Device device) {
        //开门提示信息
        final boolean isNewCateye = DeviceTypeChecker.isNewCateye(device);
        // isNewCateye devices show their last message with its time through formatMessage; other
        // devices show the unlock-door action label.
        if (isNewCateye) {
            //新猫眼 展示开门信息
            MessageLast messageLast = messageManager.getMessageLast(currentFamilyId, device.getDeviceId());
            return formatMessage(messageLast);
        } else {
            //老的猫眼 显示一个点击开门
            return context.getString(R.string.action_unlock_door);
        }
    }

    /**
     * 获取设备的文本内容
     *
     * @param currentFamilyId
     * @param deviceStatus
     * @param device
     * @return
     */
    private String getDeviceText(String currentFamilyId, DeviceStatus deviceStatus, Device device) {
        // A missing status is logged and gives an empty string, and so do online values other than
        // 0 or 1.
        String text = "";
        if (deviceStatus == null) {
            AppLogger.getCommLogger().e("Could not found deviceStatus by " + device);
        } else if (deviceStatus.getOnline() == 1) {
            text = getSensorStatusText(currentFamilyId, device);
        } else if (deviceStatus.getOnline() == 0) {
            text = context.getString(R.string.offline);
        }
        return text;
    }

    /**
     * Gets the label of sensor status text.
     *
     * @param currentFamilyId
     * @param device
     * @return
     */
    private String getSensorStatusText(String currentFamilyId, Device device) {
        // Needs a last message for the device, otherwise it returns an empty string. Type 26, or
        // 93 with subtype 26, shows a timed infrared label only when value1 is 1. Water-sensor
        // types show a timed on or off label. Every other type shows an untimed label where value1
        // of 1 maps to magnetic_off and any other value to magnetic_on.
        String statusText = "";
        String deviceId = device.getDeviceId();
        int type = device.getDeviceType();
        MessageLast messageLast = messageManager.getMessageLast(currentFamilyId, deviceId);
        if (messageLast != null) {
            final String time = TimeFormatUtil.formatTime(messageLast.getTime());
            if (type == 26 ||
                    (type == 93 && device.getSubDeviceType() == 26)) {

                if (messageLast.getValue1() == 1) {
                    statusText = time + " " + context.getString(R.string.infrared_sensor_alarm);
                } else {
                    statusText = "";
                }
            } else if (DeviceUtil2.isWaterSensor(type)||
                    (type == 93 && DeviceTypeChecker.isWaterSensorType(device.getSubDeviceType()))) {
                if (messageLast.getValue1() == 1) {
                    statusText = time + " " + context.getString(R.string.magnetic_on);
                } else {
                    statusText = time + " " + context.getString(R.string.magnetic_off);
                }
            } else {
                //门磁
                if (messageLast.getValue1() == 1) {
                    statusText = context.getString(R.string.magnetic_off);
                } else {
                    statusText = context.getString(R.string.magnetic_on);
                }
            }
        }
        return statusText;
    }

    /**
     * 格式化显示内容
     *
     * @param messageLast 消息
     * @return 返回格式化后的消息时间和内容
     */
    private String formatMessage(MessageLast messageLast) {
        // Joins the formatted time and the message text with a single space; a null message gives
        // an empty string.
        String time = "";
        if (messageLast != null) {
            time = TimeFormatUtil.formatTime(messageLast.getTime()) + " " + messageLast.getText();
        }
        return time;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 获取item的布局类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Returns layout resource ids, which createItemViewHolder inflates. The header needs
        // position 0 holding a SecurityTimeState. The no-device layout needs exactly two items
        // with a Placeholder at the position. The filler needs a FillItem at the last position.
        // Any other position is treated as a device row and must hold a Device, since
        // bindDeviceItem casts it.
        int type = R.layout.sensor_item_security;
        if (position == 0 && isHeaderAt(position)) {
            type = R.layout.heard_view_security;
        } else if (getItemCount() == 2 && isNoDeviceAt(position)) {
            //空布局
            type = R.layout.layout_no_security_device;
        } else if (position == getItemCount() - 1 && isFillAt(position)) {
            //填充布局
            type = R.layout.layout_fill;
        }
        return type;

    }

    /**
     * 是否是空设备
     *
     * @param position
     * @return
     */
    private boolean isNoDeviceAt(int position) {
        return items.get(position) instanceof Placeholder;
    }


    /**
     * 判断是否是底部填充item
     *
     * @param position
     * @return
     */
    private boolean isFillAt(int position) {
        return items.get(position) instanceof FillItem;
    }

    private boolean isHeaderAt(int position) {
        return items.get(position) instanceof SecurityTimeState;
    }

    /**
     * Dispatches by view id. The three header layouts fall through to one shared case, which maps
     * the tags home, out and disarm to modes 1, 2 and 0. Row clicks pass the row view, tagged with
     * its Device, to itemClickListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.out_layout:
                //外出
            case R.id.home_layout:
                //居家
            case R.id.disarm_layout:
                //撤防
                Object tag = view.getTag();
                if (tag != null && armModeListener != null) {
                    String tabType = (String) tag;
                    if (tabType.equals("home")) {
                        armModeListener.onArmModeSelected(1);
                    } else if (tabType.equals("out")) {
                        armModeListener.onArmModeSelected(2);
                    } else if (tabType.equals("disarm")) {
                        armModeListener.onArmModeSelected(0);
                    }
                }
                break;
            case R.id.item_layout:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(view);
                }
                break;
            case R.id.addDeviceBtn:
            case R.id.unlock_ib:
                //开锁
                if (unlockListener != null) {
                    unlockListener.onUnlockClick(view);
                }
                break;

        }
    }

    /**
     * Forwards to the external countdown listener, then rebinds every row so the expired device is
     * re-evaluated by isAlarming.
     */
    @Override
    public void onCountdownFinished() {
        Log.e(TAG, "onCountdownFinished()");
        if (countdownListener != null) {
            countdownListener.onCountdownFinished();
        }
        //刷新
        notifyDataSetChanged();
    }


    public void setCountdownListener(CountdownTextView.OnCountdownFinishedListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Receives 1 for home, 2 for out and 0 for disarm, as mapped in onClick.
     */
    public interface ArmModeListener {
        void onArmModeSelected(int mode);
    }

    /**
     * Receives the clicked row layout, whose tag holds the bound Device.
     */
    public interface ItemClickListener {
        void onItemClick2(View view);

    }

    /**
     * Receives the clicked button; for the unlock button the Device is in its tag under
     * R.id.tag_device.
     */
    public interface UnlockListener {
        void onUnlockClick(View view);
    }


    /**
     * Looks up only the views of the layout it was inflated from and leaves every other field
     * null, so it must be bound by the method that matches layoutType. It also tags the root view
     * with a value naming its kind.
     */
    protected static class ItemViewHolder extends RecyclerView.ViewHolder {

        //Section
        LinearLayout sectionLayout;
        TextView sectionTitle;
        //Header
        private SecurityTabView homeTab;
        private SecurityTabView outTab;
        private SecurityTabView disarmTab;
        //安防显示布局
        private LinearLayout securityLayout;
        private LinearLayout homeLayout;
        private LinearLayout outLayout;
        private LinearLayout disarmLayout;
        private TextView homeText;
        private TextView outText;
        private TextView disarmText;

        //Item
        RelativeLayout itemLayout;
        ImageView deviceIcon;
        TextView deviceName;
        TextView deviceRoom;
        TextView deviceStatus;
        NewCountDownTextView countDown;
        FrameLayout unlockFrame;
        TextView unlockButton;
        View bottomLine;

        //EmptyTip
        TextView emptyTip;
        Button addDeviceButton;

        //Fill
        RelativeLayout fillLayout;


        /**
         * layout type
         */
        int layoutType;

        public ItemViewHolder(View view, int type) {
            super(view);
            layoutType = type;
            switch (type) {
                case R.layout.sensor_item_security:
                    view.setTag("item");
                    //初始化控件
                    itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
                    //添加背景色
                    itemLayout.setBackgroundResource(R.drawable.security_list_item_selector);
                    deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon_iv);
                    deviceName = (TextView) view.findViewById(R.id.deviceName_tv);
                    deviceRoom = (TextView) view.findViewById(R.id.deviceRoom_tv);
                    deviceStatus = (TextView) view.findViewById(R.id.device_status_tv);
                    countDown = (NewCountDownTextView) view.findViewById(R.id.countDown_tv);
                    unlockFrame = (FrameLayout) view.findViewById(R.id.unlock_fl);
                    unlockButton = (TextView) view.findViewById(R.id.unlock_ib);
                    bottomLine = view.findViewById(R.id.bottom_line);
                    break;
                case R.layout.heard_view_security:
                    view.setTag("heard");
                    homeTab = (SecurityTabView) view.findViewById(R.id.home_iv);
                    outTab = (SecurityTabView) view.findViewById(R.id.out_iv);
                    disarmTab = (SecurityTabView) view.findViewById(R.id.disarm_iv);

                    //添加布局安防设置背景
                    securityLayout = (LinearLayout) view.findViewById(R.id.security_ll);
                    homeLayout = (LinearLayout) view.findViewById(R.id.home_layout);
                    outLayout = (LinearLayout) view.findViewById(R.id.out_layout);
                    disarmLayout = (LinearLayout) view.findViewById(R.id.disarm_layout);

                    // onClick reads these tags to choose the arm mode.
                    homeLayout.setTag("home");
                    outLayout.setTag("out");
                    disarmLayout.setTag("disarm");


                    homeText = (TextView) view.findViewById(R.id.home_tv);
                    outText = (TextView) view.findViewById(R.id.out_tv);
                    disarmText = (TextView) view.findViewById(R.id.disarm_tv);
                    homeTab.setTag("home");
                    outTab.setTag("out");
                    disarmTab.setTag("disarm");
                    break;
                case R.layout.layout_fill:
                    fillLayout = (RelativeLayout) view.findViewById(R.id.fill_layout);
                    // A fresh filler holder is tagged "0" so its first bind always computes the
                    // height, whatever needsHeightUpdate holds.
                    final String finalFlag = "0";
                    fillLayout.setTag(finalFlag);
                    break;
                case R.layout.layout_no_security_device:
                    // Unlike the other layouts, this root is tagged with the layout id rather than
                    // a string.
                    view.setTag(R.layout.layout_no_security_device);
                    emptyTip = (TextView) view.findViewById(R.id.emptyTipTv);
                    addDeviceButton = (Button) view.findViewById(R.id.addDeviceBtn);
                    break;
                default:
                    view.setTag("section");
                    sectionLayout = (LinearLayout) view.findViewById(R.id.section_layout);
                    sectionLayout.setBackgroundColor(commonBgColor);
                    sectionTitle = (TextView) view.findViewById(R.id.sensor_type_text);
                    break;
            }
        }
    }
}
