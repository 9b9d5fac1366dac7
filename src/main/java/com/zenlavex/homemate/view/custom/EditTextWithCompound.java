/*
 * An input field with a clear icon that checks its text after every change. After each edit it
 * shows or hides the delete icon, switches between the normal and the valid background, and tells
 * OnInputListener whether the text is valid, invalid or empty. Text set with setIntactText is
 * treated as one block: the first edit replaces it, and the block flags keep afterTextChanged from
 * running for it. Input filters are rebuilt from maxLength and needFilter whenever either one
 * changes.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.util.EmojiUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带清除按钮的输入框：按类型校验输入内容，合法/不合法/清空时回调
 */
public class EditTextWithCompound extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 任意非空内容
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    /**
     * 手机号或邮箱
     */
    public static final int TYPE_ACCOUNT = 3;

    /**
     * Read only by isRightful.
     */
    private int type = TYPE_TEXT;
    private Drawable deleteDrawable;
    private Drawable normalBackground;
    private Drawable rightfulBackground;
    /**
     * Set by the callers; no filter reads it: what is typed is kept, spaces included.
     */
    private boolean needRestrict = true;
    /**
     * 是否过滤表情
     */
    private boolean needFilter = true;
    private int maxLength = -1;
    /**
     * 当前文字是否是setIntactText设置的完整内容（如记住的密码），编辑时整体清除
     */
    private boolean intact;
    private boolean settingIntact;

    private OnInputListener onInputListener;
    private OnTextChangeListener onTextChangeListener;
    private OnEditFocusChangeListener onEditFocusChangeListener;
    private OnIntactClearListener onIntactClearListener;

    public EditTextWithCompound(Context context) {
        this(context, null);
    }

    public EditTextWithCompound(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithCompound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bounds must be set by hand, because setCompoundDrawables does not size drawables itself.
        deleteDrawable = getResources().getDrawable(R.drawable.btn_input_delete);
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        // The theme background is kept so it can be restored when the text is cleared or is not
        // valid.
        normalBackground = getBackground();
        addTextChangedListener(this);
        // Calling setOnFocusChangeListener later would replace this handler and stop the delete
        // icon from reacting to focus; setOnEditFocusChangeListener is the way to observe focus.
        super.setOnFocusChangeListener(this);
        applyFilters();
        hideDeleteDrawable();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNeedRestrict(boolean needRestrict) {
        this.needRestrict = needRestrict;
        applyFilters();
    }

    public void isNeedFilter(boolean needFilter) {
        this.needFilter = needFilter;
        applyFilters();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    /**
     * Builds a new array each time, so the length limit and the emoji filter always appear
     * together. It replaces every filter already on the view, including one added by XML
     * attributes.
     */
    private void applyFilters() {
        List<InputFilter> filters = new ArrayList<InputFilter>();
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        filters.add(new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                String result = input;
                if (needFilter && EmojiUtil.containsEmoji(result)) {
                    result = EmojiUtil.removeEmoji(result);
                }
                // Returning null keeps the typed text unchanged. Returning the changed string
                // makes it replace the typed text.
                return result.equals(input) ? null : result;
            }
        });
        setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /**
     * 设置一段完整的内容，用户修改时整体清除
     */
    public void setIntactText(String text) {
        // The flag makes onTextChanged skip clearing the block and makes afterTextChanged return
        // early, so setting the block fires no listener, changes no background and shows no delete
        // icon.
        settingIntact = true;
        setText(text);
        settingIntact = false;
        intact = true;
        setSelection(length());
    }

    public void setLoginBackgroundDrawable(Drawable drawable) {
        // The new drawable also becomes the background that is restored on empty or invalid text.
        normalBackground = drawable;
        setBackgroundDrawable(drawable);
    }

    /**
     * 内容合法时的背景
     */
    public void setRightfulBackgroundDrawable(Drawable drawable) {
        rightfulBackground = drawable;
    }

    public void setPaddingLeft(int paddingLeft) {
        setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingRight(int paddingRight) {
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

    public void showDeleteDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], deleteDrawable, drawables[3]);
    }

    public void hideDeleteDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
    }

    /**
     * 外部判定内容不合法（如服务器返回已被占用）
     */
    public void setUnlawful() {
        // The next text change checks the text again and can replace this state.
        setBackgroundDrawable(normalBackground);
        if (onInputListener != null) {
            onInputListener.onUnlawful();
        }
    }

    /**
     * 按类型判断内容是否合法
     */
    public boolean isRightful(String text) {
        // Example: with TYPE_TEXT, "abc" is valid and "" is not. Types that no case handles accept
        // any non-empty text.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        switch (type) {
            case TYPE_PHONE:
                return StringUtil2.isPhone(text);
            case TYPE_EMAIL:
                return StringUtil2.isEmail(text);
            case TYPE_ACCOUNT:
                return StringUtil2.isPhone(text) || StringUtil2.isEmail(text);
            default:
                return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击右侧清除按钮
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // The tap area lies between getTotalPaddingRight, which includes the icon, and the
            // plain right padding, so it covers only the icon itself. Clearing a block set by
            // setIntactText also goes through onTextChanged and fires onIntactClear.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: with a block of "secret", typing "x" at the end keeps only "x", while deleting
        // one character leaves count at 0 and empties the field. intact is cleared before setText,
        // so the nested change coming from setText does not run this branch again.
        if (intact && !settingIntact) {
            // 修改完整内容时整体清除，只保留新输入的字符
            intact = false;
            CharSequence input = s.subSequence(start, start + count);
            setText(input);
            setSelection(length());
            if (onIntactClearListener != null) {
                onIntactClearListener.onIntactClear();
            }
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (settingIntact) {
            return;
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.afterTextChanged(s);
        }
        String text = s.toString();
        // The delete icon is shown only when the field has focus and is not empty, the same rule
        // onFocusChange uses.
        if (isFocused() && text.length() > 0) {
            showDeleteDrawable();
        } else {
            hideDeleteDrawable();
        }
        // Empty text always restores the normal background and reports onClearText before any type
        // check.
        if (text.length() == 0) {
            setBackgroundDrawable(normalBackground);
            if (onInputListener != null) {
                onInputListener.onClearText();
            }
        } else if (isRightful(text)) {
            // Without a valid-state drawable, the current background is left as it is.
            if (rightfulBackground != null) {
                setBackgroundDrawable(rightfulBackground);
            }
            if (onInputListener != null) {
                onInputListener.onRightful();
            }
        } else {
            setBackgroundDrawable(normalBackground);
            if (onInputListener != null) {
                onInputListener.onUnlawful();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && length() > 0) {
            showDeleteDrawable();
        } else {
            hideDeleteDrawable();
        }
        if (onEditFocusChangeListener != null) {
            onEditFocusChangeListener.onEditFocusChange(v, hasFocus);
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener onEditFocusChangeListener) {
        this.onEditFocusChangeListener = onEditFocusChangeListener;
    }

    public void setOnIntactClearListener(OnIntactClearListener onIntactClearListener) {
        this.onIntactClearListener = onIntactClearListener;
    }

    public interface OnInputListener {
        void onRightful();

        void onUnlawful();

        void onClearText();
    }

    public interface OnTextChangeListener {
        void afterTextChanged(Editable s);
    }

    public interface OnEditFocusChangeListener {
        void onEditFocusChange(View view, boolean hasFocus);
    }

    public interface OnIntactClearListener {
        void onIntactClear();
    }
}
