/*
 * Shows a dialog for a background-music device with previous, next, play/pause, play-mode and seek
 * controls, backed by the shared MusicContext and SongTimerManager singletons. On creation it
 * registers itself as their listener, hands over the device and starts the login. Once login is
 * confirmed it queries the song status, and queries again a second later unless a status arrives
 * first. Each callback from the context or the timer posts a numbered message to uiHandler, which
 * updates the views only while the fragment is attached. The local timer moves the progress bar
 * between server reports, and dragging the bar seeks both the timer and the device.
 */
package com.zenlavex.homemate.device.home.fastcontrol.hopemusic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.constant.StatusCodes;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.DragProgressBar;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.EmptyEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.MarqueeTextView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

public class HopeMusicFastControlFragment extends BaseFastControlFragment implements HopeMusicHelper.OnControlListener,
        MusicContext.IServerStatusListener, SongTimerManager.OnPlayProgress, DragProgressBar.OnDragProgressListener {
    private TextView playStatusView;
    private MarqueeTextView songNameView;
    private MarqueeTextView albumView;
    private DragProgressBar progressBar;
    private View bottomView, topView;
    private ImageButton preSongButton;
    private ImageButton playPauseButton;
    private ImageButton nextSongButton;
    private ImageButton playStyleButton;
    /**
     * Shared singleton; onResume hands it the current device again.
     */
    private MusicContext musicContext;
    /**
     * Local player state: status 1 means playing and 0 paused, set by start, pause and
     * deviceOffline; model takes 1 to 4 as read by updatePlayStyle.
     */
    private PlayerStatus playerStatus;
    private SongTimerManager timerManager;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Codes: 1 started, 2 paused, 3 new song, 4 mode, 5 timer tick, 6 song finished,
     * 7 offline toast, 8 server position, 9 status query.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is removed only log a warning.
            if (isAdded() && !isDetached()) {
                switch (msg.what) {
                    case 1://start
                        SongTimerManager.getInstance().reStart();
                        playStatusView.setText(getResources().getString(R.string.pause));
                        playPauseButton.setImageResource(R.drawable.btn_pause);
                        break;
                    case 2://pause
                        SongTimerManager.getInstance().pausePlay();
                        playStatusView.setText(getResources().getString(R.string.play));
                        playPauseButton.setImageResource(R.drawable.btn_play);
                        break;
                    case 3://update ui
                        MusicStatus musicStatus = (MusicStatus) msg.obj;
                        if (musicStatus != null) {
                            // A song status has arrived, so the delayed retry query posted by
                            // loginCheckSuccess is dropped.
                            removeMessages(9);
                            songNameView.setText(musicStatus.getMusName());
                            albumView.setText(musicStatus.getMusAut());
                            progressBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                            progressBar.setMax(musicStatus.getMusTime());
                            // Restarts the local timer at 0 with the song length as its maximum,
                            // so the bar counts from the start of each new song.
                            SongTimerManager.getInstance().setMaxAndCurrentProgress(musicStatus.getMusTime(), 0);
                            SongTimerManager.getInstance().reStart();
                        }
                        break;
                    case 4:
                        updatePlayStyle(playerStatus.getModel(), false);
                        break;
                    case 5:
                        long currentTime = (long) msg.obj;
                        // The bar moves only on timer ticks; server positions (code 8) reset the
                        // timer, which then reports through playProgress.
                        progressBar.setProgress(currentTime);
                        break;
                    case 6:
                        progressBar.setProgress(0);
                        break;
                    case 7:
                        ToastUtil2.showToast(getActivity().getString(R.string.device_offline));
                        break;
                    case 8:
                        long seekTime = (long) msg.obj;
                        SongTimerManager.getInstance().setcurrentProgress(seekTime);
                        break;
                    case 9:
                        MusicContext.getInstance().queryMusicStatus();
                        break;
                }
            } else {
                AppLogger.getCommDebugLogger().warn("Fragment is destory or isDetached");
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control, null);
        initViews(view);
        initData();
        return createDialog(view);
    }

    protected void initViews(View view) {
        songNameView = view.findViewById(R.id.tv_songname);
        albumView = view.findViewById(R.id.tv_album);
        nameView = view.findViewById(R.id.tv_device_name);
        iconView = view.findViewById(R.id.iv_device_icon);
        timerButton = view.findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);
        // The timer entry is hidden on this panel, though it still gets a click listener.
        timerButton.setVisibility(View.GONE);
        setupButton = view.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);
        bottomView = view.findViewById(R.id.view_bottom);
        topView = view.findViewById(R.id.view_top);
        playStatusView = view.findViewById(R.id.tv_play_status);
        preSongButton = view.findViewById(R.id.btn_pre_song);
        playPauseButton = view.findViewById(R.id.btn_play_or_pause);
        nextSongButton = view.findViewById(R.id.btn_next_song);
        playStyleButton = view.findViewById(R.id.btn_play_style);
        progressBar = view.findViewById(R.id.dragBar);
        progressBar.setBarLineColor(getResources().getColor(R.color.gray_deep), getResources().getColor(R.color.yellow_line_color));
        progressBar.setThumbBitmap(R.drawable.icon_anniu);
        progressBar.setRightTextColor(getResources().getColor(R.color.gray_deep));
        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);
        preSongButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextSongButton.setOnClickListener(this);
        playStyleButton.setOnClickListener(this);
        progressBar.setOnDragProgressListener(this);
        // Non-admins lose the settings button.
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            setupButton.setVisibility(View.GONE);
        }
    }

    private void initData() {
        playerStatus = new PlayerStatus();
        musicContext = MusicContext.getInstance();
        // Listeners and device are set before loginHopeServer, so that its callbacks reach this
        // fragment and it works on this device.
        musicContext.setServerStatusListener(this);
        musicContext.setOnControlListener(this);
        musicContext.setDevice(super.device);
        musicContext.loginHopeServer();
        timerManager = SongTimerManager.getInstance();
        // The timer is initialised before this fragment starts receiving its progress callbacks.
        timerManager.initPlay();
        timerManager.setOnPlayProgress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicContext != null) {
            musicContext.setDevice(super.device);
        }
        nameView.setText(super.device != null ? super.device.getDeviceName() : "");
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, and the cases below then add the music actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pre_song:
                SoundEffectManager.getInstance().playTouchSound(4);
                sendCommand(new HopeCmd("prev"));
                break;
            case R.id.btn_next_song:
                SoundEffectManager.getInstance().playTouchSound(4);
                sendCommand(new HopeCmd("next"));
                break;
            case R.id.btn_play_or_pause:
                SoundEffectManager.getInstance().playTouchSound(4);
                // Status 1 sends "pause" and any other value sends "play"; the status also indexes
                // TOGGLE_ORDER, so it must lie within that table.
                int status = playerStatus.getStatus();
                sendCommand(new HopeCmd(status == 1 ? "pause" : "play", StatusCodes.TOGGLE_ORDER[status]));
                break;
            case R.id.btn_play_style:
                SoundEffectManager.getInstance().playTouchSound(4);
                // The current mode indexes ORDER_MAP to form the change-mode argument; the new
                // mode comes back through model().
                int model = playerStatus.getModel();
                sendCommand(new HopeCmd("changeMode", StatusCodes.ORDER_MAP[model]));
                break;
            case R.id.view_bottom:
            case R.id.view_top:
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_setup: {
                Intent intent = new Intent();
                intent.putExtra("device", super.device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
            }
            break;

        }
    }

    private void sendCommand(HopeCmd hopeCmd) {
        if (musicContext != null) {
            musicContext.sendCmd(hopeCmd);
        }
    }

    /**
     * Sets the mode icon for 1 random, 2 cycle, 3 single repeat and 4 order, and leaves it
     * unchanged for any other value. The handler passes showToast as false, so no toast is shown.
     */
    private void updatePlayStyle(int model, boolean showToast) {
        switch (model) {
            case 1:
                if (showToast) {
                    ToastUtil2.showToast(R.string.random);
                }
                playStyleButton.setImageResource(R.drawable.btn_random_selector);
                break;
            case 2:
                if (showToast) {
                    ToastUtil2.showToast(R.string.circle);
                }
                playStyleButton.setImageResource(R.drawable.btn_cycle_selector);
                break;
            case 3:
                if (showToast) {
                    ToastUtil2.showToast(R.string.single);
                }
                playStyleButton.setImageResource(R.drawable.btn_repeat_selector);
                break;
            case 4:
                if (showToast) {
                    ToastUtil2.showToast(R.string.order);
                }
                playStyleButton.setImageResource(R.drawable.btn_order_style_selector);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops queued messages, including the delayed retry query, so none of them run after the
        // dialog is gone.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (timerManager != null) {
            // Stops the shared timer and detaches this listener, so its ticks no longer post to
            // this fragment.
            timerManager.stopPlay();
            timerManager.setOnPlayProgress(null);
        }

    }

    @Override
    public void loginCheckSuccess(long mid) {
        MusicContext.getInstance().queryMusicStatus();
        // Queries once now and once more a second later through code 9, unless a status arrives
        // first and case 3 cancels the retry.
        uiHandler.sendEmptyMessageDelayed(9, 1000);//防止没有加载出来
    }

    @Override
    public void deviceNoExist(String macCode) {
        // Runs only while attached, since getActivity is needed for the toast below.
        if (isAdded()) {
            dismissAllowingStateLoss();
            AppLogger.getDevLoggerL().info("背景音乐不存在退出界面");
            // Closes the dialog, then posts an EmptyEvent on the default EventBus.
            EventBus.getDefault().post(new EmptyEvent());
            ToastUtil2.showToast(getActivity().getResources().getString(R.string.device_no_bind));
        }
    }

    @Override
    public void netError() {
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        // The status travels as the message object and is unpacked in case 3.
        Message message = uiHandler.obtainMessage(3);
        message.obj = musicStatus;
        uiHandler.sendMessage(message);
    }

    @Override
    public void start() {
        // The state changes at once, and the views change later when the handler runs code 1.
        playerStatus.setStatus(1);
        Message message = uiHandler.obtainMessage(1);
        uiHandler.sendMessage(message);
    }

    @Override
    public void pause() {
        playerStatus.setStatus(0);
        Message message = uiHandler.obtainMessage(2);
        uiHandler.sendMessage(message);
    }

    @Override
    public void play(int listId) {
        if (playerStatus != null) {
            playerStatus.setPlay(listId);
        }
    }

    /**
     * These control callbacks have no effect on this panel.
     */
    @Override
    public void pre() {

    }

    @Override
    public void next() {

    }

    @Override
    public void progress(long time) {
        // A position from the server only moves the local timer (code 8), not the bar.
        Message msg = uiHandler.obtainMessage(8);
        msg.obj = time;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void volumnInc() {

    }

    @Override
    public void volumnDesc() {

    }

    @Override
    public void mute(boolean on) {

    }

    @Override
    public void setvol(int vol) {

    }

    @Override
    public void source(int sourceId) {

    }

    @Override
    public void effect(int effectId) {

    }

    @Override
    public void model(int model) {
        if (playerStatus != null) {
            playerStatus.setModel(model);
        }
        Message message = uiHandler.obtainMessage(4);
        uiHandler.sendMessage(message);
    }

    @Override
    public void locale(int localeId) {

    }

    @Override
    public void deviceOffline(String mac) {
        // Marks the player paused, then posts the pause update and the offline toast, which the
        // handler runs in that order.
        playerStatus.setStatus(0);
        Message message = uiHandler.obtainMessage(2);
        uiHandler.sendMessage(message);
        uiHandler.sendEmptyMessage(7);
    }

    @Override
    public void playProgress(long time) {
        Message msg = uiHandler.obtainMessage(5);
        msg.obj = time;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void playFinsh() {
        // At song end the bar returns to 0; the timer is not touched here.
        uiHandler.sendEmptyMessage(6);
    }

    @Override
    public void onProgressChange(long progress) {
        // A drag before initData has run sends nothing; otherwise the timer jumps to the dragged
        // position, and "music_play_position" is sent with the same value.
        if (playerStatus != null) {
            SongTimerManager.getInstance().setcurrentProgress(progress);
            sendCommand(new HopeCmd("music_play_position", progress));
        }
    }
}
