/*
 * Fills the home screen's device rows in a RecyclerView from a RoomDevicePresenter. On every call
 * it reads the presenter's device list, family devices, status map and set of devices being
 * controlled, and keeps no copy of them. getItemViewType sorts each position into one of five
 * display kinds from the device type, type checks and stored infrared data, and bindDevice calls
 * it again to decide how to fill the one shared row layout. Each kind fills the status text, a
 * second status line, an on/off icon and a settings button from the DeviceStatus. Infrared air
 * conditioners instead read stored IR data through a KKACManagerV2. When family devices exist, one
 * extra row at the end stands for all of them, and every row and settings click goes to the
 * presenter.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.vrv.VrvAcHelper;
import com.zenlavex.homemate.device.xinfeng.XinFengText;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.AirConditionerUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceStatusUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.AcModeUtil;
import com.zenlavex.homemate.util.LightLevelUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceListAdapter extends RecyclerView.Adapter {
    private Context context;
    private RoomDevicePresenter dataSource;
    /**
     * Colour of the "on" icon, fixed when the adapter is built, so a later change to the stored
     * topic colour only shows in a new adapter.
     */
    private int themeColor;
    /**
     * One air-conditioner model shared by all infrared rows; each bind loads that row's IR data
     * and saved state into it before reading power, mode and temperature.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    /**
     * Source of the latest sensor readings shown for device types 65 and 66 in viewType 1.
     */
    private SensorDataLastDao sensorManager = new SensorDataLastDao();

    public DeviceListAdapter(Context context, RoomDevicePresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // A null or empty topic colour falls back to R.color.green; any other string goes through
        // Color.parseColor, which throws IllegalArgumentException if it cannot parse it.
        String topicColor = AppSettingUtil.getTopicColor();
        if (TextUtils.isEmpty(topicColor)) {
            themeColor = context.getResources().getColor(R.color.green);
        } else {
            themeColor = Color.parseColor(topicColor);
        }
    }

    /**
     * Returns 5 for the trailing family row, otherwise 1 to 4 from the device at that position,
     * using the kinds listed at the top of bindDevice.
     */
    @Override
    public int getItemViewType(int position) {
        List<Device> family = dataSource.getFamilyDevices();
        // The trailing row exists only when family devices are present, matching the extra slot
        // getItemCount adds; with 3 devices plus family devices, position 3 gets type 5.
        if (family != null && !family.isEmpty() && position == getItemCount() - 1) {
            //其他
            return 5;
        }
        // Positions before the trailing row index straight into the devices list; if that list is
        // null, every such position falls through to type 1.
        List<Device> devices = dataSource.getDevices();
        if (devices != null) {
            Device device = devices.get(position);

            int deviceType = device.getDeviceType();
            // Listed type numbers map directly to viewType 2 or 1; every other type is sorted by
            // the checks in the default branch, in order.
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
                case 116:
                    return 2;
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
                case 104:
                case 107:
                case 112:
                    return 1;
                default:
                    // Types that DeviceTypeUtil.isSensorType accepts get viewType 3 before any
                    // remote-device check runs.
                    if (DeviceTypeUtil.isSensorType(deviceType)) {
                        return 3;
                    } else if (DeviceTypeChecker.isSpecialOrType67(device)) {
                        // 遥控类设备根据红外数据决定显示方式
                        IrData irData = IrDataStore.loadIrData(device.getDeviceId());
                        // Type 5 with stored IR data of type 1 gets a plain row. Type 5 without
                        // such data, and type 58, use infrared layout 4. Other remote devices fall
                        // back to 1.
                        if (deviceType == 5 && irData != null && irData.type == 1) {
                            return 1;
                        } else if (deviceType == 5 || deviceType == 58) {
                            return 4;
                        } else {
                            return 1;
                        }
                    } else if (DeviceTypeUtil.isMotorDevice(device) || deviceType == 11) {
                        // Motor devices, type 11 and all unmatched types end up as 1, so only the
                        // cases above give another layout.
                        return 1;
                    } else {
                        //其他
                        return 1;
                    }
            }
        }
        return 1;
    }

    /**
     * Ids follow positions, so an item's id changes whenever a row is inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Device count plus one for the single trailing row, added only when the family list is
        // non-empty; a null list counts as zero.
        int count = 0;
        List<Device> devices = dataSource.getDevices();
        List<Device> familyDevices = dataSource.getFamilyDevices();
        if (devices != null) {
            count += devices.size();
        }
        if (familyDevices != null && !familyDevices.isEmpty()) {
            count++;
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every viewType inflates the same layout and holder, and bindDevice shows or hides parts
        // per type.
        view = View.inflate(parent.getContext(), R.layout.home_device_text_item, null);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindDevice(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Both branches end in bindDevice, so a payload update redraws the whole row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindDevice(holder, position);
        }
    }

    /**
     * Every view it can hide or recolour is reset on each bind, because holders are recycled
     * across rows and view types.
     */
    private void bindDevice(RecyclerView.ViewHolder viewHolder, int position) {
        // 定义viewType值
        // 1 - 普通类型
        // 2 - 可控(底盘上有开关按钮的)类型
        // 3 - 可调控类型(窗帘)
        // 4 - 红外遥控类
        // 5 - 其他

        int viewType = getItemViewType(position);

        // The cast holds because onCreateViewHolder only ever creates DeviceViewHolder.
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        // 记录条目类型
        holder.rootView.setTag(R.id.home_item_type, viewType);
        // 默认隐藏第二行状态文字
        holder.status2View.setVisibility(View.GONE);
        // Returns early because the trailing row has no device; going on would call devices.get
        // with a position equal to the list size.
        if (viewType == 5) {
            holder.iconView.setImageResource(R.drawable.home_icon_equipment);
            holder.nameView.setText(R.string.device_other);
            holder.statusView.setText("");
            // 隐藏设置按钮和状态图标
            holder.settingView.setVisibility(View.GONE);
            holder.deviceStatusView.setVisibility(View.GONE);
            // 白色背景
            holder.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
            return;
        }

        Device device = dataSource.getDevices().get(position);
        String deviceId = device.getDeviceId();

        // A missing map or entry leaves deviceStatus null; isOnline then stays true, so a row
        // without status is treated as online.
        Map<String, DeviceStatus> statusMap = dataSource.getDeviceStatusMap();
        DeviceStatus deviceStatus = null;
        if (statusMap != null) {
            deviceStatus = statusMap.get(deviceId);
        }
        // 设置设备图标
        int iconResId = DeviceIconUtil.getDeviceIcon(device, false, false);
        holder.iconView.setImageResource(iconResId);
        // 设置名称
        String deviceName = device.getDeviceName();
        holder.nameView.setText(deviceName);
        // 默认显示设置按钮
        holder.settingView.setVisibility(View.VISIBLE);
        // The device tag on the row and on the settings button lets the presenter, which listens
        // to both, find the tapped device.
        holder.rootView.setTag(R.id.device, device);
        holder.settingView.setTag(R.id.device, device);

        // 隐藏State图标，根据需求再开启
        holder.deviceStatusView.setVisibility(View.GONE);
        int deviceType = device.getDeviceType();

        boolean isOnline = true;
        if(deviceStatus != null) {
            isOnline = deviceStatus.isOnline();
        }

        // 默认文字为灰色
        holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
        // Ids of devices with a command in progress; viewTypes 2 and 3 skip their normal status
        // text for these. The grey set just above undoes red or lock-tip colours left on a
        // recycled holder.
        Set<String> controllingDevices = dataSource.getControllingDevices();
        switch (viewType) {
            case 1:
                // The settings button shows only for devices the presenter calls infrared; the
                // lock branch below hides it again.
                holder.settingView.setVisibility(dataSource.isInfraredDevice(device) ? View.VISIBLE : View.GONE);
                if (deviceStatus != null) {
                    holder.statusView.setText("");
                    if (DeviceTypeChecker.isType107Device(device)) {
                        // 门锁不显示状态图标和设置按钮
                        holder.deviceStatusView.setVisibility(View.GONE);
                        holder.settingView.setVisibility(View.GONE);
                        // 有Wifi或Hub标识位时才显示门锁的安全提示
                        if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(device.getUid())) {
                            // LockSafetyChecker supplies both the tip text and its colour
                            // resource, so this colour replaces the default grey.
                            LockSafetyProblem problem = LockSafetyChecker.findSafetyProblem(
                                    context, device, deviceStatus);
                            holder.statusView.setTextColor(context.getResources().getColor(problem.getHomeTiptextColorResId()));
                            holder.statusView.setText(problem.getHomeTip());
                        } else {
                            //清空文字说明
                            holder.statusView.setText("");
                        }
                    } else if (deviceType == 23) {
                        // value2的位置放置的是百分比数据
                        holder.statusView.setText(NumberUtil2.divideBy100Rounded(deviceStatus.getValue2()) + "%");
                    } else if (deviceType == 22) {
                        // The unit preference picks Celsius or Fahrenheit; value1 goes through
                        // divideBy100Rounded before any conversion, and the stored unit suffix is
                        // appended.
                        boolean isCelsius = SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit));
                        // 摄氏度转化为华氏度
                        if (!isCelsius) {
                            holder.statusView.setText(NumberUtil2.celsiusToFahrenheit(NumberUtil2.divideBy100Rounded(deviceStatus.getValue1())) + SensorUnitPrefs.getSensorUnit(context.getString(R.string.conditioner_temperature_unit)));
                        } else {
                            holder.statusView.setText(NumberUtil2.divideBy100Rounded(deviceStatus.getValue1()) + SensorUnitPrefs.getSensorUnit(context.getString(R.string.conditioner_temperature_unit)));
                        }
                    } else if (deviceType == 66 || deviceType == 65) {
                        // Offline wins over sensor data; online rows read the latest stored
                        // reading from sensorManager, and a missing reading clears the text.
                        if (!isOnline) {
                            holder.statusView.setText(R.string.offline);
                        } else {
                            SensorData data = sensorManager.getByUid(device.getUid());
                            if (data != null) {
                                // A non-zero alarm status shows the alarm text in red; otherwise
                                // type 66 formats the reading as level kind 1 and type 65 as kind
                                // 2.
                                if (data.getAlarmStatus() != 0) {
                                    String sensorText = context.getString(R.string.sensor_alarming);
                                    holder.statusView.setTextColor(context.getResources().getColor(R.color.arm_red));
                                    holder.statusView.setText(sensorText);
                                } else {
                                    int type;
                                    if (deviceType == 66) {
                                        type = 1;
                                    } else {
                                        type = 2;
                                    }
                                    String sensorText = SensorLevelUtil.formatSensorValue(type, data);
                                    holder.statusView.setText(sensorText);
                                }
                            } else {
                                holder.statusView.setText("");
                            }
                        }
                    } else if (deviceType == 18) {
                        // getLightLevelOption returns an array, and its element at index 1 is the
                        // text shown.
                        String[] value = LightLevelUtil.getLightLevelOption(context, deviceStatus.getValue1());
                        holder.statusView.setText(value[1]);
                    } else if (DeviceTypeChecker.isSpecialOrType67(device) || deviceType == 52 || deviceType == 101) {
                        // These types show only "offline" or nothing.
                        if(!isOnline) {
                            // 离线状态显示离线
                            holder.statusView.setText(R.string.offline);
                        } else {
                            holder.statusView.setText("");
                        }
                    } else if (deviceType == 36) {
                        // Type 36 uses both text lines and the on/off icon; group A devices are
                        // read through VrvAcHelper, others through AirConditionerUtil.
                        holder.deviceStatusView.setVisibility(View.VISIBLE);
                        holder.status2View.setVisibility(View.VISIBLE);
                        if(DeviceTypeChecker.isGroupADevice(device)) {
                            // For group A units, a value1 of 1 means off. Any other value shows
                            // the on icon and the mode name, plus the set temperature from value4
                            // when the mode from value2 allows setting it.
                            if (deviceStatus.getValue1() == 1) {
                                // 空调关闭
                                holder.deviceStatusView.setImageResource(R.drawable.home_icon_off);
                                holder.statusView.setText(R.string.closed);
                                holder.status2View.setText("");
                            } else {
                                // 打开状态
                                holder.deviceStatusView.setImageDrawable(createOnDrawable());
                                // 获取温度
                                int temperature = VrvAcHelper.getSettingTemperature(deviceStatus.getValue4());
                                holder.statusView.setText(VrvAcHelper.getStatusName(deviceStatus));
                                String temperatureText = VrvAcHelper.isTemperatureSettable(VrvAcHelper.getMode(deviceStatus.getValue2())) ? temperature + context.getString(R.string.conditioner_temperature_unit) : "";
                                holder.status2View.setText(temperatureText);
                            }
                        } else {
                            boolean isAirConditionerOn = AirConditionerUtil.isOn(deviceStatus);
                            if (!isAirConditionerOn) {
                                /**
                                 * 关闭状态的图片和文字展示
                                 */
                                holder.deviceStatusView.setImageResource(R.drawable.home_icon_off);
                                holder.statusView.setText(R.string.closed);
                                holder.status2View.setText("");
                            } else {
                                /**
                                 * 打开状态的图片和文字展示
                                 */
                                holder.deviceStatusView.setImageDrawable(createOnDrawable());
                                holder.statusView.setText(AirConditionerUtil.getModeText(deviceStatus));
                                holder.status2View.setText(AirConditionerUtil.getTemperatureText(deviceStatus));
                            }
                        }
                    } else if (deviceType == 14
                            || deviceType == 57
                            || DeviceTypeUtil.isMotorDevice(device)
                            || deviceType == 11
                            || DeviceTypeUtil.isSpecialSwitchDevice(device)) {
                        // 这些设备不显示状态文字
                        holder.statusView.setText("");
                    } else if (deviceType == 108) {
                        String swingText = XinFengText.describeStatusDetail(deviceStatus);
                        holder.statusView.setText(swingText);
                    } else if (deviceType == 112) {
                        // A floor-heat value of 0 read from the status shows "closed"; any other
                        // value shows the floor heat temperature formatted into
                        // R.string.floor_heat_temp.
                        int bathTemp = DeviceStatusUtil.getFloorHeatTempFromAction((Action) deviceStatus);
                        if (bathTemp == 0) {
                            holder.statusView.setText(context.getString(R.string.closed));
                        } else {
                            int floorHeatTemperature = DeviceStatusUtil.getFloorHeatTemp(deviceStatus);
                            // 显示地暖温度
                            String floorText = String.format(context.getString(R.string.floor_heat_temp), floorHeatTemperature);
                            holder.statusView.setText(floorText);

                        }
                    }
                } else {
                    // Logs the device that has no status, then clears the text or shows "offline".
                    AppLogger.getCommLogger().warn("Could not found deviceStatus by " + device);
                    // 离线时显示离线
                    if (!isOnline) {
                        holder.statusView.setText(R.string.offline);
                    } else {
                        holder.statusView.setText("");
                    }
                }
            break;
            case 2:
                // While a command is in progress, only the on/off icon is made visible, unless the
                // device is an offline type 43 or 29 device; this branch sets no text or image.
                if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                    if (isOnline || !DeviceTypeChecker.getInstance().isType43OrType29(device)) {
                        holder.deviceStatusView.setVisibility(View.VISIBLE);
                    }
                    AppLogger.getCommLogger().warn("controllingDevices:" + controllingDevices + ",deviceId:" + deviceId);
                } else {
                    if (deviceStatus != null) {
                        // 根据开关状态不一样，做出不同的提示
                        boolean isOn = deviceStatus.getValue1() == 0;
                        // 43号设备离线情况单独处理
                        if (!isOnline && DeviceTypeChecker.getInstance().isType43OrType29(device)) {
                            if (DeviceTypeChecker.getInstance().isType43OrType29(device)) {
                                holder.statusView.setText(R.string.offline);
                            } else {
                                AppLogger.getCommLogger().warn("Unknow device status." + "\ndeviceStatus:" + deviceStatus);
                            }
                        } else {
                            // Other cases, including offline devices of other types, show the icon
                            // and text. value1 of 0 means on, so a value1 of 1 shows the off icon
                            // and R.string.device_off.
                            holder.deviceStatusView.setVisibility(View.VISIBLE);
                            if (isOn) {
                                holder.deviceStatusView.setImageDrawable(createOnDrawable());
                            } else {
                                holder.deviceStatusView.setImageResource(R.drawable.home_icon_off);
                            }
                            holder.statusView.setText(isOn ? R.string.device_on : R.string.device_off);
                        }
                    } else {
                        AppLogger.getCommLogger().warn("deviceStatus is null." + device);
                        holder.statusView.setText("");
                    }
                }
                break;
            case 3:
                // 窗帘显示的逻辑
                if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                    // 控制中的都不做显示
                } else {
                    // Devices that pass isType67OrModel32bede show only "offline" or nothing,
                    // never a position.
                    if (DeviceTypeChecker.isType67OrModel32bede(device)) {
                        if (!isOnline) {
                            holder.statusView.setText(R.string.offline);
                        } else {
                            holder.statusView.setText("");
                        }
                    } else {
                        if (deviceStatus != null) {
                            // pullStatus swaps the position text for "offline" only for offline
                            // models in set four; offline devices of other models still show a
                            // position.
                            boolean pullStatus = (DeviceTypeChecker.isModelSetFour(device.getModel()) && !isOnline);
                            // value1 is read with end bands at 98 and 2. For example, 99 shows
                            // open (close for dimmer types), 1 shows close (open for dimmer
                            // types), and 50 shows stop.
                            if (deviceStatus.getValue1() >= 98) {
                                if (DeviceTypeUtil.isDimmerType(deviceType)) {
                                    holder.statusView.setText(pullStatus ? R.string.offline : R.string.device_close);
                                } else {
                                    holder.statusView.setText(pullStatus ? R.string.offline : R.string.device_open);
                                }
                            } else if (deviceStatus.getValue1() <= 2) {
                                if (DeviceTypeUtil.isDimmerType(deviceType)) {
                                    holder.statusView.setText(pullStatus ? R.string.offline : R.string.device_open);
                                } else {
                                    holder.statusView.setText(pullStatus ? R.string.offline : R.string.device_close);
                                }
                            } else {
                                holder.statusView.setText(pullStatus ? R.string.offline : R.string.device_stop);
                            }
                        } else {
                            // 没有状态，不显示
                            holder.statusView.setText("");
                        }
                    }

                }
                break;
            case 4:
                // SC10 and SN10 devices show no status in the infrared layout, online or not.
                if(DeviceTypeChecker.isSc10OrSn10Device(device)) {
                    holder.statusView.setText("");
                } else {
                    if (isOnline) {
                        if (deviceType == 5) {
                            IrData irData = IrDataStore.loadIrData(deviceId);
                            if (irData != null) {
                                holder.deviceStatusView.setVisibility(View.VISIBLE);
                                holder.status2View.setVisibility(View.VISIBLE);
                                // The remote id stored for this device is compared with the
                                // current one and then overwritten, so the next bind matches. An
                                // empty stored id counts as a change, so a first bind with nothing
                                // stored also resets the saved state.
                                String oldKey = DeviceStatusPrefs.getIrData(deviceId);
                                String currentKey = device.getIrDeviceId();
                                boolean isSame = !TextUtils.isEmpty(oldKey) && StringUtil2.isSameValue(oldKey, currentKey);
                                DeviceStatusPrefs.setIrData(deviceId, currentKey);
                                if (!isSame) {
                                    AppLogger.getCommLogger().warn("此空调在其他客户端更换了遥控器，它的状态需要重置");
                                    // Clearing the stored IR key and AC state drops state saved
                                    // under the previous remote, and this bind shows no status or
                                    // icon.
                                    IrDataStore.removeIrKey(deviceId);
                                    IrDataStore.removeAcState(deviceId);
                                    holder.statusView.setText("");
                                    holder.status2View.setText("");
                                    holder.deviceStatusView.setVisibility(View.GONE);
                                } else {
                                    // Loads this row's IR data, then its saved state string, into
                                    // the shared acManager before anything is read from it.
                                    acManager.initIRData(irData.rid, irData.exts, null);
                                    String acState = IrDataStore.getAcState(deviceId);
                                    acManager.setACStateV2FromString(acState);
                                    int powerState = acManager.getPowerState();
                                    // A power state of 1 is drawn as off. Any other value is
                                    // treated as on and shows the mode name, the current
                                    // temperature when it can be controlled, and the themed on
                                    // icon.
                                    if (powerState != 1) {
                                        if (acManager.isTempCanControl()) {
                                            String temperatureText = acManager.getCurTemp() + context.getString(R.string.conditioner_temperature_unit);
                                            holder.status2View.setText(temperatureText);
                                        } else {
                                            holder.status2View.setText("");
                                        }
                                        String modeText = AcModeUtil.getAcModeName(acManager);
                                        holder.statusView.setText(modeText);
                                        holder.deviceStatusView.setImageDrawable(createOnDrawable());
                                    } else {
                                        holder.statusView.setText(R.string.closed);
                                        holder.status2View.setText("");
                                        holder.deviceStatusView.setImageResource(R.drawable.home_icon_off);
                                    }
                                }
                            } else {
                                holder.statusView.setText("");
                                holder.status2View.setText("");
                            }
                        } else {
                            // 只处理空调的遥控类显示
                            holder.statusView.setText("");
                        }
                    } else {
                        // 离线时显示离线
                        holder.statusView.setText(R.string.offline);
                    }
                }

                break;
            default:
                break;
        }
        if(holder.rootLayout != null) {
            // Only viewType 2 rows with a pending update in DeviceAnimator get the pressed
            // background; all others are set back to white.
            if (viewType == 2 && DeviceAnimator.getInstance().hasPendingUpdate(device)) {
                holder.rootLayout.setBackgroundResource(R.drawable.main_item_pressed);
            } else {
                holder.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
            }
        } else {
            AppLogger.getCommLogger().error("llItemRootView is null");
        }
    }

    /**
     * Finds the row's views once; the row and the settings button both send clicks to the
     * presenter, which the bind step's R.id.device tags identify.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout rootLayout;
        ImageView iconView;
        TextView nameView;
        TextView statusView;
        TextView status2View;
        ImageView settingView;
        ImageView deviceStatusView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setId(R.id.home_device_item);
            rootView.setOnClickListener(dataSource);
            // rootLayout can be null if the layout has no llItemRootView, and bindDevice checks
            // for that before setting a background.
            rootLayout = itemView.findViewById(R.id.llItemRootView);
            iconView = itemView.findViewById(R.id.iconImageView);
            nameView = itemView.findViewById(R.id.nameTextView);
            statusView = itemView.findViewById(R.id.statusTextView);
            status2View = itemView.findViewById(R.id.status2TextView);
            settingView = itemView.findViewById(R.id.iv_home_setting);
            deviceStatusView = itemView.findViewById(R.id.iv_device_status);
            settingView.setOnClickListener(dataSource);
        }
    }

    /**
     * Returns the device_icon_on shape filled with themeColor; the cast needs that resource to be
     * a GradientDrawable, or it throws ClassCastException.
     */
    private Drawable createOnDrawable() {
        // 获取On的UI样式，并设置为主题色
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.device_icon_on);
        drawable.setColor(themeColor);
        return drawable;
    }
}
