/*
 * Shows live readings for a distribution box together with this month's energy total. From
 * onViewCreated, a Timer fires every 10 seconds and, unless paused, posts message 1 to a Handler,
 * which sends four gateway queries for the device. Each successful reply for this device id goes
 * to updateData, which writes the value to the DistributionBoxCacheDao row and redraws that one
 * reading; refreshViews redraws all three from the cache when the view is created. The monthly
 * energy comes from EnergyUploadMonthDao and is re-read on view creation, on pause and after a
 * finished load for the same uid. pauseflag follows onPause and onResume, so the timer keeps
 * running but sends nothing while paused.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.yidongtwo.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配电箱数据界面，定时查询电流、功率和电压。
 */
public class DistributionBoxV2DataFragment extends BaseFragment implements View.OnClickListener, LoadTableManager.LoadListener {

    private Device device;
    private String uid;
    private String deviceId;
    private TextView powerNumView;
    private TextView powerUnitView;
    private TextView currentUnitView;
    private TextView voltageUnitView;
    private TextView powerUnitTextView;
    private TextView powerView;
    private TextView currentView;
    private TextView voltageView;
    private TextView energyStatisticsView;
    private View electricView;
    /**
     * Last month record read by loadEnergy; when it is null, the energy text stays as it was.
     */
    private EnergyUploadMonth energyUploadMonth;

    /**
     * One timer per fragment instance; cancelled in onDestroy and never scheduled again after
     * that.
     */
    Timer timer = new Timer();
    /**
     * Set in onPause and cleared in onResume; read on the timer thread to skip queries.
     */
    private boolean pauseflag = false;
    /**
     * Stops the same TimerTask from being scheduled twice when the view is recreated, since
     * Timer.schedule throws for a task that was already scheduled.
     */
    private boolean taskScheduled = false;

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread, so the queries are handed to the handler's thread instead
            // of being sent here.
            if (!pauseflag) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Placeholder shown when nothing is cached or the device reports -1.
     */
    private String emptyValue = "--";

    /**
     * Casts every successful event to DistributionBoxDataQueryEvent and drops replies whose device
     * id differs, compared case-insensitively.
     */
    private EventCallback eventCallback = new EventCallback() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxDataQueryEvent boxDataQueryEvent = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData data = boxDataQueryEvent.getDistributionBoxData();
                if (data.getDeviceId().equalsIgnoreCase(deviceId)) {
                    updateData(data);
                }
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                if (NetworkUtils.isNetworkAvailable(getActivity()) == true) {
                    // Queries attributes 4161, 4162, 4163 and 0. updateData stores and shows 4161
                    // as mains current, 4162 as power and 0 as mains voltage; a 4163 reply falls
                    // to the default branch and changes nothing.
                    HomeApi.startGatewayQuery(uid, deviceId, 4161, eventCallback);
                    HomeApi.startGatewayQuery(uid, deviceId, 4162, eventCallback);
                    HomeApi.startGatewayQuery(uid, deviceId, 4163, eventCallback);
                    HomeApi.startGatewayQuery(uid, deviceId, 0, eventCallback);

                } else {
                    // With no network, this toast appears on every tick, every 10 seconds, while
                    // the fragment is resumed.
                    ToastUtil2.showToast(R.string.NET_DISCONNECT);
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // deviceId and uid stay null when the argument is absent.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_distribution_v2_box_data, container, false);
        powerNumView = (TextView) view.findViewById(R.id.powerNum);
        powerUnitView = (TextView) view.findViewById(R.id.powerUnit);
        currentUnitView =(TextView)view.findViewById(R.id.currentUnitTv);
        voltageUnitView =(TextView)view.findViewById(R.id.voltageUnitTv);
        powerUnitTextView =(TextView)view.findViewById(R.id.powerUnitTv);
        powerView = (TextView) view.findViewById(R.id.power);
        currentView = (TextView) view.findViewById(R.id.electricCurrent);
        voltageView = (TextView) view.findViewById(R.id.voltage);
        electricView = view.findViewById(R.id.electricView);
        energyStatisticsView = (TextView) view.findViewById(R.id.tv_energy_statistics);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (timer != null && !taskScheduled) {
            // The first run is immediate (delay 0), then it repeats every 10000 ms.
            timer.schedule(task, 0, 10000);
            taskScheduled = true;
        }
        refreshViews();
    }

    private void refreshViews() {
        setDrawableRight(ThemeDrawableFactory.getInstance().tintWithTopicColor(ContextCompat.getDrawable(mAppContext, R.drawable.list_arrow)), energyStatisticsView);
        DistributionBoxCacheData data = DistributionBoxCacheDao.getInstance().getByDeviceId(deviceId);
        AppLogger.getBinLogger().debug(data);
        // A reading shows its unit only when a cache row exists and the value is not -1; otherwise
        // the unit hides and the value shows "--". Example: cached power 120 with voltage -1 shows
        // the power unit and formatted power, but "--" with no unit for voltage.
        powerUnitTextView.setVisibility((data  != null && (data == null || data.getPower() != -1)) ? View.VISIBLE : View.GONE);
        currentUnitView.setVisibility((data  != null && (data == null || data.getMainsCurrent() != -1)) ? View.VISIBLE : View.GONE);
        voltageUnitView.setVisibility((data == null || (data != null && data.getMainsVoltage() == -1)) ? View.GONE : View.VISIBLE);
        currentView.setText(data == null || (data != null && data.getMainsCurrent() == -1) ? emptyValue : DeviceUtil3.formatKilowattHours(data.getMainsCurrent()));
        powerView.setText(data == null || (data != null && data.getPower() == -1) ? emptyValue : DeviceUtil3.formatCurrent(data.getPower()));
        voltageView.setText(data == null || (data != null && data.getMainsVoltage() == -1) ? emptyValue : DeviceUtil3.formatVoltage(data.getMainsVoltage()) + "");
        electricView.setOnClickListener(this);
        // Added on each view creation and removed in onDestroy.
        LoadTableManager.getInstance(getActivity()).addListener(this);
        // loadEnergy shows what the local table holds now; onLoadFinished re-reads it after a
        // matching load finishes.
        DeviceUtil3.loadDeviceEnergyMonth(familyId, deviceId);
        loadEnergy();
    }

