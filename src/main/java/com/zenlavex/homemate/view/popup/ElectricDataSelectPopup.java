/*
 * A bottom popup that lets the user pick a current in amps and, optionally, a time in minutes from
 * two wheels. show() inflates the layout, hides the time wheel and its labels when it isn't
 * wanted, fills and preselects both wheels, and slides the panel in. Confirm passes the two
 * selected numbers to the ITimeListener. Cancel and confirm then slide the panel out, and a
 * handler message dismisses the popup 200 ms later.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.NumberWheelAdapter;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class ElectricDataSelectPopup extends CommonPopup implements
        android.view.View.OnClickListener,TosGallery.OnEndFlingListener {
	private LinearLayout wheel_ll;
	private int maxValue;
	private int value;
	private boolean isShowTimeWheel;
	private WheelView electricView;
	private WheelView timeView;
	private TextView mCurrentTv;
	private TextView mTimeTv;
	private List<Integer> electricList = new ArrayList<Integer>();
	private List<Integer> timeList = new ArrayList<Integer>();
	private Context mContext;
    /**
     * The fixed minute choices shown on the time wheel. The preset time is looked up in this list
     * by value.
     */
    private int[] times = {0, 1, 2, 3, 5, 10, 20, 30, 60};

	private TextView cancel_tv;
	private ITimeListener timeListener;

	/**
	 * The delayed empty message sent here closes the popup, which gives the out animation time to
	 * run first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismiss();
		}
	};
	private int time;
	private int topicColor;

	public ElectricDataSelectPopup(Context mContext, int maxValue, int value,int time,
			boolean isShowTimeWheel) {
		this.mContext = mContext;
		this.maxValue = maxValue;
		this.value = value;
		this.time = time;
		this.isShowTimeWheel = isShowTimeWheel;
		this.topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
	}

	private void initDatas() {
		electricList.clear();
		// The amp wheel starts at 2 when the time wheel is shown, otherwise at 1. For example,
		// maxValue 16 with the time wheel gives 2 to 16, which is 15 entries.
		int i = 1;
		if (isShowTimeWheel) {
			i = 2;
		}
		for (; i <= maxValue; i++) {
			electricList.add(i);
		}

        timeList.clear();
        for (int time : times) {
            timeList.add(time);
        }

		electricView.setAdapter(new NumberWheelAdapter(mContext, electricList,
				"A"));
		electricView.setOnEndFlingListener(this);
		// Only the upper bound is clamped. For example, a value of 20 with maxValue 16 preselects
		// 16.
		if (value > maxValue) {
			value = maxValue;
		}

		electricView.setSelection(electricList.indexOf(value));

		NumberWheelAdapter nwd = new NumberWheelAdapter(mContext, timeList,
				mContext.getString(R.string.time_minutes));
        nwd.setType(1);
		timeView.setAdapter(nwd);

		timeView.setOnEndFlingListener(this);
		timeView.setSelection(timeList.indexOf(time));
	}

	@Override
	public void dismissPopupDelay() {
		// Pending dismiss messages are cleared first, so repeated taps schedule just one
		// dismissal, 200 ms after the last tap.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0, 200L);
	}

	public void show() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_electric_select, null);
		wheel_ll = (LinearLayout) view.findViewById(R.id.wheel_ll);
		electricView = (WheelView) view.findViewById(R.id.electricView);
		timeView = (WheelView) view.findViewById(R.id.timeView);
		mCurrentTv = (TextView) view.findViewById(R.id.currentTv);
		mTimeTv = (TextView) view.findViewById(R.id.timeTv);
		if (!isShowTimeWheel) {
			timeView.setVisibility(View.GONE);
			mCurrentTv.setVisibility(View.GONE);
			mTimeTv.setVisibility(View.GONE);
		}
		// This must run after the views are looked up, because it sets adapters and selections on
		// both wheels.
		initDatas();
		inAnim();
        cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		cancel_tv.setTextColor(topicColor);
		cancel_tv.setOnClickListener(this);
		TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
		confirm_tv.setTextColor(topicColor);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
		view.findViewById(R.id.confirm_tv).setOnClickListener(this);
		view.findViewById(R.id.v1).setOnClickListener(this);
		show(mContext, view, true);
	}

	/**
	 * 弹入动画
	 */
	private void inAnim() {
		wheel_ll.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_to_top_in));
	}

	/**
	 * 弹出动画
	 */
	public void outAnim() {
		wheel_ll.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_to_top_out));
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			outAnim();
			dismissPopupDelay();
			break;
		case R.id.confirm_tv:
			if (timeListener != null) {
				// Selected positions index the same lists the adapters were built from, so the
				// listener gets the displayed numbers. When the time wheel is hidden, minutes come
				// from its preset selection.
				timeListener.onTimeReturn(electricList.get(electricView
								.getSelectedItemPosition()), timeList.get(timeView.getSelectedItemPosition()));
			}
			outAnim();
			dismissPopupDelay();
			break;
		case R.id.v1:
			// v1 closes the popup without the out animation and without calling the listener.
			dismissPopupDelay();
			break;

		default:
			break;
		}

	}

	@Override
	public void onEndFling(TosGallery parent) {
		// After a fling ends, the wheel's selection is set again to the item it stopped on.
		parent.setSelection(parent.getSelectedItemPosition());
	}

	/**
	 * Set the listener before confirm is tapped. If it is null, confirm only closes the popup.
	 */
	public void setTimeListener(ITimeListener timeListener) {
		this.timeListener = timeListener;
	}

	public interface ITimeListener {
		/**
		 * 电流与时间回调
		 * 
		 * @param electricValue
		 *            电流
		 * @param minutes
		 *            分钟
		 */
		public void onTimeReturn(int electricValue, int minutes);
	}

}
