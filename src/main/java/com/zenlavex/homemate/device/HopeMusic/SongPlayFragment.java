/*
 * Runs the now-playing screen for a music player. It takes status callbacks (play, pause, track
 * info, progress, volume, source, effect, mode, network error, offline) and records them in
 * playerStatus. It then posts a message to mHandler, which updates the spinning cover, play
 * button, title, progress bar and any open popup. Taps, drags and seek-bar releases become HopeCmd
 * objects that go through senCmdMethod to the listener set by setOnCmdSendListener.
 * SongTimerManager is kept in step with every progress change and every play/pause change.
 * Commands are dropped until a listener is set.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.constant.StatusCodes;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.DragProgressBar;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectEffectPopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectPicPopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectSourcePopupWindow;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.MarqueeTextView;
import com.zenlavex.yidongtwo.R;

public class SongPlayFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnCmdSendListener, DragProgressBar.OnDragProgressListener {
    /**
     * Message codes for mHandler. Each status callback posts one, so all view work runs on the
     * Handler's looper and not on the caller's thread.
     */
    private final static int START_WHAT = 1;
    private final static int PAUSE_WHAT = 2;
    private final static int MUSIC_WHAT = 3;
    private final static int MODEL_WHAT = 4;
    private final static int EFFECT_WHAT = 5;
    private final static int SOURCE_WHAT = 6;
    private final static int VOICE_WHAT = 7;
    private final static int PLAYING_WHAT = 8;
    private final static int FINISH_WHAT = 9;
    private final static int PROGRESS_WHAT = 16;
    private final static int OFFLINE_WHAT = 17;
    /**
     * Last known player state. Created in onCreate. Status 1 means playing, as the play button and
     * onHiddenChanged read it.
     */
    private PlayerStatus playerStatus;
    private View parentView;
    private RotateAnimation animation;
    private ImageButton mode_ibtn;
    private ImageButton play_pause_btn;
    private MarqueeTextView title_tv;
    private TextView sub_title_tv;
    private CircleImageView cover_img;
    /**
     * The popup opened most recently from onClick, or null before any is opened. The EFFECT,
     * SOURCE and VOICE messages refresh it, so an open sheet follows values reported later.
     */
    private BasePopupWindow basePopupWindow;

    private DragProgressBar dragProgressBar;
    private OnCmdSendListener onCmdSendListener;
    private FrameLayout root;

    /**
     * Kept by the animation listener. It stops startRoatAnimation from restarting a rotation that
     * is already running, which would snap the cover back to 0 degrees.
     */
    private boolean isStartAnim = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and the
     * handler cases touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_WHAT:
                    // Resumes local time counting, spins the cover and shows the pause icon.
                    // PAUSE_WHAT does the reverse.
                    SongTimerManager.getInstance().reStart();
                    startRoatAnimation(cover_img);
                    play_pause_btn.setImageResource(R.drawable.pause_selector);
                    break;
                case PAUSE_WHAT:
                    SongTimerManager.getInstance().pausePlay();
                    stopRoatAnimation();
                    play_pause_btn.setImageResource(R.drawable.play_selector);
                    break;
                case MUSIC_WHAT:
                    // A new track resets the bar. Its max and right label become the track length,
                    // and the timer restarts from 0 with that length before the cover image loads.
                    MusicStatus musicStatus = (MusicStatus) msg.obj;
                    if (musicStatus != null) {
                        setTitle(musicStatus.getMusName(), musicStatus.getMusAut());
                        dragProgressBar.setMax(musicStatus.getMusTime());
                        dragProgressBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                        SongTimerManager.getInstance().setMaxAndCurrentProgress(musicStatus.getMusTime(), 0L);
                        SongTimerManager.getInstance().reStart();

                        ImageBlurManager.downloadFile(cover_img, musicStatus.getMusImg());
                    }
                    break;
                case MODEL_WHAT:
                    // isChange is false, so a mode reported from outside updates the icon without
                    // a toast.
                    initMode(playerStatus.getModel(), false);
                    break;
                case EFFECT_WHAT:
                    if (basePopupWindow != null) {
                        basePopupWindow.initEffect(playerStatus.getEffect());
                    }
                    break;
                case SOURCE_WHAT:
                    if (basePopupWindow != null) {
                        basePopupWindow.initSource(playerStatus.getSource());
                    }
                    break;
                case VOICE_WHAT:
                    if (basePopupWindow != null) {
                        basePopupWindow.initVoice(playerStatus.getSetvol());
                    }
                    break;
                case PLAYING_WHAT:
                    // msg.obj is the Long autoboxed by playProgress. This case only moves the bar.
                    long progress = (long) msg.obj;
                    dragProgressBar.setProgress(progress);
                    break;
                // Unlike PLAYING_WHAT, this case also resets the timer to the reported position,
                // so local counting continues from there.
                case PROGRESS_WHAT:
                    long p = (long) msg.obj;
                    AppLogger.getDefault().log("progress=" + p);
                    dragProgressBar.setProgress(p);
                    SongTimerManager.getInstance().setcurrentProgress(p);

                    break;
                case FINISH_WHAT:
                    dragProgressBar.setProgress(0L);
                    break;
                case OFFLINE_WHAT:
                    ToastUtil2.showToast(getActivity().getString(R.string.device_offline));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists. The status callbacks can write to it even while the view
        // is not built.
        playerStatus = new PlayerStatus();
        initAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_music_play, container, false);
        root = (FrameLayout) parentView.findViewById(R.id.root);
        cover_img = (CircleImageView) parentView.findViewById(R.id.cover_img);
        play_pause_btn = (ImageButton) parentView.findViewById(R.id.play_pause_btn);
        mode_ibtn = (ImageButton) parentView.findViewById(R.id.mode_ibtn);
        parentView.findViewById(R.id.menu_btn).setOnClickListener(this);
        parentView.findViewById(R.id.pre_ibtn).setOnClickListener(this);
        parentView.findViewById(R.id.next_ibtn).setOnClickListener(this);
        play_pause_btn.setOnClickListener(this);
        mode_ibtn.setOnClickListener(this);
        parentView.findViewById(R.id.back).setOnClickListener(this);
        ViewGroup heard = (ViewGroup) parentView.findViewById(R.id.heard);
        View head_right_ibtn = heard.findViewById(R.id.head_right_ibtn);
        // Clears the background of the header's right button.
        head_right_ibtn.setBackgroundResource(0);
        // The title view's id comes from a different R class than the rest of the layout.
        title_tv = (MarqueeTextView) parentView.findViewById(com.velravik.cloud.R.id.title);
        sub_title_tv = (TextView) parentView.findViewById(R.id.sub_title);
        dragProgressBar = (DragProgressBar) parentView.findViewById(R.id.dragBar);
        dragProgressBar.setOnDragProgressListener(this);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background and transparent status-bar color are applied again on every resume.
        root.setBackgroundResource(R.drawable.bg_music);
        StatusBarHelper.applyStatusBarColor(getActivity(),
                getActivity().getResources().getColor(R.color.tran), false);
    }

    public void refreshMusicStatus() {
        MusicContext.getInstance().queryMusicStatus();
    }

    public void initAnimation() {
        // Pivots at 0.5, 0.5 relative to the view, so the cover turns about its own center instead
        // of a corner.
        animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 设置插值器
        animation.setInterpolator(new LinearInterpolator());
        // 设置动画时间 18秒旋转一圈
        animation.setDuration(18000);
        // 设置动画重复次数 (无限重复)
        animation.setRepeatCount(Integer.MAX_VALUE);
        // 动画的重复模式 (重新开始)
        animation.setRepeatMode(Animation.RESTART);
        // Start and repeat set isStartAnim; end clears it. startRoatAnimation relies on this flag
        // being accurate.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isStartAnim = true;
            }
        });
    }

    public void stopRoatAnimation() {
        if (animation != null) {
            // Cancelling a started animation fires onAnimationEnd, which clears isStartAnim, so
            // the next startRoatAnimation can run again.
            animation.cancel();
        }
    }

    // 开启动画
    public void startRoatAnimation(View viewAnimation) {
        // Attaches the single shared animation to the view and starts it at once. If it is already
        // running, the call does nothing.
        if (animation != null && isStartAnim == false) {
            viewAnimation.setAnimation(animation);
            animation.startNow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The spin stops while hidden. When shown again it resumes only if the last known status
        // is 1 (playing).
        if (hidden) {
            stopRoatAnimation();
        } else {

            if (playerStatus != null) {
                if (playerStatus.getStatus() == 1) {
                    startRoatAnimation(cover_img);
                }
            }
            root.setBackgroundResource(R.drawable.bg_music);
        }
    }

    /**
     * Both views are null-checked because a MUSIC_WHAT message can arrive before onCreateView has
     * bound them.
     */
    public void setTitle(String title, String subtittle) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
        if (sub_title_tv != null) {
            sub_title_tv.setText(subtittle);
        }
    }

    /**
     * Mode codes 1 to 4 each pick an icon. Any other value leaves the icon unchanged. isChange
     * controls only whether a toast is shown.
     */
    private void initMode(int mode, boolean isChange) {

        switch (mode) {
            case 1://随机
                if (isChange) {
                    ToastUtil2.showToast(R.string.random);
                }
                mode_ibtn.setImageResource(R.drawable.random_style_selector);
                break;
            case 2://	列表循环
                if (isChange) {
                    ToastUtil2.showToast(R.string.circle);
                }
                mode_ibtn.setImageResource(R.drawable.cycle_style_selector);
                break;
            case 3://	单曲循环
                if (isChange) {
                    ToastUtil2.showToast(R.string.single);
                }
                mode_ibtn.setImageResource(R.drawable.single_style_selector);
                break;
            case 4://	顺序播放
                if (isChange) {
                    ToastUtil2.showToast(R.string.order);
                }
                mode_ibtn.setImageResource(R.drawable.order_style_selector);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the playerStatus check, so leaving always works.
        if (v.getId() == R.id.back) {
            onBack();
            return;
        }
        if (playerStatus == null) {
            AppLogger.getDefault().log("devicePlayState=null return");
            return;
        }
        switch ((v.getId())) {
            case R.id.menu_btn:
                // The ids voice_add, mute_ibtn, set_style_ll and source_ll are not wired in
                // onCreateView. They reach this method only from views given this fragment as a
                // listener, such as the popups built here.
                BasePopupWindow menuWindow = new SelectPicPopupWindow(getActivity(), playerStatus, this, this);
                basePopupWindow = menuWindow;
                menuWindow.showAtLocation((View) parentView.findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.voice_add:
                HopeCmd volumeIncCmd = new HopeCmd("volumeInc");
                senCmdMethod(volumeIncCmd);
                break;
            case R.id.pre_ibtn:
                HopeCmd prevCmd = new HopeCmd("prev");
                senCmdMethod(prevCmd);
                break;
            case R.id.play_pause_btn:
                int status = playerStatus.getStatus();
                HopeCmd playpauseCmd = null;
                // The current status indexes TOGGLE_ORDER. For example, status 1 sends "pause"
                // with TOGGLE_ORDER[1], and status 0 sends "play" with TOGGLE_ORDER[0].
                if (status == 1) {
                    playpauseCmd = new HopeCmd("pause", StatusCodes.TOGGLE_ORDER[status]);
                } else {
                    playpauseCmd = new HopeCmd("play", StatusCodes.TOGGLE_ORDER[status]);
                }
                senCmdMethod(playpauseCmd);
                break;
            case R.id.next_ibtn:
                HopeCmd nextCmd = new HopeCmd("next");
                senCmdMethod(nextCmd);
                break;
            case R.id.mode_ibtn:
                // The current mode indexes ORDER_MAP. For example, mode 2 sends "changeMode" with
                // ORDER_MAP[2]. The icon changes only once model() reports back.
                int model = playerStatus.getModel();
                HopeCmd modelCmd = new HopeCmd("changeMode", StatusCodes.ORDER_MAP[model]);
                senCmdMethod(modelCmd);
                break;
            case R.id.mute_ibtn:
                HopeCmd muteCmd = new HopeCmd("setMute");
                senCmdMethod(muteCmd);
                break;
            case R.id.set_style_ll:
                BasePopupWindow effectPopupWindow = new SelectEffectPopupWindow(getActivity(), playerStatus, this);
                basePopupWindow = effectPopupWindow;
                effectPopupWindow.showAtLocation((View) parentView.findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.source_ll:
                BasePopupWindow sourcePopupWindow = new SelectSourcePopupWindow(getActivity(), playerStatus, this);
                basePopupWindow = sourcePopupWindow;
                sourcePopupWindow.showAtLocation((View) parentView.findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

        }
    }

    /**
     * Receives every outgoing command from this screen and from its popups.
     */
    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    /**
     * With no listener set, the command is silently discarded.
     */
    private void senCmdMethod(HopeCmd hopeCmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(hopeCmd);
        }
    }

    /**
     * Popups built with this fragment as listener send through here, so their commands take the
     * same path as the fragment's own.
     */
    @Override
    public void sendCmd(HopeCmd cmdBean) {
        senCmdMethod(cmdBean);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopRoatAnimation();
    }

    @Override
    public void onBack() {
        ((MusicActivity) getActivity()).geToListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRoatAnimation();
    }


    /**
     * After a drag, the local timer jumps to p and the player is asked to seek with
     * "music_play_position".
     */
    @Override
    public void onProgressChange(long p) {
        if (playerStatus != null) {
            SongTimerManager.getInstance().setcurrentProgress(p);
            senCmdMethod(new HopeCmd("music_play_position", Long.valueOf(p)));
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek-bar progress is integer-divided by 10. For example, progress 57 sends volume 5, and
        // anything from 0 to 9 sends 0.
        HopeCmd volumesetCmd = new HopeCmd("volumeset", Integer.valueOf(seekBar.getProgress() / 10));
        senCmdMethod(volumesetCmd);
    }

    /**
     * Posts progress for display only. The timer is not resynced, unlike progress().
     */
    @Override
    public void playProgress(long time) {
        Message msg = mHandler.obtainMessage(PLAYING_WHAT);
        msg.obj = time;
        mHandler.sendMessage(msg);
    }

    @Override
    public void playFinsh() {
        mHandler.sendEmptyMessage(FINISH_WHAT);
    }

    @Override
    public void start() {
        // Status is set before posting, so onClick and onHiddenChanged see the new state before
        // the handler runs.
        playerStatus.setStatus(1);
        Message msg = mHandler.obtainMessage(START_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void pause() {
        playerStatus.setStatus(0);
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        Message msg = mHandler.obtainMessage(MUSIC_WHAT);
        msg.obj = musicStatus;
        mHandler.sendMessage(msg);
    }


    /**
     * Only stored; no message is posted, so no view changes.
     */
    @Override
    public void play(int mode) {
        if (playerStatus != null) {
            playerStatus.setPlay(mode);
        }

    }


    @Override
    public void progress(long progress) {
        Message msg = mHandler.obtainMessage(PROGRESS_WHAT);
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void mute(boolean mode) {
        if (playerStatus != null) {
            playerStatus.setMute(mode);
        }
    }

    /**
     * The value is stored first and then the message is posted, so VOICE_WHAT reads the new volume
     * when it refreshes an open popup. source, effect and model follow the same order.
     */
    @Override
    public void setvol(int setvol) {
        if (playerStatus != null) {
            playerStatus.setSetvol(setvol);
        }
        mHandler.sendEmptyMessage(VOICE_WHAT);
    }

    @Override
    public void source(int source) {
        if (playerStatus != null) {
            playerStatus.setSource(source);
        }
        mHandler.sendEmptyMessage(SOURCE_WHAT);
    }

    @Override
    public void effect(int effect) {
        if (playerStatus != null) {
            playerStatus.setEffect(effect);
        }
        mHandler.sendEmptyMessage(EFFECT_WHAT);
    }

    @Override
    public void model(int model) {
        if (playerStatus != null) {
            playerStatus.setModel(model);
        }
        mHandler.sendEmptyMessage(MODEL_WHAT);
    }


    @Override
    public void netError() {
        // A network error is shown exactly like a pause: status 0, timer paused, rotation stopped.
        playerStatus.setStatus(0);
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void offline() {
        // Goes through the same pause path. The offline toast is queued after it, so it runs after
        // the pause handling.
        playerStatus.setStatus(0);
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessage(OFFLINE_WHAT);
    }
}
