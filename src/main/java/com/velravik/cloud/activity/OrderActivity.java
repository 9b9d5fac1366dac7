/*
 * Runs the order screen for a cloud service: it loads the available services for one service type,
 * asks the SDK for a price whenever the user changes the selection, and places the order on
 * submit. onCreate builds the views, reads the intent extras, sets up the layout for the service
 * type and requests the service list. The first successful list response picks a default service
 * and triggers the first price request. After that, the list, grid, month seek bar and quantity
 * field each change a selection field and request a new price. mRequestCode is shared by all price
 * calls so that only the reply to the newest request updates the total. Bind info in the intent
 * switches the screen into upgrade mode, which uses the upgrade price and order calls.
 */
package com.velravik.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.OrderServiceTypeAdapter;
import com.velravik.cloud.adapter.PersonalStorageAdapter;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.OrderCloudInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.comboSeekBar.VelravikCloudComboSeekBar;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.SystemUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.ViewUtils;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetDanaServicesListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.cloud.storage.result.SwapUserServicesPriceResult;
import com.velravik.video.sdk.cloud.storage.result.UserGetUpdateCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudAddResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 生成订单页
 */
public class OrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView
        .OnItemClickListener, VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler {

    private VelravikCloudTitleBar mTitleBar;                     //标题栏
    /**
     * Holds the labels "1" to "12" filled by initComboSeekBar; a seek bar position indexes this
     * list and the label is read back as a month count.
     */
    private List<String> mTimeStrList = new ArrayList<>();   //支付时长数据
    private VelravikCloudComboSeekBar mSbSelMoths;                //时长选择控件
    private VelravikCloud mVelravikCloud;                       //SDK管理类
    private TextView mTvServiceName;                          //类型，如：门铃服务
    private ListView mLvServiceType;                           //展示服务类型(时长)的Listview
    private GridView mGridView;                                //展示云存储空间的GridView
    private LinearLayout mSellNumLl;                           //出售数量ll
    private EditText mEtSellNum;                               //出售数量
    private Button mBtnSubmit;                                //下单按钮
    private TextView mTvTotalFee;                             //总计费用
    private TextView mTvSensational;                           //超划算字样
    private OrderServiceTypeAdapter mLvAdapter;                  //服务类型列表的适配器
    private List<DanaService> mDanaServiceList;                   //从服务器获取的服务类型
    private CloudBindInfo mBindInfo;                            //用户绑定的云(升级云服务传过来的)
    private UserServicePriceInfo mPriceInfo;                    //价格信息
    private ServiceType mServiceType;                         //服务类型  门铃，个人云，IPCAM等
    /**
     * Stays true until the first non-empty service list arrives, so the default service is chosen
     * and priced only once.
     */
    private boolean isFrist = true;    //是否第一次获取服务类型
    /**
     * Set only in handlerServiceType when bind info was passed; it selects the upgrade price and
     * order calls.
     */
    private boolean isUpgrade = false;   //是否是升级服务
    /**
     * Always a multiple of 30, because onItemClick multiplies the chosen month count by 30.
     */
    private int mDays = 30;             //默认购买一个月
    private int mSellNums = 1;          //默认出售的数量
    private DanaService mDanaService;                           //服务
    private TextView mTvSellNum;                                 //出售数量的标签
    private TextView mTvSellPrice;                               //显示价格的标签
    private TextView mTvServiceDes;                              //服务描述
    /**
     * Each price request pre-increments this counter and passes it as the request id; a reply
     * whose id differs is dropped. Clearing the quantity also bumps it, so replies already in
     * flight are ignored.
     */
    private int mRequestCode = 0;    //保证每次价格请求的顺序
    /**
     * The fixed choices shown in the personal storage grid, indexed by grid position; for example,
     * position 1 selects 100.
     */
    private List<Integer> mSpaceSizes = Arrays.asList(50, 100, 150);                              //可选空间大小
    /**
     * Set only for personal storage; other service types keep 0 and send it unchanged in price and
     * order calls.
     */
    private int mSpaceSize = 0;                                   //已选空间大小
    private PersonalStorageAdapter mGlAdapter;                //个人云存储的适配器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_order_activity);
        // Views must exist before initData runs, because handlerServiceType changes their
        // visibility and text.
        initView();
        initData();
        // Listeners are attached last, after the service list request has been sent.
        initListener();
    }

    //初始化控件
    private void initView() {
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mTvServiceName = (TextView) findViewById(R.id.velravik_cloud_service_name_tv);
        mLvServiceType = (ListView) findViewById(R.id.velravik_cloud_space_sizes_lv);
        mGridView = (GridView) findViewById(R.id.velravik_cloud_space_sizes_gv);
        mSellNumLl = (LinearLayout) findViewById(R.id.velravik_cloud_sell_nums_ll);
        mEtSellNum = (EditText) findViewById(R.id.velravik_cloud_sell_num);
        // Places the cursor after any text the layout preset in the quantity field.
        mEtSellNum.setSelection(mEtSellNum.getText().toString().length());

        mBtnSubmit = (Button) findViewById(R.id.velravik_cloud_btn_submit_order);
        mSbSelMoths = (VelravikCloudComboSeekBar) findViewById(R.id.velravik_cloud_service_time_seekbar);
        mTvTotalFee = (TextView) findViewById(R.id.velravik_cloud_total_fee_tv);
        mTvSensational = (TextView) findViewById(R.id.velravik_cloud_sell_sensational_tv);
        mTvSellPrice = (TextView) findViewById(R.id.velravik_cloud_sell_price);
        mTvSellNum = (TextView) findViewById(R.id.velravik_cloud_sell_num_tv);
        mTvServiceDes = (TextView) findViewById(R.id.velravik_cloud_cloud_stroage_des_tv);

        initComboSeekBar();
    }

    //初始化监听器
    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mSbSelMoths.setOnItemClickListener(this);
        mEtSellNum.addTextChangedListener(this);
        // Both the list and the grid send the tapped position to the same handler, which decides
        // from the service type what that position indexes.
        mLvServiceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doGetUserServicesPriceInfo(position);
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doGetUserServicesPriceInfo(position);

            }
        });
    }

    /**
     * For doorbell and IPCAM the position indexes the loaded service list. For personal storage it
     * indexes mSpaceSizes. For PUSH neither branch runs, so the current service is simply priced
     * again.
     */
    private void doGetUserServicesPriceInfo(int position) {
        if (ServiceType.DOORBELL == mServiceType || ServiceType.IPCAM == mServiceType) {
            // This assumes mDanaServiceList is loaded, which holds once the list has rows, since
            // its adapter is built from that list.
            mDanaService = mDanaServiceList.get(position);
            mLvAdapter.setSelectIndex(position);
        } else if (ServiceType.PERSONAL_CLOUD_STORAGE == mServiceType) {
            mGlAdapter.setSelectedIndex(position);
            mSpaceSize = mSpaceSizes.get(position);
        }
        requestGetUserServicesPriceInfo();
    }

    //初始化数据
    private void initData() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();

        Intent intent = getIntent();
        //主页传来的服务类型
        mServiceType = (ServiceType) intent.getSerializableExtra(Constants.EXTRA_SERVICE_TYPE);
        //升级服务传过来的绑定信息
        mBindInfo = (CloudBindInfo) intent.getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
        // This must come before the list request, because bind info can replace the service type
        // read from the intent.
        handlerServiceType();
        requestGetDanaServicesList(mServiceType);
    }

    /**
     * 处理不同服务类型下的UI
     */
    private void handlerServiceType() {
        // In upgrade mode the bound service's type overrides the intent extra, and the quantity
        // field is locked.
        if (mBindInfo != null) {
            isUpgrade = true;
            mServiceType = mBindInfo.serviceType;
            mEtSellNum.setEnabled(false);
        }

        // Doorbell and IPCAM share the list layout with a quantity row and differ only in the
        // title. For a type that matches no branch, the views keep their layout defaults.
        if (mServiceType == ServiceType.DOORBELL || mServiceType == ServiceType.IPCAM) {
            mLvServiceType.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mSellNumLl.setVisibility(View.VISIBLE);
            mTvSensational.setVisibility(View.VISIBLE);
            mTvSellNum.setVisibility(View.VISIBLE);
            mTvServiceDes.setVisibility(View.GONE);
            if (mServiceType == ServiceType.DOORBELL) {
                mTvServiceName.setText(R.string.velravik_cloud_doorbell_service);
            } else {
                mTvServiceName.setText(R.string.velravik_cloud_IPCAM_service);
            }
        } else if (mServiceType == ServiceType.PERSONAL_CLOUD_STORAGE) {
            mLvServiceType.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mSellNumLl.setVisibility(View.GONE);
            mTvSensational.setVisibility(View.GONE);
            mTvSellNum.setVisibility(View.GONE);
            mTvServiceDes.setVisibility(View.GONE);
            // Outside a Chinese locale, the price label text is replaced with another string
            // resource.
            if (!SystemUtils.isZh(this)) {
                mTvSellPrice.setText(R.string.velravik_cloud_sell_num);
            }
            mTvServiceName.setText(R.string.velravik_cloud_stroage_service);
        } else if (mServiceType == ServiceType.PUSH) {
            mLvServiceType.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mSellNumLl.setVisibility(View.GONE);
            mTvSensational.setVisibility(View.GONE);
            mTvSellNum.setVisibility(View.GONE);
            mTvServiceDes.setVisibility(View.GONE);
            if (!SystemUtils.isZh(this)) {
                mTvSellPrice.setText(R.string.velravik_cloud_sell_num);
            }
            mTvServiceName.setText(R.string.velravik_cloud_push_service);

        }
    }

    //初始化下方时间选择
    private void initComboSeekBar() {
        // Produces twelve labels, "1" through "12", one per selectable month count.
        for (int i = 1; i < 13; i++) {
            String s = String.valueOf(i);
            mTimeStrList.add(s);
        }
        mSbSelMoths.setColor(getResources().getColor(R.color.velravik_cloud_new_main_blue));
        mSbSelMoths.setAdapter(mTimeStrList);
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is routed here, so any other view click is ignored.
        if (v == mBtnSubmit) {
            //提交订单
            requestUserOrderCloudAdd();
        }
    }

    //获取服务类型
    private void requestGetDanaServicesList(ServiceType serviceType) {

        // If checkNetState returns false, nothing is requested and no dialog appears.
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            // The reply reaches onSuccess or one of the failure callbacks tagged with
            // getDanaServiceList, which dismiss this dialog.
            mVelravikCloud.getDanaServiceList(0, serviceType, this);
        }
    }


    /**
     * 获取服务时长对应的费用
     */
    private void requestGetUserServicesPriceInfo() {

        // A price needs a selected service. Before the list has loaded, or without a network, the
        // else branch shows the failure text and makes submit unclickable.
        if (checkNetState() && mDanaService != null) {
            doGetPriceWaiting();
            // Upgrade pricing goes through a separate SDK call that also carries the bound
            // record's id and order id.
            if (isUpgrade) {
                // Country.CHINA is sent only when the SDK country equals China's abbreviation;
                // every other country is sent as Country.USA.
                if (Country.CHINA.getAbbr().equals(VelravikCloud.getVelravikCloud().getCountry())) {

                    // The pre-increment makes this the newest request id, so any earlier reply
                    // still in flight is discarded when it arrives.
                    mVelravikCloud.userGetUpdateCloudInfo(++mRequestCode, mBindInfo.id, mBindInfo.orderId,
                            mDanaService.getServiceId(),
                            mSpaceSize, mDays, 1, Country.CHINA, this);
                } else {

                    mVelravikCloud.userGetUpdateCloudInfo(++mRequestCode, mBindInfo.id, mBindInfo.orderId,
                            mDanaService.getServiceId(),
                            mSpaceSize, mDays, 1, Country.USA, this);
                }

            } else {
                // A new purchase is priced by service, days, space size and the typed quantity.
                if (Country.CHINA.getAbbr().equals(VelravikCloud.getVelravikCloud().getCountry())) {

                    mVelravikCloud.getUserServicesPriceInfo(++mRequestCode, mDanaService.getServiceId(), mDays,
                            mSpaceSize, Country.CHINA, mSellNums, this);
                } else {

                    mVelravikCloud.getUserServicesPriceInfo(++mRequestCode, mDanaService.getServiceId(), mDays,
                            mSpaceSize, Country.USA, mSellNums, this);
                }

            }
        } else {
            doGetPriceEx(false);
        }
    }

    //下订单
    public void requestUserOrderCloudAdd() {
        // The dialog shown here is dismissed in the userOrderCloudAdd branches of onSuccess and
        // doUserOrderCloudAddEx.
        if (checkNetState()) {  //无线未开接口不回调
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            if (isUpgrade) {
                if (Country.CHINA.getAbbr().equals(VelravikCloud.getVelravikCloud().getCountry())) {

                    // Upgrade orders pass the bind id and order id and a fixed 1 where a new order
                    // passes the typed quantity.
                    mVelravikCloud.userOrderCloudAdd(2, mBindInfo.id, mDanaService.getServiceId(), mBindInfo
                            .orderId, mSpaceSize, mDays, 1, Country.CHINA, this);
                } else {

                    mVelravikCloud.userOrderCloudAdd(2, mBindInfo.id, mDanaService.getServiceId(), mBindInfo
                            .orderId, mSpaceSize, mDays, 1, Country.USA, this);
                }
            } else {
                if (Country.CHINA.getAbbr().equals(VelravikCloud.getVelravikCloud().getCountry())) {

                    // New orders pass empty strings where the upgrade path passes the bind id and
                    // order id.
                    mVelravikCloud.userOrderCloudAdd(2, "", mDanaService.getServiceId(), "", mSpaceSize,
                            mDays, mSellNums, Country.CHINA, this);
                } else {

                    mVelravikCloud.userOrderCloudAdd(2, "", mDanaService.getServiceId(), "", mSpaceSize,
                            mDays, mSellNums, Country.USA, this);
                }

            }
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult platformResult, int resultCode) {
        // A result code missing from the error map is shown as "unknown error".
        ToastUtil.showToast((String) ParseErrorCodeUtil.getErrorCodeMap(this).get(resultCode, "unknown error"));
        if (PlatformCmd.userOrderCloudAdd == platformResult.getRequestCommand()) {
            doUserOrderCloudAddEx();
        } else if (PlatformCmd.getDanaServiceList == platformResult.getRequestCommand()) {
            //获取服务类型失败
            doGetDanaServicesListEx(false);
        } else if (PlatformCmd.getUserServicesPriceInfo == platformResult.getRequestCommand()) {
            // Stale price replies are ignored, so an old failure cannot overwrite a newer price.
            if (mRequestCode != platformResult.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        } else if (PlatformCmd.userGetUpdateCloudInfo == platformResult.getRequestCommand()) {
            if (mRequestCode != platformResult.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        }
        // Checked in its own if, after the else-if chain, using the same stale-reply rule as the
        // price commands.
        if (PlatformCmd.swapUserServicesPrice == platformResult.getRequestCommand()) {
            if (mRequestCode != platformResult.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        }

    }

    @Override
    public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
        // Same routing as onCommandExecFailure for transport-level errors, but without the
        // error-code toast.
        if (PlatformCmd.userOrderCloudAdd == platformResult.getRequestCommand()) {
            //下单失败
            doUserOrderCloudAddEx();
        } else if (PlatformCmd.getDanaServiceList == platformResult.getRequestCommand()) {
            //获取服务类型失败
            doGetDanaServicesListEx(false);
        } else if (PlatformCmd.getUserServicesPriceInfo == platformResult.getRequestCommand()) {
            if (mRequestCode != platformResult.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        } else if (PlatformCmd.userGetUpdateCloudInfo == platformResult.getRequestCommand()) {
            if (mRequestCode != platformResult.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        }
        if (PlatformCmd.swapUserServicesPrice == platformResult.getRequestCommand()) {
            //获取美元兑人民币汇率失败
            if (mRequestCode != platformResult.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        }
    }


    /**
     * Replaces the total with a loading text until the reply arrives.
     */
    private void doGetPriceWaiting() {
        mTvTotalFee.setText(R.string.velravik_cloud_get_service_price_ing);
    }

    /**
     * Called on both failure paths of userOrderCloudAdd.
     */
    private void doUserOrderCloudAddEx() {
        dismissProgDialog();
        ToastUtil.showToast(R.string.velravik_cloud_send_order_failed);
    }

    /**
     * true means the request succeeded but returned no services; false means the request failed.
     */
    private void doGetDanaServicesListEx(boolean isSuccess) {
        dismissProgDialog();
        if (isSuccess) {
            ToastUtil.showToast(R.string.velravik_cloud_suport_service_empty);
        } else {
            ToastUtil.showToast(R.string.velravik_cloud_service_info_failed);
        }
    }

    /**
     * Only the submit button's clickability records whether a valid price is on screen; on failure
     * the total also shows a failure message.
     */
    private void doGetPriceEx(boolean isSuccess) {
        if (isSuccess) {
            mBtnSubmit.setClickable(true);
        } else {
            mBtnSubmit.setClickable(false);
            mTvTotalFee.setText(R.string.velravik_cloud_get_service_price_failed);
        }
    }


    @Override
    public void onSuccess(PlatformResult result) {
        // A successful order is passed to startOrderPay together with the selections made on this
        // screen.
        if (PlatformCmd.userOrderCloudAdd == result.getRequestCommand()) {
            dismissProgDialog();
            //下单结果，组装订单信息
            UserOrderCloudAdd userOrderCloudAdd = ((UserOrderCloudAddResult) result).getUserOrderCloudAdd();
            startOrderPay(userOrderCloudAdd);
        } else if (PlatformCmd.getDanaServiceList == result.getRequestCommand()) {
            dismissProgDialog();
            //获取服务类型结果
            mDanaServiceList = ((GetDanaServicesListResult) result).getDanaServiceList();
            // An empty list is reported as "no supported service" rather than as a failure.
            if (mVelravikCloud == null || mDanaServiceList.size() == 0) {
                doGetDanaServicesListEx(true);
                return;
            }
            //只有第一次获取服务类型成功之后，才调用获取服务价格接口
            if (isFrist) {
                isFrist = false;
                mDanaService = mDanaServiceList.get(0);
                // Personal storage is skipped here because setData2Lv picks a space size and sends
                // its own price request.
                if (ServiceType.PERSONAL_CLOUD_STORAGE != mServiceType) {
                    requestGetUserServicesPriceInfo();
                }

            }
            // The adapter is rebuilt from the new list on every successful list response.
            setData2Lv(mDanaServiceList);

        } else if (PlatformCmd.getUserServicesPriceInfo == result.getRequestCommand()) {
            // Only the reply to the latest request id updates mPriceInfo and the total.
            if (mRequestCode != result.getRequestId()) {
                return;
            }
            //获取时长价格结果
            mPriceInfo = ((GetUserServicesPriceInfoResult) result).getUserServicePriceInfo();
            doGetPriceEx(true);
            // The total shows the fee and currency separated by one space.
            mTvTotalFee.setText(mPriceInfo.getTotalFee() + " " + mPriceInfo.getCurrency());

        } else if (PlatformCmd.userGetUpdateCloudInfo == result.getRequestCommand()) {
            // Upgrade price replies follow the same stale-reply rule and display format as
            // new-purchase prices.
            if (mRequestCode != result.getRequestId()) {
                return;
            }
            //获取升级时长价格
            mPriceInfo = ((UserGetUpdateCloudInfoResult) result).getUserServicePriceInfo();
            doGetPriceEx(true);
            mTvTotalFee.setText(mPriceInfo.getTotalFee() + " " + mPriceInfo.getCurrency());

        }
        // Uses the same stale-reply check and display format as the other price replies.
        if (PlatformCmd.swapUserServicesPrice == result.getRequestCommand()) {
            //获取美元兑人民币汇率结果
            if (mRequestCode != result.getRequestId()) {
                return;
            }
            mPriceInfo = ((SwapUserServicesPriceResult) result).getUserServicePriceInfo();
            doGetPriceEx(true);
            mTvTotalFee.setText(mPriceInfo.getTotalFee() + " " + mPriceInfo.getCurrency());
        }
    }

    @Deprecated
    private void requestSwapUserServicesPrice() {
        //获取美元兑人民币汇率
        mVelravikCloud.swapUserServicesPrice(mRequestCode,
                mPriceInfo.getTotalFee(), mPriceInfo.getCurrency(), Currency.USD, this);
    }

    /**
     * 服务类型展示在listview
     *
     * @param danaServices 服务类型列表
     */
    private void setData2Lv(List<DanaService> danaServices) {
        //根据不同服务类型设置不同的适配器
        if (ServiceType.DOORBELL == mServiceType || ServiceType.IPCAM == mServiceType || ServiceType.PUSH ==
                mServiceType) {
            // Doorbell, IPCAM and PUSH show the server's services in the list, and the list height
            // is recalculated after the adapter is set.
            mLvAdapter = new OrderServiceTypeAdapter(this, danaServices);
            mLvServiceType.setAdapter(mLvAdapter);
            ViewUtils.setListViewHeightBasedOnChildren(mLvServiceType);
        } else if (ServiceType.PERSONAL_CLOUD_STORAGE == mServiceType) {
            // The grid shows the fixed space sizes, not the server list; mDanaService stays the
            // first service chosen in onSuccess.
            mGlAdapter = new PersonalStorageAdapter(this, mSpaceSizes);
            mGridView.setAdapter(mGlAdapter);
            if (mBindInfo == null) {
                mGlAdapter.setSelectedIndex(0);
                mSpaceSize = mSpaceSizes.get(0);
            } else {
                // The int cast makes indexOf compare against a boxed Integer value. For example, a
                // bound size of 100 gives index 1, while 200 gives -1 and falls back to 50.
                int i = mSpaceSizes.indexOf((int) mBindInfo.spaceSize);
                if (i == -1) {
                    mGlAdapter.setSelectedIndex(0);
                    mSpaceSize = mSpaceSizes.get(0);
                } else {
                    mGlAdapter.setSelectedIndex(i);
                    mSpaceSize = mSpaceSizes.get(i);
                }
            }
            // This is the first price request for personal storage, sent once a space size is
            // selected.
            requestGetUserServicesPriceInfo();
        }
    }


    /**
     * 组装订单信息
     */
    private void startOrderPay(UserOrderCloudAdd userOrderCloudAdd) {

        // Both branches fill the same fields. China pairs with RMB and every other country with
        // USD, matching the country sent with the order.
        if (isUpgrade) {
            OrderCloudInfo orderCloudInfo = new OrderCloudInfo();
            orderCloudInfo.danaService = mDanaService;
            orderCloudInfo.cloudAdd = userOrderCloudAdd;
            orderCloudInfo.recordType = mDanaService.getServiceRecordType();
            if (Country.CHINA.getAbbr().equals(VelravikCloud.getVelravikCloud().getCountry())) {
                orderCloudInfo.country = Country.CHINA;
                orderCloudInfo.currency = Currency.RMB;
            } else {
                orderCloudInfo.country = Country.USA;
                orderCloudInfo.currency = Currency.USD;
            }
            orderCloudInfo.timeLen = mDays;
        } else {
            OrderCloudInfo orderCloudInfo = new OrderCloudInfo();
            orderCloudInfo.danaService = mDanaService;
            orderCloudInfo.cloudAdd = userOrderCloudAdd;
            orderCloudInfo.recordType = mDanaService.getServiceRecordType();
            if (Country.CHINA.getAbbr().equals(VelravikCloud.getVelravikCloud().getCountry())) {
                orderCloudInfo.country = Country.CHINA;
                orderCloudInfo.currency = Currency.RMB;
            } else {
                orderCloudInfo.country = Country.USA;
                orderCloudInfo.currency = Currency.USD;
            }
            orderCloudInfo.timeLen = mDays;

        }
    }

    //获取用户选择的时长item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 reads "1" and gives 30 days; position 11 reads "12" and gives 360 days.
        mDays = Integer.parseInt(mTimeStrList.get(position)) * 30;
        requestGetUserServicesPriceInfo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        String numStr = s.toString();
        //控制编辑框的数字
        try {
            // An empty or non-numeric entry throws here and is handled in the catch block the same
            // way as zero.
            mSellNums = Integer.parseInt(numStr);
            if (mSellNums == 0) {
                // Bumping the counter makes any price reply already in flight stale, so an old
                // total cannot reappear for a zero quantity.
                mRequestCode++;
                mBtnSubmit.setClickable(false);
                mTvTotalFee.setText("");
                return;
            }
            // Quantities are capped at 99999.
            if (mSellNums > 99999) {
                mSellNums = 99999;
                // setText fires this watcher again with "99999", and that call requests the price,
                // so this pass returns without requesting.
                mEtSellNum.setText("99999");
                int length = mEtSellNum.getText().toString().length();
                // Puts the cursor back at the end after the text is replaced.
                mEtSellNum.setSelection(length);

                return;
            }
        } catch (Exception ex) {
            // The quantity becomes 0 and submit is disabled until a valid number is entered.
            mRequestCode++;
            mSellNums = 0;
            mBtnSubmit.setClickable(false);
            mTvTotalFee.setText("");
            return;
        }


        // Reached only for quantities from 1 to 99999.
        requestGetUserServicesPriceInfo();
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView v) {
        // Only the left image of the title bar is handled; it closes the screen.
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(v)) {
            finish();
        }
    }
}
