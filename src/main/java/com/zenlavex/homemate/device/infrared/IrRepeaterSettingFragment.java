/*
 * Lets the user set up an infrared repeater and shows how many remotes are attached to it. When
 * the view is created, the fragment counts devices that share the repeater's uid and extAddr for
 * four type codes. It keeps those counts in remoteCount and in a separate copy, oldRemoteCount,
 * and shows their total on the add-remote item. Tapping the item opens DeviceSetIrRepeaterActivity
 * for a result, passing both counts and the device. A result with request code 1 that carries
 * "remoteCount" replaces the counts, refreshes the copy and redraws the label.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * Description: 红外宝配置
 */

public class IrRepeaterSettingFragment extends BaseFragment {


    /**
     * 设备信息
     */
    private Device device;

    /**
     * 添加遥控器的入口
     */
    private CustomItemView addRemoteView;

    /**
     * 遥控器个数
     */
    private RemoteCount remoteCount;

    /**
     * 遥控器个数的备份
     */
    private RemoteCount oldRemoteCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a Device under "device" in its arguments, because
        // loadRemoteCount reads its uid and extAddr without a null check.
        device = (Device) getArguments().getSerializable("device");
        AppLogger.getBinLogger().debug(device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_repeater_setting, container, false);

        addRemoteView = (CustomItemView) view.findViewById(R.id.viewAddRemote);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
    }

    /**
     * 获取各种遥控器的数目
     */
    private void loadRemoteCount() {
        String uid = device.getUid();
        String extAddr = device.getExtAddr();
        DeviceDao manager = DeviceDao.getInstance();
        // The third argument selects which devices are counted: 6 feeds the tv count, 5 the ac
        // count, 32 the stb count and 33 the self-define count.
        int tvCount = manager.countDevicesByExtAddr(uid, extAddr, 6);
        int acCount = manager.countDevicesByExtAddr(uid, extAddr, 5);
        int stbCount = manager.countDevicesByExtAddr(uid, extAddr, 32);
        int selfDefineCount = manager.countDevicesByExtAddr(uid, extAddr, 33);
        // For example, 2 TV, 1 AC, 0 STB and 0 self-defined gives a count of 3, which is formatted
        // into the label as the string "3".
        int count = tvCount + acCount + stbCount + selfDefineCount;
        remoteCount = new RemoteCount();
        remoteCount.setTvCount(tvCount);
        remoteCount.setStbCount(stbCount);
        remoteCount.setAcCount(acCount);
        remoteCount.setSelfDefineCount(selfDefineCount);
        // The copy is a separate RemoteCount with the same values, so both objects can be sent to
        // the repeater screen.
        backupRemoteCount();
        String addTipText = String.format(getResources().getString(R.string.device_set_add_remote_count), count + "");
        // With no remotes at all, the default prompt replaces the "0" count text.
        if (count == 0) {
            addRemoteView.setRightText(getResources().getString(R.string.device_set_add_remote_default));
        } else {
            addRemoteView.setRightText(addTipText);
        }
    }

    /**
     * 赋值旧的远程控制对象
     */
    private void backupRemoteCount(){
        // The copy is rebuilt from the current remoteCount, so it must be called after remoteCount
        // is assigned.
        oldRemoteCount = new RemoteCount();
        oldRemoteCount.setTvCount(remoteCount.getTvCount());
        oldRemoteCount.setStbCount(remoteCount.getStbCount());
        oldRemoteCount.setAcCount(remoteCount.getAcCount());
        oldRemoteCount.setSelfDefineCount(remoteCount.getSelfDefineCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started by the add-remote click is handled, and resultCode is not
        // checked. Any returned data with the extra updates the counts.
        if (requestCode == 1 && data != null) {
            RemoteCount resultCount = (RemoteCount) data.getSerializableExtra("remoteCount");
            // If the extra is missing, the earlier counts, copy and label stay as they were.
            if (resultCount == null) {
                return;
            } else {
                remoteCount = resultCount;
                backupRemoteCount();
            }
            String addTipText = getResources().getString(R.string.device_set_add_remote_count);
            // Despite its name, tvCount here holds the total of all four counts and decides
            // between the default text and the count text.
            int tvCount = remoteCount.getAcCount() + remoteCount.getSelfDefineCount() + remoteCount.getStbCount() + remoteCount.getTvCount();
            addTipText = String.format(addTipText, tvCount + "");
            if (tvCount == 0) {
                addRemoteView.setRightText(getResources().getString(R.string.device_set_add_remote_default));
            } else {
                addRemoteView.setRightText(addTipText);
            }
            AppLogger.getBinLogger().debug("RemoteCount" + remoteCount);
        }
    }

    private void initListeners() {
        // The counts are loaded before the listener is attached, and again each time the view is
        // recreated, so remoteCount is set before any click.
        loadRemoteCount();
        addRemoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceSetIrRepeaterActivity.class);
                // If remoteCount is null, the activity is started with no extras at all, not even
                // the device.
                if (remoteCount != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("remoteCount", remoteCount);
                    bundle.putSerializable("oldRemoteCount", oldRemoteCount);
                    bundle.putSerializable("device", device);
                    AppLogger.getBinLogger().debug(device);
                    intent.putExtras(bundle);
                }
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }
}
