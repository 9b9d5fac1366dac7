/*
 * Lock member detail screen. ButterKnife binds the rows, onCreate reads the Device and
 * DoorUserData from the intent and fills the name and id rows. Tapping the name opens
 * BleLockMemberNameActivity with the device, authorized id, current name and edit_type 0; the back
 * row closes the screen.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberNameActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 门锁成员详情：名称、编号、开锁方式
 */
public class LockMemberSetActivity extends BaseActivity {

    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.nameView)
    CustomItemView nameView;
    @BindView(R.id.idView)
    CustomItemView idView;
    @BindView(R.id.modifyTypeView)
    CustomItemView modifyTypeView;
    @BindView(R.id.timeValidityView)
    CustomItemView timeValidityView;
    @BindView(R.id.backHomeView)
    CustomItemView backHomeView;

    private Device device;
    private DoorUserData doorUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_member_set);
        // Must follow setContentView so the annotated views exist to be bound.
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        doorUserData = (DoorUserData) getIntent().getSerializableExtra("doorUserData");
        // Both extras are required; without either the screen closes before touching the rows.
        if (device == null || doorUserData == null) {
            finish();
            return;
        }
        nameView.setRightText(doorUserData.getName());
        // The authorized id is shown as text in the id row.
        idView.setRightText(String.valueOf(doorUserData.getAuthorizedId()));
    }

    @OnClick({R.id.nameView, R.id.backHomeView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nameView:
                Intent intent = new Intent(this, BleLockMemberNameActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("authorizedId", doorUserData.getAuthorizedId());
                intent.putExtra("ble_default_finger_name", doorUserData.getName());
                intent.putExtra("edit_type", 0);
                // Started without a result, so the name row here is not updated on return.
                startActivity(intent);
                break;
            case R.id.backHomeView:
                finish();
                break;
        }
    }
}
