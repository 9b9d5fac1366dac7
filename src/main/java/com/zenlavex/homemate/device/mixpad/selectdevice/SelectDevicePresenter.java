/*
 * Drives device selection. It builds a MixpadDeviceSelector, loads it on a pool thread, then posts
 * a message so the first list reaches Callback2 on the main thread. setClassification and
 * onDeviceToggled re-read the selector's list for the current classification and call back on the
 * caller's thread. syncAuthorities sends each selected device as an authorized BaseAuthority for
 * the device's uid, and the event's result value is forwarded through onClassificationChanged.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

public class SelectDevicePresenter implements Handler.Callback {
    private final int MSG_REFRESH_ITEMS = 1;

    private Context context;
    private SelectDeviceContract.Callback2 callback;
    private Handler handler;

    private MixpadDeviceSelector selector;
    /**
     * Starts at -1, all devices. If it changes before loading finishes, the first refresh uses the
     * latest value.
     */
    private int currentClassification = -1;
    /**
     * 谁的灵动键
     */
    private Device device;
    private AuthorityRequest authorityCallback;

    public SelectDevicePresenter(Context context, SelectDeviceContract.Callback2 callback, Device device) {
        this.context = context;
        this.callback = callback;
        this.device = device;
        // Bound to the main looper, so handleMessage and the refresh it triggers run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), this);
        selector = new MixpadDeviceSelector(context, device);
        authorityCallback = new AuthorityRequest() {
            @Override
            public void onAuthoritiesResult(BaseEvent baseEvent, List<BaseAuthority> authorities) {
                // Only the event's result value is passed on. The returned authorities are not
                // used here.
                callback.onClassificationChanged(baseEvent.getResult());
            }
        };

        //耗时操作
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                selector.loadItems();
                // Sent only after loadItems returns, so the first refresh sees loaded data.
                handler.sendEmptyMessage(MSG_REFRESH_ITEMS);
            }
        });
    }

    public void syncAuthorities() {
        List<BaseAuthority> sendAuthroties = buildAuthorities();
        // With nothing selected, the request carries an empty authority list.
        authorityCallback.requestAuthorities(device.getUid(), FamilyManager.getCurrentFamilyId(), 1, sendAuthroties);
    }

    private List<BaseAuthority> buildAuthorities() {
        List<BaseAuthority> sendAuthroties = new ArrayList<>();
        List<Device> selectDevices = this.selector.getAllSelectedDevices();
        for (Device device : selectDevices) {
            BaseAuthority authority = new BaseAuthority();
            authority.objId = device.getDeviceId();
            authority.isAuthorized = 1;
            sendAuthroties.add(authority);
        }
        return sendAuthroties;
    }

    public void setClassification(int classification) {
        this.currentClassification = classification;
        refreshItems(currentClassification);
    }

    public void onDeviceToggled(Device device) {
        this.selector.toggleSelection(device);
        // Re-pushes the same classification's list so bound rows redraw their checkbox states from
        // the selector.
        refreshItems(currentClassification);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_REFRESH_ITEMS:
                refreshItems(currentClassification);
                break;
        }
        // Returning false lets the Handler's own handleMessage also run after this callback.
        return false;
    }

    private void refreshItems(int classification) {
        // items may be null when the classification has no candidates or loading has not finished.
        List<DeviceItem> items = this.selector.getItems(classification);
        callback.onItemsChanged(items);
    }

    public MixpadDeviceSelector getSelector() {
        return selector;
    }

    public int getClassification() {
        return currentClassification;
    }
}
