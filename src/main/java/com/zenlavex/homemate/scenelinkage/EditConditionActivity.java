/*
 * Screen for editing one linkage condition taken from a list. It receives the condition and the
 * whole list through the launching Intent, shows two wheels and returns the changed list: the
 * floor wheel holds the comparison choices, and the room wheel holds values that depend on the
 * condition's device type. onCreate must run initViews, initData and setupWheels in that order,
 * since the wheels need both the views and the loaded condition and device. Saving writes the
 * wheel choices into the condition, replaces it at its index and drops other entries that would
 * duplicate it, while deleting removes it. Both paths send the full list back with RESULT_OK, and
 * the left bar button closes without a result.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.WheelAdapter;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;
import com.zenlavex.homemate.smartscene.manager.condition.ConditionOptions;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.wheelview.TosAdapterView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 修改条件
 */
public class EditConditionActivity extends BaseActivity implements TosAdapterView.OnItemSelectedListener {

    private LinearLayout wheelLayout;
    private NavigationBar titleBar;
    private TextView deleteView;
    private Device device;
    private WheelView floorWheel;
    private WheelView roomWheel;
    private WheelAdapter roomAdapter;
    private LinkageCondition condition;
    private List<LinkageCondition> conditions;
    private List<WheelBo> floorItems;
    private List<WheelBo> roomItems;

