/*
 * Shows a voice-assistant conversation in a RecyclerView, with spoken requests, text replies and
 * cards for the devices a reply returned. VoiceAdapter flattens a list of VoiceContent entries
 * into a list of VoiceData rows. Each text entry becomes one row, and each device entry becomes
 * one row per device plus one summary row for its other devices. getItemViewType picks a layout
 * from the voice type and device type. initView maps each row back to its content by recounting,
 * reads status, room and sensor data from the DAOs on every bind, and sends device-row taps to
 * that content's VoiceDevicePresenter. Contents must be replaced through refreshDatas so the rows
 * and the source list stay in step.
 */
package com.zenlavex.homemate.voice.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.device.vrv.VrvAcHelper;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AirConditionerUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.LightLevelUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.view.custom.OfflineView;
import com.zenlavex.homemate.voice.VoiceContent;
import com.zenlavex.homemate.voice.VoiceData;
import com.zenlavex.homemate.voice.VoiceDevicePresenter;
import com.zenlavex.homemate.voice.view.SwitchButtonVoice;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter is its own click and long-click listener, but onCreateViewHolder registers it only
 * on sent-text rows. Both handlers just forward the view to mOnItemClickListener when one is set.
 */
public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 带开关按钮的样式
     */
    public static final int ON_OFF_ITEM = 2;
    /**
     * 开、关、停状态文本样式
     */
    public static final int ON_OFF_STOP_ITEM = 3;
    /**
     * 普通的文本样式
     */
    public static final int TEXT_ITEM = 1;
    /**
     * 有箭头的文本样式
     */
    public static final int ARROW_ITEM = 4;
    /**
     * 其他设备提示
     */
    public static final int OTHER_ITEM = 5;
    /**
     * 我说的话
     * 类型 发送的文本
     */
    public static final int SEND_TYPE_ITEM = 6;
    /**
     * 接收到的回答
     * 类型：接收的文本
     */
    public static final int RECEIVED_TEXT_TYPE_ITEM = 7;
    /**
     * One air-conditioner manager is shared by all rows. Each ARROW_ITEM bind of a type 5 device
     * reloads it with that device's IR data and saved state before reading from it.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();
    /**
     * Gives the latest sensor reading for a device uid; it is read when binding type 65 and 66
     * rows.
     */
    private SensorDataLastDao mSensorDataDao = new SensorDataLastDao();
    /**
     * Stays null until setOnItemClickListener is called; onClick and onLongClick do nothing while
     * it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Flattened rows shown by the RecyclerView; adapter positions index this list, not
     * voiceContents.
     */
    private List<VoiceData> voiceDatas = new ArrayList<>();
    /**
     * Source entries the rows were built from. initView maps a row back into this list to reach
     * its VoiceDevicePresenter, so it must always be the list voiceDatas was last built from.
     */
    private List<VoiceContent> voiceContents;
    private List<Device> devices = new ArrayList<>();

    /**
     * initVoiceDatas overwrites these with each device entry's lists in turn, so after a rebuild
     * they hold the lists of the last such entry.
     */
    private List<Device> homeDevices = new ArrayList<>();
    private List<Device> securityDevices = new ArrayList<>();
    private List<Device> otherDevices = new ArrayList<>();

    /**
     * Used to inflate row layouts and to read strings, colors and unit text while binding.
     */
    private Context mContext;

    /**
     * Rows are built right away, so getItemCount is already correct before the first layout pass.
     */
    public VoiceAdapter(Context context, List<VoiceContent> voiceContents) {
        this.mContext = context;
        this.voiceContents = voiceContents;
        initVoiceDatas(voiceContents);
    }

    /**
     * Rebuilds voiceDatas in content order. Voice types 0 and 1 give one text row each. Any other
     * type gives one type 2 row per home device found, then one type 3 row for the whole other
     * list, then one type 2 row per security device found. Example: an entry with 2 home devices,
     * 3 other devices and 1 security device yields 4 rows in that order.
     */
    private void initVoiceDatas(List<VoiceContent> voiceContents) {
        // Clearing first matters because refreshDatas calls this again on the same list; without
        // it, old rows would remain in front of the new ones.
        voiceDatas.clear();
        for (VoiceContent voiceContent : voiceContents) {
            int voiceType = voiceContent.getVoiceType();
            if (voiceType == 0 || voiceType == 1) {
                VoiceData voiceData = new VoiceData(voiceType, voiceContent.getVoiceText(), null);
                voiceDatas.add(voiceData);
            } else {
                // These assignments replace the fields each time a device entry is met; the loops
                // below read only the current entry's lists.
                homeDevices = voiceContent.getVoiceDevicePresenter().getHomeDevices();
                securityDevices = voiceContent.getVoiceDevicePresenter().getSecurityDevices();
                otherDevices = voiceContent.getVoiceDevicePresenter().getOtherDevices();
                for (Device device : homeDevices) {
                    // The device is reloaded by id for the current family. Devices the DAO no
                    // longer returns are dropped, so an entry can produce fewer rows than its
                    // lists hold.
                    device = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
                    if (device != null) {
                        VoiceData voiceData = new VoiceData(2, "", device);
                        AppLogger.getDebugLogger().debug("homeDeviceData ========:" + voiceData);
                        voiceDatas.add(voiceData);
                    }
                }
                // However many other devices there are, one summary row is added, holding only the
                // first one; initView uses it for the room label.
                if (otherDevices != null && otherDevices.size() > 0) {
                    VoiceData voiceData = new VoiceData(3, "", otherDevices.get(0));
                    voiceDatas.add(voiceData);
                }
                for (Device device : securityDevices) {
                    device = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
                    if (device != null) {
                        VoiceData voiceData = new VoiceData(2, "", device);
                        AppLogger.getDebugLogger().debug("securityDeviceData ========:" + voiceData);
                        voiceDatas.add(voiceData);
                    }
                }
            }
        }
    }

    /**
     * Maps a flattened row position back to the index of the VoiceContent it came from. It walks
     * the contents, adding up how many rows each one contributes, until the running total passes
     * pos. Example: contents [text, devices with 2 home + 1 other + 1 security, text] give totals
     * 1, 5, 6; pos 3 stops at the second entry with index 2, so the result is 1. A pos beyond the
     * last total returns the last index.
     */
    private int getRealPosition(int pos, List<VoiceContent> orderList) {
        int realPos = 0;
        int count = 0;
        int index = 0;
        for (VoiceContent voiceContent : orderList) {

            // Text entries count as exactly one row, matching initVoiceDatas.
            if (voiceContent.getVoiceType() == 0 || voiceContent.getVoiceType() == 1) {
                count = count + 1;
            } else {
                // Counts use the presenter's list sizes as they are. They agree with voiceDatas
                // only while DeviceDao still finds every listed device in initVoiceDatas.
                List<Device> tempHomeDevices = voiceContent.getVoiceDevicePresenter().getHomeDevices();
                List<Device> tempSecurityDevices = voiceContent.getVoiceDevicePresenter().getSecurityDevices();
                List<Device> tempAllDevices = new ArrayList<>();
                if (tempHomeDevices != null && tempHomeDevices.size() > 0) {
                    tempAllDevices.addAll(tempHomeDevices);
                }
                if (tempSecurityDevices != null && tempSecurityDevices.size() > 0) {
                    tempAllDevices.addAll(tempSecurityDevices);
                }
                List<Device> tempOtherDevices = voiceContent.getVoiceDevicePresenter().getOtherDevices();
                boolean hasDecices = false;
                if (tempAllDevices != null) {
                    count = count + tempAllDevices.size();
                    hasDecices = true;
                }
                // The other devices add one row in total, matching the single type 3 row built in
                // initVoiceDatas.
                if (tempOtherDevices != null && !tempOtherDevices.isEmpty()) {
                    count = count + 1;
                    hasDecices = true;
                }

                if (!hasDecices) {
                    count = count + 1;
                }
            }
            index = index + 1;
            // Comparing with pos + 1 turns the zero-based position into a row count; the entry
            // whose rows reach that count owns the position.
            if (count >= pos + 1) {
                break;
            }
        }
        // index has already been advanced past the matching entry, so one is subtracted to get its
        // zero-based index.
        realPos = index - 1;
        return realPos;
    }

    private boolean isShowDivider(int pos) {
        boolean isShowDivider = false;
        int count = 0;
        int shownum = 0;
        int index = 0;
        for (VoiceContent voiceContent : voiceContents) {

            if (voiceContent.getVoiceType() == 0 || voiceContent.getVoiceType() == 1) {
                count = count + 1;
                shownum = 0;
            } else {
                List<Device> tempHomeDevices = voiceContent.getVoiceDevicePresenter().getHomeDevices();
                List<Device> tempSecurityDevices = voiceContent.getVoiceDevicePresenter().getSecurityDevices();
                List<Device> tempAllDevices = new ArrayList<>();
                if (tempHomeDevices != null && tempHomeDevices.size() > 0) {
                    tempAllDevices.addAll(tempHomeDevices);
                }
                if (tempSecurityDevices != null && tempSecurityDevices.size() > 0) {
                    tempAllDevices.addAll(tempSecurityDevices);
                }
                List<Device> tempOtherDevices = voiceContent.getVoiceDevicePresenter().getOtherDevices();
                boolean hasDecices = false;
                if (tempAllDevices != null) {
                    count = count + tempAllDevices.size();
                    shownum = tempAllDevices.size();
                    hasDecices = true;
                } else {
                    shownum = 0;
                }
                if (tempOtherDevices != null && !tempOtherDevices.isEmpty()) {
                    count = count + 1;
                    shownum = shownum + 1;
                    hasDecices = true;
                }

                if (!hasDecices) {
                    count = count + 1;
                }
            }
            index = index + 1;
            if (count >= pos + 1) {
                break;
            }
        }
        if (shownum - (count - 1 - pos) - 1 >= 0) {
            count = count - 1;
            shownum = shownum - (count - pos) - 1;
        } else {
            shownum = 0;
        }
        if (shownum > 0) {
            isShowDivider = true;
        }
        return isShowDivider;
    }

    /**
     * Voice type 0 maps to SEND_TYPE_ITEM, 1 to RECEIVED_TEXT_TYPE_ITEM and 3 to OTHER_ITEM. Any
     * other voice type is a device row whose style comes from the device type code, with TEXT_ITEM
     * as the fallback. Example: device type 10 gives ON_OFF_ITEM and type 23 gives TEXT_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TEXT_ITEM;
        VoiceData voiceData = voiceDatas.get(position);
        int voiceType = voiceData.getVoiceType();
        if (voiceType == 0) {
            type = SEND_TYPE_ITEM;
        } else if (voiceType == 1) {
            type = RECEIVED_TEXT_TYPE_ITEM;
        } else if (voiceType == 3) {
            type = OTHER_ITEM;
        } else {
            // Only type 2 rows reach this branch, and initVoiceDatas creates them only with a
            // device the DAO returned.
            Device device = voiceData.getDevice();
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 0:
                case 1:
                case 2:
                case 10:
                case 19:
                case 29:
                case 38:
                case 43:
                case 102:
                    type = ON_OFF_ITEM;
                    break;
                case 14:
                case 18:
                case 22:
                case 23:
                case 52:
                case 57:
                case 64:
                case 65:
                case 66:
                case 101:
                    type = TEXT_ITEM;
                    break;
                default:
                    // Type codes not listed above go through the helper checks in order; the first
                    // match decides, and anything unmatched shows as plain text.
                    if (DeviceUtil2.isSensorType(deviceType)) {
                        type = ON_OFF_STOP_ITEM;
                    } else if (DeviceTypeChecker.isSpecialOrType67(device)) {
                        // IR data is loaded from storage on each call. For a type 5 device
                        // accepted by isSpecialOrType67, IR data of type 1 gives a plain text row.
                        // Any other type 5 or type 58 device, including type 5 with no IR data,
                        // gets the arrow row.
                        IrData irData = IrDataStore.loadIrData(device.getDeviceId());
                        if (deviceType == 5 && irData != null && irData.type == 1) {
                            type = TEXT_ITEM;
                        } else if (deviceType == 5 || deviceType == 58) {
                            type = ARROW_ITEM;
                        } else {
                            type = TEXT_ITEM;
                        }
                    } else if (DeviceUtil2.isMotorDevice(device) || deviceType == 11) {
                        type = TEXT_ITEM;
                    } else {
                        type = TEXT_ITEM;
                    }
                    break;
            }
        }
        return type;
    }

    /**
     * The position itself serves as the id, so ids follow row positions and change when rows
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts flattened rows, which exceed getRealItemCount when an entry holds several devices.
     */
    @Override
    public int getItemCount() {
        return voiceDatas != null ? voiceDatas.size() : 0;
    }

    /**
     * Counts source entries, not rows: one entry with three devices counts 1 here but 3 in
     * getItemCount.
     */
    public int getRealItemCount() {
        return voiceContents == null ? 0 : voiceContents.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only sent-text rows get the adapter as click and long-click listener, so only they reach
     * mOnItemClickListener. Received rows get no listener. Device rows get theirs in initView,
     * because the target presenter depends on the bound content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == SEND_TYPE_ITEM) {
            View sendView = LayoutInflater.from(mContext).inflate(R.layout.voice_send_item, parent, false);
            viewHolder = new SendViewHolder(sendView);
            sendView.setOnClickListener(this);
            sendView.setOnLongClickListener(this);
        } else if (viewType == RECEIVED_TEXT_TYPE_ITEM) {
            View receivedView = LayoutInflater.from(mContext).inflate(R.layout.voice_received_text_item, parent, false);
            viewHolder = new ReceivedTextViewHolder(receivedView);
        } else {
            View commonView = LayoutInflater.from(mContext).inflate(R.layout.voice_common_item, parent, false);
            viewHolder = new CommonItemViewHolder(commonView);
        }
        return viewHolder;
    }

    /**
     * All binding is delegated to initView, which rereads the DAOs on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        initView(viewHolder, pos);
    }

    /**
     * Finds the row's source content first, so device rows can be wired to that content's
     * presenter, then fills the holder by style. Holders are recycled, so the click targets,
     * divider, status colour and icon are set again on each bind before the style-specific branch
     * adjusts them.
     */
    private void initView(RecyclerView.ViewHolder viewHolder, int pos) {
        int realPos = getRealPosition(pos, voiceContents);
        VoiceContent contentData = voiceContents.get(realPos);
        int type = getItemViewType(pos);
        VoiceData voiceData = voiceDatas.get(pos);
        if (type == SEND_TYPE_ITEM) {
            SendViewHolder sendViewHolder = (SendViewHolder) viewHolder;
            sendViewHolder.textView.setText(voiceData.getVoiceText());
        } else if (type == RECEIVED_TEXT_TYPE_ITEM) {
            ReceivedTextViewHolder receivedTextViewHolder = (ReceivedTextViewHolder) viewHolder;
            receivedTextViewHolder.textView.setText(voiceData.getVoiceText());
        } else {
            Device device = voiceData.getDevice();
            CommonItemViewHolder holder = (CommonItemViewHolder) viewHolder;
            // Stores the row style on the view under voice_item_type, next to the device tag set
            // below, so code that only has the view can read both.
            holder.itemView.setTag(R.id.voice_item_type, type);
            //item内点击事件
            holder.itemView.setOnClickListener(contentData.getVoiceDevicePresenter());
            //判断上一条和下一条数据是否是设备数据，是则写划分线
            VoiceData lastData = null;
            // The divider is shown when the previous or next row carries a device, and hidden only
            // when neither neighbour does. The other-devices summary row carries a device too.
            // Example: one device row between two text rows has no divider; adjacent device rows
            // both show one.
            if (pos > 0 && voiceDatas.size() > 0) {
                lastData = voiceDatas.get(pos - 1);
            }
            VoiceData nextData = null;
            if (voiceDatas.size() > pos + 1) {
                nextData = voiceDatas.get(pos + 1);
            }

            if (lastData == null || lastData.getDevice() == null) {
                if (nextData == null || nextData.getDevice() == null) {
                    holder.dividerLineTextView.setVisibility(View.GONE);
                } else {
                    holder.dividerLineTextView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dividerLineTextView.setVisibility(View.VISIBLE);
            }

            holder.switchButton.setOnClickListener(contentData.getVoiceDevicePresenter());
            // The colour is reset on every bind because the alarm case of types 65 and 66 turns it
            // red, and a recycled holder would otherwise keep that.
            holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.font_white_gray));
            String deviceName;
            // The summary row stands for the whole other-devices list. It uses a fixed icon and
            // label, takes its room from the first other device, and hides and disables the
            // switch.
            if (type == OTHER_ITEM) {
                ThemeDrawableFactory.getInstance().setTintedImage(mContext, holder.iconImageView, R.drawable.home_icon_equipment, "#ffffff");
                holder.nameTextView.setText(R.string.device_other);
                holder.statusTextView.setText("");
                String room = getRoom(device);
                holder.roomTextView.setText(room);
                holder.switchButton.setVisibility(View.GONE);
                holder.switchButton.setClickable(false);
                holder.switchButton.setFocusable(false);
            } else {
                String deviceId = device.getDeviceId();
                DeviceStatus deviceStatus = getDeviceStatus(device);
                // With no stored status, the device is treated as online and closed, so it gets
                // the normal closed icon rather than the offline image.
                boolean isOnline = deviceStatus == null ? true : deviceStatus.isOnline();
                boolean open = deviceStatus == null ? false : deviceStatus.isOpen();
                // The icon is the open variant only when the device is both open and online.
                int resourceId = DeviceIconUtil.getDeviceIcon(device, false, open && isOnline);
                ThemeDrawableFactory.getInstance().setTintedImage(mContext, holder.iconImageView, resourceId, "#ffffff");
                String room = getRoom(device);
                holder.roomTextView.setText(room);
                deviceName = device.getDeviceName();
                holder.nameTextView.setText(deviceName);
                // The device is tagged on both the item and the switch, and clicks on either go to
                // the presenter, so both views carry the device.
                holder.itemView.setTag(R.id.device, device);
                holder.switchButton.setTag(R.id.device, device);
                int deviceType = device.getDeviceType();
                // Devices in the presenter's controlling set are skipped by the status branches
                // below, which leave their switch and text as earlier binds drew them. With no
                // presenter the set stays null and nothing is skipped.
                Set<String> controllingDevices = null;
                VoiceDevicePresenter voiceDevicePresenter = contentData.getVoiceDevicePresenter();
                if (voiceDevicePresenter != null) {
                    controllingDevices = voiceDevicePresenter.getControllingDevices();
                }
                switch (type) {
                    case ON_OFF_ITEM:
                        holder.switchButton.setVisibility(View.VISIBLE);
                        holder.statusTextView.setText("");
                        if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                            AppLogger.getCommLogger().warn("controllingDevices:" + controllingDevices + ",deviceId:" + deviceId);
                            break;
                        }
                        if (deviceStatus != null) {
                            boolean on = deviceStatus.getValue1() == 0; //值为0:开
                            // Offline devices matched by isType43OrType29 get the offline image
                            // and no switch update. Every other device, online or not, has its
                            // switch set from value1.
                            if (!isOnline && DeviceTypeChecker.getInstance().isType43OrType29(device)) {
                                boolean isType43OrC49 = DeviceTypeChecker.getInstance().isType43OrType29(device);
                                if (isType43OrC49) {
                                    holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                } else {
                                    AppLogger.getCommLogger().warn("Unknow device status.\ndeviceStatus:" + deviceStatus);
                                }
                            } else {
                                holder.switchButton.setIsOn(on, false);
                            }
                        } else {
                            AppLogger.getCommLogger().warn("deviceStatus is null.");
                        }
                        break;
                    case ON_OFF_STOP_ITEM:
                        holder.switchButton.setVisibility(View.GONE);
                        holder.switchButton.setClickable(false);
                        holder.switchButton.setFocusable(false);
                        //正在控制中的设备，不需要更新数据。
                        if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                            break;
                        }
                        // Devices matched by isType67OrModel32bede show no status text, only the
                        // offline image when offline.
                        if (DeviceTypeChecker.isType67OrModel32bede(device)) {
                            if (!isOnline) {
                                holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                holder.statusTextView.setText("");
                            } else {
                                holder.statusTextView.setText("");
                            }
                        } else {
                            if (deviceStatus != null) {
                                // For models that isModelSetFour accepts, being offline swaps in
                                // the offline image, and whichever text the branches below pick
                                // becomes the offline label.
                                boolean isModelD659E = DeviceTypeChecker.isModelSetFour(device.getModel());
                                boolean isD659EOffline = isModelD659E && !isOnline;
                                if (isD659EOffline) {
                                    holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                    holder.statusTextView.setText("");
                                }
                                // value1 is split at two thresholds: 98 or more shows open, 2 or
                                // less shows closed, and anything between shows stop. Dimmer types
                                // swap open and closed. Example: value1 50 shows stop; 100 shows
                                // open for a non-dimmer and closed for a dimmer.
                                if (deviceStatus.getValue1() >= 98) {
                                    if (DeviceUtil2.isDimmerType(deviceType)) {
                                        holder.statusTextView.setText(isD659EOffline ? R.string.offline : R.string.device_close);
                                    } else {
                                        holder.statusTextView.setText(isD659EOffline ? R.string.offline : R.string.device_open);
                                    }
                                } else if (deviceStatus.getValue1() <= 2) {
                                    if (DeviceUtil2.isDimmerType(deviceType)) {
                                        holder.statusTextView.setText(isD659EOffline ? R.string.offline : R.string.device_open);
                                    } else {
                                        holder.statusTextView.setText(isD659EOffline ? R.string.offline : R.string.device_close);
                                    }
                                } else {
                                    holder.statusTextView.setText(isD659EOffline ? R.string.offline : R.string.device_stop);
                                }
                            } else {
                                holder.statusTextView.setText("");
                            }
                        }
                        break;
                    case ARROW_ITEM://无开关按钮，有箭头的.

                        holder.switchButton.setVisibility(View.GONE);
                        holder.switchButton.setClickable(false);
                        holder.switchButton.setFocusable(false);
                        // Devices matched by isSc10OrSn10Device keep the arrow row with an empty
                        // status and skip the air-conditioner lookup.
                        if (DeviceTypeChecker.isSc10OrSn10Device(device)) {
                            holder.statusTextView.setText("");
                            break;
                        }
                        if (isOnline) {
                            if (deviceType == 5) {
                                // The shared manager is reinitialized with this device's IR data
                                // before its saved state string is applied, because the same
                                // instance served earlier rows.
                                IrData irData = IrDataStore.loadIrData(deviceId);
                                if (irData != null) {
                                    mKKACManager.initIRData(irData.rid, irData.exts, null);
                                    String localACStatus = IrDataStore.getAcState(deviceId);
                                    mKKACManager.setACStateV2FromString(localACStatus);
                                    //是否可以调温度
                                    if (mKKACManager.getPowerState() != 1 && mKKACManager.isTempCanControl()) {
                                        int temp = mKKACManager.getCurTemp();
                                        holder.statusTextView.setText(temp + mContext.getString(R.string.conditioner_temperature_unit));
                                    } else {
                                        holder.statusTextView.setText("");
                                    }
                                } else {
                                    holder.statusTextView.setText("");
                                }
                            } else {
                                holder.statusTextView.setText("");
                            }
                        } else { //显示离线状态
                            holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                            holder.statusTextView.setText("");
                        }
                        break;
                    case TEXT_ITEM:
                        //普通文本
                        holder.switchButton.setVisibility(View.GONE);
                        holder.switchButton.setClickable(false);
                        holder.switchButton.setFocusable(false);
                        // With a stored status, the text depends on the device type code. Without
                        // one, the row only shows the offline image when offline.
                        if (deviceStatus != null) {
                            if (deviceType == 23) {
                                // value2 is divided by 100 through NumberUtil2 and shown as a
                                // percentage; for example, 4500 shows as 45%.
                                holder.statusTextView.setText(NumberUtil2.divideBy100Rounded(deviceStatus.getValue2()) + "%");
                            } else if (deviceType == 22) {
                                // Both arguments are the same unit string. When isSensorUnit
                                // returns false the value is converted to Fahrenheit; otherwise it
                                // is shown as is. Either way it is followed by the unit
                                // SensorUnitPrefs returns for that key. Example: value1 2500
                                // becomes 25 before any conversion.
                                boolean isCelsius = SensorUnitPrefs.isSensorUnit(mContext.getString(R.string.conditioner_temperature_unit),
                                        mContext.getString(R.string.conditioner_temperature_unit));
                                //f
                                if (!isCelsius) {
                                    holder.statusTextView.setText(NumberUtil2.celsiusToFahrenheit(NumberUtil2.divideBy100Rounded(deviceStatus.getValue1()))
                                            + SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)));
                                    //c
                                } else {
                                    holder.statusTextView.setText(NumberUtil2.divideBy100Rounded(deviceStatus.getValue1())
                                            + SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)));
                                }
                            } else if (deviceType == 65 || deviceType == 66) {
                                if (!isOnline) {
                                    holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                    holder.statusTextView.setText("");
                                } else {
                                    // The latest reading is looked up by uid. A nonzero alarm
                                    // status replaces the value with the alarm text in red.
                                    // Otherwise the reading is formatted with code 1 for type 66
                                    // and 2 for type 65.
                                    SensorData sensorData = mSensorDataDao.getByUid(device.getUid());
                                    if (sensorData != null) {
                                        if (sensorData.getAlarmStatus() != 0) {
                                            String text = mContext.getString(R.string.sensor_alarming);
                                            holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.arm_red));
                                            holder.statusTextView.setText(text);
                                        } else {
                                            int type2 = deviceType == 66 ? 1 : 2;
                                            String sensorValue = SensorLevelUtil.formatSensorValue(type2, sensorData);
                                            holder.statusTextView.setText(sensorValue);
                                        }
                                    } else {
                                        holder.statusTextView.setText("");
                                    }
                                }
                            } else if (deviceType == 18) {
                                // getLightLevelOption returns an array for value1, and the row
                                // shows its second element.
                                String[] lightLevelOption = LightLevelUtil.getLightLevelOption(mContext, deviceStatus.getValue1());
                                holder.statusTextView.setText(lightLevelOption[1]);
                            } else if (DeviceTypeChecker.isSpecialOrType67(device) || deviceType == 52 || deviceType == 101) {
                                if (!isOnline) {
                                    holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                    holder.statusTextView.setText("");
                                } else {
                                    holder.statusTextView.setText("");
                                }
                            } else if (deviceType == 36) {
                                holder.statusTextView.setVisibility(View.VISIBLE);
                                // isGroupADevice selects the decoder: VrvAcHelper for group A,
                                // AirConditionerUtil for the rest. Both show a closed label when
                                // off, and otherwise mode and temperature separated by a space.
                                if (DeviceTypeChecker.isGroupADevice(device)) {
                                    boolean isPowerOff = deviceStatus.getValue1() == 1;
                                    //关
                                    if (isPowerOff) {
                                        holder.statusTextView.setText(R.string.closed);
                                    } else {
                                        // The setting temperature comes from value4 and the mode
                                        // from value2. The temperature text is empty for modes
                                        // where isTemperatureSettable is false, so the status can
                                        // end in a space.
                                        int temperature = VrvAcHelper.getSettingTemperature(deviceStatus.getValue4());
                                        //模式
                                        String modeTx = VrvAcHelper.getStatusName(deviceStatus);
                                        int mode = VrvAcHelper.getMode(deviceStatus.getValue2());
                                        //不支持温度调节的模式不显示温度
                                        String temperatureTx = VrvAcHelper.isTemperatureSettable(mode) ? temperature + mContext.getString(R.string.conditioner_temperature_unit) : "";
                                        holder.statusTextView.setText(modeTx + " " + temperatureTx);
                                    }
                                } else {
                                    if (!AirConditionerUtil.isOn(deviceStatus)) {
                                        holder.statusTextView.setText(R.string.closed);
                                    } else {
                                        String airConditionerMode = AirConditionerUtil.getModeText(deviceStatus);
                                        String airConditionerTemp = AirConditionerUtil.getTemperatureText(deviceStatus);
                                        holder.statusTextView.setText(airConditionerMode + " " + airConditionerTemp);
                                    }
                                }
                            } else if (deviceType == 14 || deviceType == 57 || DeviceUtil2.isMotorDevice(device) || deviceType == 11 || deviceType == 64) {
                                holder.statusTextView.setText("");
                            } else {
                                holder.statusTextView.setText("");
                            }
                        } else {
                            if (!isOnline) {
                                holder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                holder.statusTextView.setText("");
                            } else {
                                holder.statusTextView.setText("");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Chooses which device's status to read. For isModelFfd65dDevice it is the type 30 device with
     * the same uid, for isModel32bedeNotType67 the type 67 device with the same uid, and otherwise
     * the device itself. isModelE1b7 is checked afterwards and, when true, replaces any earlier
     * result with findWithGateway. initView treats a null result as online and closed.
     */
    private DeviceStatus getDeviceStatus(Device device) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        DeviceStatus deviceStatus;
        if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
            Device tempDevice = deviceDao.getDeviceByType(device.getUid(), new int[]{30});
            deviceStatus = deviceStatusDao.findByDevice(tempDevice);
        } else if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
            Device tempDevice = deviceDao.getDeviceByType(device.getUid(), new int[]{67});
            deviceStatus = deviceStatusDao.findByDevice(tempDevice);
        } else {
            deviceStatus = deviceStatusDao.findByDevice(device);
        }

        if (DeviceTypeChecker.isModelE1b7(device)) {
            deviceStatus = deviceStatusDao.findWithGateway(device);
        }
        return deviceStatus;
    }

    /**
     * Reloads the device by id so the room reflects the stored record. If none is found, the
     * default room string is returned; otherwise it is the floor and room name in the current
     * family.
     */
    private String getRoom(Device device) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        Device currentDevice = deviceDao.getDeviceById(device.getDeviceId());
        String room = ViHomeApplication.getAppContext().getResources().getString(R.string.floor_default_room);
        if (currentDevice != null) {
            room = RoomFloorUtils.getFloorAndRoomName(currentDevice.getRoomId(), FamilyManager.getCurrentFamilyId());
        }
        return room;
    }

    /**
     * Reached only from sent-text rows, where onCreateViewHolder registered the adapter.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    /**
     * Returning false reports the long press as not consumed, so Android may still deliver a
     * normal click to the same view when the touch ends.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemLongClick(v);
        }
        return false;
    }

    /**
     * Replaces the source list before rebuilding, so initView's position mapping and voiceDatas
     * describe the same contents, then asks the RecyclerView to rebind every row.
     */
    public void refreshDatas(List<VoiceContent> contentDatas) {
        this.voiceContents = contentDatas;
        initVoiceDatas(contentDatas);
        notifyDataSetChanged();
    }

    /**
     * Holder for device rows and the other-devices summary row. It looks up the row's views once
     * and widens the switch's touch area.
     */
    private class CommonItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImageView;
        private TextView nameTextView;
        private TextView statusTextView;
        private TextView dividerLineTextView;
        private SwitchButtonVoice switchButton;
        private TextView roomTextView;
        private OfflineView offline_view;
        /**
         * Refers to the same root view passed to super.
         */
        private View itemView;

        public CommonItemViewHolder(View convertView) {
            super(convertView);
            itemView = convertView;
            // Every device row root gets the id voice_device_item, replacing whatever id the
            // layout gave it.
            convertView.setId(R.id.voice_device_item);
            iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
            offline_view = (OfflineView) convertView.findViewById(R.id.offline_view);
            roomTextView = (TextView) convertView.findViewById(R.id.roomTextView);
            dividerLineTextView = (TextView) convertView.findViewById(R.id.dividerLineTextView);
            switchButton = (SwitchButtonVoice) convertView.findViewById(R.id.switchButton);
            switchButton.setClickable(true);
            switchButton.setFocusable(true);
            // Registers an enlarged touch area for the switch on its parent; the area is computed
            // later in a posted Runnable.
            VoiceAdapter.expandViewTouchDelegate(switchButton);
        }
    }

    /**
     * Holder for sent-text rows; only the text view is looked up.
     */
    class SendViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SendViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Holder for received-text rows, shaped like SendViewHolder but bound to the view from the
     * received layout.
     */
    class ReceivedTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ReceivedTextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }


    /**
     * Callback for clicks and long clicks on sent-text rows; it receives the row's root view.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);

    }


    /**
     * 向View的父控件设置 touch delegate 改变 view 的点击触发范围。
     */
    public static void expandViewTouchDelegate(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            // Runs later through post, so the hit rectangle is read after inflation rather than
            // inside the holder constructor, where the switch has not been laid out yet.
            @Override
            public void run() {

                Rect bounds = new Rect();

                view.setEnabled(true);
                view.getHitRect(bounds);

                // The area takes its vertical extent from the parent's own top and bottom.
                bounds.top = ((View) view.getParent()).getTop();
                bounds.bottom = ((View) view.getParent()).getBottom();

                // The left edge moves left by half the view's width, and the right edge moves
                // right by the parent's right coordinate. Example: a hit rect from 200 to 260
                // becomes 170 to 260 plus that value.
                bounds.left -= (bounds.right - bounds.left) / 2;
                bounds.right += ((View) view.getParent()).getRight();

                // A view holds a single TouchDelegate, so this replaces any delegate already set
                // on the parent.
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }


            }
        });
    }
}
