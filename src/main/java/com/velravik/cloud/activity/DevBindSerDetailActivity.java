/*
 * Shows the details of one cloud service binding that arrives as an Intent extra. The static
 * startActivity packs a CloudBindInfo under Constants.EXTRA_CLOUD_BIND_INFO. onCreate inflates the
 * layout, looks up the views, attaches listeners, and then reads that extra back. It then fills
 * the title, thumbnail and text rows according to the binding's serviceType. The views must be
 * bound before any data is applied, and tapping the title bar's left image closes the screen.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

public class DevBindSerDetailActivity extends BaseActivity implements View.OnClickListener, VelravikCloudTitleBar.OnTitleViewClickListener {


    /**
     * Callers should launch through this helper so the extra is stored under the same key that
     * initData reads back; a launch without it leaves mBindInfo null.
     */
    public static void startActivity(Activity activity, CloudBindInfo bindInfo) {
        Intent intent = new Intent(activity, DevBindSerDetailActivity.class);
        intent.putExtra(Constants.EXTRA_CLOUD_BIND_INFO, bindInfo);
        activity.startActivity(intent);
    }
    private VelravikCloudTitleBar mTitleBar;
    private ImageView mIvPic;
    private TextView mTvDeviceId;
    private Button mBtnUpgrade;

    private TextView mTvSpace;
    private TextView mTvTimeLen;
    private TextView mTvTimeRest;
    private TextView mTvPrice;

    private VelravikCloud mVelravikCloud;
    /**
     * Set only in initData from the launching Intent. setTitleText dereferences it straight away,
     * so a missing extra ends in a NullPointerException there.
     */
    private CloudBindInfo mBindInfo;
    private LinearLayout mLlDetailPic;
    private RelativeLayout mRlSpace;
    private TextView mTvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: initView must run first because initListener and initData both use
        // the view fields. Running initData earlier would dereference a null mTitleBar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_dev_bind_ser_detail_activity);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        // The cast assumes the extra was stored by startActivity; any other object under this key
        // would throw ClassCastException here.
        mBindInfo = (CloudBindInfo) getIntent().getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
        // Title and thumbnail are set before the text rows. Both methods branch on the same
        // serviceType, so one binding always gets a consistent title and layout.
        setTitleText();
        setServcieDate();
    }

    private void setTitleText() {
        // Only DOORBELL, IPCAM and PUSH are handled. Any other serviceType keeps the title and
        // image the layout was inflated with.
        if (mBindInfo.serviceType == ServiceType.DOORBELL) {
            mTitleBar.setTitle(R.string.velravik_cloud_doorbell_detail);
            String thumbPath = FileUtils.getDeviceThumbPath(mBindInfo.deviceId);
            // The thumbnail is read as a local file URI built from the device id. The same
            // drawable is used as placeholder and error image, so a missing file looks the same as
            // one still loading.
            Glide.with(this)
                    .load("file://" + thumbPath)
                    .error(R.drawable.velravik_cloud_bell_hui)
                    .placeholder(R.drawable.velravik_cloud_bell_hui)
                    .centerCrop()
                    .into(mIvPic);
        } else if (mBindInfo.serviceType == ServiceType.IPCAM) {
            mTitleBar.setTitle(R.string.velravik_cloud_ipcam_detail);
            String thumbPath = FileUtils.getDeviceThumbPath(mBindInfo.deviceId);
            Glide.with(this)
                    .load("file://" + thumbPath)
                    .error(R.drawable.velravik_cloud_ip_hui)
                    .placeholder(R.drawable.velravik_cloud_ip_hui)
                    .centerCrop()
                    .into(mIvPic);
        } else if (mBindInfo.serviceType == ServiceType.PUSH) {
            // PUSH gets a title only; no thumbnail is loaded, and setServcieDate hides the picture
            // row for it.
            mTitleBar.setTitle(R.string.velravik_cloud_push_detail);
        }
    }

    private void setServcieDate() {
        // Camera-type services show the picture row and the device id line. PUSH hides the picture
        // row with GONE, so it takes no space, while keeping the space row visible.
        if (mBindInfo.serviceType == ServiceType.DOORBELL || mBindInfo.serviceType == ServiceType.IPCAM) {
            mLlDetailPic.setVisibility(View.VISIBLE);
            mRlSpace.setVisibility(View.VISIBLE);
            mTvDeviceId.setText("ID: " + mBindInfo.deviceId);
            // Resolves a display name from the service type and stored name through HandlerUtils;
            // the result fills the %s of the format string below.
            String name = HandlerUtils.getServiceNameByTag(this,mBindInfo.serviceType,mBindInfo.serviceName);
            String serviceSpace = String.format(getString(R.string.velravik_cloud_service_space), name);
            mTvSpace.setText(serviceSpace);
            // Appending "" turns the numeric timeLen into a String for the format placeholder; for
            // example, 30 becomes "30" before it is inserted.
            mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_servie_time_len), mBindInfo.timeLen + ""));
            // The row held in mTvPrice shows the expiry date here. expireTime is rendered by
            // DateTimeUtils with the pattern yyyy-MM-dd, for example 2024-05-01.
            mTvPrice.setText(String.format(getString(R.string.velravik_cloud_expire_time),
                    DateTimeUtils.getDateTime(mBindInfo.expireTime, "yyyy-MM-dd")));
        } else if (mBindInfo.serviceType == ServiceType.PUSH) {
            // GONE, unlike INVISIBLE, collapses the picture block so the detail rows move up.
            mLlDetailPic.setVisibility(View.GONE);
            mRlSpace.setVisibility(View.VISIBLE);
            String name = HandlerUtils.getServiceNameByTag(this, mBindInfo.serviceType, mBindInfo.serviceName);
            // PUSH uses the service_name string rather than service_space, so the same TextView
            // gets a different label for this type.
            mTvSpace.setText(String.format(getString(R.string.velravik_cloud_service_name), name));
            mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_servie_time_len), mBindInfo.timeLen + ""));
            mTvPrice.setText(String.format(getString(R.string.velravik_cloud_expire_time),
                    DateTimeUtils.getDateTime(mBindInfo.expireTime, "yyyy-MM-dd")));
        }



    }

    @Deprecated
    private void setPriceData(UserServicePriceInfo info, boolean isLoading) {
        if (info != null) {
            String priceStr = String.format(getString(R.string.velravik_cloud_service_price), info.getTotalFee() + info.getCurrency().getName());
            mTvPrice.setText(priceStr);
        } else if (isLoading) {
            String priceStr = String.format(getString(R.string.velravik_cloud_service_price), getString(R.string.velravik_cloud_get_service_price_ing));
            mTvPrice.setText(priceStr);
        } else {
            String priceStr = String.format(getString(R.string.velravik_cloud_service_price), getString(R.string.velravik_cloud_get_service_price_failed));
            mTvPrice.setText(priceStr);
        }
    }

    private void initListener() {
        // The activity itself handles both button clicks and title bar clicks, so onClick and
        // onTitleBarClick below are the only handlers.
        mBtnUpgrade.setOnClickListener(this);
        mTitleBar.setOnTitleViewClickListener(this);
    }

    private void initView() {
        // Each lookup is cast to the widget type the code expects. The ids must exist in the
        // layout set in onCreate, otherwise the field stays null and later setters fail.
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mIvPic = (ImageView) findViewById(R.id.velravik_cloud_type_pic);
        mTvDeviceId = (TextView) findViewById(R.id.velravik_cloud_devcie_id);
        mBtnUpgrade = (Button) findViewById(R.id.velravik_cloud_service_btn_upgrade);

        //detail
        mTvSpace = (TextView) findViewById(R.id.velravik_cloud_service_detail_space);
        mTvTimeLen = (TextView) findViewById(R.id.velravik_cloud_service_detail_timelen);
        mTvTimeRest = (TextView) findViewById(R.id.velravik_cloud_service_detail_time_rest);
        mTvPrice = (TextView) findViewById(R.id.velravik_cloud_service_detail_price);
        // This picture container is toggled as a whole in setServcieDate, rather than the image
        // and id views one by one.
        mLlDetailPic = (LinearLayout) findViewById(R.id.velravik_cloud_servie_detail_pic_ll);
        // The space row is made visible for every handled type. It stays as inflated only when
        // serviceType matches none of them.
        mRlSpace = (RelativeLayout) findViewById(R.id.velravik_cloud_service_detail_space_rl);

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnUpgrade) {

        }
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        // Only the left image view, the back control, reacts; clicks on other title bar parts are
        // ignored.
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }

    @Deprecated
    private void requestGetUserServicesPriceInfo() {
        if (checkNetState()) {
            setPriceData(null, true);
            mVelravikCloud.getUserServicesPriceInfo(0, mBindInfo.serviceId, mBindInfo.timeLen, (int) mBindInfo.spaceSize,
                    mBindInfo.country , 1, new PlatformResultHandler() {

                        @Override
                        public void onSuccess(PlatformResult result) {
                            dismissProgDialog();
                            GetUserServicesPriceInfoResult priceResult = (GetUserServicesPriceInfoResult) result;
                            UserServicePriceInfo priceInfo = priceResult.getUserServicePriceInfo();
                            setPriceData(priceInfo, false);
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException e) {
                            dismissProgDialog();
                            setPriceData(null, false);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result, int errorCode) {
                            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(DevBindSerDetailActivity.this).get(errorCode, "unknown error"));
                            dismissProgDialog();
                            setPriceData(null, false);
                        }
                    });

        } else {
            setPriceData(null, false);
        }
    }
}
