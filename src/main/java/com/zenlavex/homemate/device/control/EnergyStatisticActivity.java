/*
 * Lists a device's monthly energy rows read from EnergyUploadMonthDao and requests month data
 * through DeviceUtil3 when the screen opens. The list is filled from the local table right away.
 * It is rebuilt whenever a refresh event reports that the energyUploadMonth table was loaded, so
 * rows written to that table appear without reopening the screen.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备电量统计：按月列出用电量，进入时向服务器加载本月数据
 */
public class EnergyStatisticActivity extends BaseControlActivity {

    private ArrayAdapter<String> monthAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_statistic);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(deviceName);
        ListView monthListView = (ListView) findViewById(R.id.energyListView);
        // Starts empty; refreshMonths fills it.
        monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        monthListView.setAdapter(monthAdapter);
        refreshMonths();
        if (device != null) {
            // The request is sent only when the intent carried a device.
            DeviceUtil3.loadEnergyMonth(uid, deviceId, "");
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "energyUploadMonth")) {
            refreshMonths();
        }
    }

    private void refreshMonths() {
        // Clearing first makes each call rebuild the whole list instead of appending duplicate
        // rows.
        monthAdapter.clear();
        // Filtered by the inherited familyId and this deviceId; a null result leaves the list
        // empty.
        List<EnergyUploadMonth> months = EnergyUploadMonthDao.getInstance().queryMonths(familyId, deviceId);
        if (months != null) {
            for (EnergyUploadMonth month : months) {
                // Each row is the month, two spaces, the energy, then the kWh unit string; month M
                // with energy E gives "M  E" followed by the unit.
                monthAdapter.add(month.getMonth() + "  " + month.getEnergy() + getString(R.string.energy_unit_kwh));
            }
        }
        monthAdapter.notifyDataSetChanged();
    }
}
