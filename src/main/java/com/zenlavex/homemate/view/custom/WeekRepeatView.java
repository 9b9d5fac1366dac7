/*
 * Renders a row of seven day-of-week toggles plus a summary line, and converts between those
 * toggles and a bitmask in which bit 0 is Monday and bit 6 is Sunday. Setup runs once: the layout
 * is inflated, views are looked up, click handlers are attached, and the boxes are ordered Monday
 * to Sunday in weekCheckBoxes. Selection state lives in each box's String tag, and a box counts as
 * selected only when its tag is SELECT. refresh and checkChangeRefresh push a mask into the boxes.
 * A user click flips one tag, rebuilds the day list from all tags, encodes it, notifies the
 * listener and rewrites the summary text.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置重复周期的控件
 */
public class WeekRepeatView extends LinearLayout implements View.OnClickListener {
    /**
     * 周
     */
    private LinearLayout timeRepeatLinearLayout;
    private TextView timeRepeatTextView;
    /**
     * 周日
     */
    private TextView timeRepeatSunCheckBox;
    /**
     * 周一
     */
    private TextView timeRepeatMonCheckBox;
    /**
     * 周二
     */
    private TextView timeRepeatTuesCheckBox;
    /**
     * 周三
     */
    private TextView timeRepeatWedCheckBox;
    /**
     * 周四
     */
    private TextView timeRepeatThurCheckBox;
    /**
     * 周五
     */
    private TextView timeRepeatFriCheckBox;
    /**
     * 周六
     */
    private TextView timeRepeatSatCheckBox;

    private OnSelectWeekListener onSelectWeekListener;

    /**
     * 0-6,从周一到周日
     */
    private List<TextView> weekCheckBoxes = new ArrayList<TextView>();

    private static final String SELECT = "yes";

    private static final String UN_SELECT = "no";

    /**
     * Reused buffer that getSelectedWeek clears and refills, so a list it returned earlier changes
     * on the next call.
     */
    private List<Integer> weeks = new ArrayList<Integer>();

    private Context mContext;
    /**
     * Values for setContentType that choose the prefix of the summary text; any other value,
     * including the default 0, uses the generic repeat prefix.
     */
    public final static int TYPE_LOCK = 1, TYPE_VIDEO = 2;
    private int contentType;//区分电极时间设定，锁设置......(电机和锁称呼有区别)

    public WeekRepeatView(Context context) {
        super(context);
        init(context);
    }

