/*
 * Plays one device's cloud-stored recordings, one day at a time, in the cloud tab of the record
 * activity. When the view is created, it binds the views and callbacks and asks for the device's
 * cloud-service state. Only an OPENED state builds the player and loads today's records; any other
 * state shows a purchase view. Loading a day pages through the record list, keeps the records that
 * start on the selected date and draws them on the timeline. A timeline seek fetches play info for
 * midnight plus the chosen offset and streams it into the player, and decoded audio goes to an
 * AudioTrack. The shared calendar, currentDate, selectedDate and lastPlayTime connect day
 * navigation, the timeline and resuming, and a handler drives the delayed hiding of overlays and
 * the failure display.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.secondstage.CloudInfoQuery;
import com.zenlavex.homemate.device.velravik.secondstage.CloudRecordBiz;
import com.zenlavex.homemate.device.velravik.secondstage.CloudRecordCallback;
import com.zenlavex.homemate.device.velravik.secondstage.CloudRecordLoader;
import com.zenlavex.homemate.device.velravik.secondstage.CloudRecordPlayCallback;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateManager;
import com.zenlavex.homemate.device.velravik.secondstage.UserCloudInfoCallback;
import com.zenlavex.homemate.device.velravik.timeview.ControllListener;
import com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView;
import com.zenlavex.homemate.device.velravik.timeview.RecordInfo2;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;
import com.zenlavex.homemate.device.ys.PlayerControlBar;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup;
import com.zenlavex.yidongtwo.R;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 云录像回放
 */
