/*
 * Supplies the rows of a TosGallery wheel for a list of strings: each entry becomes a centered
 * 16sp TextView. The string is also stored under the tag_wheel tag, so callers can read the choice
 * from the view. Text size is in sp, so it follows the user's font scale.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class StringWheelAdapter extends BaseAdapter {

    private Context context = null;
    private int width = -1;
    /**
     * Given in dp; the constructor converts it to pixels once.
     */
    private int height = 50;
    private List<String> items;
    private final int textColor;

    public StringWheelAdapter(Context context, List<String> items) {
        this.context = context;
        height = LanguageUtil.dipToPx(context, height);
        this.items = items;
        textColor = context.getResources().getColor(R.color.font_black);
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        String item = null;
        // Returns null instead of throwing when the list is null or i is past its end.
        if (items != null && items.size() > i) {
            item = items.get(i);
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        // Only new views are styled; a recycled view keeps its styling and only gets new text and
        // tag.
        if (convertView == null) {
            convertView = new TextView(context);
            convertView.setLayoutParams(new TosGallery.LayoutParams(width, height));
            textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(textColor);
        }
        textView = textView == null ? (TextView) convertView : textView;
        if (items != null && items.size() > 0) {
            String value = items.get(position);
            if (position < items.size()) {
                textView.setText(value);
            }
            convertView.setTag(R.id.tag_wheel, value);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
