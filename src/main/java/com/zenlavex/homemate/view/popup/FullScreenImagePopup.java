/*
 * Shows a local image file in a full-screen popup with a green title bar. Any click on the
 * background, the image or either bar button closes the popup. A click on the view with id
 * right_iv first notifies the activity passed to show.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.user.UserFeedBackActivity;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class FullScreenImagePopup implements View.OnClickListener {

    private PopupWindow mPopupWindow;
    private Activity mActivity;

    public void show(Activity activity, String imageFilePath) {
        mActivity = activity;
        // Any popup left open by an earlier show is dismissed, so repeated calls do not stack
        // popups.
        PopupUtil.dismissPopup(mPopupWindow);
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_fullscreen_image, null);
        root.setOnClickListener(this);
        final NavigationBar navigationBar = (NavigationBar) root.findViewById(R.id.titlebar);
        navigationBar.switchTitleStyle(NavigationBar.TitleBarStyle.GREEN);

        navigationBar.setBarRightListener(this);
        navigationBar.setBarLeftListener(this);
        ImageView imageView = (ImageView) root.findViewById(R.id.iv_full_screen_image);
        ImageLoader.getInstance().displayImage("file://" + imageFilePath, imageView);
        imageView.setOnClickListener(this);
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Drawable drawable = activity.getResources().getDrawable(R.color.popup_bg);
        PopupUtil.setupPopupWithAnimation(mPopupWindow, drawable, 1);
        mPopupWindow.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_iv) {
            ((UserFeedBackActivity) mActivity).onFullScreenImageRightClick(0);
        }
        PopupUtil.dismissPopup(mPopupWindow);
    }
}
