/*
 * Lets the user reorder a device's learned infrared keys and saves the new order. onCreate takes
 * the key list from IrKeyCategories.splitKKIrs and shows each key's name, and each tap moves the
 * tapped key up one place. The bar's right button sends, through SyncDataModel, only the keys
 * whose stored sequence differs from their 1-based list position. onResultReturn then closes the
 * screen on success or shows the error code.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.SyncDataModel;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义遥控器按键排序：点一个按键把它往前移一位，右上角保存改变了的序号
 */
public class SortBtnSequenceActivity extends BaseActivity implements AdapterView.OnItemClickListener, EventCallback {

    /**
     * Holds the key order. The adapter's names are rebuilt from it after every change, so index i
     * means the same key in both.
     */
    private List<KKIr> kkIrs = new ArrayList<>();
    private ArrayAdapter<String> keyAdapter;
    private SyncDataModel sequenceSyncModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_btn_sequence);
        KKDevice kkDevice = (KKDevice) getIntent().getSerializableExtra("all_one_data");
        Device device = (Device) getIntent().getSerializableExtra("device");
        // If either extra is missing, the list stays empty, and saving finds nothing changed and
        // just finishes.
        if (kkDevice != null && device != null) {
            List<KKIr> learnedKeys = IrKeyCategories.splitKKIrs(kkDevice, device.getDeviceType()).getKkIrs();
            if (learnedKeys != null) {
                kkIrs.addAll(learnedKeys);
            }
        }
        ListView keyListView = (ListView) findViewById(R.id.keyListView);
        keyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        keyListView.setAdapter(keyAdapter);
        keyListView.setOnItemClickListener(this);
        refreshNames();
        sequenceSyncModel = new SyncDataModel();
        sequenceSyncModel.setEventDataListener(this);
    }

    /**
     * Clearing and re-adding every name keeps the adapter in step with kkIrs after a move.
     */
    private void refreshNames() {
        keyAdapter.clear();
        for (KKIr kkIr : kkIrs) {
            keyAdapter.add(kkIr.getfName());
        }
        keyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is already first and is ignored. Example: with keys A, B, C, tapping C
        // (position 2) removes it and inserts it at 1, giving A, C, B.
        if (position > 0) {
            KKIr kkIr = kkIrs.remove(position);
            kkIrs.add(position - 1, kkIr);
            refreshNames();
        }
    }

    /**
     * 保存：序号按列表位置从1开始，只发送改变了的
     */
    @Override
    public void onBarRightClick(View view) {
        ArrayList<HashMap<String, String>> sequences = new ArrayList<>();
        for (int i = 0; i < kkIrs.size(); i++) {
            KKIr kkIr = kkIrs.get(i);
            // Example: after the move above, with stored sequences 1, 2, 3, C at index 1 needs 2
            // and B at index 2 needs 3, so two maps are sent and A is left out.
            if (kkIr.getSequence() != i + 1) {
                HashMap<String, String> map = new HashMap<>();
                map.put("kkIrId", kkIr.getKkIrId());
                map.put("sequence", String.valueOf(i + 1));
                sequences.add(map);
            }
        }
        // Nothing moved, so no request is made and the screen closes at once.
        if (sequences.isEmpty()) {
            finish();
        } else {
            // The dialog stays up until onResultReturn dismisses it, whether the request succeeds
            // or fails.
            showDialog();
            sequenceSyncModel.syncData(userName, "kkIr", sequences);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        if (event.isSuccess()) {
            finish();
        } else {
            ToastUtil2.showErrorCode(event.getResult());
        }
    }
}
