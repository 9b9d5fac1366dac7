/*
 * Builds the list rows for one distribution box, one row per route uid, with the main breaker
 * moved to the end of the list. The constructor and both refresh overloads take the caller's uid
 * list, then call loadMainBreakerSetting. That method reads the box's "general_gate" setting to
 * learn the main breaker uid and reorders the list in place. getView then splits on that uid: the
 * main breaker row shows on/off and mask-based alarms, while other rows pick alarm, timing or
 * energy text by device type. buildEnergyText reads cached power and this month's uploaded energy
 * for the plain status line.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimingUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 配电箱各路（总闸及子路）列表适配器
 */
public class DistributionBoxAdapter extends BaseAdapter {

    /**
     * The row order that getCount and getView index into; it is the caller's own list object, so
     * the reordering in loadMainBreakerSetting is visible to the caller too.
     */
    protected List<String> uids = new ArrayList<>();
    /**
     * Keyed by route uid; a route with no entry is drawn as switched on.
     */
    protected LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<String, DeviceStatus>();
    /**
     * Keyed by route uid and read by getDevice and the sub-route rows; only the constructor sets
     * it, so both refresh overloads keep the original map.
     */
    protected LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<>();
    /**
     * Empty when the box has no "general_gate" setting; recomputed on every refresh.
     */
    private String mainBreakerUid;//总闸uid
    private String distributionBoxUid;//配电箱uid
    private Context context;
    /**
     * Read once in the constructor and used for the monthly energy lookup; refresh does not
     * re-read it.
     */
    private String familyId;
    /**
     * Placeholder for a missing power value; buildEnergyText compares against the same "--"
     * literal to choose the placeholder format string.
     */
    private String emptyValue = "--";

    public DistributionBoxAdapter(String distributionBoxUid, List<String> uids, LinkedHashMap<String, Device> deviceMap
            , LinkedHashMap<String, DeviceStatus> statusMap) {
        this.context = ViHomeProApp.getAppCtx();
        this.distributionBoxUid = distributionBoxUid;
        this.uids = uids;
        this.deviceMap = deviceMap;
        this.statusMap = statusMap;
        // Must run after uids and distributionBoxUid are assigned, since it reads this box's
        // setting and reorders this list.
        loadMainBreakerSetting();
        familyId = FamilyManager.getCurrentFamilyId();
    }

    /**
     * 刷新
     *
     * @param uids
     * @param statusMap
     */
    public void refresh(List<String> uids, LinkedHashMap<String, DeviceStatus> statusMap) {
        this.uids=uids;
        this.statusMap=statusMap;
        // A new list carries no ordering, so the main breaker is moved to the end again before the
        // redraw.
        loadMainBreakerSetting();
        notifyDataSetChanged();
    }

    /**
     * 根据传入的uids刷新
     *
     * @param uids
     */
    public void refresh(List<String> uids) {
        // Keeps the current status map; only the uid list and the main breaker position change.
        this.uids = uids;
        loadMainBreakerSetting();
        notifyDataSetChanged();
    }

    /**
     * 读取总闸设置，并把总闸移到列表末尾
     */
    private void loadMainBreakerSetting() {
        // A null setting leaves mainBreakerUid empty, so the reorder below is skipped and no row
        // is drawn as the main breaker.
        DeviceSetting setting = DeviceSettingDao.getInstance().findBySettingAndParam(distributionBoxUid, "general_gate");
        mainBreakerUid = setting != null ? setting.getParamValue() : "";
        //总闸移动到最底下
        if (!StringUtil2.isEmpty(mainBreakerUid)) {
            // remove(Object) drops the first match and add appends it, e.g. [A, M, B] with M as
            // main breaker becomes [A, B, M]; a uid not in the list leaves it unchanged.
            if (uids.contains(mainBreakerUid)) {
                uids.remove(mainBreakerUid);
                uids.add(mainBreakerUid);
            }
        }
    }

    /**
     * 删除缓存
     */
    public void clearCache() {
        // Marks each listed uid's cache entry as deleted; the loop is skipped when
        // CollectionUtil.isEmpty reports the list empty.
        if (!CollectionUtil.isEmpty(uids)) {
            for (String uid : uids) {
                DistributionBoxCacheDao.getInstance().markDeleted(uid);
            }
        }
    }