    public WeekRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both longer constructors pass defStyleAttr and defStyleRes to nobody and end in the
     * two-argument constructor, so init runs exactly once per instance.
     */
    public WeekRepeatView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        this(context, attrs);
    }

    public WeekRepeatView(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_week_repeat, this, true);
        findViews();
        init();
    }

    /**
     * Unchecked cast: a resource id whose view has another type fails with ClassCastException at
     * the assignment, not here.
     */
    protected <T extends View> T findView(int resId) {
        return (T) this.findViewById(resId);
    }

    private void findViews() {
        timeRepeatLinearLayout = findView(R.id.timeRepeatLinearLayout);
        timeRepeatTextView = findView(R.id.timeRepeatTextView);
        timeRepeatSunCheckBox = findView(R.id.timeRepeatSunCheckBox);
        timeRepeatMonCheckBox = findView(R.id.timeRepeatMonCheckBox);
        timeRepeatTuesCheckBox = findView(R.id.timeRepeatTuesCheckBox);
        timeRepeatWedCheckBox = findView(R.id.timeRepeatWedCheckBox);
        timeRepeatThurCheckBox = findView(R.id.timeRepeatThurCheckBox);
        timeRepeatFriCheckBox = findView(R.id.timeRepeatFriCheckBox);
        timeRepeatSatCheckBox = findView(R.id.timeRepeatSatCheckBox);
    }

    /**
     * Must run after findViews, because it reads the fields filled there, and only once, or
     * weekCheckBoxes would hold more than seven entries and setCheckBoxBackground would draw
     * nothing.
     */
    private void init() {
        timeRepeatSunCheckBox.setOnClickListener(this);
        timeRepeatMonCheckBox.setOnClickListener(this);
        timeRepeatTuesCheckBox.setOnClickListener(this);
        timeRepeatWedCheckBox.setOnClickListener(this);
        timeRepeatThurCheckBox.setOnClickListener(this);
        timeRepeatFriCheckBox.setOnClickListener(this);
        timeRepeatSatCheckBox.setOnClickListener(this);

        weekCheckBoxes.add(timeRepeatMonCheckBox);
        weekCheckBoxes.add(timeRepeatTuesCheckBox);
        weekCheckBoxes.add(timeRepeatWedCheckBox);
        weekCheckBoxes.add(timeRepeatThurCheckBox);
        weekCheckBoxes.add(timeRepeatFriCheckBox);
        weekCheckBoxes.add(timeRepeatSatCheckBox);
        weekCheckBoxes.add(timeRepeatSunCheckBox);
    }

    /**
     * 页面UI刷新
     *
     * @param week       周，周一到周日（0x01<<0----0x01<<6）
     * @param isSelected 选中
     */
    public void refresh(int week, boolean isSelected) {
        // When not selected, every day box is cleared, but the summary still describes the given
        // week value.
        if (isSelected) {
            setCheckBoxBackground(week);
        } else {
            setCheckBoxBackground(0);
        }
        setStatus(isSelected);
        setContentText(week);
    }

    /**
     * CheckBox改变后，刷新UI
     *
     * @param week 选中的星期
     */
    public void checkChangeRefresh(int week) {
        // Redraws the day boxes for the new week value.
        setCheckBoxBackground(week);
    }

    public void setAllCheckBoxClickable(boolean clickable) {
        timeRepeatSunCheckBox.setClickable(clickable);
        timeRepeatMonCheckBox.setClickable(clickable);
        timeRepeatTuesCheckBox.setClickable(clickable);
        timeRepeatWedCheckBox.setClickable(clickable);
        timeRepeatThurCheckBox.setClickable(clickable);
        timeRepeatFriCheckBox.setClickable(clickable);
        timeRepeatSatCheckBox.setClickable(clickable);
    }

    /**
     * 设置repeat背景
     *
     * @param repeat repeat值
     */
    private void setCheckBoxBackground(int repeat) {
        // The loop only runs when exactly seven boxes are registered. Example: repeat = 0x41 (65)
        // sets bits 0 and 6, so Monday and Sunday get the SELECT tag and white text, and the other
        // five get UN_SELECT and gray.
        if (weekCheckBoxes != null) {
            final int size = weekCheckBoxes.size();
            if (size == 7) {
                for (int i = 0; i < size; i++) {
                    if ((repeat & (1 << i)) > 0) {
                        weekCheckBoxes.get(i).setTag(SELECT);
                        weekCheckBoxes.get(i).setBackgroundDrawable(ThemeDrawableFactory.getInstance().createCircleToggleDrawable(mContext));
                        weekCheckBoxes.get(i).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        weekCheckBoxes.get(i).setTag(UN_SELECT);
                        weekCheckBoxes.get(i).setBackgroundResource(R.drawable.circle_repeat_shape_normal);
                        weekCheckBoxes.get(i).setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        }
    }

    /**
     * 设置状态，判断选中颜色和未选中颜色
     *
     * @param isSelected 是否选中
     */
    public void setStatus(boolean isSelected) {
        // Enables the day boxes only in the selected state; this is separate from the clickable
        // flag that setAllCheckBoxClickable sets.
        timeRepeatLinearLayout.setBackgroundResource(isSelected ? R.color.white : R.color.transparent);
        timeRepeatTextView.setBackgroundResource(!isSelected ? R.color.transparent : R.color.white);
        timeRepeatSunCheckBox.setEnabled(isSelected);
        timeRepeatMonCheckBox.setEnabled(isSelected);
        timeRepeatTuesCheckBox.setEnabled(isSelected);
        timeRepeatWedCheckBox.setEnabled(isSelected);
        timeRepeatThurCheckBox.setEnabled(isSelected);
        timeRepeatFriCheckBox.setEnabled(isSelected);
        timeRepeatSatCheckBox.setEnabled(isSelected);
    }

    /**
     * 获取选中的Week
     *
     * @return 返回选中的Week集合
     */
    private List<Integer> getSelectedWeek() {
        if (weeks != null && weeks.size() > 0) {
            weeks.clear();
        }
        for (int i = 0; i < weekCheckBoxes.size(); i++) {
            final String tag = (String) weekCheckBoxes.get(i).getTag();
            if (tag != null && tag.equals(SELECT)) {
                // Day numbers are 1-based from Monday: Monday and Sunday selected gives [1, 7].
                weeks.add(i + 1);
            }
        }
        return weeks;
    }

    /**
     * 设置选择星期的Listener
     *
     * @param onSelectWeekListener 监听器
     */
    public void setOnSelectWeekListener(OnSelectWeekListener onSelectWeekListener) {
        this.onSelectWeekListener = onSelectWeekListener;
    }

    @Override
    public void onClick(View v) {
        // A null tag, meaning no mask has been applied yet, counts as unselected, so the first
        // click selects the box.
        final String tag = (String) v.getTag();
        if (tag != null && tag.equals(SELECT)) {
            v.setTag(UN_SELECT);
            v.setBackgroundResource(R.drawable.circle_repeat_shape_normal);
            ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
        } else {
            v.setTag(SELECT);
            v.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createCircleToggleDrawable(mContext));
            ((TextView) v).setTextColor(getResources().getColor(R.color.white));
        }
        // The mask is rebuilt from every box's tag, not only the clicked one, so it also reflects
        // masks set earlier by refresh.
        int week = WeekRepeatUtil.encodeWeekDays(getSelectedWeek());
        if (onSelectWeekListener != null) {
            onSelectWeekListener.onSelectWeek(week);
        }
        // The listener sees the new mask before the summary text is updated.
        setContentText(week);
    }

    /**
     * set 区分电极时间设定，锁设置
     *
     * @param type type
     */
    public void setContentType(int type) {
        contentType = type;
    }

    private void setContentText(int week) {
        String result = WeekRepeatUtil.getRepeatDescription(mContext, week);
        //如果不是中文语言的话，在每两个词之间，插入一个","，以便以用户理解
        if (!LanguageUtil.isChineseLanguage()) {
            // Example: a description "A B" becomes "A, B".
            result = result.replaceAll(" ", ", ");
        }
        if (contentType == TYPE_LOCK) {
            timeRepeatTextView.setText(mContext.getResources().getString(R.string.setting_lock_remind_period) + result);
        } else if (contentType == TYPE_VIDEO) {
            timeRepeatTextView.setText(mContext.getResources().getString(R.string.video_repeat) + result);
        } else {
            timeRepeatTextView.setText(mContext.getResources().getString(R.string.time_repeat) + result);
        }
    }

    public interface OnSelectWeekListener {
        void onSelectWeek(int week);
    }
}
