/*
 * Shows a tip screen with a product image and, when the next button is pressed while on Wi-Fi,
 * searches the local network for gateways, reloads server data and opens AddHubsActivity with the
 * gateways not yet in the current family plus the family's bound hubs. Control runs from the
 * button click through checkNetwork and the HubBindChecker search to onGatewaysFound, which
 * rechecks the network, then loadHubs, then onLoadFinished on a pool thread, and finally handler
 * message 1 on the main thread. The gateways found are held in gatewayList between the search
 * callback and the load callback, so a load must follow a search. Failures arrive as handler
 * message 2, which closes the progress dialog and may toast an error code. A result of 1 or 2 from
 * the next screen closes this one with result 1.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.server.LoadListener;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.hub.addhub.AddHubsActivity;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.HubBindChecker;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class AddVicenterTipActivity extends BaseActivity implements LoadListener, HubBindChecker.GatewaySearchListener,
        ProgressDialogFragment.OnCancelClickListener {

    private NavigationBar navigationBar;
    private Button nextButton;
    private HubBindChecker gatewaySearcher;
    private List<GatewayInfo> gatewayList;
    private AppProductType productType;
    private boolean isFromScan;
    private String addDeviceScheme;
    private String deviceTypeName;

    /**
     * Created with no looper argument while the activity is built, so it runs on the main thread;
     * message 1 carries the three lists built in onLoadFinished, message 2 an optional error code
     * in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    Bundle bundle = msg.getData();
                    // These keys must match the ones onLoadFinished puts in the bundle; the lists
                    // are forwarded under the same extra names.
                    ArrayList<AddHubBean> unbindHud = (ArrayList<AddHubBean>) bundle.getSerializable("unbindHud");
                    ArrayList<AddHubBean> boundHub = (ArrayList<AddHubBean>) bundle.getSerializable("boundHub");
                    ArrayList<GatewayInfo> gatewayInfoList = (ArrayList<GatewayInfo>) bundle.getSerializable("gatewayList");
                    Intent intent = new Intent(mContext, AddHubsActivity.class);
                    intent.putExtra("VICENTER_ADD_ACTION_TYPE", 1);
                    intent.putExtra("unbindHud", unbindHud);
                    intent.putExtra("boundHub", boundHub);
                    intent.putExtra("gatewayList", gatewayInfoList);
                    intent.putExtra("deviceTypeName", deviceTypeName);
                    intent.putExtra("add_device_scheme", addDeviceScheme);
                    // Request code 1; the next screen's result code decides in onActivityResult
                    // whether this screen also closes.
                    startActivityForResult(intent, 1);
                    break;
                case 2:
                    dismissDialog();
                    // A message sent without setting arg1 carries 0, so it only closes the dialog
                    // and shows no toast.
                    if (msg.arg1 > 0) {
                        ToastUtil2.toastError(msg.arg1);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vicenter);
        Intent intent = getIntent();
        // productType may be absent, in which case initViews loads no image.
        productType = (AppProductType) intent.getSerializableExtra("productType");
        isFromScan = intent.getBooleanExtra("IsFromScan", false);
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // Null extras become empty strings so the title never reads "null" and the extras
        // forwarded to the next screen are never null.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        String title = getString(R.string.add);
        // The title is the add label followed by the host label when opened from a scan, otherwise
        // by deviceTypeName.
        navigationBar.setCenterTitleText(title + (isFromScan ? getString(R.string.device_add_host) : deviceTypeName));
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        // Looks up the setting for the current language first and falls back to the default
        // language; if neither exists no image is shown.
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConfig.appName,
                LanguageUtil.getCurrentLanguage(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConfig.appName,
                    LanguageUtil.getDefaultLanguage());
        }
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            // Built as sourceUrl + appName + "/list/" + level + "/" + detailIconUrl and then
            // lowercased as a whole, so level 2 with icon "Hub.PNG" ends in "/list/2/hub.png".
            String url = appSettingLanguage.getSourceUrl() +
                    AppConfig.appName + "/list" +
                    "/" + productType.getLevel() +
                    "/" + productType.getDetailIconUrl();
            ImageView imageView = (ImageView) findViewById(R.id.blueGrayImageView);
            ImageLoader.getInstance().displayImage(url.toLowerCase(), imageView);
        }
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // Checked here so the matching toast shows before any progress dialog opens;
                // startGatewaySearch checks again.
                boolean checkNetwork = checkNetwork();
                if (checkNetwork) {
                    // This activity is passed as the cancel listener, so cancelling the dialog
                    // reaches onCancelClick and stops the search.
                    showDialogNow(this);
                    startGatewaySearch();
                }
                break;
        }
    }

    /**
     * 加载网关和设备数据
     */
    private void loadHubs() {
        ServerLoader serverLoader = ServerLoader.getInstance(mAppContext);
        serverLoader.addListener(this);
        serverLoader.loadServerData();
    }

    private void startGatewaySearch() {
        if (checkNetwork()) {
            // The searcher is created on the first click and reused; the listener is set again on
            // every start.
            if (gatewaySearcher == null) {
                gatewaySearcher = new HubBindChecker(mAppContext);

            }
            gatewaySearcher.setListener(this);
            gatewaySearcher.start();
        }
    }

    /**
     * Returns true only when a network is connected and it is Wi-Fi; otherwise it toasts the
     * matching message and returns false.
     */
    private boolean checkNetwork() {
        boolean isOK = false;
        if (!NetworkUtils.isNetworkConnected(mAppContext)) {
            ToastUtil2.toastError(319);
        } else if (!NetworkUtils.isWifiConnected(mAppContext)) {
            ToastUtil2.toast(R.string.add_hub_not_connect_wifi);
        } else {
            isOK = true;
        }
        return isOK;
    }

    @Override
    public void onLoadFinished(List<String> hubUids, int errorCode) {
        // The listener is removed first, so a later server load does not call back into this
        // screen again.
        ServerLoader.getInstance(mAppContext).removeListener(this);
        // The filtering runs on a pool thread, and its result goes back to the main thread as
        // handler message 1.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                ArrayList<AddHubBean> unbindHud = new ArrayList<>();
                List<String> familyAllHub = FamilyManager.getCurrentOnlineUids();
                List<GatewayInfo> gatewayInfo = new ArrayList<>();
                AppLogger.getCommLogger().debug("Family all hub " + familyAllHub + "," + familyId);
                for (GatewayInfo gatewayInfo1 : gatewayList) {
                    // A gateway counts as unbound only if its uid is not among the family's online
                    // uids and its model is not a Mixpad host; its bean and its GatewayInfo are
                    // added together, so both lists stay in the same order. Example: search finds
                    // A, B, C and the family has B, giving unbindHud [A, C].
                    if (!familyAllHub.contains(gatewayInfo1.uid) && !DeviceTypeChecker.isMixpadHostModel(gatewayInfo1.model)) {
                        AddHubBean bean = AddHubBeanFactory.createBean(mAppContext, gatewayInfo1.uid, gatewayInfo1.model, 7);
                        unbindHud.add(bean);
                        gatewayInfo.add(gatewayInfo1);
                    }
                }
                // The bound list is built from all of the family's online uids, whether or not the
                // search found them.
                ArrayList<AddHubBean> boundHub = AddHubBeanFactory.createBeans(mAppContext, familyAllHub);
                Message msg = handler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("unbindHud", unbindHud);
                bundle.putSerializable("boundHub", boundHub);
                // The cast holds because gatewayInfo was created as an ArrayList.
                bundle.putSerializable("gatewayList", (ArrayList<GatewayInfo>) gatewayInfo);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onGatewaysFound(List<GatewayInfo> gatewaySearchResults) {
        AppLogger.getCommLogger().debug("gatewayInfos:" + gatewaySearchResults);
        // The message is obtained up front but is sent only on the two failure branches.
        Message mGatewaysFound = handler.obtainMessage(2);
        // The network state is checked again because it can change during the search; each failure
        // sends its own error code for the handler to toast.
        if (!NetworkUtils.isNetworkConnected(mAppContext)) {
            mGatewaysFound.arg1 = 319;
            handler.sendMessage(mGatewaysFound);
        } else if (!NetworkUtils.isWifiConnected(mAppContext)) {
            mGatewaysFound.arg1 = 316;
            handler.sendMessage(mGatewaysFound);
        } else {
            // Stored for onLoadFinished, which reads it once the server load completes.
            gatewayList = gatewaySearchResults;
            loadHubs();
        }
    }

    @Override
    public void onCancelClick(View view) {
        AppLogger.getCommLogger().warn("Dialog canceled.");
        if (gatewaySearcher != null) {
            gatewaySearcher.stop();
        }
    }

    /**
     * 停止搜索、移除监听并关闭界面
     */
    private void cleanUp() {
        // Runs from onDestroy, stopping any search, dropping the server listener and setting
        // result 1.
        if (gatewaySearcher != null) {
            gatewaySearcher.stop();
        }
        ServerLoader.getInstance(mAppContext).removeListener(this);
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getCommDebugLogger().debug("resultCode:" + resultCode);
        // Result codes 1 and 2 both close this screen with result 1; any other code leaves it
        // open.
        if (resultCode == 1) {
            setResult(1);
            finish();
        } else if (resultCode == 2) {
            setResult(1);
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }
}
