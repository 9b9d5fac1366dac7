/*
 * Shared layout and picker logic for the air-conditioner quick-control dialogs. onCreateDialog
 * inflates the panel, findViews stores its views in protected fields and routes clicks to this
 * fragment, and onResume asks the subclass to redraw through updatePanel. Two temperature pickers
 * are built: a whole-degree horizontal list and a ruler wheel with tenth-degree steps. Both hand
 * the chosen whole degree to the subclass through setTemperature.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.RulerWheel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAcFastControlFragment extends MagicCubeFastControlFragment {
	protected LinearLayout statusLayout;
	protected RulerWheel rulerWheel;
	protected TextView tempText;
	protected HorizontalView temperatureView;
	protected TextView curTempText;
	protected ImageView modeIcon;
	protected ImageView windSpeedIcon;
	protected ImageView windDirectionIcon;
	protected TextView powerText;
	protected TextView powerBgText;
	protected TextView modelText;
	protected TextView modelBgText;
	protected TextView windSpeedText;
	protected TextView windSpeedBgText;
	protected TextView windDirectionText;
	protected TextView windDirectionBgText;

	protected LinearLayout statusContainer;
	/**
	 * Read by the panel helpers; subclasses set it from the device status.
	 */
	protected boolean powerOn;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_ac_fast_control, null);
		// Views must be found before createDialog wraps the inflated view, since updatePanel later
		// reads these fields.
		findViews(view);
		return createDialog(view);
	}

	protected void findViews(View view) {
		nameView = (TextView) view.findViewById(R.id.tv_device_name);
		iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
		timerButton = (ImageView) view.findViewById(R.id.iv_bottom_timer);
		// Clicks go to this fragment's onClick, which subclasses extend.
		timerButton.setOnClickListener(this);
		setupButton = (ImageView) view.findViewById(R.id.iv_bottom_setup);
		setupButton.setOnClickListener(this);

		rulerWheel = (RulerWheel) view.findViewById(R.id.rw_magicCube_Ac);
		statusContainer = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_ac_status_parent);
		statusLayout = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_ac_status);
		tempText = (TextView) view.findViewById(R.id.tv_temp);
		curTempText = (TextView) view.findViewById(R.id.tv_cur_temp);
		modeIcon = (ImageView) view.findViewById(R.id.iv_acMode);
		windSpeedIcon = (ImageView) view.findViewById(R.id.iv_acWindSpeed);
		windDirectionIcon = (ImageView) view.findViewById(R.id.iv_acWindDirection);

		// Only the background views of the four buttons get click listeners below; the label views
		// do not.
		powerText = (TextView) view.findViewById(R.id.ll_air_conditioner_power);
		powerBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_power_bg);
		modelText = (TextView) view.findViewById(R.id.ll_air_conditioner_model);
		modelBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_model_bg);
		windSpeedText = (TextView) view.findViewById(R.id.ll_air_conditioner_windSpeed);
		windSpeedBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_windSpeed_bg);
		windDirectionText = (TextView) view.findViewById(R.id.ll_air_conditioner_wind_direction);
		windDirectionBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_wind_direction_bg);
		temperatureView = (HorizontalView) view.findViewById(R.id.pickViewTemp);
		temperatureView.setVoice(true, 4);

		powerBgText.setOnClickListener(this);
		modelBgText.setOnClickListener(this);
		windSpeedBgText.setOnClickListener(this);
		windDirectionBgText.setOnClickListener(this);

		view.findViewById(R.id.view_bottom).setOnClickListener(this);
		view.findViewById(R.id.view_top).setOnClickListener(this);
		// Users who are not family admins never see the settings button.
		if (!FamilyManager.isCurrentUserFamilyAdmin()) {
			setupButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws each time the fragment resumes, so subclasses fill the whole panel here.
		updatePanel();
	}

	private void setStatusPanelVisible(boolean visible) {
		// INVISIBLE keeps the layout's space, so the panel does not shift when the status area is
		// hidden.
		statusLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setPowerState(boolean powerStateOn) {
		// The mapping runs opposite to setPanelEnabled: true gives the off image and hides the
		// status layout.
		statusContainer.setBackgroundResource(powerStateOn ? R.drawable.pic_air_condition_off
				: R.drawable.pic_air_condition_on);
		setStatusPanelVisible(!powerStateOn);
	}

	protected void setPanelEnabled(boolean enabled) {
		statusContainer.setBackgroundResource(enabled ? R.drawable.pic_air_condition_on
				: R.drawable.pic_air_condition_off);

		// Disabling only blocks input; the pickers' data and listeners stay in place.
		rulerWheel.setEnabled(enabled);
		temperatureView.setEnable(enabled);
		setStatusPanelVisible(enabled);
	}


	protected void setupHorizontalTemperature(int minTemper, int maxTemper, int targetTemp, int currentTemp) {

		final List<String> temps = new ArrayList<>();
		// Inclusive at both ends, so 16 to 31 yields 16 entries.
		for (int i = minTemper; i <= maxTemper; i++) {
			temps.add(i + "");
		}
		temperatureView.setData(temps, temps.indexOf("" + targetTemp));
		temperatureView.setSelectedValue(targetTemp + "");

		tempText.setText(targetTemp + getString(R.string.conditioner_temperature_unit));
		curTempText.setText(getString(R.string.current_indoor_temperature) + currentTemp + getString(R.string.conditioner_temperature_unit));

		temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
			@Override
			public void onItemSelect(int position) {
				try {
					// Out-of-range positions are dropped; IllegalArgumentException also covers the
					// NumberFormatException that parseInt throws.
					if (position < temps.size() && position >= 0) {
						String value = temps.get(position);
						int mCurrentTemper = Integer.parseInt(value);
						AppLogger.getDevLoggerL().debug("set tem=" + value);
						tempText.setText(mCurrentTemper + getString(R.string.conditioner_temperature_unit));
						setTemperature(mCurrentTemper);
					}
				} catch (IllegalArgumentException e) {
				}

			}
		});
	}

	protected void setupRulerTemperature(int minTemper, int maxTemper, int targetTemp, int currentTemp) {
		AppLogger.getCommLogger().debug("minTem:" + minTemper + ",maxTem:" + maxTemper);
		final List<String> temps = new ArrayList<>();
		// Ten entries (n, n.1 … n.9) are added for each whole degree below the maximum, then the
		// maximum alone; e.g. 10 to 30 gives 201 entries, with 10 at index 0 and 30 at index 200.
		for (int i = minTemper; i < maxTemper; i++) {
			temps.add(i + "");
			for (int j = 1; j < 10; j++) {
				temps.add(i + "." + j);
			}
		}
		temps.add(maxTemper + "");

		rulerWheel.setData(temps);
		rulerWheel.setSelectedValue(targetTemp + "");
		tempText.setText(targetTemp + getString(R.string.conditioner_temperature_unit));
		curTempText.setText(getString(R.string.current_indoor_temperature) + currentTemp + getString(R.string.conditioner_temperature_unit));

		rulerWheel.setScrollingListener(new RulerWheel.ScrollingListener<String>() {
			@Override
			public void onValueChanged(RulerWheel rulerWheel, String oldValue, String newValue) {

			}

			@Override
			public void onScrollStart(RulerWheel rulerWheel) {

			}

			@Override
			public void onScrollEnd(RulerWheel rulerWheel) {
				try {
					int position = rulerWheel.getValue();
					// Any exception here, such as an index outside temps, is logged and no
					// temperature is sent.
					int mCurrentTemper = NumberUtil2.parseRoundedInt(temps.get(position));
					BaseAcFastControlFragment.this.rulerWheel.setSelectedValue(mCurrentTemper + "");

					tempText.setText(mCurrentTemper + getString(R.string.conditioner_temperature_unit));
					// Both texts show the chosen value, including the one prefixed as the current
					// indoor temperature.
					curTempText.setText(getString(R.string.current_indoor_temperature) + mCurrentTemper + getString(R.string.conditioner_temperature_unit));

					setTemperature(mCurrentTemper);
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().error(e);
				}

			}
		});
	}

	/**
	 * Called from onResume; subclasses redraw the panel from their device state.
	 */
	public abstract void updatePanel();

	/**
	 * Both pickers call this with a whole-degree value; the subclass shown sends it to the device
	 * at once.
	 */
	public abstract void setTemperature(int temperature);
}
