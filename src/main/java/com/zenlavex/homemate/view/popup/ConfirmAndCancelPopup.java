/*
 * Builds a centred dialog in code: a content text above a row of equal-width buttons, inside a dim
 * full-screen backdrop that is handed to CommonPopup's show. showPopup fills buttonBar with an
 * optional cancel button first and then the confirm button, so cancel sits on the left. Subclasses
 * may add more buttons through addButton after showPopup returns, because the bar is kept in a
 * field. Confirm goes to the abstract confirm(), which does not dismiss by itself, while cancel()
 * dismisses by default.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 居中的提示框：内容、确定按钮和可选的取消按钮
 */
public abstract class ConfirmAndCancelPopup extends CommonPopup {
    /**
     * Replaced on each showPopup call; addButton appends to whichever bar was built last, so it
     * must be called after showPopup.
     */
    protected LinearLayout buttonBar;

    /**
     * @param cancelText 为空时只有确定按钮
     */
    public void showPopup(Context context, String content, String confirmText, String cancelText) {
        mCommonPopupContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0x66000000);
        // 16 dp in pixels, e.g. 32 px at density 2.0; the content text gets twice this above and
        // below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.BLACK);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding * 2, padding, padding * 2);
        box.addView(contentView);

        buttonBar = new LinearLayout(context);
        // A null or empty cancelText leaves a single confirm button filling the whole bar.
        if (!TextUtils.isEmpty(cancelText)) {
            addButton(context, cancelText, padding, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        addButton(context, confirmText, padding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        box.addView(buttonBar);
        // The box is four fifths of the screen width, e.g. 864 px on a 1080 px wide screen, and as
        // tall as its content.
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        root.addView(box, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        show(context, root, true);
    }

    protected TextView addButton(Context context, String text, int padding, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xff1c9dfb);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 shares the bar equally among all buttons, including ones added
        // later.
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public abstract void confirm();

    public void cancel() {
        dismiss();
    }
}
