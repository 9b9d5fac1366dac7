/*
 * Plays video stored on a camera's SD card, driven by a day-by-day timeline. After the view is
 * created, loadDeviceDetail asks the device for its SD card size. With a card present it builds
 * the player and audio output (initPlayer), then loadDay fetches that day's record list page by
 * page and buildTimeLine hands it to the timeline. Scrolling the timeline calls seekToTime, which
 * streams raw video from the connection into the player while audio bytes go to an AudioTrack. The
 * calendar, selectedDate, dayStartDate, lastPlayTime and the videoPlaying, paused and noRecordDay
 * flags are shared by these paths. onStop stops the stream and remembers the position so
 * resumePlay can restart from it, and orientation changes swap between a portrait layout and a
 * landscape layout whose overlays auto-hide through mHandler.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.res.Configuration;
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
import android.widget.TextView;

import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.RecordInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.common.ViHomeProApp;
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

public class VelravikSDCardVideoRecordFragment extends VelravikVideoRecordBaseFragment
        implements View.OnClickListener, VelravikPlayer.OnPlayerStateChangeListener, ControllListener, MyDatePickerPopup.SelectDayListener {

    private RelativeLayout surfaceViewLayout, rl_sdcard_content_layout, daySelectLayout, operationLayout;
    private LinearLayout titleBarLayout, ll_no_sdcard;
    private VelravikGlSurfaceView glSurfaceView;
    private SurfaceView surfaceView;
    private ImageView videoPicView, recordIcon, photoIcon, playIcon;
    private VelravikVideoLoadState loadStateView;
    private TextView tv_no_sdcard, tv_pre_day, selectDayTextLS, selectDayText, tv_next_day, playTimeText, playText, recordText, photoText;
    private Chronometer chronometer;
    private TimeLineView timeLineView;
    private VelravikPlayer player;
    private WeakReference<PlayerControlBar> controlBarRef;
    private PlayerControlBar playerControlBar;
    private CheckTextButton fullScreenButton, fullScreenButtonLS;

    /**
     * videoHeight is captured once from the first layout pass and used to restore the portrait
     * video height; pageSize is how many records each record-list request asks for.
     */
    private int videoHeight, pageSize = 30;
    /**
     * Position passed to playRecord when resuming after a stop; it is overwritten with the
     * timeline's current time whenever playback is stopped through stopPlayback(1) or resetScroll.
     */
    private long lastPlayTime = 1;
    /**
     * Horizontal distance the full-screen button slid right when hidden, reused so
     * showFullScreenButton slides it back from the same spot.
     */
    private float fullScreenButtonOffsetX;
    /**
     * wasStopped marks that onStop halted playback so resumePlay knows to restart it; sdCardOk
     * turns true only after the device reports a card size above zero.
     */
    private boolean wasStopped, sdCardOk = false;
    private boolean sdCardPresent = true, recording, videoPlaying, paused = false;
    /**
     * The day being shown, as "yyyy-MM-dd"; onRecordsLoaded compares each record's start date
     * against it, so both must use the same format.
     */
    private String selectedDate;
    private SimpleDateFormat dateFormat, dateTimeFormat;
    /**
     * Shared calendar holding the selected day; loadDay reads it to set the timeline date, so
     * shiftDate and setSelectedDay update it before calling loadDay.
     */
    private Calendar calendar;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private VelravikVideoLoadState.TryAgainListener tryAgainListener;
    private AudioTrack audioTrack;
    private MyDatePickerPopup datePickerPopup;
    private List<RecordInfo> recordInfoList;
    /**
     * Midnight at the start of the loaded day; timeline offsets are added to it in seekToTime and
     * day navigation shifts from it.
     */
    private Date dayStartDate;
    /**
     * Timeline entries rebuilt from recordInfoList each time a day finishes loading; the list
     * object is reused and cleared rather than replaced.
     */
    private ArrayList<RecordInfo2> timeRecordList;
    private WeakReference<ArrayList<RecordInfo2>> timeRecordListRef;
    private TimeLineView.UpdateTimeCallback updateTimeCallback;
    private CustomerScrollView.OutSideScrollListener outsideScrollListener;
    /**
     * Set when the selected day has no records; while true, playRecord and resumePlay return
     * without starting a stream.
     */
    private boolean noRecordDay = false;
    private CustomerScrollView.OnScrollViewTouchListener scrollTouchListener;
    /**
     * The no-argument Handler binds to the looper of the thread creating the fragment, so these
     * messages run on that thread; what 2 hides the portrait full-screen button, what 3 hides the
     * landscape title bar and timeline, and both are posted with a 3000 ms delay elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    hideFullScreenButton();
                    break;
                case 3:
                    hideTitleBar();
                    hideTimeLine();
                    break;
            }
        }
    };

    /**
     * True only once the device detail call reported an SD card size greater than zero.
     */
    public boolean isSdCardAvailable() {
        return sdCardOk;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Keeps the display awake while this fragment's window is showing video.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated without attaching to the container; the fragment machinery attaches
        // it.
        return layoutInflater.inflate(R.layout.fragment_velravik_sdcard_record, viewGroup, false);
    }

    /**
     * Checks for an SD card and, if one is present, sets up playback and loads the selected day.
     * With no connection the controls and day buttons are disabled and the fail state is shown,
     * whose retry listener is only installed later by initLoadStateListener.
     */
    private void loadDeviceDetail() {
        if (connection == null) {
            setControlsEnabled(false);
            tv_pre_day.setClickable(false);
            selectDayText.setClickable(false);
            tv_next_day.setClickable(false);
            loadStateView.setLoadFailState();
            return;
        }
        try {
            connection.getDeviceDetail(0, 1, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult deviceResult) {
                    if (null == getActivity()) return;
                    // A size of zero or less is treated as no card: the content area is hidden and
                    // the no-card message is shown instead.
                    if (((GetDeviceDetailsResult) deviceResult).getDeviceDetails().getSdcardSize() <= 0) // ok，无sdcard
                    {
                        sdCardPresent = false;
                        dismissLoadingDialog();
                        ll_no_sdcard.setVisibility(View.VISIBLE);
                        tv_no_sdcard.setTextSize(20);
                        if (rl_sdcard_content_layout != null) {
                            rl_sdcard_content_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // The settings icon is shown only while tab 1 (the tab this fragment
                        // answers to) is selected.
                        ImageView mIv_setting = ((VelravikVideoRecordActivity) getActivity()).getSettingImageView();
                        if (mIv_setting != null) {
                            if (isSdCardTab()) {
                                mIv_setting.setImageResource(R.drawable.btn_navbar_setting_black);
                                mIv_setting.setVisibility(View.VISIBLE);
                            }
                        }
                        // initPlayer must run before loadDay because it sets selectedDate and
                        // dateTimeFormat, which loadDay and onRecordsLoaded read.
                        sdCardOk = true;
                        initPlayer();
                        initLoadStateListener();
                        loadDay(selectedDate);
                    }
                }

                @Override
                public void onFailure(DeviceResult deviceResult, int i) {
                    onDeviceDetailFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
            onDeviceDetailFailed();
        }
    }

    /**
     * Shared failure path for a rejected device detail call and an exception thrown while making
     * it. The player and retry listener are still created, so the fail view's retry can call
     * loadDeviceDetail again.
     */
    private void onDeviceDetailFailed() {
        if (getActivity() == null) return;
        dismissLoadingDialog();
        // calendar is created in initViews before loadDeviceDetail runs, so it is set by the time
        // this reads it.
        if (timeLineView != null) {
            timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        loadStateView.setLoadFailState();
        initPlayer();
        initLoadStateListener();
        setControlsEnabled(false);
    }

    /**
     * calendar is created after the views are bound but before loadDeviceDetail, whose failure
     * path reads it.
     */
    private void initViews(View view) {
        bindViews(view);
        calendar = Calendar.getInstance();
        loadDeviceDetail();
    }


    /**
     * Looks up every view, wires click and timeline listeners, and leaves the controls disabled
     * until onVideoPlaying enables them.
     */
    private void bindViews(View view) {
        surfaceViewLayout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        glSurfaceView = (VelravikGlSurfaceView) view.findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv);
        glSurfaceView.init();
        observeSurfaceLayout();
        videoPicView = (ImageView) view.findViewById(R.id.iv_video_pic);
        // A screenshot saved earlier for this device, if any, is shown as a still image until
        // onVideoPlaying hides it.
        String uri = VelravikMediaUtil.getScreenshotPath(getActivity(), localDevice.getUid());
        if (!TextUtils.isEmpty(uri)) {
            videoPicView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + uri, videoPicView);
        }
        loadStateView = (VelravikVideoLoadState) view.findViewById(R.id.velravik_load_state);
        ll_no_sdcard = (LinearLayout) view.findViewById(R.id.ll_no_sdcard);
        tv_no_sdcard = (TextView) view.findViewById(R.id.tv_no_sdcard);
        rl_sdcard_content_layout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenButton = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenButtonLS = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        chronometer = (Chronometer) view.findViewById(com.velravik.cloud.R.id.chronometer);
        playTimeText = (TextView) view.findViewById(R.id.tv_current_play_time);
        timeLineView = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        timeLineView.hideTimeView();
        timeLineView.setOnControllListener(this);
        // The three listener fields are created here first because the setters below pass the
        // field values; calling the setters earlier would hand them null.
        initTimeLineListener();
        initOutsideScrollListener();
        initScrollTouchListener();
        timeLineView.setUpdateTimeCallBack(updateTimeCallback);
        timeLineView.setOutSideScrollListener(outsideScrollListener);
        timeLineView.setScrollViewOnTouchListener(scrollTouchListener);

        daySelectLayout = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        tv_pre_day = (TextView) view.findViewById(R.id.tv_pre_day);
        selectDayText = (TextView) view.findViewById(R.id.tv_select_day);
        selectDayTextLS = (TextView) view.findViewById(R.id.tv_select_dayLS);
        tv_next_day = (TextView) view.findViewById(R.id.tv_next_day);

        operationLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        playText = (TextView) view.findViewById(R.id.tv_play);
        playIcon = (ImageView) view.findViewById(R.id.playLS);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        recordIcon = (ImageView) view.findViewById(R.id.recordLS);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        photoIcon = (ImageView) view.findViewById(R.id.photoLS);

        tv_pre_day.setOnClickListener(this);
        selectDayText.setOnClickListener(this);
        selectDayTextLS.setOnClickListener(this);
        tv_next_day.setOnClickListener(this);
        playText.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        glSurfaceView.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        initDatePicker();
        setControlsEnabled(false);
        applyIcons();
    }

    /**
     * Swaps the day arrows, full-screen buttons and landscape play and photo icons for drawables
     * tinted with the theme colour.
     */
    private void applyIcons() {
        tv_pre_day.setCompoundDrawablesWithIntrinsicBounds(ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.icon_skip_selector)), null, null, null);
        tv_pre_day.setGravity(Gravity.CENTER_VERTICAL);
        tv_next_day.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.icon_skip_right_selector)), null);
        tv_next_day.setGravity(Gravity.CENTER_VERTICAL);
        fullScreenButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.icon_full_screen_suspension_selector)));
        fullScreenButtonLS.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(getResources().getDrawable(R.drawable.back_green)));
        playIcon.setImageDrawable(ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.icon_pause_transverse_selector)));
        photoIcon.setImageDrawable(ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.icon_photograph_cross)));
    }

    /**
     * Builds the control bar, the player and the audio track, then points the calendar, timeline
     * and selectedDate at today. It runs on both the success and the failure path of
     * loadDeviceDetail.
     */
    private void initPlayer() {
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        playerControlBar = new PlayerControlBar(activity, fullScreenButton, fullScreenButtonLS);
        playerControlBar.startListening();
        // A weak reference to the same control bar; releaseResources clears it along with the
        // strong field.
        controlBarRef = new WeakReference<>(playerControlBar);
        recordInfoList = new ArrayList<>();
        player = new VelravikPlayer(ViHomeProApp.getAppCtx(), surfaceView, glSurfaceView);
        player.setOnPlayerStateChangeListener(this);
        // Buffering is turned off on the player before any frames are fed to it.
        player.useBuffer(false);
        initAudioTrack();
        // Audio arrives as raw bytes and is written straight to the streaming AudioTrack; bytes
        // are dropped once the fragment is detached or when the track failed to initialise.
        player.setAudioDataCallback(new Connection.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] bytes) {
                if (getActivity() == null) {
                    return;
                }
                if (bytes != null && audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    try {
                        audioTrack.write(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                }
            }
        });
        // Today's date becomes the initial selection, both on the timeline and as the selectedDate
        // string loadDay parses.
        Date date = new Date();
        calendar.setTime(date);
        timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        setDate(date);
    }

    /**
     * Installs the retry action on the load-state view: it shows the loading state and restarts
     * the whole flow from the device detail check.
     */
    private void initLoadStateListener() {
        tryAgainListener = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                AppLogger.getDevLoggerJ().info(" click try again to load");
                loadStateView.setLoadingState();
                loadDeviceDetail();
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);
    }

    /**
     * Stores the date as "yyyy-MM-dd" and keeps the formatter in dateFormat, which onRecordsLoaded
     * then uses to compare record dates.
     */
    private void setDate(Date date) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = dateFormat.format(date);
    }

    /**
     * Player callback for the first frames. It only updates the UI when tab 1 is selected;
     * otherwise it logs and ignores the event.
     */
    @Override
    public void onVideoPlaying(int i) {
        AppLogger.getDevLoggerJ().info("--VelravikSDCardVideoRecordFragment onVideoPlaying--");
        if (isSdCardTab()) {
            // The server recording fragment's surface is hidden so the two video surfaces do not
            // overlap.
            VelravikServerVideoRecordFragment serverFragment = ((VelravikVideoRecordActivity) getActivity()).getServerFragment();
            if (serverFragment != null) {
                serverFragment.hideSurface();
            }
            videoPlaying = true;
            setControlsEnabled(true);
            videoPicView.setVisibility(View.GONE);
            loadStateView.setLoadSuccessState();
            if (timeLineView != null) {
                timeLineView.onVideoPlayStart();
                timeLineView.resetScrollView();
            }
            // A fresh stream always starts unpaused, so the play button is reset to show "pause".
            updatePlayState(true);
        } else {
            AppLogger.getDevLoggerJ().info("VelravikSDCardVideoRecordFragment onVideoPlaying but select tab Server Video");
        }

    }

    private boolean isSdCardTab() {
        return getActivity() != null && ((VelravikVideoRecordActivity) getActivity()).getCurrentTab() == 1;
    }

    @Override
    public void onVideoSizeChange(int i, int i1, int i2) {

    }

    /**
     * Player timeout callback: the fail state is shown only if video never started, but the
     * controls are disabled in both cases.
     */
    @Override
    public void onVideoTimout() {
        AppLogger.getDevLoggerJ().info("--VelravikSDCardVideoRecordFragment onVideoTimeOut--");
        if (!videoPlaying) {
            loadStateView.setLoadFailState();
        }
        setControlsEnabled(false);
    }

    /**
     * Resumes the control bar and, when tab 1 is selected, restarts playback through resumePlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playerControlBar != null) {
            playerControlBar.resume();
        }
        AppLogger.getCommLogger().info("VelravikSDCardVideoRecordFragment onResume()");
        if (((VelravikVideoRecordActivity) getActivity()).getCurrentTab() == 1) {
            resumePlay();
        }
    }

    /**
     * Public so the hosting activity can restart playback, for example on a tab switch. Surfaces
     * are shown again only after an earlier stop with a card present; playback then restarts from
     * lastPlayTime after a 1000 ms delay unless the day has no records.
     */
    public void resumePlay() {
        AppLogger.getCommLogger().info("VelravikSDCardVideoRecordFragment resumePlay()");
        if (connection != null) {
            if (wasStopped && sdCardPresent) {
                AppLogger.getDevLoggerJ().info("显示SD卡录像页面的SurfaceView");
                surfaceViewLayout.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                glSurfaceView.setVisibility(View.VISIBLE);
                // The surfaces are still shown on a day with no records, but no stream is
                // requested and the loading state is not set.
                if (noRecordDay) return;
                loadStateView.setLoadingState();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRecord(lastPlayTime);
                    }
                }, 1000);
            }

            if (playerControlBar != null)
                playerControlBar.resume();
        }
    }

    /**
     * Starts loading one day's records: shows the loading state, clears the old record list, turns
     * day into its local midnight and queries from there. day must be "yyyy-MM-dd"; for example a
     * day string followed by " 00:00:00" parses to that day's midnight in the device's time zone.
     */
    private void loadDay(String day) {
        if (getActivity() == null) {
            return;
        }
        loadStateView.setLoadingState();
        if (timeLineView != null) {
            // The timeline date comes from calendar, not from day, so callers update calendar to
            // match before calling this.
            timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        playTimeText.setVisibility(View.VISIBLE);
        if (recordInfoList == null) {
            recordInfoList = new ArrayList<RecordInfo>();
        } else {
            recordInfoList.clear();
        }
        dayStartDate = new Date();
        try {
            if (dateTimeFormat == null) {
                dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            // dayStartDate is kept because seekToTime adds timeline offsets to it and day
            // navigation shifts from it.
            dayStartDate = dateTimeFormat.parse(day + " 00:00:00");
            queryRecords(dayStartDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
            dismissLoadingDialog();
            loadStateView.setLoadFailState();
        }
    }

    /**
     * Requests one page of up to pageSize records starting at startTime (epoch milliseconds); the
     * result goes to onRecordsLoaded, and a failed request shows the no-record message.
     */
    private void queryRecords(long startTime) {
        // A negative start clears the timeline and shows the no-record message; the request below
        // is still sent.
        if (startTime < 0) {
            dismissLoadingDialog();
            showNoRecordToast();
            if (timeLineView != null) {
                timeLineView.setRecordInfoList(new ArrayList<RecordInfo2>());
            }
        }
        // Records are fetched in pages of pageSize starting at startTime and moving forward;
        // onRecordsLoaded chains further calls until a page leaves the selected day or comes back
        // short.
        connection.getRecordList(0, 1, startTime, RecordListGetType.NEXT, pageSize, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                if (getActivity() == null) return;
                List<RecordInfo> result = ((GetRecordListResult) deviceResult).getRecordInfo();
                AppLogger.getDevLoggerJ().info("sdcard record list size = " + result.size());
                onRecordsLoaded(result);
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int i) {
                showNoRecordToast();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Collects records that start on selectedDate and decides whether to fetch another page.
     * Paging continues only while a full page came back and its last record still starts on the
     * selected day. Example with pageSize 30: a page of 30 whose last record starts at 10:00:00
     * with length 60000 leads to a query from 10:01:01, since start plus length plus 1000 ms is
     * used. A shorter page, or one ending on the next day, builds the timeline.
     */
    private void onRecordsLoaded(List<RecordInfo> list) {
        if (recordInfoList != null) {
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Pages can run past midnight into the next day, so each record's start date
                    // is checked against selectedDate before it is kept.
                    if (selectedDate.equals(dateFormat.format(list.get(i).getStartTime()))) {
                        recordInfoList.add(list.get(i));
                    }
                }
                if (selectedDate.equals(dateFormat.format(list.get(size - 1).getStartTime())) && (size >= pageSize)) {
                    long startTime = list.get(size - 1).getStartTime();
                    queryRecords(list.get(size - 1).getLength() + startTime + 1000);
                } else {
                    dismissLoadingDialog();
                    buildTimeLine();
                }
            } else {
                dismissLoadingDialog();
                showNoRecordToast();
                if (timeLineView != null) {
                    timeLineView.setRecordInfoList(new ArrayList<RecordInfo2>());
                }
            }

        }
    }

    /**
     * Shows the "no record this day" message with the success state (so no spinner stays up) and
     * sets noRecordDay, which blocks playRecord and resumePlay.
     */
    private void showNoRecordToast() {
        loadStateView.setLoadSuccessState();
        ToastUtil2.showToast(R.string.the_day_no_record);
        noRecordDay = true;
    }

    /**
     * Converts the collected records into timeline entries and starts playback by seeking the
     * timeline. noRecordDay is cleared first so the seek can reach playRecord.
     */
    private void buildTimeLine() {
        if (getActivity() == null) {
            return;
        }
        noRecordDay = false;
        if (timeRecordList == null) {
            timeRecordList = new ArrayList<>();
        } else {
            timeRecordList.clear();
        }
        timeRecordListRef = new WeakReference<>(timeRecordList);
        int size = recordInfoList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                RecordInfo recordInfo = recordInfoList.get(i);
                // Each entry carries the device uid, the constant 1, the record's start time,
                // length and record type.
                timeRecordList.add(new RecordInfo2(localDevice.getUid(), 1, recordInfo.getStartTime(), recordInfo.getLength(), recordInfo.getRecordType()));
                // On the last record its end time (start plus length) is computed only for
                // logging.
                if (i == size - 1) {
                    long startTime = recordInfo.getStartTime();
                    startTime = recordInfo.getLength() + startTime;
                    AppLogger.getDevLoggerJ().info("SD卡录像最后一条记录的结束时间:" + startTime);
                }
            }

            if (timeLineView != null) {
                timeLineView.setRecordInfoList(timeRecordList);
                timeLineView.setCanScroll(true);
                // Seeking the timeline here is what triggers the first stream for the day; the
                // full-screen button is then hidden after 3000 ms.
                timeLineView.seekToTime(1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFullScreenButton();
                    }
                }, 3000);
            }
        } else { // 无录像列表
            ToastUtil2.showToast(R.string.no_video_record);
            timeLineView.setRecordInfoList(timeRecordList);
            loadStateView.setLoadSuccessState();
        }
    }

    /**
     * Starts raw playback from startTime, an absolute time in epoch milliseconds. The player must be prepared
     * with preStart before the connection feeds it frames.
     */
    private void playRecord(long startTime) {
        // Does nothing if the player was never created or has been released.
        if (player != null) {
            if (noRecordDay) {
                loadStateView.setLoadSuccessState();
                return;
            }
            try {
                player.preStart(true, DeviceType.IPC);
                // The player is passed twice because it receives both streams the connection
                // delivers; success and failure only switch the load-state view, while the playing
                // state is set later by onVideoPlaying.
                connection.recordPlayByVideoRaw(0, 1, startTime, player, player, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        loadStateView.setLoadSuccessState();
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int i) {
                        loadStateView.setLoadFailState();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Sends pause or resume to the device. The button state changes only on success, while the
     * timeline moves the same way on both success and failure so it keeps scrolling or holding as
     * it did.
     */
    private void handleRecordAction(RecordAction recordAction) {
        connection.recordAction(0, 1, recordAction, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                if (recordAction == RecordAction.PAUSE) {
                    updatePlayState(false);
                    if (timeLineView != null) {
                        // Position 102 is passed to the timeline after a pause request.
                        timeLineView.seekToPosition(102);
                    }
                } else if (recordAction == RecordAction.PLAY) {
                    updatePlayState(true);
                    if (timeLineView != null) {
                        timeLineView.resetScrollView();
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int i) {
                if (recordAction == RecordAction.PAUSE) {
                    if (timeLineView != null) {
                        timeLineView.seekToPosition(102);
                    }
                } else if (recordAction == RecordAction.PLAY) {
                    if (timeLineView != null) {
                        timeLineView.resetScrollView();
                    }
                }
            }
        });
    }

    /**
     * true means playing: the buttons lose their activated state and read "pause"; false sets
     * paused, activates them and shows "play".
     */
    private void updatePlayState(boolean status) {
        if (status) {
            paused = false;
            playText.setActivated(false);
            playIcon.setActivated(false);
            playText.setText(R.string.pause);
        } else {
            paused = true;
            playText.setActivated(true);
            playIcon.setActivated(true);
            playText.setText(R.string.play);
        }
    }

    /**
     * kind -1 stops and releases the audio track; kind 1 stops the player, moves the timeline to
     * position 103 and asks the device to stop streaming; other values do nothing.
     */
    private void stopPlayback(int kind) {
        if (kind == -1) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }
        if (kind == 1) {
            if (player != null) {
                player.stop(true);
            }
            timeLineView.seekToPosition(103);
            if (connection != null) {
                connection.recordStop(0, 1, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        if (timeLineView != null) {
                            try {
                                // On a confirmed stop the timeline's current "yyyy-MM-dd HH:mm:ss"
                                // text becomes lastPlayTime, which resumePlay later plays from.
                                lastPlayTime = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getCommDebugLogger().logException(e);
                            }
                            videoPlaying = false;
                            setControlsEnabled(false);
                            timeLineView.onVideoPlayStop();
                        }
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int i) {

                    }
                });
            }
        }
    }

    /**
     * Handles a date picked in the popup; month is 1-based. For month 3 and day 7 the calendar
     * gets month index 2 and the string ends in "-03-07", because single digits are zero-padded.
     * Nothing happens before initPlayer has set selectedDate.
     */
    private void setSelectedDay(int year, int month, int day) {
        if (calendar != null && selectedDate != null) {
            calendar.set(year, month - 1, day);
            String date = year + "-" + (month > 9 ? "" + month : "0" + month) + "-" + (day > 9 ? "" + day : "0" + day);
            // The current stream is stopped before the new day is loaded so playback from the old
            // day does not continue.
            stopPlayback(1);
            selectedDate = date;
            loadDay(selectedDate);
        }
    }

    private void initDatePicker() {
        datePickerPopup = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        datePickerPopup.setSelectDayListener(this);
    }

    /**
     * Single click handler for the day buttons, play and pause, photo, record and both video
     * surfaces. Portrait and landscape views of the same control share a case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_day:
            case R.id.tv_select_dayLS:
                datePickerPopup.show(calendar);
                break;
            case R.id.tv_pre_day:
                stopPlayback(1);
                // The new day is derived from dayStartDate, the midnight of the day currently
                // loaded, so repeated taps step one day at a time.
                selectedDate = shiftDate(dayStartDate, "pre");
                loadDay(this.selectedDate);
                break;
            case R.id.tv_next_day:
                stopPlayback(1);
                selectedDate = shiftDate(dayStartDate, "next");
                loadDay(this.selectedDate);
                break;
            case R.id.tv_play:
            case R.id.playLS:
                // Play and pause act only while a stream is running; before onVideoPlaying the
                // button does nothing.
                if (videoPlaying && !paused) {
                    handleRecordAction(RecordAction.PAUSE);
                } else if (videoPlaying && paused) {
                    handleRecordAction(RecordAction.PLAY);
                }
                break;
            case R.id.gl_sv:
            case R.id.sv:
                onSurfaceClick();
                break;
            case R.id.photoLS:
            case R.id.tv_photo:
                takePhoto();
                break;
            case R.id.tv_record:
            case R.id.recordLS:
                toggleRecording();
                break;
        }
    }

    /**
     * Moves date one day back for "pre" or forward for "next" and returns it as "yyyy-MM-dd"; any
     * other kind returns the same day. A null date means today. Calendar.add rolls months and
     * years, so "pre" from the 1st gives the last day of the previous month. It also leaves the
     * shared calendar on the new day, which loadDay then reads.
     */
    private String shiftDate(Date date, String moveKind) {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        if (date == null) {
            date = new Date();
        }
        this.calendar.setTime(date);
        if ("pre".equals(moveKind)) {
            this.calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("next".equals(moveKind)) {
            this.calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (this.dateFormat == null) {
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return this.dateFormat.format(this.calendar.getTime());
    }


    /**
     * Timeline callback: time is an offset in milliseconds from the start of the loaded day, so
     * 3600000 starts playback one hour after midnight.
     */
    @Override
    public void seekToTime(long time) {
        playRecord(dayStartDate.getTime() + time);
    }

    /**
     * Timeline callback for a scroll reset: reads the timeline's current time into lastPlayTime,
     * shows the loading state when the position is more than a second before startTime, then stops
     * the stream.
     */
    @Override
    public void resetScroll() {
        if (getActivity() != null) {
            try {
                lastPlayTime = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
                AppLogger.getDevLoggerJ().info("tlv_play_speed_state.getTime() = " + lastPlayTime);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            // startTime is not declared in this class, so this comparison uses the member of that
            // name from the base fragment; the view change runs on the UI thread because the
            // callback may arrive on another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //当不滑动到最后时，出现加载圈
                    if (lastPlayTime + 1000 < startTime) {
                        loadStateView.setLoadingState();
                    }
                }
            });
            stopPlayback(1);
        }
    }

    /**
     * Creates a streaming audio output for 8000 Hz mono 16-bit PCM sized to the platform's minimum
     * buffer, releasing any earlier track first. play() is called at once so bytes written by the
     * audio callback sound as they arrive; on an exception the track may stay null or
     * uninitialised, which the callback checks.
     */
    private void initAudioTrack() {
        AppLogger.getDevLoggerJ().info("开启SD卡录像音频");
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        try {
            int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        pausePlayback();
        super.onStop();
    }

    /**
     * Public so the activity can stop this tab's playback. The surfaces are hidden in every case;
     * the stream is stopped, and wasStopped set for resumePlay, only when a card is present.
     */
    public void pausePlayback() {
        if (playerControlBar != null) {
            playerControlBar.pause();
        }
        hideSurfaces();
        if (sdCardPresent) {
            wasStopped = true;
            stopPlayback(1);
        }
    }

    /**
     * Hides the layout and both video surfaces; these fields must still be set, as
     * releaseResources later nulls the surfaces.
     */
    public void hideSurfaces() {
        AppLogger.getDevLoggerJ().info("hide sdcard video surfaceview");
        surfaceViewLayout.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Audio is released before the base class is destroyed; releaseResources then drops the
        // player, views and lists.
        stopPlayback(-1);
        super.onDestroy();
        releaseResources();
    }

    /**
     * Enables or disables the photo, play and record controls together, both the portrait text
     * buttons and the landscape icons.
     */
    private void setControlsEnabled(boolean enabled) {
        photoText.setEnabled(enabled);
        playText.setEnabled(enabled);
        recordText.setEnabled(enabled);
        photoIcon.setEnabled(enabled);
        playIcon.setEnabled(enabled);
        recordIcon.setEnabled(enabled);
    }

    /**
     * Flips the recording flag and the record text's activated state, then starts or stops
     * recording from the player.
     */
    private void toggleRecording() {
        if (!recording) {
            recording = true;
            recordText.setActivated(true);
            VelravikMediaUtil.toggleRecording(getActivity(), true, player);
        } else {
            recording = false;
            recordText.setActivated(false);
            VelravikMediaUtil.toggleRecording(getActivity(), false, player);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new orientation is stored first because updateLayoutForOrientation and the show and
        // hide helpers all branch on it.
        orientation = newConfig.orientation;
        updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape goes full screen: the video fills the parent, the timeline and play-time text sit
     * at the bottom, the day and operation rows and the activity bar are hidden, the title bar
     * appears and auto-hides after 3000 ms. Portrait restores the bar, puts the video back below
     * it at videoHeight, places the timeline under the video and cancels the pending auto-hide.
     */
    private void updateLayoutForOrientation() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
            RelativeLayout.LayoutParams chronometerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chronometerParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            chronometerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chronometerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerParams);
            // The timeline's scroll view is told whether playback is paused so its own scrolling
            // matches the play state after the layout change.
            timeLineView.getScrollView().setScrollPaused(paused);
            RelativeLayout.LayoutParams timeLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeLineView.setLayoutParams(timeLineParams);
            RelativeLayout.LayoutParams playTimeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            playTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playTimeParams.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(playTimeParams);
            playTimeText.setVisibility(View.VISIBLE);

            // The day and operation rows belong to portrait only; in landscape the landscape title
            // bar's icons take their place.
            daySelectLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);

            ((VelravikVideoRecordActivity) activity).getBarLayout().setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);

            // A -1 width and height is MATCH_PARENT, so the video and still image fill the screen.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            glSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            videoPicView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            fullScreenButton.setVisibility(View.GONE);

            mHandler.sendEmptyMessageDelayed(3, 3000);
        } else {
            setFullScreen(false);
            RelativeLayout.LayoutParams chronometerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chronometerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            chronometerParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            chronometerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerParams);

            daySelectLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);

            ((VelravikVideoRecordActivity) activity).getBarLayout().setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            mHandler.removeMessages(3);

            // videoHeight comes from the first layout pass in observeSurfaceLayout; if that has
            // not run yet it is still 0.
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            videoLayoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            surfaceView.setLayoutParams(videoLayoutParams);
            glSurfaceView.setLayoutParams(videoLayoutParams);
            videoPicView.setLayoutParams(videoLayoutParams);
            timeLineView.getScrollView().setScrollPaused(paused);
            timeLineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            timeLineView.setLayoutParams(timeLineParams);
            RelativeLayout.LayoutParams playTimeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            playTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playTimeParams.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(playTimeParams);
            playTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the landscape title bar up by its own height over 500 ms and makes it GONE at the
     * end; it does nothing in portrait.
     */
    private void hideTitleBar() {
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            int h = titleBarLayout.getHeight();
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -h);
            animation.setDuration(500);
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

    /**
     * Slides the title bar down from above over 500 ms; it is made visible at the end only if the
     * screen is still landscape.
     */
    private void showTitleBar() {
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            int h = titleBarLayout.getHeight();
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -h, Animation.ABSOLUTE, 0);
            animation.setDuration(500);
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
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        titleBarLayout.setVisibility(View.VISIBLE);
                }
            });
            titleBarLayout.startAnimation(animation);
        }
    }

    /**
     * Slides the timeline up from below by its own height over 500 ms. At the start the play-time
     * text is lifted by the timeline's height plus its normal margin so it sits above the
     * timeline.
     */
    private void showTimeLine() {
        if (timeLineView != null && orientation != Configuration.ORIENTATION_PORTRAIT) {
            final int h = timeLineView.getHeight();
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, h, Animation.ABSOLUTE, 0);
            animation.setDuration(500);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin) + h;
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

    /**
     * Slides the timeline down by its height over 500 ms. At the end, if still not portrait, the
     * timeline is made GONE and the play-time text drops to the bottom edge with a margin_x2 gap.
     */
    private void hideTimeLine() {
        if (orientation != Configuration.ORIENTATION_PORTRAIT && timeLineView != null) {
            int h = timeLineView.getHeight();
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, h);
            animation.setDuration(500);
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
                    if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                        timeLineView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
     * A tap on the video: in portrait it toggles the full-screen button, ignoring taps that come
     * too fast; in landscape it toggles the title bar and timeline together.
     */
    private void onSurfaceClick() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!DebounceUtil.isFastClick()) {
                if (View.GONE == fullScreenButton.getVisibility()) {
                    showFullScreenButton();
                } else {
                    hideFullScreenButton();
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Any pending auto-hide is cancelled first, and a new one is queued only after
            // showing, so overlays shown by this tap stay for a full 3000 ms.
            mHandler.removeMessages(3);
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                hideTitleBar();
                hideTimeLine();
            } else {
                showTitleBar();
                showTimeLine();
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    /**
     * Measures the surface once after its first layout, removing the listener at once so later
     * layout passes do not overwrite videoHeight.
     */
    private void observeSurfaceLayout() {
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                videoHeight = surfaceView.getHeight();
                int videoWidth = surfaceView.getWidth();
            }
        });
    }

    /**
     * Simulates a tap on the landscape full-screen button so the activity can run that button's
     * listener.
     */
    public void performFullScreenClick() {
        fullScreenButtonLS.performClick();
    }

    /**
     * Screenshots are taken only while a stream is playing; the file name is "HomeMate_" followed
     * by the current time in milliseconds.
     */
    private void takePhoto() {
        if (videoPlaying) {
            VelravikMediaUtil.takeScreenshot(activity, "HomeMate_".concat(String.valueOf(System.currentTimeMillis())), player);
        }
    }

    /**
     * The timeline reports its current time as text; it is copied to the play-time label only
     * while a connection exists.
     */
    private void initTimeLineListener() {
        updateTimeCallback = new TimeLineView.UpdateTimeCallback() {
            @Override
            public void onTimeChanged(String time) {
                if (connection != null) {
                    playTimeText.setText(time);
                }
            }
        };
    }

    /**
     * Called when the timeline is scrolled to a time with no recording: no stream is started, the
     * load-state view is cleared and a message is shown.
     */
    private void initOutsideScrollListener() {
        outsideScrollListener = new CustomerScrollView.OutSideScrollListener() {
            @Override
            public void seekToTime(long time) {
                loadStateView.setLoadSuccessState();
                ToastUtil2.showToast(R.string.current_time_no_video);
            }

        };
    }

    /**
     * A finger down on the timeline cancels the pending landscape auto-hide and shows the play
     * time; lifting it queues the auto-hide again for 3000 ms.
     */
    private void initScrollTouchListener() {
        scrollTouchListener = new CustomerScrollView.OnScrollViewTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (connection != null) {
                        playTimeText.setVisibility(View.VISIBLE);
                        mHandler.removeMessages(3);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        };
    }

    /**
     * Slides the full-screen button to the right by its own x position over 500 ms, then makes it
     * GONE. For x = 600 it moves 600 px right, and that 600 is kept for showFullScreenButton.
     */
    private void hideFullScreenButton() {
        if (fullScreenButton.getVisibility() == View.VISIBLE) {
            fullScreenButtonOffsetX = fullScreenButton.getX();
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, fullScreenButtonOffsetX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            animation.setDuration(500);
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

    /**
     * Slides the button back from fullScreenButtonOffsetX to its place. At the end any pending
     * hide is replaced by a new one 3000 ms later.
     */
    private void showFullScreenButton() {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, fullScreenButtonOffsetX,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                mHandler.removeMessages(2);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessageDelayed(2, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fullScreenButton.startAnimation(animation);
    }

    /**
     * Date picker callback: dateInts holds year, 1-based month and day in that order.
     */
    @Override
    public void selectDay(int[] dateInts) {
        int year = dateInts[0];
        int month = dateInts[1];
        int day = dateInts[2];
        setSelectedDay(year, month, day);
    }

    /**
     * Drops references to the player, control bar, surfaces, lists and timeline after destruction;
     * later calls that reach these fields find them null.
     */
    private void releaseResources() {
        playerControlBar = null;
        if (controlBarRef != null) {
            controlBarRef.clear();
            controlBarRef = null;
        }
        player = null;
        glSurfaceView = null;
        surfaceView = null;
        if (timeRecordList != null) {
            timeRecordList = null;
        }
        if (timeRecordListRef != null) {
            timeRecordListRef.clear();
            timeRecordListRef = null;
        }
        if (recordInfoList != null) {
            recordInfoList = null;
        }
        rl_sdcard_content_layout = null;
        timeLineView = null;
        System.gc();
    }


    /**
     * Shows the video layout and both surfaces again when a card is present. Each view is
     * null-checked because releaseResources nulls the surfaces and this is public, callable from
     * the activity.
     */
    public void showSurface() {
        if (sdCardPresent) {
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
