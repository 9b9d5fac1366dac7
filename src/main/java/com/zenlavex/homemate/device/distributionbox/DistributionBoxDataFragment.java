/*
 * Shows the live mains readings of one distribution box (current, power, power factor and voltage)
 * and its energy for the current month, and opens energy statistics on tap. The device comes from
 * the fragment arguments in onCreate. onViewCreated starts a 10-second timer whose task posts
 * message 1 to a Handler, and the Handler sends four gateway queries (4161, 4162, 4163, 0) when
 * the network is up. Each result for this device goes through updateFromData, which writes the
 * value both to DistributionBoxCacheDao and to its TextView, so refreshView can show cached values
 * at once. The month's energy is reread on view refresh, on pause, and after a successful table
 * load for the same uid.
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
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配电箱数据显示
 */
public class DistributionBoxDataFragment extends BaseFragment implements View.OnClickListener, LoadTableManager.LoadListener {

    private String uid;
    private TextView powerNumView; // 电量值
    private TextView powerFactorView; // 功率因数值
    private TextView powerView; // 功率值
    private TextView currentView; // 电流值
    private TextView voltageView; // 电压值
    private View electricLayout; // 电量统计入口
    private String deviceId;
    private TextView energyStatisticsView;

    private Device device;

    Timer timer = new Timer();

    /**
     * Set in onPause and cleared in onResume; while true, timer ticks send no queries.
     */
    private boolean paused = false;

    /**
     * A TimerTask can be scheduled only once, and a second schedule throws IllegalStateException,
     * so a recreated view must not schedule refreshTask again.
     */
    private boolean refreshScheduled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set before the fragment is created, as the activity does; without
        // them getArguments() is null.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_distribution_box_data, container, false);
        powerNumView = (TextView) v.findViewById(R.id.powerNum);
        powerFactorView = (TextView) v.findViewById(R.id.powerFactor);
        powerView = (TextView) v.findViewById(R.id.power);
        currentView = (TextView) v.findViewById(R.id.electricCurrent);
        voltageView = (TextView) v.findViewById(R.id.voltage);
        electricLayout = v.findViewById(R.id.electricView);
        energyStatisticsView = (TextView) v.findViewById(R.id.tv_energy_statistics);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (timer != null && !refreshScheduled) {
            // The first tick fires at once, then every 10000 ms (10 s).
            timer.schedule(refreshTask, 0, 10000);
            refreshScheduled = true;
        }
        refreshView();
    }

    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (!paused) {
                // The timer thread cannot touch views, so the tick is passed to the Handler, which
                // runs on the thread whose Looper it took when the fragment was built.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Shown when a reading is not cached yet or is stored as -1.
     */
    private String placeholder = "--";

    private void refreshView() {
        Drawable drawable = ContextCompat.getDrawable(mAppContext, R.drawable.list_arrow);
        drawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable);
        setEndDrawable(drawable, energyStatisticsView);
        DistributionBoxCacheData data = DistributionBoxCacheDao.getInstance().getByDeviceId(deviceId);
        AppLogger.getBinLogger().debug(data);
        // In the cache, -1 means no value for current, power and power factor. Voltage has no such
        // check and is formatted whenever a cache entry exists.
        currentView.setText(data != null && data.getMainsCurrent() != -1 ? DeviceUtil3.formatKilowattHours(data.getMainsCurrent()) : placeholder);
        powerView.setText(data != null && data.getPower() != -1 ? DeviceUtil3.formatCurrent(data.getPower()) : placeholder);
        powerFactorView.setText(data != null && data.getPowerFactor() != -1 ? DeviceUtil3.formatPower(data.getPowerFactor()) : placeholder);
        voltageView.setText(data == null ? placeholder : String.valueOf(DeviceUtil3.formatVoltage(data.getMainsVoltage())));

        electricLayout.setOnClickListener(this);
        // The same listener object is added on each refresh and removed in onDestroy.
        LoadTableManager.getInstance(getActivity()).addListener(this);
        // Starts the month load. loadEnergy shows whatever is stored now, and onLoadFinished shows
        // the result once the load completes.
        DeviceUtil3.loadDeviceEnergyMonth(familyId, deviceId);
        loadEnergy();
    }


    /**
     * Maps the attribute id to a cache field and a view. For example, 4162 stores "power" and
     * updates powerView. Unknown ids and a null data are ignored.
     */
    public void updateFromData(DistributionBoxData data) {
        if (data != null) {
            switch (data.getAttributeId()) {
                case 0:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "mainsVoltage", data.getAttrValue());
                    voltageView.setText(DeviceUtil3.formatVoltage(data.getAttrValue()));
                    break;
                case 4161:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "mainsCurrent", data.getAttrValue());
                    currentView.setText(DeviceUtil3.formatKilowattHours(data.getAttrValue()));
                    break;
                case 4162:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "power", data.getAttrValue());
                    powerView.setText(DeviceUtil3.formatCurrent(data.getAttrValue()));
                    break;
                case 4163:
                    DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "powerFactor", data.getAttrValue());
                    powerFactorView.setText(DeviceUtil3.formatPower(data.getAttrValue()));
                    break;
            }
        }
    }

    /**
     * 展示电量
     */
    public void setPowerNum(String value) {
        // Float.parseFloat throws on a null or non-numeric string. The value is formatted with 1
        // as the decimal count.
        powerNumView.setText(String.valueOf(NumberUtil2.formatDecimal(Float.parseFloat(value), 1)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.electricView:
                Intent intent = new Intent(getActivity(), EnergyStatisticActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("key_is_distribution", true);
                startActivity(intent);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // When offline, each tick shows the disconnect toast instead of querying, so it
                // repeats every 10 s.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    HomeApi.startGatewayQuery(uid, deviceId, 4161, queryCallback);
                    HomeApi.startGatewayQuery(uid, deviceId, 4162, queryCallback);
                    HomeApi.startGatewayQuery(uid, deviceId, 4163, queryCallback);
                    HomeApi.startGatewayQuery(uid, deviceId, 0, queryCallback);
                } else {
                    ToastUtil2.showToast(R.string.NET_DISCONNECT);
                }
            }
            super.handleMessage(msg);
        }
    };

    private EventCallback queryCallback = new EventCallback() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxDataQueryEvent queryEvent = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData data = queryEvent.getDistributionBoxData();
                // Results for other device ids are dropped, so only this box's readings reach the
                // views and the cache.
                if (data.getDeviceId().equalsIgnoreCase(deviceId)) {
                    updateFromData(data);
                }
            }
        }
    };

    @Override
    public void onPause() {
        paused = true;
        // Rereads the month's energy when the fragment pauses.
        loadEnergy();
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        LoadTableManager.getInstance(mAppContext).cancelListener(this);
        super.onDestroy();

    }

    private EnergyUploadMonth energyMonth;

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean success, int result) {
        // Refreshes energy only while resumed, after a successful load (result 0) whose target uid
        // matches this device's uid; null uids are skipped.
        if (isResumed()) {
            if (result == 0 && success) {
                if (loadTarget.uid != null && uid != null) {
                    if (loadTarget.uid.equals(uid)) {
                        loadEnergy();
                    }
                }
            }
        }
    }

    private void loadEnergy() {
        // Uses the current month from the system clock; if no record exists, the energy view keeps
        // its old text.
        energyMonth = EnergyUploadMonthDao.getInstance().queryByMonth(familyId, deviceId, TimeFormatUtil.formatMonth(System.currentTimeMillis()));
        if (energyMonth != null) {
            setPowerNum(energyMonth.getEnergy());
        }
    }

    private void setEndDrawable(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first, or nothing would show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
