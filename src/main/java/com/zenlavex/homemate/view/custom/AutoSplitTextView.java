/*
 * Rewraps the text by inserting line breaks wherever a line would overflow the width between the
 * paddings, measuring each character with the view's paint. This runs from onMeasure only when
 * both specs are EXACTLY, the view already has a non-zero size and splitting is enabled. The first
 * measure pass therefore leaves the text as it is.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next measure; turning it off does not remove breaks already written into
     * the text.
     */
    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY
                && getWidth() > 0 && getHeight() > 0 && mEnabled) {

            String newTextStr = autoSplitText(this);
            if (!TextUtils.isEmpty(newTextStr)) {
                setText(newTextStr);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // split drops trailing empty pieces, so "ab\n" yields only "ab"; the loop appends its own
        // "\n" after every piece.
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                // With 100 px of room and 30 px characters, "abcd" keeps abc at 90 px. Adding d
                // reaches 120 px, so a break is inserted and d is handled again from width 0.
                for (int i = 0; i != rawTextLine.length(); ++i) {
                    char ch = rawTextLine.charAt(i);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Step back so the character that ran over starts the next line; a single
                        // character wider than the view is kept alone on its own line.
                        --i;
                    }
                }
            }
            sbNewText.append("\n");
        }
        // Remember to delete the last "\n" at the end of the String
        if (!rawText.endsWith("\n")) {
            // Empty text becomes "\n" and then "" here, which onMeasure skips.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

}
