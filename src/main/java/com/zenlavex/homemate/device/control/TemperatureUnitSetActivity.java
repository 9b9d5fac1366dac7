/*
 * A two-row picker for the temperature unit used by the sensor screens. onCreate records the
 * starting unit and ticks row 1 when the stored unit equals the default temperature unit string,
 * or row 2 otherwise. Each tap writes the new unit to preferences immediately and posts a
 * ViewEvent(11). When the screen closes, a StringEvent carrying the current unit is posted only if
 * the unit differs from the one it started with. TemperatureAndHumidityActivity listens for that
 * event.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.StringEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

public class TemperatureUnitSetActivity extends BaseActivity {

    private RelativeLayout unit1Layout, unit2Layout;

    private ImageView unit1Check, unit2Check;

    private NavigationBar navigationBar;

    /**
     * A snapshot taken in onCreate; onDestroy compares against it to decide whether to announce a
     * change.
     */
    private String orignalUnit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_unit_set);

        unit2Layout = (RelativeLayout) findViewById(R.id.unit2);
        unit2Check = (ImageView) findViewById(R.id.unitCheck2);
        unit1Layout = (RelativeLayout) findViewById(R.id.unit1);
        unit1Check = (ImageView) findViewById(R.id.unitCheck1);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

        orignalUnit = SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit));

        // The comparison ignores case; any stored value other than the default string selects row
        // 2.
        if (SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)).equalsIgnoreCase(getString(R.string.conditioner_temperature_unit))) {
            // selectUnit also writes the preference, so opening the screen stores the unit it
            // already had.
            selectUnit(1);
        } else {
            selectUnit(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unit1:
                selectUnit(1);
                EventBus.getDefault().post(new ViewEvent(11));
                break;
            case R.id.unit2:
                selectUnit(2);
                EventBus.getDefault().post(new ViewEvent(11));
                break;
        }
    }


    /**
     * Code 1 picks the default unit; any other code picks the alternate unit string, and the
     * preference is written on every call.
     */
    public void selectUnit(int code) {
        if (code == 1) {
            unit1Check.setVisibility(View.VISIBLE);
            unit2Check.setVisibility(View.GONE);
            SensorUnitPrefs.setSensorUnit(getString(R.string.conditioner_temperature_unit));
        } else {
            unit1Check.setVisibility(View.GONE);
            unit2Check.setVisibility(View.VISIBLE);
            SensorUnitPrefs.setSensorUnit(getString(R.string.conditioner_temperature_unit1));
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, and toggling back to the starting unit posts nothing.
        if (!orignalUnit.equalsIgnoreCase(SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)))) {
            EventBus.getDefault().post(new StringEvent(SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit))));
        }
        super.onDestroy();

    }
}
