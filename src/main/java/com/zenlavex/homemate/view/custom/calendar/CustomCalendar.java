/*
 * Month grid with multi-select dates. The constructor builds a header bar (previous, title, next)
 * above a seven-column GridLayout, and showMonth refills the grid for the month held in month.
 * Each day cell carries its date as a yyyy-MM-dd tag; a click toggles that string in
 * mSelectedDayList and recolours the cell through markDay. Switching months, setting the selection
 * and resetting all rebuild the grid, and selections from other months stay in the list.
 */
package com.zenlavex.homemate.view.custom.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历，可多选日期（yyyy-MM-dd），左右切换月份
 */
public class CustomCalendar extends LinearLayout implements View.OnClickListener {
    private static final int SELECTED_COLOR = 0xff1c9dfb;
    /**
     * Locale.US fixes the digits used in the tags, which are matched as plain strings against the
     * selection list.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Kept on the first day of the shown month; showMonth counts the leading blanks from its
     * weekday.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Holds each selected day once, in click order.
     */
    private final ArrayList<String> mSelectedDayList = new ArrayList<>();
    private TextView titleView;
    private TextView prevView;
    private TextView nextView;
    private GridLayout dayGrid;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pinned to day 1 before the first showMonth, so the blank count uses the month's first
        // weekday.
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout bar = new LinearLayout(context);
        prevView = barText(context, "<");
        nextView = barText(context, ">");
        titleView = barText(context, "");
        bar.addView(prevView);
        // A width of 0 with weight 1 lets the title take all the space between the arrows.
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextView);
        addView(bar);
        dayGrid = new GridLayout(context);
        dayGrid.setColumnCount(7);
        addView(dayGrid);
        showMonth();
    }

    private TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; for example, density 3 gives 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Arrow and title clicks all reach onClick; the title has no tag, so its clicks do
        // nothing.
        view.setOnClickListener(this);
        return view;
    }

    private void showMonth() {
        titleView.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
        dayGrid.removeAllViews();
        // Cells use the screen width, not the view width; for example, 1080 px gives 154 px per
        // cell.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        // Weeks start on Sunday: a month whose first day is a Wednesday (4) gets 4 - 1 = 3 empty
        // cells.
        int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blank; i++) {
            dayGrid.addView(new View(getContext()), new LayoutParams(cellWidth, 1));
        }
        // Works on a clone, so setting the day below leaves month on day 1.
        Calendar day = (Calendar) month.clone();
        // The actual maximum covers months of 28 to 31 days, including leap-year February.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= days; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            TextView dayView = new TextView(getContext());
            dayView.setText(String.valueOf(i));
            dayView.setGravity(Gravity.CENTER);
            // This tag is the key that markDay and onClick use.
            dayView.setTag(dayFormat.format(day.getTime()));
            dayView.setOnClickListener(this);
            // Vertical padding is a quarter of the cell width; for example, a 154 px cell gets 38
            // px.
            dayView.setPadding(0, cellWidth / 4, 0, cellWidth / 4);
            markDay(dayView);
            dayGrid.addView(dayView, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
        }
    }

    private void markDay(TextView dayView) {
        // contains compares the tag string with equals, so only an exact yyyy-MM-dd match counts
        // as selected.
        boolean selected = mSelectedDayList.contains(dayView.getTag());
        dayView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        dayView.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        if (v == prevView || v == nextView) {
            // Because month sits on day 1, adding or subtracting a month lands on day 1 of the
            // neighbouring month.
            month.add(Calendar.MONTH, v == prevView ? -1 : 1);
            showMonth();
        } else if (v.getTag() instanceof String) {
            String day = (String) v.getTag();
            // remove returns false when the day was not selected, so each click toggles the day.
            if (!mSelectedDayList.remove(day)) {
                mSelectedDayList.add(day);
            }
            markDay((TextView) v);
        }
    }

    /**
     * 选中的日期，yyyy-MM-dd
     */
    public ArrayList<String> getmSelectedDayList() {
        // Returns a copy, so changes to the result do not alter the selection.
        return new ArrayList<>(mSelectedDayList);
    }

    public void setmSelectedDayList(ArrayList<String> selectedDayList) {
        mSelectedDayList.clear();
        if (selectedDayList != null) {
            // A null argument just clears the selection.
            mSelectedDayList.addAll(selectedDayList);
        }
        // Rebuilds the grid so the shown cells pick up the new colours.
        showMonth();
    }

    /**
     * 清除选择，回到本月
     */
    public void reset() {
        mSelectedDayList.clear();
        // Moves to today, then back to day 1 to keep month on the first of the month.
        month.setTimeInMillis(System.currentTimeMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }
}
