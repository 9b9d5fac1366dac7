/*
 * Lists devices with a checkbox each, keeping the check marks in a map from list position to
 * Boolean rather than in the recycled row views. The constructor fills that map with false for
 * every current position, and getView reads it to set each row's box. The map is static, so all
 * instances share one map, and each new adapter or call to initCheckedStates replaces it with
 * all-false entries.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter {
	private static final String TAG = DeviceSelectAdapter.class
			.getSimpleName();

	private List<Device> devices;
	private LayoutInflater inflater;

	/**
	 * Keyed by list position, not by device; after items are reordered or removed, entries still
	 * refer to the old positions until initCheckedStates runs again.
	 */
	public static HashMap<Integer, Boolean> checkedStates;


	public DeviceSelectAdapter(Context context,
			List<Device> devices) {
		this.devices = devices;
		inflater = LayoutInflater.from(context);
		initCheckedStates();
	}

	/**
	 * 初始化checkbox选择状态
	 */
	public void initCheckedStates() {
		checkedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < devices.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a position at or past the end of the list, and
		// also when the device list is null.
		if (null != devices && position < devices.size()) {
			return devices.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
         * 初始化视图，保存到holder中
		 */
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_allone_tv, parent, false);
			holder = new ViewHolder2();
			holder.nameText = (TextView) convertView.findViewById(R.id.deviceName_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDevice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.item_selector);
		Device device = devices.get(position);
		// A new themed drawable is built and set on every bind.
		holder.checkBox.setButtonDrawable(ThemeDrawableFactory.getInstance().createCheckBoxDrawable(ViHomeProApp.getAppCtx()));
		// A position with no entry in the map is shown unchecked. This happens when devices
		// grows without calling initCheckedStates again.
		holder.checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
		// The Device is stored under the tag_device key on both the box and the row; keyed tags
		// are kept apart from the plain tag holding the ViewHolder2, so neither overwrites the
		// other.
		holder.checkBox.setTag(R.id.tag_device, device);
		holder.nameText.setText(device.getDeviceName());
		convertView.setTag(R.id.tag_device, device);
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(
			DataSetObserver observer) {
		// BaseAdapter's DataSetObservable throws on a null observer, so a null one is dropped here
		// instead.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	class ViewHolder2 {
		private TextView nameText;
		private CheckBox checkBox;

	}

}
