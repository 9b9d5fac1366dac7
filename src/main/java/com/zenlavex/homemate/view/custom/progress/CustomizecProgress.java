/*
 * Shows a progress message in a floating dialog using one of two inflated layouts, optionally with
 * a cancel button. The constructor inflates the layout, finds the text view and wires the cancel
 * button to run the optional callback and then dismiss. onCreate installs that layout as full-size
 * content, and show() resizes the window to three quarters of the screen width.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 自定义弹出框
 * 浮动效果;
 */

public class CustomizecProgress extends Dialog {
    private Window window = null;
    /**
     * 布局文件
     */
    private LinearLayout LayoutPanel = null;
    /**
     * 内容
     */
    private TextView showProgressText;
    /**
     * 取消按钮
     */
    private LinearLayout cancnBtn;
    /**
     * 上一级界面
     */
    private Activity context_s;
    /**
     * 回调
     */
    public ProgressCloseCallBack callBack;

    /**
     * @param context    带Activity的上下文;
     * @param verticalUp true-使用竖向布局;false-使用默认布局;
     */
    public CustomizecProgress(Activity context, boolean verticalUp) {
        super(context, R.style.custom_progress_dialog);
        this.context_s = context;
        window = this.getWindow();
        if (LayoutPanel == null && context_s != null) {
            if (verticalUp) {
                LayoutPanel = (LinearLayout) LayoutInflater.from(context_s).inflate(R.layout.control_mytoast_vertial_progress, null);
            } else {
                LayoutPanel = (LinearLayout) LayoutInflater.from(context_s).inflate(R.layout.control_mytoast_progress, null);
            }
            showProgressText = (TextView) LayoutPanel.findViewById(R.id.Control_MyTotali_Text);
            cancnBtn = (LinearLayout) LayoutPanel.findViewById(R.id.cancel_btn);
            // Only layouts that define cancel_btn get a click handler; a layout without one still
            // works.
            if (cancnBtn != null) {
                cancnBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is optional and runs before the dialog is dismissed.
                        if (callBack != null) {
                            callBack.callBack();
                        }
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * 设置点击取消按钮时的回调;
     *
     * @param callBack 取消时调用的回调
     */
    public void setProgressCloseCallBack(ProgressCloseCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * 取消弹出框
     */
    public void cancel() {
        // Makes the dialog cancelable first, so cancelling goes through even if it was set
        // non-cancelable.
        this.setCancelable(true);
        super.cancel();
    }

    public void dismiss() {
        super.dismiss();
    }

    public void hide() {
        super.hide();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both -1 values mean MATCH_PARENT, so the panel fills the dialog window.
        this.setContentView(LayoutPanel, new ViewGroup.LayoutParams(-1, -1));
    }


    public void setProgressText(String text) {
        // Needs the text view found in the constructor, so the dialog must have been built with a
        // non-null Activity.
        showProgressText.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // Runs after the base show so the width is applied to the window as it is shown.
        setProperty();
    }

    public void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplies before dividing to keep integer precision; a 1080-pixel-wide screen gives 810
        // pixels.
        params.width = (context_s.getResources().getDisplayMetrics().widthPixels) * 3 / 4;
        getWindow().setAttributes(params);
    }

    public interface ProgressCloseCallBack {
        void callBack();
    }
}
