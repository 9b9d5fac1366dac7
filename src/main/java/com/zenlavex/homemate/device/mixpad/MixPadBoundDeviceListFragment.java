/*
 * Lists the devices bound to one MixPad, which arrives as the "device" argument, in one of two
 * modes chosen by the "mixpad_key_set_device" argument. In normal mode each row has a swipe menu
 * to rename or remove the device, and the right bar button opens MixPadSelectDeviceListFragment.
 * In selection mode a tapped row is returned to the host activity as a result and the fragment
 * closes. A DeviceListPresenter built in createView does the loading and the changes, and reports
 * back through the DeviceLoadListener callbacks onDevicesLoaded and onLoadingChanged. The
 * presenter is released in onDestroy.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectDeviceListFragment;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Description: 已绑定设备fragment
 * </p>
 */
public class MixPadBoundDeviceListFragment extends NewBaseFragment implements DeviceListCallback.DeviceLoadListener {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.swipeListView)
    SwipeMenuListView swipeListView;

    /**
     * The MixPad whose bound devices are shown. It is handed on to the presenter, the picker
     * fragment and MixPadBindActiivty.
     */
    private Device device;
    private DeviceListPresenter devicePresenter;
    private DeviceItemAdapter deviceAdapter;
    private SwipeMenuCreator menuCreator;
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener;
    /**
     * Read in createView before initSwipeMenu and initItemClick run, because both choose their
     * handlers by this flag. False means normal mode.
     */
    private boolean isSetDeviceMode = false; // 设置设备模式

    /**
     * Starts as the "mixpad_key_select_device" argument and is marked in the adapter on first
     * load. A tap in selection mode replaces it, and returnResult sends it back.
     */
    private Device selectedDevice;


    /**
     * On the first call this inflates and binds the layout, reads the arguments, wires the
     * handlers and starts the first load. When rootView is already set, the old view is reused and
     * only a new load is requested.
     */
    @Override
    protected View createView() {
        View contentView;
        if (rootView == null) {
            contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_mixpad_bind_scene, null);
            ButterKnife.bind(this, contentView);
            // getArguments() must be non-null here. All three keys are read from the same bundle.
            Serializable deviceSer = getArguments().getSerializable("device");
            isSetDeviceMode = getArguments().getBoolean("mixpad_key_set_device");
            selectedDevice = (Device) getArguments().getSerializable("mixpad_key_select_device");
            if (deviceSer != null) {
                device = (Device) deviceSer;
            }
            // A missing "device" argument is logged and the fragment navigates back.
            if (device == null) {
                AppLogger.getCommLogger().e("device is null");
                goBack();
            }

            if (isSetDeviceMode) {
                navigationBar.setCenterTitleText(getString(R.string.key_select_device));
            } else {
                navigationBar.setCenterTitleText(getResources().getString(R.string.show_device));
            }

            // Opens the picker fragment for the same MixPad under "device". In selection mode
            // initSwipeMenu hides this bar button.
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    NewBaseFragment f = new MixPadSelectDeviceListFragment();
                    f.setArguments(bundle);
                    startFragment(f);

                }
            });
            // Both calls branch on isSetDeviceMode, so they must come after it is read above.
            initSwipeMenu();
            initItemClick();
            // The fragment registers itself as the listener, so loaded lists come back through
            // onDevicesLoaded and progress through onLoadingChanged.
            devicePresenter = new DeviceListPresenter(getBaseActivity(), this, device);
            devicePresenter.refreshDevices();
        } else {
            if (devicePresenter != null) {
                devicePresenter.refreshDevices();
            }
            contentView = rootView;
        }

        return contentView;
    }

    /**
     * Builds a two-entry swipe menu, rename at index 0 and remove at index 1. The click listener
     * relies on that order, so adding or reordering items means changing both.
     */
    private void initSwipeMenu() {

        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 修改设备名称
                SwipeMenuItem editMenItem = new SwipeMenuItem(mAppContext);
                editMenItem.setTitle(R.string.rename);
                editMenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.gray_AAAAAA)));
                // The pixel dimension is divided by scaledDensity to get a scaled-pixel size. For
                // example, 42 px at scaledDensity 3.0 gives 14, and the int cast drops any
                // fraction.
                editMenItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                editMenItem.setTitleColor(getResources().getColor(R.color.white));
                editMenItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                menu.addMenuItem(editMenItem);

                // 移除设备
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                deleteItem.setTitle(getString(R.string.remove));
                deleteItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);

            }
        };

        menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index matches the order of addMenuItem calls in create.
                if (index == 0) {
                    Object item = deviceAdapter.getItem(position);
                    // Rows that are not DeviceItem are ignored. The instanceof check alone already
                    // rejects null.
                    if (item != null && item instanceof DeviceItem) {
                        renameDevice((DeviceItem) item);
                    }
                } else if (index == 1) {
                    Object item = deviceAdapter.getItem(position);
                    if (item != null && item instanceof DeviceItem) {
                        DeviceItem deviceItem = (DeviceItem) item;
                        // Removal hands the row's Device to the presenter and switches on the
                        // navigation bar's progress indicator.
                        devicePresenter.revokeAuthority(deviceItem.getDevice());
                        onLoadingChanged(true);
                    }
                }
            }
        };

        // The swipe menu and its handler are attached only in normal mode. Selection mode gets no
        // menu and loses the right bar button.
        if (!isSetDeviceMode) {
            swipeListView.setMenuCreator(menuCreator);
            swipeListView.setOnMenuItemClickListener(menuItemClickListener);
        } else {
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        }
    }

    /**
     * Only selection mode gets a row tap handler. A tap marks the device in the adapter and
     * returns it at once.
     */
    private void initItemClick() {
        if (isSetDeviceMode) {
            swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row is cast without a type check, so every row in this mode must be a
                    // DeviceItem. The local device shadows the MixPad field.
                    Device device = ((DeviceItem) deviceAdapter.getItem(position)).getDevice();
                    if (device != null) {
                        selectedDevice = device;
                        deviceAdapter.setSelectedDevice(selectedDevice);
                        returnResult();
                    }

                }
            });
        }
    }

    /**
     * Puts selectedDevice under "device" with RESULT_OK on the host activity, then leaves.
     * getActivity() must be attached at this point.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        AppLogger.getCommDebugLogger().debug("returnData() - checkedDevices" + selectedDevice);
        getActivity().setResult(Activity.RESULT_OK, intent);
        goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // devicePresenter is only created in createView; this assumes onResume always runs after
        // createView has done so. On opening and on return from the picker: the MixPad's devices
        // as the server holds them (cmd 235), shown again once they are stored.
        devicePresenter.removeDevice();
    }

    /**
     * Shows a two-button dialog prefilled with the current name, passing 32 along with it to
     * setEditText. Cancel does nothing. Confirm sends non-empty text to the presenter and shows
     * progress, while empty text is ignored.
     */
    private void renameDevice(final DeviceItem deviceItem) {
        if (deviceItem != null) {
            final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
            dialog.setTitle(getString(R.string.rename));
            dialog.setEditText(deviceItem.getName(), 32);
            dialog.setEditTextHint(deviceItem.getName());
            dialog.setLeftButtonText(getString(R.string.cancel));
            dialog.setLeftTextColor(getResources().getColor(R.color.black));
            dialog.setRightButtonText(getString(R.string.confirm));
            dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                }

                @Override
                public void onRightButtonClick(View v) {
                    String value = dialog.getEditTextWithCompound();
                    if (!TextUtils.isEmpty(value)) {
                        devicePresenter.renameDevice(deviceItem.getDevice(), value);
                        onLoadingChanged(true);
                    }
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * The presenter's load callback, and every list refresh lands here.
     */
    @Override
    public void onDevicesLoaded(List<DeviceItem> items) {
        updateAdapter(items);
    }

    /**
     * Results that arrive while getBaseActivity() is null are dropped. The first load creates the
     * adapter, marks the preselected device through setSelectedDeviceSilently and attaches the
     * empty view. Later loads only swap the items.
     */
    private void updateAdapter(List<DeviceItem> items) {
        if (getBaseActivity() != null) {
            if (deviceAdapter == null) {
                deviceAdapter = new DeviceItemAdapter(getActivity(), items);
                deviceAdapter.setSelectedDeviceSilently(selectedDevice);
                swipeListView.setAdapter(deviceAdapter);
                // The empty view is built once, together with the adapter.
                swipeListView.setEmptyView(createEmptyView());
            } else {
                deviceAdapter.setItems(items);
            }
        }
    }


    /**
     * Looks up its views in rootView, so rootView must be set before the first load is delivered.
     * Selection mode shows a themed button that leads to binding devices, and normal mode shows
     * only the tip.
     */
    private View createEmptyView() {
        View emptyView = rootView.findViewById(R.id.emptyView);
        TextView tvEmptyTip = rootView.findViewById(R.id.tv_empty_view_tip);
        Button btnToSetting = rootView.findViewById(R.id.btn_to_setting);
        if (isSetDeviceMode) {
            tvEmptyTip.setText(R.string.mixpad_add_device_first);
            btnToSetting.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if the stored font colour string
            // cannot be parsed. That one colour themes both the outline and the text states.
            int fontColor = Color.parseColor(AppSettingUtil.getFontColor());
            Drawable outlineDrawable = ThemeDrawableFactory.getInstance().createOutlineDrawable(ViHomeApplication.getContext(), fontColor);
            btnToSetting.setBackgroundDrawable(outlineDrawable);
            int white = ContextCompat.getColor(ViHomeApplication.getContext(), R.color.white);
            ColorStateList colorStateList = ThemeDrawableFactory.getInstance().createColorStateList(fontColor, white, fontColor, fontColor);
            btnToSetting.setTextColor(colorStateList);
            btnToSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.getDevLoggerK().e("go to set device");
                    Intent intent = new Intent();
                    // Uses the same extra value as the "show device" entry in
                    // MixPadSettingFragment, so both lead to the same device-binding screen for
                    // this MixPad.
                    intent.putExtra("mixpadAuthorityDevice", true);
                    intent.putExtra("device", device);
                    intent.setClass(mAppContext, MixPadBindActiivty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            btnToSetting.setVisibility(View.GONE);
            tvEmptyTip.setText(R.string.mixpad_add_device_emtpy_tip);
        }
        // The empty-state icon sits above the tip text in both modes.
        tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mixpad_device_empty, 0, 0);

        return emptyView;
    }

    /**
     * navigationBar is null until createView binds it, so early calls only log.
     */
    @Override
    public void onLoadingChanged(boolean show) {
        AppLogger.getCommLogger().debug("show:" + show);
        if (navigationBar != null) {
            if (show) {
                navigationBar.showLoadProgressBar();
            } else {
                navigationBar.cancelLoadProgressBar();
            }
        }
    }


    /**
     * devicePresenter exists only once createView has run its first-time branch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        devicePresenter.release();
    }



}
