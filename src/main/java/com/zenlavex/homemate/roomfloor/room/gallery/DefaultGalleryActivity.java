/*
 * Shows the built-in room pictures from GalleryAdapter in a three-column grid and returns the
 * tapped one to the caller. A tap on a valid cell puts that entry's name under
 * "it_room_image_path" with RESULT_OK, then the screen closes. Any tap on a cell closes the
 * screen, so an invalid position or an empty name ends it with no result set.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.touch.AbstractItemTouchListener;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.decoration.SpaceGridDecoration;
import com.zenlavex.yidongtwo.R;

public class DefaultGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_gallery);
        initGallery();
    }

    private void initGallery() {
        RecyclerView galleryRv = (RecyclerView) findViewById(R.id.background_rv);
        // Declared final so the tap listener below can read the name at the tapped position.
        final GalleryAdapter adapter = new GalleryAdapter(this);
        galleryRv.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        galleryRv.setLayoutManager(manager);
        SpaceGridDecoration decoration = new SpaceGridDecoration(this, 10);
        galleryRv.addItemDecoration(decoration);


        galleryRv.addOnItemTouchListener(new AbstractItemTouchListener(galleryRv) {
            @Override
            public void onItemTap(RecyclerView.ViewHolder vh) {
                // getAdapterPosition returns -1 (NO_POSITION) while an item is being removed or
                // rebound. Such taps skip the result but still reach finish().
                if (vh.getAdapterPosition() > -1) {
                    String selected = adapter.getPath(vh.getAdapterPosition());
                    if (!StringUtil2.isEmpty(selected)) {
                        Intent data = new Intent();
                        data.putExtra("it_room_image_path", selected);
                        setResult(Activity.RESULT_OK, data);
                    }
                }
                finish();
            }

            @Override
            public void onEmptyTap() {

            }
        });
    }
}
