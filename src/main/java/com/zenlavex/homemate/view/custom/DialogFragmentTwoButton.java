/*
 * A dialog with a title, a text, an optional input field and two buttons. Callers set the fields
 * through the setters before the dialog is shown, because onCreateView reads them only once, when
 * it builds the view. Either button closes the dialog first and then calls the listener. The
 * listener can still read the input through getEditTextWithCompound, because the field keeps its
 * reference to the input view.
 */
package com.zenlavex.homemate.view.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 标题、内容（或输入框）和左右两个按钮的对话框
 */
public class DialogFragmentTwoButton extends DialogFragment implements View.OnClickListener {
    /**
     * An empty or null title or content hides that view instead of leaving an empty gap.
     */
    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Zero means the left button keeps the colour from the layout.
     */
    private int leftTextColor;
    /**
     * 不为null时显示输入框
     */
    private String editText;
    private String editTextHint;
    private int editMaxLength;
    private EditTextWithCompound editTextView;
    private OnTwoButtonClickListener onTwoButtonClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    /**
     * 显示输入框
     *
     * @param text      初始内容
     * @param maxLength 最多输入的字数
     */
    public void setEditText(String text, int maxLength) {
        this.editText = text;
        this.editMaxLength = maxLength;
    }

    public void setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
    }

    /**
     * 输入框中的内容
     */
    public String getEditTextWithCompound() {
        // Returns null until the view has been created.
        return editTextView == null ? null : editTextView.getText().toString();
    }

    public void setOnTwoButtonClickListener(OnTwoButtonClickListener onTwoButtonClickListener) {
        this.onTwoButtonClickListener = onTwoButtonClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zero theme keeps the default dialog theme; only the system title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_two_button, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        editTextView = (EditTextWithCompound) view.findViewById(R.id.et_dialog_input);
        TextView leftButton = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView rightButton = (TextView) view.findViewById(R.id.tv_dialog_right);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // An empty string still shows the input field; only null hides it.
        if (editText != null) {
            editTextView.setVisibility(View.VISIBLE);
            // A limit of zero or less adds no length limit. The limit is set before setText,
            // because the filters it adds also apply to the initial text.
            if (editMaxLength > 0) {
                editTextView.setMaxLength(editMaxLength);
            }
            editTextView.setText(editText);
            // Moves the cursor to the end of the initial text.
            editTextView.setSelection(editTextView.length());
            editTextView.setHint(editTextHint);
        } else {
            editTextView.setVisibility(View.GONE);
        }
        // A null text keeps the button label from the layout.
        if (leftButtonText != null) {
            leftButton.setText(leftButtonText);
        }
        if (leftTextColor != 0) {
            leftButton.setTextColor(leftTextColor);
        }
        if (rightButtonText != null) {
            rightButton.setText(rightButtonText);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the callback runs, and dismissAllowingStateLoss lets it
        // close even after the activity has saved its state.
        dismissAllowingStateLoss();
        if (onTwoButtonClickListener != null) {
            // Any view other than the left button counts as the right button.
            if (v.getId() == R.id.tv_dialog_left) {
                onTwoButtonClickListener.onLeftButtonClick(v);
            } else {
                onTwoButtonClickListener.onRightButtonClick(v);
            }
        }
    }

    public interface OnTwoButtonClickListener {
        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }
}
