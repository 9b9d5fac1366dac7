/*
 * Lists the rooms of one floor as cards, each with a name, a background picture and a selected or
 * default frame. The adapter is empty until setRooms, which replaces the room list, rebuilds the
 * parallel list of image URLs and redraws. Each bind resolves the room name through RoomFloorUtils
 * and picks the frame by comparing the position with the fixed selected index. It loads the
 * background from a local file when one exists, or through RoomImageUtil otherwise.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.RoundRectImageView;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.yidongtwo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The position drawn with the selected frame, fixed at construction; a negative value matches
     * no position.
     */
    private int selectedIndex;
    /**
     * Filled from rooms by refreshImageUrls, one URL per non-null room, and read by position in
     * bindHolder.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<Room> rooms = new ArrayList<>();

    public RoomAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        // rooms is still empty at this point, so this call leaves imageUrls empty.
        refreshImageUrls();
    }

    private void refreshImageUrls() {
        imageUrls.clear();
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i) != null) {
                imageUrls.add(rooms.get(i).getImgUrl());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RoomViewHolder) holder, position);
    }

    public RoomViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_room, parent, false);
        RoundRectImageView backgroundImage = (RoundRectImageView) view.findViewById(R.id.room_background_rriv);
        ViewGroup.LayoutParams lp = backgroundImage.getLayoutParams();
        // Card height is 16/35 of the screen width less 10dp; multiplying before dividing keeps
        // integer precision. For example, a width of 1080 px with 10dp = 30 px gives 1050 * 16 /
        // 35 = 480 px.
        lp.height = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 10.0F)) * 16 / 35;
        backgroundImage.setLayoutParams(lp);
        return new RoomViewHolder(view);
    }

    public void bindHolder(RoomViewHolder holder, int position) {
        Room room = rooms.get(position);
        String roomName = RoomFloorUtils.getRoomNameOrDefault(FamilyManager.getCurrentFamilyId(), room.getRoomId(), room.getRoomName());
        holder.nameView.setText(roomName);
        if (position == selectedIndex) {
            String fontColor = AppSettingUtil.getFontColor();
            // A non-empty font colour setting switches the selected frame to a themed gradient
            // drawable; otherwise the stock selected resource is used.
            if (!TextUtils.isEmpty(fontColor)) {
                holder.selectedView.setImageDrawable(ThemeDrawableFactory.getInstance().createGradientCheckDrawable(context));
            } else {
                holder.selectedView.setImageResource(R.drawable.bg_selected_room);
            }
        } else {
            holder.selectedView.setImageResource(R.drawable.bg_default_room);
        }
        String url = imageUrls.get(position);
        // getImagePathOrDefault resolves the room's URL to a ROOM_SWITCH image path. When that
        // file is missing, RoomImageUtil loads the image for the same URL into the view.
        String imagePath = RoomImageUtil.getImagePathOrDefault(url, RoomImageUtil.ImageType.ROOM_SWITCH);
        if (new File(imagePath).exists()) {
            String imageUrl = "file://" + imagePath;
            ImageLoader.getInstance().displayImage(imageUrl, holder.backgroundView);
        } else {
            RoomImageUtil.loadImageInto(holder.backgroundView, RoomImageUtil.ImageType.ROOM_SWITCH, url);
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public void setRooms(List<Room> newRooms) {
        rooms.clear();
        if (newRooms != null) {
            rooms.addAll(newRooms);
        }
        // Rebuilt before notifyDataSetChanged so the URL list matches rooms when the rebind reads
        // both.
        refreshImageUrls();
        notifyDataSetChanged();
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RoundRectImageView backgroundView;
        RoundRectImageView selectedView;

        RoomViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.room_name_tv);
            backgroundView = (RoundRectImageView) itemView.findViewById(R.id.room_background_rriv);
            selectedView = (RoundRectImageView) itemView.findViewById(R.id.room_selected_rriv);
        }
    }
}
