/*
 * Lists temporary authorizations, each row showing the bound door user's name and a countdown of
 * remaining seconds. The constructor and updateData index the door users by authorized id in
 * doorUserBindMap. getView and getDoorUserBind then use that map to match a user to each
 * authorization. getView restarts a row's countdown on every draw and registers the listener given
 * at construction, so a finished timer calls back to the list's owner.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TemporaryPasswordAdapter 智能门锁临时密码列表适配器。
 */
public class TemporaryPasswordAdapter extends BaseAdapter {

    private Context context;
    private List<AuthUnlockData> unlockDataList;
    private List<DoorUserBind> doorUserBindList;
    private MyCountdownTextView.OnCountdownFinishedListener mCountdownTextViewFinishedListener;
    /**
     * Authorized id mapped to door user. When two binds share an id, the later one in the list
     * wins, because put overwrites.
     */
    private Map<Integer, DoorUserBind> doorUserBindMap = new HashMap<>();

    public TemporaryPasswordAdapter(Context context, List<AuthUnlockData> unlockDataList,
                                    List<DoorUserBind> doorUserBindList, MyCountdownTextView.OnCountdownFinishedListener l) {
        super();
        this.context = context;
        this.unlockDataList = unlockDataList;
        this.doorUserBindList = doorUserBindList;
        this.mCountdownTextViewFinishedListener = l;
        doorUserBindMap.clear();
        // doorUserBindList must not be null, since the loop iterates it directly.
        for (DoorUserBind data : doorUserBindList) {
            doorUserBindMap.put(data.getAuthorizedId(), data);
        }
    }

    public void updateData(List<AuthUnlockData> unlockDataList, List<DoorUserBind> doorUserBindList) {
        this.unlockDataList = unlockDataList;
        this.doorUserBindList = doorUserBindList;
        doorUserBindMap.clear();
        for (DoorUserBind data : doorUserBindList) {
            doorUserBindMap.put(data.getAuthorizedId(), data);
        }
        // Tells the list to redraw with the new data and the rebuilt user map.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unlockDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return unlockDataList.get(position);
    }

    public AuthUnlockData getUnlockData(int position) {
        return unlockDataList.get(position);
    }

    public DoorUserBind getDoorUserBind(AuthUnlockData unlockData) {
        // Returns null when no door user shares this authorization's id.
        return doorUserBindMap.get(unlockData.getAuthorizedId());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_temporarypassword, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tv_temporary_password_item_name);
            viewHolder.countdownView = convertView.findViewById(R.id.tv_temporary_password_item_countdown);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AuthUnlockData unlockData = unlockDataList.get(position);
        DoorUserBind doorUserBind = doorUserBindMap.get(unlockData.getAuthorizedId());
        // 名字
        String name = "";
        if (doorUserBind != null) {
            name = doorUserBind.getName();
        }
        viewHolder.nameView.setText(name);
        //临时有效时长
        int remainSecond = AuthUnlockUtil.getRemainingUnlockSeconds(unlockData);
        viewHolder.countdownView.setText(remainSecond + "");
        viewHolder.countdownView.setCountdownFormat(1);
        // Stopping first matters because rows are recycled, and a reused view may still be
        // counting down for another authorization.
        viewHolder.countdownView.stopCountdown();
        viewHolder.countdownView.startCountdown(remainSecond);
        // The listener is the one passed to the constructor; updateData does not change it.
        viewHolder.countdownView.registerCountdownFinishedListener(mCountdownTextViewFinishedListener);
        return convertView;
    }

    /**
     * Row holder stored as the view's tag and reused when the row view is recycled.
     */
    class ViewHolder {
        public MyCountdownTextView countdownView;
        public TextView nameView;
    }

}
