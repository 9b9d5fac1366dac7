/*
 * Grid adapter for one floor's room tags, each showing a name and, depending on the tip, a delete
 * icon. The tag with id "is_add_room" is styled as the add button. Taps on a tag or its delete
 * icon, and reorders made by dragging, are reported through TagActionListener. onItemMoved
 * reorders the shared items list in place but never moves the last entry. context is taken from
 * the parent in createTagHolder, so bindTag relies on a holder having been created before it runs,
 * which RecyclerView guarantees.
 */
package com.zenlavex.homemate.roomfloor.manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.roomfloor.touch.RoomFloorSwipeCallback;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.widget.tip.RoomItemTip;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

import java.util.Collections;
import java.util.List;

public class RoomTagAdapter extends RecyclerView.Adapter implements RoomFloorSwipeCallback.ItemMoveSwipeListener {

    private TagActionListener listener;
    private List<RoomItemTip> items;
    /**
     * Null until the first createTagHolder call; bindTag reads colours and drawables from it.
     */
    private Context context;
    private String floorLabel;

    public RoomTagAdapter(String floorLabel, List<RoomItemTip> items, TagActionListener listener) {
        this.floorLabel = floorLabel;
        // Held by reference: drags and swipes mutate the list the caller passed in.
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<RoomItemTip> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag(((TagHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TagHolder createTagHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_tag, parent, false);
        return new TagHolder(view);
    }

    public void bindTag(final TagHolder holder, final int position) {
        final RoomItemTip tip = items.get(position);
        if (tip != null) {
            // Each tip decides whether its delete icon is shown.
            if (!tip.getShouldHideDeleteIcon()) {
                holder.deleteIv.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIv.setVisibility(View.GONE);
            }
            // The displayed name comes from RoomFloorUtils given floorLabel, the tip id and its
            // stored name.
            String roomName = RoomFloorUtils.getRoomNameOrDefault(floorLabel, tip.getId(), tip.getRoomItemName());
            holder.tagTv.setText(roomName);
            //这里将携带isAddRoom的item进行判断
            if ("is_add_room".equals(tip.getId())) {
                String fontColor = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(fontColor)) {
                    holder.tagTv.setTextColor(Color.parseColor(fontColor));
                } else {
                    holder.tagTv.setTextColor(context.getResources().getColor(R.color.green));
                }
                holder.tagTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_tag_add));
            } else {
                holder.tagTv.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                holder.tagTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_tag));
            }
            // The listeners capture the tip and the position at bind time; notifyItemMoved does
            // not rebind moved tags, so the reported position is the bind-time one.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagDelete(tip, position);
                    }
                }
            });
            holder.tagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(tip, position);
                    }
                }
            });
        }
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        private TextView tagTv;
        private ImageView deleteIv;

        public TagHolder(View itemView) {
            super(itemView);
            tagTv = itemView.findViewById(R.id.tag_tv);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The last entry stays pinned: any move from or onto it is ignored. For example, with 4
        // items, every move involving index 3 returns without changes or notifications.
        if (fromPosition == items.size() - 1
                || toPosition == items.size() - 1) {
            return;
        }

        // Adjacent swaps move the item step by step. For example, from 2 down to 0 the code swaps
        // (2,1) then (1,0), so the item lands at 0 and the others shift down by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        // Fired on every single-step move during a drag, passing the live list.
        if (listener != null) {
            listener.onListChanged(items);
        }
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the swiped tip and notifies the grid; the listener is not told of the removal.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Implemented by FloorHolder to map tag events back to rooms and floors.
     */
    public interface TagActionListener {
        void onTagDelete(RoomItemTip item, int position);

        void onListChanged(List<RoomItemTip> items);

        void onTagClick(RoomItemTip item, int position);
    }
}
