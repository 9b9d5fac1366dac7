/*
 * Lets the user reorder one device's infrared buttons by dragging, open a button for editing, and
 * then save the new order. onCreate reads the device, finds the views and creates the
 * SyncDataModel saver, then builds the list. refreshIrButtons loads the buttons from DeviceIrDao
 * by deviceId4 and wires up the adapter, the drag helper and the long-press listener. Drags swap
 * entries in deviceIrList, the Finish button sends the adapter's changed sequences, and
 * onResultReturn reloads the list and closes on success. onRefresh reloads the same list when the
 * deviceIr table is reloaded, and an empty list closes the screen.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.DeviceIrAdapter;
import com.zenlavex.homemate.device.manage.ModifySelfRemoteActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SyncDataModel;
import com.zenlavex.homemate.scenelinkage.touch.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.touch.RecyclerTouchListener;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceSetSelfRemoteEditActivity extends BaseIrActivity implements ResultCallback, DeviceIrAdapter.ItemClickListener, ItemDragCallback.SwipeListener {

    private Device device4;
    private String uid4;
    private String deviceId4;
    /**
     * Sends the reordered sequences; this activity is its listener, so the answer comes to
     * onResultReturn.
     */
    private SyncDataModel deviceIrSaver;
    private DeviceIrDao deviceIrDao;
    /**
     * Holds the order shown on screen: onItemMoved swaps inside it and onClick indexes it by
     * adapter position, so both rely on it matching the adapter.
     */
    private List<DeviceIr> deviceIrList = new ArrayList<>();

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private DeviceIrAdapter adapter;
    private ItemDragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private DeviceIr selectedDeviceIr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_new);
        // The device must be in the intent under "device"; deviceId4, taken from it, is the key
        // for every DAO lookup here.
        device4 = (Device) getIntent().getSerializableExtra("device");
        deviceId4 = device4.getDeviceId();
        uid4 = device4.getUid();
        // Only sets up the views; it runs before refreshIrButtons because that attaches the drag
        // helper and adapter to the recyclerView found here.
        loadDeviceFromIntent();
        deviceIrSaver = new SyncDataModel();
        deviceIrSaver.setEventDataListener(this);
        refreshIrButtons();
    }

    private void loadDeviceFromIntent() {
        showIrEditView();
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        // The empty view stays hidden; an empty button list closes the screen instead of showing
        // it.
        emptyView.setVisibility(View.GONE);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.device_set_self_remote_edit));
            navigationBar.setRightText(getResources().getString(R.string.device_set_self_remote_finish));
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reacts only when the deviceIr table was among the loaded tables, and only after
        // refreshIrButtons has set up the DAO and the adapter.
        if (isLoadedTables(event, "deviceIr")) {
            if (deviceIrDao != null && !TextUtils.isEmpty(deviceId4)) {
                if (adapter != null) {
                    deviceIrList = deviceIrDao.listByDeviceId(deviceId4);
                    // finish() does not return from this method, so the adapter is still updated
                    // with the empty list while the screen closes.
                    if (CollectionUtil.isEmpty(deviceIrList)) {
                        finish();
                    }
                    adapter.updateData(deviceIrList);
                }
            }
        }
    }

    private void refreshIrButtons() {
        deviceIrDao = DeviceIrDao.getInstance();
        deviceIrList = deviceIrDao.listByDeviceId(deviceId4);
        // As in onRefresh, finish() does not stop this method, so the adapter and drag helper
        // below are still built for an empty list.
        if (CollectionUtil.isEmpty(deviceIrList)) {
            finish();
        }
        adapter = new DeviceIrAdapter(this, deviceIrList, this);
        dragCallback = new ItemDragCallback(this);
        // When a drag is released, the whole adapter is rebound.
        dragCallback.setClearListener(new ItemDragCallback.ClearListener() {
            @Override
            public void onClear() {
                adapter.notifyDataSetChanged();
            }
        });
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh, View view) {
                int pos = vh.getAdapterPosition();
                // getAdapterPosition gives -1 for a holder that is no longer bound; only positions
                // inside the drag callback's start and end range can be dragged.
                if (pos > -1 && pos >= dragCallback.getStartPosition()
                        && pos <= dragCallback.getEndPosition()) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    @Override
    public void onBarRightClick(View view) {
        saveDeviceIrs();
    }

    private void saveDeviceIrs() {
        if (adapter != null) {
            // A null result sends nothing, so no request goes out and the screen stays open.
            ArrayList<HashMap<String, String>> deviceIrsSequences = adapter.getChangedSequences();
            if (deviceIrsSequences != null) {
                deviceIrSaver.syncData(userName, "deviceIr", deviceIrsSequences);
            }
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves one entry by adjacent swaps. From 1 to 3 the swaps are (1,2) then (2,3), so the
        // item ends at 3 and the former items 2 and 3 move to 1 and 2. From 3 to 1 the swaps run
        // (3,2) then (2,1).
        if (fromPosition < toPosition) {
            for (int j = fromPosition; j < toPosition; j++) {
                Collections.swap(deviceIrList, j, j + 1);
            }
        } else {
            for (int k = fromPosition; k > toPosition; k--) {
                Collections.swap(deviceIrList, k, k - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        // Called after each move; saveDeviceIrs later reads getChangedSequences from this same
        // adapter.
        adapter.resetSequences();
    }

    @Override
    public void onItemSwiped(int index) {

    }

    @Override
    public void onClick(int index, View view) {
        // The clicked index is used directly on deviceIrList. The edit screen is started without
        // waiting for a result, and this list is refreshed only through onRefresh or
        // onResultReturn.
        selectedDeviceIr = deviceIrList.get(index);
        Intent intent = new Intent(this, ModifySelfRemoteActivity.class);
        intent.putExtra("deviceIr", selectedDeviceIr);
        startActivity(intent);
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Any sync result reloads the list; a saved order closes the screen, a refused one shows
        // the server's error.
        List<DeviceIr> deviceIrs = deviceIrDao.listByDeviceId(deviceId4);
        if (adapter != null) {
            adapter.updateData(deviceIrs);
        }
        if (baseEvent.isSuccess()) {
            finish();
        } else {
            // The failure code carried by the event picks the error message.
            ToastUtil2.showErrorCode(baseEvent.getResult());
        }
    }
}
