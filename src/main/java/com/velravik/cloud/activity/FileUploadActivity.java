/*
 * Shows the local file picker fragment and keeps the upload button's label in step with how many
 * files are chosen. On upload it hands the choice as JSON to FileUploadDirChooseActivity and then
 * closes itself. The title bar's left image also closes it.
 */
package com.velravik.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.fragment.LocalFileFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.ToastUtil;

import java.util.List;

/**
 * 选择要上传的本地图片和录像, 然后到 FileUploadDirChooseActivity 选择云盘目录
 */
public class FileUploadActivity extends BaseActivity implements View.OnClickListener,
        VelravikCloudTitleBar.OnTitleViewClickListener {

    private LocalFileFragment mLocalFileFragment;
    private Button mUploadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_file_upload);
        VelravikCloudTitleBar titleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        titleBar.setOnTitleViewClickListener(this);
        mUploadBtn = (Button) findViewById(R.id.velravik_cloud_file_upload_btn);
        mUploadBtn.setOnClickListener(this);
        mLocalFileFragment = new LocalFileFragment();
        // The local file list reports each change of the choice; the button counts the chosen files.
        mLocalFileFragment.setOnItemChangeCallback(new LocalFileFragment.OnItemNumberChangeCallback() {
            @Override
            public void numberChanged(int itemNumber) {
                // itemNumber fills the format argument of the button's label string.
                mUploadBtn.setText(getString(R.string.velravik_cloud_upload_count, itemNumber));
            }
        });
        // Uses replace, not add, so only one LocalFileFragment sits in the container even if
        // onCreate runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.velravik_cloud_file_upload_content, mLocalFileFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the upload button uses this listener, so the view is not checked.
        List<LocalFileFragment.GridItemEntity> selected = mLocalFileFragment.getSelectedDatas();
        // With nothing chosen, the user gets a hint and the screen stays open.
        if (selected.isEmpty()) {
            ToastUtil.showToast(R.string.velravik_cloud_select_edit_file);
            return;
        }
        Intent intent = new Intent(this, FileUploadDirChooseActivity.class);
        intent.putExtra(FileUploadDirChooseActivity.INTENT_KEY, FileUploadDirChooseActivity.INTENT_VALUE_UPLOAD);
        // The list is passed with its full generic type through a TypeToken. The receiving screen
        // must read the string under the same "json" key.
        intent.putExtra("json", new Gson().toJson(selected, new TypeToken<List<LocalFileFragment.GridItemEntity>>() {
        }.getType()));
        startActivity(intent);
        // Finishing here means that leaving the chooser does not return to this picker.
        finish();
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView tv) {
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(tv)) {
            finish();
        }
    }
}
