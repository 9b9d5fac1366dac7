/*
 * Inflates a smart-scene condition row and offers setters for its texts, icon and visibility. A
 * click can go to the whole row, the condition area or the add-user area. Each listener setter
 * first copies the current conditionType into a tag on the view that will receive the click, along
 * with linkageCondition when it is not null. These values are read only at that moment. So
 * setLinkageCondition and setConditionType must be called before the listener setter for the click
 * handler to see them.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.yidongtwo.R;

/**
 * 智能情景条件或者触发view
 */

public class AutoConditionView extends RelativeLayout {

    private TextView tv_time, tv_week, tv_condition_type, tv_custom_memeber, tv_allMember, tv_device_floor_room;
    private RelativeLayout rl_condition;
    private LinearLayout rl_addUser;//正常状态添加触发条件或条件layout
    private LineView lv_line;
    private ImageView iv_arrow_right, img_scene_linkage_icon;
    /**
     * Stored under the condition-type tag on the clicked view; it is 0 until setConditionType is
     * called.
     */
    private int conditionType;//触发条件或者触发类型
    private LinkageCondition linkageCondition;
    private LinearLayout ll_auto_condition_root;

    public AutoConditionView(Context context) {
        super(context);
        init(context);
    }

    public AutoConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_auto_condition, this, true);
        findViews();
    }

    private void findViews() {
        ll_auto_condition_root = (LinearLayout) findViewById(R.id.ll_auto_condition_root);
        img_scene_linkage_icon = (ImageView) findViewById(R.id.img_scene_linkage_icon);
        rl_condition = (RelativeLayout) findViewById(R.id.rl_condition);
        tv_condition_type = (TextView) findViewById(R.id.tv_condition_type);
        tv_device_floor_room = (TextView) findViewById(R.id.tv_device_floor_room);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_week = (TextView) findViewById(R.id.tv_week);
        lv_line = (LineView) findViewById(R.id.lv_line);
        rl_addUser = (LinearLayout) findViewById(R.id.rl_addUser);
        tv_allMember = (TextView) findViewById(R.id.tv_allMember);
        tv_custom_memeber = (TextView) findViewById(R.id.tv_custom_memeber);
        iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);
        // The whole row starts with the pressed-state selector as its background;
        // showAddUserLayout moves that selector to the condition area.
        setBackgroundResource(R.drawable.common_item_selector);
    }

    public void showAddUserLayout() {
        // Afterwards the whole row has a plain color and only the condition area shows pressed
        // feedback. The separator line and the add-user area become visible.
        setBackgroundDrawable(null);
        rl_condition.setBackgroundResource(R.drawable.common_item_selector);
        setBackgroundResource(R.color.common_view_item_normal_color);
        lv_line.setVisibility(VISIBLE);
        rl_addUser.setVisibility(VISIBLE);
    }


    public void setAddUserClickListener(OnClickListener onClickListener) {
        // Root clicks are turned off so the inner add-user area takes the touch. setClickListener
        // is the only method that turns them back on.
        ll_auto_condition_root.setClickable(false);
        ll_auto_condition_root.setOnClickListener(null);
        setTag(rl_addUser);
        rl_addUser.setOnClickListener(onClickListener);
    }

    public void setConditionClickListener(OnClickListener onClickListener) {
        ll_auto_condition_root.setClickable(false);
        ll_auto_condition_root.setOnClickListener(null);
        // Same pattern as setAddUserClickListener, with the condition area as the click target.
        setTag(rl_condition);
        rl_condition.setOnClickListener(onClickListener);
    }

    public void hideRoomView() {
        tv_device_floor_room.setVisibility(GONE);
    }

    public void setTimeText(String time) {
        tv_time.setVisibility(VISIBLE);
        tv_time.setText(time);
    }

    public void setWeekText(String week) {
        tv_week.setVisibility(VISIBLE);
        tv_week.setText(week);
    }

    public void hideRightArrow() {
        iv_arrow_right.setVisibility(GONE);
    }

    public void setConditionTypeText(String type) {
        tv_condition_type.setText(type);
    }

    public void setConditionTypeText(int resourceId) {
        tv_condition_type.setText(resourceId);
    }

    public void setConditionImage(Drawable drawable) {
        img_scene_linkage_icon.setImageDrawable(drawable);
    }

    public void setClickListener(OnClickListener onClickListener) {
        setTag(ll_auto_condition_root);
        ll_auto_condition_root.setClickable(true);
        ll_auto_condition_root.setOnClickListener(onClickListener);
    }

    /**
     * Calls with a View argument resolve to this private overload, not View.setTag(Object), so the
     * row's own tag is never touched. A null linkageCondition leaves any condition tag already on
     * the target unchanged, while the type tag is always overwritten.
     */
    private void setTag(View view) {
        if (linkageCondition != null) {
            view.setTag(R.id.auto_condition_view_condition_tag, linkageCondition);
        }
        view.setTag(R.id.auto_condition_view_condition_type_tag, conditionType);
    }

    public void setRoomText(String room) {
        tv_device_floor_room.setText(room);
    }

    /**
     * Puts the all-users label into tv_custom_memeber and hides tv_allMember; setToCustomMember
     * shows it again.
     */
    public void setToAllMember() {
        tv_custom_memeber.setText(getResources().getString(R.string.intelligent_scene_all_users));
        tv_allMember.setVisibility(View.GONE);
    }

    //选择项为用户时
    public void setToCustomMember(String usersName) {
        tv_custom_memeber.setText(usersName);
        tv_allMember.setVisibility(View.VISIBLE);
    }


    public LinkageCondition getLinkageCondition() {
        return linkageCondition;
    }

    public void setLinkageCondition(LinkageCondition linkageCondition) {
        this.linkageCondition = linkageCondition;
    }


    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }
}
