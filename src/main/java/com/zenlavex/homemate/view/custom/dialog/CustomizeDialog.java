/*
 * Wraps the inherited dialog in ready-made setups for one, two or several buttons. Each full show
 * method calls setContentInCenter, content and btnNum, then btnText and btnTextColor where it sets
 * them, then setOnBtnClickL, and finally show(). The shorter overloads only fill in defaults and
 * delegate. Labels and colours come from the two private lookups at the end: a ButtonTextStyle
 * becomes a string resource read through mContext and a colour from AppSettingUtil. Exceptions
 * from show() are printed and logged rather than rethrown. specialTextShow instead rebuilds the
 * body with three added text views and does not show the dialog.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.dialog.CommonDialog;
import com.zenlavex.yidongtwo.R;

import java.util.Arrays;

/**
 * 公共弹出对话框的封装，提供一个、两个或多个按钮的弹窗
 */
public class CustomizeDialog extends CommonDialog {
    /**
     * Context used to resolve label strings in getButtonTextByStyle; it is public and non-final,
     * so other code can read or replace it.
     */
    public Context mContext;

    public CustomizeDialog(Context context) {
        super(context);
        mContext = context;
        // Touches outside the dialog window do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 只显示一个按钮的弹窗
     *
     * @param content 显示的文案
     */
    public void showSingleBtnDialog(String content) {
        // With no listener given, the button only dismisses; the call resolves to the (String,
        // boolean) overload below, not the varargs one.
        showSingleBtnDialog(content, true);
    }

    public void showSingleBtnDialog(String content, boolean contentInCenter) {
        // Supplies a listener that only calls dismiss(), so the single confirm button closes the
        // dialog.
        showSingleBtnDialog(content, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dismiss();
            }
        });
    }


    public void showSingleBtnDialog(String content, OnBtnClickL... onBtnClickLs) {
        // Content is centred by default.
        showSingleBtnDialog(content, true, onBtnClickLs);
    }

    /**
     * Logs every touch event at debug level, then returns the superclass result unchanged, so
     * touch handling itself is not altered.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppLogger.getCommLogger().debug("Touch event:" + ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Full single-button form: the label is always the confirm string and the colour always
     * COLOR_GREEN. The listeners are handed to setOnBtnClickL as given, so an empty array supplies
     * no handler here.
     */
    public void showSingleBtnDialog(String content, boolean contentInCenter, OnBtnClickL... onBtnClickLs) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(1);
        btnText(getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN));//确定
        btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        setOnBtnClickL(onBtnClickLs);
        // Exceptions thrown by show() are printed and logged and the method still returns
        // normally, so the caller gets no sign that the dialog failed to appear.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

    }

    public void showSingleKnowBtnDialog(String content){
        showSingleKnowBtnDialog(content, true);
    }
    /**
     * Works like the confirm form, but the label is the got-it string and the listener is a fixed
     * dismiss-only one, so callers cannot react to the click.
     */
    public void showSingleKnowBtnDialog(String content, boolean contentInCenter) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(1);
        btnText(getButtonTextByStyle(ButtonTextStyle.KNOW_BTN));//知道了
        btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dismiss();
            }
        });
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public void showSingleBtnDialog(String content, ButtonTextStyle textStyle, OnBtnClickL... onBtnClickLs) {
        showSingleBtnDialog(content, true, textStyle, onBtnClickLs);
    }

    /**
     * Label and colour both follow textStyle. For example, DELETE_BTN gives the delete string in
     * COLOR_RED, CANCEL_BTN gives the cancel string in COLOR_BLACK, and every other style gives
     * its string in COLOR_GREEN.
     */
    public void showSingleBtnDialog(String content, boolean contentInCenter, ButtonTextStyle textStyle, OnBtnClickL... onBtnClickLs) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(1);
        btnText(getButtonTextByStyle(textStyle));//按文案风格显示
        btnTextColor(getButtonTextColorByStyle(textStyle));
        setOnBtnClickL(onBtnClickLs);

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public void showTwoBtnDialog(String content, OnBtnClickL... onBtnClickLs) {
        showTwoBtnDialog(content, true, onBtnClickLs);
    }

    /**
     * 显示两个按钮的弹窗
     *
     * @param content      显示的文案
     * @param onBtnClickLs 按钮点击回调
     */
    public void showTwoBtnDialog(String content, boolean contentInCenter, OnBtnClickL... onBtnClickLs) {
        // The first button is always cancel in black and the second always confirm in green; the
        // listeners go to setOnBtnClickL in the order given.
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(2);
        btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN));//取消按钮，确定按钮
        btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN)); /// 取消按钮颜色 黑色  确定按钮颜色 绿色
        setOnBtnClickL(onBtnClickLs);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }
    /**
     * Unlike showTwoBtnDialog this never calls btnText, so the two labels are whatever the dialog
     * already holds; set them first, for example with setMultipleBtnText.
     */
    public void showTwoBtnDialogNoBtnText(String content, boolean contentInCenter, OnBtnClickL... onBtnClickLs) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(2);
        btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN)); /// 取消按钮颜色 黑色  确定按钮颜色 绿色
        setOnBtnClickL(onBtnClickLs);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Replaces the standard title and content with three new views: a centred 18sp title,
     * htmlString at 14sp, and finalHtmlString with 1.3 line spacing, vertical scrolling and a
     * height capped by a dimension resource. It does not call show().
     */
    public void specialTextShow(String title, String htmlString, SpannableStringBuilder finalHtmlString) {
        //取消标题显示
        mIsTitleShow = false;
        mTvTitle.setVisibility(View.GONE);
        mTvContent.setVisibility(View.GONE);

        // The new views go into the same parent as mTvContent at indices 2, 3 and 4, so that
        // parent must already hold at least two children. Each call inserts three more views and
        // removes none.
        ViewGroup parent = (ViewGroup) mTvContent.getParent();
        // The same margin dimension pads the left and right of both body text views.
        int margin = (int) getContext().getResources().getDimension(R.dimen.margin_x4);
        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(title);
        titleTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(18);
        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(com.velravik.cloud.R.dimen.velravik_cloud_dp50)));

        TextView htmlTextView = new TextView(getContext());
        // setText with a plain String shows the characters as they are; only the spannable passed
        // as finalHtmlString carries formatting.
        htmlTextView.setText(htmlString);
        htmlTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        htmlTextView.setTextSize(14);
        htmlTextView.setPadding(margin, 0, margin, 0);

        TextView detailTextView = new TextView(getContext());
        detailTextView.setText(finalHtmlString);
        detailTextView.setLineSpacing(0f, 1.3f);


        detailTextView.setPadding(margin, 0, margin, 0);
        // ScrollingMovementMethod lets text beyond the maximum height set below be scrolled into
        // view.
        detailTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        detailTextView.setMaxHeight((int) getContext().getResources().getDimension(R.dimen.button_width_long));

        // Inserting in ascending index order keeps the title above the html text, and that text
        // above the detail view.
        parent.addView(titleTextView, 2);
        parent.addView(htmlTextView, 3);
        parent.addView(detailTextView, 4);
    }

    public void showTwoBtnCustomDialog(String content, ButtonTextStyle textStyle, OnBtnClickL... onBtnClickLs) {
        showTwoBtnCustomDialog(content, true, textStyle, onBtnClickLs);
    }

    /**
     * @param content         显示的文案
     * @param contentInCenter 文案是否居中
     * @param textStyle       第二个按钮的文案
     * @param onBtnClickLs    按钮点击回调
     */
    public void showTwoBtnCustomDialog(String content, boolean contentInCenter, ButtonTextStyle textStyle, OnBtnClickL... onBtnClickLs) {
        // Cancel in black always comes first; the second label and colour come from textStyle. For
        // example, ADD gives the add label in COLOR_GREEN.
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(2);
        btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(textStyle));//取消按钮，
        btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), getButtonTextColorByStyle(textStyle));

        setOnBtnClickL(onBtnClickLs);

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public void showTwoBtnCustomDialog(String content, String text2, OnBtnClickL... onBtnClickLs) {
        showTwoBtnCustomDialog(content, true, text2, onBtnClickLs);
    }

    /**
     * Takes the second label as a literal string, so its colour cannot follow a style and is
     * COLOR_DEFAULT instead.
     */
    public void showTwoBtnCustomDialog(String content, boolean contentInCenter, String text2, OnBtnClickL... onBtnClickLs) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(2);

        btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), text2);//取消按钮，
        btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));

        setOnBtnClickL(onBtnClickLs);

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示多个按钮的公共弹窗
     *
     * @param content 显示的文案
     * @param num     显示的按钮个数，1到3个时设置默认颜色
     */
    public void showMultipleBtnCustomDialog(String content, int num, OnBtnClickL... onBtnClickLs) {
        showMultipleBtnCustomDialog(content, true, num, onBtnClickLs);
    }

    /**
     * Sets no labels, so supply them with setMultipleBtnText. For num 1, 2 or 3 every button gets
     * COLOR_DEFAULT; for example, num 2 passes two default colours. Any other num leaves the
     * colours as they were.
     */
    public void showMultipleBtnCustomDialog(String content, boolean contentInCenter, int num, OnBtnClickL... onBtnClickLs) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(num);

        if (num == 1) {
            btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        if (num == 2) {
            btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                    AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        if (num == 3) {
            btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                    AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                    AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }

        setOnBtnClickL(onBtnClickLs);

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * With isDefultColor false no colours are set, so colours given earlier through
     * setMultipleBtnTextColor stay. With true, counts 1 to 3 overwrite them with COLOR_DEFAULT.
     */
    public void showMultipleBtnCustomDialog(String content, boolean contentInCenter, boolean isDefultColor, int num,
                                            OnBtnClickL... onBtnClickLs) {
        setContentInCenter(contentInCenter);
        content(content);
        btnNum(num);

        if (isDefultColor) {
            if (num == 1) {
                btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
            if (num == 2) {
                btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                        AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
            if (num == 3) {
                btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                        AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                        AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
        }

        setOnBtnClickL(onBtnClickLs);

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public void setDialogTitleText(String title) {
        setDialogTitle(title);
    }

    /**
     * Labels are logged only when the array has entries; it is passed to btnText either way.
     */
    public void setMultipleBtnText(String... text) {
        if(CollectionUtil.isNotEmpty(text)){
            AppLogger.getCommLogger().debug(Arrays.toString(text));
        }
        btnText(text);
    }

    public void setMultipleBtnTextColor(int... colorId) {
        btnTextColor(colorId);
    }


    /**
     * @param style 根据按钮文案风格返回对应的按钮文字颜色
     * @return 按钮文字颜色
     */
    private int getButtonTextColorByStyle(ButtonTextStyle style) {
        // Every ButtonTextStyle constant has a case, so the 0 start value is returned only for a
        // constant without one. A null style throws NullPointerException at the switch.
        int textColor = 0;
        switch (style) {
            case CANCEL_BTN://取消
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK);
                break;
            case CONFIRM_BTN://确定
            case KNOW_BTN://知道了
            case GO_SET_BTN://前往设置
            case EXIT_BTN://退出
            case MODIFY:
            case LOGIN_AGIN:
            case ADD:
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN);
                break;
            case DELETE_BTN://删除
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_RED);
                break;
        }
        return textColor;
    }

    /**
     * @param style 根据按钮文案风格返回对应的按钮文字
     * @return 按钮文字
     */
    private String getButtonTextByStyle(ButtonTextStyle style) {
        // Each style reads its string resource through mContext on every call. The start value
        // remains only for a constant with no case, and a null style throws at the switch.
        String textValue = "";
        switch (style) {
            case CANCEL_BTN://取消
                textValue = mContext.getString(R.string.cancel);
                break;
            case CONFIRM_BTN://确定
                textValue = mContext.getString(R.string.confirm);
                break;
            case KNOW_BTN://知道了
                textValue = mContext.getString(R.string.got_it);
                break;
            case GO_SET_BTN://前往设置
                textValue = mContext.getString(R.string.to_set);
                break;
            case DELETE_BTN://删除
                textValue = mContext.getString(R.string.delete);
                break;
            case EXIT_BTN://退出
                // EXIT_BTN is labelled from R.string.family_leave.
                textValue = mContext.getString(R.string.family_leave);
                break;
            case MODIFY:
                textValue = mContext.getString(R.string.modify);
                break;
            case LOGIN_AGIN:
                textValue = mContext.getString(R.string.login_again);
                break;
            case ADD:
                textValue = mContext.getString(R.string.btn_scene_bind_add_box_v2);
                break;
        }
        return textValue;
    }
}
