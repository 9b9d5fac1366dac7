/*
 * Builds the screen for choosing an RF device type. The layout is inflated once, in a Chinese or a
 * non-Chinese variant, and two entries are hidden when the stored XiaoF authority string is empty.
 * Taps on the curtain, clothes-horse and socket buttons put integer type codes in a Bundle under
 * "deviceType". That Bundle goes, together with the device set in setData, to
 * MatchBrandActivity.showNextStep. Every other tapped view is passed to getToRfMatchActivity, so
 * the hosting activity must be a MatchBrandActivity.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

/**
 * Description:选择rf设备类型
 */

public class SelectTypeFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls, so a recreated view hierarchy reuses the same inflated
     * layout instead of inflating again.
     */
    private View rootView;
    private TextView addCurtainTv;
    private TextView addClotheshorseTv;
    private TextView addSocketTv;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the authority-based hiding happen only on the first call; the lookups and
        // listener wiring below run on every call.
        if (rootView == null) {
            // A null or empty authority hides the remote-control label and the add view in
            // whichever layout variant is chosen.
            String xiaofAuthority = AppSettingUtil.getXiaoFAuthority();
            // Each language variant has its own view ids (the _cn suffix), so the hide step must
            // use the ids of the layout just inflated.
            if (LanguageUtil.isChinese()) {//中文
                rootView = inflater.inflate(R.layout.fragment_rf_select_type_cn, container, false);
                if (TextUtils.isEmpty(xiaofAuthority)) {
                    rootView.findViewById(R.id.ir_remote_control_cn_tv).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rf_device_add_cn_view).setVisibility(View.GONE);
                }
            } else {
                rootView = inflater.inflate(R.layout.fragment_rf_select_type, container, false);
                if (TextUtils.isEmpty(xiaofAuthority)) {
                    rootView.findViewById(R.id.ir_remote_control_tv).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rf_device_add_view).setVisibility(View.GONE);
                }
            }
        }

        addCurtainTv = (TextView) rootView.findViewById(R.id.add_curtain_tv);
        addClotheshorseTv = (TextView) rootView.findViewById(R.id.add_clotheshorse_tv);
        addSocketTv = (TextView) rootView.findViewById(R.id.add_socket_tv);
        addCurtainTv.setOnClickListener(this);
        addClotheshorseTv.setOnClickListener(this);
        addSocketTv.setOnClickListener(this);
        // These seven rows have no case in onClick, so their taps fall through to the default
        // branch.
        rootView.findViewById(R.id.ll_add_device_stb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_ac).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_tv).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_fan).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_tv_box).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_projection).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_audio).setOnClickListener(this);
        removeRootView(rootView);
        // Must run after the TextView fields are assigned, because it renames addCurtainTv.
        setupOemLayout(rootView);
        return rootView;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // getActivity() returns null once the fragment is detached, so the cast and call only run
        // while it is added.
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).showPreviousStep(null, null);
        }
    }

    private void setupOemLayout(View view) {
        // Only the "OEM_Vti" build changes this screen: it retitles the bar, hides clothesRl and
        // relabels the curtain button.
        if (AppConfig.appName.equals("OEM_Vti")) {
            NavigationBar nav = (NavigationBar) view.findViewById(R.id.navigationBar);
            nav.setCenterTitleText(getString(R.string.oem_vti_rf_title));
            view.findViewById(R.id.clothesRl).setVisibility(View.GONE);
            addCurtainTv.setText(R.string.oem_vti_rf_shades);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isAdded()) {
            // A fresh list per tap, so codes from an earlier tap never carry over.
            ArrayList<Integer> deviceTypes = new ArrayList<>();
            switch (v.getId()) {
                case R.id.add_clotheshorse_tv:
                    deviceTypes.add(52);
                    ((MatchBrandActivity) getActivity()).showNextStep(buildDeviceTypeBundle(deviceTypes), device);
                    break;
                // In the OEM_Vti build a curtain tap sends four codes (34, 42, 105, 106); other
                // builds send only 34.
                case R.id.add_curtain_tv: {
                    if (AppConfig.appName.equals("OEM_Vti")) {
                        deviceTypes = new ArrayList<>();
                        deviceTypes.add(34);
                        deviceTypes.add(42);
                        deviceTypes.add(105);
                        deviceTypes.add(106);
                    } else {
                        deviceTypes.add(34);
                    }
                    ((MatchBrandActivity) getActivity()).showNextStep(buildDeviceTypeBundle(deviceTypes), device);
                }
                break;
                // A socket tap sends two codes, 77 and 78, in that order.
                case R.id.add_socket_tv:
                    deviceTypes.add(77);
                    deviceTypes.add(78);
                    ((MatchBrandActivity) getActivity()).showNextStep(buildDeviceTypeBundle(deviceTypes), device);
                    break;
                // Any other clicked view, including the ll_add_device_* rows, is forwarded as the
                // View itself.
                default:
                    ((MatchBrandActivity) getActivity()).getToRfMatchActivity(v);
                    break;
            }
        }
    }


    /**
     * The receiving side must read the list under the same "deviceType" key.
     */
    private Bundle buildDeviceTypeBundle(ArrayList<Integer> deviceTypes) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("deviceType", deviceTypes);
        return bundle;
    }

    @Override
    public void setData(Bundle data) {
        // A null bundle leaves the current device unchanged; otherwise it is read from the
        // "device" key.
        if (data != null) {
            device = (Device) data.getSerializable("device");
        }
    }
}
