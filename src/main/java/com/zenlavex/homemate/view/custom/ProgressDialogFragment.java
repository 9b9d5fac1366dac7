package com.zenlavex.homemate.view.custom;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 加载进度框，可带取消按钮
 */
public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {
    private String content;
    private OnCancelClickListener onCancelClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * 返回键取消时回调
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_progress, container, false);
        TextView contentTextView = (TextView) view.findViewById(R.id.tv_progress_content);
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        View cancelView = view.findViewById(R.id.tv_progress_cancel);
        // 没有取消回调时不显示取消按钮
        if (onCancelClickListener != null) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        } else {
            cancelView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (onCancelClickListener != null) {
            onCancelClickListener.onCancelClick(v);
        }
    }

    public interface OnCancelClickListener {
        void onCancelClick(View v);
    }
}
