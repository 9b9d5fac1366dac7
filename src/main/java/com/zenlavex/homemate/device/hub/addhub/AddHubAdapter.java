/*
 * Renders the hubs found while adding a hub, one row per AddHubBean, and turns row taps into calls
 * on an AddHubActionListener. getView picks an icon from the hub's model and shows its name and
 * formatted uid. It then maps the bean's state to which of the progress bar, add/refresh button,
 * added tip and new-added tick are visible, and whether the name shows an edit drawable. Each
 * clickable view carries its bean under R.id.tag_addHubBean, which the click handlers read back to
 * tell the listener which hub was touched. setHubs swaps the list; updateHubName edits one bean in
 * place.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.DrawableTextView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc  for add hub activity
 */

public class AddHubAdapter extends BaseAdapter implements View.OnClickListener,
        DrawableTextView.DrawableRightClickListener {

    private AddHubContract.AddHubActionListener listener;
    private List<AddHubBean> hubs;

    public AddHubAdapter(AddHubContract.AddHubActionListener listener, List<AddHubBean> hubs) {
        // A null list is replaced with an empty one here and in setHubs, so getCount and getView
        // never see a null list.
        if (hubs == null) {
            hubs = new ArrayList<>();
        }
        this.listener = listener;
        this.hubs = hubs;
    }

    public void setHubs(List<AddHubBean> hubs) {
        if (hubs == null) {
            hubs = new ArrayList<>();
        }
        this.hubs = hubs;
        notifyDataSetChanged();
    }

    /**
     * 更新网关名称
     *
     * @param deviceId
     * @param name
     */
    public void updateHubName(String deviceId, String name) {
        // Does nothing when the list is empty, the id is empty or the name is null; an empty name
        // is still applied.
        if (CollectionUtil.isNotEmpty(hubs) && !TextUtils.isEmpty(deviceId) && name != null) {
            for (AddHubBean addHubBean : hubs) {
                // Only the first bean whose uid equals deviceId is renamed, and the list is
                // redrawn once before the loop stops.
                if (deviceId.equals(addHubBean.getUid())) {
                    addHubBean.setHubName(name);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return hubs.size();
    }

    @Override
    public Object getItem(int position) {
        return hubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setHubs
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AddHubViewHolder viewHolder;
        // A row is inflated and its views looked up only when no recycled convertView is offered;
        // otherwise the holder comes from the view's tag.
        if (convertView == null) {
            view = View.inflate(parent.getContext(), R.layout.item_add_hub, null);
            viewHolder = new AddHubViewHolder();
            viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_hub_icon);
            viewHolder.nameView = (DrawableTextView) view.findViewById(R.id.tv_hub_name);
            viewHolder.hubNameLayout = (RelativeLayout) view.findViewById(R.id.ll_hubName);
            viewHolder.addedTipLayout = (LinearLayout) view.findViewById(R.id.ll_added_tip);
            viewHolder.uidView = (TextView) view.findViewById(R.id.tv_hub_uid);
            viewHolder.addButton = (TextView) view.findViewById(R.id.tv_add);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            viewHolder.newAddedIcon = (ImageView) view.findViewById(R.id.iv_new_added_icon);
            viewHolder.addedTipView = (TextView) view.findViewById(R.id.tv_added_tip);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (AddHubViewHolder) view.getTag();
        }
        AddHubBean hubBean = hubs.get(position);
        AppLogger.getCommLogger().debug(hubBean);

        //显示已添加提示
        viewHolder.addedTipLayout.setVisibility(hubBean.isShowAlreadyAddTip() ? View.VISIBLE : View.GONE);
        //显示网关名字和Icon
        if (hubBean.isMinHub()) {
            // isMinHub already excludes alarm hosts, so at most one of these two icon branches can
            // match. Any other hub gets the plain host icon.
            viewHolder.iconView.setImageResource(R.drawable.device_120_mini_host);
        } else if (hubBean.isAlarmHost()) {
            viewHolder.iconView.setImageResource(R.drawable.device_120_alarm_host);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.device_120_host);
        }
        viewHolder.nameView.setText(hubBean.getHubName());
        // The uid is formatted for display only; the bean keeps the raw uid that updateHubName
        // compares against.
        viewHolder.uidView.setText(DeviceIconUtil.formatUid(hubBean.getUid()));


        //显示Tips
        //isAddingHub=true 正在添加网关，显示加载动画
        //isAddedByCurrentUser=true 已经被当前用户添加,gone勾型
        //isAddedByOtherUser=true 已经被其它用户添加,gone勾型,显示tips
        //isNewAddedByCurrentUser=true 新添加过网关 visible，显示勾型
        //isCheckingState=true 显示加载动画
        if (hubBean.isUnknowState()) {//未知状态显示刷新按钮
            // Each predicate compares hubState with a different code, so at most one branch runs
            // and the order does not change the result. For example, hubState 5 shows only the add
            // button; the block below relabels it as refresh, and onClick routes it to
            // onRefreshHub.
            setItemVisibility(viewHolder, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (hubBean.isAddingHub() || hubBean.isCheckingState()) {
            // Adding (23) and checking (4) share the spinner-only layout, which also hides the add
            // button, so the row cannot be tapped again meanwhile.
            setItemVisibility(viewHolder, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else if (hubBean.isNewHub()) {
            // A new hub (state 0) shows only the add button.
            setItemVisibility(viewHolder, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (hubBean.isAddedByOtherUser()) {
            // States 2 and 6 share one layout and differ only in the tip text. The text is set
            // only in these branches; elsewhere the tip is hidden, so a stale text on a recycled
            // row is never visible.
            setItemVisibility(viewHolder, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            viewHolder.addedTipView.setText(R.string.add_hub_added_by_other_account);
        } else if (hubBean.isNewAddedByCurrentUser()) {
            // State 3 shows only the new-added tick, while states 1 and 7 hide every control and
            // leave just icon, name and uid.
            setItemVisibility(viewHolder, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else if (hubBean.isAddedByCurrentUser()) {
            setItemVisibility(viewHolder, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else if (hubBean.isAddedByOtherFamily()) {
            setItemVisibility(viewHolder, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            viewHolder.addedTipView.setText(R.string.add_hub_added_by_other_family);
        } else if (hubBean.isIniting()) {//网关初始化
            setItemVisibility(viewHolder, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else {
            // Any hubState other than 0 to 7 or 23 lands here. It is logged and shown like a new
            // hub, with the add button visible.
            AppLogger.getCommLogger().error("Hub state is not set." + "addHubBean:" + hubBean);
            setItemVisibility(viewHolder, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        }

        //isUnknowState 显示刷新按钮
        if (hubBean.isUnknowState()) {
            // The label is reset to add for every other state because a recycled row may still
            // carry the refresh label.
            viewHolder.addButton.setText(R.string.refresh);
        } else {
            viewHolder.addButton.setText(R.string.add);
        }

        //显示名称右侧的编辑按钮
        if (hubBean.isNewAddedByCurrentUser() || hubBean.isAddedByCurrentUser()) {
            // The edit drawable appears only for states 1 and 3. Other rows clear it, so a
            // recycled row does not keep it.
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.secen_list_edit, 0);
        } else {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //绑定btn和nameView事件
        viewHolder.addButton.setOnClickListener(this);
        viewHolder.nameView.setDrawableRightClick(this);
        // Tags are rebound on every call so a recycled view refers to the bean at its current
        // position, not the one it was first built for.
        viewHolder.nameView.setTag(R.id.tag_addHubBean, hubBean);
        viewHolder.addButton.setTag(R.id.tag_addHubBean, hubBean);
        viewHolder.hubNameLayout.setTag(R.id.tag_addHubBean, hubBean);
        return view;
    }

    /**
     * 设置View状态
     *
     * @param viewHolder
     * @param progressBarVisibility
     * @param addButtonVisibility
     * @param addedToipvisibility
     * @param addedTipVisibility
     * @param newiconVisibility
     */

    private void setItemVisibility(AddHubViewHolder viewHolder, int progressBarVisibility, int addButtonVisibility,
                                   int addedToipvisibility, int addedTipVisibility, int newiconVisibility) {
        viewHolder.progressBar.setVisibility(progressBarVisibility);
        viewHolder.addButton.setVisibility(addButtonVisibility);
        viewHolder.addedTipView.setVisibility(addedTipVisibility);
        viewHolder.newAddedIcon.setVisibility(newiconVisibility);
    }

    @Override
    public void onClick(View v) {
        // The bean comes from the tag set in getView. The add button is the one case handled: it
        // sends state 5 to refresh and any other state to add.
        AddHubBean addHubBean = (AddHubBean) v.getTag(R.id.tag_addHubBean);
        switch (v.getId()) {
            case R.id.tv_add:
                if (addHubBean.isUnknowState()) {
                    listener.onRefreshHub(addHubBean);
                } else {
                    listener.onAddHub(addHubBean);
                }
                break;
        }
    }

    @Override
    public void onDrawableRightClickListener(View view) {
        // Reads the bean from the name view's tag and asks the listener to edit that hub's name.
        AddHubBean addHubBean = (AddHubBean) view.getTag(R.id.tag_addHubBean);
        listener.onEditName(addHubBean);
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class AddHubViewHolder {
        private ImageView iconView;
        private DrawableTextView nameView;
        private RelativeLayout hubNameLayout;
        private LinearLayout addedTipLayout;
        private TextView uidView;
        private TextView addButton;
        private ProgressBar progressBar;
        private ImageView newAddedIcon;
        private TextView addedTipView;


    }


}
