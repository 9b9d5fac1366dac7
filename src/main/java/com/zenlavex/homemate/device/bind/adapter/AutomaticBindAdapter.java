/*
 * Shows a list of linkages with a check icon on each row and keeps the ids the user ticks, so they
 * can be turned into linkage outputs. A row click toggles its linkage id in selectedIds and then
 * calls notifyDataSetChanged, which redraws every row from that list. Adding is refused once the
 * ticked ids plus the existing count given to the constructor reach the limit, while removing is
 * always allowed. getLinkageOutputs reads the same list, so it reflects whatever is ticked at the
 * moment it is called.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.PlayListUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联动adapter
 */
public class AutomaticBindAdapter extends BaseAdapter {

    private static final String TAG = AutomaticBindAdapter.class.getSimpleName();
    private Context context;
    /**
     * 所有联动
     */
    private List<Linkage> linkages = new ArrayList<Linkage>();
    private LayoutInflater inflater;
    /**
     * 已选择的联动,不包含新添加的
     */
    private List<String> selectedIds;
    /**
     * 已存在的联动数量
     */
    private int maxCount;

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * do not show here, and a null list leaves it empty. count is kept as maxCount and is used
     * only by the limit check.
     */
    public AutomaticBindAdapter(Context context, List<Linkage> linkages, int count) {
        selectedIds = new ArrayList<String>();
        this.context = context;
        maxCount = count;
        if (linkages != null) {
            this.linkages.clear();
            this.linkages.addAll(linkages);
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current linkages but still triggers a redraw. Ticked ids are not
     * cleared, so an id whose linkage is no longer listed stays selected and still yields an
     * output.
     */
    public void updateLinkages(List<Linkage> linkages) {
        if (linkages != null) {
            this.linkages.clear();
            this.linkages.addAll(linkages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return linkages == null ? 0 : linkages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return linkages != null && position < linkages.size() ? linkages.get(position) : null;
    }

    /**
     * Builds one "automation control" output for each ticked id, in the order the ids were ticked,
     * with the linkage id stored as the device id and value1 set to 0.
     */
    public ArrayList<LinkageOutput> getLinkageOutputs() {
        ArrayList<LinkageOutput> outputs = new ArrayList<LinkageOutput>();
        if (selectedIds != null) {
            for (String id : selectedIds) {
                LinkageOutput output = new LinkageOutput();
                output.setUid("");
                output.setCommand("automation control");
                output.setDeviceId(id);
                // Each output takes a fresh item id from PlayListUtil, so calling this twice gives
                // different item ids for the same selection.
                output.setItemId(PlayListUtil.nextItemId());
                output.setValue1(0);
                outputs.add(output);
            }
        }
        return outputs;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinkageViewHolder linkageViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_automatic, parent, false);
            linkageViewHolder = new LinkageViewHolder();
            linkageViewHolder.nameView = (TextView) convertView.findViewById(R.id.tvAutoName);
            linkageViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.ivChoice);
            linkageViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            convertView.setTag(linkageViewHolder);
        } else {
            linkageViewHolder = (LinkageViewHolder) convertView.getTag();
        }
        linkageViewHolder.nameView.setText(linkages.get(position).getLinkageName());
        // The checked drawable is loaded and tinted with the theme color on every bind, so a theme
        // change shows on the next redraw.
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.checkitemcheck);
        defaultDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(defaultDrawable);
        Drawable unCheck = context.getResources().getDrawable(R.drawable.checkitemuncheck);
        boolean isCheck =  selectedIds.contains(linkages.get(position).getLinkageId());
        //如果已选择列表中有的则显示已选择图标
        linkageViewHolder.checkIcon.setImageDrawable(isCheck ? defaultDrawable : unCheck);
        // A new listener is set on each bind, and position is the one this row was last bound to,
        // so a recycled row toggles the linkage it currently shows.
        linkageViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = linkages.get(position).getLinkageId();
                boolean exist = selectedIds.contains(id);
                if (exist) {
                    //删除已选
                    selectedIds.remove(id);
                } else if (!isSelectionFull()) {//添加
                    selectedIds.add(id);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 检测被选择的情景联动的数量
     */
    private boolean isSelectionFull() {
        // Returns true and shows error toast 365 when the ticked count plus maxCount is at least
        // 16. For example, with maxCount 14 and one id ticked the total is 15, so a second id is
        // added; with two ticked the total is 16 and a third is refused.
        boolean isFull = false;
        if (selectedIds != null) {
            int existSize = selectedIds.size();// 已择的联动数量
            int total = existSize + maxCount;// 总数
            //添加当前联动后，超过最大选择数限制弹框提示而不添加
            if (total >= 16) {
                ToastUtil2.showErrorCode(365);
                isFull = true;
            }
        }
        return isFull;
    }

    class LinkageViewHolder {
        private TextView nameView;
        private ImageView checkIcon;
        private RelativeLayout rootLayout;
    }

    /**
     * Null observers are skipped because the framework's observable throws
     * IllegalArgumentException when asked to unregister null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
