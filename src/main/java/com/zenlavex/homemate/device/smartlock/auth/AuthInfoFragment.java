/*
 * Shows a smart-lock authorization code and its details, and leaves the page when the code runs
 * out, is deleted, is used to unlock or becomes invalid. createView inflates and binds the layout
 * once and creates an AuthUnlockPresenter from the fragment arguments, which starts a countdown.
 * onResume and changes to the related tables ask the presenter to recheck the status. The
 * presenter answers through the AuthInfoView methods, which fill the code boxes, details and
 * countdown, and report delete results, unlock payloads and invalid codes. Every exit path goes
 * through exitPage, which either pops back to the BLE temporary password page or finishes the
 * activity.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Description:授权信息界面
 */
public class AuthInfoFragment extends NewBaseFragment implements AuthViewContracts.AuthInfoView {
    @BindView(R.id.tv_code1)
    TextView mAuthCode1TextView;
    @BindView(R.id.tv_code2)
    TextView mAuthCode2TextView;
    @BindView(R.id.tv_code3)
    TextView mAuthCode3TextView;
    @BindView(R.id.tv_code4)
    TextView mAuthCode4TextView;
    @BindView(R.id.tv_code5)
    TextView mAuthCode5TextView;
    @BindView(R.id.tv_code6)
    TextView mAuthCode6TextView;
    @BindView(R.id.tv_auth_tip)
    TextView mAuthTipTextView;
    @BindView(R.id.tv_visitor)
    TextView mAuthVisitorTextView;
    @BindView(R.id.tv_phone)
    TextView mAuthPhoneTextView;
    @BindView(R.id.tv_author)
    TextView mAuthorTextView;
    @BindView(R.id.tv_auth_time)
    TextView mAuthTimeTextView;
    @BindView(R.id.tv_countdown)
    TextView mAuthCountdown;
    @BindView(R.id.tv_copy_code)
    TextView mCopyCodeTextView;
    @BindView(R.id.view)
    View mMiddleView;
    @BindView(R.id.ll_phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.ll_authorizer)
    LinearLayout mAuthorizerLayout;
    @BindView(R.id.line_phone)
    LineView mPhoneLine;
    @BindView(R.id.line_author)
    LineView mAuthorLine;
    @BindView(R.id.ll_content_parent)
    LinearLayout mContentLayout;
    @BindView(R.id.view_padding_bottom)
    View mPaddingBottomView;

    /**
     * Created on the first delete tap and reused after that; the confirm callback dismisses it.
     */
    private CustomizeDialog deleteDialog;
    /**
     * Created once in initPresenter; the clicks, callbacks and lifecycle methods here all use it,
     * and onDestroy releases it.
     */
    private AuthUnlockPresenter presenter;

    @Override
    protected View createView() {
        View rootView = null;
        // Inflate, bind and create the presenter only the first time; later calls return the view
        // already held in the base class field, so the presenter and its countdown are not created
        // again.
        if (this.rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            rootView = (LinearLayout) inflater.inflate(R.layout.fragment_auth_info, null);
            ButterKnife.bind(this, rootView);
            initPresenter();
        } else {
            rootView = this.rootView;
        }
        return rootView;
    }