public class VelravikServerVideoRecordFragment extends VelravikVideoRecordBaseFragment implements View.OnClickListener,
        VelravikPlayer.OnPlayerStateChangeListener, ControllListener, MyDatePickerPopup.SelectDayListener {

    // 动画时长
    private static int animationDuration = 500;
    // 底部操作布局-拍照按钮
    private TextView photoText;
    /**
     * Landscape photo button; setControlsEnabled enables and disables it together with photoText.
     */
    private ImageView photoIcon;
    // 横屏录像按钮
    private ImageView recordIcon;
    /**
     * Portrait play button. updatePlayState sets its text and activated state so that it always
     * offers the opposite of the current state.
     */
    private TextView playText;
    /**
     * Landscape counterpart of playText; it shares the click branch and the activated state.
     */
    private ImageView playIcon;
    /**
     * Portrait record button; it is activated while recordingEnabled is true.
     */
    private TextView recordText;
    /**
     * Opens the date picker on the calendar's current day.
     */
    private TextView selectDayText;


    /**
     * Shared by day navigation. shiftDate, setSelectedDay and initPlayer move it to the target day
     * before loadDate reads it for the timeline date, and the date picker opens on it.
     */
    private Calendar calendar;

    // 日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // 日期时间格式
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 显示录像缩略图
     */
    private ImageView videoPicView;


    /**
     * 视频显示区域布局
     */
    private RelativeLayout surfaceViewLayout;
    /**
     * 显示云录像播放视图
     */
    private RelativeLayout sdcardContentLayout;
    /**
     * 没有开通云服务显示的内容
     */
    private ScrollView noCloudScrollView;
    /**
     * Tapping it opens the add-service page and sets openingService, so onResume queries the state
     * again when the user comes back.
     */
    private TextView openCloudServiceText;
    /**
     * 加载状态提示（加载中，成功，失败）
     */
    private VelravikVideoLoadState loadStateView;
    /**
     * 云视频播放Player
     */
    private VelravikPlayer player;
    // CloudPlayer worker 播放云录像
    private CloudRecordPlayback cloudPlayback;
    /**
     * 查询云服务状态和用户云服务信息
     */
    private CloudInfoQuery cloudInfoQuery;
    /**
     * 查询云录像记录
     */
    private CloudRecordLoader cloudRecordQuery;
    /**
     * 设备ID列表
     */
    private List<String> deviceIds = new ArrayList<>();
    /**
     * 日历选择器，点击日期按钮弹出列表
     */
    private MyDatePickerPopup datePicker;
    /**
     * 云录像记录
     */
    private ArrayList<RecordInfo2> recordInfoList;
    /**
     * Weak reference to recordInfoList. loadRecordList replaces it on every call and
     * releaseResources clears it.
     */
    private WeakReference<ArrayList<RecordInfo2>> recordInfoListRef;
    /**
     * Records of the day being loaded, collected across pages by onRecordsLoaded. loadDate empties
     * it before each query, and it is set to null in releaseResources, after which late page
     * results are ignored.
     */
    private List<CloudRecord> cloudRecords;
    /**
     * Render视频的SurfaceView
     */
    private VelravikGlSurfaceView glSurfaceView;
    /**
     * Plain SurfaceView passed to the player along with glSurfaceView; the two are always sized,
     * shown and hidden together.
     */
    private SurfaceView surfaceView;
    // 视频显示区域高度
    private int videoHeight;
    // 全屏显示按钮
    private CheckTextButton fullScreenButton;
    /**
     * Landscape counterpart of fullScreenButton. Both are passed to PlayerControlBar, and
     * performFullScreenClick clicks this one.
     */
    private CheckTextButton fullScreenButtonLS;
    // 播放计时
    private Chronometer chronometer;
    /**
     * 时间轴布局
     */
    private TimeLineView timeLineView;

    /**
     * Portrait bottom bar with the play, record and photo buttons; it is hidden in landscape.
     */
    private RelativeLayout operationLayout;
    /**
     * Row with the previous day, picked day and next day controls; it is hidden in landscape.
     */
    private RelativeLayout daySelectLayout;

    /**
     * The previous and next day buttons each stop playback and load the day before or after
     * currentDate.
     */
    private TextView preDayText;
    private TextView nextDayText;
    /**
     * 云服务状态查询回调
     */
    private CloudStateCallback cloudStateCallback;
    /**
     * 获取设备用户云服务，用于展示服务信息查询
     */
    private UserCloudInfoCallback userCloudCallback;
    /**
     * 加载失败后点击重试的监听
     */
    private VelravikVideoLoadState.TryAgainListener tryAgainListener;
    /**
     * 当前录像时间横屏竖屏TextView
     */
    private TextView playTimeText;
    /**
     * 横屏布局显示当前录像日期
     */
    private TextView selectDayTextLS;
    // 全屏按钮控制
    private PlayerControlBar cloudController;
    /**
     * Weak reference to cloudController, cleared in releaseResources.
     */
    private WeakReference<PlayerControlBar> cloudControllerRef;
    // 当前选择日期（当天零点）
    private Date currentDate;
    /**
     * Selected day as "yyyy-MM-dd". It stays null until the first setDate, so setSelectedDay
     * ignores picks made before the player exists. onRecordsLoaded keeps only records whose start
     * time formats to this string.
     */
    private String selectedDate;
    /**
     * Landscape title bar. It slides in and out with the timeline and hides automatically through
     * message 3.
     */
    private LinearLayout titleBarLayout;
    /**
     * 横屏Timeline播放时间修改监听
     */
    private TimeLineView.UpdateTimeCallback timeUpdateCallback;
    /**
     * 是否正在播放
     */
    private boolean videoPlaying;
    //是否暂停播放
    private boolean playbackPaused = false;
    /**
     * Stream-mode track for 8 kHz mono 16-bit PCM coming from the player. initAudioTrack recreates
     * it and handlePlaybackAction(-1) releases it.
     */
    private AudioTrack audioTrack;
    /**
     * 横竖屏幕
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 时间轴消息处理显示UI布局
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 hides the portrait full-screen button, 3 hides the landscape title bar and
            // timeline, and 4 shows the load failure and disables the controls. Messages 2 and 3
            // are posted with a 3000 ms delay and removed when the user interacts, so overlays
            // hide only after 3 s without input. Message 4 lets stopPlayback, which SDK callbacks
            // reach, update the views on the thread that created this handler.
            switch (msg.what) {
                case 2:
                    hideFullScreenButton();
                    break;
                case 3:
                    hideTitleBar();
                    hideTimeLine();
                    break;
                case 4:
                    loadStateView.setLoadFailState();
                    setControlsEnabled(false);
                    break;
            }

        }
    };
    /**
     * 时间轴当前播放时间
     */
    private long lastPlayTime = 1;

    /**
     * Built by initScrollListener. Its seekToTime ends the loading state and shows a toast saying
     * the current time has no video.
     */
    private CustomerScrollView.OutSideScrollListener outsideScrollListener;
    /**
     * Built by initTouchListener. It cancels the landscape auto-hide on touch down and re-arms it
     * on touch up.
     */
    private CustomerScrollView.OnScrollViewTouchListener scrollTouchListener;
    /**
     * 是否等待获取云服务
     */
    private boolean waitingForService;
    /**
     * 是否等待开通云服务
     */
    private boolean openingService;
    /**
     * 停止后是否需要恢复播放
     */
    private boolean pendingResume;
    /**
     * 设备是否开通云录像服务
     */
    private boolean cloudEnabled = true;
    /**
     * 云录像服务已开通
     */
    private boolean cloudOpened;
    /**
     * 当天是否没有录像
     */
    private boolean noRecordForDay;
    /**
     * 按钮滑动距离
     */
    private float slideDistance;

    /**
     * Only set to true when a state query reports OPENED for this device; nothing here sets it
     * back to false.
     */
    public boolean isCloudOpened() {
        return cloudOpened;
    }

    /**
     * 隐藏时间轴
     */
    private void hideTimeLine() {
        //竖屏的时候时间轴一直存在,不需要移动
        if (orientation != Configuration.ORIENTATION_PORTRAIT && timeLineView != null) {
            // 隐藏时间轴
            int height = timeLineView.getHeight();
            // Slides the timeline down by its own height, out past the bottom edge, over 500 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
            animation.setDuration(animationDuration);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Orientation is checked again because the device may have turned to portrait
                    // during the 500 ms animation, and in portrait the timeline has to stay
                    // visible. With the timeline gone, the play time moves from above the timeline
                    // to the bottom edge.
                    if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                        // 播放时间显示到屏幕底部
                        timeLineView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        playTimeText.setLayoutParams(params);
                        playTimeText.setVisibility(View.VISIBLE);
                    }

                }
            });
            timeLineView.startAnimation(animation);
        }
    }

    /**
     * 隐藏横屏标题栏
     */
    private void hideTitleBar() {
        //竖屏的时候title一直存在,不需要移动
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            int height = titleBarLayout.getHeight();
            // A negative height slides the bar up past the top edge.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
            animation.setDuration(animationDuration);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBarLayout.setVisibility(View.GONE);
                }
            });
            titleBarLayout.startAnimation(animation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the activity's screen on while recordings play.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_sdcard_record, container, false);
    }

    /**
     * 查询云录像服务状态
     */
    private void queryCloudState() {
        // initCloudService creates deviceIds non-null with the device id, so this branch only
        // rebuilds the list if it was set to null.
        if (deviceIds == null) {
            deviceIds = new ArrayList<>();
            if (localDevice != null) {
                deviceIds.add(localDevice.getUid());
            }
        }
        // The answer arrives in cloudStateCallback, which chooses between the player and the
        // purchase view.
        cloudInfoQuery.queryCloudState(deviceIds, cloudStateCallback);
    }

    /**
     * 查询设备用户云服务状态
     */
    public void queryUserCloudServices() {
        if (deviceIds == null) {
            deviceIds = new ArrayList<>();
            if (localDevice != null) {
                deviceIds.add(localDevice.getUid());
            }
        }
        // Arms userCloudCallback, which acts on a result only while this flag is set; once it has
        // been used, a late answer is ignored.
        waitingForService = true;
        cloudInfoQuery.queryUserCloudInfo(deviceIds, userCloudCallback);
    }

    /**
     * 初始回调监听，获取设备云录像状态
     * 设备用户云服务
     *
     */
    private void initCallbacks() {
        // Only the entry whose device id matches this device counts, and the method returns after
        // the first match. OPENED reveals the content, shows the storage button when the cloud tab
        // is selected, and calls initPlayer, which loads today. Any other state shows the purchase
        // view. A null list, or one without this device, falls through to the failure state, and
        // the retry listener can query again from there.
        cloudStateCallback = new CloudStateCallback() {
            @Override
            public void onStates(List<CloudStateInfo> stateInfoList) {
                if (getActivity() != null) {
                    // Clearing openingService once an answer arrives stops onResume from querying
                    // yet again.
                    openingService = false;
                    if (stateInfoList != null) {
                        for (CloudStateInfo cloudStateInfo : stateInfoList) {
                            if (cloudStateInfo.getDeviceId().equals(localDevice.getUid())) {
                                if (cloudStateInfo.getCloudState() == CloudState.OPENED) {
                                    AppLogger.getDevLoggerJ().log("设备已开通云录像");
                                    cloudEnabled = true;
                                    cloudOpened = true;
                                    ImageView rightBtn = ((VelravikVideoRecordActivity) getActivity()).getSettingImageView();
                                    if (rightBtn != null) {
                                        if (isCloudTab()) {
                                            rightBtn.setVisibility(View.VISIBLE);
                                            rightBtn.setImageResource(R.drawable.nav_storage_cloud_black);
                                        }
                                    }
                                    if (noCloudScrollView != null) {
                                        noCloudScrollView.setVisibility(View.GONE);
                                    }
                                    if (sdcardContentLayout != null) {
                                        sdcardContentLayout.setVisibility(View.VISIBLE);
                                    }
                                    // The surfaces are shown before initPlayer so the player
                                    // attaches to visible views.
                                    showSurface();
                                    initPlayer();
                                } else {
                                    // 显示开通云录像业务
                                    AppLogger.getDevLoggerJ().log("设备未开通云录像");
                                    cloudEnabled = false;
                                    dismissLoadingDialog();
                                    showNoCloudView();
                                }
                                return;
                            }
                        }

                    }
                    // Reached for a null list or when no entry matches this device.
                    dismissLoadingDialog();
                    loadStateView.setLoadFailState();
                    setControlsEnabled(false);
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    openingService = false;
                    dismissLoadingDialog();
                    // The timeline still gets the calendar's day, so the failed view shows the day
                    // that was asked for.
                    timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    loadStateView.setLoadFailState();
                    setControlsEnabled(false);
                }
            }
        };
        // For each entry of this device, it opens the page to update that service, passing the
        // device name and the IPC product type. The flag is cleared only for a non-empty list, so
        // a null or empty answer leaves it armed. Errors are ignored.
        userCloudCallback = new UserCloudInfoCallback() {
            @Override
            public void onUserCloudInfo(List<UserCloudInfo> cloudInfoList) {
                if (getActivity() != null && waitingForService) {
                    if (cloudInfoList != null && cloudInfoList.size() > 0) {
                        for (UserCloudInfo cloudInfo : cloudInfoList) {
                            if (cloudInfo.getDeviceId().equals(localDevice.getUid())) {
                                OrderDetailWebViewActivity.startActivityForUpdateService(getActivity(), cloudInfo, localDevice.getDeviceName(),
                                        new String[]{ProductType.IPC.getType()});
                            }
                        }
                        waitingForService = false;
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        };
    }

    /**
     * 初始化界面View
     *
     * @param view 布局文件根布局
     */
    private void initView(View view) {
        // The order matters. bindViews needs the inflated views. initCallbacks must run before
        // initCloudService hands the callbacks to CloudStateManager, which would otherwise receive
        // null. initCloudService creates calendar and fills deviceIds before queryCloudState and
        // its error path use them.
        bindViews(view);
        initCallbacks();
        initCloudService();
        queryCloudState();
    }

    private void bindViews(View view) {
        surfaceViewLayout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        glSurfaceView = (VelravikGlSurfaceView) view.findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv);
        // The GL surface is set up before anything else uses it. observeSurfaceLayout then records
        // the portrait video height after the first layout pass.
        glSurfaceView.init();
        observeSurfaceLayout();
        videoPicView = (ImageView) view.findViewById(R.id.iv_video_pic);
        String deviceId = localDevice.getUid();
        // A saved screenshot of the device, if there is one, is shown as a placeholder until
        // onVideoPlaying hides it.
        String path = VelravikMediaUtil.getScreenshotPath(getActivity(), deviceId);
        if (!TextUtils.isEmpty(path)) {
            videoPicView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + path, videoPicView);
        }

        loadStateView = (VelravikVideoLoadState) view.findViewById(R.id.velravik_load_state);
        noCloudScrollView = (ScrollView) view.findViewById(R.id.slv_no_cloud_server);
        openCloudServiceText = (TextView) view.findViewById(R.id.tv_open_cloud_service);
        sdcardContentLayout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenButton = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenButtonLS = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        // 云服务播放时间UI
        chronometer = (Chronometer) view.findViewById(com.velravik.cloud.R.id.chronometer);
        playTimeText = (TextView) view.findViewById(R.id.tv_current_play_time);
        timeLineView = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        timeLineView.hideTimeView();
        timeLineView.setOnControllListener(this);
        // These init methods assign the listener fields. They must run before those fields are
        // handed to the timeline below, or the timeline would receive null.
        initTimeLineListener();
        initScrollListener();
        initTouchListener();
        initLoadStateListener();
        // 播放UI需要显示时间数据
        timeLineView.setUpdateTimeCallBack(timeUpdateCallback);
        timeLineView.setOutSideScrollListener(outsideScrollListener);
        timeLineView.setScrollViewOnTouchListener(scrollTouchListener);
        daySelectLayout = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        preDayText = (TextView) view.findViewById(R.id.tv_pre_day);
        selectDayText = (TextView) view.findViewById(R.id.tv_select_day);
        selectDayTextLS = (TextView) view.findViewById(R.id.tv_select_dayLS);
        nextDayText = (TextView) view.findViewById(R.id.tv_next_day);
        // 底部操作按钮布局
        operationLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        playText = (TextView) view.findViewById(R.id.tv_play);
        playIcon = (ImageView) view.findViewById(R.id.playLS);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        recordIcon = (ImageView) view.findViewById(R.id.recordLS);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        photoIcon = (ImageView) view.findViewById(R.id.photoLS);
        preDayText.setOnClickListener(this);
        selectDayText.setOnClickListener(this);
        selectDayTextLS.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        playText.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        // 初始SurfaceView点击事件,显示或隐藏全屏按钮
        glSurfaceView.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        openCloudServiceText.setOnClickListener(this);
        // 初始化日期选择器
        initDatePicker();
        // 当没有视频时底部操作栏不可用，默认禁用，等待视频开始播放后再启用
        setControlsEnabled(false);

        applyIcons();
    }

    private void applyIcons() {
        // Wraps selector drawables in theme-coloured state drawables: the previous and next day
        // arrows to the left and right of their text, both full-screen buttons, and the landscape
        // play and photo icons.
        ThemeDrawableFactory drawableFactory = ThemeDrawableFactory.getInstance();
        //按钮添加点击状态
        Drawable skip = getResources().getDrawable(R.drawable.icon_skip_selector);
        preDayText.setCompoundDrawablesWithIntrinsicBounds(drawableFactory.createTopicStateDrawable(skip), null, null, null);

        preDayText.setGravity(Gravity.CENTER_VERTICAL);
        Drawable skipRight = getResources().getDrawable(R.drawable.icon_skip_right_selector);
        nextDayText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableFactory.createTopicStateDrawable(skipRight), null);

        nextDayText.setGravity(Gravity.CENTER_VERTICAL);
        Drawable fullScreenButtonDrawable = getResources().getDrawable(R.drawable.icon_full_screen_suspension_selector);
        fullScreenButton.setBackgroundDrawable(drawableFactory.createTopicStateDrawable(fullScreenButtonDrawable));
        Drawable playTimeLS = getResources().getDrawable(R.drawable.back_green);
        playTimeLS = drawableFactory.tintWithTopicColor(playTimeLS);
        fullScreenButtonLS.setBackgroundDrawable(playTimeLS);
        Drawable playBg = getResources().getDrawable(R.drawable.icon_pause_transverse_selector);
        playIcon.setImageDrawable(drawableFactory.createTopicStateDrawable(playBg));

        Drawable photoBg = getResources().getDrawable(R.drawable.icon_photograph_cross);
        photoIcon.setImageDrawable(drawableFactory.createTopicStateDrawable(photoBg));

    }

    /**
     * 没有开通云录像服务的时候，显示没有服务的界面
     */
    private void showNoCloudView() {
        // Swaps the content layout for the purchase scroll view. The null checks cover calls made
        // after releaseResources has cleared sdcardContentLayout.
        if (noCloudScrollView != null) {
            noCloudScrollView.setVisibility(View.VISIBLE);
        }
        if (sdcardContentLayout != null) {
            sdcardContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The field is updated before the re-layout because the show and hide helpers and
        // onSurfaceClick all branch on it.
        orientation = newConfig.orientation;
        updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    private void updateLayoutForOrientation() {

        // Landscape: the video fills the parent, the timeline sits at the bottom with the play
        // time just above it, and the portrait bars and activity bar are hidden. The landscape
        // title bar is shown, and message 3 hides it and the timeline after 3 s unless the user
        // touches first.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);

            //当全屏的时候播放时间显示到屏幕底部
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);
            // The timeline's scroll view gets the current pause state after each layout change, so
            // its scrolling matches whether playback is paused.
            timeLineView.getScrollView().setScrollPaused(playbackPaused);
            //全屏的时候时间轴移动到底部
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeLineView.setLayoutParams(params2);
            //全屏的时候播放时间放到时间轴的上面中间
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params3.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(params3);
            playTimeText.setVisibility(View.VISIBLE);
            daySelectLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);

            ((VelravikVideoRecordActivity) activity).getBarLayout().setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            glSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            videoPicView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            fullScreenButton.setVisibility(View.GONE);
            messageHandler.sendEmptyMessageDelayed(3, 3000);
        } else {
            //显示通知栏
            setFullScreen(false);
            // 竖屏的时候层叠播放时间
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Portrait: the video returns to videoHeight below the bar, the timeline goes below
            // the video and the portrait bars come back. The pending auto-hide is cancelled
            // because the title bar and timeline stay fixed in portrait.
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);
            daySelectLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);

            ((VelravikVideoRecordActivity) activity).getBarLayout().setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            messageHandler.removeMessages(3);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            surfaceView.setLayoutParams(layoutParams);
            glSurfaceView.setLayoutParams(layoutParams);
            videoPicView.setLayoutParams(layoutParams);
            //时间轴布局
            timeLineView.getScrollView().setScrollPaused(playbackPaused);
            // Shows the timeline again, since hideTimeLine may have set it to GONE while in
            // landscape.
            timeLineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            params2.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            timeLineView.setLayoutParams(params2);
            // 播放时间放到时间轴的上面中间
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params3.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(params3);
            playTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers must already have moved calendar to the same day, because loadDate reads the
     * timeline date from calendar while the query uses this string.
     */
    private void setDate(Date date) {
        selectedDate = dateFormat.format(date);
        loadDate(selectedDate);
    }

    /**
     * The controller, player and playback worker are created only once. The listener, audio track
     * and options are reapplied on every call, and a call happens on each OPENED state answer. It
     * ends by loading today's records.
     */
    private void initPlayer() {
        if (cloudController == null) {
            cloudController = new PlayerControlBar(activity, fullScreenButton, fullScreenButtonLS);
            cloudController.startListening();
            cloudControllerRef = new WeakReference<>(cloudController);
        }
        if (player == null) {
            player = new VelravikPlayer(ViHomeProApp.getAppCtx(), surfaceView, glSurfaceView);
            cloudPlayback = new CloudRecordPlayback();
        }
        player.setOnPlayerStateChangeListener(this);
        player.useBuffer(false);
        initAudioTrack();
        player.limitSpeed(true);
        // 播放声音
        player.setAudioDataCallback(new Connection.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(final byte[] data) {
                if (getActivity() != null) {
                    if (data != null && audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        try {
                            audioTrack.write(data, 0, data.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                }
            }
        });
        // Today becomes the selected day. calendar is moved first because loadDate, called from
        // setDate, reads it.
        Date date = new Date();
        calendar.setTime(date);
        timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        setDate(date);
    }

    private void initAudioTrack() {
        AppLogger.getDevLoggerJ().log("开启云录像音频");
        // Any existing track is stopped and released first, so repeated initPlayer calls never
        // hold two tracks.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        int sampleRateInHz = 8000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Minimum stream buffer for 8000 Hz, mono, 16-bit PCM. One second of this audio is 8000
        // samples × 2 bytes = 16000 bytes.
        int mainBufSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // If construction throws, audioTrack stays null and the audio callback writes nothing.
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, mainBufSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    private void initCloudService() {
        // The query object is a CloudStateManager, which also gets the device id and both
        // callbacks directly. The try-again listener relies on this type to reset its retry
        // counters.
        cloudInfoQuery = new CloudStateManager(getActivity());
        ((CloudStateManager) cloudInfoQuery).setDeviceId(localDevice.getUid());
        ((CloudStateManager) cloudInfoQuery).setStateCallback(cloudStateCallback);
        ((CloudStateManager) cloudInfoQuery).setCloudInfoCallback(userCloudCallback);

        cloudRecordQuery = new CloudRecordBiz();

        // deviceIds receives this device's id here. queryCloudState and queryUserCloudServices
        // pass the list unchanged.
        deviceIds.add(localDevice.getUid());
        calendar = Calendar.getInstance();

    }

    /**
     * 布局完成后记录竖屏视频区域高度
     */
    private void observeSurfaceLayout() {
        // The listener removes itself on the first global layout, so videoHeight keeps the height
        // from that pass. updateLayoutForOrientation restores that height when the screen returns
        // to portrait.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                videoHeight = surfaceView.getHeight();
                surfaceView.getWidth();
            }
        });
    }

    /**
     * 根据已查询的云录像记录刷新时间轴
     */
    private void loadRecordList() {
        // Turns the collected cloudRecords for the day into timeline entries. PLAN records stay
        // PLAN and every other type is shown as ALARM. Only the last record sets startTime, to its
        // start plus its length: a last record starting at 23:10:00 and lasting 300000 ms gives
        // 23:15:00. resetScroll compares against that value.
        if (getActivity() != null) {
            // 根据Sdk回调列表数据显示TimeLineView;
            noRecordForDay = false;
            if (recordInfoList == null) {
                recordInfoList = new ArrayList<>();
            }
            recordInfoList.clear();
            recordInfoListRef = new WeakReference<>(recordInfoList);
            int listSize = cloudRecords.size();
            if (listSize > 0) {
                for (int i = 0; i < listSize; i++) {
                    CloudRecord cloudRecord = cloudRecords.get(i);
                    if (cloudRecord.getType() == CloudRecordType.PLAN) {
                        recordInfoList.add(new RecordInfo2(cloudRecord.getDeviceId(), cloudRecord.getChannel(),
                                cloudRecord.getStartTime(), cloudRecord.getLength(), RecordType.PLAN));
                    } else {
                        recordInfoList.add(new RecordInfo2(cloudRecord.getDeviceId(), cloudRecord.getChannel(),
                                cloudRecord.getStartTime(), cloudRecord.getLength(), RecordType.ALARM));
                    }
                    if (i == listSize - 1) {
                        long time = cloudRecord.getStartTime();
                        startTime = time + cloudRecord.getLength();
                        AppLogger.getDevLoggerJ().log("云录像最后一条记录的结束时间:" + startTime);
                    }
                }

                if (timeLineView != null) {
                    // With records present, the timeline becomes scrollable and is seeked, and the
                    // full-screen button is scheduled to hide 3 s later.
                    timeLineView.setRecordInfoList(recordInfoList);
                    timeLineView.setCanScroll(true);
                    timeLineView.seekToTime(1L);
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideFullScreenButton();
                        }
                    }, 3000);
                }
            } else {
                // Reached when the collected list is empty. The timeline gets the cleared list and
                // the loading state ends.
                ToastUtil2.showToast(R.string.no_video_record);
                timeLineView.setRecordInfoList(recordInfoList);
                loadStateView.setLoadSuccessState();
            }
        }

    }

    /**
     * 隐藏屏幕旋转全屏按钮
     */
    private void hideFullScreenButton() {
        // Slides the button right by its own x offset. The offset is stored in slideDistance so
        // showFullScreenButton can slide it back from the same place.
        if (fullScreenButton.getVisibility() == View.VISIBLE) {
            // 隐藏全屏按钮
            slideDistance = fullScreenButton.getX();
            TranslateAnimation animation = new TranslateAnimation(0, slideDistance, 0, 0);
            animation.setDuration(animationDuration);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fullScreenButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fullScreenButton.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record:
            case R.id.recordLS:
                toggleRecord();

                break;
            case R.id.tv_photo:
            case R.id.photoLS:
                takePhoto();
                break;
            case R.id.gl_sv:
            case R.id.sv:
                onSurfaceClick();
                break;
            // The day buttons stop current playback first. shiftDate then moves calendar one day
            // from currentDate, which is midnight of the day shown, and loadDate queries the new
            // day.
            case R.id.tv_pre_day:
                // 前一天云录像
                handlePlaybackAction(1);
                selectedDate = shiftDate(currentDate, "pre");
                loadDate(selectedDate);
                break;
            case R.id.tv_next_day:
                // 后一天云录像
                handlePlaybackAction(1);
                selectedDate = shiftDate(currentDate, "next");
                loadDate(selectedDate);
                break;
            case R.id.tv_play:
            case R.id.playLS:
                // setPlaybackPaused takes true to resume and false to pause. A playing, unpaused
                // video is paused and a paused one resumes; nothing happens while no video is
                // playing.
                if (videoPlaying && !playbackPaused) {
                    setPlaybackPaused(false);
                } else if (videoPlaying && playbackPaused) {
                    setPlaybackPaused(true);
                }
                break;
            case R.id.tv_select_day:
            case R.id.tv_select_dayLS:
                // The picker opens on calendar's day, and the chosen day comes back through
                // selectDay.
                datePicker.show(calendar);
                break;
            case R.id.tv_open_cloud_service:
                // 开通个人云服务

                openingService = true;
                // openingService makes onResume query the state again on return; this is in
                // addition to onActivityResult, which re-queries only for RESULT_OK.
                OrderDetailWebViewActivity.startActivityForAddService(getActivity(), localDevice.getUid(), ServiceType.IPCAM, localDevice.getDeviceName(),
                        new String[]{ProductType.IPC.getType()});
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the service page starts a fresh state query, which builds the
        // player if the service is now OPENED.
        if (resultCode == Activity.RESULT_OK) {
            AppLogger.getCommLogger().log("开通云服务成功");
            queryCloudState();
        }
    }

    /**
     * 加载选择日期云录像视频
     *
     * @param date
     */
    private void loadDate(String date) {
        // Shows loading, sets the timeline to calendar's day, empties cloudRecords, parses the
        // date at midnight into currentDate and queries from that instant. If parsing fails,
        // currentDate keeps the current moment and the failure state is shown.
        if (getActivity() != null) {
            // 设置加载Loading状态;
            loadStateView.setLoadingState();
            // 设置Timeline日期数据
            if (calendar != null) {
                AppLogger.getDevLoggerJ().log("Calemdar year = " + calendar.get(Calendar.YEAR) + " Calemdar month = "
                        + (calendar.get(Calendar.MONTH)) + "1" + " Calendar day = " + calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (timeLineView != null) {
                timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
            playTimeText.setVisibility(View.VISIBLE);
            // Emptied before each query so pages from the previous day are not mixed in.
            if (cloudRecords == null) {
                cloudRecords = new ArrayList<>();
            } else {
                cloudRecords.clear();
            }
            currentDate = new Date();
            try {
                currentDate = dateTimeFormat.parse(date + " 00:00:00");
                // 根据不同时间查询当天日期录像视频；查询不到记录时提示没有录像
                queryRecords(currentDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
                // 关闭loading，显示加载失败
                dismissLoadingDialog();
                loadStateView.setLoadFailState();
            }

        }

    }

    /**
     * 查询录像记录
     *
     * @param milliseconds
     */
    private void queryRecords(long milliseconds) {
        // Queries channel 1 from the given moment onward. Each page comes back through
        // onRecordsLoaded while the fragment is attached. An error is handled like a day without
        // records: a toast, and loading ends in the success state.
        cloudRecordQuery.loadRecords(localDevice.getUid(), 1, milliseconds, new CloudRecordCallback() {
            @Override
            public void onRecords(List<CloudRecord> cloudRecordList) {
                if (getActivity() != null) {
                    onRecordsLoaded(cloudRecordList);
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    showNoRecordToast();
                    dismissLoadingDialog();
                    loadStateView.setLoadSuccessState();
                }
            }
        }, false);
    }

    /**
     * 按页返回录像记录，当天记录未取完时继续查询下一页
     *
     * @param cloudRecordList
     */
    private void onRecordsLoaded(List<CloudRecord> cloudRecordList) {
        if (cloudRecords != null) {
            // An empty page that follows earlier non-empty pages ends the paging and shows what
            // has been collected.
            if (cloudRecords.size() > 0 && cloudRecordList != null && cloudRecordList.size() == 0) {
                // 已加载过云录像记录，本页无新数据，直接显示时间轴
                dismissLoadingDialog();
                loadRecordList();
            } else if (cloudRecordList != null && cloudRecordList.size() > 0) {
                int listSize = cloudRecordList.size();
                //过滤同一天的视频列表
                for (int i = 0; i < listSize; i++) {
                    // Only records starting on selectedDate are kept, because a page can run on
                    // into the next day. DateFormat formats the Long start time as milliseconds.
                    if (selectedDate.equals(dateFormat.format(cloudRecordList.get(i).getStartTime()))) {
                        cloudRecords.add(cloudRecordList.get(i));
                    }
                }
                // 该页最后一条仍属当天且本页满100条时继续加载下一页
                if (selectedDate.equals(dateFormat.format(cloudRecordList.get(listSize - 1).getStartTime())) && listSize >= 100) {
                    // The next page starts 1000 ms after the last record ends. For example, a last
                    // record starting at 10:00:00 with a length of 60000 ms queries from 10:01:01.
                    // A page of fewer than 100 records, or one ending on another day, is treated
                    // as the last page.
                    long lastRecordStartTime = cloudRecordList.get(listSize - 1).getStartTime();
                    queryRecords(lastRecordStartTime + cloudRecordList.get(listSize - 1).getLength() + 1000);
                } else {
                    dismissLoadingDialog();
                    // 加载云录像视频
                    loadRecordList();
                }
            } else {
                // A null page, or an empty first page, means the day has no records, so the
                // timeline is given an empty list.
                dismissLoadingDialog();
                loadStateView.setLoadSuccessState();
                showNoRecordToast();
                if (timeLineView != null) {
                    // 查询完了没有云录像数据，直接显示空的TimeLine
                    timeLineView.setRecordInfoList(new ArrayList<RecordInfo2>());
                }
            }
        }
    }

    /**
     * 提示当日没有录像
     */
    private void showNoRecordToast() {
        // noRecordForDay makes resumePlay2 skip restarting playback for this day; loadRecordList
        // clears it when it shows records.
        ToastUtil2.showToast(R.string.the_day_no_record);
        noRecordForDay = true;
    }

    /**
     * 是否正在录像
     */
    private boolean recordingEnabled;

    /**
     * Flips recordingEnabled and passes the new state, with the player, to VelravikMediaUtil. Only
     * recordText shows the activated state.
     */
    private void toggleRecord() {
        if (!recordingEnabled) {
            recordingEnabled = true;
            recordText.setActivated(true);
            VelravikMediaUtil.toggleRecording(getActivity(), true, player);
        } else {
            recordingEnabled = false;
            recordText.setActivated(false);
            VelravikMediaUtil.toggleRecording(getActivity(), false, player);
        }
    }

    /**
     * 视频截图
     */
    private void takePhoto() {
        // Screenshots are taken only once a video has started; the file name uses the current time
        // in milliseconds.
        if (videoPlaying) {
            VelravikMediaUtil.takeScreenshot(activity, "HomeMate_" + System.currentTimeMillis(), player);
        }
    }


    /**
     * 设置播放状态，true，继续播放；false，暂停播放
     *
     * @param isPlaying
     */
    private void setPlaybackPaused(boolean isPlaying) {
        // Pausing and resuming go to cloudPlayback, not to the player. updatePlayState keeps
        // playbackPaused and the buttons in step.
        if (isPlaying) {
            cloudPlayback.resume();
            updatePlayState(true);

            if (timeLineView != null) {
                timeLineView.resetScrollView();
            }

        } else {
            cloudPlayback.pause();
            updatePlayState(false);
            if (timeLineView != null) {
                timeLineView.seekToPosition(102);
            }
        }

    }

    /**
     * 视频点击处理，竖屏显示或隐藏全屏按钮，横屏显示或隐藏标题栏和时间轴
     */
    private void onSurfaceClick() {
        // Portrait clicks are debounced. 8 is View.GONE, so a hidden button is shown and a visible
        // one is hidden.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (!DebounceUtil.isFastClick()) {
                // 竖屏状态，显示隐藏全屏按钮
                if (8 == fullScreenButton.getVisibility()) {
                    showFullScreenButton();
                } else {
                    hideFullScreenButton();
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏状态，显示隐藏时间轴和通知栏
            messageHandler.removeMessages(3);
            // The pending auto-hide is removed first so it cannot fire right after a manual
            // toggle. Showing the bars re-arms it for 3 s.
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                hideTitleBar();
                hideTimeLine();
            } else {
                showTitleBar();
                showTimeLine();
                messageHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    private void showTimeLine() {
        //竖屏的时候时间轴一直存在,不需要移动
        if (timeLineView != null && orientation != Configuration.ORIENTATION_PORTRAIT) {
            // 显示时间轴
            final int height = timeLineView.getHeight();
            // Slides in from one timeline height below its resting place.
            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(animationDuration);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // 播放时间放到时间轴的上面中间
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // At the start of the slide, the play time is lifted by the timeline height
                    // plus the usual margin, so it sits above the timeline as the timeline comes
                    // in.
                    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin)
                            + height;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    playTimeText.setLayoutParams(params);
                    playTimeText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeLineView.setVisibility(View.VISIBLE);
                }
            });
            timeLineView.startAnimation(animation);
        }
    }

    private void showTitleBar() {
        //竖屏的时候title一直存在,不需要移动
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // 显示通知栏
            int height = titleBarLayout.getHeight();
            // Slides down from one bar height above its resting place.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
            animation.setDuration(animationDuration);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar is made visible only if the screen is still in landscape when the
                    // animation ends.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            titleBarLayout.startAnimation(animation);
        }
    }

    /**
     * 显示全屏按钮
     */
    private void showFullScreenButton() {
        // 显示全屏按钮
        TranslateAnimation animation = new TranslateAnimation(slideDistance, 0, 0, 0);
        // The slide starts from the slideDistance stored by the last hide. If the button was never
        // hidden, that value is 0 and the button appears in place.
        animation.setDuration(animationDuration);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                // Any earlier hide message is removed before a new one is sent, so the button
                // hides 3 s after the latest show.
                messageHandler.removeMessages(2);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    messageHandler.sendEmptyMessageDelayed(2, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fullScreenButton.startAnimation(animation);
    }


    @Override
    public void seekToTime(long timeStamp) {
        // timeStamp is an offset from midnight of the day shown: 3600000 plays from 01:00:00 on
        // currentDate.
        playCloudRecord(localDevice.getUid(), 1, currentDate.getTime() + timeStamp);
    }

    @Override
    public void resetScroll() {
        // Reads the timeline's time string back into lastPlayTime. It shows loading if that time
        // is more than 1 s before the end of the day's last record, then stops the current
        // playback. If parsing fails, the previous lastPlayTime is kept, and handlePlaybackAction
        // reads the time again.
        if (getActivity() != null) {
            // 移动播放到一段云录像之间的时间
            try {
                lastPlayTime = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
                AppLogger.getDevLoggerJ().log("tlv_play_speed_state.getTime() = " + lastPlayTime);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            // Posted to the UI thread so the view change runs there whichever thread calls
            // resetScroll.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (lastPlayTime + 1000 < startTime) {
                        loadStateView.setLoadingState();
                    }
                }
            });
            handlePlaybackAction(1);
        }

    }

    @Override
    public void onVideoPlaying(int state) {
        AppLogger.getDevLoggerJ().log("--VelravikServerVideoRecordFragment onVideoPlaying--");
        // If the cloud tab is not selected, the method returns before changing any state.
        // Otherwise the SD-card fragment's playback is paused so only one stream plays. When the
        // fragment is detached these checks are skipped, but the state below is still updated.
        if (getActivity() != null) {
            // 判断是否切换到了本地录像页面,如果为true后面的代码就不需要执行
            // 因为切换到本地录像页面就是把云像视图全部隐藏了
            if (!isCloudTab()) {
                AppLogger.getDevLoggerJ().log("VelravikServerVideoRecordFragment onVideoPlaying but " + "select tab SDCard Video");
                return;
            }
            VelravikSDCardVideoRecordFragment fragment = ((VelravikVideoRecordActivity) getActivity()).getSdcardFragment();
            if (fragment != null) {
                fragment.pausePlayback();
            }
        }


        // Playback has started: the placeholder is hidden, the controls are enabled, loading ends,
        // the timeline is told playback started, and the button shows pause.
        videoPlaying = true;
        videoPicView.setVisibility(View.GONE);
        setControlsEnabled(true);
        loadStateView.setLoadSuccessState();
        if (timeLineView != null) {
            // 显示时间数据
            timeLineView.onVideoPlayStart();
            timeLineView.resetScrollView();
        }
        updatePlayState(true);
    }

    /**
     * 判断是否是云录像TAB页面
     *
     * @return 如果为true则是云录像页面, 否则是sd卡页面
     */
    private boolean isCloudTab() {
        // Tab index 0 is the cloud tab. The cast requires the hosting activity to be a
        // VelravikVideoRecordActivity.
        VelravikVideoRecordActivity activity = (VelravikVideoRecordActivity) getActivity();
        return activity.getSelectedTab() == 0;
    }

    @Override
    public void onVideoSizeChange(int height, int width, int extra) {

    }


    @Override
    public void onVideoTimout() {// Player视频播放超时
        AppLogger.getDevLoggerJ().log("--VelravikServerVideoRecordFragment onVideoTimeOut--");
        // A timeout before the first frame counts as a load failure; after playback has started,
        // only the controls are disabled.
        if (!videoPlaying) {
            loadStateView.setLoadFailState();
        }
        setControlsEnabled(false);
    }

    /**
     * 选择播放天数的录像视频
     *
     * @param day 年、月、日
     */
    @Override
    public void selectDay(int[] day) {
        // day holds the year, the 1-based month and the day, in that order.
        setSelectedDay(day[0], day[1], day[2]);
    }

    private void setSelectedDay(int year, int month, int day) {
        // Ignored until initPlayer has set selectedDate, that is, until the service is known to be
        // open.
        if (calendar == null || selectedDate == null) {
            return;
        }
        // Calendar months are 0-based, hence month - 1. Month 3 and day 7 become "03" and "07", so
        // strDate matches yyyy-MM-dd for loadDate's parse and for the record filter.
        calendar.set(year, month - 1, day);
        String monthStr = (month > 9) ? ("" + month) : ("0" + month);
        String dayStr = (day > 9) ? ("" + day) : ("0" + day);
        String strDate = year + "-" + monthStr + "-" + dayStr;
        // 停止当前视频，加载所选日期录像
        handlePlaybackAction(1);
        selectedDate = strDate;
        loadDate(selectedDate);
    }

    /**
     * 加载时间轴
     */
    private void initTimeLineListener() {
        timeUpdateCallback = new TimeLineView.UpdateTimeCallback() {
            @Override
            public void onTimeChanged(String time) {
                // An empty time is only logged; the text is still updated whenever connection is
                // set.
                if (TextUtils.isEmpty(time)) {
                    AppLogger.getDevLoggerJ().log(" velravik cloud video playtime is empty ");
                }
                if (connection != null) {
                    playTimeText.setText(time);
                }
            }
        };
    }

    private void initScrollListener() {
        outsideScrollListener = new CustomerScrollView.OutSideScrollListener() {
            @Override
            public void seekToTime(long time) {
                // Ends any loading state, since there is nothing to play at that time.
                loadStateView.setLoadSuccessState();
                ToastUtil2.showToast(R.string.current_time_no_video);
            }
        };
    }

    private void initTouchListener() {
        scrollTouchListener = new CustomerScrollView.OnScrollViewTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Touch down cancels the auto-hide while the user scrubs, and shows the play time
                // only when connection is set. Lifting the finger re-arms the auto-hide for 3 s.
                if (event.getAction() == MotionEvent.ACTION_DOWN && connection != null) {
                    playTimeText.setVisibility(View.VISIBLE);
                    messageHandler.removeMessages(3);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    messageHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        };
    }

    /**
     * 设置加载失败后点击重试的监听
     */
    private void initLoadStateListener() {
        tryAgainListener = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                AppLogger.getDevLoggerJ().log(" click try again to load");
                // 重试前重置重试次数
                if (cloudInfoQuery != null && cloudInfoQuery instanceof CloudStateManager) {
                    ((CloudStateManager) cloudInfoQuery).setStateRetryCount(0);
                    ((CloudStateManager) cloudInfoQuery).setCloudInfoRetryCount(0);
                    ((CloudStateManager) cloudInfoQuery).resetLoginCount(0);
                }
                // The manager's counters are reset above so it retries from scratch. The state
                // query then restarts the whole chain from the cloud state.
                loadStateView.setLoadingState();
                queryCloudState();
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePicker() {
        // The picker is seeded with the current time.
        datePicker = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        datePicker.setSelectDayListener(this);
    }

    /**
     * 设置底部操作按钮是否可用
     *
     * @param enabled
     */
    private void setControlsEnabled(final boolean enabled) {
        if (getActivity() != null) {
            // Posted to the UI thread so callers on any thread, such as SDK callbacks, can use it.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    photoText.setEnabled(enabled);
                    playText.setEnabled(enabled);
                    recordText.setEnabled(enabled);
                    photoIcon.setEnabled(enabled);
                    playIcon.setEnabled(enabled);
                    recordIcon.setEnabled(enabled);
                }
            });
        }
    }

    /**
     * 播放云录像
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @param startTime 开始播放时间
     */
    public void playCloudRecord(String deviceId, int channelId, long startTime) {
        // Fetches play info for the given moment, prepares the player for an IPC stream, and has
        // cloudPlayback feed file-storage data into it. Errors while fetching info or during
        // playback call stopPlayback, which shows the failure; a normal end stops the player and
        // the worker without it. A null player, as after releaseResources, also leads to
        // stopPlayback.
        cloudRecordQuery.loadPlayInfo(deviceId, channelId, startTime, new CloudRecordPlayCallback() {
            @Override
            public void onPlayInfo(CloudRecordPlayInfo cloudRecordPlayInfo) {
                if (getActivity() != null) {
                    if (player == null) {
                        stopPlayback();
                        return;
                    }
                    // 播放云录像
                    player.preStart(true, DeviceType.IPC);
                    cloudPlayback.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, cloudRecordPlayInfo, player, player, new OnCloudRecordPlaybackStateListener() {

                        @Override
                        public void onPlaybackError() {
                            stopPlayback();
                        }

                        @Override
                        public void onPlaybackEnd() {
                            if (player != null) {
                                player.stop(true);
                            }
                            if (cloudPlayback != null) {
                                cloudPlayback.stop();
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(String error) {
                stopPlayback();
            }
        });
    }

    /**
     * 关闭当前播放视频
     */
    private void stopPlayback() {
        if (getActivity() != null) {
            if (player != null) {
                player.stop(true);
            }
            if (cloudPlayback != null) {
                cloudPlayback.stop();
            }
            // Sent as a message so the failure views update on the handler's thread.
            messageHandler.sendEmptyMessage(4);
        }
    }

    /**
     * 处理日期改变字符串方法使用，按照日期操作前or后
     *
     * @param date
     * @param operation
     * @return
     */
    private String shiftDate(Date date, String operation) {
        // Moves the shared calendar to the given date plus or minus one day and returns it
        // formatted; any other operation returns that date's own day, and a null date means now.
        // Because calendar is left on the new day, loadDate's timeline date matches the returned
        // string.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if (date == null) {
            date = new Date();
        }
        calendar.setTime(date);
        if ("pre".equals(operation)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("next".equals(operation)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 处理云录像视频操作，-1释放音频，1停止播放
     *
     * @param action
     */
    private void handlePlaybackAction(int action) {
        // -1 releases only the audio track, as onDestroy does. 1 stops playback and remembers the
        // position. Other values do nothing.
        if (action == -1) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }
        if (action == 1) {
            if (player != null) {
                player.stop(true);
            }
            // The timeline is moved and its time read into lastPlayTime before the worker stops,
            // so resumePlay2 can restart at the same moment. If parsing fails, the old value is
            // kept.
            timeLineView.seekToPosition(103);
            try {
                lastPlayTime = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            if (cloudPlayback != null) {
                cloudPlayback.stop();
            }
            videoPlaying = false;
            setControlsEnabled(false);
            timeLineView.onVideoPlayStop();
        }
    }

    /**
     * 更新播放/暂停按钮状态
     *
     * @param isPlaying
     */
    private void updatePlayState(boolean isPlaying) {
        // playbackPaused follows the button: while playing, the button shows "pause" and is not
        // activated; while paused, it shows "play" and is activated.
        if (isPlaying) {
            //播放中，按钮显示暂停
            playbackPaused = false;
            playText.setActivated(false);
            playIcon.setActivated(false);
            playText.setText(R.string.pause);
        } else {
            //已暂停，按钮显示播放
            playbackPaused = true;
            playText.setActivated(true);
            playIcon.setActivated(true);
            playText.setText(R.string.play);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (cloudController != null) {
            cloudController.resume();
        }
        AppLogger.getCommLogger().log("VelravikServerVideoRecordFragment onResume()");
        // The cast requires a VelravikVideoRecordActivity; tab 0 is the cloud tab.
        int tabIndex = ((VelravikVideoRecordActivity) getActivity()).getSelectedTab();

        // Coming back from the purchase page starts a new state query instead of a resume, because
        // the service state may have changed.
        if (openingService) {
            AppLogger.getDevLoggerJ().log("购买云服务后返回云录像界面");
            queryCloudState();
        } else {
            if (tabIndex == 0) {
                resumePlay2();
            }
        }

    }

    public void resumePlay2() {
        AppLogger.getCommLogger().log("VelravikServerVideoRecordFragment resumePlay()");
        // Acts only after pauseAndHide has stopped playback with the service enabled. The surfaces
        // are shown again, but a day without records stays stopped, and that early return also
        // skips the cloudController.resume call below. Otherwise playback restarts at lastPlayTime
        // after 1000 ms.
        if (pendingResume && cloudEnabled) {
            AppLogger.getDevLoggerJ().log("显示云录像的SurfaceView");
            surfaceViewLayout.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            glSurfaceView.setVisibility(View.VISIBLE);
            if (noRecordForDay) {
                return;
            }
            loadStateView.setLoadingState();
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playCloudRecord(localDevice.getUid(), 1, lastPlayTime);
                }
            }, 1000);

        }
        if (cloudController != null) {
            cloudController.resume();
        }
    }

    /**
     * 点击横屏全屏按钮
     */
    public void performFullScreenClick() {
        // Clicks the landscape full-screen button as if the user had tapped it, running whatever
        // listener it has.
        fullScreenButtonLS.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses and hides playback; onResume or resumePlay2 brings it back.
        pauseAndHide();
    }


    public void pauseAndHide() {
        // Pauses the controller and hides the surfaces. If the service is enabled, it stops
        // playback and sets pendingResume so resumePlay2 can continue from lastPlayTime.
        if (cloudController != null) {
            cloudController.pause();
        }
        //隐藏视频视图
        hideSurface();
        if (cloudEnabled) {
            pendingResume = true;
            handlePlaybackAction(1);
        }
    }

    public void hideSurface() {
        AppLogger.getDevLoggerJ().log("hide server video surfaceView");
        // Hides the layout and both surfaces together; showSurface and resumePlay2 undo this.
        surfaceViewLayout.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        // Audio is released before super.onDestroy. releaseResources then drops the references so
        // the fragment no longer holds the player, lists and views.
        handlePlaybackAction(-1);
        super.onDestroy();
        releaseResources();
    }

    /**
     * 回收当前Fragment可能导致泄露的资源
     */
    private void releaseResources() {
        cloudController = null;
        if (cloudControllerRef != null) {
            cloudControllerRef.clear();
            cloudControllerRef = null;
        }

        player = null;
        glSurfaceView = null;
        surfaceView = null;
        if (recordInfoList != null) {
            recordInfoList = null;
        }
        if (recordInfoListRef != null) {
            recordInfoListRef.clear();
            recordInfoListRef = null;
        }
        if (cloudRecords != null) {
            cloudRecords = null;
        }
        sdcardContentLayout = null;
        timeLineView = null;
        // This only requests a collection; the VM may ignore it.
        System.gc();
    }


    public void showSurface() {
        // The surfaces are shown only while the service is enabled. The null checks cover calls
        // made after releaseResources.
        if (cloudEnabled) {
            if (surfaceViewLayout != null) {
                surfaceViewLayout.setVisibility(View.VISIBLE);
            }
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            if (glSurfaceView != null) {
                glSurfaceView.setVisibility(View.VISIBLE);
            }
        }
    }
}
