/*
 * Shows a dialog without a title at the bottom of the screen, with one centered text row for each
 * added action. addItem only collects items. show builds the rows from the current list each time
 * it is called. A tap dismisses the dialog and then passes the tapped ActionItem to the listener,
 * if one is set.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog at the bottom of the screen listing actions; a tap hands the action to the listener and
 * closes the dialog.
 */
public class ActionBottomDialog extends Dialog {
    private final List<ActionItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ActionBottomDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, which is why this happens
        // here and not in show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void addItem(ActionItem item) {
        items.add(item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void show() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; at density 2.0 this gives 32 px of padding on each side of a
        // row.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        // The layout is built anew on each show, so items added after one show appear on the next.
        for (final ActionItem item : items) {
            TextView textView = new TextView(getContext());
            textView.setText(item.text);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on any tap, even when no listener is set.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
            layout.addView(textView);
        }
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        super.show();
    }

    public static class ActionItem {
        /**
         * The dialog never reads id; it is there only for the listener to tell actions apart.
         */
        public int id;
        public String text;

        public ActionItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item);
    }
}