    private void initPresenter() {
        // The presenter gets the fragment arguments and reports back through this fragment as its
        // view.
        presenter = new AuthUnlockPresenter(getBaseActivity(), this, getArguments());
        // The countdown starts as soon as the view exists; its ticks arrive in showCountdown.
        presenter.startCountdown();

        // Posted so it runs after layout, when getHeight returns the measured content height.
        mContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = mContentLayout.getHeight();
                int bottomBarHeight = (int) getBaseActivity().getResources().getDimension(R.dimen.bar_height);
                // Visible height is the screen height minus the status bar and the bottom bar.
                int phoneContentH =  LocaleUtil.getScreenSize(getBaseActivity())[1] - LocaleUtil.getStatusBarHeight(getBaseActivity())-bottomBarHeight;
                AppLogger.getCommLogger().debug("phoneContentH:" + phoneContentH + ",contentHeight:" + contentHeight);
                // Short content gets a bottom spacer that fills the rest of the screen; for
                // example, content of 1200 px on a 1920 px screen with a 60 px status bar and a
                // 144 px bar gives 1716 - 1200 = 516 px. Taller content gets a fixed 30dp spacer.
                if (contentHeight < phoneContentH) {
                    LinearLayout.LayoutParams paddingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, phoneContentH - contentHeight);
                    mPaddingBottomView.setLayoutParams(paddingLayoutParams);
                } else {
                    int paddingHeight = (int) getBaseActivity().getResources().getDimension(R.dimen.height_30dp);
                    LinearLayout.LayoutParams paddingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, paddingHeight);
                    mPaddingBottomView.setLayoutParams(paddingLayoutParams);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks each time the page returns to the front, so a code that ran out or was used in
        // the meantime closes the page through the presenter callbacks.
        presenter.checkAuthStatus();
    }

    @OnClick({R.id.tv_copy_code, R.id.tv_delete_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_code:
                ClipboardManager cm = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the presenter's masked password, labelled with a string
                // resource.
                ClipData mClipData = ClipData.newPlainText(getString(R.string.smart_lock_get_pass), presenter.getMaskedPassword());
                cm.setPrimaryClip(mClipData);
                ToastUtil2.showToast(R.string.copy_success);
                break;
            case R.id.tv_delete_code:
                if (deleteDialog == null) {
                    deleteDialog = new CustomizeDialog(getBaseActivity());
                    deleteDialog.setDialogTitleText(getString(R.string.smart_lock_delete_pass));
                }
                // On confirm the dialog closes, the base dialog is shown and deletion starts;
                // onOperationResult dismisses the dialog when the presenter answers.
                deleteDialog.showTwoBtnCustomDialog(getString(R.string.lock_auth_delete_code_content),
                        getString(R.string.delete), null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                deleteDialog.dismiss();
                                showDialog();
                                presenter.deleteAuth();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @OnLongClick({R.id.tv_code1})
    public boolean onViewLongClicked(View view) {
        // A long press on the first code box shows the authorization id as a toast.
        if (view == mAuthCode1TextView) {
            AuthUnlockData authUnlockData = presenter.getAuthUnlockData();
            if (authUnlockData != null) {
                ToastUtil2.showToastText(authUnlockData.getAuthorizedId() + "");
            }
        }
        // Returns false, so the long press is not consumed.
        return false;
    }

    @Override
    public void showMaskedPassword(String maskedPassword, boolean isShow) {
        // isShow switches the divider and the copy button together.
        mMiddleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mCopyCodeTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Each of up to six characters goes into its own box. Characters past the sixth are
        // ignored, and boxes past the string's length keep their previous text.
        int len = maskedPassword.length();
        if (len >= 1) {
            mAuthCode1TextView.setText(maskedPassword.substring(0, 1));
            if (len >= 2) {
                mAuthCode2TextView.setText(maskedPassword.substring(1, 2));
                if (len >= 3) {
                    mAuthCode3TextView.setText(maskedPassword.substring(2, 3));
                    if (len >= 4) {
                        mAuthCode4TextView.setText(maskedPassword.substring(3, 4));
                        if (len >= 5) {
                            mAuthCode5TextView.setText(maskedPassword.substring(4, 5));
                            if (len >= 6) {
                                mAuthCode6TextView.setText(maskedPassword.substring(5, 6));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将分钟数格式化为天/小时/分钟文本
     */
    private String formatDuration(int timeDurationMinute) {
        StringBuffer sb = new StringBuffer();

        // Zero or negative input gives an empty string. For example, 1500 minutes gives day 1,
        // hour 25 - 24 = 1 and minute 0, so one day and one hour; 90 minutes gives one hour and 30
        // minutes.
        if (timeDurationMinute > 0) {
            int minute = timeDurationMinute;
            int day = minute / (24 * 60);
            int hour = (minute / 60) - (day * 24);
            minute = minute % 60;
            // Exactly 1440 minutes is shown as 24 hours rather than as one day.
            if (day == 1 && hour == 0 && minute == 0) {
                day = 0;
                hour = 24;
            }
            // Parts that are zero are left out, so the text holds only the non-zero units.
            if (day > 0) {
                sb.append(day + context.getResources().getString(R.string.day_another_name));
            }

            if (hour > 0) {
                sb.append(hour + context.getResources().getString(R.string.time_hours));
            }
            if (minute > 0) {
                sb.append(minute + context.getResources().getString(R.string.time_minutes));
            }
        }
        return sb.toString();
    }


    @Override
    public void showAuthInfo(AuthUnlockData authUnlockData, BaseBo baseBo) {
        AppLogger.getCommLogger().debug("authUnlockData:" + authUnlockData);
        AppLogger.getCommLogger().debug("baseBo:" + baseBo);
        if (authUnlockData != null) {
            // The tip combines the duration with whether the code works once (number 1) or many
            // times.
            String duration = formatDuration(authUnlockData.getTime());
            String lockType = context.getString(authUnlockData.getNumber() == 1 ? R.string.auth_lock_type_once_effective :
                    R.string.auth_lock_type_many_times_effective);
            mAuthTipTextView.setText(String.format(context.getString(R.string.lock_auth_tip), duration, lockType));
            String phone = authUnlockData.getPhone();
            // The phone row and its divider appear only for a valid phone number, and then only in
            // hidden form.
            if (!StringUtil2.isPhoneNumber(phone)) {
                mPhoneLayout.setVisibility(View.GONE);
                mPhoneLine.setVisibility(View.GONE);
            } else {
                String hideCellphone = StringUtil2.hidePhoneNumber(phone);
                mPhoneLine.setVisibility(View.VISIBLE);
                mPhoneLayout.setVisibility(View.VISIBLE);
                mAuthPhoneTextView.setText(hideCellphone);
            }
            if (baseBo != null) {
                // Any baseBo that is not a DoorUserData is cast to DoorUserBind. For DoorUserData,
                // an empty name falls back to the raw phone, or to an empty string if there is no
                // phone.
                if (baseBo instanceof DoorUserData) {
                    DoorUserData doorUserData = (DoorUserData) baseBo;
                    String name = doorUserData.getName();
                    if (TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(authUnlockData.getPhone())) {
                            name = authUnlockData.getPhone();
                        } else {
                            name = "";
                        }
                    }
                    mAuthVisitorTextView.setText(name);
                } else {
                    DoorUserBind doorUserBind = (DoorUserBind) baseBo;
                    mAuthVisitorTextView.setText(doorUserBind.getName());
                }
                // The authorizer row appears only when a door user was supplied.
                mAuthorizerLayout.setVisibility(View.VISIBLE);
                mAuthorLine.setVisibility(View.VISIBLE);
                mAuthorTextView.setText(authUnlockData.getAuthorizer());
            } else {
                AppLogger.getCommLogger().warn("doorUser is null.");
                mAuthorizerLayout.setVisibility(View.GONE);
                mAuthorLine.setVisibility(View.GONE);
            }
            mAuthTimeTextView.setText(TimeUtil.formatDateTime(authUnlockData.getCreateTime()));
        }
    }

    @Override
    public void showCountdown(int countdown) {
        // The countdown is in seconds and is converted to milliseconds for formatting; when it
        // reaches zero the page closes.
        mAuthCountdown.setText(context.getString(R.string.common_lave) + TimeFormatUtil.formatCountdown(context, countdown * 1000L));
        if (countdown == 0) {
            exitPage();
        }
    }

    @Override
    public void refreshData(com.zenlavex.homemate.event.ViewEvent viewEvent) {
        super.refreshData(viewEvent);
        List<String> tables = viewEvent.tableNames;
        // Only changes to the authorization or door-user tables trigger a recheck, and only once
        // the presenter exists.
        if (CollectionUtil.isNotEmpty(tables) && (tables.contains("authorizedUnlock") || tables.contains("doorUser") ||
                tables.contains("doorUserBind")) && presenter != null) {
            presenter.checkAuthStatus();
        }
    }

    private void exitPage() {
        if (getBaseActivity() != null) {
            // For type-107 devices the back stack is popped to BleTemporaryPasswordFragment; for
            // other devices the whole activity finishes.
            if (DeviceTypeChecker.isType107Device(presenter.getDevice())) {
                getBaseActivity().popFragment(BleTemporaryPasswordFragment.class);
            } else {
                getBaseActivity().finish();
            }
        } else {
            AppLogger.getCommLogger().warn("activity is null");
        }
    }

    @Override
    public void onOperationResult(int errorCode) {
        dismissDialog();
        // Error codes 0 and 26 both leave the page; any other code is shown as an error toast.
        if (errorCode == 0 || errorCode == 26) {
            exitPage();
        } else {
            ToastUtil2.showErrorToast(errorCode);
        }
    }

    @Override
    public void onUnlockPayload(PayloadData payloadData) {
        // The visitor text falls back to the phone text, which holds the hidden number.
        String visitorName = mAuthVisitorTextView.getText().toString();
        if (TextUtils.isEmpty(visitorName)) {
            visitorName = mAuthPhoneTextView.getText().toString();
        }
        showUnlockSuccessDialog(visitorName, payloadData.getCreateTime());
    }

    private void showUnlockSuccessDialog(String name, long createTime) {
        CustomizeDialog customizeDialog = new CustomizeDialog(context);
        customizeDialog.setDialogTitleText(getString(R.string.lock_open_success));
        // The message shows the name and the unlock time as HH:mm; confirming the dialog leaves
        // the page.
        customizeDialog.showSingleBtnDialog(String.format(getString(R.string.smart_lock_open_result_tip), name, TimeFormatUtil.formatTime(createTime, "HH:mm")),
                ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        exitPage();
                    }
                });
    }

    @Override
    public void onAuthInvalid() {
        AppLogger.getCommLogger().warn("Auth code disabled");
        exitPage();
    }

    @Override
    public boolean interceptBackPress() {
        // The back key always leaves through exitPage and reports the press as handled.
        exitPage();
        return true;
    }

    @Override
    public void onBarLeftClick(View view) {
        // The title bar's left button leaves the same way as the back key.
        exitPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog and releases the presenter created in initPresenter.
        dismissDialog();
        presenter.release();
    }
}
