/*
 * Screen that creates a new family from a typed name and an optional photo, then logs the user
 * into that family. Tapping the add button hands the name to FamilyAddPresenter, whose results
 * come back here through the View2 callbacks. If a photo was picked through PhotoPicker, the
 * presenter uploads it once the family exists and calls onFamilyIdReceived; otherwise login starts
 * at once. loginToFamily registers this activity with LoginManager, and onResult ends the flow by
 * opening the main screen or by closing with a toast. The progress dialog shown on click stays up
 * until onAddFamilyFailed, gotoMainActivity or closeActivity dismisses it.
 */
package com.zenlavex.homemate.user.family.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.DeviceTypes;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.photo.PhotoContract;
import com.zenlavex.homemate.user.photo.PhotoPicker;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.File;

public class FamilyAddActivity extends BaseActivity implements ResultCallback, PhotoContract.Callback2, FamilyAddContract.View2 {
    private FamilyAddPresenter presenter;
    private Button addButton;
    private EditTextWithCompound nameEdit;
    private ImageView iconView;
    private RelativeLayout iconLayout;

    private PhotoPicker photoPresenter;
    /**
     * The photo state is filled only by onSuccess; hasPhoto decides whether onAddFamilySuccess
     * uploads an icon before logging in.
     */
    private Bitmap photo = null;
    private File photoFile;
    private boolean hasPhoto;
    private LoginParam loginParam;
    private LoginManager loginManager;
    /**
     * Kept by loginToFamily so that onResult can make this family the current one after a
     * successful login.
     */
    private String familyId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add);
        initViews();
        initPresenter();
    }

    private void initViews() {
        addButton = (Button) findViewById(R.id.familyAddBtn);
        // Starts disabled with #CCCCCC text; after that, the text listener switches between the
        // topic color and gray_holo_dark as the name is filled or cleared.
        setAddButtonEnabled(false);
        iconView = (ImageView) findViewById(R.id.familyIcon);
        nameEdit = (EditTextWithCompound) findViewById(R.id.familyName);
        // Family names are capped at 32 characters.
        nameEdit.setMaxLength(32);
        nameEdit.setNeedRestrict(false);
        nameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        nameEdit.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil2.isEmpty(nameEdit.getText().toString())) {
                    int color = Color.parseColor(AppSettingUtil.getTopicColor());
                    addButton.setEnabled(true);
                    addButton.setTextColor(color);
                } else {
                    addButton.setTextColor(getResources().getColor(R.color.gray_holo_dark));
                    addButton.setEnabled(false);
                }
            }
        });
        addButton.setOnClickListener(this);
        iconLayout = (RelativeLayout) findViewById(R.id.family_icon_layout);
        iconLayout.setOnClickListener(this);
    }

    private void setAddButtonEnabled(boolean enabled) {
        addButton.setTextColor(enabled ? Color.parseColor(AppSettingUtil.getFontColor()) : Color.parseColor("#CCCCCC"));
        addButton.setEnabled(enabled);
    }

    private void initPresenter() {
        presenter = new FamilyAddPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.familyAddBtn:
                // Repeated fast taps are dropped, so a double tap does not send two add requests.
                if (!DebounceUtil.isFastClick()) {
                    String name = nameEdit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        onValue(getString(R.string.family_name_input));
                    } else if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
                        ToastUtil2.showToast(R.string.network_canot_work, 0);
                    } else {
                        // The dialog is shown before the request is sent and is dismissed only by
                        // onAddFamilyFailed, gotoMainActivity or closeActivity.
                        onValue(true);
                        presenter.addFamily(name);
                    }
                }
                break;
            case R.id.family_icon_layout:
                ActivityUtil.hideKeyboard(this);
                // The picker is created on the first icon tap and then kept, so later taps and
                // onActivityResult use the same instance.
                if (photoPresenter == null) {
                    photoPresenter = new PhotoPicker();
                    photoPresenter.init(this, this);
                }
                photoPresenter.showChooser();
                break;
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap, File file) {
        // Only stored here; the upload waits for onAddFamilySuccess because the family has no id
        // until the server creates it.
        photo = bitmap;
        photoFile = file;
        iconView.setImageBitmap(photo);
        hasPhoto = true;
    }

    /**
     * A failed pick leaves any earlier photo and hasPhoto unchanged.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void onAddFamilySuccess(Family family) {
        // Without a photo, login starts straight away. With a photo and a family id, the upload
        // runs and login continues from onFamilyIdReceived. Otherwise the missing part is logged
        // and login goes ahead without an icon.
        if (!hasPhoto) {
            loginToFamily(family.getFamilyId());
        } else if (family != null && !StringUtil2.isEmpty(family.getFamilyId()) && photo != null) {
            presenter.uploadPhoto(photo, photoFile, family);
        } else {
            if (family != null && !StringUtil2.isEmpty(family.getFamilyId())) {
                AppLogger.getDevLoggerM().e("onAddFamilySuccess Photo is Null !");
            } else {
                AppLogger.getDevLoggerM().e("onAddFamilySuccess FamilyId is Null !");
            }
            loginToFamily(family.getFamilyId());
        }
    }

    /**
     * Called by the presenter after the icon upload returns 0.
     */
    @Override
    public void onFamilyIdReceived(String familyId) {
        loginToFamily(familyId);
    }

    @Override
    public void onAddFamilyFailed(int result) {
        onValue(false);
        // Result 74 gets the family_add_max_count message; every other code gets the generic
        // creation-failure message.
        if (result == 74) {
            onValue(getString(R.string.family_add_max_count));
        } else {
            onValue(getString(R.string.family_create_fail));
        }
    }

    /**
     * Logs in again with the last login user name, that user's stored MD5 password and the new
     * familyId. This activity is added as a listener before login so that onResult receives the
     * outcome.
     */
    public void loginToFamily(String familyId) {
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(mContext);
        String userName = UserPrefs.getLastLoginUserName(mContext);
        loginParam = LoginParam.getLoginServerParam(userName, UserPrefs.getMd5Password(mContext, userName), "");
        loginParam.familyId = this.familyId;
        loginManager.addListener(this);
        loginManager.login(loginParam);
    }

    @Override
    public void onValue(boolean doing) {
        if (doing) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String msg) {
        ToastUtil2.showToast(msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded. Request codes 17, 18 and 19 go to the photo
        // picker, which exists only after the icon layout has been tapped once.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                case 17:
                case 19:
                    if (photoPresenter != null) {
                        photoPresenter.onActivityResult(requestCode, resultCode, data);
                    } else {
                        AppLogger.getCommLogger().e("mSelectPhotoPresenter is null");
                    }
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Cancels any pending add-family request so that no callback reaches this activity
            // after it is destroyed.
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onResult(int result) {
        // loginManager is set only by loginToFamily, so a callback that arrives before that is
        // ignored. The listener is removed first so that each login result is handled only once.
        if (loginManager != null) {
            loginManager.removeListener(this);
            if (result == 0) {
                if (!StringUtil2.isEmpty(familyId)) {
                    FamilyManager.setCurrentFamilyId(familyId);
                }
                //家庭登录成功后刷新家庭显示
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                gotoMainActivity();
            } else {
                //提示错误信息
                if (DeviceTypes.isSupportedType(result)) {
                    // Codes that DeviceTypes.isSupportedType accepts are shown through
                    // showErrorCode; any other code gets the generic family-switch failure toast.
                    // Both paths close this screen.
                    ToastUtil2.showErrorCode(result);
                    closeActivity();
                } else {
                    ToastUtil2.showToast(R.string.family_switch_failure);
                    closeActivity();
                }
            }
        }
    }

    /**
     * 前往首页
     */
    public void gotoMainActivity() {
        onValue(false);
        // Finishes the other activities tracked by AppManager before opening MainActivity with
        // is_switch_family set to true, then finishes this one.
        AppManager.getInstance().finishOtherActivities(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    /**
     * 关闭页面
     */
    public void closeActivity() {
        // Dismisses the progress dialog before finishing so it does not outlive the screen.
        onValue(false);
        finish();
    }
}
