/*
 * Control screen for an RF device. It picks a content fragment by device type, takes the taps on
 * that fragment's buttons, and sends the number in each tapped view's tag as an RF command through
 * ControlApi. Curtain types do not stay here; they open CurtainCommonActivity and finish. The
 * right bar button opens a menu with timing and, for family admins, device settings.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.yidongtwo.R;

public class RfControlActivity extends BaseControlActivity {
    protected NavigationBar navigationBar;
    private RfBaseFragment contentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_control);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        initContentFragment();
    }
    /**
     * currentDevice comes from BaseControlActivity and must be non-null here. Types 34, 42, 105
     * and 106 redirect to the curtain screen, while 52, 77 and 78 each get their own fragment. Any
     * other type leaves contentFragment null, and no content is added.
     */
    protected void initContentFragment() {
        Bundle arguments = new Bundle();
        arguments.putSerializable("device", currentDevice);

        switch (currentDevice.getDeviceType()) {
            case 34:
            case 42:
            case 105:
            case 106:
                Intent intent = new Intent(this, CurtainCommonActivity.class);
                intent.putExtra("device", currentDevice);
                startActivity(intent);
                finish();
                return;
            case 52:
                contentFragment = new RfClotheShorseFragment();
                break;
            case 77:
                contentFragment = new RfStatusSwitchFragment();
                break;
            case 78:
                contentFragment = new RfNoStatusSwitchFragment();
                break;
            default:
                break;
        }

        if (null != contentFragment) {
            // After recreation a fragment may already be in the container. It is reused and only
            // given the delegate again, because the delegate is held in a field rather than in the
            // arguments; adding a new one would place two fragments in the container.
            if (getFragmentManager().findFragmentById(R.id.fragment_container) instanceof RfBaseFragment) {
                contentFragment = (RfBaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
                contentFragment.setClickDelegate(this);
                return;
            }
            contentFragment.setArguments(arguments);
            contentFragment.setClickDelegate(this);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the fragment not being restored from that state.
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, contentFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Views without a tag go to the base handling. A tag must hold an integer string; for
        // example, a tag of "3" sends command 3.
        if (view.getTag() == null) {
            super.onClick(view);
        } else {
            sendControlCommand(Integer.parseInt(view.getTag().toString()));
        }
    }

    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }

    public void showSelectPopupMenu(View view) {
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(this);
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        // Timing is always position 0, and settings, when added, is position 1, so any position
        // other than 0 opens settings.
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            selectMenuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu selectMenu, int position) {
                if (position == 0) {// 快捷定时
                    Intent intent = new Intent(RfControlActivity.this, TimingCountdownActivity.class);
                    intent.putExtra("device", currentDevice);
                    startActivity(intent);
                } else {// 设备设置
                    Intent intent = new Intent(RfControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", currentDevice);
                    startActivity(intent);
                }
            }
        });
        selectMenuPopup.show(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationBar.setCenterTitleText(deviceName);
    }

    /**
     * rf命令
     *
     * @param command 命令
     */
    private void sendControlCommand(int command) {
        navigationBar.showLoadProgressBar();
        // For type 52 the touch sound 4 is also played before the command is sent.
        if (deviceType == 52) {
            SoundEffectManager.getInstance().playTouchSound(4);
        }
        ControlApi.startControlDeviceChecked(userName, uid, deviceId, "rf control", command, 0, 0, 0, 0, new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // If the activity is finishing or destroyed, the reply is only logged and the
                // progress bar is left as it is; otherwise the bar is hidden and DeviceHelper
                // handles the result.
                if (isFinishingOrDestroyed()) {
                    AppLogger.getCommLogger().error(event);
                    return;
                }
                navigationBar.cancelLoadProgressBar();
                DeviceHelper.handleResult(event);
            }
        });
    }

}
