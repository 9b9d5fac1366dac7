/*
 * Runs the learning step for one cube IR key. It asks the server to start learning with the key's
 * fid, key and name, then shows a 15-second countdown. The screen closes when the countdown ends,
 * when an AlloneLearnedEvent reports success, when starting fails, or after a successful delete.
 * The bar's left button and back both call stopLearning before closing, and delete calls it
 * whatever its result. Every success path posts an IrDataEvent on EventBus.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.api.IrApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.LinearTipView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 魔方按键正在学习界面
 */

public class IrLearnActivity extends BaseControlActivity {
    private NavigationBar navigationBar;
    private LinearTipView tipView;
    private TextView deleteIrView;
    /**
     * Created only after start succeeds, so it stays null if the request fails or has not returned
     * yet; onDestroy checks for that.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only controls whether the delete action is visible.
     */
    private boolean startLearn;
    private KKIr kkIr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_learn);
        deleteIrView = (TextView) findViewById(R.id.deleteIr);
        deleteIrView.setOnClickListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        tipView = (LinearTipView) findViewById(R.id.tipView);
        kkIr = (KKIr) getIntent().getSerializableExtra("all_one_ir_key");
        navigationBar.setCenterTitleText(deviceName);
        // The initial text shows 15, which matches the countdown length used below.
        tipView.setText(String.format(getString(R.string.allone_learn_tip1), 15));
        tipView.isShowDeleteBtn(false);

        startLearn = getIntent().getBooleanExtra("is_start_learn", false);
        if (!startLearn)
            deleteIrView.setVisibility(View.GONE);

        startLearning();
    }

    private void startLearning() {
        showDialog();

        // kkIr must come from the intent, because its fid, key and name are read here without a
        // null check.
        IrApi.startLearning(userName, uid, deviceId, "ir control", kkIr.getFid(), kkIr.getfKey(), kkIr.getfName(), new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                dismissDialog();
                if (baseEvent.getResult() == 0) {
                    // 15 seconds of learning time, counted down once per second
                    countDownTimer = new CountDownTimer(1000 * 15 + 100, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Converts the remaining milliseconds to seconds before rounding. For
                            // example, 14100 ms becomes 14.1, which rounds to 14.
                            int second = NumberUtil2.roundToInt(millisUntilFinished / 1000f);
                            tipView.setText(String.format(getString(R.string.allone_learn_tip1), second));
                        }

                        @Override
                        public void onFinish() {
                            // When time runs out the screen closes without calling stopLearning.
                            finish();
                        }
                    }.start();
                } else {
                    ToastUtil2.showErrorToast(baseEvent.getResult());
                    // A failed start closes the screen right away, after the error toast.
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIr:
                showDialog();
                // Passes 1 as the state argument, while EditIrButtonActivity passes 0 for its
                // delete.
                IrApi.updateIrDevice(userName, uid, null, kkIr.getKkIrId(), 1, new EventCallback() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        // Runs before the result check, so learning is stopped whether or not the
                        // update succeeded.
                        cancelLearning();
                        dismissDialog();
                        if (baseEvent.getResult() == 0) {
                            EventBus.getDefault().post(new IrDataEvent());
                            finish();

                        } else
                            ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(mContext, baseEvent.getResult()), 1, 0);
                    }
                });
                break;
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        cancelLearning();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super.onBackPressed, so that stopLearning is always
        // sent first.
        cancelLearning();
        finish();
    }

    private void cancelLearning() {
        // Fire-and-forget: the callback ignores the result, and nothing waits for it before
        // finish.
        IrApi.stopLearning(userName, uid, deviceId, new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {

            }
        });
    }

    /**
     * EventBus main-thread handler. On a non-zero result it only shows a toast, so the screen and
     * the countdown keep running.
     */
    public void onEventMainThread(AlloneLearnedEvent event) {
        if (event.getResult() == 0) {
            EventBus.getDefault().post(new IrDataEvent());
            finish();
        } else
            ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), 1, 0);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its onTick and onFinish do not fire on a destroyed activity.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
