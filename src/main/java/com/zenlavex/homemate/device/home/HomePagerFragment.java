/*
 * Shows one room's page on the home screen: a background image, a header holding the room's scenes
 * and an energy reminder, a two-column device grid with drag-to-reorder, and an empty state that
 * offers to add devices. RoomDevicePresenter pushes device lists back through refreshDevices, and
 * SceneItemPresenter pushes scenes back through onScenesLoaded. EventBus events and the camera
 * drift view's callbacks lead into refreshAll, which reloads both. A persisted per-camera "drift"
 * flag decides whether the camera view or the energy text is shown, and it changes the header
 * height and padding. The host must set its listeners before onCreateView and pass a serialized
 * "room" argument before onActivityCreated.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.device.home.adapter.HeaderFooterAdapter;
import com.zenlavex.homemate.device.home.fastcontrol.AcPanelFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.ClotheShorseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.DismissListener;
import com.zenlavex.homemate.device.home.fastcontrol.VrvFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.PercentCurtainFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.unbind.UnbindDeviceCache;
import com.zenlavex.homemate.device.xinfeng.XinFengPanelFragment;
import com.zenlavex.homemate.event.EmptyEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.touch.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.touch.RecyclerTouchListener;
import com.zenlavex.homemate.smartscene.manager.SceneStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.FeedbackUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.PermissionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps its root view across view recreation, so most setup runs only on the first onCreateView;
 * firstCreate tells onActivityCreated whether to build presenters or just re-register and refresh.
 */
public class HomePagerFragment extends BaseFragment implements DeviceListContract.View2, DismissListener, SceneLoadCallback, ItemDragCallback.SwipeListener, ItemDragCallback.ClearListener{

    /**
     * Cached inflated layout; when non-null, onCreateView reuses it instead of inflating again.
     */
    private View rootView;
    private ImageView roomBackground;
    /**
     * 顶部由场景和能量小提示组合成的头部View
     */
    private View headerView;
    /**
     * 场景
     */
    private RecyclerView sceneRecyclerView;
    /**
     * Created lazily on the first non-empty scene load and reused afterwards, with only its scene
     * list replaced.
     */
    private SceneListAdapter2 sceneAdapter;
    private ItemTouchHelper sceneItemTouchHelper;
    /**
     * Set once the header is attached to the device adapter; showLoading only touches the energy
     * text after this.
     */
    private boolean headerAdded = false;
    /**
     * 能量小提示
     */
    private TextView energyRemindTextView;
    private RecyclerView deviceRecyclerView;

    private HeaderFooterAdapter headerAndFooterAdapter;
    /**
     * Read by updateCameraDriftState to pick the scene list height; starts true until
     * onScenesLoaded reports otherwise.
     */
    private boolean hasScene = true;

    /**
     * Starts true, so the first updatePadding in onCreateView gives the device grid no top inset;
     * updateCameraDriftState recomputes it from the current camera device and its stored drift
     * preference.
     */
    private boolean isCameraDrift = true;
    private DriftCameraView cameraDriftView;
    private View scanQRCodeAddDeviceView;
    private TextView scanQRCodeAddDeviceText;

    /**
     * The camera device last passed to updateDeviceState; its id is the key for the stored drift
     * preference.
     */
    private Device cameraDevice;
    private String roomName;
    private OnRoomChangeListener roomChangeListener;
    private ProgressHelper deviceClickListener;
    private RoomDevicePresenter roomPresenter;
    private SceneItemPresenter roomScenePresenter;
    private OnDeviceSortListener sortListener;
    private OnScrollOffsetListener scrollListener;
    /**
     * True only when this call to onCreateView inflated a new root view.
     */
    private boolean firstCreate = false;
    private Room room;
    /**
     * Read while the views are built in onCreateView, so setLongClickListener must be called
     * before the view is created or the header, grid and root get a null listener.
     */
    private View.OnLongClickListener longClickListener;
    /**
     * Holds the drag range set in refreshDevices; long presses outside it do not start a drag.
     */
    private ItemDragCallback deviceTouchCallback;
    private ItemTouchHelper deviceItemTouchHelper;

