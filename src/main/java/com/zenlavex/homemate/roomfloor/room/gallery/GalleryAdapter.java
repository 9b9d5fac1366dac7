/*
 * Supplies a RecyclerView grid of room thumbnail images, keyed by name strings that are decimal
 * numbers. The name list is built once in the constructor from RoomImageUtil's room count. Each
 * bind resolves a name to a thumbnail path: ImageLoader shows the local file when it exists, and
 * RoomImageUtil loads the image otherwise.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.yidongtwo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private List<String> paths = new ArrayList<>();
    private Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
        loadImages();
    }

    /**
     * Puts the count itself first, then 1 to count-1. For a count of 4 the list is
     * "4","1","2","3"; a count of 0 or 1 gives only the single entry "0" or "1".
     */
    private void loadImages() {
        paths.clear();
        int count = RoomImageUtil.getRoomCount();
        paths.add(String.valueOf(count));
        for (int i = 1; i < count; i++) {
            paths.add(String.valueOf(i));
        }
    }

    public String getPath(int index) {
        // Returns null for an index at or past the end. The value returned is the entry's name
        // string, not a file path.
        if (paths != null && paths.size() > 0 && index < paths.size()) {
            return paths.get(index);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_default_gallery, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        String imagePath = RoomImageUtil.getImagePathByName(paths.get(position), RoomImageUtil.ImageType.ROOM_THUMB);
        if (new File(imagePath).exists()) {
            String imageUrl = "file://" + imagePath;
            ImageLoader.getInstance().displayImage(imageUrl, holder.image);
        } else {
            RoomImageUtil.loadImageInto(holder.image, RoomImageUtil.ImageType.ROOM_THUMB, paths.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_iv);
        }
    }
}
