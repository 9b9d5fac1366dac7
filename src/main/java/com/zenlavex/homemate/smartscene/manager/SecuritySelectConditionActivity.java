/*
 * Lets the user pick which devices act as linkage conditions for a Security record passed in the
 * Intent, starting from a preselected device list, and returns the resulting LinkageCondition list
 * as the activity result. onCreate fills the selectableDevices field through loadSelectableDevices
 * and hands that same list, with selectedDevices, to the adapter, so list positions index straight
 * into selectableDevices. Each tap adds or removes an entry in selectedDevices and rebinds the
 * adapter. On back, buildLinkageConditions turns the selection into conditions, reusing stored
 * ones where the DAO has them, and setResult sends them under the key linkageConditions.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.DeviceRoomComparator;
import com.zenlavex.homemate.smartscene.adapter.SecurityConditionAdapter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LinkageUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安防选择联动设备
 */
public class SecuritySelectConditionActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private NavigationBar navigationBar;
    private Security security;
    private List<LinkageCondition> linkageConditions;
    private DeviceDao deviceManager;
    private LinkageConditionDao linkageConditionManager;

    /**
     * Filled only by loadSelectableDevices and its helpers, in display order; onItemClick reads it
     * by adapter position, so its order must be settled before the adapter is built.
     */
    private List<Device> selectableDevices = new ArrayList<>();
    private SecurityConditionAdapter conditionAdapter;
    /**
     * Replaced in onCreate by the list from the security_device_list extra; the adapter and
     * onItemClick share this one object, so changes made here show after refreshAdapter.
     */
    private List<Device> selectedDevices = new ArrayList<>();
    /**
     * Created on first use by addSortedDevices or sortDevices and then reused for every later
     * sort.
     */
    private DeviceRoomComparator deviceComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition);

        security = (Security) getIntent().getSerializableExtra("security");
        // Carries the caller's conditions; buildLinkageConditions later clears and refills this
        // same list instead of making a new one.
        linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("securityConditions");
        if (linkageConditions == null) {
            // 必备条件不够，拒绝进入界面
            finish();
        }
        deviceManager = DeviceDao.getInstance();
        selectedDevices = (List<Device>) getIntent().getSerializableExtra("security_device_list");
        linkageConditionManager = LinkageConditionDao.getInstance();

        navigationBar = (NavigationBar) findViewById(R.id.nb);
        navigationBar.setCenterTitleText(getString(R.string.intelligent_scene_select_condition));

        ListView listView = (ListView) findViewById(R.id.conditionListView);
        listView.setOnItemClickListener(this);
        // loadSelectableDevices returns the selectableDevices field itself, so the adapter and
        // onItemClick see the same list.
        conditionAdapter = new SecurityConditionAdapter(mContext, loadSelectableDevices(), selectedDevices);
        listView.setAdapter(conditionAdapter);

        View emptyView = findViewById(R.id.empty_ll);
        if (selectableDevices == null) {
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Queries the family's devices of type 93 and buckets them by subDeviceType;
     * loadSelectableDevices appends each bucket right after the plain devices of the matching
     * type. The map stays empty when the query finds nothing, so the containsKey checks downstream
     * simply skip.
     */
    private Map<Integer, List<Device>> groupDevicesByType() {
        Map<Integer, List<Device>> deviceMap = new HashMap<>();
        List<Device> devices = deviceManager.queryDevicesByTypes(familyId, new int[]{93});
        if (!CollectionUtil.isEmpty(devices)) {
            for (Device device : devices) {
                int subDeviceType = device.getSubDeviceType();
                if (deviceMap.containsKey(subDeviceType)) {
                    List<Device> dList = deviceMap.get(subDeviceType);
                    dList.add(device);
                    deviceMap.put(subDeviceType, dList);
                } else {
                    List<Device> dList = new ArrayList<>();
                    dList.add(device);
                    deviceMap.put(subDeviceType, dList);
                }
            }
        }
        return deviceMap;
    }



    /**
     * 查询可用于布防和撤防的设备。
     */

    private List<Device> loadSelectableDevices() {
        // Each type below is queried, sorted by DeviceRoomComparator and appended in a fixed
        // order, which becomes the on-screen order. For example, type 26 devices A and B plus a
        // type 93 device C whose subDeviceType is 26 give A and B, sorted, and then C.
        Map<Integer, List<Device>> deviceMap = groupDevicesByType();

        List<Device> cameras = deviceManager.queryDevicesByTypes(familyId, new int[]{14});
        // A device of type 14 is kept only if a CameraInfo row exists for its uid and that row's
        // type passes isSpecialDeviceType; any other type 14 device is left out without notice.
        CameraInfoDao cameraInfoDao = new CameraInfoDao();
        if (!CollectionUtil.isEmpty(cameras)) {
            sortDevices(cameras);
            for (Device camera : cameras) {
                // 只有支持的摄像机类型才能参与联动
                CameraInfo cameraInfo = cameraInfoDao.findByUid(camera.getUid());
                if(cameraInfo != null){
                    if(VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())){
                        selectableDevices.add(camera);
                    }
                }
            }
        }

        List<Device> bluetoothLights = deviceManager.queryDevicesByTypes(familyId, new int[]{21, 107});
        if (!CollectionUtil.isEmpty(bluetoothLights)) {
            sortDevices(bluetoothLights);
            for (Device bluetoothLight : bluetoothLights) {
                // Devices passing isType107Device need both a gateway bind record for the current
                // family and their BlueExtAddr, and a uid that isHubUid accepts. Every other type
                // 21 or 107 device is kept only if isSpecialDevice accepts it.
                if (DeviceTypeChecker.isType107Device(bluetoothLight)) {
                    // 需要有网关绑定记录
                    String currentFamilyId = FamilyManager.getCurrentFamilyId();
                    if(UserGatewayBindDao.getInstance().getBind(currentFamilyId, bluetoothLight.getBlueExtAddr()) != null
                            && DeviceTypeChecker.isHubUid(ViHomeApplication.getContext(),bluetoothLight.getUid())){
                            selectableDevices.add(bluetoothLight);
                    }
                } else if (DeviceTypeChecker.isSpecialDevice(bluetoothLight)) {
                    selectableDevices.add(bluetoothLight);
                }
            }
        }


        // From here each type is added whole, with no per-device filter; the null and size checks
        // have the same effect as the CollectionUtil.isEmpty checks above.
        List<Device> otherIrKeys = deviceManager.queryDevicesByTypes(familyId, new int[]{26});
        if (otherIrKeys != null && otherIrKeys.size() > 0) {
            sortDevices(otherIrKeys);
            selectableDevices.addAll(otherIrKeys);
        }
        if (deviceMap.containsKey(26)) {
            // addSortedDevices sorts the bucket in place inside deviceMap before appending it.
            addSortedDevices(deviceMap.get(26));
        }

        if (deviceMap.containsKey(95)) {
            addSortedDevices(deviceMap.get(95));
        }

        List<Device> otherAPlus = deviceManager.queryDevicesByTypes(familyId, new int[]{46});
        if (otherAPlus != null && otherAPlus.size() > 0) {
            sortDevices(otherAPlus);
            selectableDevices.addAll(otherAPlus);
        }
        if (deviceMap.containsKey(46)) {
            addSortedDevices(deviceMap.get(46));
        }
        List<Device> otherPowerCat = deviceManager.queryDevicesByTypes(familyId, new int[]{47});
        if (otherPowerCat != null && otherPowerCat.size() > 0) {
            sortDevices(otherPowerCat);
            selectableDevices.addAll(otherPowerCat);
        }
        if (deviceMap.containsKey(47)) {
            addSortedDevices(deviceMap.get(47));
        }
        List<Device> otherSonicDevice = deviceManager.queryDevicesByTypes(familyId, new int[]{48});
        if (otherSonicDevice != null && otherSonicDevice.size() > 0) {
            sortDevices(otherSonicDevice);
            selectableDevices.addAll(otherSonicDevice);
        }
        if (deviceMap.containsKey(48)) {
            addSortedDevices(deviceMap.get(48));
        }
        List<Device> zMiPpGateway = deviceManager.queryDevicesByTypes(familyId, new int[]{49});
        if (zMiPpGateway != null && zMiPpGateway.size() > 0) {
            sortDevices(zMiPpGateway);
            selectableDevices.addAll(zMiPpGateway);
        }
        if (deviceMap.containsKey(49)) {
            addSortedDevices(deviceMap.get(49));
        }
        List<Device> zMiPpSocket = deviceManager.queryDevicesByTypes(familyId, new int[]{27});
        if (zMiPpSocket != null && zMiPpSocket.size() > 0) {
            sortDevices(zMiPpSocket);
            selectableDevices.addAll(zMiPpSocket);
        }
        if (deviceMap.containsKey(27)) {
            addSortedDevices(deviceMap.get(27));
        }
        List<Device> zMiPpFaucet = deviceManager.queryDevicesByTypes(familyId, new int[]{55});
        if (zMiPpFaucet != null && zMiPpFaucet.size() > 0) {
            sortDevices(zMiPpFaucet);
            selectableDevices.addAll(zMiPpFaucet);
        }
        List<Device> zMiPpWaterValve = deviceManager.queryDevicesByTypes(familyId, new int[]{25});
        if (zMiPpWaterValve != null && zMiPpWaterValve.size() > 0) {
            sortDevices(zMiPpWaterValve);
            selectableDevices.addAll(zMiPpWaterValve);
        }
        if (deviceMap.containsKey(25)) {
            addSortedDevices(deviceMap.get(25));
        }
        List<Device> saiShengGw = deviceManager.queryDevicesByTypes(familyId,new int[]{54});
        if (saiShengGw != null && saiShengGw.size() > 0){
            sortDevices(saiShengGw);
            selectableDevices.addAll(saiShengGw);
        }
        if (deviceMap.containsKey(54)) {
            addSortedDevices(deviceMap.get(54));
        }
        List<Device> yuHongAc = deviceManager.queryDevicesByTypes(familyId, new int[]{56});
        if (yuHongAc != null && yuHongAc.size() > 0) {
            sortDevices(yuHongAc);
            selectableDevices.addAll(yuHongAc);
        }
        if (deviceMap.containsKey(56)) {
            addSortedDevices(deviceMap.get(56));
        }
        return selectableDevices;
    }

    /**
     * Sorts in place and appends to selectableDevices; a list that CollectionUtil.isEmpty reports
     * as empty only logs an error and adds nothing.
     */
    private void addSortedDevices(List<Device> devices) {
        if (!CollectionUtil.isEmpty(devices)) {
            if (deviceComparator == null) {
                deviceComparator = new DeviceRoomComparator();
            }
            Collections.sort(devices, deviceComparator);
            selectableDevices.addAll(devices);
        } else {
            AppLogger.getDevLoggerK().error("the device list is empty");
        }
    }

    /**
     * Sorts in place without appending; the caller adds the list afterwards.
     */
    private void sortDevices(List<Device> devices){
        if (!CollectionUtil.isEmpty(devices)) {
            if (deviceComparator == null) {
                deviceComparator = new DeviceRoomComparator();
            }
            Collections.sort(devices, deviceComparator);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checkbox still shows the state from before this tap: a checked box means the tap
        // deselects, and an unchecked one means it selects. The box is not toggled here;
        // refreshAdapter redraws the rows from selectedDevices.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.securityCheck);
        boolean isChecked = checkBox.isChecked();
        // The position maps directly to selectableDevices because the adapter was built over that
        // list.
        Device device = selectableDevices.get(position);
        if (isChecked) {
            if (selectedDevices.contains(device)) {
                selectedDevices.remove(device);
            }
        } else {
            // The contains check keeps a device from being added twice if the row state and
            // selectedDevices disagree.
            if (!selectedDevices.contains(device)) {
                if (device != null) {
                    selectedDevices.add(device);
                }
            }
        }
        refreshAdapter();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Conditions are built and the result is set before super.onBackPressed finishes the
        // activity, so the result is in place when the activity closes.
        linkageConditions = buildLinkageConditions(selectedDevices);

        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    /**
     * 创建布防、撤防条件
     *
     * @param devices 选中的设备
     * @return 返回布防、撤防条件
     */
    private List<LinkageCondition> buildLinkageConditions(List<Device> devices) {
        // Reuses and empties the list from the Intent, so the result holds only conditions for the
        // devices now selected. For example, one device with two stored conditions and one device
        // with none give three entries: the two stored ones plus one new one.
        linkageConditions.clear();
        for (Device device : devices) {
            // Looks up stored conditions for this device under the security's id.
            List<LinkageCondition> deviceConditions = linkageConditionManager.listByLinkageAndDevice(device.getDeviceId(), security.getSecurityId());
            // A device that has no stored condition gets a new one (a new linkage has no id yet,
            // and the DAO gives null for it).
            if (CollectionUtil.isEmpty(deviceConditions)) {
                LinkageCondition linkageCondition = LinkageUtils.createLinkageCondition(device, security.getSecurityId());
                deviceConditions = Collections.singletonList(linkageCondition);
            }else{
                // Stored conditions with an empty uid take the device's uid, so each returned
                // condition names its device.
                for(LinkageCondition linkageCondition : deviceConditions){
                    if(StringUtil2.isEmpty(linkageCondition.getUid())){
                        linkageCondition.setUid(device.getUid());
                    }
                }
            }
            linkageConditions.addAll(deviceConditions);
        }
        return linkageConditions;
    }

    private void refreshAdapter() {
        // Passes both lists so each row can redraw its checked state from selectedDevices.
        conditionAdapter.updateDevices(selectableDevices, selectedDevices);
    }
}
