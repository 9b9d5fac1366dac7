/*
 * A base screen for binding keys on a device to scenes. Subclasses fill the key maps, keyed by key
 * number, before onResume. On each resume the key views are tagged with their numbers and given
 * click handlers, and a marker is shown on keys that already have a stored binding. Tapping a key
 * outlines it and opens scene selection with the key number as the request code. The chosen scene
 * is then sent to the server as a binding for that key, and the markers are refreshed on success.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 面板、遥控器按键绑定的基类：子类把各按键的视图按键值放进映射表，
 * 已绑定的按键显示颜色块，点击按键选择要绑定的场景
 */
public class BaseSelectKeyNoActivity extends BaseActivity implements View.OnClickListener {

    protected Device device;
    /**
     * 按键值 -> 按键视图
     */
    protected HashMap<Integer, View> viewMap;
    protected HashMap<Integer, TextView> textMapDown;
    protected HashMap<Integer, TextView> textMapUp;
    protected HashMap<Integer, View> layoutViewMap;
    /**
     * 按键值 -> 已绑定标记
     */
    protected HashMap<Integer, View> colorViewMap;
    /**
     * 按键值 -> 选中框
     */
    protected HashMap<Integer, View> outlineMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshKeys();
    }

    private void refreshKeys() {
        // Bails out until both the subclass maps and the intent's device exist.
        if (viewMap == null || device == null) {
            return;
        }
        List<Integer> boundKeyNos = new RemoteBindDao().findKeyNos(device.getDeviceId());
        for (Map.Entry<Integer, View> entry : viewMap.entrySet()) {
            View keyView = entry.getValue();
            if (keyView != null) {
                // The key number is stored as the view's tag; onClick reads it back to know which
                // key was tapped.
                keyView.setTag(entry.getKey());
                keyView.setOnClickListener(this);
            }
            if (colorViewMap != null && colorViewMap.get(entry.getKey()) != null) {
                // Unbound keys use INVISIBLE rather than GONE, so their markers keep their space
                // and the layout does not shift.
                colorViewMap.get(entry.getKey()).setVisibility(boundKeyNos.contains(entry.getKey()) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            int keyNo = (Integer) v.getTag();
            if (outlineMap != null) {
                for (Map.Entry<Integer, View> entry : outlineMap.entrySet()) {
                    if (entry.getValue() != null) {
                        // Only the tapped key's outline is shown, and all others are hidden, so at
                        // most one key looks selected.
                        entry.getValue().setVisibility(entry.getKey() == keyNo ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
            Intent intent = new Intent(this, SelectSceneActivity.class);
            intent.putExtra("isRemoteBind", true);
            // The key number is used as the request code, so onActivityResult knows which key the
            // chosen scene belongs to.
            startActivityForResult(intent, keyNo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && device != null) {
            Scene scene = (Scene) data.getSerializableExtra("scene");
            if (scene != null) {
                // The binding uses requestCode as the key number and the chosen scene's number.
                RemoteBind remoteBind = new RemoteBind(device.getUid(), userName, null, device.getDeviceId(), requestCode, 0,
                        scene.getSceneNo(), "scene control", 0, 0, 0, 0, 0, null);
                showDialog();
                // A progress dialog covers the request. It is dismissed on both success and
                // failure, and on failure the server's result code is shown as an error.
                HomeApi.startRemoteBind(device.getUid(), remoteBind, new EventCallback.ObjectEventCallback() {
                    @Override
                    public void onObjectEvent(BaseEvent event, Object object) {
                        dismissDialog();
                        if (event.isSuccess()) {
                            refreshKeys();
                        } else {
                            ToastUtil2.showErrorToast(event.getResult());
                        }
                    }
                });
            }
        }
    }
}
