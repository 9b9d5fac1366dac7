package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的数据来源View
 * <p>将一个集合数据转换成一个集合View
 */

public class WidgetItemViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * 保存所有数据的列表
     */
    private List<WidgetItem> items = new ArrayList<WidgetItem>();

    public WidgetItemViewsFactory(Context context, Intent intent) {
        // Items arrive only through setItems; the constructor loads nothing.
        this.context = context;
    }

    @Override
    public void onCreate() {
        AppLogger.getWidgetLogger().debug("onCreate");
    }

    @Override
    public void onDataSetChanged() {
        // Nothing is reloaded here, so the list keeps whatever setItems last supplied.
        AppLogger.getWidgetLogger().debug("onDataSetChanged");
    }

    @Override
    public void onDestroy() {
        items.clear();
        AppLogger.getWidgetLogger().debug("onDestroy");
    }

    /**
     * 返回集合数据的总数
     *
     * @return
     */
    @Override
    public int getCount() {
        AppLogger.getWidgetLogger().debug("getCount" + items.size());
        return items.size();
    }


    /**
     * Copies the given items into this factory's own list; null or empty input leaves it empty.
     */
    public void setItems(List<WidgetItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    /**
     * 用于获取每一个item的真实视图.也就是说指定集合里某一项的数据,转换成View
     *
     * @param position
     * @return
     */
    @Override
    public RemoteViews getViewAt(int position) {
        AppLogger.getWidgetLogger().debug("getViewAt");
        // Out-of-range positions and null items return null, and the host then shows its default
        // loading view.
        if (position < 0 || position >= items.size()) {
            return null;
        }

        WidgetItem widgetItem = items.get(position);
        if (widgetItem == null) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.device_widget_layout_item);
        Device device = DeviceDao.getInstance().getDeviceById(widgetItem.getDeviceId());
        AppLogger.getWidgetLogger().debug("设备名称：" + widgetItem.getWidgetName());
        remoteViews.setTextViewText(R.id.name, widgetItem.getWidgetName());
        // The status must be a numeric string, or parseInt throws. A status of 0 selects the
        // alternate form of the device icon.
        remoteViews.setImageViewResource(com.velravik.cloud.R.id.icon, DeviceIconUtil.getDeviceIcon(device, false, Integer.parseInt(widgetItem.getStatus()) == 0));
        // 填充Intent，用于传入点击事件参数
        Intent fillIntent = new Intent();
        // This fill-in intent is merged with the collection's template intent, so a click carries
        // the device id and position.
        fillIntent.putExtra("deviceId", widgetItem.getDeviceId());
        fillIntent.putExtra("position", position);
        remoteViews.setOnClickFillInIntent(R.id.item_root_layout, fillIntent);
        return remoteViews;
    }

    /**
     * This allows for the use of a custom loading view which appears between the time that getViewAt(int) is called and returns. If null is returned,
     * a default loading view will be used.
     *
     * @return The RemoteViews representing the desired loading view.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Returns the number of types of Views that will be returned by this factory.
     *
     * @return 只有一个卡片类型
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they stay stable only while the item order does not change.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
