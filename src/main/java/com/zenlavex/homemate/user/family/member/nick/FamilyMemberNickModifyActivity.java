/*
 * Lets the user edit a family member's nickname, taking the member id and current nickname from
 * the "familyUserId" and "familyUserNick" intent extras and prefilling the input with that
 * nickname. Tapping save compares the input with the original nickname and closes at once if
 * nothing changed. Otherwise it sends a modify request, creating it on first use, whose callback
 * leads to either onModifySucceeded or onModifyFailed. On success the id and new nickname go back
 * to the caller as a RESULT_OK result, and onDestroy stops the request's result processing.
 */
package com.zenlavex.homemate.user.family.member.nick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.ModifyFamilyMemberRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

public class FamilyMemberNickModifyActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener {

    private EditTextWithCompound nickEdit;
    private Button saveButton;

    private ModifyFamilyMemberRequest modifier;

    /**
     * Original nickname from the intent; it prefills the field and decides whether a save changed
     * anything, and may be null.
     */
    private String nick;
    private String userId;
    /**
     * Holds the text of the latest request so the success callback can return it.
     */
    private String newNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_membernick_nodify);
        userId = getIntent().getStringExtra("familyUserId");
        nick = getIntent().getStringExtra("familyUserNick");
        initViews();
    }


    private void initViews() {
        nickEdit = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        nickEdit.setNeedRestrict(false);
        nickEdit.setMaxLength(32);
        nickEdit.setOnInputListener(this);
        nickEdit.requestFocus();
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(this);
        if (!StringUtil2.isEmpty(nick)) {
            nickEdit.setText(nick);
            // Puts the caret after the last character, e.g. after index 3 for "Mom".
            nickEdit.setSelection(nick.length());
        } else {
            nickEdit.setText("");
        }
    }

    /**
     * 创建修改家庭成员昵称的请求及其结果回调
     */
    public void initModifier() {
        modifier = new ModifyFamilyMemberRequest() {

            @Override
            public void handleResult(BaseEvent eventObj) {
                // A null event calls neither outcome method.
                if (eventObj != null) {
                    boolean isSuccess = eventObj.isSuccess();
                    if (isSuccess) {
                        onModifySucceeded();
                    } else {
                        onModifyFailed(eventObj.getResult());
                    }
                }
            }
        };
    }

    /**
     * 修改家庭成员昵称
     */
    public void sendNickModify(String familyUserId, String newNick) {
        // Created once, so every save reuses one request object and the single stopProcessResult
        // call in onDestroy covers it.
        if (modifier == null) {
            initModifier();
        }
        modifier.requestModifyFamilyMember(familyUserId, newNick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                showDialog(null, getString(R.string.user_nickname_changing));
                String newNickname = nickEdit.getText().toString();
                // Exact, case-sensitive match: "Mom " differs from "Mom", and when nick is null
                // any text, even empty, counts as changed.
                boolean isChanged = !newNickname.toString().equals(nick);
                if (isChanged) {
                    showDialogNow(null, getString(R.string.family_member_changing));
                    this.newNick = newNickname;
                    sendNickModify(userId, newNickname);
                } else {
                    // No result is set here, so the caller gets Android's default canceled result.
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
        saveButton.setEnabled(true);
    }

    @Override
    public void onClearText() {

    }

    public void onModifySucceeded() {
        dismissDialog();
        ToastUtil2.showToast(getString(R.string.family_modify_success));
        Intent intent = new Intent();
        intent.putExtra("familyUserId", userId);
        intent.putExtra("familyUserNick", newNick);
        // Uses the same extra keys the activity was started with.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The result code is not read; the screen stays open so the user can save again.
     */
    public void onModifyFailed(int result) {
        dismissDialog();
        ToastUtil2.showToast(getString(R.string.family_modify_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (modifier != null) {
            // The request's callback calls methods on this activity, so its result processing is
            // stopped when the activity is destroyed.
            modifier.stopProcessResult();
        }
    }
}
