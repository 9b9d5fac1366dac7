/*
 * Shows a dialog with a title, optional content and two buttons, built as a DialogFragment.
 * onCreateDialog inflates the layout and binds the views. init, run from onActivityCreated, copies
 * in any title and content stored earlier and attaches the click handler. setTitle and setContent
 * work before or after that, since they store the value and also update the view once it is bound.
 * Every button click dismisses first; then the cancel button goes to onCancelListener and any
 * other button to the OnButtonClickListener.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

/**
 * 带标题和内容的提示窗口，含搜索设备和取消按钮
 */
public class TitleContentListDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleTextView, contentTextView;
    private Button mSearchDeviceBtn, mCancelBtn;
    private OnButtonClickListener listener;

    private Dialog dialog;
    private DialogInterface.OnCancelListener onCancelListener;
    private String title;
    private String content;
    private ScrollView sv_content;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_title_content_list, null);
        // The dialog is kept in a field so the cancel button can pass it to onCancelListener.
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        //设置窗口宽度为屏幕的4/5
        int dWidth = getResources().getDisplayMetrics().widthPixels * 4 / 5;

        //设置窗口高度为包裹内容
        dialog.getWindow().setLayout(dWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views are bound here, before onActivityCreated runs init, which relies on them. The
        // width above is 4/5 of the screen, multiplied before dividing because 4 / 5 alone is 0 in
        // integer arithmetic; for example, 1080 * 4 / 5 = 864 pixels.
        findViews(view);
        AppLogger.getCommLogger().debugBlank();

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog has bound the views, applying any title or content that was
        // set before the dialog was created.
        init();
        AppLogger.getCommLogger().debugBlank();
    }

    private void findViews(View view) {
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        mSearchDeviceBtn = (Button) view.findViewById(R.id.btn_addhub_dialog_searchdevice);
        mCancelBtn = (Button) view.findViewById(R.id.btn_addhub_dialog_cancel);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
    }

    private void init() {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        // Empty content leaves contentTextView with the visibility its layout gives it.
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        }
        mSearchDeviceBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }



    /**
     * dismiss() runs before the callbacks. The cancel button calls onCancelListener directly,
     * because dismissing does not itself cancel the dialog; every other button goes to listener.
     */
    @Override
    public void onClick(View v) {
        AppLogger.getCommLogger().debug("click confirm button");
        dismiss();
        if (mCancelBtn == v) {
            if (onCancelListener != null) {
                onCancelListener.onCancel(dialog);
            }
        } else if (listener != null) {
            listener.onButtonClick(v);
        }
    }

    private  void setTitleContentView(){
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            if(sv_content != null){
                sv_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fires when the dialog itself is cancelled, for example by the back key, since outside
     * touches are disabled. It forwards to the same onCancelListener as the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setTitle(String title){
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Besides storing the content, this makes the text view and its scroll container visible when
     * they are bound.
     */
    public void setContent(String content){
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        }
        if(sv_content != null){
            sv_content.setVisibility(View.VISIBLE);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        /*
        @param view 点击的按钮
         */
        void onButtonClick(View view);
    }

}
