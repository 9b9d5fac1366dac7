/*
 * Shows a bottom popup with one picker wheel, lets the user pick a string from a list, and reports
 * the choice through ITimeListener. showView inflates the layout, fills the PickerView and starts
 * on the first item, and onSelect keeps the chosen text current. Confirm and cancel play an exit
 * animation, dismiss the popup and then call the listener. For DOOR_TYPE, the wheel shows user
 * names looked up from bind ids, and confirm reports the bind id at the chosen index instead of
 * the name.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.PickerView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SinglePopup extends CommonPopup implements View.OnClickListener, PickerView.onSelectListener {
    private static final String TAG = SinglePopup.class.getSimpleName();
    private View wheel_ll;
    private ITimeListener iTimeListener;
    private TextView titleView;
    private String mTempText;
    private PickerView pickViewTemp;
    private Context context;
    private Device device;
    private int type;
    public static final int DOOR_TYPE = 1;
    /**
     * For DOOR_TYPE this keeps the raw bind ids in the same order as the names on the wheel, so a
     * wheel index also indexes this list.
     */
    private List<String> extraList = new ArrayList<>();

    public SinglePopup(Context context, ITimeListener iTimeListener) {
        this.mCommonPopupContext = context;
        this.iTimeListener = iTimeListener;
    }

    /**
     * Maps each bind id to its DoorUserBind name, or to the no_admin string when no bind is found,
     * so the output keeps the input's size and order. It returns null for an empty or null input,
     * and it reads the context field, so that field must already be set.
     */
    private List<String> getDoorNameList(List<String> userNameList) {
        extraList = userNameList;
        List<String> list = null;
        if (!CollectionUtil.isEmpty(userNameList)) {
            list = new ArrayList<>();
            for (String s : userNameList) {
                DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getByBindId(s);
                if (doorUserBind != null) {
                    list.add(doorUserBind.getName());
                } else {
                    list.add(context.getString(R.string.no_admin));
                }
            }
        }
        return list;
    }

    /**
     * For DOOR_TYPE the given list holds bind ids, which are shown as door user names.
     */
    public void showView(Context context, String title, List<String> list, Device device, int type) {
        this.type = type;
        this.context = context;
        this.device = device;
        // The context is assigned before getDoorNameList runs because the fallback name is read
        // from it.
        showView(title, type == DOOR_TYPE ? getDoorNameList(list) : list);
    }

    public void showView(String title, List<String> list) {
        View popupView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_single, null);
        wheel_ll = popupView.findViewById(R.id.wheel_ll);
        titleView = (TextView) popupView.findViewById(com.velravik.cloud.R.id.title);
        titleView.setText(title);

        pickViewTemp = (PickerView) popupView.findViewById(R.id.pickViewTemp);
        pickViewTemp.setData(list, 3);
        pickViewTemp.setOnSelectListener(this);
        pickViewTemp.setSelected(0);
        // Seeding the text with the first item means confirming without scrolling still reports a
        // value; the list must hold at least one entry.
        mTempText = list.get(0);

        TextView confirmTextView = (TextView) popupView.findViewById(R.id.confirm_tv);
        TextView cancelTextView = (TextView) popupView.findViewById(R.id.cancel_tv);

        confirmTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        // The settings font colour is applied only when it is non-empty; otherwise the layout's
        // colours stay.
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            cancelTextView.setTextColor(Color.parseColor(color));
            confirmTextView.setTextColor(Color.parseColor(color));
        }
        // A click on this view only dismisses the popup and calls neither listener method.
        popupView.findViewById(R.id.v1).setOnClickListener(this);
        show(mCommonPopupContext, popupView, true);
    }

    /**
     * This only works after showView, since pickViewTemp is created there.
     */
    public void setSelectText(String text) {
        mTempText = text;
        pickViewTemp.setSelected(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
                if (iTimeListener != null) {
                    // This turns the wheel index back into a bind id: with names ["A","B"] and ids
                    // ["x","y"], index 1 reports "y". If the index falls outside extraList, the
                    // shown name is reported instead.
                    if (type == DOOR_TYPE) {
                        int currentSelete = pickViewTemp.getmCurrentSelected();
                        if (extraList != null && extraList.size() > currentSelete) {
                            mTempText = extraList.get(currentSelete);
                        }
                    }
                    iTimeListener.onTempSelect(mTempText);
                }
                break;
            case R.id.cancel_tv:
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
                if (iTimeListener != null) {
                    iTimeListener.onCancle();
                }
                break;
            case R.id.v1:
                dismissPopupDelay();
                break;
        }
    }

    /**
     * Re-selecting the current position makes the gallery settle on that item once a fling ends.
     */
    public void onEndFling(TosGallery gallery) {
        gallery.setSelection(gallery.getSelectedItemPosition());
    }

    @Override
    public void onSelect(String text) {
        // The picker calls this on every selection change, so confirm reports the latest text.
        mTempText = text;
    }

    public interface ITimeListener {
        void onTempSelect(String temp);

        void onCancle();
    }
}
