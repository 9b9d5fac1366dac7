/*
 * Shows an Action as a single line of text that is cut off with an ellipsis at the end. List
 * screens call its setters to change the text, the colour, the size and whether it can be used.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

/**
 * 显示一个动作的名称，单行，过长时省略
 */
public class ActionView extends TextView {

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end up here, so views built in code and views inflated from XML both
        // get one line with the ellipsis at the end.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 动作没有名称时（如安防定时的布防模式）按其命令命名
     */
    public void setAction(Action action) {
        // A null action shows empty text. Otherwise the action's own name is used, and only an
        // empty or null name falls back to the text that DeviceIconUtil.getActionName builds from
        // the context and the action.
        setText(action == null ? "" : !TextUtils.isEmpty(action.getActionName()) ? action.getActionName() : DeviceIconUtil.getActionName(getContext(), action));
    }

    /**
     * 名称前加圆点；定时列表把动作的说明放在keyName里
     */
    public void setActionIsPoint(Action action) {
        // Shows the key name as it is, so a null key name prints the word "null" after the dot.
        setText(action == null ? "" : "\u2022 " + action.getKeyName());
    }

    /**
     * @param useColor false时恢复默认的标题颜色
     */
    public void setActionTextColor(int color, boolean useColor) {
        setTextColor(useColor ? color : getResources().getColor(R.color.title_color));
    }

    /**
     * 定时列表中用小一号的字
     */
    public void setTimingActionTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
    }

    /**
     * 不能修改的动作（例如绑定的场景）：不可用，灰色文字
     */
    public void setDisable() {
        setEnabled(false);
        setTextColor(getResources().getColor(R.color.gray_deep));
    }
}
