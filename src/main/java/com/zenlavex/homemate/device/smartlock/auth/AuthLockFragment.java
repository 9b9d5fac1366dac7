/*
 * Fragment for granting a smart lock user access, built around a LockAuthPresenter that it creates
 * for the device and that reports back through the AuthLockView callbacks. The device comes from
 * the arguments and is refreshed from DeviceDao on creation and on each resume. The user fills a
 * name and an optional phone number, either typed, taken from up to three recent users or picked
 * from contacts, and chooses a use mode and a validity period from popups. The auth button
 * validates the phone and calls presenter.startAuth; onAuthResult then opens AuthInfoFragment on
 * success or shows a message. The name field's hint holds the default name, and phoneNames records
 * contact names, so the fragment can tell a typed name from one it filled in itself.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.auth.AuthViewContracts.AuthLockView;
import com.zenlavex.homemate.permission.MainThreadPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.roomfloor.widget.popup.OnOptionSelectListener;
import com.zenlavex.homemate.roomfloor.widget.popup.OptionPopup;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @Description 新增授权视图
 */
public class AuthLockFragment extends NewBaseFragment implements AuthLockView {

    /**
     * Views bound by ButterKnife in createView; they are null until that bind runs, so no callback
     * may touch them earlier.
     */
    @BindView(R.id.ll_content)
    LinearLayout mContentLayout;
    /**
     * Each recent-user slot keeps the user's name as its text and the phone number as its hint, as
     * showRecentUsers fills them and onViewClicked reads them.
     */
    @BindView(R.id.tv_recent_user1)
    TextView mRecentUser1;
    @BindView(R.id.tv_recent_user2)
    TextView mRecentUser2;
    @BindView(R.id.tv_recent_user3)
    TextView mRecentUser3;
    @BindView(R.id.lockTipView)
    View mRecentUserView;
    /**
     * The hint of this field is set to the default user name in showLockInfo; restoreNameHint,
     * isNameDefault and getAuthName all compare the text against it.
     */
    @BindView(R.id.et_name)
    EditTextWithCompound mNameEditText;
    @BindView(R.id.ll_name)
    LinearLayout mNameLayout;
    @BindView(R.id.phoneEditText)
    EditTextWithCompound mPhoneEditText;
    @BindView(R.id.iv_lock_userMember_icon)
    ImageView mPhoneImage;
    @BindView(R.id.ll_phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.tv_phone_name)
    TextView mPhoneNameTextView;
    @BindView(R.id.textTip)
    TextView mPhoneTipText;
    @BindView(R.id.tv_auth_mode)
    TextView mAuthModeTextView;
    @BindView(R.id.ll_sub_auth_mode)
    LinearLayout mAuthModeSubLayou;
    @BindView(R.id.ll_auth_mode)
    LinearLayout mAuthModeLayou;
    @BindView(R.id.ll_auth_validity)
    LinearLayout mAuthValidityLayout;
    @BindView(R.id.ll_sub_auth_validity)
    LinearLayout mAuthValiditySubLayout;
    @BindView(R.id.tv_auth_validity)
    TextView mAuthValidityTextView;
    @BindView(R.id.btnAuth)
    Button mAuthBtn;

    /**
     * Created in initData; onResume, onDestroy and every click path call it without a null check.
     */
    private LockAuthPresenter presenter;
    private OptionPopup authModePopup;
    private OptionPopup authValidityPopup;
    private String userName;
    /**
     * Handed to Dexter when the contact icon is clicked to check READ_CONTACTS.
     */
    private PermissionListener contactPermissionListener;
    /**
     * Set true when a result for request code 1 arrives and reset in onStop, so isContactPicked
     * reports a pick only until the fragment next stops.
     */
    private boolean contactPicked = false;
    /**
     * Labels in the same order as the hour values 1, 4, 8 and 24 that showValidityPicker maps each
     * index to; reordering one without the other breaks the mapping.
     */
    private String[] validityOptions;//有效期可选项
    /**
     * Names of contacts picked so far, used to tell whether the name field holds a contact name
     * rather than typed text; entries are added but never removed.
     */
    private Set<String> phoneNames = new HashSet<>();//点击选中的手机号的姓名

