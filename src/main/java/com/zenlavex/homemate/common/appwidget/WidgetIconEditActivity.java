/*
 * Lets the user pick an icon for one desktop widget from a grid built from the widget_icons array.
 * onCreate makes one ImageName per array entry and hands them to WidgetIconAdapter along with the
 * current choice. A tap stores the picked id through WidgetDao, posts a WidgetUpdateEvent and
 * closes the screen.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 为桌面小部件中的一项选择图标，图标是widget_icons中的序号
 */
public class WidgetIconEditActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_icon_edit);
        widgetId = getIntent().getStringExtra("widgetId");
        // Is -1 when the caller passed no srcId.
        int selectedId = getIntent().getIntExtra("srcId", -1);
        TypedArray icons = getResources().obtainTypedArray(R.array.widget_icons);
        List<ImageName> imageNames = new ArrayList<ImageName>();
        for (int i = 0; i < icons.length(); i++) {
            imageNames.add(new ImageName(i, i, R.string.widget_icon));
        }
        // Only the array's length is read, so the TypedArray is recycled right after the loop.
        icons.recycle();
        GridView gridView = (GridView) findViewById(R.id.gv_widget_icons);
        gridView.setAdapter(new WidgetIconAdapter(this, imageNames, selectedId));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item id is saved as text. The DAO write finishes before the event is
        // posted, so anything that reacts to the event reads the new icon.
        new WidgetDao().updateIcon(String.valueOf(id), widgetId);
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
        finish();
    }
}
