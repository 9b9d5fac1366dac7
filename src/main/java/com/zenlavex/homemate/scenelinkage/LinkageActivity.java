/*
 * Lists the current family's linkages as draggable rows and lets the user open, add or switch them
 * on and off. loadScenes reads from LinkageDao, wraps each Linkage in a SmartScene and refills
 * linkageNames. onResume and onRefresh post refreshTask to handler, which sends message 1 with a
 * non-empty list or message 2 when there is none, and handleMessage toggles the list and empty
 * layouts. Switching goes through ActivateLinkageModel, whose result callback hides the progress
 * bar and reloads on success. hasFamily, from the family admin check, decides which empty tips and
 * title icons show.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateLinkageModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.scenelinkage.touch.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.touch.RecyclerTouchListener;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class LinkageActivity extends BaseActivity implements View.OnClickListener, ItemDragCallback.ClearListener {
    private ItemTouchHelper touchHelper;
    private RecyclerView recyclerView;
    private LinkageDragAdapter adapter;
    private LinearLayout listLayout;


    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView emptyTip3;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private ActivateLinkageModel activateTask;
    private LinkageDao linkageManager;
    private Linkage currentLinkage;
    private RelativeLayout titleLayout;
    private NavigationBar editBar;
    private ImageView leftIcon;
    private ImageView addIcon;
    private ImageView exitIcon;
    /**
     * Cleared by showProgressDelayed and set by hideProgress; the delayed task shows the bar only
     * while it is still false.
     */
    boolean loadFinished = false;
    private List<SmartScene> scenes = new ArrayList<>();
    /**
     * Read by the back key and the on/off button; exitEditMode resets it and swaps the title bars
     * back.
     */
    private boolean editMode = false;
    private boolean hasFamily = false;
    /**
     * Names of all loaded linkages, rebuilt by every loadScenes call and passed to the add screen.
     */
    private List<String> linkageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_linkage);

        linkageManager = new LinkageDao();
        // Loaded here so the adapter built in initViews starts with data; onResume reloads it
        // afterwards.
        scenes = loadScenes();

        initViews();
        initActivateTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is only posted, so hasFamily below is already updated by the time
        // handleMessage calls updateAddExitIcons.
        refreshScenes2();
        hasFamily = FamilyManager.isCurrentUserFamilyAdmin();
        refreshEmptyTips();
    }

    public void refreshEmptyTips() {
        // Non-admins see only the third tip; admins see the first two.
        if (!hasFamily) {
            emptyTip1.setVisibility(View.GONE);
            emptyTip2.setVisibility(View.GONE);
            emptyTip3.setVisibility(View.VISIBLE);
        } else {
            emptyTip1.setVisibility(View.VISIBLE);
            emptyTip2.setVisibility(View.VISIBLE);
            emptyTip3.setVisibility(View.GONE);
        }
    }


    private void refreshScenes2() {
        AppLogger.getCommDebugLogger().debug("refreshScenes()");
        // The delayed progress bar is armed only when nothing is loaded yet, so a reload over an
        // existing list shows no spinner.
        if (scenes == null || scenes.size() == 0) {
            showProgressDelayed();
        }
        // The load runs later on the handler's thread instead of inside the calling method.
        handler.post(refreshTask);
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.linkage_ListView);
        listLayout = (LinearLayout) findViewById(R.id.linkage_list_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_linkage_layout);
        emptyTip1 = (TextView) findViewById(R.id.empty_linkage_tip_01);
        emptyTip2 = (TextView) findViewById(R.id.empty_linkage_tip_02);
        emptyTip3 = (TextView) findViewById(R.id.empty_linkage_tip_03);
        titleLayout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        editBar = (NavigationBar) findViewById(R.id.edit_model);
        editBar.setBarRightListener(this);
        leftIcon = (ImageView) findViewById(R.id.left_iv);
        leftIcon.setOnClickListener(this);
        addIcon = (ImageView) findViewById(R.id.add_iv);
        exitIcon = (ImageView) findViewById(R.id.exit_iv);
        addIcon.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.load_progress_bar);

        // 绘制Divider
        int space = (int) getResources().getDimension(R.dimen.select_room_recycler_divider);
        // Two transparent dividers of the same size, one for each orientation value, space the
        // rows apart.
        recyclerView.addItemDecoration(new DividerGridItemDecoration(1, space, ContextCompat.getColor(ViHomeProApp.getAppCtx(), R.color.transparent)));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(0, space, ContextCompat.getColor(ViHomeProApp.getAppCtx(), R.color.transparent)));
        initAdapter();
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 carries the loaded list and shows it. Message 2 means nothing was loaded,
            // so scenes becomes null, the empty layout shows and edit mode ends.
            switch (msg.what) {
                case 1:
                    hideProgress();
                    listLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    List<SmartScene> dataSourceList = (List<SmartScene>) msg.obj;
                    scenes = dataSourceList;
                    updateAddExitIcons();
                    AppLogger.getCommDebugLogger().debug("handleMessage()-dataSourceList:" + dataSourceList);
                    updateAdapter();
                    break;
                case 2:
                    hideProgress();
                    scenes = null;
                    listLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    updateAddExitIcons();
                    exitEditMode();
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<SmartScene> dataSourceList = loadScenes();
            // A null or empty list becomes message 2, so the screen shows the empty layout rather
            // than an empty list.
            if (dataSourceList != null && dataSourceList.size() > 0) {
                Message message = handler.obtainMessage(1);
                message.obj = dataSourceList;
                handler.sendMessage(message);

            } else {
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter starts with the list loaded in onCreate; updateAdapter later replaces its
        // data through setLinkages.
        adapter = new LinkageDragAdapter(this, scenes, this);
        adapter.setActionListener(new LinkageDragAdapter.LinkageActionListener() {

        });
        recyclerView.setAdapter(adapter);

        // 线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        // 初始化 item touch 事件
        ItemDragCallback dragCallback = new ItemDragCallback(adapter);
        // The drag callback reports back to this activity through onClear.
        touchHelper = new ItemTouchHelper(dragCallback.setClearListener(this));
        touchHelper.attachToRecyclerView(recyclerView);

        // 设置RecyclerView的触摸事件
        RecyclerTouchListener touchListener = new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh, View view) {
                // A long press starts dragging the pressed row and vibrates for 70 ms as feedback.
                touchHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes scenes directly, so scenes must be in the same order
                // as the adapter's rows.
                SmartScene smartScene = scenes.get(vh.getLayoutPosition());
                if (smartScene != null) {
                    AppLogger.getCommLogger().debug(smartScene.linkage);
                }
            }
        };
        recyclerView.addOnItemTouchListener(touchListener);
    }


    public void showProgressDelayed() {
        // Resetting the flag first lets a hideProgress call within 1000 ms cancel the pending
        // show. Only a hidden bar schedules a show, so calls made while it is visible add no
        // tasks.
        loadFinished = false;
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!loadFinished) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
    }

    public void hideProgress() {
        loadFinished = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }


    private void initActivateTask() {
        activateTask = new ActivateLinkageModel(mAppContext) {
            @Override
            public void onActivateResult(String linkageId, long time, int result) {
                AppLogger.getCommDebugLogger().debug("onActivateLinkageResult()-thread:" + Thread.currentThread() + ",result:" + result);
                hideProgress();
                // Result 0 reloads the list so the new state shows. 73 and 8 show the timeout and
                // hub-offline messages, and any other code gets a generic error toast.
                if (result == 0) {
                    // 激活成功后重新查询开关状态
                    refreshScenes2();
                } else if (result == 73) {
                    ToastUtil2.showToast(R.string.TIMEOUT);
                } else if (result == 8) {
                    ToastUtil2.showToast(R.string.HUB_OFFLINE);
                } else {
                    ToastUtil2.showErrorToast(result);
                }
            }
        };
    }


    private void updateAdapter() {
        // The null branch builds an adapter when none exists; otherwise the existing one is reused
        // and only its data is replaced.
        if (adapter == null) {
            adapter = new LinkageDragAdapter(this, scenes, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setLinkages(scenes);
        }
    }

    @Override
    public void onDestroy() {
        if (activateTask != null) {
            activateTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        refreshScenes2();
        refreshEmptyTips();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_drag_linkage:
                // The row's Linkage is stored on the view under tag_linkage; opening its detail
                // also ends edit mode.
                Linkage linkage = (Linkage) v.getTag(R.id.tag_linkage);
                openLinkageDetail(linkage);
                exitEditMode();
                break;
            case R.id.add_iv:
                openAddScene();
                break;
            case R.id.exit_iv:
                onExitClick();
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                exitEditMode();
                break;
            case R.id.right_iv:
                exitEditMode();
                break;
            case R.id.onOffButton:
                // In edit mode the on/off button does nothing; otherwise the network must be
                // available before any request is sent.
                if (!editMode) {
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        ToastUtil2.showToast(R.string.net_not_connect);
                        return;
                    }
                    Linkage linkage1 = (Linkage) v.getTag(R.id.tag_linkage);
                    currentLinkage = linkage1;
                    AppLogger.getCommDebugLogger().debug("onClick()-linkage:" + currentLinkage);
                    showProgressDelayed();
                    // The flag sent is the inverse of getIsPause: 0 sends 1 and 1 sends 0. Any
                    // other value sends nothing, although the progress bar has already been armed.
                    if (linkage1.getIsPause() == 0) {
                        activateTask.activateLinkage(
                                linkage1.getLinkageId(),
                                familyId,
                                null,
                                1);
                    } else if (linkage1.getIsPause() == 1) {
                        activateTask.activateLinkage(
                                linkage1.getLinkageId(),
                                familyId,
                                null,
                                0);
                    }
                }
                break;
        }
    }

    public void openLinkageDetail(Linkage linkage) {
        // A null linkage or one whose id is "-1" opens nothing.
        if (linkage != null && !"-1".equals(linkage.getLinkageId())) {
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("linkage", linkage);
            startActivity(intent);
        }
    }

    public void openAddScene() {
        // Adding needs a logged-in user, otherwise the login dialog shows. The existing names go
        // along under scene_linkage_name.
        if (LoginManager.getInstance(mAppContext).isLogined()) {
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", IntelligentSceneManagerActivity.TYPE_LINKAGE);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) linkageNames);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }


    private ArrayList<SmartScene> loadScenes() {
        String userName = UserPrefs.getLastLoginUserName(this);
        // familyId is refreshed on every load, so on/off requests use the family from the latest
        // load.
        familyId = FamilyManager.getCurrentFamilyId();
        AppLogger.getCommDebugLogger().debug("run()-userName:" + userName + ",familyId:" + familyId);
        ArrayList<SmartScene> list = new ArrayList<SmartScene>();
        linkageNames.clear();
        // Without a last-login user name the list comes back empty, which the refresh treats the
        // same as having no linkages.
        if ((!StringUtil2.isEmpty(userName))) {
            List<Linkage> linkages = linkageManager.listByFamilyId(familyId);
            if (!linkages.isEmpty()) {
                for (Linkage linkage : linkages) {
                    SmartScene smartScene = new SmartScene();
                    smartScene.linkage = linkage;
                    list.add(smartScene);

                    linkageNames.add(linkage.getLinkageName());
                }
            }
        }
        return list;
    }


    @Override
    public void onClear() {
    }


    public void onExitClick() {
    }

    public void exitEditMode() {
        editMode = false;
        titleLayout.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
    }

    public void updateAddExitIcons() {
        // The exit icon is hidden in both cases; only admins get the add icon.
        if (!hasFamily) {
            addIcon.setVisibility(View.GONE);
            exitIcon.setVisibility(View.GONE);
        } else {
            addIcon.setVisibility(View.VISIBLE);
            exitIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back in edit mode only leaves edit mode and consumes the key; otherwise normal back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            exitEditMode();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
