/*
 * Wraps a Dialog without a title that lists string options at the bottom of the screen, with an
 * optional title above them. The setters only store values in fields, except setCancelable, which
 * goes straight to the dialog. show builds a fresh layout from those fields, so they take effect
 * on the next show. A tap goes to the OnOptionSelectListener, which has to dismiss the popup
 * itself; with no listener, the tap closes it.
 */
package com.zenlavex.homemate.roomfloor.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 屏幕底部的选项列表，可带标题；点击选项交给 {@link OnOptionSelectListener}，由它决定是否关闭
 */
public class OptionPopup {
    private final Dialog dialog;
    private final String[] options;
    private final String title;
    private boolean titleVisible = true;
    private LayoutAnimationController layoutAnimation;
    /**
     * -1 matches no adapter position, so no row is recolored until setSelectedItem is called.
     */
    private int selectedIndex = -1;
    private int selectedColor;
    private OnOptionSelectListener onOptionSelectListener;

    public OptionPopup(Context context, String[] options, String title) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null array is replaced by an empty one, which shows a list with no rows.
        this.options = options != null ? options : new String[0];
        this.title = title;
    }

    public void setOnOptionSelectListener(OnOptionSelectListener onOptionSelectListener) {
        this.onOptionSelectListener = onOptionSelectListener;
    }

    public OptionPopup setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    public OptionPopup setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public OptionPopup setLayoutAnimation(LayoutAnimationController layoutAnimation) {
        this.layoutAnimation = layoutAnimation;
        return this;
    }

    /**
     * 用颜色标出已选的一项
     */
    public void setSelectedItem(int index, int color) {
        // The adapter reads these fields each time it binds a row, so a change made while the
        // popup is showing appears only on rows bound after it.
        selectedIndex = index;
        selectedColor = color;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(dialog.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title is added only when enabled and non-empty, so a null title hides it as well.
        if (titleVisible && !TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(dialog.getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        ListView listView = new ListView(dialog.getContext());
        listView.setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_1, options) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // position is the adapter index, so index 2 colors the third option, and an index
                // outside the array colors nothing.
                if (position == selectedIndex && view instanceof TextView) {
                    ((TextView) view).setTextColor(selectedColor);
                }
                return view;
            }
        });
        if (layoutAnimation != null) {
            listView.setLayoutAnimation(layoutAnimation);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a listener set, the popup stays open unless the listener calls dismiss.
                // parent, view, position and id are passed on unchanged.
                if (onOptionSelectListener != null) {
                    onOptionSelectListener.onOptionSelected(parent, view, position, id);
                } else {
                    dismiss();
                }
            }
        });
        layout.addView(listView);
        dialog.setContentView(layout);
        // getWindow can return null, hence the check; the bottom gravity is applied before the
        // dialog is shown.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }
}
