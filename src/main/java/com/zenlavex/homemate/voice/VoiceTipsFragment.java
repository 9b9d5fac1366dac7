/*
 * Shows voice-command tips in a list that redraws itself while the screen is visible. initView
 * merges nine string-array resources into one tip list and fills a pool of not-yet-shown
 * positions. From onResume a Timer fires every five seconds; its thread may not touch views, so it
 * only posts a message that mHandler turns into a refresh call on the UI thread. refresh draws up
 * to six tips from the pool through getSixTips and randomArray, then re-adds them to the adapter
 * under a drop-in/drop-out animator. onPause and onDestroy cancel the timer and drop queued
 * messages, so no refresh runs while the fragment is hidden.
 */
package com.zenlavex.homemate.voice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.voice.adapters.BaseItemAnimator;
import com.zenlavex.homemate.voice.adapters.VoiceHelperAdapter;
import com.zenlavex.homemate.voice.animator.AnchorDropIn;
import com.zenlavex.homemate.voice.animator.AnchorDropOut;
import com.zenlavex.homemate.voice.animator.PackageAnimator;
import com.zenlavex.homemate.voice.view.CustomLinearLayoutManager;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceTipsFragment extends BaseFragment {


    private RecyclerView mRecyclerview;
    private VoiceHelperAdapter mVoiceHelperAdapter;
    private NavigationBar mNavigationBar;

    /**
     * All tips, in the order initView reads the nine arrays; positions in this list are the values
     * kept in mRemainingIndex.
     */
    private List<String> mVoiceTips;
    private String[] mArrayLight;
    private String[] mArraySocket;
    private String[] mArrayAc;
    private String[] mArrayTv;
    private String[] mArrayStb;
    private String[] mArrayCurtain;
    private String[] mArraySpeakers;
    private String[] mArrayCamera;
    private String[] mArrayTemperature;


    private Timer mTimer;
    /**
     * Positions in mVoiceTips not yet shown in the current cycle. getSixTips removes what it picks
     * and refills this with every position once it empties, so each tip appears once per cycle
     * before any repeats.
     */
    private List<Integer> mRemainingIndex;
    /**
     * Built on the first refresh and reused by every later one.
     */
    private BaseItemAnimator mAnimator;

    private View mAnchorBottom, mAnchorTop;
    /**
     * Tips picked for the current round, in pick order.
     */
    private List<String> mShowTips;
    private static final int WHAT_REFRESH = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_tips, container, false);

        initView(view);


        return view;
    }

    private void initView(View view) {
        mRecyclerview = view.findViewById(R.id.voice_recycler);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setScrollEnabled(false);
        mRecyclerview.setLayoutManager(layoutManager);
        DividerLine divider = new DividerLine(1);
        divider.setSize(0);
        divider.setColor(getResources().getColor(R.color.transparent));
        mRecyclerview.addItemDecoration(divider);
        mVoiceHelperAdapter = new VoiceHelperAdapter(getActivity());
        mRecyclerview.setAdapter(mVoiceHelperAdapter);

        mNavigationBar = view.findViewById(R.id.navigationBar);
        mNavigationBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick(v);
            }
        });
        mAnchorBottom = view.findViewById(R.id.anchorBottom);
        mAnchorTop =view.findViewById(R.id.anchorTop);
        mVoiceTips = new ArrayList<>();
        mShowTips = new ArrayList<>();
        mArrayLight = getResources().getStringArray(R.array.voice_light_tips);
        mArraySocket = getResources().getStringArray(R.array.voice_socket_tips);
        mArrayAc = getResources().getStringArray(R.array.voice_ac_tips);
        mArrayTv = getResources().getStringArray(R.array.voice_tv_tips);
        mArrayStb = getResources().getStringArray(R.array.voice_stb_tips);
        mArrayCurtain = getResources().getStringArray(R.array.voice_curtain_tips);
        mArraySpeakers = getResources().getStringArray(R.array.voice_speakers_tips);
        mArrayCamera = getResources().getStringArray(R.array.voice_camera_tips);
        mArrayTemperature = getResources().getStringArray(R.array.voice_temperature_tips);

        // Each array is appended in turn; an empty one contributes nothing.
        if (Arrays.asList(mArrayLight) != null && Arrays.asList(mArrayLight).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayLight));
        }
        if (Arrays.asList(mArraySocket) != null && Arrays.asList(mArraySocket).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArraySocket));
        }
        if (Arrays.asList(mArrayAc) != null && Arrays.asList(mArrayAc).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayAc));
        }
        if (Arrays.asList(mArrayTv) != null && Arrays.asList(mArrayTv).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayTv));
        }
        if (Arrays.asList(mArrayStb) != null && Arrays.asList(mArrayStb).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayStb));
        }
        if (Arrays.asList(mArrayCurtain) != null && Arrays.asList(mArrayCurtain).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayCurtain));
        }
        if (Arrays.asList(mArraySpeakers) != null && Arrays.asList(mArraySpeakers).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArraySpeakers));
        }
        if (Arrays.asList(mArrayCamera) != null && Arrays.asList(mArrayCamera).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayCamera));
        }
        if (Arrays.asList(mArrayTemperature) != null && Arrays.asList(mArrayTemperature).size() > 0) {
            mVoiceTips.addAll(Arrays.asList(mArrayTemperature));
        }

        // The first cycle starts with every position from 0 to size-1 available.
        mRemainingIndex = new ArrayList<>();
        for (int i = 0; i < mVoiceTips.size(); i++) {
            mRemainingIndex.add(i);
        }
    }


    private void refresh() {
        getSixTips();

        // The additions are deferred on the view's queue by 1 ms, so they run as a separate step
        // after getSixTips has already cleared the adapter in this call.
        mRecyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == mAnimator) {
                    // The drop-in animation is given the bottom anchor with divider 0, and the
                    // drop-out animation the top anchor; each add animation lasts 1000 ms.
                    mAnimator = new PackageAnimator(
                            new AnchorDropIn(mAnchorBottom).setAnimationDivider(0),
                            new AnchorDropOut(mAnchorTop)
                    );
                    mAnimator.setAddDuration(1000);
                }

                mRecyclerview.setItemAnimator(mAnimator);
                // Each tip is inserted at position 0, so the list ends up in reverse pick order:
                // picks A, B, C show as C, B, A.
                for (int i = 0; i < mShowTips.size(); i++) {
                    mVoiceHelperAdapter.addItem(0, mShowTips.get(i));
                }

                mRecyclerview.scrollToPosition(0);

            }
        }, 1);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment and runs refresh there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    private void showTipAnim() {
        // A cancelled Timer cannot be scheduled again, so any old one is stopped and replaced;
        // clearing queued messages keeps a leftover refresh from running right after the new
        // timer's first one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The first run has delay 0, so tips appear at once and then every 5000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(WHAT_REFRESH);
            }
        }, 0, 5000);
    }


    @Override
    public void onResume() {
        super.onResume();
        showTipAnim();
    }


    @Override
    public void onPause() {
        super.onPause();
        stopTipAnim();
    }

    private void stopTipAnim() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void setData(Bundle savedInstanceState) {

    }

    @Override
    public void onLeftButtonClick(View v) {
        super.onLeftButtonClick(v);
        // getActivity can be null once the fragment is detached; the cast throws if the host is
        // not a VoiceActivity.
        if (isAdded()) {
            ((VoiceActivity) getActivity()).switchPreFragment(null, null);
        }
    }

    private void getSixTips() {
        mShowTips.clear();
        mVoiceHelperAdapter.clearItems();
        // Picks min(6, pool size) distinct values in [0, pool size); for example, a pool of 14
        // gives six values among 0..13.
        int[] randomValues = randomArray(0, mRemainingIndex.size(), mRemainingIndex.size()<6? mRemainingIndex.size():6);
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < randomValues.length; i++) {
            // The random value indexes the pool, not mVoiceTips; the pool entry it finds is the
            // tip position.
            picked.add(mRemainingIndex.get(randomValues[i]));
            mShowTips.add(mVoiceTips.get(picked.get(i)));
        }
        mRemainingIndex.removeAll(picked);

        // With 20 tips, the rounds take 6, 6, 6 and then the last 2, after which the pool is
        // refilled with 0..19.
        if (mRemainingIndex.size()==0){
            for (int i = 0; i < mVoiceTips.size(); i++) {
             mRemainingIndex.add(i);
            }
        }
    }

    /**
     * 生成不重复的随机数
     *
     * @param min    最小位置序号
     * @param max    最大位置序号
     * @param length 生成随机数字的个数
     * @return 返回整型数组，参数不合法时返回 null
     */
    public static int[] randomArray(int min, int max, int length) {
        int[] ret = null;
        if (length <= max - min + 1 && max >= min) {
            ret = new int[length];
            int count = 0;
            while (count < length) {
                // The draw lies in [min, max) because Math.random() is below 1; for example, min 0
                // and max 14 give 0..13.
                int num = (int) (Math.random() * (max - min)) + min;
                // A value already in ret[0..count) is discarded and redrawn, so the loop ends only
                // once length distinct values exist. getSixTips passes a length no larger than max
                // - min, which keeps that reachable.
                boolean flag = true;
                for (int j = 0; j < count; j++) {
                    if (num == ret[j]) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    ret[count] = num;
                    count++;
                }
            }
        }
        return ret;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTipAnim();
    }
}
