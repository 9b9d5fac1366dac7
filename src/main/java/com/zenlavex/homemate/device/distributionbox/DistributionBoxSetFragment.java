/*
 * Shows the settings screen for the distribution box device passed in the fragment arguments. It
 * has a row for the alarm reminder type, a row for controller sorting, and a main breaker row
 * shown only on a first add of device type 104. onCreate builds a Security object from the family
 * id and device id, and the reminder row hands that object to SecurityWarningActivity; each other
 * row opens its own activity with the device. updateViews fills the rows from local DAOs. It runs
 * on every resume and again whenever LoadTableManager reports that the securityWarning or
 * warningMember table has finished loading, which is why the fragment registers as a load listener
 * in onViewCreated and removes itself in onDestroy.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSortActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * Implements EventCallback so a request result dismisses the progress dialog and shows an error
 * toast on failure, and LoadListener so finished table loads redraw the rows.
 */
public class DistributionBoxSetFragment extends BaseFragment implements View.OnClickListener,
        EventCallback, LoadTableManager.LoadListener {


    @BindView(R.id.cv_remind_type)
    CustomItemView mCvRemindType;
    @BindView(R.id.cv_controller_sort)
    CustomItemView mCvControllerSort;
    @BindView(R.id.set_main_break)
    CustomItemView mCvSetMainBreak;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound rows are
     * null outside that span.
     */
    Unbinder unbinder;
    private Context context;
    private Device device;
    private String deviceId;
    /**
     * Built once in onCreate with the device id as the security id; passed whole to
     * SecurityWarningActivity and used by updateViews to find the saved warning setting.
     */
    private Security security;
    private SecurityWarningDao warningDao;


    /**
     * Read from the first_edit_device argument and false when absent; only when true can the main
     * breaker row become visible.
     */
    private boolean firstEditDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context rather than the activity, used for every LoadTableManager lookup in
        // this fragment.
        context = ViHomeProApp.getAppCtx();
        // The device argument is required here, because its id is read on the next line.
        device = (Device) getArguments().getSerializable("device");
        deviceId = device.getDeviceId();
        security = new Security();
        security.setFamilyId(familyId);
        security.setSecurityId(deviceId);
        security.setSecType(device != null ? device.getDeviceType() : 0);
        warningDao = new SecurityWarningDao();
        firstEditDevice = getArguments().getBoolean("first_edit_device", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distribution_box_set, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here but removed only in onDestroy, so onLoadFinished can still arrive after
        // onDestroyView; its null check on mCvRemindType covers that gap.
        LoadTableManager.getInstance(context).addListener(this);
    }


    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        if (!event.isSuccess()) {
            ToastUtil2.showErrorCode(event.getResult());
        }
    }

    /**
     * Fills the rows from local data only; callers re-run it after tables reload. For a first add
     * of a type-104 device, the main breaker row shows "no choice" when the general_gate value is
     * an empty string and the device's name when the id resolves; it keeps its previous text when
     * there is no setting or no matching device.
     */
    private void updateViews() {
        if (firstEditDevice) { //首次添加设备才需要显示这个设置
            if (device != null && device.getDeviceType() == 104) {
                mCvSetMainBreak.setVisibility(View.VISIBLE);
                DeviceSetting setting = DeviceSettingDao.getInstance().findBySettingAndParam(deviceId, "general_gate");
                if (setting != null && setting.getParamValue() != null) {
                    if (setting.getParamValue().equals("")) {
                        mCvSetMainBreak.setRightText(getString(R.string.no_choice));
                    } else {
                        Device mainDevice = DeviceDao.getInstance().getDeviceById(setting.getParamValue());
                        if (mainDevice != null) {
                            mCvSetMainBreak.setRightText(mainDevice.getDeviceName());
                        }
                    }
                }
            }
        }
        mCvRemindType.setVisibility(View.VISIBLE);
        // Looks up the warning setting by the family id first and falls back to the security id.
        // Warning type 1 shows the app-and-phone label, while any other type or no record shows
        // the app-only label.
        SecurityWarning securityWarning = warningDao.getByUserAndSecurity(userId, security.getFamilyId());
        if (securityWarning == null) {
            securityWarning = warningDao.getByUserAndSecurity(userId, security.getSecurityId());
        }
        if (securityWarning != null) {
            mCvRemindType.setRightText(securityWarning.getWarningType() == 1 ? getString(R.string.security_warning_setting_app_phone) : getString(R.string.security_warning_setting_app));
        } else {
            mCvRemindType.setRightText(getString(R.string.security_warning_setting_app));
        }
        // For type 104 the controller sort row is hidden, so the reminder row drops its bottom
        // divider.
        if (device != null && device.getDeviceType() == 104) {
            mCvRemindType.setBottomLine(false);
            mCvControllerSort.setVisibility(View.GONE);
        }
        Account account = AccountDao.getInstance().findByUserId(UserPrefs.getCurrentUserId(mAppContext));
        // Once app settings are loaded, the reminder row is locked to the app-only label in two
        // cases: registration is email-only (email flag 1, SMS flag 0), or the locale is not
        // Chinese and the account has no phone. The row then ignores taps and hides its arrow,
        // overriding the text set above because this runs afterwards.
        if (ViHomeProApp.sAppSetting != null &&
                ((AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0)
                        || (!LanguageUtil.isChinese() && account != null && StringUtil2.isEmpty(account.getPhone())))) {//国外邮箱注册，不让设置短信
            mCvRemindType.setClickable(false);
            mCvRemindType.setRightNoArrowText(getString(R.string.security_warning_setting_app));
            mCvRemindType.setRightArrowVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        updateViews();
        // Requests fresh securityWarning and warningMember tables for the family; completion
        // returns through onLoadFinished, which redraws with the new data.
        LoadTableManager.getInstance(context).loadTable(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "securityWarning"));
        LoadTableManager.getInstance(context).loadTable(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "warningMember"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One ButterKnife click target for all three rows, dispatched by view id; the reminder screen
     * gets the security object and the other two screens get the device.
     */
    @OnClick({R.id.cv_remind_type, R.id.cv_controller_sort, R.id.set_main_break})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_remind_type:
                //防区报警提醒
                Intent intent = new Intent(getActivity(), SecurityWarningActivity.class);
                intent.putExtra("security", security);
                startActivity(intent);
                break;
            case R.id.cv_controller_sort:
                Intent intent1 = new Intent(getActivity(), ControllerSortActivity.class);
                intent1.putExtra("device", device);
                startActivity(intent1);
                break;
            case R.id.set_main_break:
                Intent intent2 = new Intent(getActivity(), SetMainBreakActivity.class);
                intent2.putExtra("device", device);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isFinish, int result) {
        // Ignores partial loads and other tables, and skips the redraw when the views are already
        // unbound, where mCvRemindType is null after onDestroyView.
        if (isFinish && mCvRemindType != null && (loadTarget.tableName.equals("securityWarning")
                ||loadTarget.tableName.equals("warningMember"))) {
            updateViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onViewCreated so the manager stops calling back into a
        // destroyed fragment.
        LoadTableManager.getInstance(context).cancelListener(this);
    }

}
