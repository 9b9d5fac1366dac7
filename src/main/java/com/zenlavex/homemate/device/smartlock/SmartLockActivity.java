/*
 * Opens the smart lock screen by starting BleLockFragmentNew with the intent's device in
 * smart_lock_container. The savedInstanceState check keeps a recreated activity from starting a
 * second copy.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.yidongtwo.R;

/**
 * 智能门锁（蓝牙门锁）主页：承载门锁状态页，后续页面以fragment压栈
 */
public class SmartLockActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NewBaseFragment fragment = new BleLockFragmentNew();
            Bundle bundle = new Bundle();
            // The device extra is passed through as it is, without a type check.
            bundle.putSerializable("device", getIntent().getSerializableExtra("device"));
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.smart_lock_container;
    }
}
