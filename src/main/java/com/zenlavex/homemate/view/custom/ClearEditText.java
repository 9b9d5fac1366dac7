/*
 * A clear-button search input built on EditTextWithCompound. It switches off the needRestrict flag
 * right after the parent constructor has set up its filters.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的搜索输入框，即不做内容校验和字符限制的EditTextWithCompound
 */
public class ClearEditText extends EditTextWithCompound {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedRestrict(false);
    }
}
