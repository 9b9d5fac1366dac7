/*
 * Drives the add-hub screen: it takes the unbound and already-bound hub lists from the launching
 * intent, checks the bind status of the unbound hubs, adds hubs on request and pushes every change
 * to the view. Callbacks only change the hub state on beans in unboundBeans, then post integer
 * message codes to a main-looper Handler. handleMessage turns each code into a single view call,
 * so all view updates run on the main thread in posting order. The constructor must run first
 * because it creates the handler and the bind manager, and cancelAll and release stop outstanding
 * work.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.model.gateway.HubBindListener;
import com.zenlavex.homemate.model.gateway.HubBindManager;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for adding hubs.
 * It interacts with model classes, e.g. HubBindManager,
 * and delivers data to the view.
 *
 * @see AddHubContract
 */
public class AddHubPresenter implements AddHubContract.AddHubActionListener, BindStatusRequest.BindStatusCallback, HubBindListener {
    private BaseActivity activity;
    private AddHubContract.AddHubView view;
    private Context appContext;

    /**
     * Hubs that are not bound yet.
     * The initial data is from the intent passed to {@link #handleIntent(Intent)}.
     */
    private ArrayList<AddHubBean> unboundBeans = new ArrayList<>();
    /**
     * Hubs that have been added already.
     * The initial data is from the intent passed to {@link #handleIntent(Intent)}.
     */
    private volatile List<AddHubBean> boundBeans = new ArrayList<>();

    /**
     * Every status query started here is kept so that cancelAll and release can stop it; entries
     * are added and never removed.
     */
    private List<BindStatusRequest> bindStatusCheckers = new ArrayList<>();

    private Handler handler;

    private HubBindManager hubAddManager;
    /**
     * Set while the query started by handleIntent is pending, so a failure of that query shows no
     * toast; the next onBindResult clears it.
     */
    private boolean waitingForBind;

