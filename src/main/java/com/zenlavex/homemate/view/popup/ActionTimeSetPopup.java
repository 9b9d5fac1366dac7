/*
 * Abstract countdown picker. show inflates the layout, slides the wheel panel in, seeds hour
 * (0–23), minute and second (0–59) pickers, and passes the view to the inherited show. onClick
 * reports through the subclass's timeResult, animates the panel out and dismisses after a delay.
 * The v1 view dismisses without reporting. The pickers and panel are fields set in show, so
 * onClick depends on show having run first.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 场景倒计时设置
 */
public abstract class ActionTimeSetPopup extends CommonPopup implements
		View.OnClickListener,NumberPicker.OnValueChangeListener {
	private NumberPicker hourPicker ;
	private NumberPicker minutePicker ;
	private NumberPicker secondPicker;
	private View wheel_ll ;
	/**
	 * Only stores the context; no views exist until show is called.
	 */
	public ActionTimeSetPopup(Context context) {
		this.mCommonPopupContext = context;
	}
	
	public void show(String popupTitle,int hour,int minute,int second){
		View view = View.inflate(mCommonPopupContext, R.layout.popup_action_set_time, null);
		wheel_ll = view.findViewById(R.id.wheel_ll);
		Animation inAnim = AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_in);
		wheel_ll.startAnimation(inAnim);
		view.findViewById(R.id.cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.confirm_tv).setOnClickListener(this);
		view.findViewById(R.id.v1).setOnClickListener(this);
		((TextView)view.findViewById(R.id.title_tv)).setText(popupTitle);
		hourPicker = (NumberPicker) view.findViewById(R.id.hourPicker);
		hourPicker.setOnValueChangedListener(this);
		// The range is set before setValue because NumberPicker clamps a value to its current
		// range. With the default range, an hour of 5 set first would become 0.
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);
		// Blocking descendant focus stops the picker's inner text field from taking focus and
		// opening the keyboard.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker = (NumberPicker) view.findViewById(R.id.minutePicker);
		minutePicker.setOnValueChangedListener(this);
		minutePicker.setMinValue(0);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(minute);
		secondPicker = (NumberPicker) view.findViewById(R.id.secondPicker);
		secondPicker.setOnValueChangedListener(this);
		secondPicker.setMinValue(0);
		secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		secondPicker.setMaxValue(59);
		secondPicker.setValue(second);
		show(mCommonPopupContext, view,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_tv:
				timeResult(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
				Animation outAnim = AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out);
				wheel_ll.startAnimation(outAnim);
				dismissPopupDelay();
				break;
				
			case R.id.cancel_tv:
				// Cancel still calls timeResult, with 0,0,0, which is the same as a confirmed zero
				// time.
				timeResult(0 ,0 ,0);
				outAnim = AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out);
				wheel_ll.startAnimation(outAnim);
				dismissPopupDelay();
				break;
			case R.id.v1:
				dismissPopupDelay();
				break;
			
		}
	}
	
	/**
	 * 设置结果
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public abstract void timeResult(int hour, int minute,int second);

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}
}
