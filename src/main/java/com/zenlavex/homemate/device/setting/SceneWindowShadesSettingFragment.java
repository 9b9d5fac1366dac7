/*
 * Lists up to four stored preset modes for the device in the fragment arguments and opens
 * PercentCurtainSetPercentActivity for the tapped one. Each onResume reads the presets through
 * FrequentlyModeDao and caches them in four fields, which onClick passes as the "frequentlyMode"
 * extra. Row text shows the preset name and its value1 formatted as a percentage or as the all-on
 * or all-off label.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneWindowShadesSettingFragment  extends BaseFragment{
    /**
     * Must be non-null: refreshModes reads its device id without a check.
     */
    private Device shadesDevice;
    private CustomItemView modeOne;
    private CustomItemView modeTwo;
    private CustomItemView modeThree;
    private CustomItemView modeFour;
    private FrequentlyModeDao frequentlyModeDao;
    /**
     * Replaced on every refresh by the DAO result, which may be null; the size check below allows
     * for that.
     */
    private List<FrequentlyMode> modeList = new ArrayList<FrequentlyMode>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shadesDevice = (Device) getArguments().getSerializable("device");
        frequentlyModeDao = new FrequentlyModeDao();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_window_shades_setting, container, false);
        modeFour = (CustomItemView) inflate.findViewById(R.id.modeFour);
        modeThree = (CustomItemView) inflate.findViewById(R.id.modeThree);
        modeTwo = (CustomItemView) inflate.findViewById(R.id.modeTwo);
        modeOne = (CustomItemView) inflate.findViewById(R.id.modeOne);
        // All four rows route to this fragment's onClick.
        modeOne.setOnClickListener(this);
        modeTwo.setOnClickListener(this);
        modeThree.setOnClickListener(this);
        modeFour.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshModes();
    }

    @Override
    public void onClick(View v) {
        // Every tap opens the editor with the device; a preset is added only for the four row ids.
        Intent gotoSetPercent = new Intent();
        gotoSetPercent.putExtra("device", shadesDevice);
        gotoSetPercent.setClass(getActivity(), PercentCurtainSetPercentActivity.class);
        switch (v.getId()) {
            case R.id.modeOne:
                gotoSetPercent.putExtra("frequentlyMode",frequentlyModeOne);
                break;
            case R.id.modeTwo:
                gotoSetPercent.putExtra("frequentlyMode",frequentlyModeTwo);
                break;
            case R.id.modeThree:
                gotoSetPercent.putExtra("frequentlyMode",frequentlyModeThree);
                break;
            case R.id.modeFour:
                gotoSetPercent.putExtra("frequentlyMode",frequentlyModeFour);
                break;

        }
        startActivity(gotoSetPercent);
    }

    /**
     * Null until a refresh finds exactly four presets. They keep their earlier values when a later
     * refresh finds a different count.
     */
    private FrequentlyMode frequentlyModeOne,frequentlyModeTwo,frequentlyModeThree,frequentlyModeFour;

    /**
     * 刷新模式列表
     */
    private void refreshModes() {
        // The per-mode lookups run only when the device has exactly four presets. With any other
        // count, including a null list, all rows are hidden.
        modeList =  frequentlyModeDao.listByDeviceId(shadesDevice.getDeviceId());
        if (modeList != null && modeList.size() == 4) {
            frequentlyModeOne = frequentlyModeDao.getByDeviceAndMode(shadesDevice.getDeviceId(),1);
            frequentlyModeTwo = frequentlyModeDao.getByDeviceAndMode(shadesDevice.getDeviceId(),2);
            frequentlyModeThree = frequentlyModeDao.getByDeviceAndMode(shadesDevice.getDeviceId(),3);
            frequentlyModeFour = frequentlyModeDao.getByDeviceAndMode(shadesDevice.getDeviceId(),4);

            // There is no else branch here: a row whose preset is missing keeps the visibility and
            // text it already had.
            if (frequentlyModeOne != null) {
                modeOne.setVisibility(View.VISIBLE);
                modeOne.setLeftText(frequentlyModeOne.getName());
                modeOne.setRightText(formatPercent(frequentlyModeOne.getValue1()));
            }
            if (frequentlyModeTwo != null) {
                modeTwo.setVisibility(View.VISIBLE);
                modeTwo.setLeftText(frequentlyModeTwo.getName());
                modeTwo.setRightText(formatPercent(frequentlyModeTwo.getValue1()));
            }
            if (frequentlyModeThree != null) {
                modeThree.setVisibility(View.VISIBLE);
                modeThree.setLeftText(frequentlyModeThree.getName());
                modeThree.setRightText(formatPercent(frequentlyModeThree.getValue1()));
            }
            if (frequentlyModeFour != null) {
                modeFour.setVisibility(View.VISIBLE);
                modeFour.setLeftText(frequentlyModeFour.getName());
                modeFour.setRightText(formatPercent(frequentlyModeFour.getValue1()));
            }
        } else {
            modeOne.setVisibility(View.GONE);
            modeTwo.setVisibility(View.GONE);
            modeThree.setVisibility(View.GONE);
            modeFour.setVisibility(View.GONE);
        }
    }

    /**
     * 0 gives the all-off string and 100 the all-on string; anything else is printed with a
     * percent sign, for example 55 gives "55%".
     */
    private String formatPercent(int value) {
        if (value == 0) {
            return getString(R.string.all_off);
        } else if (value == 100) {
            return getString(R.string.all_on);
        } else {
            return value + "%";
        }
    }
}
