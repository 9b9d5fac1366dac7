/*
 * Lists the IR keys stored for the current device in a grid and lets the user check one key to
 * link to a device action. The grid is found in onCreate, but the list is read from DeviceIrDao
 * and the adapter rebuilt on every onResume. The adapter reports checks to onCheckedResult, which
 * stores the key in the inherited command and keyName fields.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.infrared.IrKeyAdapter;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 选择某个智能设备联动的DeviceIr
 *
 */

public class ActionSelfRemoteActivity extends BaseActionActivity implements IrKeyAdapter.OnCheckedResultListener {

    private static final String TAG = ActionSelfRemoteActivity.class.getSimpleName();
    private DeviceIrDao remoteManager;
    private IrKeyAdapter adapter;
    private List<DeviceIr> deviceIrs;
    private GridView gridView;
    private View emptyView;
    //是否已经选择了相应的红外按键
    private boolean hasSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);
        // Must run in onCreate so gridView and emptyView exist before onResume calls loadRemotes.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRemotes();
    }

    private void loadRemotes() {
        remoteManager = DeviceIrDao.getInstance();
        // Re-querying on each resume rebuilds the grid from the keys currently stored for
        // deviceId.
        deviceIrs = remoteManager.listByDeviceId(deviceId);
        adapter = new IrKeyAdapter(this, deviceIrs, 4);
        adapter.setOnCheckedResultListener(this);
        gridView.setAdapter(adapter);
        // Passes the current command so an earlier choice is shown as selected in the freshly
        // built adapter.
        adapter.setSelectedName(command);
        // When deviceIrs is empty, the grid is replaced by emptyView.
        gridView.setEmptyView(emptyView);
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);
    }


    @Override
    public void onCheckedResult(String name, String key, boolean checked) {
        // An uncheck clears command and keyName to empty strings, so no stale key survives after
        // its cell is cleared.
        hasSelection = checked;
        if (checked) {
            this.command = key;
            this.keyName = name;
        } else {
            this.command = "";
            this.keyName = "";
        }
    }

}
