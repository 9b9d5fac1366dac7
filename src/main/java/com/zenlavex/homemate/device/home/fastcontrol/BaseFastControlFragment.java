/*
 * Base dialog for a device's quick-control panel. onCreate reads the Device from the arguments,
 * dismisses at once if it is absent, and otherwise registers with the default EventBus so that any
 * posted DismissEvent closes the panel. Subclasses inflate their layout, assign nameView and
 * iconView, and wrap the root view with createDialog, which gives it a blurred snapshot of the
 * activity behind it as a background. onResume then fills in the device name and icon. Results of
 * commands sent with this fragment as callback come back to onResultReturn, and onDismiss notifies
 * an optional DismissListener for one device type.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

public class BaseFastControlFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener, EventCallback {

    /**
     * Set from the arguments in onCreate; when it is null the panel has already been dismissed,
     * and every later use here checks for that first.
     */
    protected Device device;
    protected String deviceId;
    /**
     * Subclasses must assign this before onResume for the name and icon to be shown; iconView must
     * then be non-null too, because only nameView is checked.
     */
    protected TextView nameView;

    protected ImageView iconView;
    protected ImageView timerButton;
    protected ImageView setupButton;

    private DismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getCommDebugLogger().debug("fragment:" + getClass().getSimpleName());
        // Callers must pass an arguments Bundle that holds a Serializable Device under the key
        // "device"; with no Bundle at all this line throws.
        device = (Device) getArguments().getSerializable("device");
        if (device == null) {
            // This path skips EventBus registration, but onDestroy still calls unregister, and the
            // try block there keeps any exception from escaping.
            dismissAllowingStateLoss();
        } else {

            deviceId = device.getDeviceId();
            try {
                // Registration lets onEventMainThread receive DismissEvent. A failure is only
                // logged, so the panel still opens but will not close on that event.
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.getCommDebugLogger().debug("fragment:" + getClass().getSimpleName());
        if (device != null) {
            // 设备名称
            if (nameView != null) {
                nameView.setText(device.getDeviceName());
                //设备图标
                Drawable iconDrawable = getResources().getDrawable(DeviceIconUtil.getIconResId(device, false, true));
                iconView.setBackgroundDrawable(iconDrawable);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.getCommDebugLogger().debug("fragment:" + getClass().getSimpleName());
        try {
            // Balances the registration done in onCreate.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.getCommLogger().debug("fragment:" + getClass().getSimpleName() + ",view:" + v);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        int result;
        // The isAdded check stops a late callback from calling startActivity after the fragment
        // has been detached from its activity.
        if (event != null && isAdded()) {
            result = event.getResult();
            // The code treats result 30 or 26 as meaning the device is gone: it logs that, returns
            // to MainActivity and closes the panel instead of showing an error.
            if (result == 30 || result == 26) {
                AppLogger.getCommLogger().error(device + " is deleted,go to mainactivity");
                startActivity(new Intent(getActivity(), MainActivity.class));
                dismissAllowingStateLoss();
            } else if (event != null && !event.isSuccess()) {
                ToastUtil2.showEventError(event);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the size is set here: full screen width, and
        // height that fits the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
    }


    /**
     * 创建快捷控制弹窗的dialog
     */
    protected Dialog createDialog(final View rootView) {
        // The inflated layout must contain fl_parent, which is the view that gets the blurred
        // background.
        final View frameLayout = rootView.findViewById(R.id.fl_parent);
        // Runs just before the first draw, when the activity is laid out, takes a drawing-cache
        // snapshot of its decor view and blurs it into fl_parent.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                View view = getActivity().getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache(true);
                Bitmap bitmap = view.getDrawingCache();
                // With the offset at 0 the crop keeps the whole snapshot: a 1080x1920 cache yields
                // a 1080x1920 copy starting at row 0.
                int statusBarHeight = 0;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight() - statusBarHeight;
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height);
                frameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                BitmapUtil.setBlurredBackground(getActivity(), bmp, frameLayout);
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(rootView);
        return dialog;
    }

    /**
     * The listener is only called from notifyDismissListener.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    protected void notifyDismissListener() {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLogger.getCommDebugLogger().debug("fragment:" + getClass().getSimpleName());
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Only devices of type 5 notify the listener; for any other type the panel closes
            // without a callback.
            if (deviceType == 5) {
                notifyDismissListener();// 用于事件处理
            }
        }
    }

    /**
     * Final, so every subclass closes on a DismissEvent; EventBus delivers it on the main thread,
     * and every registered panel receives it.
     */
    public final void onEventMainThread(DismissEvent event) {
        dismissAllowingStateLoss();
    }

    /**
     * 设置控制TextView的图标
     *
     * @param drawRes 图标资源
     * @param textView 要设置的TextView
     */
    protected void setTextViewIcon(int drawRes, TextView textView) {
        AppLogger.getUiLogger().debug("updateTextViewState");
        // getResources needs an attached fragment, so when the fragment is detached the call does
        // nothing.
        if (isAdded()) {
            AppLogger.getUiLogger().debug("updateTextViewState=true");
            Drawable drawable = getResources().getDrawable(drawRes);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its natural
            // size before it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 控制TextView添加的图标状态
     *
     * @param drawRes 图标资源
     * @param textView 要控制的TextView
     * @param isPrepare 为false时普通和按下状态使用灰色
     */
    protected void setTextViewIconState(int drawRes, TextView textView, boolean isPrepare) {
        AppLogger.getUiLogger().debug("updateTextViewState");
        if (isAdded()) {
            AppLogger.getUiLogger().debug("updateTextViewState=true");
            Drawable drawableIconState;

            // When isPrepare is true the first two colour arguments are empty strings, otherwise
            // both are #898989; the third is #d0d0d0 in both cases.
            if (isPrepare) {
                drawableIconState = ThemeDrawableFactory.getInstance().createTriStateDrawable("", "", "#d0d0d0", drawRes);
            } else {
                drawableIconState = ThemeDrawableFactory.getInstance().createTriStateDrawable("#898989",
                        "#898989", "#d0d0d0", drawRes);
            }
            drawableIconState.setBounds(0, 0, drawableIconState.getMinimumWidth(), drawableIconState.getMinimumHeight());
            textView.setCompoundDrawables(null, drawableIconState, null, null);
        }
    }
}
