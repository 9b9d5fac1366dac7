package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行：内容盖在右侧的菜单上，内容左移露出菜单
 */
public class SwipeMenuLayout extends FrameLayout {
    private final LinearLayout menuView;
    private View contentView;
    private final SwipeMenu menu;
    private int position;

    SwipeMenuLayout(Context context, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setBackgroundDrawable(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    void setContentView(View contentView) {
        if (this.contentView != contentView) {
            if (this.contentView != null) {
                removeView(this.contentView);
            }
            this.contentView = contentView;
            addView(contentView);
        }
        setOpenOffset(0);
    }

    /** 行高随内容：菜单（关着时也占位）不撑高行，只取行的高度 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec), height);
    }

    View getContentView() {
        return contentView;
    }

    public LinearLayout getMenuView() {
        return menuView;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /** 显示着的按钮的宽度之和：按钮被隐藏（GONE）时立即不再计入 */
    int getMenuWidth() {
        int width = 0;
        for (int i = 0; i < menuView.getChildCount(); i++) {
            if (menuView.getChildAt(i).getVisibility() != GONE) {
                width += menuView.getChildAt(i).getLayoutParams().width;
            }
        }
        return width;
    }

    /**
     * @param offset 内容左移的距离，0到菜单宽度
     */
    void setOpenOffset(float offset) {
        contentView.setTranslationX(-Math.max(0, Math.min(getMenuWidth(), offset)));
        // 关着的行的按钮藏在内容下，不接点击
        menuView.setVisibility(getOpenOffset() > 0 ? VISIBLE : INVISIBLE);
    }

    float getOpenOffset() {
        return -contentView.getTranslationX();
    }
}
