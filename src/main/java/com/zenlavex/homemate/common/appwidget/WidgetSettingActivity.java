/*
 * Widget settings screen that lists the device and scene entries bound to the home-screen widget
 * and lets the user add, edit or swipe-delete them. Entries live in WidgetDao, keyed by the last
 * logged-in user name and a type of "device" or "scene". refreshWidgetList rebuilds the adapter
 * from both lists on every resume and after each change. Edits go out to SelectDeviceActivity or
 * WidgetSceneEditActivity carrying the current entries, and on return all stored entries of that
 * type are replaced. After every change a WidgetUpdateEvent of type 0 is posted on EventBus, while
 * this screen itself only reacts to type 6.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.device.bind.BaseSelectDeviceActionsActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.SwipeItemMenuListView;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * WIDGET配置页面
 */
public class WidgetSettingActivity extends BaseSelectDeviceActionsActivity {

    private static final String TAG = WidgetSettingActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult matches to tell the scene picker's result apart from
     * other requests.
     */
    private static int REQUEST_EDIT_SCENE = 16;

    /**
     * Selection limit sent to the device picker as "bind_size".
     */
    private static int bindSize = 5;

    private TextView addDeviceView;

    private WidgetDao widgetManager;

    private TextView addSceneView;
    private SwipeItemMenuListView deviceListView;
    private SwipeMenuCreator menuCreator;
    private WidgetDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_set);
        // EventBus refuses a second registration of the same subscriber, so registration is
        // checked first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        widgetManager = new WidgetDao();
        initViews();
        initSwipeMenu();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWidgetList();
    }

    private void initViews() {
        deviceListView = (SwipeItemMenuListView) findViewById(R.id.lvWidgetDevice);
        addDeviceView = (TextView) findViewById(R.id.add_device);
        addDeviceView.setOnClickListener(this);
        addSceneView = (TextView) findViewById(R.id.add_scene);
        addSceneView.setOnClickListener(this);
    }

    private void initSwipeMenu() {
        menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                deleteItem.setTitle(getString(R.string.delete));
                // The dimension comes back in pixels and is divided by scaledDensity to get an sp
                // value, e.g. 42 px at a scaledDensity of 3.0 gives 14.
                deleteItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                deleteItem.setTitleColor(getResources().getColor(R.color.font_black));
                menu.addMenuItem(deleteItem);
            }
        };
        deviceListView.setMenuCreator(menuCreator);
        deviceListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swiped row's position is mapped to a stored widget id through the current
                // adapter, so the adapter must match what is on screen.
                if (adapter != null) {
                    String widgetId = adapter.getWidgetIdAt(position);
                    widgetManager.deleteById(widgetId);
                }
                refreshWidgetList();
                // Type 0 does not match the type 6 filter in onEventMainThread, so this post does
                // not make this screen refresh a second time.
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
            }
        });
    }

    private void hideDeviceList() {
        deviceListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String username = UserPrefs.getLastLoginUserName(this);
        switch (v.getId()) {
            case R.id.add_device:
                Intent intent = new Intent(this, SelectDeviceActivity.class);
                // The stored device entries are turned into Device objects and sent as "devices",
                // giving the picker the current selection.
                List<WidgetItem> oldWidgetItems = widgetManager.listWidgets(username, "device");//查看原先要更新的widget
                intent.putExtra("bindActionType", 6);
                intent.putExtra("bind_size", bindSize);
                intent.putExtra("devices", (Serializable) toDevices(oldWidgetItems));
                startActivityForResult(intent, 3);
                break;
            case R.id.add_scene:
                Intent intent1 = new Intent(this, WidgetSceneEditActivity.class);
                List<WidgetItem> widgetItems = widgetManager.listWidgets(username, "scene");//查看原先要更新的widget
                intent1.putExtra("scenes", (Serializable) widgetItems);
                startActivityForResult(intent1, REQUEST_EDIT_SCENE);
                break;
        }
    }

    /**
     * 选择的设备后的回调函数
     * 添加后，广播更新
     *
     * @param devices 最新返回的设备列表
     */
    @Override
    protected void onDevicesSelected(List<Device> devices) {
        // A null list leaves the stored entries untouched; an empty list clears every device
        // entry.
        if (devices != null) {
            String userName = UserPrefs.getLastLoginUserName(this);
            // Old device entries are removed by type alone, then the new selection is written
            // under the current user name.
            widgetManager.deleteByType("device");
            widgetManager.addDeviceWidgets(userName, devices);
            refreshWidgetList();
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
        }
    }

    public final void onEventMainThread(WidgetUpdateEvent event) {
        if (event != null && event.getType() == 6) {
            AppLogger.getCommDebugLogger().e("WidgetUpdateEvent onFresh");
            refreshWidgetList();
        }
    }

    private void refreshWidgetList() {
        String userName = UserPrefs.getLastLoginUserName(this);
        List<WidgetItem> deviceWidgetItems = widgetManager.listWidgets(userName, "device");//查看原先要更新的device widget
        List<WidgetItem> sceneWidgetItems = widgetManager.listWidgets(userName, "scene");//查看原先要更新的scene widget
        // The list is made visible first so that a list hidden by an earlier empty state comes
        // back once entries exist.
        deviceListView.setVisibility(View.VISIBLE);
        adapter = null;
        // A fresh adapter is built on every call instead of updating the old one, so row positions
        // always follow the latest stored lists.
        adapter = new WidgetDeviceAdapter(this, deviceWidgetItems, sceneWidgetItems);
        deviceListView.setAdapter(adapter);
        // Each button reads "edit" when its type already has entries and "add" when it has none.
        if (deviceWidgetItems != null && deviceWidgetItems.size() != 0) {
            addDeviceView.setText(getResources().getString((R.string.edit_widget_device)));
        } else {
            addDeviceView.setText(getResources().getString(R.string.add_widget_device));
        }
        if (sceneWidgetItems != null && sceneWidgetItems.size() != 0) {
            addSceneView.setText(getResources().getString((R.string.edit_widget_scene)));
        } else {
            addSceneView.setText(getResources().getString(R.string.add_widget_scene));
        }
        // The list is hidden only when both types are empty; one non-empty type keeps it shown.
        if ((sceneWidgetItems == null || sceneWidgetItems.size() == 0) && (deviceWidgetItems == null || deviceWidgetItems.size() == 0)) {
            hideDeviceList();
        }
    }

    /**
     * Copies only uid, name, device id, type and room id from each entry; a null input gives an
     * empty list, never null.
     */
    private List<Device> toDevices(List<WidgetItem> oldWidgetItems) {
        ArrayList<Device> devices = new ArrayList<>();
        if (oldWidgetItems != null) {
            for (WidgetItem widgetItem : oldWidgetItems) {
                Device device = new Device();
                device.setUid(widgetItem.getUid());
                device.setDeviceName(widgetItem.getWidgetName());
                device.setDeviceId(widgetItem.getDeviceId());
                device.setDeviceType(widgetItem.getDeviceType());
                device.setRoomId(widgetItem.getRoomId());
                devices.add(device);
            }
        }
        return devices;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scene picker's result is handled here; other request codes, including 3 from
        // the device picker, are left to super.onActivityResult.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_SCENE) {
            String userName = UserPrefs.getLastLoginUserName(this);
            Serializable ser = data.getSerializableExtra("checkedScenes");
            if (ser != null) {
                ArrayList<Scene> scenes;
                scenes = (ArrayList<Scene>) ser;
                // Pictures are copied before deleteByType runs, because afterwards the old scene
                // entries can no longer be read.
                applyScenePics(scenes);
                widgetManager.deleteByType("scene");
                widgetManager.addSceneWidgets(userName, scenes);
                refreshWidgetList();
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
            }
        }
    }

    /**
     * Gives each returned scene the srcId of the stored entry with the same sceneNo, or 0 when
     * there is none. Example: stored A with srcId 7, returned A and B, gives A pic 7 and B pic 0.
     * If either list is null, the scenes keep their pictures.
     */
    private void applyScenePics(ArrayList<Scene> scenes) {
        List<WidgetItem> widgetItems = widgetManager.listWidgets(userName, "scene");//查看原先要更新的scene widget
        if (widgetItems != null && scenes != null) {
            for (Scene scene : scenes) {
                boolean isExist = false;
                for (WidgetItem widgetItem : widgetItems) {
                    if (widgetItem.getSceneNo().equals(scene.getSceneNo())) {
                        scene.setPic(widgetItem.getSrcId());
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    scene.setPic(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