    /**
     * The quick-control dialog currently or last shown; removeDevice checks it so that no second
     * dialog is opened over it.
     */
    private BaseFastControlFragment fastControlFragment;
    private DeviceController smartSceneListener;
    private Set<String> sceneIdSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null rootView means the fragment is returning from a destroyed view while the
        // instance survives, so the earlier bindings are kept and only re-parenting happens below.
        if (rootView == null) {
            firstCreate = true;
            rootView = inflater.inflate(R.layout.fragment_home_pager, container, false);
            roomBackground = (ImageView) rootView.findViewById(R.id.roomBackground);
            // 顶部View
            headerView = View.inflate(context, R.layout.fragment_home_pager_header, null);
            // 顶部布局本身不支持长按，需让此布局响应长按
            headerView.setOnLongClickListener(longClickListener);
            // 顶部View-能量小提示
            energyRemindTextView = (TextView) headerView.findViewById(R.id.energyRemindTextView);
            // 顶部View-场景列表
            sceneRecyclerView = (RecyclerView) headerView.findViewById(R.id.gv_common_scene);
            // 能量或摄像头
            cameraDriftView = (DriftCameraView) rootView.findViewById(R.id.view_home_camera);
            // When the camera view asks to hide itself, the current camera's drift preference is
            // turned off and the page reloads. The grid then scrolls to the top and reports offset
            // 0, which only has an effect once the drift state has been recomputed as off.
            cameraDriftView.setHideCameraDriftView(new DriftCameraView.HideCameraDriftView() {
                @Override
                public void hideDriftView() {
                    AppLogger.getCommLogger().debugBlank();
                    // Does nothing when no camera device has been reported, because the preference
                    // key is the camera's device id.
                    if (cameraDevice != null) {
                        AppLogger.getCommLogger().debug(cameraDevice.getDeviceName() + " drift false");
                        HomeDriftPrefs.setHomeDrift(cameraDevice.getDeviceId(), false);
                        refreshAll();
                        if (deviceRecyclerView != null) {
                            deviceRecyclerView.scrollToPosition(0);
                            setCameraDriftVisible(true);
                        }
                    }
                }
            });

            scanQRCodeAddDeviceView = rootView.findViewById(R.id.scanQRCodeAddDevice);
            scanQRCodeAddDeviceText = (TextView) rootView.findViewById(R.id.scanQRCodeAddDeviceText);
            // 设备列表
            deviceRecyclerView = (RecyclerView) rootView.findViewById(R.id.deviceGridView);

            // 按间距中的一半来计算并设置外间距
            int space = getResources().getDimensionPixelSize(R.dimen.margin_x3);
            // 设置间距
            deviceRecyclerView.addItemDecoration(new SpacingItemDecoration(space));

            // RecyclerView本身不支持长按，需要添加此项
            deviceRecyclerView.setOnLongClickListener(longClickListener);
            // Create the LayoutManager that we will use for laying out elements
            deviceRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 2));
            // Every scroll reports the grid's current offset to the scroll listener through
            // setCameraDriftVisible(false).
            deviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    setCameraDriftVisible(false);
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // The fragment itself receives the move callbacks (onItemMoved, onItemSwiped) that
            // this helper raises.
            deviceTouchCallback = new ItemDragCallback(this);
            deviceItemTouchHelper = new ItemTouchHelper(deviceTouchCallback);
            deviceItemTouchHelper.attachToRecyclerView(deviceRecyclerView);
            // Create an item touch callback to process device item move callbacks and long click event
            deviceRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(deviceRecyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder holder, View view) {
                    // getAdapterPosition gives -1 for a holder with no position; the range check
                    // keeps the header and any item past the end index from being dragged.
                    int position = holder.getAdapterPosition();
                    if (position > -1 && position >= deviceTouchCallback.getStartPosition() && position <= deviceTouchCallback.getEndPosition()) {
                        deviceItemTouchHelper.startDrag(holder);
                        FeedbackUtil.performHaptic(mAppContext);
                    }
                }

                @Override
                public void onBlankLongPress() {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                }
            });

            rootView.setOnLongClickListener(longClickListener);
            // Runs before any drift state is known, so this uses the initial isCameraDrift value
            // of true.
            updatePadding(isCameraDrift);
        } else {
            firstCreate = false;
            AppLogger.getCommLogger().warn("Don't refresh again.");
        }

        // The catch stops a failed registration from breaking view creation. greenrobot EventBus
        // throws when an already registered subscriber registers again, and this runs on every
        // onCreateView while unregister only happens in onDestroy.
        try {
            // 注册EventBus事件总线
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        // 如果View的父容器不为空，从父容器中移除当前View
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A refresh request only re-reads the energy reminder count; device and scene data are
        // reloaded through refreshAll.
        super.onRefresh();
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts or redraws the camera view when the page comes back to the foreground; onStop
        // stops its playback.
        if (cameraDriftView != null) {
            cameraDriftView.refreshView();
        }
    }

    /**
     * 刷新paddingtop和paddingBottom
     *
     * @param isCameraDrift 是否显示摄像头View
     */
    private void updatePadding(boolean isCameraDrift) {
        // Padding changes only on devices where StatusBarHelper reports dark status bar support;
        // elsewhere the layout's own padding is kept.
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            Activity activity = getActivity();
            if (activity != null) {
                // 修改paddingtop
                int topInset = LanguageUtil.getTopInset(activity);
                cameraDriftView.setPadding(0, topInset, 0, 0);
                // 修改paddingbottom适配底部按钮
                int modeTagHeight = (int) activity.getResources().getDimension(R.dimen.main_tag_height);
                // With drift on, the camera view above takes the status-bar inset, so the grid
                // needs none; with drift off, the grid itself starts below the inset.
                int paddingTop = isCameraDrift ? 0 : topInset;
                deviceRecyclerView.setPadding(0, paddingTop, 0, modeTagHeight);
                AppLogger.getCommLogger().debug("paddingTop:" + paddingTop + ",paddingBottom:" + modeTagHeight + ",isCameraDrift:" + isCameraDrift);
            } else {
                AppLogger.getCommLogger().warn("activity is null.");
            }
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.getCommLogger().debug("mRoomName:" + roomName + ",this:" + this);
        // On first creation the presenters are built from the "room" argument. When the view is
        // recreated, the existing presenter re-registers its listeners and the page reloads.
        if (firstCreate) {
            scanQRCodeAddDeviceText.setOnClickListener(this);
            room = (Room) getArguments().getSerializable("room");
            roomPresenter = new RoomDevicePresenter(this, context, room, familyId, userId);
            // Must run before refresh so that the presenter has the scene controller and id set
            // when it first loads devices.
            roomPresenter.setControllers(smartSceneListener, sceneIdSet);
            roomPresenter.refresh();

            SceneStarter sceneStarter = new SceneStarter(mAppContext);
            roomScenePresenter = new SceneItemPresenter(mAppContext,this, sceneStarter, getFragmentManager());
            loadRoomBackground(room);

            if (room != null) {
                roomName = room.getRoomName();
                loadScenes();
            } else {
                // With no room, the fragment's own string form serves as the name in log lines.
                roomName = toString();
            }
        } else {
            if (roomPresenter != null) {
                roomPresenter.registerListeners();
                refreshAll();
            }
        }
    }

    /**
     * Must be called before onActivityCreated builds the presenter, which copies these values
     * once.
     */
    public void setSmartSceneListener(DeviceController smartSceneListener, Set<String> sceneIdSet) {
        this.smartSceneListener = smartSceneListener;
        this.sceneIdSet = sceneIdSet;
    }

    public Room getRoom() {
        return room;
    }

    /**
     * Swaps the room and redraws its background right away; the presenters keep the room they were
     * built with.
     */
    public void setRoom(Room room) {
        this.room = room;
        loadRoomBackground(room);
    }

    @Override
    public void refreshDevices(List<Device> devices, List<Device> otherDevices, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh) {
        AppLogger.getCommLogger().debug("devices:" + devices);
        AppLogger.getCommLogger().debug("otherDevices:" + otherDevices);
        AppLogger.getCommLogger().debug("isRefresh:" + isRefresh);
        AppLogger.getCommLogger().debug("headerAndFooterWrapper:" + headerAndFooterAdapter);
        DeviceDao deviceDao = DeviceDao.getInstance();
        if (!CollectionUtil.isEmpty(devices) || !deviceDao.isFamilyEmpty(familyId)) {
            scanQRCodeAddDeviceView.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.VISIBLE);

            // The adapter and header are created only once; later calls reuse them and rely on
            // notifyDataSetChanged below.
            if (headerAndFooterAdapter == null) {
                DeviceListAdapter adapter = new DeviceListAdapter(context, roomPresenter);
                headerAndFooterAdapter = new HeaderFooterAdapter<>(adapter);
                headerAndFooterAdapter.addHeaderView(headerView);
                // header宽度占满，高度自适应
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(lp);
                headerAdded = true;
                deviceRecyclerView.setAdapter(headerAndFooterAdapter);
            }

            if (sortListener != null) {
                // The sort listener gets false when the grid is shown and true when the empty
                // state is shown.
                sortListener.onSortStateChanged(false);
            }
        } else {
            deviceRecyclerView.setVisibility(View.GONE);

            // 只有家庭管理员才能添加设备
            if (FamilyManager.isCurrentUserFamilyAdmin()) {
                scanQRCodeAddDeviceView.setVisibility(View.VISIBLE);
                // A missing app setting counts as enabled (1). The same condition is used in
                // onClick, so the label always matches the screen that is opened.
                int scanBarEnable = ViHomeApplication.sAppSetting != null ? ViHomeApplication.sAppSetting.getScanBarEnable() : 1;
                if (LanguageUtil.isQrScanLocale() && scanBarEnable != 0) {
                    scanQRCodeAddDeviceText.setText(R.string.qr_scanning_device);
                    AppLogger.getDeviceAddLogger().debug("mRoomName:" + roomName + ",qr_scanning_device");
                } else {
                    scanQRCodeAddDeviceText.setText(R.string.device_add);
                    AppLogger.getDeviceAddLogger().debug("mRoomName:" + roomName + ",device_add");
                }
            } else {
                scanQRCodeAddDeviceView.setVisibility(View.GONE);
                AppLogger.getDeviceAddLogger().debug("mRoomName:" + roomName + ",不是家庭管理员，不能添加设备");
            }
            if (sortListener != null) {
                sortListener.onSortStateChanged(true);
            }
        }
        // Reports the scroll offset again, because the content and the empty-state visibility may
        // have changed.
        setCameraDriftVisible(false);
        // 设置支持拖拽的范围
        if (headerAndFooterAdapter != null) {
            // 第一个列表项
            int headerCount = headerAndFooterAdapter.getHeaderCount();
            // 倒数第一或第二个列表项即可直接拖拽到
            int itemCount = headerAndFooterAdapter.getItemCount();
            int footerCount = headerAndFooterAdapter.getFooterCount();
            // Last draggable adapter position. For example, with 1 header, 5 devices and no
            // footer, itemCount is 6 and endIndex is 5. When the presenter's family device list is
            // not empty, the last non-footer position is excluded too, which gives 4.
            int endIndex = itemCount - footerCount - 1;
            if (!roomPresenter.getFamilyDevices().isEmpty()) {
                --endIndex;
            }
            deviceTouchCallback.setRange(headerCount, endIndex);
            headerAndFooterAdapter.notifyDataSetChanged();
        } else {
            AppLogger.getCommLogger().warn("headerAndFooterWrapper is null.");
        }

        AppLogger.getCommLogger().debug("Inited " + roomName + " room devices");
    }

    @Override
    public void onItemMoved(int originPosition, int targetPosition) {
        AppLogger.getCommLogger().info("fromPosition:" + originPosition + ",toPosition:" + targetPosition);
        if (headerAndFooterAdapter == null) {
            AppLogger.getCommLogger().error("headerAndFooterWrapper is null.");
            return;
        }
        List<Device> devices = roomPresenter.getDevices();
        int fromPos = originPosition - headerAndFooterAdapter.getHeaderCount();
        int toPos = targetPosition - headerAndFooterAdapter.getHeaderCount();
        // Taken before the swaps; after the swap loop the moved device is already at toPos, and
        // set writes the same device back there.
        Device device = devices.get(fromPos);
        if (fromPos < toPos) {
            // Moving down, neighbors are swapped one step at a time. For fromPos 1 and toPos 3,
            // swaps (1,2) then (2,3) carry the device to index 3 and shift the items between them
            // up by one.
            for (int i = fromPos; i < toPos; i++) {
                // 从小到大取予，即后一个和前一个换
                Collections.swap(devices, i, i + 1);
            }
        } else if (fromPos > toPos) {
            for (int i = fromPos; i > toPos; i--) {
                // 从大到小取予，即后一个和前一个换
                Collections.swap(devices, i, i - 1);
            }
        }
        devices.set(toPos, device);
        AppLogger.getCommLogger().debug("devices:" + devices);
        // Uses the raw adapter positions because the adapter's indexes include the header.
        headerAndFooterAdapter.notifyItemMoved(originPosition, targetPosition);
        List<String> areaDeviceIdList = new ArrayList<String>();
        for (int i = 0; i < devices.size(); i++) {
            Device device1 = devices.get(i);
            // 从1开始
            device1.setSequence(i + 1);
            areaDeviceIdList.add(device1.getDeviceId());
        }
        // The whole list is saved, not just the moved items, because every sequence number may
        // have changed.
        DeviceDao.getInstance().saveAll(devices);
        // 更新中控sequence值
        roomPresenter.setDeviceIds(areaDeviceIdList);
        // 通知Widget更新
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    @Override
    public void onItemSwiped(int viewHolderPosition) {
        AppLogger.getCommLogger().debug("position:" + viewHolderPosition);
    }

    @Override
    public void onClear() {

    }

    /**
     * Reads the family's push-reminder device count and shows it either in the camera drift view
     * or in the header text. Any exception is logged, so a failed lookup leaves the display
     * unchanged.
     */
    @Override
    public void showLoading() {
        try {
            DeviceDao deviceDao = DeviceDao.getInstance();
            int remindCount = deviceDao.countPushDevices(familyId);
            AppLogger.getCommLogger().debug("mRoomName:" + roomName + ",remidCount:" + remindCount + ",isCameraDrift:" + isCameraDrift + ",headerIsAdd:" + headerAdded);
            if (isCameraDrift) {
                // In drift mode the header text stays hidden and the count goes to the camera view
                // instead.
                energyRemindTextView.setVisibility(View.GONE);
                cameraDriftView.refreshEnergyLight(remindCount);
            } else {
                if (energyRemindTextView != null && headerAdded) {
                    if (remindCount <= 0) {
                        // 不显示
                        energyRemindTextView.setVisibility(View.INVISIBLE);
                    } else {
                        // 显示
                        energyRemindTextView.setText(String.format(getString(R.string.energy_remind_tips4), remindCount));
                        energyRemindTextView.setVisibility(View.VISIBLE);
                        // The room presenter handles taps on the reminder.
                        energyRemindTextView.setOnClickListener(roomPresenter);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getCommLogger().logException(e);
        }
    }

    /**
     * Uses the cached background file when it exists and storage permission is granted; otherwise
     * it falls back to the default bitmap for the room's image URL. The cache path is built before
     * the view check, so room must be non-null even when no image view exists yet.
     */
    public void loadRoomBackground(Room room) {
        String cachePath = RoomImageUtil.getImagePath(room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG);
        File imgCacheFile = new File(cachePath);
        if (roomBackground != null) {
            AppLogger.getCommLogger().info("mRoomName:" + roomName + ",room:" + room + "   file.exists()->" + imgCacheFile.exists());
            if (!imgCacheFile.exists()) {
                Bitmap bitmap = RoomImageUtil.loadDefaultBackground(room.getImgUrl());
                if (bitmap != null) {
                    roomBackground.setImageBitmap(bitmap);
                }
            } else {
                if (PermissionUtils.hasStoragePermissions()) {
                    ImageLoader.getInstance().displayImage("file://" + cachePath, roomBackground);
                } else {
                    AppLogger.getCommLogger().warn("没有SDCard权限，显示默认图片");
                    Bitmap bitmap = RoomImageUtil.loadDefaultBackground(room.getImgUrl());
                    if (bitmap != null) {
                        roomBackground.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            AppLogger.getCommLogger().warn("roomBackground is null.room:" + room);
        }
    }

    public void scrollBackground(int scrollX) {
        // Skipped while the page is hidden, so only the visible room's background follows the
        // pager offset.
        if (isFragmentVisible()) {
            roomBackground.scrollTo(scrollX, 0);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.scanQRCodeAddDeviceText:
                // Clears the unbind cache before either add-device flow starts.
                UnbindDeviceCache.clearUnbindDevices();
                int scanBarEnable = ViHomeApplication.sAppSetting != null ?  ViHomeApplication.sAppSetting.getScanBarEnable() : 1;
                if (LanguageUtil.isQrScanLocale() && scanBarEnable != 0) {
                    startActivity(new Intent(context, CaptureActivity.class));
                } else {
                    startActivity(new Intent(context, DeviceAddListActivity.class));
                }
                break;
        }
    }

    @Override
    public void showMessage(int resId) {
        AppLogger.getCommLogger().debug("MainAnim-mRoomName:" + roomName + ",postion:" + resId);
        if (headerAndFooterAdapter != null && resId != -1) {
            // "refresh"保证是同一个payLoad
            headerAndFooterAdapter.notifyItemChanged(resId +  1, "refresh");
        }
    }

    @Override
    public void showStatusText(int resId) {
        if (deviceClickListener != null) {
            deviceClickListener.updateProgress(resId);
        }
    }

    @Override
    public void showToast(String toastMessage) {
        ToastUtil2.showToast(toastMessage);
    }

    @Override
    public void removeDevice(Device device) {
        AppLogger.getCommLogger().debug(device);
        if (device != null) {
            // Stops a second dialog from opening while the previous one is still added or visible.
            if (fastControlFragment != null && (fastControlFragment.isVisible() || fastControlFragment.isAdded())) {
                AppLogger.getCommLogger().warn("dialogfragment is showing");
            } else {
                // 按设备类型选择快捷控制界面
                switch (device.getDeviceType()) {
                    case 57:
                        fastControlFragment = new HopeMusicFastControlFragment();
                        break;
                    case 5:
                        fastControlFragment = new MagicCubeAcFastControlFragment();
                        break;
                    case 58:
                        fastControlFragment = new MagicCubeFanFastControlFragment();
                        break;
                    case 36:
                        // This type opens one of two dialogs, chosen by
                        // DeviceTypeChecker.isGroupADevice.
                        if (DeviceTypeChecker.isGroupADevice(device)) {
                            fastControlFragment = new VrvFastControlFragment();
                        } else {
                            fastControlFragment = new AcPanelFastControlFragment();
                        }
                        break;
                    case 52:
                        fastControlFragment = new ClotheShorseFastControlFragment();
                        break;
                    case 3:
                    case 4:
                    case 8:
                    case 34:
                    case 35:
                    case 37:
                    case 39:
                    case 42:
                    case 105:
                    case 106:
                    case 109:
                    case 110:
                    case 111:
                        fastControlFragment = new PercentCurtainFastControlFragment();
                        break;
                    case 108:
                        fastControlFragment = new XinFengPanelFragment();
                        break;
                    case 112:
                        fastControlFragment = new FloorHeatFastControlFragment();
                        break;
                    default:
                        fastControlFragment = null;
                        break;
                }

                if (fastControlFragment != null) {
                    // The fragment is set as the dismiss listener so that onDismissed redraws the
                    // grid when the dialog closes.
                    fastControlFragment.setDismissListener(this);
                    Bundle args = new Bundle();
                    args.putSerializable("device", device);
                    fastControlFragment.setArguments(args);
                    fastControlFragment.show(getFragmentManager(), "");
                }
            }
        }
    }

    @Override
    public void dismissLoading() {
        // Finishing a load action reloads both scenes and devices.
        refreshAll();
    }

    @Override
    public void onDismissed() {
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDevice(Device device) {
        // Always reports progress value 0, whichever device is given.
        showStatusText(0);
    }

    @Override
    public void updateDeviceState(Device device, boolean ifClickArrow) {
        AppLogger.getCommLogger().debug("mRoomName:" + roomName + ",device:" + device+ ",mCameraDevice:" + cameraDevice+ ",isClickArrow:" + ifClickArrow);
        if (cameraDevice != null && device != null) {
            AppLogger.getCommLogger().debug(cameraDevice.getDeviceName() + " drift false");
            HomeDriftPrefs.setHomeDrift(cameraDevice.getDeviceId(), false);
        }
        cameraDevice = device;
        if (cameraDevice != null) {
            HomeDriftPrefs.setHomeDrift(cameraDevice.getDeviceId(), true);
        }
        // An arrow tap scrolls the grid back to the top, so the header and camera area are fully
        // in view.
        if (ifClickArrow && deviceRecyclerView != null) {
            deviceRecyclerView.scrollToPosition(0);
            setCameraDriftVisible(true);
        }
        cameraDriftView.setHomeMateDevice(cameraDevice, ifClickArrow);
        updateCameraDriftState();
        showLoading();
    }

    public void setRoomChangeListener(OnRoomChangeListener roomChangeListener) {
        this.roomChangeListener = roomChangeListener;
    }

    public void setProgressHelper(ProgressHelper deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    /**
     * Sets the same field as setSortListener; whichever is called last wins.
     */
    public void setDeviceClickListener(OnDeviceSortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Sends the grid's scroll position to the scroll listener, but only when drift is off and both
     * the listener and presenter exist. true forces offset 0; false uses computeScrollOffset.
     */
    public void setCameraDriftVisible(boolean gridViewScrollToTop) {
        if (scrollListener != null && roomPresenter != null) {
            if (!isCameraDrift) {
                if (gridViewScrollToTop) {
                    // 返回到顶部，当前房间完全显示
                    scrollListener.onScrollOffset(roomPresenter.getRoom(), 0);
                } else {
                    scrollListener.onScrollOffset(roomPresenter.getRoom(), computeScrollOffset());
                }
            }
        }
    }

    /**
     * 计算设备列表的滑动偏移量
     *
     * @return 第一个可见项不是Header时返回Integer.MAX_VALUE，否则返回垂直滑动偏移量；没有设备列表时返回0
     */
    private int computeScrollOffset() {
        int scrollOffset = 0;
        // Returns 0 while the empty state is visible, because the hidden grid's offset would be
        // meaningless.
        if (deviceRecyclerView != null && deviceRecyclerView.getLayoutManager() != null) {
            // 需判断是否处于"没有设备"界面!!!
            if (scanQRCodeAddDeviceView != null && scanQRCodeAddDeviceView.getVisibility() != View.VISIBLE) {
                // The cast relies on the grid's layout manager being a LinearLayoutManager
                // subclass.
                LinearLayoutManager layoutManager = (LinearLayoutManager) deviceRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // 第一个能看到的View不是Header，说明没有滑到顶部
                if (firstVisibleItemPosition > 0) {
                    // Integer.MAX_VALUE tells the listener that the header has scrolled completely
                    // out of view.
                    scrollOffset = Integer.MAX_VALUE;
                } else {
                    // 第一个能看到的View是Header，有可能部分滑动了，这时返回整体滑动偏移量
                    scrollOffset = deviceRecyclerView.computeVerticalScrollOffset();
                }
            }
        }
        return scrollOffset;
    }

    public void setScrollListener(OnScrollOffsetListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSortListener(OnDeviceSortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public void onScenesLoaded(List<SceneItemInfo> sceneItemInfos) {
        AppLogger.getCommLogger().debug("mRoomName:" + roomName + ",sceneItemInfos:" + sceneItemInfos);
        if (sceneItemInfos != null && !sceneItemInfos.isEmpty()) {
            hasScene = true;
            if (sceneAdapter == null) {
                // Create your recycler view.
                sceneAdapter = new SceneListAdapter2(sceneItemInfos, roomScenePresenter);
                // 如果我们确定RecyclerView的大小将不会改变，则可以将其配置为使用固定大小。这是一个性能优化，可能允许布局重新计算进入的子数据
                sceneRecyclerView.setHasFixedSize(true);
                // Two transparent dividers of 8, one per orientation, add gaps between scene cells
                // without visible lines.
                sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(LinearLayoutManager.VERTICAL, 8, getResources().getColor(R.color.transparent)));
                sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(LinearLayoutManager.HORIZONTAL, 8, getResources().getColor(R.color.transparent)));
                // The scene adapter receives drag moves, and this fragment's onClear is called
                // when a drag ends.
                sceneItemTouchHelper = new ItemTouchHelper(new ItemDragCallback(sceneAdapter).setClearListener(this));
                // 注册进度监听
                sceneAdapter.registerProgressListener();
                setupSceneRecycler();
            } else {
                // The adapter may exist without being attached, because setupSceneRecycler does
                // nothing when the activity is null, so attaching is tried again here.
                if (sceneRecyclerView.getAdapter() == null) {
                    setupSceneRecycler();
                }
                sceneAdapter.setScenes(sceneItemInfos);
            }
        } else {
            if (sceneAdapter != null) {
                hasScene = false;
                sceneAdapter.setScenes(sceneItemInfos);
            } else {
                hasScene = false;
            }
        }
    }

    /**
     * Attaches the scene adapter on a four-column grid, links the drag helper and adds long-press
     * handling. It does nothing when the fragment has no activity.
     */
    private void setupSceneRecycler() {
        Activity activity = getActivity();
        if (activity == null) {
            AppLogger.getCommLogger().warn("activity is null.");
        } else {
            sceneRecyclerView.setAdapter(sceneAdapter);
            // Create the LayoutManager that we will use for laying out elements
            sceneRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(activity, 4));
            if (sceneItemTouchHelper != null) {
                sceneItemTouchHelper.attachToRecyclerView(sceneRecyclerView);
            }

            sceneRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(sceneRecyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder holder, View view) {
                    // A long press on a scene starts a drag immediately, with no range check,
                    // unlike the device grid.
                    if (sceneItemTouchHelper != null) {
                        sceneItemTouchHelper.startDrag(holder);
                    }
                    FeedbackUtil.performHaptic(mAppContext);
                }

                @Override
                public void onBlankLongPress() {
                    // Reads room.getRoomName(), so room must be non-null when a blank long press
                    // happens.
                    AppLogger.getViewLogger().debug("mRoomName:" + roomName + ",gv_common_scene onItemEmptySpaceClick=" + room.getRoomName());
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Presenter listeners are removed here and not in onDestroyView, because the presenter and
        // cached view outlive view recreation and onActivityCreated re-registers them.
        if (roomPresenter != null) {
            roomPresenter.unregisterListeners();
        }

        try {
            // 反注册EventBus
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        super.onDestroy();
    }

    /**
     * Any EmptyEvent triggers a full reload of scenes and devices.
     */
    public void onEventMainThread(EmptyEvent emptyEvent) {
        refreshAll();
    }

    /**
     * 自动加载数据更新指定房间界面
     */
    public final void onEventMainThread(ViewEvent viewEvent) {
        AppLogger.getViewLogger().debug("mRoomName:" + roomName + ",pagerViewEvent=" + viewEvent);
        // loadDataType 11 only redraws the existing items without reloading data.
        if (viewEvent.loadDataType == 11) {
            if (headerAndFooterAdapter != null) {
                headerAndFooterAdapter.notifyDataSetChanged();
            }
        } else {
            // Table names are checked in order, so one event runs only one branch. A scene-only
            // change reloads scenes and the drift layout without reloading devices.
            if (viewEvent.tableNames != null) {
                List<String> tableNames = viewEvent.tableNames;
                if (tableNames.contains("device") || tableNames.contains("deviceStatus")) {
                    refreshAll();
                } else if (tableNames.contains("scene")) {
                    loadScenes();
                    updateCameraDriftState();
                    showLoading();
                } else if (tableNames.contains("messagePush")) {
                    refreshAll();
                } else if(tableNames.contains("doorUserBind")) {
                    refreshAll();
                }
            }
        }
    }

    /**
     * Reloads scenes and asks the presenter to rebuild devices. Before the first
     * onActivityCreated, the presenter is null and only the scene step is tried, which also does
     * nothing at that point.
     */
    public void refreshAll() {
        AppLogger.getRefreshLogger().info("mRoomName:" + roomName + ",this:" + this);
        loadScenes();
        if (roomPresenter != null) {
            roomPresenter.initDevices(true);
        }
    }

    public void loadScenes() {
        // The scene presenter exists only after the first onActivityCreated; from then on, room
        // must be non-null because its id is read.
        if (roomScenePresenter != null) {
            roomScenePresenter.loadScenes(room.getRoomId());
        } else {
            AppLogger.getCommLogger().warn("mRoomScenePresenter is null.");
        }
    }

    private void updateCameraDriftState() {
        // The previous value is kept so the room-change callback fires only when the drift state
        // actually flips.
        boolean prevDrift = isCameraDrift;
        // Drift is on only when a camera device is set and its stored preference is true.
        isCameraDrift = cameraDevice != null && HomeDriftPrefs.isHomeDrift(cameraDevice.getDeviceId());
        AppLogger.getCommLogger().debug("roomName:" + roomName + "，isCameraDrift:" + isCameraDrift + ",mHasScene:" + hasScene + ",mCameraDevice:" + cameraDevice);
        if (cameraDriftView != null) {
            cameraDriftView.setVisibility(isCameraDrift ? View.VISIBLE : View.GONE);
        }
        energyRemindTextView.setVisibility(isCameraDrift ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, isCameraDrift && !hasScene ? 40 : 172));
        // Without drift, a 48dp top margin leaves room above the scene list; with drift it sits
        // flush at 0.
        lp.setMargins(0, isCameraDrift ? 0 : DisplayUtil.dpToPx(context, 48), 0, 0);//设置上下左右间距
        sceneRecyclerView.setLayoutParams(lp);
        // 房间管理对应listener是这个界面的所有房间
        if (prevDrift != isCameraDrift && roomChangeListener != null) {
            roomChangeListener.onRoomChanged(room, cameraDevice);
        }
        updatePadding(isCameraDrift);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the fragment stops; onResume refreshes the view again.
        cameraDriftView.stopPlay(false, false);
    }

    /**
     * Grid spacing for the two-column device list, with the header at adapter position 0 left
     * without offsets.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.bottom = spacing;
                // Offsets alternate by parity, so with the header at 0 the odd positions form the
                // left column. With spacing 24, position 1 gets left 24 and right 12, and position
                // 2 gets left 12 and right 24. Each outer edge gets the full spacing and the
                // shared middle gets 12 + 12.
                outRect.left = position % 2 == 0 ? spacing / 2 : spacing;
                outRect.right = position % 2 == 0 ? spacing : spacing / 2;
            }
        }
    }

    interface OnDeviceSortListener {

        /**
         * true is sent when the empty state is shown and false when the device grid is shown.
         */
        void onSortStateChanged(boolean changeToEnable);
    }

    interface OnRoomChangeListener {

        /**
         * Called with the room and its current camera device (possibly null) only when the drift
         * state flips.
         */
        void onRoomChanged(Room room, Device cameraDevice);
    }

    interface OnScrollOffsetListener {

        /**
         * scrollOffset is 0 at the top, the grid's vertical offset while the header is still
         * partly visible, and Integer.MAX_VALUE once the header has scrolled away.
         */
        void onScrollOffset(Room room, int scrollOffset);
    }
}
