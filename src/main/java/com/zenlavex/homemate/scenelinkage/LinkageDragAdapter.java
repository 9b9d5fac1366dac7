/*
 * Binds a list of SmartScene entries to draggable rows. Each row shows the linkage's first
 * condition icon, its name, up to three task icons and an on/off switch driven by the pause flag.
 * The list is held by reference and is reordered or shrunk in place by the drag callbacks from
 * ItemDragCallback.SwipeListener. A move rewrites every linkage's sequence, saves them through
 * LinkageDao and then tells the LinkageOrderListener. Taps on the switch and on the drag handle
 * both go to the single click listener from the constructor, which reads the bound Linkage from
 * the R.id.tag_linkage tag.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;
import com.zenlavex.homemate.scenelinkage.touch.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.LinkageUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自动化(联动)拖动列表adapter
 */
public class LinkageDragAdapter extends RecyclerView.Adapter<LinkageDragAdapter.LinkageViewHolder> implements ItemDragCallback.SwipeListener {

    /**
     * Kept as the caller's reference, so swaps in onItemMoved and removals in onItemSwiped change
     * the caller's list too; null is allowed and counts as empty.
     */
    private List<SmartScene> linkages;

    private Context context;
    private View.OnClickListener clickListener;
    private LinkageActionListener actionListener;

    @Override
    public int getItemCount() {
        return linkages == null ? 0 : linkages.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the current position, so an item's id changes whenever it is moved.
        return position;
    }

    public LinkageDragAdapter(Context context, List<SmartScene> linkages, View.OnClickListener clickListener) {
        this.context = context;
        this.linkages = linkages;
        this.clickListener = clickListener;
    }

