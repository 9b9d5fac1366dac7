/*
 * Settings screen for how alarms on a Security record reach the user: app only (warning type 0) or
 * app and phone (type 1). initViews finds the current SecurityWarning for the record, shows the
 * matching check mark and creates both request objects, which ensureWarningExists and onResume
 * then use. Clicking an option sends a warning request for the id from getSecurityTargetId and
 * updates the screen at once. The result callback reloads the record and, for type 1 with no
 * warning members, opens the contact screen. The remaining call count comes first from the local
 * DAO and is refreshed by a request in onResume.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.model.SecurityCallCountRequest;
import com.zenlavex.homemate.model.SecurityWarningRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话告警设置
 *
 */

public class SecurityWarningActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private View appView;
    private View appAndPhoneView;
    private View contactView;
    private ImageView appHookImageView;
    private ImageView appAndPhoneHookImageView;
    private Security security;
    private TextView membersTextView;
    private TextView leftCountTitleTextView;
    private TextView leftCountTextView;
    /**
     * Current warning record for this screen; null means none was found, and the screen then shows
     * app only. The warning callback replaces it after each successful request.
     */
    private SecurityWarning securityWarning;
    private SecurityWarningDao securityWarningDao;
    private SecLeftCallCount leftCallCount;
    private SecLeftCallCountDao leftCallCountDao;
    /**
     * Both request fields are set inside initViews by initWarningCallback and
     * initLeftCountCallback.
     */
    private SecurityWarningRequest securityWarningRequest;
    private SecurityCallCountRequest leftCallCountRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warning);
        Serializable serializable = getIntent().getSerializableExtra("security");
        // Without a security extra the screen closes, and initViews, which needs the record, does
        // not run.
        if (serializable == null) {
            finish();
        } else {
            security = (Security) serializable;
            initViews();
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        appView = findViewById(R.id.app);
        appView.setOnClickListener(this);

        appAndPhoneView = findViewById(R.id.appAndPhone);
        appAndPhoneView.setOnClickListener(this);

        contactView = findViewById(R.id.contact);
        contactView.setOnClickListener(this);

        appHookImageView = (ImageView) findViewById(R.id.appHookImageView);
        appAndPhoneHookImageView = (ImageView) findViewById(R.id.appAndPhoneHookImageView);

        // Both check marks get the same drawable; setWarningState then shows exactly one of them.
        appAndPhoneHookImageView.setImageDrawable(getHookDrawable());
        appHookImageView.setImageDrawable(getHookDrawable());

        membersTextView = (TextView) findViewById(R.id.membersTextView);

        leftCountTitleTextView = (TextView) findViewById(R.id.leftCountTitleTextView);
        leftCountTextView = (TextView) findViewById(R.id.leftCountTextView);


        securityWarningDao = new SecurityWarningDao();

        // The lookup key follows the same three cases as getSecurityTargetId (family id, device id
        // or security id), so the record read here belongs to the same target that the click
        // requests write.
        if (DeviceUtil3.isSecurityDevice(security)) {
            securityWarning = securityWarningDao.getByUserAndSecurity(UserPrefs.getCurrentUserId(mAppContext), security.getFamilyId());

        } else if (BleHelper.isSecType107(security)) {
            navigationBar.setCenterTitleText(getString(R.string.force_warning));
            securityWarning = securityWarningDao.getByUserAndSecurity(UserPrefs.getCurrentUserId(mAppContext), security.getDeviceId());
        } else {
            if (securityWarning == null) {
                // Security types 0 and 1 try the family-wide record first and fall back to the
                // current user's record; every other type looks only at the user's record.
                boolean isSecLocal = security != null && (security.getSecType() == 0 ||
                        security.getSecType() == 1);
                if (isSecLocal) {
                    securityWarning = securityWarningDao.getByFamilyAndSecurity(this.familyId, security.getSecurityId());
                    if (securityWarning == null) {
                        securityWarning = securityWarningDao.getByUserAndSecurity(UserPrefs.getCurrentUserId(mAppContext), security.getSecurityId());
                    }
                } else {
                    securityWarning = securityWarningDao.getByUserAndSecurity(UserPrefs.getCurrentUserId(mAppContext), security.getSecurityId());
                }

            }
        }
        // No record, or warning type 0, shows app only; any other warning type shows app and
        // phone.
        if (securityWarning == null || securityWarning.getWarningType() == 0) {
            setWarningState(true);
        } else {
            setWarningState(false);
        }
        leftCallCountDao = new SecLeftCallCountDao();
        showLeftCallCount();
        // The callbacks are created before ensureWarningExists, which may send a request through
        // securityWarningRequest.
        initWarningCallback();
        initLeftCountCallback();
        ensureWarningExists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the remaining call count on every resume; the reply updates leftCountTextView
        // through the callback from initLeftCountCallback.
        leftCallCountRequest.requestSecurityCallCount(familyId);
    }

    /**
     * Looks up the family's security of type 1 and, when it has neither a family nor a user
     * warning record, requests one with warning type 0, so that security starts out as app only.
     * Nothing happens when the family has no type 1 security.
     */
    private void ensureWarningExists() {
        Security security = SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
        if (security != null) {
            SecurityWarning securityWarning = securityWarningDao.getByFamilyAndSecurity(this.familyId, security.getSecurityId());
            if (securityWarning == null) {
                securityWarning = securityWarningDao.getByUserAndSecurity(UserPrefs
                        .getCurrentUserId(mAppContext), security.getSecurityId());
            }
            if (securityWarning == null) {
                securityWarningRequest.requestSecurityWarning(userId, security.getSecurityId(), 0, null, null, null);
            }
        }
    }

    /**
     * App only shows the app check mark, grays the members label and the call-count title, and
     * disables the contact row; app and phone reverses all four.
     */
    private void setWarningState(boolean appOnly) {
        if (appOnly) {
            appHookImageView.setVisibility(View.VISIBLE);
            appAndPhoneHookImageView.setVisibility(View.GONE);
            membersTextView.setTextColor(getResources().getColor(R.color.gray));
            contactView.setEnabled(false);
            leftCountTitleTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            appHookImageView.setVisibility(View.GONE);
            appAndPhoneHookImageView.setVisibility(View.VISIBLE);
            membersTextView.setTextColor(getResources().getColor(R.color.black));
            contactView.setEnabled(true);
            leftCountTitleTextView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Uses the theme's choice icon when fontColor is set and the default icon otherwise; the
     * bounds are set to the drawable's minimum size.
     */
    private Drawable getHookDrawable() {
        Drawable drawable;
        if (!TextUtils.isEmpty(fontColor)) {
            drawable = ThemeDrawableFactory.getInstance().createChoiceIconDrawable(mContext);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_choice);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void showLeftCallCount() {
        // Reads the count stored for the current user; with no row the text keeps its layout value
        // until the onResume request answers. For example, a count of 5 shows as 5 followed by the
        // times string.
        leftCallCount = leftCallCountDao.getByUserId(UserPrefs.getCurrentUserId(mAppContext));
        if (leftCallCount != null) {
            leftCountTextView.setText(leftCallCount.getLeftCount() + getString(R.string.times));
        }
    }

    private void initWarningCallback() {
        securityWarningRequest = new SecurityWarningRequest(mAppContext) {
            @Override
            public void onSecurityWarningResult(long requestId, int result, String warningId) {
                super.onSecurityWarningResult(requestId, result, warningId);
                // A non-zero result shows an error toast; a success without a warningId does
                // nothing more.
                if (result != 0) {
                    ToastUtil2.showResultToast(result);
                } else if (!TextUtils.isEmpty(warningId)) {
                    securityWarning = securityWarningDao.getBySecWarningId(warningId);
                    // Only a reloaded record of type 1 leads on to the member check.
                    if (securityWarning != null && securityWarning.getWarningType() == 1) {
                        String msg = "secWarningId=" + warningId;
                        AppLogger.getDevLoggerL().info(msg);
                        if (securityWarning != null) {
                            List warningMembers = new ArrayList<>();
                            // Here types 0 and 107 count as device securities, unlike the 0 and 1
                            // test in initViews. Their members come from the warning of the
                            // family's type 1 security, found by family first and then by user,
                            // while other types use this record's own members.
                            boolean isSecDevice = security != null && (security.getSecType() == 0 ||
                                    security.getSecType() == 107);
                            if (isSecDevice) {
                                SecurityDao securityDao = SecurityDao.getInstance();
                                Security security = securityDao.getByFamilyAndType(familyId, 1);
                                if (security != null) {
                                    SecurityWarning sw = securityWarningDao.getByFamilyAndSecurity(familyId, security.getSecurityId());
                                    if (sw == null) {
                                        sw = securityWarningDao.getByUserAndSecurity(UserPrefs
                                                .getCurrentUserId(mAppContext), security.getSecurityId());
                                    }
                                    if (sw != null) {
                                        WarningMemberDao warningMemberDao = new WarningMemberDao();
                                        warningMembers = warningMemberDao.listMembers(sw.getSecWarningId());
                                    }
                                }
                            } else {
                                WarningMemberDao warningMemberDao = new WarningMemberDao();
                                warningMembers = warningMemberDao.listMembers(securityWarning.getSecWarningId());
                            }

                            // warningMembers为空就打开联系人界面
                            if (warningMembers.isEmpty()) {
                                String msg1 = "warningMembers.size is 0";
                                AppLogger.getDevLoggerL().info(msg1);
                                openContactActivity();
                            } else {
                                String msg1 = "warningMembers.size is=" + warningMembers.size();
                                AppLogger.getDevLoggerL().info(msg1);
                            }
                        }
                    }
                }
            }
        };
    }

    private void initLeftCountCallback() {
        leftCallCountRequest = new SecurityCallCountRequest(mAppContext) {
            @Override
            public void onResult(long leftCountId, int result, int leftCount) {
                super.onResult(leftCountId, result, leftCount);
                // Only a successful reply (result 0) updates the text; a failed reply keeps the
                // count already shown.
                if (result == 0) {
                    leftCountTextView.setText(leftCount + getString(R.string.times));
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app:
                // Both options send the request and move the check mark at once, without waiting
                // for the reply; the reply only reloads the record and may open the contact
                // screen.
                securityWarningRequest.requestSecurityWarning(userId, getSecurityTargetId(), 0, null, null, null);
                setWarningState(true);
                break;
            case R.id.appAndPhone:
                securityWarningRequest.requestSecurityWarning(userId, getSecurityTargetId(), 1, null, null, null);
                setWarningState(false);
                break;
            case R.id.contact:
                // 进联系人界面
                openContactActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 获取对应安防设备的数据id
     *
     * @return 有值的数据id
     */
    private String getSecurityTargetId() {
        // Security devices use the family id, type 107 securities use the device id, and all
        // others use their own security id.
        String targetId;
        if (DeviceUtil3.isSecurityDevice(security)) {
            targetId = security.getFamilyId();
        } else if (BleHelper.isSecType107(security)) {
            targetId = security.getDeviceId();
        } else {
            targetId = security.getSecurityId();
        }
        return targetId;
    }

    /**
     * 打开电话通知人联系人选择界面。
     */
    private void openContactActivity() {
        Intent intent = new Intent(SecurityWarningActivity.this,
                SecurityWarningContactActivity.class);
        // The security and the warning passed on are chosen by the same secType rule, so the
        // contact screen gets a matching pair.
        intent.putExtra("security", getWarningSecurity());
        intent.putExtra("security_warning", getWarningRecord());
        startActivity(intent);
    }

    /**
     * 获取安防的数据
     *
     * @return 安防数据
     */
    private Security getWarningSecurity() {
        Security security;
        // For types 0 and 107, the family's type 1 security is returned with this screen's
        // deviceId and secType copied onto it. If the family has no such security, or for any
        // other type, this screen's own security is returned.
        boolean isSecDevice = this.security != null && (this.security.getSecType() == 0 ||
                this.security.getSecType() == 107);
        if (isSecDevice) {
            SecurityDao securityDao = SecurityDao.getInstance();
            security = securityDao.getByFamilyAndType(familyId, 1);
            if (security != null) {
                security.setDeviceId(this.security.getDeviceId());
                security.setSecType(this.security.getSecType());
            } else {
                security = this.security;
            }
        } else {
            security = this.security;
        }

        return security;
    }

    /**
     * 获取安防警报数据
     *
     * @return 安防警报数据
     */
    private SecurityWarning getWarningRecord() {
        SecurityWarning warning;
        // Mirrors getWarningSecurity: for types 0 and 107 it returns the warning of the family's
        // type 1 security, found by family first and then by user, which can be null. Otherwise,
        // or when no type 1 security exists, it returns the securityWarning field.
        boolean isSecDevice = this.security != null && (this.security.getSecType() == 0 ||
                this.security.getSecType() == 107);
        if (isSecDevice) {
            SecurityDao securityDao = SecurityDao.getInstance();
            Security security = securityDao.getByFamilyAndType(familyId, 1);
            if (security != null) {
                warning = securityWarningDao.getByFamilyAndSecurity(familyId, security.getSecurityId());
                if (warning == null) {
                    warning = securityWarningDao.getByUserAndSecurity(UserPrefs
                            .getCurrentUserId(mAppContext), security.getSecurityId());
                }
            } else {
                warning = securityWarning;
            }

        } else {
            warning = securityWarning;
        }
        return warning;
    }

}
