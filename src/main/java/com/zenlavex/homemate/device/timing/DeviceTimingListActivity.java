/*
 * Lists the timers of either a scene or a single device, both taken from the intent, and keeps the
 * list in step with the local timing table. refreshTimings is the one place that reloads the
 * adapter and shows or hides the empty view; it runs on resume, when a load event names the
 * "timing" table, and after every pause/resume reply. Adding and editing both open
 * BaseTimingCreateActivity with the same device, scene and timing_type extras, and differ only in
 * edit_type and the tapped row's data. Toggling a row shows a progress dialog that only the reply
 * callback dismisses.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备（或情景）的定时列表：右上角添加定时，点击一条修改，开关暂停/启用
 */
public class DeviceTimingListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Either may be null; when both extras are present, scene wins in the title, in the query and
     * in timing_type.
     */
    private Device device;
    private Scene scene;
    private ListView timingListView;
    private View emptyView;
    private TimingAdapter timingAdapter;
    private TimingDao timingDao;
    private ActivateTimerRequest activateTimerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        device = (Device) getIntent().getSerializableExtra("device");
        scene = (Scene) getIntent().getSerializableExtra("scene");
        timingDao = new TimingDao();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (scene != null) {
            navigationBar.setCenterTitleText(scene.getSceneName());
        } else if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        timingListView = (ListView) findViewById(R.id.timingListView);
        emptyView = findViewById(R.id.emptyView);
        timingAdapter = new TimingAdapter(this, new ArrayList<Timing>(), this, device, scene);
        timingListView.setAdapter(timingAdapter);
        timingListView.setOnItemClickListener(this);
        // One request object is reused for every toggle. Result 0 counts as success, and any other
        // code is shown as an error toast.
        activateTimerRequest = new ActivateTimerRequest(mAppContext) {
            @Override
            public void onActivateTimerResult(String uid, long serail, int result) {
                dismissDialog();
                if (result != 0) {
                    ToastUtil2.showErrorToast(result);
                }
                // Reloads even after a failure so the rows show what the table holds again.
                refreshTimings();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimings();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "timing")) {
            refreshTimings();
        }
    }

    private void refreshTimings() {
        List<Timing> timings;
        // Scene is checked first; with neither a scene nor a device the adapter and empty view
        // still update, to an empty list.
        if (scene != null) {
            timings = timingDao.listSceneTimings(scene.getFamilyId(), scene.getSceneNo());
        } else if (device != null) {
            timings = timingDao.listTimings(device.getUid(), device.getDeviceId());
        } else {
            timings = new ArrayList<>();
        }
        timingAdapter.setTimings(timings);
        emptyView.setVisibility(timings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Intent createTimingIntent() {
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("scene", scene);
        // timing_type is 3 for a scene and 0 for a device, the same branch order as
        // refreshTimings.
        intent.putExtra("timing_type", scene != null ? 3 : 0);
        return intent;
    }

    /**
     * 添加定时
     */
    @Override
    public void onBarRightClick(View view) {
        Intent intent = createTimingIntent();
        intent.putExtra("edit_type", 1);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = createTimingIntent();
        intent.putExtra("edit_type", 0);
        // Timing and Action come from tags on the tapped row view, so a row built without those
        // tags opens the editor with null extras.
        intent.putExtra("timing", (Timing) view.getTag(R.id.tag_timing));
        intent.putExtra("action", (Action) view.getTag(R.id.tag_action));
        startActivity(intent);
    }

    /**
     * 定时开关：开着的暂停，暂停的启用
     */
    @Override
    public void onClick(View v) {
        // Only views tagged with a Timing act as toggles. The flag sent is the inverse of
        // getIsPause: a paused timer (1) is sent 0, and any other value is sent 1.
        if (v.getTag() instanceof Timing) {
            Timing timing = (Timing) v.getTag();
            showDialog();
            activateTimerRequest.activateTimer(timing.getUid(), userName, timing.getTimingType(), timing.getTimingId(),
                    timing.getIsPause() == 1 ? 0 : 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the shared request is stopped while the activity is still
        // intact.
        activateTimerRequest.stopProcessResult();
        super.onDestroy();
    }
}
