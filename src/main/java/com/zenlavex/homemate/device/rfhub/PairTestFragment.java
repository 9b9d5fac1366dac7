/*
 * Pairing-test page and last step of the wizard. The match button sends an RF control command to
 * the new device and, on success, shows a two-button dialog. Confirming finishes the wizard
 * through MatchBrandActivity.returnDeviceResult. Choosing to match again, the cancel button or the
 * back key each call stopMatch and go back two pages to brand selection. The matched and
 * matchedNext flags record how many test commands have succeeded, and for one app name they set
 * both the command value and the dialog text.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class PairTestFragment extends BaseFragment {
    private AlertDialog resultDialog;
    private View rootView;
    private NavigationBar navigationBar;
    private Bundle data;
    private Button matchButton;
    /**
     * Set after the first successful test command; cleared whenever the view is created.
     */
    private boolean matched;
    /**
     * Set after a later successful command once matched is already true, so the two flags give
     * three states: none succeeded, one succeeded, two or more succeeded.
     */
    private boolean matchedNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_match, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), Color.parseColor(color));
        } else {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), mAppContext.getResources().getColor(R.color.green));
        }
        navigationBar.setRightTextVisibility(View.GONE);
        navigationBar.setBarLeftListener(this);
        matchButton = (Button) rootView.findViewById(R.id.btn_match);
        matchButton.setOnClickListener(this);
        // The flags are cleared on every onCreateView, so recreating the page's view restarts the
        // two-stage flow even though rootView itself is reused.
        matched = false;
        matchedNext = false;
        if (AppConfig.appName.equals("OEM_ATM")) { // OEM_ATM的匹配按钮显示为ON
            matchButton.setText("ON");
        }
        return rootView;
    }

    @Override
    public void onLeftButtonClick(View v) {
        stopMatch();
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).showPreviousSteps(data, device, 2);
        }
    }

    @Override
    public void onClick(View v) {
        // For the app name checked, the command value is 0 before any successful test and 1
        // afterwards; every other app always sends -2.
        switch (v.getId()) {
            case R.id.btn_match:
                if (AppConfig.appName.equals("OEM_ATM")) { // OEM_ATM的check的值为0和1
                    sendMatchCommand(!matched ? 0 : 1);
                } else { // 其他App的check值为-2
                    sendMatchCommand(-2);
                }
                break;
            case R.id.left_tv:
                stopMatch();
                if (isAdded()) {
                    ((MatchBrandActivity) getActivity()).showPreviousSteps(data, device, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送rf测试指令
     */
    private void sendMatchCommand(final int check) {
        // The network check runs only while the fragment is attached, and when offline the method
        // returns before any request. A quick repeated click, as DebounceUtil reports it, is
        // dropped without feedback.
        if (isAdded()) {
            if (!NetworkConnectionUtils.isAnyNetworkConnected(getActivity())) {
                ToastUtil2.showToast(getString(R.string.net_not_connect));
                return;
            }
        }
        boolean fastClick = DebounceUtil.isFastClick();
        if (!fastClick) {
            showDialog();
            // device must already be set by setData. The command goes to the device's uid and
            // deviceId with the check value followed by four zeros.
            HomeApi.startTimedControl(userName, device.getUid(), device.getDeviceId(), "rf control", check, 0, 0, 0, 0, new EventCallback() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    if (isAdded()) {
                        dismissDialog();
                        int result = event.getResult();
                        // On success any earlier result dialog is closed first. The flags then
                        // advance one stage before the new dialog is built, so showResultDialog
                        // sees the updated state.
                        if (result == 0) {
                            if (resultDialog != null) {
                                if (resultDialog.isShowing()) {
                                    resultDialog.dismiss();
                                }
                            }
                            if (matched) { // 有过匹配了
                                if (!matchedNext) { // 还没有进行下一步
                                    matchedNext = true;
                                }
                            }
                            if (!matched) { // 第一次匹配
                                matched = true;
                            }
                            showResultDialog();
                        } else {
                            ToastUtil2.showErrorCode(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new dialog on each call and stores it in resultDialog so the next command result
     * can dismiss it. For the app name checked, the confirm button shows the "next" text when
     * matched is set but matchedNext is not, and the "matched" text otherwise.
     */
    private void showResultDialog() {
        resultDialog = new AlertDialog.Builder(context).create();
        Window window = resultDialog.getWindow();
        resultDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_two_button, null);
        Button matchedButton = (Button) customView.findViewById(R.id.matchedButton);
        Button goMatchButton = (Button) customView.findViewById(R.id.goMatchButton);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            matchedButton.setTextColor(Color.parseColor(color));
            goMatchButton.setTextColor(Color.parseColor(color));
        }
        if (AppConfig.appName.equals("OEM_ATM")) { // OEM_ATM的第二步显示下一步，第三步匹配完成
            if (matched) { // 有过匹配了
                if (!matchedNext) { // 还没有进行下一步
                    matchedButton.setText(R.string.matched_select_next);
                } else {  // 已经点击下一步了
                    matchedButton.setText(R.string.matched_select);
                }
            } else {
                matchedButton.setText(R.string.matched_select);
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_two_button, null);
        resultDialog.setView(view);
        // After show(), the window's content is set to customView, the instance whose buttons were
        // styled above. The window is then centred and sized to 270 by 300 dp.
        resultDialog.show();
        resultDialog.getWindow().setContentView(customView);
        resultDialog.getWindow().setGravity(Gravity.CENTER);
        resultDialog.getWindow().setLayout(DisplayUtil.dpToPx(context, 270.0F), DisplayUtil.dpToPx(context, 300.0F));

        // The listeners are looked up through the window, which now holds customView. For the app
        // name checked, confirming after one success only relabels the match button to OFF so the
        // user can send the second command, and confirming after two successes returns the device.
        // Other apps return the device at once.
        window.findViewById(R.id.matchedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                if (isAdded()) {
                    if (AppConfig.appName.equals("OEM_ATM")) { // OEM_ATM的第二步显示下一步，第三步匹配完成
                        if (matched) { // 有过匹配了
                            if (!matchedNext) { // 还没有进行下一步
                                matchButton.setText("OFF");
                            } else {  // 已经点击下一步了
                                ((MatchBrandActivity) getActivity()).returnDeviceResult(device);
                            }
                        }
                    } else {
                        ((MatchBrandActivity) getActivity()).returnDeviceResult(device);
                    }
                }
            }
        });

        window.findViewById(R.id.goMatchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                stopMatch(); // 不成功的话，回到品牌选择界面，但是点击返回，停止匹配
                if (isAdded()) {
                    ((MatchBrandActivity) getActivity()).showPreviousSteps(data, device, 2);
                }
            }
        });
    }

    /**
     * Calls HomeApi.startShareDevice with the device's uid, id, extended address and type, and
     * ignores the reply; with no device it sends nothing. Callers go back two pages right after
     * calling it, without waiting for the reply.
     */
    private void stopMatch() {
        if (device != null) {
            HomeApi.startShareDevice(userName, device.getUid(), device.getDeviceId(), device.getExtAddr(), device.getDeviceType(), new EventCallback() {
                @Override
                public void onResultReturn(BaseEvent event) {
                }
            });
        }
    }


    /**
     * A null bundle is ignored and the previous data is kept. When a brand is present, the bar
     * title shows its name, with the same name replacement as the pairing step for the two app
     * names checked. navigationBar is only set in onCreateView, so this needs the view to exist
     * first.
     */
    @Override
    public void setData(Bundle data) {
        if (data != null) {
            this.data = data;
            device = (Device) data.getSerializable("device");
            DeviceBrand brand = (DeviceBrand) data.getSerializable("brand");
            if (brand != null) {
                String name = brand.getBrandName();
                if ((AppConfig.appName.equals("OEM_ChuangMing") || AppConfig.appName.equals("OEM_AoKe")) && !StringUtil2.isEmpty(name)) {
                    if (name.equals(getActivity().getResources().getString(R.string.curtain_ruixiang))) {
                        name = getActivity().getResources().getString(R.string.rf_curtain);
                    }
                }
                navigationBar.setCenterTitleText(name);
            }
        }
    }
}
