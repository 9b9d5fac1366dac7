/*
 * Hosts a three-tab screen (cloud files, transfers, personal storage) in one content container,
 * and swaps fragments there as the RadioGroup selection changes. Choosing a tab sets
 * mCurrentIndex, shows a loading fragment where data is needed, and sends a VelravikCloud request
 * with this activity as its handler. onSuccess and the two failure callbacks then pick the
 * fragment to show. On its first visit the cloud tab runs a chain: free service, then user cloud
 * info, then a cloud token copied into the module's SiteUrlInfo, and only then the file fragment.
 * A draggable float button opens the transfers tab, and a receiver registered from onResume to
 * onPause keeps its red dot and the file list current.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBPaymentEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.fragment.CloudFragment;
import com.velravik.cloud.fragment.CloudUndredgeFragment;
import com.velravik.cloud.fragment.DredgeFragment;
import com.velravik.cloud.fragment.ErrorFragment;
import com.velravik.cloud.fragment.LoadFragment;
import com.velravik.cloud.fragment.LoadingFragment;
import com.velravik.cloud.fragment.UnDredgeFragment;
import com.velravik.cloud.service.CheckPaymentService;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.utils.DensityConverter;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.OssManager;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudTokenResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, PlatformResultHandler {

    /**
     * Value of the "dist" extra that makes initData or onNewIntent select the personal tab instead
     * of the cloud tab.
     */
    public static final String EXTRA_PERSONAL_MANAGER = "person_manager";
    /**
     * Indexes 0 to 2 match the three tab radio buttons through onCheckedChanged, and they are the
     * values that switchFragment and the show methods compare with mCurrentIndex.
     */
    private final int CLOUND_FRA_INDEX = 0;
    private final int UPDOWN_FRA_INDEX = 1;
    public static final int OWN_FRA_INDEX = 2;
    private final int UNDREDGE_INDEX = 3;
    private final int DREDGE_INDEX = 4;

    /**
     * The SDK singleton, fetched in initVelravikCloud. Each request passes this activity as its
     * handler, so replies arrive in onSuccess, onCommandExecFailure or onOtherFailure.
     */
    private VelravikCloud mVelravikCloud;
    /**
     * 下载(包括下载,上传)
     */
    private LoadFragment mLoadFra;
    /**
     * 云盘
     */
    private CloudFragment mCloudFra;
    /**
     * 未开通云存储的设置界面
     */
    private CloudUndredgeFragment mCloudUndreFra;
    /**
     * 未开通的升级界面
     */
    private UnDredgeFragment mUndredgeFra;
    /**
     * 个人的云存储布放界面
     */
    private DredgeFragment mDredgeFra;

    /**
     * 加载界面
     */
    private LoadingFragment mLoadingFra;

    /**
     * Shown by the failure callbacks whichever tab is selected.
     */
    private ErrorFragment mErrorFra;
    /**
     * 当前的Fr
     */
    private Fragment mCurrentFra;
    /**
     * 当前索引
     */
    private int mCurrentIndex = 0;

    /**
     * This activity listens to the group. Code switches tabs by calling setChecked on a button, so
     * those switches also pass through onCheckedChanged.
     */
    private RadioGroup mRgTabs;

    /**
     * Created in initData, registered in onResume and unregistered in onPause, so it only receives
     * broadcasts while the activity is in the foreground.
     */
    private LoadStateBroadcastReceiver mLoadStateReceiver;
    private TextView mLoadCountNoticeTv;

    /**
     * Float button container. GestureListener drags it by changing its margins, and showFloat or
     * setFloatVisibility hide or show it.
     */
    private RelativeLayout mFloatRl;
    private ImageView mFloatMenuIv;
    /**
     * Red dot on the float button, visible while the database reports transfers for the current
     * user.
     */
    private ImageView mFloatRedDot;

    /**
     * Fed only by touch events on the float container.
     */
    private GestureDetector mDetector;

    /**
     * The last statistics list received while the personal tab was selected. It stays null until
     * the first such success.
     */
    private List<StatisticalCloudInfo> mCloudInfoList;
    /**
     * Only a RESULT_OK reply carrying this request code is handled in onActivityResult.
     */
    public static final int FREE_SER_REQUEST_CODE = 101;
    /**
     * Stays true until getUserCloudInfo succeeds with error code 0. While it is true, every visit
     * to the cloud tab runs the whole request chain. Once false, the tab shows the file fragment
     * directly.
     */
    private boolean isCloudFrist = true;

    /**
     * 启动本界面
     *
     * @param context
     */
    public static void startActivity(Context context) {
        // Carries no "dist" extra, so initData selects the cloud tab.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人界面
     */
    public static void startActivityToOwnFragment(Context context) {
        // Adds the "dist" extra that initData or onNewIntent turns into the personal tab.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("dist", EXTRA_PERSONAL_MANAGER);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initListener needs the views found by initView. initData checks a
        // tab, which fires onCheckedChanged and sends requests, so it must run last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_main);
        initView();
        initListener();
        initData();
    }

    /**
     * The "dist" extra equal to EXTRA_PERSONAL_MANAGER opens the personal tab. Any other intent,
     * except one with ORDER_SELL set to "ORDER_SELL", reloads cloud info. It also opens a given
     * directory first, if one is sent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String dirId = intent.getStringExtra("dir_id");
        String orderSell = intent.getStringExtra("ORDER_SELL");
        if (EXTRA_PERSONAL_MANAGER.equals(intent.getStringExtra("dist"))) {
            checkOwnFra();
        } else if(!TextUtils.equals("ORDER_SELL", orderSell)) {
            if (!TextUtils.isEmpty(dirId)) {
                // Set before requestUserCloudInfo so the cloud fragment already holds the target
                // directory when the info and token replies end in showCloudFra.
                mCloudFra.setCurrentDirId(dirId);
            }
            // Starts at the user-info step and skips getFreeService and the loading fragment.
            requestUserCloudInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode
                && requestCode == FREE_SER_REQUEST_CODE) {
            // Only the presence of the extra matters: any value other than -1 switches back to the
            // cloud tab, and the value itself is not used.
            int curFraIndex = data.getIntExtra("cur_fra_index", -1);
            if(curFraIndex!=-1){
                RadioButton rbCloud = (RadioButton) mRgTabs.findViewById(R.id.rb_cloud);
                rbCloud.setChecked(true);
            }
        }
    }

    /**
     * Checking the button routes through onCheckedChanged, which starts the statistics request for
     * the personal tab.
     */
    public void checkOwnFra() {
        RadioButton rbOwn = (RadioButton) mRgTabs.findViewById(R.id.rb_own);
        rbOwn.setChecked(true);
    }

    /**
     * Routes through onCheckedChanged into the cloud branch of switchFragment.
     */
    public void checkCloudFra() {
        RadioButton rbCloud = (RadioButton) mRgTabs.findViewById(R.id.rb_cloud);
        rbCloud.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes storage statistics each time the activity resumes on the personal tab. A
        // DredgeFragment that is already attached is then updated in place by showOwnFra.
        if (mCurrentIndex ==  OWN_FRA_INDEX) {
            requestGetStatisticalCloudInfo();
        }
        // 更新悬浮窗
        refreshCountLoadingAmount();
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // onReceive acts on the count-change and load-complete actions.
        intentFilter.addAction(Constants.ACTION_LOAD_COUNT_CHANGE);
        intentFilter.addAction(Constants.ACITON_LOAD_COMPLETE);
        intentFilter.addAction("ACTION_UPLOAD_JUMP_PAGE");
        // Must stay paired with unregisterReceiver in onPause. Unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        registerReceiver(mLoadStateReceiver, intentFilter);
        // On every resume, both transfer services are asked to handle tasks that were interrupted.
        startServiceToHandlerUnplanedSitution();
        startServiceCheckPayment();
    }

    private void startServiceCheckPayment() {
        Intent intent = new Intent(this, CheckPaymentService.class);
        // A null or empty list means there is nothing to report, so the payment service is not
        // started at all.
        List<DBPaymentEntity> list = DBService.getUnreportedPayment();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The TypeToken keeps the generic List type so Gson serializes each DBPaymentEntity. The
        // service gets the JSON under "json key" with the check_payment_action action.
        String json = new Gson().toJson(list, new TypeToken<List<DBPaymentEntity>>() {
        }.getType());
        intent.putExtra("json key", json);
        intent.setAction("check_payment_action");
        startService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mLoadStateReceiver);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRgTabs = (RadioGroup) findViewById(R.id.velravik_cloud_bg_tabs);
        mLoadCountNoticeTv = (TextView) findViewById(R.id.load_notice_count_tv);
        mFloatRl = (RelativeLayout) findViewById(R.id.velravik_cloud_float_rl);
        mFloatMenuIv = (ImageView) findViewById(R.id.velravik_cloud_float_iv);
        mFloatRedDot = (ImageView) findViewById(R.id.velravik_cloud_float_red_dot_iv);
    }

    private void refreshCountLoadingAmount() {
        // The count of transferring entries for the current SDK user decides the red dot. The
        // float itself shows only while mCurrentFra is a CloudFragment.
        String userName = VelravikCloud.getVelravikCloud().getUserName();
        int total = DBService.getTranportingEntityAmount(userName);
        showFloat(mCurrentFra instanceof CloudFragment, total > 0);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        mRgTabs.setOnCheckedChangeListener(this);
        // The GestureListener constructor reads mFloatRl's layout params, so initView must have
        // run first.
        mDetector = new GestureDetector(this, new GestureListener(this));
        mFloatRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result so taps and drags on the float are consumed.
                return mDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        initFragments();
        initVelravikCloud();
        mLoadStateReceiver = new LoadStateBroadcastReceiver();
        // Example: "dist" equal to "person_manager" checks rb_own, which reaches
        // switchFragment(OWN_FRA_INDEX). A missing or different value checks rb_cloud instead.
        Intent intent = getIntent();
        if (null != intent) {
            String dirId = intent.getStringExtra("dist");
            if (EXTRA_PERSONAL_MANAGER.equals(dirId)) {
                checkOwnFra();
            } else {
                RadioButton rbCloud = (RadioButton) mRgTabs.findViewById(R.id.rb_cloud);
                rbCloud.setChecked(true);
            }
        } else {
            RadioButton rbCloud = (RadioButton) mRgTabs.findViewById(R.id.rb_cloud);
            rbCloud.setChecked(true);
        }
    }

    private void initVelravikCloud() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
    }

    private void initFragments() {
        // Created once and reused. Each switch replaces the content container with one of these
        // same instances.
        mCloudFra = new CloudFragment();
        mLoadFra = new LoadFragment();
        mUndredgeFra = new UnDredgeFragment();
        mDredgeFra = new DredgeFragment();
        mLoadingFra = new LoadingFragment();
        mErrorFra = new ErrorFragment();
        mCloudUndreFra = new CloudUndredgeFragment();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a tab index. Any other id is ignored.
        if(checkedId ==  R.id.rb_cloud){
            switchFragment(CLOUND_FRA_INDEX);
        }else if(checkedId ==  R.id.rb_up_down_load){
            switchFragment(UPDOWN_FRA_INDEX);
        }else if(checkedId ==  R.id.rb_own){
            switchFragment(OWN_FRA_INDEX);
        }
    }

    private void switchFragment(int id) {
        // Set first because showCloudFra, showUpDownFra, showOwnFra and onSuccess compare against
        // it. A late reply for a tab the user has left then does not replace the screen.
        mCurrentIndex = id;
        switch (id) {
            case CLOUND_FRA_INDEX:
                // First visit: loading fragment, then getFreeService, user info, token and finally
                // showCloudFra(true). Later visits show the cloud fragment at once.
                if (isCloudFrist) {
                    showLoadingFra();
                    requestGetFreeService();
                } else {
                    showCloudFra(true);
                }
                break;
            case UPDOWN_FRA_INDEX:
                mCurrentFra = mCloudFra;
                showUpDownFra();
                break;
            case OWN_FRA_INDEX:
                mCurrentFra = mCloudFra;
                // The personal tab always reloads statistics, and the loading fragment stays until
                // onSuccess calls showOwnFra.
                showLoadingFra();
                requestGetStatisticalCloudInfo();
                break;

            default:
                break;
        }

    }

    /**
     * 刷新界面
     */
    public void refreshFra() {
        // Re-runs the current tab. The cloud tab repeats the chain only while isCloudFrist is
        // true, and the personal tab always re-requests statistics.
        switchFragment(mCurrentIndex);
    }

    private void requestGetFreeService() {
        // The request is sent only when checkNetState returns true. Otherwise no reply comes and
        // the loading fragment shown by switchFragment remains.
        if (checkNetState()) {
            // 获取已开通和未开通的服务信息
            mVelravikCloud.getFreeService(0, this);
        }
    }

    /**
     * Its reply would go to the getObjectsList branch of onSuccess, which caches the list in the
     * database and shows the cloud fragment.
     */
    @Deprecated
    private void requestGetObjectsList() {
        // 获取所有文件信息
        mVelravikCloud.getObjectsList(0, "0", FileObjectReqType.ALL,
                FileObjectSortMethod.SORT_BY_TIME_DSCE, "", 1, Integer.MAX_VALUE, this);
    }

    /**
     * Its reply goes to the getUserCloudInfo branch of onSuccess, which either requests the token
     * or shows the storage-not-opened fragment.
     */
    private void requestUserCloudInfo() {
        // 获取云盘信息
        mVelravikCloud.getUserCloudInfo(2, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, this);
    }

    /**
     * 获取云存储信息
     */
    private void requestGetStatisticalCloudInfo() {
        // 获取云存储使用空间
        mVelravikCloud.getStatisticalCloudInfo(1, ServiceType.ALL, this);
    }

    /**
     * 显示正在加载界面
     */
    private void showLoadingFra() {
        // Updated so onBackPressed and refreshCountLoadingAmount treat the loading screen as
        // current.
        mCurrentFra = mLoadingFra;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_content, mLoadingFra);
        transaction.setCustomAnimations(R.anim.velravik_cloud_fade_in, R.anim.velravik_cloud_fade_out);
        // Replies arrive asynchronously and may land after state is saved. commitAllowingStateLoss
        // avoids the IllegalStateException that commit would throw then. Nothing is committed once
        // the activity is finishing.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private void showErrorFra() {
        // Not guarded by mCurrentIndex, so a failure replaces whatever tab is showing.
        mCurrentFra = mErrorFra;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_content, mErrorFra);
        transaction.setCustomAnimations(R.anim.velravik_cloud_fade_in, R.anim.velravik_cloud_fade_out);
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private void showCloudFra(boolean isDredge) {
        // Ignored unless the cloud tab is still selected. isDredge picks the file fragment (true)
        // or mCloudUndreFra (false).
        if (mCurrentIndex == CLOUND_FRA_INDEX) {
            if (isDredge) {
                mCurrentFra = mCloudFra;
            } else {
                mCurrentFra = mCloudUndreFra;
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fl_content, mCurrentFra);
            transaction.setCustomAnimations(R.anim.velravik_cloud_fade_in, R.anim.velravik_cloud_fade_out);
            if (!isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void showUpDownFra() {
        // Same tab guard as showCloudFra, so it acts only while the transfers tab is selected.
        if (mCurrentIndex == UPDOWN_FRA_INDEX) {
            mCurrentFra = mLoadFra;
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fl_content, mLoadFra);
            transaction.setCustomAnimations(R.anim.velravik_cloud_fade_in, R.anim.velravik_cloud_fade_out);
            if (!isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void showOwnFra(boolean isDredge) {
        if (mCurrentIndex == OWN_FRA_INDEX) {
            // When an attached DredgeFragment is already current and storage is still opened, it
            // refreshes its data in place instead of being replaced.
            if ((mCurrentFra instanceof DredgeFragment)
                    && mCurrentFra.isAdded() && isDredge) {
                ((DredgeFragment) mCurrentFra).handlerViewData();
            } else {
                if (isDredge) {
                    mCurrentFra = mDredgeFra;
                } else {
                    mCurrentFra = mUndredgeFra;
                }
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Uses the same isDredge choice that was just stored in mCurrentFra.
                transaction.replace(R.id.fl_content, isDredge ? mDredgeFra : mUndredgeFra);
                transaction.setCustomAnimations(R.anim.velravik_cloud_fade_in, R.anim.velravik_cloud_fade_out);
                if (!isFinishing()) {
                    transaction.commitAllowingStateLoss();
                }

            }
        }

    }

    /**
     * Returns null until a statistics reply has arrived on the personal tab.
     */
    public List<StatisticalCloudInfo> getStatisticalCloudInfo() {
        return mCloudInfoList;
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // Token failures with error code 9998 open the add-service page and finish this activity.
        // Every failure of a command other than getFreeService ends by showing the error fragment.
        if (PlatformCmd.getFreeService != result.getRequestCommand()) {
            if (PlatformCmd.getUserCloudToken == result.getRequestCommand()) {
                if (errorCode == 9998) {
                    OrderDetailWebViewActivity.startActivityForAddService(this, ServiceType.PERSONAL_CLOUD_STORAGE, null, null);
                    finish();
                }
            } else {
                // 显示异常截面
                showErrorFra();
            }
            // 显示异常截面
            showErrorFra();
        } else {
            // For getFreeService, error code 2020 only sets the module's isGet flag and leaves the
            // current fragment as it is. Any other code shows the error fragment.
            if (errorCode == 2020) {
                VelravikCloudModule.getInstance().isGet = true;
            } else {
                // 显示异常截面
                showErrorFra();
            }
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        // Transport failures of getFreeService are ignored. Those of any other command show the
        // error fragment.
        if (PlatformCmd.getFreeService != result.getRequestCommand()) {
            // 显示异常截面
            showErrorFra();
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        // Replies are dispatched by command. Statistics are applied only if the personal tab is
        // still selected, and HandlerUtils.isDredged chooses between the opened and not-opened
        // personal fragments.
        if (PlatformCmd.getStatisticalCloudInfo == result.getRequestCommand() && mCurrentIndex == OWN_FRA_INDEX) {
            // 获取云盘空间信息成功
            GetStatisticalCloudInfoResult getStatisticalCloudInfoResult = (GetStatisticalCloudInfoResult) result;
            mCloudInfoList = getStatisticalCloudInfoResult.getStatisticalCloudInfoList();
            showOwnFra(HandlerUtils.isDredged(mCloudInfoList));
        } else if (PlatformCmd.getObjectsList == result.getRequestCommand() && mCurrentIndex == CLOUND_FRA_INDEX) {
            GetObjectsListResult getObjectsListResult = (GetObjectsListResult) result;
            String userName = VelravikCloud.getVelravikCloud().getUserName();
            // The list is cached under the current SDK user before the cloud fragment is shown.
            DBService.insertFileList(getObjectsListResult.getFileObjectList(), userName);// 缓存文件列表
            showCloudFra(true);
        } else if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
            // With code 0 the first info entry sets up OssManager and a token is requested. An
            // empty list sends no token request and leaves the fragment as it is, yet isCloudFrist
            // is still cleared. Code 7733 shows the not-opened cloud fragment and keeps
            // isCloudFrist true, and any other code changes nothing.
            if (result.getErrorCode() == 0) {// 获取信息成功
                // 判断用户是否购买服务,如果购买,获取信息,否则不做处理
                GetUserCloudInfoResult getUserCloudInfoResult = (GetUserCloudInfoResult) result;
                List<UserCloudInfo> userCloudInfoList = getUserCloudInfoResult.getUserCloudInfoList();// 服务信息的集合
                if (userCloudInfoList.size() > 0) {
                    UserCloudInfo info = userCloudInfoList.get(0);
                    long time = System.currentTimeMillis() - info.getExpireTime();
                    if (info.getExpireTime() == 0 || time <= 0) {
                        //未过期或者不需要过期
                    }
                    // OssManager is set up from the first entry before the token request, whose
                    // reply is handled in the getUserCloudToken branch.
                    OssManager.init(this, info);
                    // 获取token
                    VelravikCloud.getVelravikCloud().getUserCloudToken(10, this);
                }
                isCloudFrist = false;
            } else if (result.getErrorCode() == 7733) {
                showCloudFra(false);
            }

        } else if (PlatformCmd.getFreeService == result.getRequestCommand()) {

            GetFreeServiceResult getFreeServiceResult = (GetFreeServiceResult) result;
            getFreeServiceResult.getFreeServiceList();
            // Whatever the error code, the chain moves on to requestUserCloudInfo.
            int errocode = result.getErrorCode();
            if (errocode == 2020) {
                requestUserCloudInfo();
            } else {
                // 获取失败
                requestUserCloudInfo();
            }
        } else if (PlatformCmd.getUserCloudToken == result.getRequestCommand()) {
            GetUserCloudTokenResult getUserCloudTokenResult = (GetUserCloudTokenResult) result;
            List<?> userCloudTokenList = getUserCloudTokenResult.getUserCloudTokenList();
            // Only the first token is used. Its key id, secret, token and expiry time are written
            // into the module-wide SiteUrlInfo before the file fragment is shown.
            UserCloudToken userCloudToken = (UserCloudToken) userCloudTokenList.get(0);
            SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
            siteUrlInfo.access_id = userCloudToken.getCloudKeyId();
            siteUrlInfo.access_key = userCloudToken.getCloudKeySecret();
            siteUrlInfo.token = userCloudToken.getCloudToken();
            siteUrlInfo.expireTime = userCloudToken.getCloudExpireTime();// 过期时间
            // 获取token成功
            showCloudFra(true);
        }

    }

    /**
     * 控制悬浮窗隐藏或显示
     */
    public void showFloat(boolean visible, boolean isRedVisible) {
        // GONE frees the float's layout space, while the dot uses INVISIBLE and keeps its place
        // inside the float.
        mFloatRl.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFloatRedDot.setVisibility(isRedVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // On the cloud fragment, back leaves the activity only when doBack returns true. On the
        // transfers fragment, back returns to the cloud tab.
        if (mCurrentFra instanceof CloudFragment) {
            if (mCloudFra.doBack()) {
                super.onBackPressed();
            }
        } else if (mCurrentFra instanceof LoadFragment) {
            RadioButton rbCloud = (RadioButton) mRgTabs.findViewById(R.id.rb_cloud);
            rbCloud.setChecked(true);
        } else {
            super.onBackPressed();
        }

    }

    private class LoadStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Load complete is handled only while the cloud fragment is current and a "local_id"
            // was sent. -100 marks a missing extra, and the file's directory list is then
            // refreshed from its database entry.
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_LOAD_COUNT_CHANGE)) {
                // Recounts transfers and updates the float and its red dot.
                refreshCountLoadingAmount();
            } else if (action.equals(Constants.ACITON_LOAD_COMPLETE)) {// 某一个下载任务完成
                // 通知云盘更新列表
                long localId = intent.getLongExtra("local_id", -100L);
                if (mCurrentFra instanceof CloudFragment && localId != -100L) {
                    DBCloudFileEntity file = DBService.getFileByLocalID(localId);
                    if (file != null) {
                        mCloudFra.updateFileObjectList(file.getDir_id());
                    }
                }
            }
        }

    }

    /**
     * Both the upload and the download service get the same action to handle interrupted tasks.
     */
    private void startServiceToHandlerUnplanedSitution() {
        Intent intent = new Intent(this, UploadService.class);
        intent.setAction(Constants.ACTION_HANDLE_UNPLANNED_OUTAGES_TASKS);
        startService(intent);
        Intent intentD = new Intent(this, DownService.class);
        intentD.setAction(Constants.ACTION_HANDLE_UNPLANNED_OUTAGES_TASKS);
        startService(intentD);

    }

    /**
     * A single tap on the float opens the transfers tab and hides the float. A drag moves the
     * float under the finger.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private Point mPoint;
        private int mWidth;

        public GestureListener(Activity act) {
            super();
            // Screen size and the float's layout width and height are read once, here, and bound
            // every drag.
            mPoint = DensityConverter.getDisplayWidthAndHeight(act);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatRl.getLayoutParams();
            mHeigh = layoutParams.height;
            mWidth = layoutParams.width;
        }

        private int mHeigh;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            RadioButton rbLoad = (RadioButton) mRgTabs.findViewById(R.id.rb_up_down_load);
            rbLoad.setChecked(true);
            showFloat(false, false);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            RelativeLayout.LayoutParams layoutParams = null;
            // Example on a 1080x1920 screen with a 150x150 float: rawX 40 gives 40-75=-35, clamped
            // to 0. rawY 1900 gives 1900-120=1780, clamped to 1920-210=1710. The finger sits at
            // the horizontal center and 80% of the height.
            int rawX = (int) e2.getRawX();
            int rawY = (int) e2.getRawY();

            layoutParams = (RelativeLayout.LayoutParams) mFloatRl.getLayoutParams();
            int width = rawX - (int) (mWidth * 0.5f + 0.5);
            int heigh = rawY - (int) (mHeigh * 1 * 0.8f + 0.5);
            if (width < 0) {
                width = 0;
            }
            if (heigh < 0) {
                heigh = 0;
            }
            if (width > (mPoint.x - mWidth)) {
                width = mPoint.x - mWidth;
            }

            if (heigh > mPoint.y - mHeigh * 1.4f) {
                heigh = (int) (mPoint.y - mHeigh * 1.4f);
            }
            layoutParams.topMargin = (heigh);
            layoutParams.leftMargin = (width);

            // Clears bottom and right alignment so the top and left margins alone place the float.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mFloatRl.setLayoutParams(layoutParams);
            return true;
        }

    }

    /**
     * Does not call super, so the bundle stays empty and onCreate builds a new set of fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache when the activity is destroyed.
        super.onDestroy();
        // 清理所有图片相关缓存
        Glide.get(this).clearMemory();
    }

    public void setFloatVisibility(int visibility) {
        // The null check lets callers use this before initView has found the float view.
        if(mFloatRl!=null){
            mFloatRl.setVisibility(visibility);
        }
    }
}
