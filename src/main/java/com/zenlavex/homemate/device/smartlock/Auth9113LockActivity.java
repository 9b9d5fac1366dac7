/*
 * Chooses the first lock authorization page. If the intent carries "authUnlockData",
 * AuthInfoFragment receives it along with the device; otherwise AuthLockFragment receives only the
 * device. The fragment is started only on first creation, into the container named by
 * getContainerId.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.yidongtwo.R;

/**
 * 门锁授权开锁：已有有效授权时显示授权信息，否则进入新建授权
 */
public class Auth9113LockActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", getIntent().getSerializableExtra("device"));
            NewBaseFragment fragment;
            // hasExtra tests the key only, so an "authUnlockData" extra set to null still selects
            // the info page.
            if (getIntent().hasExtra("authUnlockData")) {
                bundle.putSerializable("authUnlockData", getIntent().getSerializableExtra("authUnlockData"));
                fragment = new AuthInfoFragment();
            } else {
                fragment = new AuthLockFragment();
            }
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.auth_lock_container;
    }
}