    @Override
    public int getCount() {
        return uids.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Device for the uid at this position, or null when deviceMap has no entry for
        // it.
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are identified by position through getDevice rather than
        // by id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder2 vh = null;
        // Child views are looked up only for a new row; a recycled row reuses its ViewHolder2 and
        // keeps the text and visibility the previous uid left, which the branches below overwrite.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distribution_box_adapter, parent, false);
            vh = new ViewHolder2();
            vh.onOffView = (ImageView) view.findViewById(R.id.onOffView);
            vh.nameView = (TextView) view.findViewById(R.id.controllerName);
            vh.infoView = (TextView) view.findViewById(R.id.controllerInfo);
            vh.currentView = (TextView) view.findViewById(R.id.electricCurrent);
            vh.arrowView = (ImageView) view.findViewById(R.id.rightArrowIv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder2) view.getTag();
        }

        String uid = uids.get(position);//某一路的uid
        // The main breaker row is chosen by uid match, not by position, though
        // loadMainBreakerSetting keeps it last.
        if (uid.equals(mainBreakerUid)) {//总路项
            DeviceStatus deviceStatus = statusMap.get(uid);
            // A missing status counts as on, as in the sub-route rows; the on icon is tinted with
            // the theme colour, while the off icon is used as is.
            if (deviceStatus != null && deviceStatus.isOpen() || deviceStatus == null) {
                Drawable currentIcon = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                currentIcon = ThemeDrawableFactory.getInstance()
                        .tintWithTopicColor(currentIcon);
                vh.onOffView.setImageDrawable(currentIcon);
            } else {
                vh.onOffView.setImageResource(R.drawable.list_peidianxiang_off);
            }
            vh.nameView.setText(context.getString(R.string.main_break));
            vh.infoView.setVisibility(View.GONE);
            // Only family admins see the arrow on the main breaker row; sub-route rows always show
            // it.
            vh.arrowView.setVisibility(FamilyManager.isCurrentUserFamilyAdmin() ? View.VISIBLE : View.GONE);
            //电压 电流 模块告警  种类统计
            DistributionBoxCacheData powerAlarmData = DeviceUtil3.getPowerAlarmData(uid);

            // With no cached alarm data, infoView stays hidden as set above.
            if (powerAlarmData != null) {
                int alarmMask_16bit = powerAlarmData.getAlarmMask_16bit();
                // Only the first set bit in the order 0x2000, 0x40, 0x20 is shown; e.g. mask 0x60
                // shows the over-voltage text and ignores 0x20. A mask with none of these bits
                // keeps infoView hidden.
                int voltageAlarm = (alarmMask_16bit & 0x2000) != 0 ? 1 : 0;
                //过压
                int votageAlarm = (alarmMask_16bit & 0x40) != 0 ? 1 : 0;
                //过载
                int currentAlarm = (alarmMask_16bit & 0x20) != 0 ? 1 : 0;

                if (voltageAlarm==1){
                    vh.infoView.setVisibility(View.VISIBLE);
                    vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                    // A zero reading selects the variant text without a number; otherwise the
                    // formatted value is put into the message.
                    if (powerAlarmData.getVoltageOverload() != 0) {
                        vh.infoView.setText(String.format(context.getString(R.string.under_voltage_value),
                                DeviceUtil3.formatVoltage(powerAlarmData.getVoltageOverload())));
                    } else {
                        vh.infoView.setText(context.getString(R.string.under_voltage));
                    }
                } else  if (votageAlarm == 1) {
                    vh.infoView.setVisibility(View.VISIBLE);
                    vh.infoView.setTextColor(context.getResources().getColor(R.color.red));

                    if (powerAlarmData.getVoltageOverload() != 0) {
                        vh.infoView.setText(String.format(context.getString(R.string.controller_voltage_item_tip),
                                DeviceUtil3.formatVoltage(powerAlarmData.getVoltageOverload())));
                    } else {
                        vh.infoView.setText(context.getString(R.string.controller_voltage_item_tip1));
                    }

                } else if (currentAlarm == 1) {
                    vh.infoView.setVisibility(View.VISIBLE);
                    vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                    if (powerAlarmData.getCurrentOverload() != 0) {
                        // The overload value is formatted with formatKilowattHours here, as in the
                        // sub-route branches.
                        vh.infoView.setText(String.format(context.getString(R.string.controller_electric_item_tip),
                                DeviceUtil3.formatKilowattHours(powerAlarmData.getCurrentOverload())));
                    } else {
                        vh.infoView.setText(context.getString(R.string.controller_electric_item_tip1));
                    }
                }
            }

        } else {//子路项
            vh.arrowView.setVisibility(View.VISIBLE);
            // The checks below may make this view visible again.
            vh.infoView.setVisibility(View.GONE);

            // deviceMap may lack this uid; then the name is cleared and neither type branch below
            // runs, so only the switch state is shown.
            Device device = deviceMap.get(uid);

            DistributionBoxCacheData powerAlarmData = DeviceUtil3.getPowerAlarmData(uid);

            //名字
            vh.nameView.setText(device == null ? null : device.getDeviceName());
            DeviceStatus deviceStatus = statusMap.get(uid);
            // Unlike the main breaker row, the current view follows the switch: it is shown when
            // the route is on or its status is unknown, and hidden when it is off.
            if (deviceStatus != null) {
                if (deviceStatus.isOpen()) {
                    vh.currentView.setVisibility(View.VISIBLE);
                    Drawable currentIcon = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                    currentIcon = ThemeDrawableFactory.getInstance()
                            .tintWithTopicColor(currentIcon);
                    vh.onOffView.setImageDrawable(currentIcon);
                } else {
                    vh.onOffView.setImageResource(R.drawable.list_peidianxiang_off);
                    vh.currentView.setVisibility(View.GONE);
                }
            } else {//默认是开
                vh.currentView.setVisibility(View.VISIBLE);
                Drawable currentIcon = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                currentIcon = ThemeDrawableFactory.getInstance()
                        .tintWithTopicColor(currentIcon);
                vh.onOffView.setImageDrawable(currentIcon);
            }
            // Device type 64 uses the single mains alarm code. Type 104 falls through to the
            // 16-bit mask branch, and other types keep infoView hidden.
            if (powerAlarmData != null && device != null && device.getDeviceType() == 64) {
                // 模组告警：0x01 欠压，0x02 过压，0x04 过载，其他情况显示定时
                int mainAlarm = powerAlarmData.getMainsAlarmMask();
                // Matched as exact values, so a combined mask such as 3 falls to default and shows
                // timing instead of an alarm.
                switch (mainAlarm) {
                    case 1:
                        //欠压异常
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                        if (powerAlarmData.getVoltageOverload() != 0) {
                            vh.infoView.setText(String.format(context.getString(R.string.controller_voltage_lack_item_tip),
                                    DeviceUtil3.formatVoltage(powerAlarmData.getVoltageOverload())));
                        } else {
                            vh.infoView.setText(context.getString(R.string.controller_voltage_lack_item_tip1));
                        }
                        break;
                    case 2:
                        //过压异常
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                        if (powerAlarmData.getVoltageOverload() != 0) {
                            vh.infoView.setText(String.format(context.getString(R.string.controller_voltage_item_tip),
                                    DeviceUtil3.formatVoltage(powerAlarmData.getVoltageOverload())));
                        } else {
                            vh.infoView.setText(context.getString(R.string.controller_voltage_item_tip1));
                        }
                        break;
                    case 4:
                        //电流过载异常
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));

                        if (powerAlarmData.getCurrentOverload() != 0) {
                            vh.infoView.setText(String.format(context.getString(R.string.controller_electric_item_tip),
                                    DeviceUtil3.formatKilowattHours(powerAlarmData.getCurrentOverload())));
                        } else {
                            vh.infoView.setText(context.getString(R.string.controller_electric_item_tip1));
                        }
                        break;
                    default:
                        Timing timing = null;
                        // The enclosing check already guarantees a type-64 device, so the timing
                        // lookup always runs; a null result hides the line.
                        if (device != null && device.getDeviceType() == 64) {
                            timing = TimingUtil2.findTiming(device);
                        }
                        if (timing == null) {
                            vh.infoView.setVisibility(View.GONE);
                        } else {
                            vh.infoView.setTextColor(context.getResources().getColor(R.color.gray));
                            vh.infoView.setVisibility(View.VISIBLE);
                            String formatText = TimingUtil2.formatTiming(timing, false);
                            // Timing text is gray, unlike the red alarm text, and comes from
                            // TimingUtil2.formatTiming with its second argument false.
                            vh.infoView.setText(String.format(context.getString(R.string.controller_timing_text), formatText));
                        }
                        break;
                }
            } else if (device != null && device.getDeviceType() == 104) {
                if (powerAlarmData != null) {
                    int alarmMask_16bit = powerAlarmData.getAlarmMask_16bit();
                    // Uses the same priority as the main breaker row, with a 0x10 leakage bit
                    // checked last; e.g. mask 0x30 shows the overload text. A non-zero mask with
                    // none of these bits, such as 0x01, leaves infoView hidden, while a zero mask
                    // shows the energy line.
                    int voltageOverload = (alarmMask_16bit & 0x2000) != 0 ? 1 : 0;
                    int overVoltage = (alarmMask_16bit & 0x40) != 0 ? 1 : 0;
                    int currentOverload = (alarmMask_16bit & 0x20) != 0 ? 1 : 0;
                    int leakage = (alarmMask_16bit & 0x10) != 0 ? 1 : 0;
                    if (voltageOverload == 1) {
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                        if (powerAlarmData.getVoltageOverload() != 0) {
                            vh.infoView.setText(String.format(context.getString(R.string.under_voltage_value),
                                    DeviceUtil3.formatVoltage(powerAlarmData.getVoltageOverload())));
                        } else {
                            vh.infoView.setText(context.getString(R.string.under_voltage));
                        }
                    } else if (overVoltage == 1) {
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                        if (powerAlarmData.getVoltageOverload() != 0) {
                            vh.infoView.setText(String.format(context.getString(R.string.controller_voltage_item_tip),
                                    DeviceUtil3.formatVoltage(powerAlarmData.getVoltageOverload())));
                        } else {
                            vh.infoView.setText(context.getString(R.string.controller_voltage_item_tip1));
                        }
                    } else if (currentOverload == 1) {
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                        if (powerAlarmData.getCurrentOverload() != 0) {
                            vh.infoView.setText(String.format(context.getString(R.string.controller_electric_item_tip),
                                    DeviceUtil3.formatKilowattHours(powerAlarmData.getCurrentOverload())));
                        } else {
                            vh.infoView.setText(context.getString(R.string.controller_electric_item_tip1));
                        }
                    } else if (leakage == 1) {
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.red));
                        vh.infoView.setText(context.getString(R.string.earth_leakage_protection_tip));
                    } else if (alarmMask_16bit == 0) {//正常使用提示
                        vh.infoView.setVisibility(View.VISIBLE);
                        vh.infoView.setTextColor(context.getResources().getColor(R.color.black));
                        vh.infoView.setText(buildEnergyText(familyId, uid));
                    }
                } else {
                    // Without cached alarm data, a type-104 route still shows the energy line.
                    vh.infoView.setVisibility(View.VISIBLE);
                    vh.infoView.setTextColor(context.getResources().getColor(R.color.black));
                    vh.infoView.setText(buildEnergyText(familyId, uid));
                }
            }
        }
        return view;
    }

    private String buildEnergyText(String familyid, String deviceId) {
        // Power comes from the route's cache row; energy comes from the family's upload record for
        // the month that TimeFormatUtil.formatMonth gives for now.
        DistributionBoxCacheData data = DistributionBoxCacheDao.getInstance().getByDeviceId(deviceId);
        EnergyUploadMonth uploadMonth = EnergyUploadMonthDao.getInstance().queryByMonth(familyid, deviceId, TimeFormatUtil.formatMonth(System.currentTimeMillis()));
        String current = emptyValue;
        if (data != null) {
            // A power of -1 is treated as unavailable and leaves the placeholder.
            if (data.getPower() != -1) {
                current = DeviceUtil3.formatCurrent(data.getPower());
            }
        }
        String energy = "--";
        if (uploadMonth != null) {
            // Float.parseFloat throws NumberFormatException for a non-numeric energy string and
            // NullPointerException for null, and either propagates out of getView; the parsed
            // value goes to NumberUtil2.formatDecimal with argument 1.
            energy = String.valueOf(NumberUtil2.formatDecimal(Float.parseFloat(uploadMonth.getEnergy()), 1));
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each placeholder selects its own "1" format string, and power and energy are formatted
        // independently; the result is the power text followed by the energy text.
        if (current.equals("--")) {
            stringBuilder.append(String.format(context.getString(R.string.distribox_item_power1), current));
        } else {
            stringBuilder.append(String.format(context.getString(R.string.distribox_item_power), current));
        }

        if (energy.equals("--")) {
            stringBuilder.append(String.format(context.getString(R.string.distribox_item_energy1), energy));
        } else {
            stringBuilder.append(String.format(context.getString(R.string.distribox_item_energy), energy));
        }
        return stringBuilder.toString();
    }

    public Device getDevice(int position) {
        // Throws IndexOutOfBoundsException for a position outside uids; returns null for a uid
        // with no device entry.
        return deviceMap.get(uids.get(position));
    }


    /**
     * Empty when no main breaker is configured; updated on each refresh.
     */
    public String getMainBreakerUid() {
        return mainBreakerUid;
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder2 {
        private ImageView onOffView;
        private TextView nameView;
        private TextView infoView;
        private TextView currentView;
        private ImageView arrowView;
    }
}
