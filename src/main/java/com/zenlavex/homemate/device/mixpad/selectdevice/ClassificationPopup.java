/*
 * Shows a popup grid of device classifications for a MixpadDeviceSelector and reports the tapped
 * one to a ClassificationListener. showAt must run first: it stores the selector, builds an item
 * for -1 plus one for each index 0 to 6 that has candidates or authorized devices, and gives them
 * to ClassificationAdapter with the currently selected classification. Each grid cell carries its
 * item as a view tag, which onItemClick reads back after dismissing. Tapping the bottom view calls
 * onCancel and then dismisses.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.popup.CommonPopup;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the grid's item listener and the bottom view's click listener. The selector field is
 * set only by showAt, so the adapter's badge check for -1 sees null until then.
 */
public class ClassificationPopup extends CommonPopup implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Replaced with a freshly inflated layout on every showAt call.
     */
    private View rootView;
    private MixpadDeviceSelector selector;
    private ClassificationListener listener;

    public ClassificationPopup(Activity context) {
        this.mCommonPopupContext = context;
    }

    /**
     * Every call inflates new views, so nothing carries over from an earlier showing.
     * selectedClassification is compared with each item's classification to pick the highlighted
     * background; passing -1, for example, highlights the first cell.
     */
    public void showAt(View view, MixpadDeviceSelector selector, int selectedClassification) {
        this.selector = selector;
        LayoutInflater inflater = LayoutInflater.from(mCommonPopupContext);
        rootView = inflater.inflate(R.layout.layout_select_mixpad_device_classification, null);
        GridView gridView = (GridView) rootView.findViewById(R.id.gv_mixpad_device_classification);
        gridView.setOnItemClickListener(this);
        ClassificationAdapter adapter = new ClassificationAdapter(buildClassificationItems(selector), selectedClassification);
        gridView.setAdapter(adapter);
        rootView.findViewById(R.id.view_bottom).setOnClickListener(this);
        show(mCommonPopupContext, rootView, view, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the listener runs while the popup is already closing. The
        // item is read from the cell's tag set in getView, not from the adapter, because getItem
        // returns null.
        dismiss();
        MixpadDeviceClassificationItem item = (MixpadDeviceClassificationItem) view.getTag(R.id.tag_mixpadDeviceClassificationItem);
        AppLogger.getCommLogger().log("Select " + item);
        if (listener != null) {
            listener.onClassificationPicked(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom view is registered with this listener. Here the listener is told before
        // dismiss, the reverse of the order in onItemClick.
        if (v.getId() == R.id.view_bottom) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    /**
     * The -1 entry always comes first and is always present. An index from 0 to 6 is added only if
     * the selector holds candidate items for it or an authorized device of that category exists.
     * For example, if index 2 has neither, it is skipped, so grid positions need not equal
     * classification values.
     */
    private List<MixpadDeviceClassificationItem> buildClassificationItems(MixpadDeviceSelector selector) {
        List<MixpadDeviceClassificationItem> items = new ArrayList<>();
        MixpadDeviceClassificationItem classificationItem = createClassificationItem(-1);
        items.add(classificationItem);
        for (int classification = 0; classification < 7; classification++) {
            List<DeviceItem> deviceItems = selector.getItems(classification);
            classificationItem = createClassificationItem(classification);
            // getClassification() equals the loop's classification here, so both checks look at
            // the same category.
            if (CollectionUtil.isNotEmpty(deviceItems) || !selector.hasNoDeviceOfType(classificationItem.getClassification())) {
                List<Device> seletedDevices = selector.getSelectedDevices(classificationItem.getClassification());
                // The badge count is the number of selected devices in this category. For example,
                // 3 selected devices in it give 3. getSelectedDevices builds a new list and never
                // returns null.
                classificationItem.setSelectedDeviceNumber(seletedDevices.size());
                items.add(classificationItem);
            }
        }
        return items;
    }


    /**
     * Maps a classification value to a display string and an icon resource. -1 and each value from
     * 0 to 6 has a case. Any other value leaves the name and icon unset.
     */
    private MixpadDeviceClassificationItem createClassificationItem(int classification) {
        MixpadDeviceClassificationItem item = new MixpadDeviceClassificationItem();
        item.setClassification(classification);
        switch (classification) {
            case -1: {
                item.setName(mCommonPopupContext.getString(R.string.all));
                item.setIconResId(R.drawable.icon_all_black);
                break;
            }
            case 0: {
                item.setName(mCommonPopupContext.getString(R.string.light));
                item.setIconResId(R.drawable.icon_light_black);
                break;
            }
            case 1: {
                item.setName(mCommonPopupContext.getString(R.string.device_type_OUTLET_2));
                item.setIconResId(R.drawable.icon_socket_black);
                break;
            }
            case 2: {
                item.setName(mCommonPopupContext.getString(R.string.rf_curtain_name));
                item.setIconResId(R.drawable.icon_curtain_black);
                break;
            }
            case 3: {
                item.setName(mCommonPopupContext.getString(R.string.device_type_AC_5));
                item.setIconResId(R.drawable.icon_ac_black);
                break;
            }
            case 4: {
                item.setName(mCommonPopupContext.getString(R.string.fresh_air));
                item.setIconResId(R.drawable.icon_newtrend_black);
                break;
            }
            case 5: {
                item.setName(mCommonPopupContext.getString(R.string.floor_heating));
                item.setIconResId(R.drawable.icon_heating_black);
                break;
            }
            case 6: {
                item.setName(mCommonPopupContext.getString(R.string.relay));
                item.setIconResId(R.drawable.icon_relay_black);
                break;
            }
        }
        return item;
    }

    /**
     * Optional. Both callbacks are null-checked before use.
     */
    public void setListener(ClassificationListener listener) {
        this.listener = listener;
    }

    /**
     * Renders one cell for each classification item and highlights the one whose value matches
     * selectedClassification.
     */
    class ClassificationAdapter extends BaseAdapter {
        private List<MixpadDeviceClassificationItem> items = new ArrayList<>();
        private int selectedClassification;

        public ClassificationAdapter(List<MixpadDeviceClassificationItem> items, int selectedClassification) {
            this.items = items;
            this.selectedClassification = selectedClassification;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions are not resolved through here. Clicks recover the item from the cell's tag
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call, so no state from a previous row can leak into
            // this one.
            View rootView = View.inflate(parent.getContext(), R.layout.item_select_mixpad_device_classification, null);
            MixpadDeviceClassificationItem item = items.get(position);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_name);
            textView.setText(item.getName());
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
            int deviceNumber = item.getSelectedDeviceNumber();
            TextView numberTextView = (TextView) rootView.findViewById(R.id.iv_device_number);
            // The -1 cell shows its badge with no text whenever any device is selected in any
            // category, and hides it otherwise.
            if (item.getClassification() == -1) {
                numberTextView.setText("");
                if (selector != null && CollectionUtil.isNotEmpty(selector.getAllSelectedDevices())) {
                    numberTextView.setVisibility(View.VISIBLE);
                } else {
                    numberTextView.setVisibility(View.GONE);
                }
            } else {
                // Other cells show the count only when it is above zero. A count of 0 hides the
                // badge completely instead of showing 0.
                if (deviceNumber > 0) {
                    numberTextView.setVisibility(View.VISIBLE);
                    numberTextView.setText("" + item.getSelectedDeviceNumber());
                } else {
                    numberTextView.setVisibility(View.GONE);
                }
            }
            // onItemClick reads this tag to learn which classification was tapped.
            rootView.setTag(R.id.tag_mixpadDeviceClassificationItem, item);
            rootView.setBackgroundResource(selectedClassification == item.getClassification() ?
                    R.drawable.gridview_item_bg_selected : R.drawable.gridview_item_selector);
            return rootView;
        }
    }

    /**
     * onClassificationPicked fires after a grid cell is tapped, and onCancel after the bottom view
     * is tapped.
     */
    public interface ClassificationListener {
        void onClassificationPicked(MixpadDeviceClassificationItem item);

        void onCancel();
    }
}
