/*
 * Binds a single discovered hub. The header shows the hub's name and model. onAddConfirmed binds
 * its uid, and the single result callback dismisses the dialog and passes the result to
 * handleAddResult.
 */
package com.zenlavex.homemate.device.manage.add;

import android.os.Bundle;

import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.model.DeviceBindRequest;

/**
 * 添加发现的未绑定主机（"addHubBean"）
 */
public class AddUnbindHubActivity extends BaseAddUnbindDeviceActivity {

    private AddHubBean addHubBean;
    private DeviceBindRequest deviceBindRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHubBean = (AddHubBean) getIntent().getSerializableExtra("addHubBean");
        if (addHubBean == null) {
            finish();
            return;
        }
        setProductInfo(addHubBean.getHubName(), addHubBean.getModel());
        deviceBindRequest = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long serial, int result) {
                dismissDialog();
                handleAddResult(result);
            }
        };
    }

    @Override
    protected void onAddConfirmed() {
        // Requires the bean; onAddConfirmed is only meaningful after onCreate passed the null
        // check.
        deviceBindRequest.bind(mAppContext, addHubBean.getUid());
    }

    @Override
    protected void onDestroy() {
        // deviceBindRequest is null when onCreate finished early because "addHubBean" was missing.
        if (deviceBindRequest != null) {
            deviceBindRequest.stopProcessResult();
        }
        super.onDestroy();
    }
}
