/*
 * Shows the user's four cloud services (personal cloud space, push, doorbell and IP camera) as
 * opened or not opened, and sends each service button to a purchase, upgrade, binding or
 * device-management screen. onActivityCreated stores the host activity in ct and then calls
 * handlerViewData. That runs sortView, which pulls the statistics list from MainActivity, sets
 * each section's visibility and button text, and starts async expiry queries. It then runs
 * initData, which fills in space usage and device counts. sortView must run before initData and
 * before any click, because both read the per-service info fields it sets. The async
 * PlatformResultHandler callbacks later update the expiry icons or open screens.
 */
package com.velravik.cloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.DevBindSerDetailActivity;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.activity.SmartManageActivity;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.domain.StatisticalHelper;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.StatisticsView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * 服务管理fragment
 */
@SuppressLint("InflateParams")
public class DredgeFragment extends BaseFragment implements View.OnClickListener, VelravikCloudTitleBar.OnTitleViewClickListener {
    /**
     * item显示的数据
     */
    private TextView mTvSpaceUnDredgeTag;
    private TextView mTvSpaceManage;
    private TextView mTvPushManage;
    private TextView mTvDoorBellManage;
    private TextView mTvIpcamManage;
    /**
     * 云空间
     */
    private TextView mTvTimeLen;
    private TextView mTvSpace;
    private ImageView mIvSpaceExpireTag;
    /**
     * 未开通的指示
     */
    private View mSpaceUnDregde;
    private View mSpaceDetail;
    /**
     * 表格view
     */
    private StatisticsView mStatisticsView;
    private ImageView mIvIpcamExpireTag;
    private TextView mTvIpcamDes;
    private TextView mTvDoorbell;
    private TextView mTvDoorBellDes;
    private TextView mTvIpcam;
    /**
     * 推送过期时间
     */
    private ImageView mIvPushExpireTag;
    /**
     * 门铃过期时间
     */
    private ImageView mIvDoorBellExpireTag;
    /**
     * Splits mCloudInfoList into one entry per service; it is rebuilt on every sortView call, so a
     * refresh sees the latest list from MainActivity.
     */
    private StatisticalHelper mHelper;
    /**
     * Per-service entries taken from mHelper; their ServiceState decides both the layout and what
     * each button does in onClick.
     */
    private StatisticalCloudInfo mPersonalSerInfo;
    private StatisticalCloudInfo mPushSerInfo;
    private StatisticalCloudInfo mDoorbellSerInfo;
    private StatisticalCloudInfo mIpcamSerInfo;
    /**
     * SDK instance cached by sortView; setDoorbellData, setIpcamData and requestUserCloudInfo read
     * it, so they rely on sortView having run first.
     */
    private VelravikCloud mVelravikCloud;
    private List<StatisticalCloudInfo> mCloudInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, which is why the class suppresses the InflateParams lint
        // warning.
        View contentView = inflater.inflate(R.layout.velravik_cloud_fragment_dredge, null);
        initView(contentView);
        return contentView;
    }

    /**
     * Only looks views up and wires the title bar; the four service buttons get their listeners
     * later in initListener.
     */
    private void initView(View view) {
        VelravikCloudTitleBar titleBar = (VelravikCloudTitleBar) view.findViewById(R.id.velravik_cloud_titlebar);

        titleBar.setOnTitleViewClickListener(this);
        mTvSpaceUnDredgeTag = (TextView) view.findViewById(R.id.velravik_cloud_cloud_space_undredge_tag);
        mTvSpaceManage = (TextView) view.findViewById(R.id.velravik_cloud_space_manager);
        mSpaceUnDregde = view.findViewById(R.id.velravik_cloud_cloud_space_empty);
        mSpaceDetail = view.findViewById(R.id.velravik_cloud_statistcs_space);

        mStatisticsView = (StatisticsView) view.findViewById(R.id.velravik_cloud_statistics);
        mTvTimeLen = (TextView) view.findViewById(R.id.velravik_cloud_cloud_tiemlen);
        mTvSpace = (TextView) view.findViewById(R.id.velravik_cloud_cloud_space_size);

        mIvSpaceExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_cloud_space_expire_time_tag_iv);

        mTvPushManage = (TextView) view.findViewById(R.id.velravik_cloud_push_manager);
        mIvPushExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_push_expire_time_tag_iv);

        mTvDoorBellManage = (TextView) view.findViewById(R.id.velravik_cloud_doorbell_manager);
        mTvDoorbell = (TextView) view.findViewById(R.id.velravik_cloud_undredge_doorbell_tv);
        mTvDoorBellDes = (TextView) view.findViewById(R.id.velravik_cloud_undredge_doorbell_des_tv);
        mIvDoorBellExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_doorbell_expire_time_tag_iv);

        mTvIpcamManage = (TextView) view.findViewById(R.id.velravik_cloud_ipcam_manager);
        mTvIpcam = (TextView) view.findViewById(R.id.velravik_cloud_undredge_ipcam_tv);
        mTvIpcamDes = (TextView) view.findViewById(R.id.velravik_cloud_undredge_ipcam_des_tv);
        mIvIpcamExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_ipcam_expire_time_tag_iv);

    }

    /**
     * <p> 将数据和视图显示分类
     */
    private void sortView() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        // The host must be MainActivity, and ct must already be assigned, which onActivityCreated
        // does before calling handlerViewData.
        mCloudInfoList = ((MainActivity) ct).getStatisticalCloudInfo();
        mHelper = new StatisticalHelper(mCloudInfoList);

        // 个人云空间
        mPersonalSerInfo = mHelper.getPersonalSpaceInfo();
        // Only ServiceState.OPEN counts as opened; every other state gets the not-opened layout
        // and a dredge button.
        boolean personalFlag = (mPersonalSerInfo.getServiceState() == ServiceState.OPEN);
        showPersonalSerView(personalFlag);
        // 主动推送
        mPushSerInfo = mHelper.getPushServiceInfo();
        boolean pushSerFlag = (mPushSerInfo.getServiceState() == ServiceState.OPEN);
        showPushSerView(pushSerFlag);
        // 门铃
        mDoorbellSerInfo = mHelper.getDoorbellServiceInfo();
        boolean doorbellFlag = (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN);
        showDollbellSerView(doorbellFlag);
        // 网络摄像头
        mIpcamSerInfo = mHelper.getIpcamServiceInfo();
        boolean ipCamFlag = (mIpcamSerInfo.getServiceState() == ServiceState.OPEN);
        showIpcamSerView(ipCamFlag);

    }

    /**
     * 显示个人云空间视图
     *
     * @param flag 是否开通该服务
     */
    private void showPersonalSerView(boolean flag) {
        if (flag) {
            // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift
            // when the service is opened.
            mTvSpaceUnDredgeTag.setVisibility(View.INVISIBLE);
            mSpaceUnDregde.setVisibility(View.GONE);
            mTvSpaceManage.setText(R.string.velravik_cloud_upgrade);
            mSpaceDetail.setVisibility(View.VISIBLE);
            // 显示是否临近过期图标
            showExpireTimeTag(mIvSpaceExpireTag, ServiceType.PERSONAL_CLOUD_STORAGE, null, null);
        } else {
            // The tag is hidden explicitly because an earlier refresh may have made it visible.
            mIvSpaceExpireTag.setVisibility(View.GONE);
            mTvSpaceUnDredgeTag.setVisibility(View.VISIBLE);
            mSpaceUnDregde.setVisibility(View.VISIBLE);
            mTvSpaceManage.setText(R.string.velravik_cloud_dredge);
            mSpaceDetail.setVisibility(View.GONE);
        }
    }

    /**
     * 显示推送服务视图
     */
    private void showPushSerView(boolean flag) {
        if (flag) {
            mTvPushManage.setText(R.string.velravik_cloud_already_dredge);
            // 显示是否过期图标
            showExpireTimeTag(mIvPushExpireTag, ServiceType.PUSH, null, null);
        } else {
            mIvPushExpireTag.setVisibility(View.GONE);
            mTvPushManage.setText(R.string.velravik_cloud_dredge);

        }
    }

    /**
     * 显示门铃服务视图
     */
    private void showDollbellSerView(boolean flag) {
        if (flag) {
            mTvDoorBellManage.setText(R.string.velravik_cloud_manage);
            // 显示是否过期图标
            List<CloudDeviceInfo> doorBellDeviceList = HandlerUtils.getDoorBellDevices(VelravikCloud.getVelravikCloud().getDataFromCloud());
            // The expiry query runs only when the cloud data holds at least one doorbell device;
            // with none, the tag keeps whatever visibility it already had.
            if (doorBellDeviceList.size() != 0) {
                List<String> doorBellDeviceIds = HandlerUtils.getDeviceIds(doorBellDeviceList);
                List<Integer> doorBellChannels = HandlerUtils.getDeviceChannels(doorBellDeviceList);
                showExpireTimeTag(mIvDoorBellExpireTag, ServiceType.DOORBELL, doorBellDeviceIds, doorBellChannels);
            }
        } else {
            mIvDoorBellExpireTag.setVisibility(View.GONE);
            mTvDoorBellManage.setText(R.string.velravik_cloud_dredge);
        }
    }

    /**
     * 显示IPCAM服务视图
     */
    private void showIpcamSerView(boolean flag) {
        if (flag) {
            mTvIpcamManage.setText(R.string.velravik_cloud_manage);
            // 显示是否过期图标
            List<CloudDeviceInfo> ipCamDeviceList = HandlerUtils.getIpCamDevices(VelravikCloud.getVelravikCloud().getDataFromCloud());
            // Same rule as the doorbell: with no IP camera devices there is no query and the tag
            // is left as it was.
            if (ipCamDeviceList.size() != 0) {
                List<String> ipCamDeviceIds = HandlerUtils.getDeviceIds(ipCamDeviceList);
                List<Integer> ipCamChannels = HandlerUtils.getDeviceChannels(ipCamDeviceList);
                showExpireTimeTag(mIvIpcamExpireTag, ServiceType.IPCAM, ipCamDeviceIds, ipCamChannels);
            }
        } else {
            mIvIpcamExpireTag.setVisibility(View.GONE);
            mTvIpcamManage.setText(R.string.velravik_cloud_dredge);
        }
    }

    /**
     * Passes serviceType.getNum() as the request id, so onSuccess can tell which service a result
     * belongs to by comparing result.getRequestId() with each type's number.
     */
    private void showExpireTimeTag(final ImageView imageView, ServiceType serviceType, List<String> devIds, List<Integer> channel) {
        VelravikCloud.getVelravikCloud().getUserCloudInfo(serviceType.getNum(), serviceType, devIds, channel, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The callback can arrive after the fragment is detached; the isAdded check keeps
                // getString and the view updates from running then.
                if (DredgeFragment.this.isAdded()) {
                    List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) result).getUserCloudInfoList();
                    DateTimeUtils.ExpireState status = DateTimeUtils.ExpireState.NONE;
                    //有状态的时候取状态，没有就相应显示上次的状态
                    long realTime = 0;
                    // The final status comes from the last entry examined. The loop stops at the
                    // first entry whose expireTime is 0, or at the first EXPIRE or WILL_EXPIRE
                    // entry, so any expiring entry wins. For example, if the first entry is fine
                    // and the second is WILL_EXPIRE, the result is WILL_EXPIRE with that entry's
                    // remaining time. If the first entry has expireTime 0, the status stays NONE
                    // and realTime stays 0.
                    for (UserCloudInfo userCloudInfo : userCloudInfoList) {
                        long expireTime = userCloudInfo.getExpireTime();
                        if (expireTime == 0) {
                            break;
                        }
                        // Remaining time in milliseconds; it goes negative once the expiry moment
                        // has passed.
                        long remainTime = expireTime - System.currentTimeMillis();

                        status = DateTimeUtils.isExpire(remainTime);
                        realTime = remainTime;
                        if (status == DateTimeUtils.ExpireState.EXPIRE || status == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                            break;
                        }
                    }
                    // The personal-space result updates both the icon and the day count,
                    // overwriting what setPersonalSerData wrote from the site info.
                    if (ServiceType.PERSONAL_CLOUD_STORAGE.getNum() == result.getRequestId()) {

                        showPersonalCloudExpireTag(status);
                        long daysNum = DateTimeUtils.getDaysNum(realTime);

                        mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_timelen), daysNum + ""));
                    } else if (ServiceType.PUSH.getNum() == result.getRequestId()) {

                        if (status == DateTimeUtils.ExpireState.EXPIRE || status == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                            mIvPushExpireTag.setVisibility(View.VISIBLE);
                            // Push and personal space choose between the expired and the
                            // will-expire drawable; the doorbell and IP camera branches only
                            // toggle visibility and keep the image from the layout.
                            mIvPushExpireTag.setImageResource(status == DateTimeUtils.ExpireState.EXPIRE ? R.drawable.velravik_cloud_expired
                                    : R.drawable.velravik_cloud_will_expire);
                        } else {
                            mIvPushExpireTag.setVisibility(View.GONE);
                        }
                    } else if (ServiceType.DOORBELL.getNum() == result.getRequestId()) {
                        if (status == DateTimeUtils.ExpireState.EXPIRE || status == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                            mIvDoorBellExpireTag.setVisibility(View.VISIBLE);
                        } else {
                            mIvDoorBellExpireTag.setVisibility(View.GONE);
                        }
                    } else if (ServiceType.IPCAM.getNum() == result.getRequestId()) {
                        if (status == DateTimeUtils.ExpireState.EXPIRE || status == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                            mIvIpcamExpireTag.setVisibility(View.VISIBLE);
                        } else {
                            mIvIpcamExpireTag.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
            }
        });
    }

    /**
     * Shared by the async expiry result and setPersonalSerData; only EXPIRE and WILL_EXPIRE show
     * the icon.
     */
    private void showPersonalCloudExpireTag(DateTimeUtils.ExpireState status) {
        if (status == DateTimeUtils.ExpireState.EXPIRE || status == DateTimeUtils.ExpireState.WILL_EXPIRE) {
            mIvSpaceExpireTag.setVisibility(View.VISIBLE);
            mIvSpaceExpireTag.setImageResource(status == DateTimeUtils.ExpireState.EXPIRE ? R.drawable.velravik_cloud_expired : R.drawable.velravik_cloud_will_expire);
        } else {
            mIvSpaceExpireTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ct has to be set before handlerViewData, because sortView and the click handlers cast it
        // to MainActivity.
        ct = getActivity();
        handlerViewData();
        initListener();
    }

    /**
     * Public so the host can redraw the page; sortView must come first because initData reads the
     * info fields it assigns.
     */
    public void handlerViewData() {
        sortView();
        initData();
    }


    /**
     * Attached after handlerViewData, so a click always finds the per-service info already loaded.
     */
    private void initListener() {
        mTvSpaceManage.setOnClickListener(this);
        mTvPushManage.setOnClickListener(this);
        mTvDoorBellManage.setOnClickListener(this);
        mTvIpcamManage.setOnClickListener(this);
    }

    private void initData() {

        setPersonalSerData();
        setPushSerData();
        setDoorbellData();
        setIpcamData();


    }

    /**
     * 设置个人空间数据
     */
    private void setPersonalSerData() {
        // When the service is not opened nothing is written; showPersonalSerView has already
        // hidden these detail views.
        if (mPersonalSerInfo.getServiceState() == ServiceState.OPEN) {
            // Takes the day count from the module's site info right away; the async personal-space
            // result started in sortView also writes mTvTimeLen and the tag, so whichever runs
            // last is what shows.
            SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
            int spaceSize = mPersonalSerInfo.getSpaceSize();
            if (siteUrlInfo != null) {
                long time = siteUrlInfo.expireTime - System.currentTimeMillis();
                DateTimeUtils.ExpireState status = DateTimeUtils.isExpire(time);
                showPersonalCloudExpireTag(status);
                long daysNum = DateTimeUtils.getDaysNum(time);
                mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_timelen), daysNum + ""));
            } else {
                // With no site info the day count is shown as unknown; String.format with no
                // arguments only processes the resource's format sequences.
                mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_unknow_day)));
            }
            float usedSpaceSize = mPersonalSerInfo.getUsedSpaceSize();
            // The total is given in GB and converted with getGB2B for the chart; the float used
            // size is cast to long, dropping any fraction.
            mStatisticsView.setData(StringUtils.getGB2B(spaceSize),(long) usedSpaceSize);
            // Builds the used/total text, e.g. the formatted used size followed by "/50G" when
            // spaceSize is 50.
            mTvSpace.setText(String.format(getString(R.string.velravik_cloud_space), StringUtils.formatFileSize((long) usedSpaceSize) + "/" + spaceSize + "G"));
        }
    }


    /**
     * 设置主动推送数据
     */
    private void setPushSerData() {
        if (mPushSerInfo.getServiceState() == ServiceState.OPEN) {
            // 主动推送在UI上显示已开通，所以没有其他数据
        }
    }

    /**
     * 设置门铃数据
     */
    private void setDoorbellData() {
        if (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN) {
            // The first placeholder gets the number of doorbell devices in the cloud data; the
            // other two get the entry's num and usedNum.
            int devDuration = HandlerUtils.getDoorBellDevices(mVelravikCloud.getDataFromCloud()).size();
            String mDevDuration = String.valueOf(devDuration);
            String mDevNum = String.valueOf(mDoorbellSerInfo.getNum());
            String mChannels = String.valueOf(mDoorbellSerInfo.getUsedNum());

            String format = String.format(getString(R.string.velravik_cloud_service_doorbell_dredge), mDevDuration, mDevNum, mChannels);

            // Each number is found inside the formatted text so it can be coloured: the first
            // match of the device count, the first comma, and the last match of the used count.
            // The mDevNum span starts one character after that comma, so it lines up only when the
            // template puts that number right after a comma.
            int indexDur = format.indexOf(mDevDuration);
            int indexCha = format.indexOf(",");
            int indexNum = format.lastIndexOf(mChannels);

            SpannableStringBuilder style = new SpannableStringBuilder(format);
            // One colour is shared by all three highlighted numbers.
            int color = Color.parseColor("#0cc156");
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(color);
            // Three span objects are needed because setting the same span object again on a
            // Spannable moves it instead of adding a second one.
            ForegroundColorSpan mForegroundColorSpan2 = new ForegroundColorSpan(color);
            ForegroundColorSpan mForegroundColorSpan3 = new ForegroundColorSpan(color);


            // EXCLUSIVE_INCLUSIVE means text inserted at a span's end would take the colour too;
            // the text is not edited afterwards, so only the ranges matter.
            style.setSpan(mForegroundColorSpan, indexDur, indexDur + mDevDuration.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(mForegroundColorSpan2, indexNum, indexNum + mChannels.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(mForegroundColorSpan3, indexCha + 1, indexCha + 1 + mDevNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvDoorbell.setText(style);
        }
    }

    /**
     * 设置网络摄像头数据
     */
    private void setIpcamData() {
        if (mIpcamSerInfo.getServiceState() == ServiceState.OPEN) {
            // Mirrors setDoorbellData with the IP camera device count and template; the arguments
            // are passed in the same order of count, num and usedNum.
            int devDuration = HandlerUtils.getIpCamDevices(mVelravikCloud.getDataFromCloud()).size();
            String mDevDuration = String.valueOf(devDuration);
            String mChannels = String.valueOf(mIpcamSerInfo.getUsedNum());
            String mDevNum = String.valueOf(mIpcamSerInfo.getNum());


            String format = String.format(getString(R.string.velravik_cloud_service_ipcam_dredge), mDevDuration, mDevNum, mChannels);

            int indexDur = format.indexOf(mDevDuration);
            int indexNum = format.lastIndexOf(mChannels);
            int indexCha = format.indexOf(",");
            SpannableStringBuilder style = new SpannableStringBuilder(format);
            int color = Color.parseColor("#0cc156");
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(color);
            ForegroundColorSpan mForegroundColorSpan2 = new ForegroundColorSpan(color);
            ForegroundColorSpan mForegroundColorSpan3 = new ForegroundColorSpan(color);


            style.setSpan(mForegroundColorSpan, indexDur, indexDur + mDevDuration.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(mForegroundColorSpan2, indexNum, indexNum + mChannels.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(mForegroundColorSpan3, indexCha + 1, indexCha + 1 + mDevNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvIpcam.setText(style);
        }
    }


    @Override
    public void onClick(View v) {
        // Compares identity with the four buttons that initListener registered; other views are
        // ignored.
        if (v == mTvSpaceManage) {
            // 个人服务
            handlerBtnPresonal();
        } else if (v == mTvPushManage) {
            // 主动推送
            handlerBtnPush();
        } else if (v == mTvDoorBellManage) {
            // 门铃
            handlerBtnDoorbell();
        } else if (v == mTvIpcamManage) {
            // ipcam
            handlerBtnIpcam();
        }
    }

    /**
     * Opened: fetch the user's cloud info and open the upgrade page. Not opened: go straight to
     * the add-service page with no devices or channels.
     */
    private void handlerBtnPresonal() {
        if (mPersonalSerInfo.getServiceState() == ServiceState.OPEN) {
            requestUserCloudInfo(ServiceType.PERSONAL_CLOUD_STORAGE);
        } else {
            // 加入购物车
            OrderDetailWebViewActivity.startActivityForAddService(ct, ServiceType.PERSONAL_CLOUD_STORAGE, null, null);

        }
    }


    /**
     * Opened: fetch user info and open the binding detail screen. Otherwise the add-service page
     * for push.
     */
    private void handlerBtnPush() {
        if (mPushSerInfo.getServiceState() == ServiceState.OPEN) {
            requestUserCloudInfo(ServiceType.PUSH);

        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, ServiceType.PUSH, null, null);

        }
    }

    /**
     * Does nothing unless checkNetState() returns true. It uses request id 0, unlike
     * showExpireTimeTag, and every callback closes the progress dialog it opens.
     */
    private void requestUserCloudInfo(final ServiceType serviceType) {
        if (checkNetState()) {
            ((MainActivity) ct).showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.getUserCloudInfo(0, serviceType, null, null, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    ((MainActivity) ct).dismissProgDialog();
                    GetUserCloudInfoResult getUserCloudInfoResult = (GetUserCloudInfoResult) platformResult;
                    List<UserCloudInfo> userCloudInfoList = getUserCloudInfoResult.getUserCloudInfoList();
                    // A null or empty list only closes the dialog and opens nothing; only the
                    // first entry is used.
                    if (userCloudInfoList != null && userCloudInfoList.size() > 0) {
                        UserCloudInfo userCloudInfo = userCloudInfoList.get(0);
                        // 作为升级和绑定服务使用，没有其他动作
                        if (ServiceType.PUSH == serviceType) {
                            // The binding info is built with a null first argument and the fetched
                            // user info; push opens the bind detail screen, and personal space
                            // opens the update order page.
                            CloudBindInfo cloudBindInfo = new CloudBindInfo(null, userCloudInfo);
                            DevBindSerDetailActivity.startActivity(ct, cloudBindInfo);
                        } else if (ServiceType.PERSONAL_CLOUD_STORAGE == serviceType) {
                            CloudBindInfo cloudBindInfo = new CloudBindInfo(null, userCloudInfo);
                            OrderDetailWebViewActivity.startActivityForUpdateService(ct, cloudBindInfo, null, null);
                        }
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                    ((MainActivity) ct).dismissProgDialog();
                    // The server error code is mapped to a message, falling back to "unknown
                    // error" when the code is missing from the map.
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    ((MainActivity) ct).dismissProgDialog();
                    // Every transport failure shows the message mapped to 404, whatever the
                    // exception.
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
                }
            });
        }
    }

    /**
     * Opened: the management screen gets the whole doorbell info entry. Otherwise purchase uses
     * that entry's own service type.
     */
    private void handlerBtnDoorbell() {
        if (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN) {
            SmartManageActivity.startActivity(ct, mDoorbellSerInfo);
        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, mDoorbellSerInfo.getServiceType(), null, null);
        }
    }

    private void handlerBtnIpcam() {
        if (mIpcamSerInfo.getServiceState() == ServiceState.OPEN) {
            SmartManageActivity.startActivity(ct, mIpcamSerInfo);
        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, mIpcamSerInfo.getServiceType(), null, null);
        }
    }

    /**
     * Only the right text view of the title bar reacts, opening FreeServiceActivity.
     */
    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView tv) {
        if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(tv)) {
            Intent intent = new Intent(ct, FreeServiceActivity.class);
            startActivity(intent);
        }
    }

}
