/*
 * Supplies the rows of a TosGallery number wheel: each Integer in the list becomes a centered
 * 16dip TextView. Depending on the suffix and the type set by setType, the row shows the plain
 * number, the number plus the suffix, a month name or an "at once" label. setData swaps the list
 * and suffix and asks the wheel to redraw; getView reads type on every call, so a type change
 * shows on rows drawn afterwards. Each row also keeps its Integer under the tag_wheel tag, so
 * callers can read the value back from the view.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * -1 is Android's MATCH_PARENT value, used as the row width.
     */
    private int width = -1;
    /**
     * Given in dp here; the constructor converts it to pixels once, so it must not be converted
     * again.
     */
    private int height = 50;
    private List<Integer> items;
    private String suffix;
    private final int textColor;
    private int type;

    public NumberWheelAdapter(Context context, List<Integer> items, String suffix) {
        this.context = context;
        height = LanguageUtil.dipToPx(context, height);
        this.items = items;
        this.suffix = suffix;
        textColor = context.getResources().getColor(R.color.font_black);
    }

    public void setData(List<Integer> items, String suffix) {
        this.items = items;
        this.suffix = suffix;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getItemValue(i);
    }

    /**
     * Unlike getCount, this assumes items is non-null and i is in range.
     */
    public Integer getItemValue(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        // New views are styled once here; recycled views keep that styling and only get new text
        // and tag.
        if (convertView == null) {
            convertView = new TextView(context);
            convertView.setLayoutParams(new TosGallery.LayoutParams(width, height));
            textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(textColor);
        }
        textView = textView == null ? (TextView) convertView : textView;
        // With a null or empty list, no text or tag is set and the view is returned as it came.
        if (items != null && items.size() > 0) {
            Integer integer = items.get(position);
            // type 1 shows 0 as "at once"; type 2 short month names; type 3 full month names
            if (integer == 0 && type == 1) {
                textView.setText(parent.getContext().getString(R.string.all_at_once_new));
            } else {
                // A non-null suffix wins over types 2 and 3, e.g. 5 with suffix "min" shows "5min"
                // even when type is 2.
                if (suffix == null) {
                    if (type == 2) {
                        textView.setText(formatMonthShort(integer));
                    } else if (type == 3) {
                        textView.setText(formatMonthLong(integer));
                    } else {
                        textView.setText(integer + "");
                    }
                } else {
                    textView.setText(integer + suffix);
                }
            }
            // Stores the boxed value so it can be read from the row view without the adapter.
            convertView.setTag(R.id.tag_wheel, integer);
        }
        return convertView;
    }

    /**
     * 0, the default, and any value other than 1 to 3 show the plain number.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Maps 1 to 12 onto the short names, e.g. 3 gives "Mar.", and "May " is padded to four
     * characters like the rest; 0 or less returns null, which a TextView shows as empty text, and
     * above 12 the list lookup throws.
     */
    private String formatMonthShort(int month) {
        String month2 = null;
        if (month > 0) {
            List<String> shortMonths = new ArrayList<String>();
            shortMonths.add("Jan.");
            shortMonths.add("Feb.");
            shortMonths.add("Mar.");
            shortMonths.add("Apr.");
            shortMonths.add("May ");
            shortMonths.add("Jun.");
            shortMonths.add("Jul.");
            shortMonths.add("Aug.");
            shortMonths.add("Sep.");
            shortMonths.add("Oct.");
            shortMonths.add("Nov.");
            shortMonths.add("Dec.");
            month2 = shortMonths.get(month - 1);
        }
        return month2;
    }

    /**
     * Same mapping with full names, e.g. 12 gives "December"; 0 or less returns null.
     */
    private String formatMonthLong(int month) {
        String month2 = null;
        if (month > 0) {
            List<String> longMonths = new ArrayList<String>();
            longMonths.add("January");
            longMonths.add("February");
            longMonths.add("March");
            longMonths.add("April");
            longMonths.add("May");
            longMonths.add("June");
            longMonths.add("July");
            longMonths.add("August");
            longMonths.add("September");
            longMonths.add("October");
            longMonths.add("November");
            longMonths.add("December");
            month2 = longMonths.get(month - 1);
        }
        return month2;
    }


}
