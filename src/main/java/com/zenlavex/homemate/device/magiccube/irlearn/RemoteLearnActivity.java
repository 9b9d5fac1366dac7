/*
 * Hosts a learning fragment chosen by deviceType: 6 gets TVLearnFragment, 32 gets
 * STBLearnFragment, and any other value gets CustomRemoteFragment. The device, the action,
 * isAction and the start-learn flag reach the fragment through its arguments. The fragment can
 * reach the navigation bar's right button through the three setters. Through onKeyClicked, a key
 * opens IrLearnActivity for that key.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.device.magiccube.BaseRemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.listener.IrKeyClickListener;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 遥控器按键学习界面：电视、机顶盒用各自的学习页，其余（自定义遥控器）用CustomRemoteFragment；
 * 点击按键发送，长按按键进入学习
 */
public class RemoteLearnActivity extends BaseRemoteControlActivity implements IrKeyClickListener {

    /**
     * 学习页接收设备和动作的变化
     */
    public interface RemoteLearnCallbacks {
        void onDeviceUpdated(KKDevice kkDevice, boolean startLearn);

        void onActionChanged(Action action);
    }

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(deviceName);
        // Only on first creation; after recreation the fragment manager restores the fragment with
        // its arguments, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            BaseLearnFragment fragment;
            if (deviceType == 6) {
                fragment = new TVLearnFragment();
            } else if (deviceType == 32) {
                fragment = new STBLearnFragment();
            } else {
                fragment = new CustomRemoteFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            // Forwarded from the launching intent, defaulting to false when the extra is absent.
            bundle.putBoolean("is_start_learn", getIntent().getBooleanExtra("is_start_learn", false));
            bundle.putBoolean("is_action", isAction);
            bundle.putSerializable("action", action);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // cost of losing it if the activity is then killed before restoring.
            getSupportFragmentManager().beginTransaction().replace(R.id.remote_container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 学习页不接收红外码数据，不做父类的IrDataListener转换
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    /**
     * navigationBar is assigned in onCreate, so these setters must only be called after it.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        navigationBar.setBarRightListener(listener);
    }

    public void setRightText(String text) {
        navigationBar.setRightText(text);
    }

    public void setRightTextColor(int color) {
        navigationBar.setRightTextColor(color);
    }

    /**
     * 长按按键：学习这个按键
     */
    @Override
    public void onKeyClicked(IrKeyButton key) {
        Intent intent = new Intent(this, IrLearnActivity.class);
        intent.putExtra("device", device);
        // The key's own KKIr travels as "all_one_ir_key", and is_start_learn true makes the learn
        // page start learning at once.
        intent.putExtra("all_one_ir_key", key.getKkIr());
        intent.putExtra("is_start_learn", true);
        startActivity(intent);
    }
}