    @Override
    protected View createView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_auth_lock, null);
        // Binding must happen before initData, because initData hands this fragment to the
        // presenter as its view and any callback it makes needs bound views.
        ButterKnife.bind(this, rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // The argument copy is replaced by the stored copy with the same id when DeviceDao has
        // one, otherwise the argument copy is kept.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
            }
        }
        // A missing device is logged and the fragment goes back.
        if (device == null) {
            AppLogger.getCommLogger().error("device is null.");
            goBack();
        }
        AppLogger.getCommLogger().debug(device);
        String hoursText = getResources().getString(R.string.time_hours);
        // With an hours label of "h" this gives 1h, 4h, 8h and 24h.
        validityOptions = new String[]{"1" + hoursText, "4" + hoursText, "8" + hoursText, "24" + hoursText};
        presenter = new LockAuthPresenter(getBaseActivity(), device, this);
        // The presenter is built with the refreshed device and this fragment as its view, and
        // createTempLock is started at once.
        presenter.createTempLock();
        contactPermissionListener = new MainThreadPermissionListener(getBaseActivity(), "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the presenter on the latest stored device record after
        // returning from another screen.
        if (device != null) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
            }
            presenter.setDevice(device);
        }
    }

    @Override
    public void showLockInfo(BleLockAuthUnLock lockAuthUnLock) {
        userName = lockAuthUnLock.getUserName();
        Drawable nameBackgrond = getResources().getDrawable(R.drawable.tran);
        // Name is capped at 32 characters and the phone at 11, and both fields get the same
        // transparent background for the normal and valid states.
        mNameEditText.setMaxLength(32);
        mNameEditText.setBackgroundDrawable(nameBackgrond);
        mNameEditText.setRightfulBackgroundDrawable(nameBackgrond);
        mPhoneEditText.setBackgroundDrawable(nameBackgrond);
        mPhoneEditText.setRightfulBackgroundDrawable(nameBackgrond);
        mPhoneEditText.setType(EditTextWithCompound.TYPE_PHONE);
        mPhoneEditText.setMaxLength(11);
        //姓名输入框失去焦点时,若输入框为空则还原为提示的姓名
        mNameEditText.setOnEditFocusChangeListener(new EditTextWithCompound.OnEditFocusChangeListener() {
            @Override
            public void onEditFocusChange(View view, boolean hasFocus) {
                AppLogger.getCommLogger().debug("hasFocus:" + hasFocus);
                if (!hasFocus) {
                    restoreNameHint();
                }
            }
        });
        // When the phone text stops being a valid number the contact name line is hidden, and a
        // name that came from a contact is swapped back to the default hint; a typed name is left
        // alone. Example: after picking contact Wang, deleting one digit makes the number invalid,
        // Wang is in phoneNames, so the name reverts to the hint.
        mPhoneEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil2.isPhoneNumber(s.toString())) {
                    mPhoneNameTextView.setVisibility(View.GONE);
                    String name = mNameEditText.getText().toString();
                    //当姓名是手机备注名时则显示默认姓名
                    if (phoneNames.contains(name)) {
                        CharSequence hint = mNameEditText.getHint();
                        mNameEditText.setText(hint);
                        try {
                            //光标移到文本末尾
                            mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Text and hint get the same value, so isNameDefault stays true until the user edits the
        // name.
        mNameEditText.setText(lockAuthUnLock.getUserName());

        mNameEditText.setHint(lockAuthUnLock.getUserName());

        // The phone row and its tip appear only when presenter.isCN() is true; the recent-user
        // click fills the phone only while this row is visible.
        mPhoneLayout.setVisibility(presenter.isCN() ? View.VISIBLE : View.GONE);
        mPhoneTipText.setVisibility(presenter.isCN() ? View.VISIBLE : View.GONE);
        setPhoneNameVisible(false);

        // A number of 1 shows the single-use label and any other value the many-times label,
        // matching the mode picker where index 0 sets 1 and index 1 sets 0.
        mAuthModeTextView.setText(getString(lockAuthUnLock.getNumber() == 1 ? R.string.auth_lock_type_once : R.string.auth_lock_type_many_times));
        // Effect time is in minutes and integer division gives hours: 240 shows 4, while 90 would
        // show 1.
        mAuthValidityTextView.setText(lockAuthUnLock.getEffectTime() / 60 + getString(R.string.time_hours));
        try {
            //光标移到文本末尾
            mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 姓名为空时还原为 hint 值
     */
    private void restoreNameHint() {
        // Only acts on an empty field with a non-empty hint; clearing focus afterwards stops the
        // field staying active once it has been restored. Called on focus loss and at the start of
        // every click.
        String nameText = mNameEditText.getText().toString();
        if (TextUtils.isEmpty(nameText)) {
            // 获取提示的姓名
            CharSequence text = mNameEditText.getHint();

            if (text != null) {
                String lastName = text.toString();

                if (!TextUtils.isEmpty(lastName)) {
                    mNameEditText.setText(lastName);
                    mNameEditText.setSelection(lastName.length());
                    mNameEditText.clearFocus();
                }
            }
        }
    }

    /**
     * 设置绑定的手机号姓名是否显示
     */
    private void setPhoneNameVisible(boolean phoneNameVisible) {
        mPhoneNameTextView.setVisibility(phoneNameVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecentUsers(Map<String, String> recentUsers) {
        AppLogger.getCommLogger().debug("recentUsers:" + recentUsers);
        if (CollectionUtil.isEmpty(recentUsers)) {
            mRecentUserView.setVisibility(View.GONE);
        } else {
            mRecentUserView.setVisibility(View.VISIBLE);
            TextView tvRecentUser;
            int position = 0;
            Iterator<Map.Entry<String, String>> iterator = recentUsers.entrySet().iterator();
            Map.Entry<String, String> recentUser;
            String key;
            String value;
            while (iterator.hasNext()) {
                recentUser = iterator.next();
                key = recentUser.getKey();
                value = recentUser.getValue();
                switch (position) {
                    case 0:
                        tvRecentUser = mRecentUser1;
                        tvRecentUser.setText(key);
                        tvRecentUser.setHint(value);
                        break;
                    case 1:
                        tvRecentUser = mRecentUser2;
                        tvRecentUser.setText(key);
                        tvRecentUser.setHint(value);
                        break;
                    case 2:
                        tvRecentUser = mRecentUser3;
                        tvRecentUser.setText(key);
                        tvRecentUser.setHint(value);
                        break;
                    default:
                        break;
                }
                position++;
            }
        }
    }

    @Override
    public void onPhoneRecordSelected(String phoneNumber, String phoneName) {
        AppLogger.getCommLogger().debug("Select phone record.phoneName:" + phoneName + ",phoneNumber:" + phoneNumber);
        if (StringUtil2.isPhoneNumber(phoneNumber)) {
            //保存所选联系人的姓名
            if (!TextUtils.isEmpty(phoneName)) {
                phoneNames.add(phoneName);
            }
            mPhoneEditText.setText(phoneNumber);
            if (TextUtils.isEmpty(phoneName)) {
                setPhoneNameVisible(false);
            } else {
                setPhoneNameVisible(true);
                mPhoneNameTextView.setText(phoneName);
            }
            String name = mNameEditText.getText().toString();
            //当姓名没输入、是已选联系人名或等于默认姓名时,则更新为联系人姓名
            if (TextUtils.isEmpty(name) || phoneNames.contains(name) || StringUtil2.isEqual(mNameEditText.getHint().toString(), name)) {
                if (!TextUtils.isEmpty(phoneName)) {
                    //未自定义用户名,则关联到备注名
                    mNameEditText.setText(phoneName);
                    try {
                        //光标移到文本末尾
                        mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // An invalid number clears the phone field, and a toast is shown only if something
            // non-empty was passed in.
            if (!TextUtils.isEmpty(phoneNumber)) {
                ToastUtil2.showToast(R.string.user_phone_format_error1);
            }
            mPhoneEditText.setText("");
            setPhoneNameVisible(false);
        }
    }


    @Override
    public void onAuthResult(int result, AuthUnlockData authUnlockData, BaseBo authData) {
        dismissDialog();
        if (result == 0) {
            // On success the next screen gets the unlock data and device, and the auth record goes
            // under ble_door_user when it is a DoorUserBind and under doorUserData otherwise.
            Bundle bundle = new Bundle();
            bundle.putSerializable("authUnlockData", authUnlockData);
            bundle.putSerializable("device", device);
            if (authData instanceof DoorUserBind) {//蓝牙锁
                bundle.putSerializable("ble_door_user", authData);
            } else {
                bundle.putSerializable("doorUserData", authData);
            }
            AuthInfoFragment authInfoFragment = new AuthInfoFragment();
            authInfoFragment.setArguments(bundle);
            startFragment(authInfoFragment);
            // The SMS toast is shown only when the returned unlock data carries a valid phone
            // number.
            if (authUnlockData != null && StringUtil2.isPhoneNumber(authUnlockData.getPhone())) {
                ToastUtil2.showToast(R.string.lock_auth_success_sms_send_tip);
            }
        } else if (result == 367) {
            goBack();
        } else if (result == 29) {
            ToastUtil2.showToastText(getString(R.string.lock_add_tmp_pass_timeout));
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    @OnClick({R.id.tv_recent_user1, R.id.tv_recent_user2, R.id.tv_recent_user3,
            R.id.iv_lock_userMember_icon, R.id.tv_auth_mode, R.id.ll_sub_auth_mode,
            R.id.tv_auth_validity, R.id.ll_sub_auth_validity, R.id.btnAuth, R.id.ll_content})
    public void onViewClicked(View view) {
        AppLogger.getCommLogger().debug("Click " + view);

        // Runs before any branch so an emptied name field is restored before a recent user, picker
        // or auth request reads it.
        restoreNameHint();

        switch (view.getId()) {
            case R.id.tv_recent_user1:
            case R.id.tv_recent_user2:
            case R.id.tv_recent_user3:
                TextView tvRecentUser = (TextView) view;
                // A slot's text becomes the name and its hint the phone; a slot with empty text
                // only logs a warning and stops the click.
                if (tvRecentUser.getVisibility() == View.VISIBLE) {
                    CharSequence text = tvRecentUser.getText();
                    if (text != null) {
                        String phoneNmae = text.toString();
                        if (TextUtils.isEmpty(phoneNmae)) {
                            AppLogger.getCommLogger().warn("phoneNmae is empty.");
                            return;
                        }
                        mNameEditText.setText(phoneNmae);
                        CharSequence hint = tvRecentUser.getHint();
                        String phoneNumber = "";
                        if (hint != null) {
                            phoneNumber = hint.toString();
                        }
                        AppLogger.getCommLogger().debug("Select recent user. phoneNumber:" + phoneNumber + ",phoneName:" + phoneNmae);
                        try {
                            //光标移到文本末尾
                            mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mPhoneLayout.getVisibility() == View.VISIBLE) {
                            fillPhoneNumber(phoneNumber);
                        }
                        // The contact name line is hidden because the phone now came from a recent
                        // user, not from contacts.
                        setPhoneNameVisible(false);
                    }
                } else {
                    AppLogger.getCommLogger().warn(tvRecentUser + " is gone");
                }
                break;
            case R.id.iv_lock_userMember_icon:
                restoreNameHint();
                Dexter.withActivity(getBaseActivity()).withPermission(android.Manifest.permission.READ_CONTACTS)
                        .withListener(contactPermissionListener)
                        .withErrorListener(new PermissionErrorLogger()).check();
                break;
            case R.id.tv_auth_mode://方式
            case R.id.ll_sub_auth_mode:
                showAuthModePicker();
                break;
            case R.id.tv_auth_validity://有效期
            case R.id.ll_sub_auth_validity:
                showValidityPicker();
                break;
            case R.id.btnAuth:
                // When the presenter reports auth is unavailable the fragment goes back without
                // sending anything.
                if (!presenter.checkAuthAvailable()) {
                    AppLogger.getCommLogger().warn("Counld not auth");
                    goBack();
                    return;
                }
                String phoneNumber = mPhoneEditText.getText().toString();
                // The phone is optional: an empty field skips validation, and spaces are removed
                // before the check so digits grouped by spaces still pass.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    if (!StringUtil2.isPhoneNumber(phoneNumber)) {
                        ToastUtil2.showToastText(getString(R.string.user_phone_format_error1));
                        return;
                    }
                }
                // The dialog stays up until onAuthResult dismisses it.
                showDialog();
                String key = getAuthName();
                // isNameDefault tells the presenter whether the user left the name at its default.
                presenter.startAuth(presenter.setUserInfo(key, phoneNumber), isNameDefault());
                break;
            default:
                break;
        }
    }

    /**
     * 填充手机号
     *
     * @param phoneNumber 手机号
     */
    private void fillPhoneNumber(String phoneNumber) {
        // The number is normalized before validation; an empty or still invalid number leaves the
        // phone field unchanged.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = StringUtil2.normalizePhone(phoneNumber);
            if (StringUtil2.isPhoneNumber(phoneNumber)) {
                mPhoneEditText.setText(phoneNumber);
                try {
                    //光标移到文本末尾
                    mPhoneEditText.setSelection(mPhoneEditText.getText().toString().trim().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPermissionGranted(String requestPermission) {
        try {
            // Request code 1 here is the one onActivityResult handles; a failure to start the
            // picker is only logged.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onPermissionDenied(String deniedPermission, boolean isNeverAskAgain) {
        ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
    }


    /**
     * 授权方式
     */
    private void showAuthModePicker() {
        // A new popup is built on each call; index 0 maps to number 1 (once) and index 1 to number
        // 0 (many times).
        authModePopup = new OptionPopup(getBaseActivity(), new String[]{getString(R.string.auth_lock_type_once), getString(R.string.auth_lock_type_many_times)}, null);
        authModePopup.setOnOptionSelectListener(new OnOptionSelectListener() {
            @Override
            public void onOptionSelected(AdapterView<?> adapterView, View view, int i, long l) {
                authModePopup.dismiss();
                switch (i) {
                    case 0:
                        presenter.setNumber(1);
                        mAuthModeTextView.setText(getString(R.string.auth_lock_type_once));
                        break;
                    case 1:
                        presenter.setNumber(0);
                        mAuthModeTextView.setText(getString(R.string.auth_lock_type_many_times));
                        break;
                    default:
                        break;
                }
            }
        });
        // The current choice is preselected from the presenter's value using the same mapping,
        // number 1 giving index 0 and anything else index 1.
        BleLockAuthUnLock unLock = presenter.getAuthUnLock();
        if (unLock != null) {
            int index = unLock.getNumber() == 1 ? 0 : 1;
            try {
                // If the font colour cannot be parsed the exception is printed and the popup is
                // still shown without a preselection.
                authModePopup.setSelectedItem(index, Color.parseColor(AppSettingUtil.getFontColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        authModePopup.setTitleVisible(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    /**
     * 授权有效期
     */
    private void showValidityPicker() {
        // The index picks hours from 1, 4, 8 and 24, any other index falls back to 24, and the
        // presenter gets minutes: index 2 gives 8 * 60 = 480.
        authValidityPopup = new OptionPopup(getBaseActivity(), validityOptions, null);
        authValidityPopup.setOnOptionSelectListener(new OnOptionSelectListener() {
            @Override
            public void onOptionSelected(AdapterView<?> adapterView, View view, int i, long l) {
                authValidityPopup.dismiss();
                int hour;
                switch (i) {
                    case 0:
                        hour = 1;
                        break;
                    case 1:
                        hour = 4;
                        break;
                    case 2:
                        hour = 8;
                        break;
                    case 3:
                        hour = 24;
                        break;
                    default:
                        hour = 24;
                        break;
                }
                presenter.setEffectTime(hour * 60);
                mAuthValidityTextView.setText(hour + getString(R.string.time_hours));
            }
        });
        BleLockAuthUnLock unLock = presenter.getAuthUnLock();
        if (unLock != null) {
            // Preselection reverses that mapping on effectTime / 60; any hour value other than 1,
            // 4 or 8 selects the 24-hour item, so 1440 minutes gives 24 and index 3.
            int index = 3;
            switch (unLock.getEffectTime() / 60) {
                case 1:
                    index = 0;
                    break;
                case 4:
                    index = 1;
                    break;
                case 8:
                    index = 2;
                    break;
                default:
                    break;
            }
            try {
                authValidityPopup.setSelectedItem(index, Color.parseColor(AppSettingUtil.getFontColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        authValidityPopup.setTitleVisible(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    /**
     * 用户姓名是否为默认姓名
     *
     * @return true:输入的姓名是默认姓名或为空，false：输入了新的姓名
     */
    private boolean isNameDefault() {
        // True when the text equals the hint or is empty.
        String name = mNameEditText.getText().toString();
        //姓名等于提示的默认姓名或输入框为空
        return StringUtil2.isEqual(mNameEditText.getHint().toString(), name) || TextUtils.isEmpty(name);
    }

    /**
     * A default name with a valid phone uses the phone without spaces as the name; otherwise the
     * typed name is used, and an empty result falls back to the hint. Example: name left at the
     * hint and phone filled gives the phone as the name.
     */
    private String getAuthName() {
        String name = mNameEditText.getText().toString();
        if (isNameDefault()) {
            String phone = mPhoneEditText.getText().toString();
            if (StringUtil2.isPhoneNumber(phone)) {
                name = phone.replaceAll(" ", "");
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = mNameEditText.getHint().toString();
        }
        return name;
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
    }

    @Override
    public void onStop() {
        // Resetting here limits isContactPicked to the time between a contact result and the next
        // stop.
        super.onStop();
        contactPicked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any auth still running in the presenter, then hides the soft keyboard.
        presenter.stopAuth();
        ActivityUtil.hideSoftInput(getActivity(), rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the contact picker started in onPermissionGranted, is handled;
        // other codes are ignored.
        switch (requestCode) {
            case 1:
                contactPicked = true;
                // A cancelled pick still sets contactPicked but passes nothing to the presenter.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.handleContactIntent(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True from a contact picker result until the next onStop.
     */
    public boolean isContactPicked() {
        return contactPicked;
    }

}
