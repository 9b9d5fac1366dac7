/*
 * Fixed-width notice dialog inflated from R.layout.dialog_hub_reset, with title, content, button
 * text and colour, image and icon visibility supplied through setters. Most setters store the
 * value and also write it to the view once the views are bound. refreshViews reapplies the stored
 * values in onActivityCreated, so setters called before showing still take effect. Tapping the
 * confirm button dismisses the dialog before notifying OnConfirmClickListener, and a cancel is
 * forwarded to the optional OnCancelListener. Touching outside the dialog does not cancel it.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

/**
 * desc：网关重置提示Dialog
 */
public class HubResetDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private String title;
    private String content;
    private String buttonText;
    private OnConfirmClickListener confirmListener;
    private DialogInterface.OnCancelListener cancelListener;
    private int buttonColor;
    private int imageRes;
    private boolean iconVisible;
    private ImageView imageView;
    private TextView warningView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.dialog_hub_reset, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is four fifths of the screen width in pixels, so 1080 px gives 864 px; height
        // wraps the content.
        window.setLayout(dm.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews(contentView);
        AppLogger.getCommLogger().debugBlank();
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored values are applied here rather than in onCreateDialog; by this point the views
        // bound there exist.
        refreshViews();
        AppLogger.getCommLogger().debugBlank();
    }

    private void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.titleTextView);
        this.contentView = (TextView) contentView.findViewById(R.id.contentTextView);
        confirmButton = (Button) contentView.findViewById(R.id.btn_know);
        imageView = (ImageView) contentView.findViewById(R.id.iv_img);
        warningView = (TextView) contentView.findViewById(R.id.tv_warning);
    }

    private void refreshViews() {
        //文字内容
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
        // A buttonColor of 0 counts as unset and falls back to the theme font colour, so the
        // colour value 0 itself cannot be chosen.
        if (buttonColor != 0) {
            confirmButton.setTextColor(buttonColor);
        } else {
            confirmButton.setTextColor(ThemeDrawableFactory.getInstance().getFontColorValue());
        }
        confirmButton.setOnClickListener(this);

        // An imageRes of 0 or less leaves the layout's image. iconVisible defaults to false, so
        // the image stays hidden unless setIconVisible(View.VISIBLE) was called.
        if (imageView != null) {
            imageView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
            if (imageRes > 0) {
                imageView.setImageResource(imageRes);
            }
        }
        updateTitleVisibility();
    }

    @Override
    public void onClick(View v) {
        AppLogger.getCommLogger().debug("click confirm button");
        // Dismisses first, then notifies, so the listener runs with the dialog already closing.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirmClick(v);
        }
    }

    private void updateTitleVisibility() {
        // Only hides the title view; nothing here makes it visible again.
        if (TextUtils.isEmpty(title) && titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setContent(String content) {
        // Unlike setTitle, this also forces the content view visible when it is already bound.
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setIconVisible(int iconVisible) {
        // Stores only whether the value equals View.VISIBLE, so INVISIBLE becomes GONE when
        // refreshViews reapplies it, while a bound view gets the exact value now.
        this.iconVisible = iconVisible == View.VISIBLE;
        if (imageView != null) {
            imageView.setVisibility(iconVisible);
        }
    }

    public void setImage(int imageRes) {
        this.imageRes = imageRes;
        AppLogger.getCommLogger().debug("setImg");
        if (imageView != null) {
            imageView.setImageResource(imageRes);
        }
    }

    public void setWarning(String warning) {
        // The warning is not stored, so it appears only when set after onCreateDialog has bound
        // the views.
        if (warningView != null) {
            warningView.setText(warning);
        }
    }

    /**
     * Called after the dialog is dismissed, with the confirm button that was tapped.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(View view);
    }
}
