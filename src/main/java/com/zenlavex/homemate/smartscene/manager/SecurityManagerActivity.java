/*
 * Shows the sensors of one security zone passed in the "security" extra, lets the user tap rows to
 * drop them, and on save sends only the dropped conditions through a LinkageRequest. The
 * conditions are read once in onCreate from LinkageConditionDao by the zone's id. Each tap moves
 * one entry from conditions to deletedConditions and rebuilds the rows. Save closes the page at
 * once when nothing was dropped. The request is kept in a field so that onDestroy can stop it.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.model.LinkageRequest;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区设置：列出防区（extra "security"，在家或离家）里的传感器；点一项把它移出防区，保存时把移出的条件发给服务器.
 */
public class SecurityManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Security security;
    /**
     * Conditions still shown, in the same order as the adapter rows, so a row position indexes
     * this list directly.
     */
    private final List<LinkageCondition> conditions = new ArrayList<>();
    /**
     * Conditions removed so far, in tap order; it is never cleared, so after a failed save a
     * second press sends the same list again.
     */
    private final List<LinkageCondition> deletedConditions = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LinkageRequest linkageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_manager);
        security = (Security) getIntent().getSerializableExtra("security");
        // Without a zone there is nothing to list; the return keeps the rest of onCreate from
        // dereferencing null.
        if (security == null) {
            finish();
            return;
        }
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(security.getSecurityName());
        ListView listView = (ListView) findViewById(R.id.sensorListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The activity is also the click listener; onClick sends the save button to save and every
        // other view to BaseActivity.
        findViewById(R.id.saveButton).setOnClickListener(this);
        conditions.addAll(LinkageConditionDao.getInstance().listByLinkageId(security.getSecurityId()));
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (LinkageCondition condition : conditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            // A condition whose device is not found in DeviceDao is shown by its raw device id.
            adapter.add(device != null ? device.getDeviceName() : condition.getDeviceId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < conditions.size()) {
            deletedConditions.add(conditions.remove(position));
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveButton) {
            save();
        } else {
            super.onClick(v);
        }
    }

    private void save() {
        if (deletedConditions.isEmpty()) {
            finish();
            return;
        }
        showDialog();
        linkageRequest = new LinkageRequest(mContext) {
            @Override
            public void onSetLinkageResult(String uid, int result, LinkageBindResult linkageBindResult) {
                dismissDialog();
                // Result 0 is success and closes the page; any other result only shows a toast and
                // keeps the removed conditions for another try.
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil2.showToast(R.string.intelligent_scene_save_failed);
                }
            }
        };
        // Every list except deletedConditions is empty, so the request carries only the removals.
        linkageRequest.setSecurityLinkage(security, new ArrayList<LinkageCondition>(), new ArrayList<LinkageOutput>(),
                new ArrayList<LinkageCondition>(), new ArrayList<LinkageOutput>(),
                deletedConditions, new ArrayList<LinkageOutput>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (linkageRequest != null) {
            linkageRequest.stopRequest();
        }
    }
}
