/*
 * Six-cell password box in which a transparent, cursorless EditText lies over a row of six
 * TextView cells and takes the typing, capped at six characters. Every text change goes through
 * afterTextChanged, which redraws the cells as dots or plain characters and notifies
 * OnPasswordChangedListener. onInputFinish is added once the length reaches six. The keyboard's
 * Done action passes the current text to OnActionEnterListener, and the text itself lives only in
 * the EditText.
 */
package com.zenlavex.homemate.view.custom.inputpassword;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一格一位的密码输入框：输入框本身透明，格子里显示圆点或明文
 */
public class GridPasswordView extends FrameLayout implements TextWatcher {
    /**
     * Sets the cell count, the input length cap and the length that counts as finished.
     */
    private static final int PASSWORD_LENGTH = 6;
    /**
     * Character shown in each filled cell while the password is hidden.
     */
    private static final String DOT = "\u25CF";
    private final EditText inputView;
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    /**
     * Affects only the cells; the EditText text stays transparent either way.
     */
    private boolean passwordVisible;
    private OnPasswordChangedListener onPasswordChangedListener;
    private OnActionEnterListener onActionEnterListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            // Alternating shades mark the boundaries between cells.
            cell.setBackgroundColor(i % 2 == 0 ? 0xFFF2F2F2 : 0xFFE6E6E6);
            // A width of 0 with weight 1 splits the width evenly into six cells.
            grid.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the grid, so it sits on top and receives the taps and the focus.
        inputView = new EditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        // With transparent text and background, only the cells below are visible.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        // The filter also applies to setText, so refreshCells never sees more characters than
        // there are cells.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.addTextChangedListener(this);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && onActionEnterListener != null) {
                    onActionEnterListener.onActionDone(getPassWord());
                    // Done is consumed only when a listener exists; otherwise, returning false
                    // lets the default action run.
                    return true;
                }
                return false;
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Numeric input is the default until setPasswordType is called.
        setPasswordType(PasswordType.NUMBER);
    }

    public void setPasswordType(PasswordType type) {
        // The variation flags mark the field as a password field for the keyboard.
        inputView.setInputType(type == PasswordType.NUMBER
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.onPasswordChangedListener = onPasswordChangedListener;
    }

    public void setOnActionEnterListener(OnActionEnterListener onActionEnterListener) {
        this.onActionEnterListener = onActionEnterListener;
    }

    public String getPassWord() {
        // Read straight from the EditText; no other copy of the text is kept.
        return inputView.getText().toString();
    }

    public void setPassword(String password) {
        // Passes through the length filter and the watcher, so the cells update and the listeners
        // fire; text longer than six characters is cut.
        inputView.setText(password);
    }

    public void clearPassword() {
        // Also fires onTextChanged with an empty string.
        inputView.setText("");
    }

    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        refreshCells();
    }

    /**
     * 输入框获得焦点并弹出键盘
     */
    public void forceInputViewGetFocus() {
        inputView.requestFocus();
        // The keyboard is shown only when the input method service is available.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded so that a disabled view also stops taking input.
        inputView.setEnabled(enabled);
    }

    private void refreshCells() {
        String password = getPassWord();
        // For example, "123" while hidden gives three dots followed by three empty cells.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < password.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(password.charAt(i)) : DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    /**
     * Required by TextWatcher; all of the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cells are redrawn even when no listener is set.
        refreshCells();
        String password = s.toString();
        if (onPasswordChangedListener != null) {
            onPasswordChangedListener.onTextChanged(password);
            // Fires on every change that leaves six characters, including setPassword with a
            // six-character string.
            if (password.length() == PASSWORD_LENGTH) {
                onPasswordChangedListener.onInputFinish(password);
            }
        }
    }

    /**
     * onTextChanged runs on every change, and onInputFinish runs in addition once the box is full.
     */
    public interface OnPasswordChangedListener {
        void onTextChanged(String password);

        void onInputFinish(String password);
    }

    public interface OnActionEnterListener {
        void onActionDone(String password);
    }
}