    /**
     * Handles one attribute per call, matching one query reply. The cache is written before the
     * view so that a later refreshViews shows the same value. A null reply hides all three units
     * but leaves the value texts as they are.
     */
    public void updateData(DistributionBoxData data) {
        if(data != null) {
            switch (data.getAttributeId()) {
                case 4161:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "mainsCurrent", data.getAttrValue());
                    if (data.getAttrValue() == -1) {
                        currentUnitView.setVisibility(View.GONE);
                        currentView.setText(emptyValue);
                    } else {
                        currentUnitView.setVisibility(View.VISIBLE);
                        currentView.setText(DeviceUtil3.formatKilowattHours(data.getAttrValue()));
                    }
                    break;
                case 4162:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "power", data.getAttrValue());
                    if (data.getAttrValue() == -1) {
                        powerUnitTextView.setVisibility(View.GONE);
                        powerView.setText(emptyValue);
                    } else {
                        powerUnitTextView.setVisibility(View.VISIBLE);
                        powerView.setText(DeviceUtil3.formatCurrent(data.getAttrValue()));
                    }
                    break;
                case 0:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "mainsVoltage", data.getAttrValue());
                    if (data.getAttrValue() == -1) {
                        voltageUnitView.setVisibility(View.GONE);
                        voltageView.setText(emptyValue);
                    } else {
                        voltageUnitView.setVisibility(View.VISIBLE);
                        voltageView.setText(DeviceUtil3.formatVoltage(data.getAttrValue()));
                    }
                    break;
                default:
                    break;
            }
        }else{
            powerUnitTextView.setVisibility(View.GONE);
            currentUnitView.setVisibility(View.GONE);
            voltageUnitView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示度数信息
     */
    public void showEnergy(String energy) {
        powerUnitView.setVisibility(View.VISIBLE);
        // A null or non-numeric energy string makes Float.parseFloat throw.
        powerNumView.setText(NumberUtil2.formatDecimal(Float.parseFloat(energy), 1) + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.electricView:
                String energyDeviceId = deviceId;
                // Energy statistics open for the device whose id is held in the general_gate
                // setting when that value is non-empty, and otherwise for this box itself.
                DeviceSetting setting = DeviceSettingDao.getInstance().findBySettingAndParam(deviceId, "general_gate");
                if (setting != null && !StringUtil2.isEmpty(setting.getParamValue())) {
                    energyDeviceId = setting.getParamValue();
                }
                Device electricDevice = DeviceDao.getInstance().getDeviceById(energyDeviceId);
                Intent energyIntent = new Intent(getActivity(), EnergyStatisticActivity.class);
                energyIntent.putExtra("device", electricDevice);
                energyIntent.putExtra("key_is_distribution", true);
                startActivity(energyIntent);
                break;
        }
    }

    @Override
    public void onPause() {
        // Set before loadEnergy so the timer stops posting queries from now on; messages already
        // posted to the handler still run.
        pauseflag = true;
        loadEnergy();
        super.onPause();
    }

    @Override
    public void onResume() {
        pauseflag = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // Stops future runs; no task can be scheduled on this timer afterwards.
            timer.cancel();
        }
        LoadTableManager.getInstance(mAppContext).cancelListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isFinish, int result) {
        // Reacts only while resumed, and only to a completed load with result 0 whose uid equals
        // this device's uid.
        if (isResumed() && result == 0 && isFinish && loadTarget.uid != null && uid != null && loadTarget.uid.equals(uid)) {
            loadEnergy();
        }
    }

    private void loadEnergy() {
        String energyDeviceId = deviceId;
        // Same general_gate rule as onClick: a non-empty setting redirects the energy lookup to
        // that device id.
        DeviceSetting setting = DeviceSettingDao.getInstance().findBySettingAndParam(deviceId, "general_gate");
        if (setting != null && !StringUtil2.isEmpty(setting.getParamValue())) {
            energyDeviceId = setting.getParamValue();
        }
        // The month key comes from the current time, so a different record is read once the month
        // changes.
        String monthStr = TimeFormatUtil.formatMonth(System.currentTimeMillis());
        energyUploadMonth = EnergyUploadMonthDao.getInstance().queryByMonth(familyId, energyDeviceId, monthStr);
        if (energyUploadMonth != null) {
            showEnergy(energyUploadMonth.getEnergy());
        }
    }

    private void setDrawableRight(Drawable drawableRight, TextView textView) {
        // setCompoundDrawables uses the drawable's bounds, so they are set here to its own minimum
        // size.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawableRight, null);
    }
}
