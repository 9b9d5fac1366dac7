/*
 * Runs the music player screen for one device. A list fragment and a play fragment take turns in
 * the same container, and the activity passes events from the shared MusicContext and
 * SongTimerManager singletons to whichever fragment is visible. onCreate registers this activity
 * as their listener and adds the list fragment. onResume reloads the device from the database,
 * hands it to MusicContext and starts the server login; a successful login leads to a status
 * query. Both fragments send commands through one shared OnCmdSendListener, and onDestroy detaches
 * the listeners so the singletons stop calling into this activity.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

public class MusicActivity extends BaseActivity implements HopeMusicHelper.OnControlListener,
        MusicContext.ILoadSongListener, MusicContext.IServerStatusListener,SongTimerManager.OnPlayProgress {
    private SongPlayFragment songPlayFragment;
    private SongListFragment songListFragment;
    /**
     * The fragment now on screen. Most callbacks below go only to it, so switchFragment must keep
     * it in step with each switch.
     */
    private BaseFragment baseFragment;
    private Device device;
    private MusicContext mMusicContext;
    private SongTimerManager songTimerManager;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // The device comes in as a serializable extra under "device" and goes unchanged to both
        // fragments through one shared Bundle.
        device = (Device) getIntent().getSerializableExtra("device");
        mMusicContext = MusicContext.getInstance();
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        // MusicContext forwards this listener to HopeMusicHelper, so control events from the
        // helper reach this activity.
        mMusicContext.setOnControlListener(this);
        songTimerManager = SongTimerManager.getInstance();
        songTimerManager.setOnPlayProgress(this);
        songTimerManager.initPlay();
        songListFragment = new SongListFragment();
        songPlayFragment = new SongPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        songListFragment.setArguments(bundle);
        songPlayFragment.setArguments(bundle);
        songListFragment.setOnCmdSendListener(onCmdSendListener);
        songPlayFragment.setOnCmdSendListener(onCmdSendListener);
        // Only the list fragment is added now. The play fragment is added the first time
        // switchFragment moves to it.
        getFragmentManager().beginTransaction().add(R.id.fl_main, songListFragment).commit();
        baseFragment = songListFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // The device is read again by id on every resume, so the login below uses the copy
            // currently in the database.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
        mMusicContext.setDevice(device);
        // Login runs on every resume. Its result comes back through loginCheckSuccess,
        // deviceNoExist or netError.
        mMusicContext.loginHopeServer();
    }


    public void goToPlayFragment() {
        if (songPlayFragment != null) {
            // The play fragment's status is refreshed before it becomes visible. geToListFragment
            // refreshes the list fragment after showing it.
            songPlayFragment.refreshMusicStatus();
            switchFragment(songListFragment, songPlayFragment);
        }
    }

    public void geToListFragment() {
        if (songListFragment != null) {
            switchFragment(songPlayFragment, songListFragment);
            songListFragment.refreshStatusBar();
            songListFragment.refreshMusicStatus();
        }
    }

    public void goToSetDeviceActivity() {
        Intent intent = new Intent();
        intent.setClassName(mAppContext, BaseDeviceSettingActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", false);
        startActivity(intent);
    }


    /**
     * Hides from and shows to in one transaction. The first time, to is added into fl_main
     * instead, so each fragment is put in the container only once. If either argument is null,
     * nothing changes and baseFragment keeps its value.
     */
    public void switchFragment(BaseFragment from, BaseFragment to) {
        if (from == null || to == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.fl_main, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
        baseFragment = to;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the visible fragment, and super is not called, so the activity's default
        // back handling does not run; the fragment decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (baseFragment != null) {
                baseFragment.onBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMusicContext != null) {
            // The listeners set in onCreate are cleared so the singleton does not keep this activity.
            mMusicContext.setServerStatusListener(null);
            mMusicContext.setOnloadSongListener(null);
            mMusicContext.setOnControlListener(null);
        }
        if(songTimerManager!=null){
            songTimerManager.release();
        }
    }

    @Override
    public void loginCheckSuccess(long uid) {
        // baseFragment is set in onCreate, so it exists here. After the fragment reacts, the
        // current play state is requested from the device.
        baseFragment.onLoginSuccess();
        MusicContext.getInstance().queryMusicStatus();

    }

    @Override
    public void deviceNoExist(String uid) {
        // Reached after MusicContext found the device missing on the server and deleted it. The
        // screen closes because there is no device left to control.
        ToastUtil2.showToast(mContext.getResources().getString(R.string.device_no_bind));
        finish();
    }

    @Override
    public void netError() {
        // The fragments are told only when no network is connected. While any network is up, this
        // call has no effect.
        if (NetworkConnectionUtils.isAnyNetworkConnected(this)) {
        } else {
            if (songListFragment != null) {
                songListFragment.netError();
            }
            if (songPlayFragment != null) {
                songPlayFragment.netError();
            }
        }
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean bean) {
        // Song-list updates and load errors reach the list fragment only while it is shown. While
        // the play fragment is visible, they are dropped.
        if (baseFragment instanceof SongListFragment) {
            ((SongListFragment) baseFragment).onDeviceStateChange(bean);
        }
    }

    @Override
    public void onLoadSongError(String error) {
        if (baseFragment instanceof SongListFragment) {
            ((SongListFragment) baseFragment).onLoadSongError();
        }
    }

    private OnCmdSendListener onCmdSendListener = new OnCmdSendListener() {
        @Override
        public void sendCmd(HopeCmd cmd) {
            // With no network, the command is not passed on and only a toast is shown. Otherwise
            // MusicContext maps the command and sends it.
            if (!NetworkConnectionUtils.isAnyNetworkConnected(MusicActivity.this)) {
                ToastUtil2.showToast(mContext.getString(R.string.net_not_connect));
            } else {
                if (mMusicContext != null) {
                    mMusicContext.sendCmd(cmd);
                }
            }
        }
    };

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        // This and the control callbacks below are passed unchanged to the visible fragment only.
        baseFragment.musicStatus(musicStatus);
    }

    @Override
    public void start() {
        baseFragment.start();
    }

    @Override
    public void pause() {
        baseFragment.pause();
        // Pause also stops the shared SongTimerManager, which delivers playProgress and playFinsh
        // to this activity.
        SongTimerManager.getInstance().pausePlay();
    }

    @Override
    public void play(int coon) {
        baseFragment.play(coon);
    }

    @Override
    public void pre() {
        baseFragment.pre();
    }

    @Override
    public void next() {
        baseFragment.next();
    }

    @Override
    public void progress(long record) {
        baseFragment.progress(record);

    }

    @Override
    public void volumnInc() {
        baseFragment.volumnInc();
    }

    @Override
    public void volumnDesc() {
        baseFragment.volumnDesc();
    }

    @Override
    public void mute(boolean mute) {
        baseFragment.mute(mute);
    }

    @Override
    public void setvol(int vol) {
        baseFragment.setvol(vol);
    }

    @Override
    public void source(int source) {
        baseFragment.source(source);
    }

    @Override
    public void effect(int effect) {
        baseFragment.effect(effect);
    }

    @Override
    public void model(int model) {
        baseFragment.model(model);
    }

    @Override
    public void locale(int locale) {
        baseFragment.locale(locale);
    }

    @Override
    public void deviceOffline(String uid) {//设备离线
        // Offline goes to both fragments, not just the visible one, so the hidden fragment is
        // updated too.
        if (songListFragment != null) {
            songListFragment.offline();
        }
        if (songPlayFragment != null) {
            songPlayFragment.offline();
        }
    }

    @Override
    public void playProgress(long progress) {
        baseFragment.playProgress(progress);
    }

    @Override
    public void playFinsh() {
        baseFragment.playFinsh();
    }
}
