/*
 * Lets the user name and register a new IR key for the cube, or rename or delete an existing one,
 * depending on the operation type passed in the intent. initData reads the extras and sets the
 * title, the bar's right text and the bottom button's label and colour. The bottom button then
 * creates the key in add mode or deletes it otherwise, while the bar's right action renames it.
 * Every server call shows a progress dialog and dismisses it in its callback. On success the code
 * posts an IrDataEvent on EventBus, then finishes; a newly created key is first handed to
 * IrLearnActivity.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.api.IrApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 魔方添加、编辑、删除按键
 */
public class EditIrButtonActivity extends BaseControlActivity {

    private NavigationBar navigationBar;
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    /**
     * Read from the intent with a default of 0 and forwarded unchanged to addIrKey.
     */
    private int startLearn;
    /**
     * In edit mode this is the key from the intent; saveNewKey replaces it with a fresh instance.
     */
    private KKIr kkIr;

    /**
     * 0 means add and 1 means edit; -1 means the intent had no value, and checkKeyName then
     * rejects saving or renaming.
     */
    private int operationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ir_btn);

        // initViews must run first because initData writes into navigationBar, saveButton and
        // nameEditText.
        initViews();
        initData();
        initListeners();
    }


    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_device_default));
        nameEditText.setNeedRestrict(false);
        // Key names are limited to 8 characters.
        nameEditText.setMaxLength(8);
        saveButton = (Button) findViewById(R.id.saveButton);
        nameEditText.setHint(R.string.ir_key_name_empty);
    }

    private void initData() {
        operationType = getIntent().getIntExtra("operation_type", -1);
        kkIr = (KKIr) getIntent().getSerializableExtra("all_one_ir_key");
        startLearn = getIntent().getIntExtra("is_start_learn", 0);

        // 0: add a new key, 1: edit an existing key
        switch (operationType) {
            case 0:
                navigationBar.setCenterTitleText(getString(R.string.add_key));
                navigationBar.getRightTextView().setVisibility(View.GONE);
                saveButton.setText(R.string.next);
                // A non-empty setting must be a colour string that Color.parseColor accepts, such
                // as "#RRGGBB", or it throws IllegalArgumentException; an empty or null setting
                // falls back to green.
                String color = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(color)) saveButton.setTextColor(Color.parseColor(color));
                else saveButton.setTextColor(getResources().getColor(R.color.green));
                break;
            // Edit mode requires the all_one_ir_key extra, because kkIr is dereferenced right away
            // to prefill the name. Any other operationType leaves the layout defaults in place.
            case 1:
                navigationBar.setCenterTitleText(getString(R.string.edit_key));
                navigationBar.setRightText(getString(R.string.save));
                saveButton.setText(R.string.delete);
                saveButton.setTextColor(getResources().getColor(R.color.red));

                nameEditText.setText(kkIr.getfName().toString());
                break;
        }
    }

    @Override
    public void onBarRightClick(View v) {
        editKeyName();
    }

    private void initListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every operationType other than 0, including -1, goes to deleteKey, which skips
                // checkKeyName.
                if (operationType == 0)
                    saveNewKey();
                else
                    deleteKey();
            }
        });
    }

    /**
     * 保存一个新建的魔方电器按键
     */
    private void saveNewKey() {
        // Returns early when DebounceUtil reports a fast click for the 2000 ms window, so repeated
        // taps do not send duplicate add requests.
        if (DebounceUtil.isFastClick(2000)) return;
        String name = nameEditText.getText().toString();
        if (!checkKeyName(name)) return;

        kkIr = new KKIr();
        // The fid is the current epoch time in seconds, so it fits in an int. For example,
        // 1700000000123 ms / 1000 gives 1700000000.
        kkIr.setFid((int) (System.currentTimeMillis() / 1000));
        // The typed name is used as both the key and the display name.
        kkIr.setfKey(name);
        kkIr.setfName(name);

        showDialog();
        // The kkIr built above is the same object passed to IrLearnActivity, so the learn screen
        // receives this fid, key and name.
        IrApi.addIrKey(userName, uid, deviceId, kkIr.getfName(), 0, null, startLearn, kkIr.getFid(), new ResultCallback.ArrayEventCallback() {
            @Override
            public void onArrayEvent(BaseEvent event, Object[] data) {
                dismissDialog();
                if (event.getResult() == 0) {
                    EventBus.getDefault().post(new IrDataEvent());
                    Intent intent = new Intent(EditIrButtonActivity.this, IrLearnActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("all_one_ir_key", kkIr);
                    startActivity(intent);
                    ToastUtil2.showToast(R.string.common_create_success_new);
                    finish();
                } else {
                    ToastUtil2.showErrorToast(event.getResult());
                }
            }
        });
    }

    /**
     * 删除选中的魔方电器按键
     */
    private void deleteKey() {
        showDialog();
        // Identifies the key only by the kkIrId from the intent, so this relies on edit mode
        // having supplied kkIr.
        IrApi.updateIrDevice(userName, uid, null, kkIr.getKkIrId(), 0, new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                dismissDialog();
                if (baseEvent.getResult() == 0) {
                    EventBus.getDefault().post(new IrDataEvent());
                    finish();
                } else
                    ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(mContext, baseEvent.getResult()), 1, 0);
            }
        });
    }

    /**
     * 对号，保存编辑的按键信息
     */
    private void editKeyName() {
        String name = nameEditText.getText().toString();
        // The null check on kkIr guards the getKkIrId call below.
        if (!checkKeyName(name) || kkIr == null) return;

        showDialog();
        IrApi.updateIrKey(userName, uid, null, kkIr.getKkIrId(), name, new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                dismissDialog();

                if (baseEvent.getResult() == 0) {
                    EventBus.getDefault().post(new IrDataEvent());
                    finish();
                } else
                    ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(mContext, baseEvent.getResult()), 1, 0);
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show the empty-name toast; a name made
     * only of spaces passes.
     */
    private boolean checkKeyName(String name) {
        if (operationType == -1) {
            ToastUtil2.showToast(R.string.network_canot_work);
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtil2.showToast(R.string.ir_key_name_empty);
            return false;
        }

        return true;
    }

}
