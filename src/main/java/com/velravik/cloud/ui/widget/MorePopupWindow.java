/*
 * Builds a popup menu with four rows, each a RelativeLayout from the inflated layout, shown as a
 * dropdown under an anchor view and sized from the screen width. The constructor inflates the
 * layout and makes this object the click listener of every row. It also sets the window's width,
 * focus, outside-touch behaviour, background and animation. showPopupWindow toggles between
 * showing and dismissing. onClick matches the tapped row by reference and calls one
 * OnCmdClickListener callback for it.
 */
package com.velravik.cloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velravik.cloud.R;

public class MorePopupWindow extends PopupWindow implements View.OnClickListener {

    private RelativeLayout mUploadView;
    private RelativeLayout mReBuildView;
    private RelativeLayout mEditView;
    private RelativeLayout mUpgradeView;

    private OnCmdClickListener listener;

    private int w;


    /**
     * The context is cast to Activity to reach its window manager, so passing any other kind of
     * Context throws ClassCastException.
     */
    public MorePopupWindow(Context context) {
        View viewl = View.inflate(context, R.layout.velravik_cloud_popup_add_view, null);
        initView(viewl);
        int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        // 设置popip的View
        this.setContentView(viewl);

        // 设置让popwindow的宽和高
        int width = (int) (w / 3 + 0.5f);
        // The width is one third of the display width; w/3 is integer division, so a 1080 px
        // display gives 360, plus 0.5 is 360.5, truncated to 360.
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置popwindow可以获得焦点
        setFocusable(true);
        // 设置popwindow可以点击off
        setOutsideTouchable(true);
        // 更新
        update();
        setBackgroundDrawable(new ColorDrawable(
                android.R.color.transparent));

        setAnimationStyle(R.style.velravik_cloud_popup_win_anim);//设置popupWindow出现和消失的动画style
    }


    private void initView(View view) {
        mUploadView = (RelativeLayout) view.findViewById(R.id.velravik_cloud_upload_rl);
        mReBuildView = (RelativeLayout) view.findViewById(R.id.velravik_cloud_create_rl);
        mEditView = (RelativeLayout) view.findViewById(R.id.velravik_cloud_edit__rl);
        mUpgradeView = (RelativeLayout) view.findViewById(R.id.velravik_cloud_upgrade__rl);
        mUploadView.setOnClickListener(this);
        mReBuildView.setOnClickListener(this);
        mEditView.setOnClickListener(this);
        mUpgradeView.setOnClickListener(this);

    }

    /**
     * 方法摘要：弹出addPopupWindow <p/>
     *
     * @param v
     */
    public void showPopupWindow(View v) {
        // Calling this twice toggles the popup. When shown, it drops below v, shifted right by
        // w/4*2.6 px and down by 2 px; w/4 is integer-divided first, so w = 1080 gives 270 * 2.6 =
        // 702.
        if (!this.isShowing()) {
            // 以下拉方式显示popwindow
            this.showAsDropDown(v, (int) (w / 4 * 2.6), 2);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by identity against the views found in initView. A tap with no listener
        // set is ignored, and the popup is not dismissed here.
        if (view == mUploadView) {
            if (listener != null) {
                listener.onUpLoad();
            }
        } else if(view == mReBuildView){
            if (listener != null) {
                listener.onReBuild();
            }
        }else if(view == mEditView){
            if (listener != null) {
                listener.onEdit();
            }
        }else if(view == mUpgradeView){
            if(listener!= null){
                listener.onUpGrade();
            }
        }
    }


    public interface OnCmdClickListener {
        void onUpLoad();

        void onReBuild();

        void onEdit();

        void onUpGrade();
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns all four
     * callbacks off.
     */
    public void setOnCmdClickListener(OnCmdClickListener listener) {
        this.listener = listener;
    }

}
