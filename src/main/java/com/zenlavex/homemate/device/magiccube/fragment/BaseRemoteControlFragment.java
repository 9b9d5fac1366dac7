/*
 * A base for remote screens built from fixed key buttons, each identified by a function id (fid).
 * onCreate reads the arguments and splits the IR data's keys by device type into an IrCache, which
 * gives an ordered key list and a fid-to-key map; in Japan three fids are moved to the front. Once
 * the view exists, every button in keyButtons is bound by its fid: known keys get their pulse data
 * and scene selection mark, unknown ones are marked unmatched, and every click goes to the host
 * activity. Resume and pause report page statistics.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.IrCache;
import com.zenlavex.homemate.data.SplitCodeData;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.device.magiccube.listener.IrDataListener;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.util.PageStatUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 遥控基类
 */
public class BaseRemoteControlFragment extends Fragment implements View.OnClickListener
        , IrDataListener {

    protected IrCache irKeyRepository;
    protected DeviceKeyListener keyClickListener;

    // 当前遥控数据
    protected IrData irData;
    protected List<IrData.IrKey> irKeys;
    /**
     * Lookup from fid to key, used for matching and binding buttons.
     */
    protected HashMap<Integer, IrData.IrKey> keyMap;
    protected Device device;
    // 情景选中的遥控器按钮
    protected Action action;
    // 是否从主界面进入
    protected boolean isHomeClick = false;
    /**
     * Only buttons in this list when bindKeyButtons runs are bound.
     */
    protected List<IrKeyButton> keyButtons = new ArrayList<IrKeyButton>();
    protected boolean isAction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        irData = (IrData) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        isHomeClick = getArguments().getBoolean("is_home_click", false);
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
        // When IR data is present, device must be non-null, because loadIrData reads its device
        // type.
        loadIrData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindKeyButtons();
    }

    public void bindKeyButtons() {

        for (final IrKeyButton button : keyButtons) {
            int fid = button.getFid();
            if (keyMap.containsKey(fid)) {
                //绑定控制数据
                button.setMatched(true);
                // A button is selected only in scene mode, when the action's value2 equals its
                // fid.
                if (isAction && action != null && action.getValue2() == fid) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
                // Attaches the key's pulse with the remote's frequency as the data to send.
                button.setControlData(new SplitCodeData(irData.fre, keyMap.get(fid).pulse));
            } else {
                //标记为未匹配
                button.setMatched(false);
            }

            //绑定点击事件
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyClickListener.onKeySelected(button);
                }
            });
        }
    }

    private void loadIrData() {
        if (irData != null) {
            irKeyRepository = IrKeyCategories.splitKeys(irData, device.getDeviceType());
            irKeys = irKeyRepository.getIrKeys();
            filterJpKeys();
            keyMap = irKeyRepository.getIrKeyMap();
        }
    }

    /**
     * 如果是日本地区，把fid为2003、9627、9632的按键放在前面
     */
    private void filterJpKeys() {
        // Builds a new list with fids 2003, 9627 and 9632 first, in their original order, then the
        // rest. For example, [5, 2003, 7] becomes [2003, 5, 7]. The cached list is then refilled
        // in place, and only when it is non-empty.
        String countryCode = IrDataStore.getCountryCode();
        if ("JP".equals(countryCode)) {
            List<IrData.IrKey> defaultIrKeys = new ArrayList<IrData.IrKey>();
            for (IrData.IrKey irKey : irKeys) {
                if (irKey.fid == 2003 ||
                        irKey.fid == 9627 ||
                        irKey.fid == 9632) {
                    defaultIrKeys.add(irKey);
                }
            }
            for (IrData.IrKey irKey : irKeys) {
                if (irKey.fid != 2003 &&
                        irKey.fid != 9627 &&
                        irKey.fid != 9632) {
                    defaultIrKeys.add(irKey);
                }
            }
            if (irKeys != null && irKeys.size() > 0) {
                irKeys.clear();
                irKeys.addAll(defaultIrKeys);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing. Button clicks are handled by the per-button listeners set in
        // bindKeyButtons.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try {
            keyClickListener = (DeviceKeyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stat key depends on the concrete class name and the device. An empty key skips
        // tracking, and pause uses the same key so begin and end stay paired.
        String statKey = PageStatUtil.getStatKey(this.getClass().getSimpleName(), device);
        if (!TextUtils.isEmpty(statKey)) {
            //qq统计
            StatService.trackBeginPage(getActivity(), statKey);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String statKey = PageStatUtil.getStatKey(this.getClass().getSimpleName(), device);
        if (!TextUtils.isEmpty(statKey)) {
            //qq统计
            StatService.trackEndPage(getActivity(), statKey);
        }
    }

    @Override
    public void onIrDataSelected(IrData irData) {
        // Reloads the key cache but does not rebind buttons. They keep their old binding until
        // bindKeyButtons runs again.
        this.irData = irData;
        if (irData != null) {
            AppLogger.getCommLogger().debug("irData:" + irData.rid);
        }
        loadIrData();
    }

    @Override
    public void onActionSelected(Action data) {
        // Updates only the matched and selected marks, not the pulse data.
        this.action = data;
        refreshSelection();
    }

    /**
     * Only stores the values. loadIrData reads device the next time it runs.
     */
    public void setDeviceState(boolean isHomeClick, Device device) {
        this.isHomeClick = isHomeClick;
        this.device = device;
    }

    private void refreshSelection() {
        for (final IrKeyButton button : keyButtons) {
            int fid = button.getFid();
            // Checks keyMap for null, so with no loaded data every button is marked unmatched.
            if (keyMap != null && keyMap.containsKey(fid)) {
                button.setMatched(true);
                if (isAction && action != null && action.getValue2() == fid) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                button.setMatched(false);
            }

        }
    }
}
