/*
 * Lists the devices a user can pick for one device, filtered by a class chosen in a popup. It
 * reads the device from the arguments and hands it to SelectDevicePresenter. The presenter pushes
 * rows through onItemsChanged, row taps toggle devices through the presenter, and the complete
 * button shows a dialog and calls syncAuthorities. onClassificationChanged closes that dialog and
 * goes back on result 0. The presenter's selector is shared with the adapter and the popup, and
 * setArrowExpanded keeps the title arrow in step with the popup.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.List;

public class MixPadSelectDeviceListFragment extends NewBaseFragment implements AdapterView.OnItemClickListener, SelectDeviceContract.Callback2, ClassificationPopup.ClassificationListener {
    private SelectDevicePresenter presenter;
    private ClassificationPopup classificationPopup;
    /**
     * The device whose selections are edited, taken from the "device" argument.
     */
    private Device device;
    private DeviceSelectAdapter deviceAdapter;

    @BindView(R.id.bar_rl)
    RelativeLayout bar_rl;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_complete)
    TextView tv_complete;
    @BindView(R.id.iv_arrow_icon)
    ImageView iv_arrow_icon;
    @BindView(R.id.bar_line)
    View bar_line;
    @BindView(R.id.lv_device)
    ListView lv_device;
    @BindView(R.id.tv_empty_view_tip)
    TextView tv_empty_view_tip;
    @BindView(R.id.btn_add_device)
    Button btn_add_device;

    @Override
    protected View createView() {
        View view;
        // The view is built only once; later calls return rootView, so binding, presenter and
        // listener are set up only on first creation.
        if (rootView == null) {
            view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_mixpad_select_device, null);
            ButterKnife.bind(this, view);
            Serializable dev = getArguments().getSerializable("device");
            if (dev != null) {
                device = (Device) dev;
            }
            if (device == null) {
                AppLogger.getCommLogger().error("device is null");
                goBack();
            }
            presenter = new SelectDevicePresenter(getBaseActivity(), this, device);
            lv_device.setOnItemClickListener(this);
            // Complete stays disabled until onItemsChanged finds at least one selected device.
            setCompleteEnabled(false);
        } else {
            view = rootView;
        }
        return view;
    }

    private void setCompleteEnabled(boolean enable) {
        tv_complete.setEnabled(enable);
        tv_complete.setClickable(enable);
        if (enable) {
            // When enabled, the text uses the theme color string from AppSettingUtil, parsed by
            // Color.parseColor.
            int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
            tv_complete.setTextColor(topicColor);
        } else {
            tv_complete.setTextColor(getResources().getColor(R.color.gray_holo_dark));
        }
    }

    @Override
    public void onItemsChanged(List<DeviceItem> list) {
        // The adapter is updated first, so the default empty tip set in createEmptyView is
        // overwritten below when the list is empty.
        updateAdapter(list);
        MixpadDeviceSelector selector = presenter.getSelector();
        if (CollectionUtil.isEmpty(list)) {
            lv_device.setVisibility(View.GONE);
            // With an empty selector nothing can be picked at all, so the add-device prompt shows.
            // Otherwise every device in the current class is already added.
            if (selector.isEmpty()) {//无可选
                tv_empty_view_tip.setText(R.string.device_add_tip);
                btn_add_device.setVisibility(View.VISIBLE);
                iv_arrow_icon.setVisibility(View.GONE);
                tv_title.setText(R.string.key_select_device);
            } else {//选择器有设备,则是已添加
                iv_arrow_icon.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.GONE);
                int classification = presenter.getClassification();
                if (classification == -1) {//全部分类
                    tv_empty_view_tip.setText(R.string.all_device_added);
                } else {
                    // The message uses the current title text; onClassificationPicked sets the
                    // title before it changes the class, so the text matches the new class.
                    String title = tv_title.getText().toString();
                    tv_empty_view_tip.setText(String.format(getString(R.string.all_the_device_added), title));
                }
            }
            tv_empty_view_tip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_list, 0, 0);
        } else {
            lv_device.setVisibility(View.VISIBLE);
            iv_arrow_icon.setVisibility(View.VISIBLE);
        }
        // The count covers selected devices in all classes, not just the shown one: 3 selected
        // gives finish_count formatted with 3.
        if (CollectionUtil.isNotEmpty(selector.getAllSelectedDevices())) {
            int num = selector.getAllSelectedDevices().size();
            setCompleteEnabled(true);
            tv_complete.setText(String.format(getString(R.string.finish_count), num));
        } else {
            setCompleteEnabled(false);
            tv_complete.setText(getString(R.string.finish));
        }
    }

    @Override
    public void onClassificationChanged(int result) {
        dismissDialog();
        if (result == 0) {
            goBack();
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    private void updateAdapter(List<DeviceItem> deviceItems) {
        // Skipped once the fragment has no activity. The adapter is created on the first call and
        // only has its items replaced after that.
        if (getBaseActivity() != null) {
            if (deviceAdapter == null) {
                deviceAdapter = new DeviceSelectAdapter(getActivity(), presenter.getSelector(), deviceItems);
                lv_device.setEmptyView(createEmptyView());
                lv_device.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.setItems(deviceItems);
            }
        }
    }

    private View createEmptyView() {
        // Relies on rootView already holding the inflated layout.
        View view = rootView.findViewById(R.id.emptyView);
        tv_empty_view_tip.setText(R.string.mixpad_add_device_emtpy_tip);
        tv_empty_view_tip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_list, 0, 0);
        return view;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_complete, R.id.selectRoom_ll, R.id.btn_add_device})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
                startActivity(new Intent(context, DeviceAddListActivity.class));
                break;
            case R.id.tv_cancel:
                goBack();
                break;
            case R.id.tv_complete:
                showDialog();
                presenter.syncAuthorities();
                break;
            case R.id.selectRoom_ll:
                if (classificationPopup == null) {
                    classificationPopup = new ClassificationPopup(getBaseActivity());
                    classificationPopup.setListener(this);
                }
                // setArrowExpanded(true) runs whenever the popup closes and false when it opens,
                // which swaps the nav_down and nav_up icons.
                if (classificationPopup.isShowing()) {
                    setArrowExpanded(true);
                    classificationPopup.dismiss();
                } else {
                    setArrowExpanded(false);
                    // The popup opens under bar_line and gets the shared selector and the current
                    // class so it can mark the active entry.
                    classificationPopup.showAt(bar_line, presenter.getSelector(), presenter.getClassification());
                }
                break;
        }
    }

    private void setArrowExpanded(boolean expanded) {
        iv_arrow_icon.setImageResource(expanded ? R.drawable.nav_down : R.drawable.nav_up);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device comes from the row's R.id.tag_device tag, not from the position, so the
        // adapter must set that tag on each tappable row.
        Device device = (Device) view.getTag(R.id.tag_device);
        AppLogger.getCommLogger().debug("position:" + position + "," + device);
        presenter.onDeviceToggled(device);
    }

    @Override
    public void onClassificationPicked(MixpadDeviceClassificationItem item) {
        setArrowExpanded(true);
        tv_title.setText(item.getName());
        presenter.setClassification(item.getClassification());
    }

    @Override
    public void onCancel() {
        setArrowExpanded(true);
    }

    @Override
    public boolean interceptBackPress() {
        boolean intercept = true;
        // An open popup takes the back press: it closes and the event is consumed. Otherwise the
        // base class decides.
        if (classificationPopup != null && classificationPopup.isShowing()) {
            classificationPopup.dismiss();
            setArrowExpanded(true);
        } else {
            intercept = super.interceptBackPress();
        }
        return intercept;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so it is not left showing once the fragment is gone.
        if (classificationPopup != null) {
            classificationPopup.dismiss();
        }
    }

}
