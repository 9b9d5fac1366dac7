/*
 * Lets the user edit one family's name and sends the change to the server. The Family arrives in
 * the intent under "family_key". The save button is enabled or disabled by the input field's
 * validity callbacks. A save click hands the new name to FamilyNameModifyPresenter, which reports
 * back through onModifySuccess or onModifyFailed. On success, the new name is returned to the
 * caller under "modify_nick" with RESULT_OK, which NewFamilyDetailsActivity reads for request code
 * 10.
 */
package com.zenlavex.homemate.user.family.details.modify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;

public class FamilyNameModifyActivity extends BaseActivity implements View.OnClickListener, FamilyModifyContract.ModifyView, EditTextWithCompound.OnInputListener {
    private Button saveButton;
    private EditTextWithCompound nameEdit;

    /**
     * The name shown when the screen opened; a save is sent only when the edited text differs from
     * it.
     */
    private String originalName;
    /**
     * Captured on the save click and read again in onModifySuccess, so the result intent carries
     * exactly the text that was sent.
     */
    private String newName;
    private Family family;
    private FamilyNameModifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_nodify);
        Serializable serializable = getIntent().getSerializableExtra("family_key");
        // When the extra is missing or of another type, only a log line is written; views and
        // presenter stay unset, so onClick and onDestroy must tolerate a null presenter.
        if (serializable != null && serializable instanceof Family) {
            family = (Family) serializable;
            initViews();
            initPresenter();
        } else {
            AppLogger.getDevLoggerM().info("FamilyNameModifyActivity serializable:" + serializable);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        nameEdit = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        // Input is capped at 32 characters; with restriction turned off, the field does not filter
        // which characters may be typed.
        nameEdit.setNeedRestrict(false);
        nameEdit.setMaxLength(32);
        nameEdit.setOnInputListener(this);
        saveButton = (Button) findViewById(R.id.saveButton);
        // This check runs before the original name is filled in, so it sees the field's initial
        // content.
        if (nameEdit.getText().length() == 0) {
            saveButton.setEnabled(false);
        }
        saveButton.setOnClickListener(this);

        originalName = family.getFamilyName();
        // Placing the cursor after the last character lets the user append or delete from the end
        // straight away.
        if (!StringUtil2.isEmpty(originalName)) {
            nameEdit.setText(originalName);
            nameEdit.setSelection(originalName.length());
        }
    }

    public void initPresenter() {
        presenter = new FamilyNameModifyPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // The progress dialog is shown before validation, so every branch below starts
                // with it visible.
                showDialog(null, getString(R.string.user_nickname_changing));
                newName = nameEdit.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil2.showToast(R.string.family_modify_hint);
                } else if (!newName.equals(originalName)) {
                    if (presenter != null) {
                        presenter.modifyName(family.getCreator(), family.getFamilyId(), newName);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRightful() {
        saveButton.setEnabled(true);
    }

    @Override
    public void onUnlawful() {
        saveButton.setEnabled(false);
    }

    @Override
    public void onClearText() {
    }

    @Override
    public void onValue(boolean loading) {
        if (loading){
            showDialog();
        }else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String value) {
        ToastUtil2.showToast(value);
    }

    @Override
    public void onModifySuccess() {
        // The dialog is dismissed and the success toast shown before the result is set, because
        // finish() ends the screen right after.
        onValue(false);
        onValue(getString(R.string.family_modify_success));
        //上报新的家庭名
        Intent intent = new Intent();
        intent.putExtra("modify_nick", newName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onModifyFailed(int errorCode) {
        onValue(false);
        onValue(getString(R.string.family_modify_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created only when a valid Family was passed, hence the null check.
        if (presenter != null) {
            presenter.stopModel();
        }
    }
}
