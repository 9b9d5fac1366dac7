/*
 * Lets the user rename a floor received through the "it_floor" intent extra. onCreate reads the
 * floor and fills the name field, and a text watcher copies every edit into that same floor
 * object, so the floor already carries the new name when save sends it. Saving an empty field only
 * shows a toast. Saving an unchanged name closes the screen with RESULT_OK. Otherwise a progress
 * dialog is shown and a modify request is sent, and its callback either closes the screen or shows
 * an error. Pressing back with a non-empty, changed name first asks whether to save.
 */
package com.zenlavex.homemate.roomfloor.floor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ModifyFloorModel;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class ModifyFloorActivity extends BaseActivity {
    /**
     * Name the edits are compared against in saveFloorName and onBackPressed; when it is not
     * empty, initViews replaces it with the text the field actually holds.
     */
    private String originalFloorName;
    private Floor floor;

    private EditTextWithCompound floorNameEditText;

    /**
     * Built lazily on the first real save and reused after that; onDestroy cancels it.
     */
    private ModifyFloorModel modifyRequest;

    private String newFloorName;
    private String floorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_floor);
        // Must run before initViews, which reads originalFloorName and floor.
        loadFloorFromIntent();
        initViews();
    }

    private void loadFloorFromIntent() {
        floor = (Floor) getIntent().getSerializableExtra("it_floor");
        if (floor != null){
            originalFloorName = floor.getFloorName();
            floorId = floor.getFloorId();
        }else{
            finish();
        }
    }

    private void initViews() {
        TextView saveTextView = (TextView) findViewById(R.id.save_tv);
        floorNameEditText = (EditTextWithCompound) findViewById(R.id.floor_name_et);
        // Names are capped at 32 characters.
        floorNameEditText.setMaxLength(32);
        floorNameEditText.setNeedRestrict(false);
        floorNameEditText.setText(originalFloorName);
        floorNameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        // Re-reads the field so later comparisons use the text as the field holds it, not the raw
        // extra, and puts the cursor after the last character.
        if (!StringUtil2.isEmpty(originalFloorName)) {
            originalFloorName = floorNameEditText.getText().toString();
            floorNameEditText.setSelection(originalFloorName.length());
        }

        floorNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Every edit is written straight into floor, so the request in saveFloorName reads the
            // typed name from floor rather than from the field; the object keeps the edited text
            // even if the user leaves without saving.
            @Override
            public void afterTextChanged(Editable editable) {
                if (floor != null) {
                    floor.setFloorName(editable.toString());
                }
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFloorName();
            }
        });
    }

    private void saveFloorName() {
        //检查内容输入状态
        if (TextUtils.isEmpty(floorNameEditText.getText().toString())) {
            ToastUtil2.showToast(R.string.floor_name_empty);
        } else {
            newFloorName = floorNameEditText.getText().toString();

            // Example: original "1F" and field "1F" gives no request, RESULT_OK and close; field
            // "2F" shows the dialog and sends the request.
            boolean modify = !(newFloorName.toString().equals(originalFloorName));
            if (modify) {
                showDialogNow();
                initModifyRequest();
                // floor.getFloorName() equals newFloorName here because the text watcher keeps the
                // two in step.
                modifyRequest.requestModifyFloor(floor.getUserName(), floor.getUid(), floor.getFloorId(), floor.getFloorName());
            }else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void initModifyRequest() {
        if (modifyRequest == null) {
            // The callback is part of the model instance, so one handler serves every save made
            // from this screen.
            modifyRequest = new ModifyFloorModel(mAppContext) {
                @Override
                public void onModifyFloorResult(String uid, long serial, int result) {
                    // The result can arrive after the screen has started closing, so dialog and
                    // toast work is skipped then.
                    if (!isFinishingOrDestroyed()) {
                        dismissDialog();
                        // 0 closes without setResult, unlike the unchanged-name path; 26 shows the
                        // not-exist toast, posts a "floor" view event and closes; any other code
                        // shows an error toast for that code and leaves the screen open for
                        // another try.
                        if (result == 0) {
                            finish();
                        } else if (result == 26) {
                            ToastUtil2.showToast(getString(R.string.floor_modify_data_not_exist));
                            ViewEvent.postViewEvent("floor");
                            finish();
                        } else {
                            ToastUtil2.showErrorToast(result);
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        String newName = floorNameEditText.getText().toString();
        AppLogger.getCommLogger().debug("mFloorNameOld:" + originalFloorName +
                ",newFloorName:" + newName);

        // 仅当输入框有值且名称已修改时才提示是否保存
        if (!StringUtil2.isEmpty(newName) && !originalFloorName.equals(newName)) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.setMultipleBtnText(getString(R.string.not_save), getResources().getString(R.string.save));
            // The first button discards the change and closes; the second runs the normal save,
            // which may keep the screen open if the request fails.
            dialog.showMultipleBtnCustomDialog(getString(R.string.save_modify_or_not), 2, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finish();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            saveFloorName();
                        }
                    }
            );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending request so its result is not delivered to a destroyed screen.
        if (modifyRequest != null) {
            modifyRequest.cancel();
        }
    }
}
