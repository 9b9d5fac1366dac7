/*
 * Runs a full-screen voice assistant screen. On creation it blurs a snapshot of the main screen
 * behind itself, requests microphone permission, builds a five-page pager that cannot be swiped
 * and starts listening. Speech-recognizer callbacks inherited from TtsActivity drive the flow: the
 * first partial result moves the pager to the conversation page, and the final result is sent
 * through VoiceControlRequest. onVoiceControl then shows the reply, passes it to ControlContext
 * and reads it aloud. A Handler ends listening after five silent seconds and, when a reply asks a
 * follow-up question, restarts listening once playback ends.
 */
package com.zenlavex.homemate.voice;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.voice.VoiceControlRequest;
import com.zenlavex.homemate.model.voice.VoiceControlResult;
import com.zenlavex.homemate.permission.BaseActivityPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NoScrollViewPager;
import com.zenlavex.homemate.voice.localcontrol.ControlContext;
import com.zenlavex.homemate.voice.tts.TtsActivity;
import com.zenlavex.homemate.voice.view.VoiceBottomView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceActivity extends TtsActivity implements VoiceControlRequest.VoiceControlListener, IVoiceControlReturnListener, VoiceBottomView.OnVoiceClickListener {
    /**
     * Posted with a 5000 ms delay each time listening starts. It is removed once speech begins, a
     * result arrives or most errors occur, so it fires only after silence.
     */
    private static final int WHAT_STOP_LISTEN = 1;
    /**
     * Posted when text-to-speech playback ends; it starts another listening round only if the last
     * reply set a non-zero ask type.
     */
    private static final int WHAT_SPEAK_FINISH = 2;
    private static final int WHAT_STOP_LISTEN_TIME = 5000;
    private static final int MSG_GET_VOLUME = 0x1001;
    /**
     * Page order is fixed by onCreate: 0 tips, 1 conversation, 2 helper list, 3 help tips, 4
     * settings. The switch methods address pages by these indexes.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private NoScrollViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Set when speech begins and cleared at the first partial result, so the pager jumps to the
     * conversation page once per utterance.
     */
    protected boolean isFirstReturn = false;
    /**
     * Chooses the page in switchUnKnowFragment: the conversation page once a partial result or
     * reply has arrived, the tips page otherwise.
     */
    private boolean hasRecongnizerResult = false;
    /**
     * True from onSpeakClicked until a final result or error; onCreate and onNewIntent start
     * listening only while it is false.
     */
    private boolean isRecongnizering = false;
    /**
     * Ask type of the last reply. A non-zero value makes the end of playback reopen the
     * microphone, and it is reset to 0 before doing so.
     */
    private int currentAskType = 0;

    private VoiceBottomView mVoiceBottomView;

    private Handler mHandler;
    private VoiceFragment mVoiceFragment;
    private VoiceHelpTipsFragment mVoiceHelpTipsFragment;
    private VoiceHelperListFragment mVoiceHelperListFragment;
    private VoiceSettingFragment mVoiceSettingFragment;
    private VoiceTipsFragment mVoiceTipsFragment;

    /**
     * Receives each server reply in onVoiceControl and reports back through localControlResult and
     * remoteControlResult.
     */
    private ControlContext mControlContext;

    /**
     * 识别结果转换请求.
     */
    private VoiceControlRequest mVoiceControl;

    private PermissionListener mPermissionListener;

    private void initHandler() {
        // Created in onCreate, so its messages run on the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppLogger.getBinLogger().debug("msg=" + msg.what);
                switch (msg.what) {
                    case WHAT_STOP_LISTEN://5秒不说话
                        AppLogger.getSmagretLogger().debug("结束聆听");
                        stopSpeech();
                        break;
                    case WHAT_SPEAK_FINISH://语音播报结束
                        if (currentAskType != 0) {
                            currentAskType = 0;
                            // onSpeakClicked reopens listening for the answer to the follow-up
                            // question.
                            onSpeakClicked();
                        }
                        break;

                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        initHandler();
        StatusBarHelper.setStatusBarTransparent(this);
        // initView must run before the permission check below, because it creates
        // mPermissionListener; getFastControlView takes its snapshot before this window is first
        // drawn.
        initView();
        getFastControlView();
        setListener();
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(mPermissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(4);
        mFragmentList = new ArrayList<BaseFragment>();

        mVoiceTipsFragment = new VoiceTipsFragment();
        mVoiceFragment = new VoiceFragment();
        mVoiceHelperListFragment = new VoiceHelperListFragment();
        mVoiceHelpTipsFragment = new VoiceHelpTipsFragment();
        mVoiceSettingFragment = new VoiceSettingFragment();

        mFragmentList.add(mVoiceTipsFragment);
        mFragmentList.add(mVoiceFragment);
        mFragmentList.add(mVoiceHelperListFragment);
        mFragmentList.add(mVoiceHelpTipsFragment);
        mFragmentList.add(mVoiceSettingFragment);

        Bundle bundle = new Bundle();
        // Page 0 gets an empty Bundle without a "device" entry, unlike pages reached through the
        // switch methods.
        mFragmentList.get(0).setData(bundle);

        mControlContext = new ControlContext(VoiceActivity.this);
        mControlContext.setVoiceControlReturnListener(this);

        if (mFragmentAdapter == null) {
            mFragmentAdapter = new FragmentAdapter(getFragmentManager());
            mViewPager.setAdapter(mFragmentAdapter);
            mViewPager.setCurrentItem(0);
        }

        // Start listening at once unless a recognition round is already marked as running.
        if (isRecongnizering) {

        } else {
            onSpeakClicked();
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Snapshots MainActivity's window through its drawing cache and, just before this activity
     * first draws, sets a blurred copy as this window's background. The pre-draw listener removes
     * itself, so the blur is applied once; nothing happens when AppManager does not track a
     * MainActivity.
     */
    protected void getFastControlView() {
        Activity mActivity = AppManager.getInstance()
                .getActivityByClassName(MainActivity.class.getName());
        if (mActivity != null) {
            View mainRootView = mActivity.getWindow().getDecorView();
            if (mainRootView == null) {
                AppLogger.getCommLogger().warn("mainRootView is null.");
                return;
            }
            mainRootView.invalidate();
            mainRootView.setDrawingCacheEnabled(true);
            mainRootView.buildDrawingCache(true);
            final Bitmap temBitmap = mainRootView
                    .getDrawingCache();
            View decorView = getWindow().getDecorView();
            final View currentRootView = decorView;
            currentRootView.getViewTreeObserver()
                    .addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    BitmapUtil.setBlurredBackground(VoiceActivity.this,
                                            temBitmap, currentRootView);
                                    currentRootView.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);
                                    return true;
                                }
                            });
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent; relaunching the activity starts a new
        // listening round unless one is running.
        setIntent(intent);
        if (isRecongnizering) {

        } else {
            onSpeakClicked();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops recognition and playback, then drops queued messages so neither the silence
        // timeout nor the follow-up listen fires while the screen is not in front.
        stopSpeech();
        stop();

        if (mHandler != null) {
            AppLogger.getSmagretLogger().debug("移除消息");
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    private void initView() {
        mVoiceBottomView = (VoiceBottomView) findViewById(R.id.voiceBottomView);
        mVoiceBottomView.setOnVoiceClickListener(this);


        // Reports the outcome of the RECORD_AUDIO check requested in onCreate.
        mPermissionListener = new BaseActivityPermissionListener(this, "", "");


    }

    private void setListener() {
        // Created once and reused; its replies come back through onVoiceControl.
        if (mVoiceControl == null) {
            mVoiceControl = new VoiceControlRequest(mContext);
        }
        mVoiceControl.setVoiceControlListener(this);
    }

    /**
     * 语音识别.
     */
    private void speak() {
        if (mHandler != null) {
            // Restarting the 5-second silence timer here keeps a single timeout pending per
            // listening round.
            if (mHandler.hasMessages(WHAT_STOP_LISTEN)) {
                mHandler.removeMessages(WHAT_STOP_LISTEN);
            }
            mHandler.sendEmptyMessageDelayed(WHAT_STOP_LISTEN, WHAT_STOP_LISTEN_TIME);
            AppLogger.getSmagretLogger().debug("启动聆听 isOK: " + mHandler);
        }
        // The boolean "api" in the default preferences picks the mode: when false, recognition is
        // simply stopped and restarted; when true, the inherited status field selects the step.
        SharedPreferences speakPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean api = speakPref.getBoolean("api", false);
        if (api) {
            // 按当前识别状态切换：开始、取消或结束聆听
            switch (status) {
                // Example: status 0 restarts recognition and becomes 2, and a second press cancels
                // and returns to 0. Status 4 stops speech and becomes 5, whose next press cancels;
                // any other value leaves status unchanged.
                case 0:
                    stop();
                    start();
                    status = 2;
                    break;
                case 2:
                    cancel();
                    status = 0;
                    break;
                case 3:
                    cancel();
                    status = 0;
                    break;
                case 4:
                    stopSpeech();
                    status = 5;
                    break;
                case 5:
                    cancel();
                    status = 0;
                    break;
            }
        } else {
            stop();
            start();
        }
    }


    @Override
    public void onReadyForSpeech(Bundle params) {
        super.onReadyForSpeech(params);
    }


    @Override
    public void onBeginningOfSpeech() {
        super.onBeginningOfSpeech();
        // Speech has started, so the pending silence timeout is dropped.
        if (mHandler != null) {
            AppLogger.getSmagretLogger().debug("消息被移除");
            mHandler.removeCallbacksAndMessages(null);
        }

        isFirstReturn = true;
        if (mVoiceFragment != null) {
            mVoiceFragment.onBeginningOfSpeech();
        }
    }

    @Override
    public void onEndOfSpeech() {
        super.onEndOfSpeech();
        // Between end of speech and the server reply the bottom view shows loading, which also
        // makes onSpeakClicked ignore presses.
        stopAnimation();
        startVoiceLoading();
    }

    @Override
    public void onResults(Bundle results) {
        super.onResults(results);
        if (mHandler != null) {
            AppLogger.getSmagretLogger().debug("消息被移除");
            mHandler.removeCallbacksAndMessages(null);
        }
        AppLogger.getSmagretLogger().debug(voiceResult);
        // voiceResult is an inherited field holding the recognized text; it is shown here and then
        // sent to the server by sendVoiceControl.
        if (mVoiceFragment != null) {
            mVoiceFragment.onResults(voiceResult);
        }
        isRecongnizering = false;
        sendVoiceControl();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        super.onPartialResults(partialResults);
        if (mVoiceBottomView != null) {
            // Partial results can arrive while the settings page has hidden the bottom view, so it
            // is shown again.
            mVoiceBottomView.setVisibility(View.VISIBLE);
        }
        hasRecongnizerResult = true;
        if (mHandler != null) {
            AppLogger.getSmagretLogger().debug("消息被移除");
            mHandler.removeCallbacksAndMessages(null);
        }
        AppLogger.getSmagretLogger().debug(voiceResult);
        Bundle bundle = new Bundle();
        if (isFirstReturn) {
            isFirstReturn = false;
            switchSecondFragment(bundle, null);
        }
        if (mVoiceFragment != null) {
            mVoiceFragment.onPartialResults(voiceResult);
        }
    }

    @Override
    public void onError(int error) {
        super.onError(error);
        // Pending messages are kept only for error code 5; every other code clears them.
        if (mHandler != null && error != 5) {
            mHandler.removeCallbacksAndMessages(null);
            AppLogger.getSmagretLogger().debug("消息被移除");
        }
        // A network error, including the one raised by onSpeakClicked without a server connection,
        // moves to the conversation page and shows voiceResult there. Other errors only reset the
        // animation, loading state and running flag.
        if (error == SpeechRecognizer.ERROR_NETWORK) {
            Bundle bundle = new Bundle();
            switchSecondFragment(bundle, null);
            if (mVoiceFragment != null) {
                mVoiceFragment.onError(voiceResult, error);
            }
        }
        stopAnimation();
        isRecongnizering = false;
        stopVoiceLoading();

    }

    private void startAnimation(int volume) {
        if (mVoiceBottomView != null) {
            mVoiceBottomView.startAnimation(volume);
        }
    }

    private void stopAnimation() {
        if (mVoiceBottomView != null) {
            mVoiceBottomView.stopAnimation();
        }
    }

    private void startVoiceLoading() {
        if (mVoiceBottomView != null) {
            mVoiceBottomView.startVoiceLoading();
        }
    }

    private void stopVoiceLoading() {
        if (mVoiceBottomView != null) {
            mVoiceBottomView.stopVoiceLoading();
        }
    }

    @Override
    public void onRmsChanged(final float rmsdB) {
        // Posted to the bottom view's thread. The level is 20 times the natural log of rmsdB/100,
        // clamped to 0..100: rmsdB 200 gives 13, rmsdB 100 gives 0, and values up to 1 draw
        // nothing, so the animation rises above 0 only for inputs over 100.
        mVoiceBottomView.post(new Runnable() {
            @Override
            public void run() {
                if (rmsdB > 1) {
                    int dB = (int) (20 * Math.log(rmsdB / 100.0));
                    if (dB < 0) {
                        dB = 0;
                    } else if (dB > 100) {
                        dB = 100;
                    }
                    startAnimation(dB);
                }
            }
        });
    }

    /**
     * 发送语音结果
     */
    private void sendVoiceControl() {
        // The request carries the current user, current family and recognized text; its reply
        // arrives in onVoiceControl.
        String familyId = FamilyManager.getCurrentFamilyId();
        String userId = UserPrefs.getCurrentUserId(mContext);
        mVoiceControl.requestVoiceControl(userId, familyId, voiceResult);
    }

    @Override
    public void showPermissionGranted(String permission) {
        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean permanentlyDenied) {
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            // Denial only shows a toast; the screen stays open and listening is still attempted.
            ToastUtil2.show(getString(R.string.no_permission_record_audio));
        }
    }

    // 语音识别返回的结果
    @Override
    public void onVoiceControl(VoiceControlResult result) {
        // Falls back to a fixed error tip when the reply has no dialogue text, so the conversation
        // page always has something to show and speak.
        CharSequence resultCharSequence = "";
        if (result.getDialoge() != null && !StringUtil.isEmpty(result.getDialoge().getText())) {
            resultCharSequence = result.getDialoge().getText();
        } else {
            resultCharSequence = getResources().getString(R.string.voice_result_error_tips);
        }
        if (mVoiceFragment != null) {
            mVoiceFragment.onVoiceControl(resultCharSequence.toString());
        }

        // The full reply goes to ControlContext for device control, whose outcome comes back
        // through the IVoiceControlReturnListener methods.
        mControlContext.handle(result);
        hasRecongnizerResult = true;

        stopVoiceLoading();

        if (result != null) {
            currentAskType = result.getAskType();
        }
        // Playback ends in onSpeechFinish, which posts WHAT_SPEAK_FINISH to decide whether to
        // listen again.
        read(resultCharSequence.toString());


    }


    @Override
    public void onSpeechFinish(String s) {
        super.onSpeechFinish(s);
        AppLogger.getSmagretLogger().debug("读语音结束");
        mHandler.sendEmptyMessage(WHAT_SPEAK_FINISH);
    }

    /**
     * Moves one page forward and hands that page the Bundle, with the device under key "device";
     * on the last page nothing happens. A null bundle is replaced by a new one.
     */
    public void switchNextFragment(Bundle bundle, Device device) {
        if (mViewPager == null || mFragmentList == null) {
            return;
        }
        int currentItemIndex = mViewPager.getCurrentItem();
        int willSwitchToFragmentIndex = currentItemIndex + 1;
        if (willSwitchToFragmentIndex < mFragmentList.size()) {
            mViewPager.setCurrentItem(willSwitchToFragmentIndex);
            BaseFragment nextFragment = mFragmentAdapter
                    .getItem(willSwitchToFragmentIndex);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("device", device);
            nextFragment.setData(bundle);
        }
    }

    public void switchFirstFragment(Bundle bundle, Device device) {
        // Returns early when page 0 is already shown, so its data is not replaced.
        if (mViewPager == null || mViewPager.getCurrentItem() == 0) {
            return;
        }
        int willSwitchToFragmentIndex = 0;
        mViewPager.setCurrentItem(willSwitchToFragmentIndex);
        BaseFragment nextFragment = mFragmentAdapter
                .getItem(willSwitchToFragmentIndex);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        nextFragment.setData(bundle);
    }

    public void switchSecondFragment(Bundle bundle, Device device) {
        if (mViewPager == null || mViewPager.getCurrentItem() == 1) {
            return;
        }
        int willSwitchToFragmentIndex = 1;
        mViewPager.setCurrentItem(willSwitchToFragmentIndex);
        BaseFragment nextFragment = mFragmentAdapter
                .getItem(willSwitchToFragmentIndex);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        nextFragment.setData(bundle);
    }

    public void switchThirdFragment(Bundle bundle, Device device) {
        if (mViewPager == null || mViewPager.getCurrentItem() == 2) {
            return;
        }
        int willSwitchToFragmentIndex = 2;
        mViewPager.setCurrentItem(willSwitchToFragmentIndex);
        BaseFragment nextFragment = mFragmentAdapter
                .getItem(willSwitchToFragmentIndex);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        nextFragment.setData(bundle);
    }

    public void switchFifthFragment(Bundle bundle, Device device) {
        // The settings page hides the bottom voice controls; switchUnKnowFragment and
        // onPartialResults show them again.
        if (mViewPager == null || mViewPager.getCurrentItem() == 4) {
            return;
        }
        if (mVoiceBottomView != null) {
            mVoiceBottomView.setVisibility(View.GONE);
        }
        int willSwitchToFragmentIndex = 4;
        mViewPager.setCurrentItem(willSwitchToFragmentIndex);
        BaseFragment nextFragment = mFragmentAdapter
                .getItem(willSwitchToFragmentIndex);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        nextFragment.setData(bundle);
    }

    public void switchPreFragment(Bundle bundle, Device device) {
        if (mViewPager == null) {
            return;
        }
        int currentItemIndex = mViewPager.getCurrentItem();
        // Going back from the first page closes the activity; from any other page the previous one
        // gets the device Bundle.
        if (currentItemIndex == 0) {
            finishActivity();
        } else {
            int willSwitchToFragmentIndex = currentItemIndex - 1;
            if (willSwitchToFragmentIndex >= 0) {
                mViewPager.setCurrentItem(willSwitchToFragmentIndex);
            }
            BaseFragment nextFragment = mFragmentAdapter
                    .getItem(willSwitchToFragmentIndex);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("device", device);
            nextFragment.setData(bundle);
        }

    }

    public void switchUnKnowFragment(Bundle bundle, Device device) {
        // Either target method skips the move when its page is already showing, but the bottom
        // view is made visible in both cases.
        if (hasRecongnizerResult) {
            switchSecondFragment(bundle, device);
        } else {
            switchFirstFragment(bundle, device);

        }
        if (mVoiceBottomView != null) {
            mVoiceBottomView.setVisibility(View.VISIBLE);
        }
    }

    public void finishActivity() {
        finish();
        // Applies the slide-out exit animation in place of the default transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.top_to_bottom_out2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes to the current page's onLeftButtonClick with a throwaway view
        // carrying R.id.left_tv, so each page handles back like its left title button. The key is
        // always consumed, so system back never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mViewPager != null) {
                int currentItemIndex = mViewPager.getCurrentItem();
                BaseFragment currentFragment = mFragmentAdapter
                        .getItem(currentItemIndex);
                View view = new View(this);
                view.setId(R.id.left_tv);
                currentFragment.onLeftButtonClick(view);
            }


            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onHelpClicked() {
        switchThirdFragment(new Bundle(), null);
    }

    @Override
    public void onSettingClicked() {
        switchFifthFragment(new Bundle(), null);
    }

    @Override
    public void onSpeakClicked() {
        // Ignored while a server reply is loading. Without a server connection the recognizer is
        // not started; voiceResult is set to the Wi-Fi tip and the network-error path displays it.
        if (mVoiceBottomView == null || mVoiceBottomView.isVoiceLoading()) {

        } else {
            isRecongnizering = true;
            if (ConnectionManager.isServerConnected()) {
                speak();
            } else {
                voiceResult = getResources().getString(R.string.voice_wifi_error_tips);
                onError(SpeechRecognizer.ERROR_NETWORK);
            }

        }

    }

    @Override
    public void localControlResult(String tips) {

    }

    @Override
    public void remoteControlResult(List<Device> _mDevice) {
        if (mVoiceFragment != null) {
            mVoiceFragment.onVoiceControl(_mDevice);

        }
    }

    @Override
    public void onStopSpeakClicked() {
        stopSpeech();
    }


    @Override
    public void onDestroy() {
        // Clears pending messages and cancels recognition, so neither handler message runs after
        // destruction.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            AppLogger.getSmagretLogger().debug("消息被移除");
        }
        cancel();
    }

    /**
     * getItem returns the instance stored in mFragmentList, which is what lets the switch methods
     * call setData on the page they select.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