    /**
     * Condition kind passed by the caller, defaulting to 6. It picks the PM or CO2 option set for
     * device type 108 and the position-to-value conversion in updateCondition.
     */
    private int conditionType;
    /**
     * Position of the edited condition in conditions. It stays -1 when either extra is missing or
     * indexOf finds no match, and then both delete and replace are skipped.
     */
    private int editIndex = -1;
    /**
     * floorPosition and roomPosition first hold the indices derived from the condition, then the
     * ones read back from the wheels when saving.
     */
    private int floorPosition;
    private int roomPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_condition);
        initViews();
        initData();
        setupWheels();
    }

    private void initViews() {
        wheelLayout = (LinearLayout) findViewById(R.id.wheel_ll);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        floorWheel = (WheelView) findViewById(R.id.floor_wv);
        roomWheel = (WheelView) findViewById(R.id.room_wv);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        condition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");
        conditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        if (conditions != null && condition != null) {
            // indexOf relies on LinkageCondition.equals to find the passed condition inside the
            // passed list.
            editIndex = conditions.indexOf(condition);
            conditionType = intent.getIntExtra("IntelligentSceneConditionType", 6);
            if (condition != null) {
                // device stays null when either extra is missing, which sends setupWheels to its
                // default branch.
                device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            }
        } else {
            AppLogger.getKDebugLogger().error("the linkagecondition is null");
        }
    }

    private void setupWheels() {
        // -1 matches no case, so without a device no title and no item lists are set.
        int deviceType = -1;
        if (device != null) {
            deviceType = device.getDeviceType();
        }
        // The floor wheel's start index comes from the condition for every device type, before the
        // switch.
        floorPosition = ConditionOptions.getConditionIndex(condition);
        switch (deviceType) {
            case 22:
                titleBar.setCenterTitleText(getString(R.string.title_linkage_temp));
                roomPosition = ConditionOptions.getTemperatureIndex(this, condition);
                floorItems = ConditionOptions.getConditionItems(mContext);
                roomItems = ConditionOptions.getTemperatureItems(mContext);
                break;
            case 18:
                titleBar.setCenterTitleText(getString(R.string.title_linkage_luminance));
                roomPosition = ConditionOptions.getLuminanceIndex(condition);
                floorItems = ConditionOptions.getConditionItems(mContext);
                // For luminance the starting room list depends on the stored comparison: condition
                // 4 shows the low-luminance items and any other value the normal ones.
                // onItemSelected later swaps the list by floor wheel position instead.
                roomItems =  condition.getCondition()==4?
                        ConditionOptions.getLowLuminanceItems(mContext):ConditionOptions.getLuminanceItems(mContext);
                break;
            case 23:
                titleBar.setCenterTitleText(getString(R.string.title_linkage_humidity));
                roomPosition = ConditionOptions.getHumidityIndex(condition);
                floorItems = ConditionOptions.getConditionItems(mContext);
                roomItems = ConditionOptions.getHumidityItems(mContext);
                break;
            case 108:
                // Device type 108 serves two condition kinds: conditionType 33 selects the PM
                // items, 34 the CO2 items, and any other kind leaves both lists unset.
                if(conditionType==33){
                    titleBar.setCenterTitleText(getString(R.string.smart_scene_condition_pm_title));
                    roomPosition = ConditionOptions.getPmIndex(condition);
                    floorItems = ConditionOptions.getConditionItems(mContext);
                    roomItems = ConditionOptions.getPmItems(mContext);
                }else if(conditionType==34){
                    titleBar.setCenterTitleText(getString(R.string.smart_scene_condition_co2_title));
                    roomPosition = ConditionOptions.getCo2Index(condition);
                    floorItems = ConditionOptions.getConditionItems(mContext);
                    roomItems = ConditionOptions.getCo2Items(mContext);
                }
                break;
            default:

                break;
        }

        // Cycling is off, so each wheel stops at its first and last entry.
        floorWheel.setScrollCycle(false);
        floorWheel.setOnEndFlingListener(floorFlingListener);
        floorWheel.setAdapter(new WheelAdapter(mContext, floorItems));
        floorWheel.setSelection(floorPosition);
        // Only the floor wheel gets the item-selected listener, because only its choice changes
        // the room wheel's items.
        floorWheel.setOnItemSelectedListener(this);

        roomWheel.setScrollCycle(false);
        roomWheel.setOnEndFlingListener(roomFlingListener);
        // roomAdapter is kept in a field so onItemSelected can swap its items without building a
        // new adapter.
        roomAdapter = new WheelAdapter(mContext, roomItems);
        roomWheel.setAdapter(roomAdapter);
        roomWheel.setSelection(roomPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDelete:
                // The range check rejects editIndex -1 and any index past the list end. When it
                // fails, the tap does nothing and the screen stays open.
                if (editIndex >= 0 && editIndex < conditions.size()) {
                    AppLogger.getKDebugLogger().debug("删除：" + editIndex);
                    conditions.remove(editIndex);
                    returnResult();
                }
                break;
        }
    }


    @Override
    public void onBarRightClick(View v) {
        // Fast repeated taps are ignored so the result is not built and sent twice.
        if (DebounceUtil.isFastClick()) {
            return;
        }
        updateCondition();
        returnResult();
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The list goes back under the same key it arrived with, so the caller reads it the same
        // way.
        intent.putExtra("linkageConditions", (Serializable) conditions);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        cancel();
    }


    private void cancel() {
        // No result is set here, so the caller gets Android's default RESULT_CANCELED.
        finish();
    }

    private TosGallery.OnEndFlingListener floorFlingListener = new TosGallery.OnEndFlingListener() {

        @Override
        public void onEndFling(TosGallery v) {
            WheelBo wheelBo = (WheelBo) v.getSelectedItem();
            AppLogger.getCommDebugLogger().debug("onEndFling(left)-wheelBo:" + wheelBo);
            // Re-selecting the settled position after a fling ends makes the wheel snap onto that
            // entry.
            floorWheel.setSelection(v.getSelectedItemPosition());
        }
    };

    private TosGallery.OnEndFlingListener roomFlingListener = new TosGallery.OnEndFlingListener() {

        @Override
        public void onEndFling(TosGallery v) {
            WheelBo wheelBo = (WheelBo) v.getSelectedItem();
            AppLogger.getCommDebugLogger().debug("onEndFling(right)-wheelBo:" + wheelBo);
            // Same snap for the room wheel after its fling ends.
            roomWheel.setSelection(v.getSelectedItemPosition());
        }
    };

    //==========================================================================
    //         TosAdapterView.OnItemSelectedListener
    //==========================================================================
    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // Only luminance devices (type 18) change the room list: floor position 0 shows the normal
        // luminance items and any other position the low-luminance ones. Other device types ignore
        // floor changes.
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 18) {
                if (position == 0) {
                    roomAdapter.setItems(ConditionOptions.getLuminanceItems(mContext));
                } else {
                    roomAdapter.setItems(ConditionOptions.getLowLuminanceItems(mContext));
                }
            }
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

    private void updateCondition() {
        try {
            // Positions are read straight from the wheels, so the saved values are whatever the
            // user last left selected.
            floorPosition = floorWheel.getSelectedItemPosition();
            WheelBo floorWheelBo = floorItems.get(floorPosition);

            roomPosition = roomWheel.getSelectedItemPosition();
            WheelBo roomWheelBo = roomItems.get(roomPosition);

            // The floor item's id becomes the comparison code, and a non-numeric id becomes 0
            // through toIntegerOrZero.
            condition.setCondition(ValueParser.toIntegerOrZero(floorWheelBo.getId()));
            int yValue = -1;
            // conditionType, not the device type, picks the conversion from room position to
            // stored value: 7 humidity, 8 temperature, 19 and 20 luminance (which also needs the
            // floor position), 33 PM, 34 CO2. Any other kind stores -1.
            switch (conditionType) {
                case 7:
                    yValue = ConditionOptions.getHumidityValue(roomPosition);
                    break;
                case 8:
                    yValue = ConditionOptions.getTemperatureValue(this,roomPosition);
                    break;
                case 19:
                    yValue = ConditionOptions.getLuminanceValue(floorPosition,roomPosition);
                    break;
                case 20:
                    yValue = ConditionOptions.getLuminanceValue(floorPosition,roomPosition);
                    break;
                case 33:
                    yValue = ConditionOptions.getPmValue(roomPosition);
                    break;
                case 34:
                    yValue = ConditionOptions.getCo2Value(roomPosition);
                    break;
                default:
                    break;
            }
            condition.setValue(yValue);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }

        // Collects other entries that duplicate the edited one: same non-empty device id, same
        // linkage type, same comparison and a condition code equal to conditionType. For example,
        // editing index 0 of [A, B, C] where B matches gives equals = [B], and after the replace
        // and removeAll the list is [A', C].
        List<LinkageCondition> equals = new ArrayList<>();
        int i = 0;
        for (LinkageCondition linkCondition : conditions) {
            // i counts every entry, so it matches the current index and skips only the edited one.
            if (i++ != editIndex) {
                String otherDeviceId = linkCondition.getDeviceId();
                if (!TextUtils.isEmpty(otherDeviceId) && otherDeviceId.equals(condition.getDeviceId()) &&
                        condition.getLinkageType() == linkCondition.getLinkageType() &&
                        condition.getCondition() == linkCondition.getCondition()) {
                    Device otherDevice = DeviceDao.getInstance().getDeviceById(otherDeviceId);
                    int type = LinkageConditionUtil.getConditionCode(linkCondition, otherDevice);
                    if (conditionType == type) {
                        equals.add(linkCondition);
                    }
                }
            }
        }

        // The edited condition is written back at its index first; the duplicates found above are
        // then removed with removeAll, which matches by equals.
        if (editIndex >= 0 && editIndex < conditions.size()) {
            AppLogger.getKDebugLogger().debug(editIndex + "替换为新的：" + condition);
            conditions.set(editIndex, condition);
        }
        if (!CollectionUtil.isEmpty((Collection) equals)) {
            AppLogger.getKDebugLogger().debug("删除重复的：" + equals);
            conditions.removeAll(equals);
        }
    }
}