    public AddHubPresenter(BaseActivity activity, AddHubContract.AddHubView view) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.view = view;
        initHandler();
        hubAddManager = new HubBindManager(appContext);
    }

    /**
     * To bundle data from intent.
     *
     * @param intent Bundles data.
     */
    public void handleIntent(Intent intent) {
        // Either extra may be absent, in which case the list is null here and is replaced by an
        // empty one below.
        unboundBeans = (ArrayList<AddHubBean>) intent.getSerializableExtra("unbindHud");
        boundBeans = (ArrayList<AddHubBean>) intent.getSerializableExtra("boundHub");
        AppLogger.getCommLogger().debug("addHubBeans:" + unboundBeans);
        AppLogger.getCommLogger().debug("addedHubBeans:" + boundBeans);
        if (unboundBeans == null) {
            unboundBeans = new ArrayList<>();
        }
        if (boundBeans == null) {
            boundBeans = new ArrayList<>();
        }
        refreshUi();
        // Handler codes are queued in order. With no unbound hubs, 5 shows the not-found view, and
        // if there are no bound hubs either, 8 hides the top view; otherwise 6 hides the not-found
        // view. Next, 3 hides the bottom view when bound hubs exist, else 2 calls hideBottomView.
        // For example, both lists empty posts 1, 5, 8, 2.
        if (CollectionUtil.isEmpty(unboundBeans)) {
            handler.sendEmptyMessage(5);
            if (CollectionUtil.isEmpty(boundBeans)) {
                handler.sendEmptyMessage(8);
            }
        } else {
            handler.sendEmptyMessage(6);
        }
        if (CollectionUtil.isNotEmpty(boundBeans)) {
            postWhat(3);
        } else {
            postWhat(2);
        }
        // The status query starts only when there are unbound hubs and a non-empty gatewayList
        // extra, and postArg(0) first asks the view for dialog 0. An exception here, such as a
        // failing cast of the extra, is logged and the query is skipped.
        try {
            ArrayList<?> gatewayInfos = (ArrayList<?>) intent.getSerializableExtra("gatewayList");
            AppLogger.getCommLogger().debug("gatewayInfos:" + gatewayInfos);
            if (CollectionUtil.isNotEmpty(unboundBeans) && CollectionUtil.isNotEmpty(gatewayInfos)) {
                postArg(0);
                waitingForBind = true;
                queryBindStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    private void queryBindStatus() {
        List<String> uids = new ArrayList<>();
        for (AddHubBean hub : unboundBeans) {
            uids.add(hub.getUid());
        }
        startBindStatusQuery(uids);
    }

    /**
     * The anonymous callback just forwards to this presenter's onBindResult, so results from the
     * initial query and from each refresh are handled the same way.
     */
    private void startBindStatusQuery(List<String> uids) {
        BindStatusRequest bindStatusRequest = new BindStatusRequest(appContext);
        bindStatusRequest.setCallback(new BindStatusRequest.BindStatusCallback() {
            @Override
            public void onBindResult(int result, List<HubBindStatus> hubBindStatuses) {
                AddHubPresenter.this.onBindResult(result, hubBindStatuses);
            }
        });
        bindStatusRequest.queryBindStatus(uids);
        bindStatusCheckers.add(bindStatusRequest);
    }

    @Override
    public void onEditName(AddHubBean addHubBean) {
        //点击名称,进入设置主机名称页
        AppLogger.getCommLogger().debug("Go to set hub name activity.addHubBean:" + addHubBean);
        // Hubs not added by the current user are ignored. For the others, a Device is built from
        // the bean with device type 44 and opened in DeviceNameActivity with request code 1.
        if (addHubBean.isNewAddedByCurrentUser() || addHubBean.isAddedByCurrentUser()) {
            Device device = new Device();
            device.setUid(addHubBean.getUid());
            device.setModel(addHubBean.getModel());
            device.setDeviceName(addHubBean.getHubName());
            device.setDeviceType(44);
            Intent intent = new Intent(activity, DeviceNameActivity.class);
            intent.putExtra("device", device);
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onAddHub(AddHubBean addHubBean) {
        AppLogger.getCommLogger().debug("Ready to add hub." + addHubBean);
        postArg(0);
        // The presenter registers itself as the listener before starting, so the outcome comes
        // back through onSuccess or onError.
        hubAddManager.setListener(this);
        hubAddManager.addHub(addHubBean, false);
    }

    @Override
    public void onRefreshHub(AddHubBean addHubBean) {
        AppLogger.getCommLogger().debug("Ready to refresh hub." + addHubBean);
        // The hub is put into state 4 and redrawn before a single-uid status query starts; the
        // query's result then sets the state again in onBindResult.
        updateHubState(addHubBean.getUid(), 4);
        List<String> params = new ArrayList<>();
        params.add(addHubBean.getUid());
        startBindStatusQuery(params);
    }

    /**
     * Cancels finding weather the hub can be add or not.
     */
    public void cancelAll() {
        // Every unbound hub is forced to state 5 and the list redrawn before the queries are
        // stopped, including hubs whose query never answered.
        if (CollectionUtil.isNotEmpty(unboundBeans)) {
            for (AddHubBean hub : unboundBeans) {
                hub.setHubState(5);
            }
            refreshUi();
        } else {
            AppLogger.getCommLogger().warn("addHubBeans is emtpy.");
        }

        if (CollectionUtil.isNotEmpty(bindStatusCheckers)) {
            for (BindStatusRequest bindStatusChecker : bindStatusCheckers) {
                bindStatusChecker.stopSearch();
            }
        }
    }


    /**
     * Unlike cancelAll, this leaves hub states and the UI alone and only cancels the add operation
     * and stops every status query.
     */
    public void release() {
        if (hubAddManager != null) {
            hubAddManager.cancel();
        }
        if (CollectionUtil.isNotEmpty(bindStatusCheckers)) {
            for (BindStatusRequest bindStatusChecker : bindStatusCheckers) {
                bindStatusChecker.stopSearch();
            }
        }
    }

    // Those are methods from BindStatusCallback
    @Override
    public void onBindResult(int result, List<HubBindStatus> hubBindStatuses) {
        // On success, each unbound bean whose uid matches a returned status gets a mapped state:
        // bind status 0 to 0, 1 to 2, 2 to 6, 4 to 1 and 5 to 5. Any other status, or no match,
        // keeps the bean's current state. For example, a reply of [{uidA, 1}] sets hub uidA to
        // state 2 and leaves the others untouched.
        if (result == 0) {
            if (CollectionUtil.isNotEmpty(unboundBeans) && CollectionUtil.isNotEmpty(hubBindStatuses)) {
                for (AddHubBean addHubBean : unboundBeans) {
                    String uid = addHubBean.getUid();
                    int hubState = addHubBean.getHubState();
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        if (StringUtil2.isSameString(uid, hubBindStatus.getUid())) {
                            // Map the bind status to a hub state
                            switch (hubBindStatus.getBindStatus()) {
                                case 0:
                                    hubState = 0;
                                    break;

                                case 1:
                                    hubState = 2;
                                    break;

                                case 2:
                                    hubState = 6;
                                    break;
                                case 4:
                                    hubState = 1;
                                    break;
                                case 5:
                                    hubState = 5;
                                    break;

                            }
                            // Leaves the inner loop at the first status with this uid, so a later
                            // duplicate uid in the reply is ignored.
                            break;
                        }
                    }
                    addHubBean.setHubState(hubState);
                }
            }
        } else {
            // On failure, only hubs named in the reply are set to state 5; with an empty or null
            // reply, every unbound hub is set to 5.
            AppLogger.getCommLogger().debug("addHubBeans:" + unboundBeans);
            AppLogger.getCommLogger().debug("hubBindStatuses:" + hubBindStatuses);
            if (CollectionUtil.isNotEmpty(unboundBeans)) {
                if (CollectionUtil.isNotEmpty(hubBindStatuses)) {
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        for (AddHubBean addHubBean : unboundBeans) {
                            if (StringUtil2.isSameString(addHubBean.getUid(), hubBindStatus.getUid())) {
                                addHubBean.setHubState(5);
                            }
                        }
                    }
                } else {
                    for (AddHubBean addHubBean : unboundBeans) {
                        addHubBean.setHubState(5);
                    }
                }
            }
        }
        refreshUi();
        postArg(8);
        // The error toast is skipped while waitingForBind is set, as it is for the query started
        // by handleIntent. The flag is then cleared, so failures of later refresh queries do show
        // the toast.
        if (!waitingForBind && result != 0) {
            ToastUtil2.showErrorToast(result);
        }
        if (waitingForBind) {
            waitingForBind = false;
        }
    }

    // Those are methods from HubBindListener
    @Override
    public void onSuccess(String uId) {
        AppLogger.getCommLogger().info("Add hub success.uid:" + uId);
        // A successful add sets state 3, the same state mapErrorToState gives error code 0.
        // Message 4 then shows the bottom view and dialog 8 is requested.
        updateHubState(uId, 3);
        postWhat(4);
        postArg(8);
    }

    @Override
    public void onError(String uId, int errorCode) {
        AppLogger.getCommLogger().error("Add hub fail.uid:" + uId);
        // The error code becomes a hub state, and the view gets the uid and the raw code to show
        // its own tip.
        updateHubState(uId, mapErrorToState(errorCode));
        postArg(8);
        if (view != null) {
            view.showErrorTip(uId, errorCode);
        }
    }

    /**
     * Error codes map to hub states: 0 to 3; 6, 68, 112 and 113 to 0; 9 and 27 to 2; 109 to 6;
     * anything else, for example 42, to 5.
     */
    private int mapErrorToState(int errorCode) {
        int hubState;
        switch (errorCode) {
            case 0:
                hubState = 3;
                break;
            case 6:
            case 68:
            case 112:
            case 113:
                hubState = 0;
                break;
            case 27:
            case 9:
                hubState = 2;
                break;
            case 109:
                hubState = 6;
                break;
            default:
                hubState = 5;
                break;
        }
        return hubState;
    }

    /**
     * Updates the state of the unbound hub with the given uid and refreshes the list.
     */
    private void updateHubState(String uid, int hubState) {
        // Only unbound hubs are searched, and only the first uid match is updated and redrawn. An
        // unknown uid changes nothing and posts no refresh.
        for (AddHubBean hub : unboundBeans) {
            if (hub.getUid().equals(uid)) {
                hub.setHubState(hubState);
                refreshUi();
                break;
            }
        }
    }


    /**
     * Runs on the main thread for message 1 and sends the view one list with unbound hubs first,
     * then bound hubs. Among the bound hubs only index 0 gets the already-added tip, so with bound
     * [A, B], A shows the tip and B does not.
     */
    private void dispatchList() {
        List<AddHubBean> totalBeans = new ArrayList<>();
        totalBeans.addAll(unboundBeans);
        // boundBeans is volatile and is read under the presenter's lock while its tip flags are
        // set and its beans are appended.
        synchronized (this) {
            if (CollectionUtil.isNotEmpty(boundBeans)) {
                int size = boundBeans.size();
                for (int i = 0; i < size; i++) {
                    AddHubBean hubBean = boundBeans.get(i);
                    AppLogger.getCommLogger().debug(hubBean);
                    hubBean.setShowAlreadyAddTip(i == 0);
                }
                totalBeans.addAll(boundBeans);
            }
        }
        view.showHubs(totalBeans);
    }

    private void refreshUi() {
        handler.sendEmptyMessage(1);
    }

    private void postWhat(int what) {
        handler.sendEmptyMessage(what);
    }

    private void postArg(int arg) {
        // Dialog requests share message code 9 and carry their argument in arg1, which
        // handleMessage passes to showHubDialog.
        Message message = handler.obtainMessage(9);
        message.arg1 = arg;
        handler.sendMessage(message);
    }

    private void initHandler() {
        // Bound to the main looper, so handleMessage, and with it every view call, runs on the UI
        // thread whatever thread posted the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    //通知更新主机列表
                    case 1:
                        dispatchList();
                        break;
                    // Hide the bottom container.
                    case 2:
                        view.hideBottomView();
                        break;
                    case 3:
                        view.setBottomVisible(false);
                        break;
                    case 4:
                        view.setBottomVisible(true);
                        break;
                    /***
                     * Show "未发现主机".
                     */
                    case 5:
                        view.setNotFoundVisible(true);
                        break;
                    /***
                     * Hide "未发现主机".
                     */
                    case 6:
                        view.setNotFoundVisible(false);
                        break;
                    case 7:
                        view.setTopVisible(true);
                        break;
                    case 8:
                        view.setTopVisible(false);
                        break;
                    /**
                     * Shows message dialog according to param.
                     */
                    case 9:
                        view.showHubDialog(message.arg1);
                        break;
                    default:
                        break;

                }
            }
        };
    }
}
