/*
 * Lets the user pick one action for an RF sub-device and hands it back to the caller. Actions come
 * from DeviceIconUtil.getSelectableActions, using the device, currentAction and actionType
 * supplied by BaseActionActivity. Each action becomes a text row tagged with its Action, and the
 * chosen row gets a check icon on its right. Tapping a row makes it currentAction and returns at
 * once. The exception is the "temperature setting" command: it adds a temperature seekbar and
 * waits for back. Every way out goes through onBackPressed, which returns RESULT_OK with
 * currentAction under "action".
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.water.CustomSeekbar;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceActionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 射频子设备选择动作界面
 */
public class SelectActionActivity extends BaseActionActivity implements CustomSeekbar.OnValueSelectListener{
    private LinearLayout actionGroupLayout;
    /**
     * Replaced by loadActions, and may become null. showActionItems treats null as an empty list.
     */
    private List<Action> actions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_time_select_action);
        loadActions();
        showActionItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the action the screen was opened with, once the rows exist.
        refreshSelection(currentAction);
    }

    private void loadActions() {
        // 加载可选的功能项
        actions = DeviceIconUtil.getSelectableActions(device, currentAction, actionType, FamilyManager.getCurrentFamilyId());
    }

    private void showActionItems() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_set_panel_title));
        actionGroupLayout = (LinearLayout) findViewById(R.id.actionGroup);
        actionGroupLayout.removeAllViews();
        // A null action list gives zero rows instead of an exception.
        int size = actions != null ? actions.size() : 0;
        for (int i = 0; i < size; i++) {
            Action actionTemp = actions.get(i);
            TextView itemTextView = new TextView(this);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height));
            itemTextView.setLayoutParams(textLayoutParams);
            itemTextView.setGravity(Gravity.CENTER_VERTICAL);
            itemTextView.setPadding((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4), 0);
            itemTextView.setTextSize(16.0f);
            itemTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            itemTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            itemTextView.setText(actionTemp.getKeyName());
            // The tag is the link back from a row to its Action. refreshSelection and onClick read
            // it back.
            itemTextView.setTag(actionTemp);
            itemTextView.setOnClickListener(this);
            actionGroupLayout.addView(itemTextView);
            // Separators go only between rows. For example, three actions give five children: row,
            // line, row, line, row.
            if (i != size - 1) {
                //如果不是最后一个添加分隔线
                LineView lineView = new LineView(this);
                actionGroupLayout.addView(lineView);
            }
        }
    }

    /**
     * 刷新已选项
     */
    private void refreshSelection(Action action) {
        if (action != null) {
            // Only TextView children that carry a tag are updated. An untagged child is left as it
            // is.
            int num = actionGroupLayout.getChildCount();
            for (int i = 0; i < num; i++) {
                if (actionGroupLayout.getChildAt(i) instanceof TextView) {
                    TextView itemTextView = (TextView) actionGroupLayout.getChildAt(i);
                    if (itemTextView.getTag() != null) {
                        Object object = itemTextView.getTag();
                        if (object != null && object instanceof Action) {
                            updateItemState(action, object, itemTextView);
                        } else {
                            setItemChecked(false, itemTextView);
                        }
                    }
                }
            }
            // showSeekbar builds the seekbar only once, so later refreshes leave the existing one
            // in place.
            if (isTemperatureSetting()) {
                //空调温度调节
                showSeekbar(action.getValue3());
            }
        }
    }

    /**
     * 更新Item的已选状态
     */
    private void updateItemState(Action action, Object object, TextView itemTextView) {
        // If the chosen action has no command, no row changes, so earlier check marks stay.
        if (action != null && !StringUtil2.isEmpty(action.getCommand())) {
            // For actionType 7, and for the listed device kinds, a row matches when its command
            // string equals the chosen one. Everything else matches on value1, so two rows with
            // the same value1 would both show as checked.
            if (actionType == 7 || (device != null && (DeviceTypeChecker.getInstance().isType57Device(device)
                    || (DeviceActionUtil.isFamilyDevice(device) && actionType == 2) || device.getDeviceType() == 1
                    || device.getDeviceType() == 102 || device.getDeviceType() == 10 || (device.getDeviceType() == 36
                    && !DeviceTypeChecker.isGroupADevice(device))))) {
                if (((Action) object).getCommand().equals(action.getCommand())) {
                    setItemChecked(true, itemTextView);
                } else {
                    setItemChecked(false, itemTextView);
                }
            } else {
                if (((Action) object).getValue1() == action.getValue1()) {
                    setItemChecked(true, itemTextView);
                } else {
                    setItemChecked(false, itemTextView);
                }
            }
        }
    }

    /**
     * 设置Item的选择状态
     */
    private void setItemChecked(boolean checked, TextView itemTextView) {
        if (checked) {
            Drawable drawable;
            // A themed check icon is used when a font color is set, otherwise the stock
            // icon_choice drawable.
            if (!TextUtils.isEmpty(fontColor)) {
                ThemeDrawableFactory factory = ThemeDrawableFactory.getInstance();
                drawable = factory.createChoiceIconDrawable(mContext);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemTextView.setCompoundDrawables(null, null, drawable, null);
        } else {
            itemTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick always runs, but a fast repeat tap is ignored here.
        if (!ActivityUtil.isFastClick()) {
            if (view instanceof TextView) {
                Object object = view.getTag();
                if (object != null && object instanceof Action) {
                    currentAction = (Action) object;
                    refreshSelection(currentAction);
                    // A plain action returns as soon as it is tapped. A temperature action stays
                    // open so the seekbar can be used, and returns on back.
                    if (!isTemperatureSetting()) {
                        onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", currentAction);
        intent.putExtras(bundle);
        // Always reports OK, even when nothing changed. currentAction may be null, in which case
        // "action" holds null.
        setResult(RESULT_OK, intent);
        finish();
    }

    private CustomSeekbar seekbar;

    /**
     * 显示温度seekbar
     */
    public void showSeekbar(int value3) {
        if (seekbar == null) {
            // A stored temperature of 0 means none was set, so 75 is used.
            if (value3 == 0) {
                value3 = 75;
            }
            ArrayList<String> values = new ArrayList<String>();
            // Eight labels from 60 to 95 in steps of 5 (i=0 gives 55+5=60, i=7 gives 55+40=95). A
            // value not among them, such as 62, makes indexOf return -1, which is passed to
            // setProgress.
            for (int i = 0; i < 8; i++) {
                values.add(String.valueOf(55 + 5 * (i + 1)));
            }
            seekbar = new CustomSeekbar(this);
            seekbar.setLabels(values);
            seekbar.setProgress(values.indexOf(String.valueOf(value3)));
            seekbar.setmResponseOnTouch(this);
            actionGroupLayout.addView(seekbar);
            // Stores the starting value, so the returned action carries a temperature even if the
            // seekbar is never moved.
            if (currentAction != null) {
                currentAction.setValue3(value3);
            }
        }
    }

    @Override
    public void onValueSelected(int progress) {
        if (currentAction != null) {
            // CustomSeekbar reports the selected label, the value in degrees, as showSeekbar stores it.
            currentAction.setValue3(progress);
        }
    }

    public boolean isTemperatureSetting() {
        // Case-insensitive, so "Temperature Setting" also counts.
        return currentAction != null && currentAction.getCommand() != null && currentAction.getCommand().equalsIgnoreCase("temperature setting");
    }

}