    public void setActionListener(LinkageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Only swaps the reference and redraws every row; no sequence is written until the next move.
     */
    public void setLinkages(List<SmartScene> linkages) {
        this.linkages = linkages;
        notifyDataSetChanged();
    }

    public interface LinkageOrderListener {
        void onOrderChanged(List<SmartScene> mLinkages);
    }

    /**
     * Public and also set by setListener; it is called once after each move whose positions
     * differ, with the already reordered list.
     */
    public LinkageOrderListener listener;

    public void setListener(LinkageOrderListener listener) {
        this.listener = listener;
    }

    public interface LinkageActionListener {

    }

    @Override
    public LinkageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_linkage_item, parent, false);
        return new LinkageViewHolder(view);
    }

    /**
     * Caches a row's child views so binding does not repeat findViewById on each recycle.
     */
    private static class LinkageItemViews {
        private TextView nameView;
        private ImageView securityIcon;
        private ImageView arrowIcon;
        private SwitchButton switchButton;
        private View bottomView;
        private LinearLayout iconList;
        private View dragView;
        private ImageView conditionEllipsis;
        private ImageView taskEllipsis;
        private RelativeLayout rightLayout;
    }

    public class LinkageViewHolder extends RecyclerView.ViewHolder {
        LinkageItemViews views = null;

        public LinkageViewHolder(View itemView) {
            super(itemView);
            views = new LinkageItemViews();
            views.nameView = (TextView) itemView.findViewById(R.id.nameTextView);
            views.securityIcon = (ImageView) itemView.findViewById(R.id.securityDeviceIconImageView);
            views.switchButton = (SwitchButton) itemView.findViewById(R.id.onOffButton);
            views.iconList = (LinearLayout) itemView.findViewById(R.id.task_icon_list);
            views.arrowIcon = (ImageView) itemView.findViewById(R.id.linkage_item_arrowImage);
            views.bottomView = itemView.findViewById(R.id.view_bottom);
            views.dragView = itemView.findViewById(R.id.item_drag_linkage);
            views.conditionEllipsis = (ImageView) itemView.findViewById(R.id.img_item_linkage_condition_ellipis);
            views.taskEllipsis = (ImageView) itemView.findViewById(R.id.img_item_linkage_task_ellipis);
            views.rightLayout = (RelativeLayout) itemView.findViewById(R.id.right_layout);
        }
    }

    @Override
    public void onBindViewHolder(LinkageViewHolder holder, int position) {
        final LinkageItemViews views = holder.views;
        // Position must be within the list; a null scene or linkage returns before any view is
        // touched, so that holder keeps what it last showed.
        SmartScene smartScene = linkages.get(position);

        if (smartScene == null || smartScene.linkage == null) {
            return;
        }
        Linkage linkage = smartScene.linkage;
        int iconRes;
        // Only the first condition type picks the icon, and the ellipsis marks that more exist;
        // for example types [a, b] show a's icon plus the ellipsis, while no types show the add
        // icon.
        List<Integer> types = LinkageConditionUtil.getLinkageConditionTypes(linkage, true);
        if (!CollectionUtil.isEmpty(types)) {
            if (types != null && types.size() > 1) {
                views.conditionEllipsis.setVisibility(View.VISIBLE);
            } else {
                views.conditionEllipsis.setVisibility(View.GONE);
            }
            iconRes = LinkageUtils.getConditionIconRes(types.get(0), true);
        } else {
            views.conditionEllipsis.setVisibility(View.GONE);
            iconRes = R.drawable.linkage_icon_add_d;
        }

        //设置联动名字
        if (!StringUtil2.isEmpty(linkage.getLinkageName())) {
            views.nameView.setText(linkage.getLinkageName());
        }
        List<LinkageResult> linkageResults = DeviceLinkUtil.getLinkageResults(linkage);//把一个任务，分成好几个任务
        int resultSize;
        // Icons are capped at three: five results give three icons and a visible ellipsis, two
        // results give two icons and no ellipsis.
        if (linkageResults.size() > 3) {
            views.taskEllipsis.setVisibility(View.VISIBLE);
            resultSize = 3;
        } else {
            resultSize = linkageResults.size();
            views.taskEllipsis.setVisibility(View.GONE);
        }
        if (resultSize > 0) {
            views.iconList.setVisibility(View.VISIBLE);
            // Holders are recycled, so old icons must be cleared first or every bind would append
            // more.
            views.iconList.removeAllViews();
            for (int i = 0; i < resultSize; i++) {
                android.widget.LinearLayout.LayoutParams lparams = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(context);
                int resultIcon = getResultIcon(linkageResults.get(i));
                imageView.setImageResource(resultIcon);
                // The margin is in raw pixels, while the size comes from a dimension resource
                // already converted to pixels, which keeps each icon square.
                lparams.leftMargin = 10;
                lparams.width = (int) context.getResources().getDimension(R.dimen.linkage_item_security_image_height);
                lparams.height = lparams.width;
                imageView.setLayoutParams(lparams);
                views.iconList.addView(imageView);
            }
        } else {
            views.iconList.setVisibility(View.GONE);
        }

        // The shared click listener has no position, so it finds which linkage was toggled from
        // this tag.
        views.switchButton.setTag(R.id.tag_linkage, linkage);

        // Clicks anywhere in the right area are forwarded to the switch, so the listener always
        // receives the switch as its view.
        views.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.switchButton.performClick();
            }
        });

        // Puts the pause flag in as text, for example "0" for running and "1" for paused.
        views.switchButton.setContentDescription(linkage.getIsPause() + "");
        views.switchButton.setOnClickListener(clickListener);
        if (linkage.getIsPause() == 0) {//0代表未暂停
            views.switchButton.setIsOn(true);//如果没有被暂停过，代表打开
        } else {
            views.switchButton.setIsOn(false);//如果被暂停过，那就代表关闭
        }

        // A non-positive resource id clears the image rather than passing an invalid id to
        // setImageResource.
        if (iconRes > 0) {
            views.securityIcon.setImageResource(iconRes);
        } else {
            views.securityIcon.setImageDrawable(null);
        }

        views.dragView.setTag(R.id.tag_linkage, linkage);
        views.dragView.setOnClickListener(clickListener);
    }

    /**
     * The command string chooses the icon. For "scene control", flag 0 gives the all-off icon, 1
     * the all-on icon and any other value the scene's mapped picture. "automation control" gives
     * the automation icon, and every other command falls back to the device-type icon.
     */
    public int getResultIcon(LinkageResult linkageResult) {
        AppLogger.getDevLogger().debug("LinkageResult:" + linkageResult);
        int linkageIcon;
        if ("scene control".equals(linkageResult.getCommand())) {
            if (linkageResult.getSceneOnOffFlag() == 0) {
                linkageIcon = R.drawable.linkage_list_full_off;
            } else if (linkageResult.getSceneOnOffFlag() == 1) {
                linkageIcon = R.drawable.linkage_list_full_on;
            } else {
                linkageIcon = SceneIconMapper.getLinkageListIcon(linkageResult.getPic());
            }
        } else if ("automation control".equals(linkageResult.getCommand())) {
            linkageIcon = R.drawable.linkage_list_icon_robotization;
        } else {
            linkageIcon = DeviceIconUtil.getDeviceIconRes(linkageResult.getDeviceType());
        }
        return linkageIcon;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        AppLogger.getCommLogger().debug("from:" + fromPosition + ",to:" + toPosition);
        // Equal positions do nothing, not even a database write or a listener call.
        if (fromPosition != toPosition) {
            // Adjacent swaps move one item and shift those between by one; moving 0 to 2 on [A, B,
            // C] gives [B, C, A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(linkages, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(linkages, i, i - 1);
                }
            }
            //最后通知数据源刷新
            notifyItemMoved(fromPosition, toPosition);//刷新界面

            // Every linkage gets its list index as its sequence, and the whole list is written in
            // one updateList call rather than only the two moved rows; each entry's linkage must
            // be non-null here.
            if (!CollectionUtil.isEmpty(linkages)) {
                List<Linkage> changeLinkages = new ArrayList<>();
                for (int i = 0; i < linkages.size(); i++) {
                    Linkage linkage = linkages.get(i).linkage;
                    linkage.setSequence(i);
                    changeLinkages.add(linkage);
                }
                new LinkageDao().updateList(changeLinkages);//更新DB
            }

            if (listener != null) {
                listener.onOrderChanged(linkages);
            }
        }
    }


    @Override
    public void onItemSwiped(int position) {
        // A swipe only drops the entry from the in-memory list; nothing is written to the database
        // and the order listener is not called.
        linkages.remove(position);
        notifyItemRemoved(position);
    }
}
