/*
 * Feeds a list of WheelBo into a wheel view, with one centred text row per item showing getName().
 * The row height and text colour are worked out once in the constructor and shared by every row.
 * setItems swaps the list and asks the view to redraw.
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
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 滚轮适配器，每行显示WheelBo的名称
 */
public class WheelAdapter extends BaseAdapter {
    private final Context context;
    private final int height;
    private final int textColor;
    /**
     * Not final, so setItems can replace it. It may be null, and getCount then reports zero rows
     * instead of failing.
     */
    private List<WheelBo> items;

    public WheelAdapter(Context context, List<WheelBo> items) {
        this.context = context;
        this.items = items;
        // 50dp is converted to pixels once here, so every row gets the same height.
        height = LanguageUtil.dipToPx(context, 50);
        textColor = context.getResources().getColor(R.color.font_black);
    }

    public void setItems(List<WheelBo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its size, gravity, colour and height and only gets new text. Those
        // properties are set only when a TextView is created here, so any convertView handed back
        // must be one this adapter made.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new TosGallery.LayoutParams(-1, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(textColor);
        }
        textView.setText(items.get(position).getName());
        return textView;
    }
}
