/*
 * Pairing-step page of the wizard. It keeps the bundle it receives, and when the next button is
 * tapped it asks the server through HomeApi.startAddDeviceDirect to add a device built from the
 * selected brand. The default display name comes from getDeviceName, which for some device types
 * appends a running count taken from DeviceDao. If the reply succeeds and carries a device object,
 * the wizard moves on to the test page with the same bundle and the returned device; a failed
 * reply shows an error toast.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class PairStepFragment extends BaseFragment {
    private View rootView;
    private NavigationBar navigationBar;
    private Button nextButton;
    private Bundle data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused on later onCreateView calls, while the bar and
        // button lookups and listener setup run each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_init_tip, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.pairing_model));
        navigationBar.setBarLeftListener(this);
        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        removeRootView(rootView);
        return rootView;
    }


    @Override
    public void onLeftButtonClick(View v) {
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).showPreviousStep(data, device);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isAdded()) {
            if (v.getId() == R.id.next) {
                submitPairing(data);
            } else if (v.getId() == R.id.left_iv) {
                ((MatchBrandActivity) getActivity()).showPreviousStep(data, device);
            }
        }
    }

    /**
     * Stores the whole bundle for submitPairing and the back calls. device is read from the
     * bundle, so a bundle without "device" sets it to null.
     */
    @Override
    public void setData(Bundle data) {
        this.data = data;
        if (data != null) {
            device = (Device) data.getSerializable("device");
            DeviceBrand brand = (DeviceBrand) data.getSerializable("brand");
        }
    }

    /**
     * Does nothing unless the bundle holds a "brand". The loading dialog is shown before the
     * request and dismissed at the start of the callback.
     */
    private void submitPairing(final Bundle data) {
        if (data != null) {
            final DeviceBrand brand = (DeviceBrand) data.getSerializable("brand");
            if (brand != null) {
                showDialog(null, "");
                int deviceType = brand.getDeviceType();
                int matchingBrandType = brand.getBrandType();
                String name = brand.getBrandName();
                // For the two app names checked, one brand name string is replaced by the general
                // RF curtain string before it is sent.
                if ((AppConfig.appName.equals("OEM_ChuangMing") || AppConfig.appName.equals("OEM_AoKe")) && !StringUtil2.isEmpty(name)) {
                    if (name.equals(getActivity().getResources().getString(R.string.curtain_ruixiang))) {
                        name = getActivity().getResources().getString(R.string.rf_curtain);
                    }
                }
                // This local userName holds the generated device name; the account name sent first
                // is super.userName from BaseFragment.
                String userName = getDeviceName(deviceType);
                if (device != null) {
                    // Arguments, in order: the account, the parent device's uid and app device id,
                    // the device type from the brand, the generated name, the parent's room id,
                    // the brand type as text, an empty string, and the brand name.
                    HomeApi.startAddDeviceDirect(super.userName, device.getUid(), device.getAppDeviceId(), deviceType,
                            userName, device.getRoomId(), matchingBrandType + "", "", name, new EventCallback.ObjectEventCallback() {
                                @Override
                                public void onObjectEvent(BaseEvent event, Object object) {
                                    dismissDialog();
                                    // A result of 0 means success. The wizard advances only if the
                                    // fragment is still attached and a device object came back;
                                    // otherwise nothing more happens.
                                    if (event.getResult() == 0) {
                                        Device device = (Device) object;
                                        if (isAdded()) {
                                            if (device != null) {
                                                ((MatchBrandActivity) getActivity()).showNextStep(data, device);
                                            }
                                        }
                                    } else {
                                        ToastUtil2.showErrorCode(event.getResult());
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the default name for the new device from its type. Types 34, 42, 106 and 105 use
     * their own string passed through appendDeviceIndex. Types 52, 77 and 78 use a fixed string.
     * Any other type joins the type name with the lower-cased remote label and adds a number when
     * devices of that type already exist. Example: with two stored devices of the type,
     * deviceCount becomes 3 and the name ends in 3; with none it stays 1 and no number is added.
     */
    private String getDeviceName(int deviceType) {
        String name = null;
        if (deviceType == 34) {
            name = getString(R.string.rf_curtain_name);
            name = appendDeviceIndex(name, deviceType);
        } else if (deviceType == 52) {
            name = getString(R.string.rf_clothe_shorse);
        } else if (deviceType == 78 || deviceType == 77) {
            name = getString(R.string.rf_lamp);
        } else if (deviceType == 42) {
            name = getString(R.string.oem_vti_rf_roller);
            name = appendDeviceIndex(name, deviceType);
        } else if (deviceType == 106) {
            name = getString(R.string.oem_vti_rf_sliding);
            name = appendDeviceIndex(name, deviceType);
        } else if (deviceType == 105) {
            name = getString(R.string.oem_vti_rf_vertical_blinds);
            name = appendDeviceIndex(name, deviceType);
        } else {
            int deviceCount = DeviceDao.getInstance().countDevices(deviceType, userName, "32bede904a0f4b7a90f3d034e26fefb3");
            deviceCount += 1;
            String typeName = DeviceHelper.getDeviceName(deviceType);
            String remoteName = getString(R.string.device_type_REMOTE_16).toLowerCase();
            name = StringUtil2.concat(typeName, remoteName);
            if (deviceCount > 1) {
                name += deviceCount;
            }
        }
        return name;
    }

    /**
     * Adds the count suffix only for the one app name checked; otherwise name is returned
     * unchanged.
     */
    private String appendDeviceIndex(String name, int deviceType) {
        if (AppConfig.appName.equals("OEM_Vti")) {
            // The count works as in getDeviceName: the number of stored devices plus one, appended
            // only when it is above 1.
            int deviceCount = DeviceDao.getInstance().countDevices(deviceType, userName, "32bede904a0f4b7a90f3d034e26fefb3");
            deviceCount += 1;
            if (deviceCount > 1) {
                name += deviceCount;
            }
        }
        return name;
    }
}
