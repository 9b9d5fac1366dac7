/*
 * Backs a list with two sections, devices then scenes, and each section starts with a null header
 * entry that the constructor inserts at index 0 of the supplied list. Positions run through the
 * device list first and then continue into the scene list, so the scene header sits at position
 * deviceItems.size(). getCount, getItem, getWidgetIdAt, isHeaderPosition and getView all rely on
 * this same split. getView inflates one layout for every row and switches its sub-views between
 * header form and item form. Device rows show a room name and a type-based icon; scene rows show
 * an icon from the widget_icons array and a link that opens WidgetIconEditActivity to change it.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 小部件设备和情景列表的adapter，设备和情景各以一个标题条目开头。
 */
public class WidgetDeviceAdapter extends BaseAdapter {

    /**
     * Null when the constructor got a null or empty device list; otherwise it is the caller's own
     * list with a null header prepended, so its size is the device count plus one.
     */
    private List<WidgetItem> deviceItems;
    /**
     * Same rule as deviceItems: null when there are no scenes, otherwise the caller's list with a
     * null header at index 0.
     */
    private List<WidgetItem> sceneItems;
    private Context context;
    private LayoutInflater inflater;
    private final String roomNotSetText;
    /**
     * 小部件图标资源数组
     */
    private TypedArray widgetIcons;

    /**
     * Keeps the row's sub-views on the inflated view's tag, so recycled rows skip findViewById.
     */
    private class DeviceViewHolder {
        private RelativeLayout iconLayout;
        private ImageView deviceIconView;
        private TextView nameText; // 名称
        private TextView roomText; // 房间
        private TextView setIconText; // 重设图标
    }

    /**
     * Modifies the passed lists in place: each non-empty list gets a null inserted at index 0 as
     * its section header. A null or empty list leaves the field null, so that section and its
     * header do not appear. Example: 3 devices and 2 scenes become lists of size 4 and 3.
     */
    public WidgetDeviceAdapter(Context context, List<WidgetItem> deviceItems, List<WidgetItem> sceneItems) {
        this.context = context;
        // Scene icons are looked up in this array by each item's srcId, used as an index.
        widgetIcons = context.getResources().obtainTypedArray(R.array.widget_icons);

        if (deviceItems != null && deviceItems.size() != 0) {
            this.deviceItems = deviceItems;
            this.deviceItems.add(0, null);
        }

        if (sceneItems != null && sceneItems.size() != 0) {
            this.sceneItems = sceneItems;
            this.sceneItems.add(0, null);
        }

        this.inflater = LayoutInflater.from(context);
        roomNotSetText = context.getString(R.string.device_manage_room_not_set);
    }

    @Override
    public int getCount() {
        // Both sizes already include the header entries, so 3 devices and 2 scenes give 4 + 3 = 7
        // rows.
        int deviceCount = deviceItems == null ? 0 : deviceItems.size();
        int sceneCount = sceneItems == null ? 0 : sceneItems.size();//情景可以为空
        return deviceCount + sceneCount;
    }

    @Override
    public Object getItem(int position) {
        //考虑到之间的分隔条目.
        int deviceCount = deviceItems == null ? 0 : deviceItems.size();
        // Positions below the device list size, header included, map straight into deviceItems,
        // and a header position returns the null entry. With 4 device entries, position 5 maps to
        // sceneItems index 1.
        if (position < deviceCount) {
            return deviceItems.get(position);
        } else {
            return sceneItems.get(position - deviceCount);
        }
    }

    /**
     * Maps a position to its item's widget id by the same device-then-scene split as getItem, and
     * returns "0" when both sections are empty. It expects an item position, because header slots
     * hold null.
     */
    public String getWidgetIdAt(int position) {
        if (deviceItems == null && sceneItems == null) {
            return "0";
        } else if (deviceItems == null && sceneItems != null) {
            return sceneItems.get(position).getWidgetId();
        } else if (deviceItems != null && sceneItems == null) {
            return deviceItems.get(position).getWidgetId();
        } else if (deviceItems != null && sceneItems != null) {
            if (position < deviceItems.size()) {
                return deviceItems.get(position).getWidgetId();
            } else {
                return sceneItems.get(position - deviceItems.size()).getWidgetId();
            }
        }
        return "0";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A header is index 0 of whichever list comes first, plus the scene header at
     * deviceItems.size() when both sections exist. For example, with 4 device entries, positions 0
     * and 4 are headers. When both sections are empty, no position is a header.
     */
    public boolean isHeaderPosition(int position) {
        if (deviceItems == null && sceneItems == null) {
            return false;
        } else {
            if (deviceItems == null && sceneItems != null) {
                if (position == 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (deviceItems != null && sceneItems == null) {
                if (position == 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (deviceItems != null && sceneItems != null) {
                if (position == 0 || position == deviceItems.size()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        // One layout serves both headers and items, so each branch below sets the visibility of
        // every sub-view it uses instead of relying on the recycled view's earlier state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_widget_device_and_scene, parent, false);
            holder = new DeviceViewHolder();
            holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            holder.deviceIconView = (ImageView) convertView.findViewById(R.id.deviceIcon_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.deviceName_tv);
            holder.roomText = (TextView) convertView.findViewById(R.id.room_tv);
            holder.setIconText = (TextView) convertView.findViewById(R.id.set_icon_tv);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        //设备和情景是否都为空
        if (deviceItems == null && sceneItems == null) {
            // With nothing to show, the view is returned as inflated and no data is bound.
            return convertView;
        } else {
            if (deviceItems == null && sceneItems != null) {
                // Scene-only list: position 0 is the scene header, and other positions index
                // sceneItems directly because the header occupies index 0.
                if (position == 0) {
                    // Header rows hide the icon, room and set-icon views and show only the section
                    // title in the name text.
                    holder.iconLayout.setVisibility(View.GONE);
                    holder.deviceIconView.setVisibility(View.GONE);
                    holder.roomText.setVisibility(View.GONE);
                    holder.setIconText.setVisibility(View.GONE);
                    holder.nameText.setText(context.getString(R.string.scene));
                } else {
                    final WidgetItem widgetItem = sceneItems.get(position);
                    holder.nameText.setText(widgetItem.getWidgetName());

                    // srcId is an index into the widget_icons array, not a drawable resource id.
                    holder.deviceIconView.setImageDrawable(widgetIcons.getDrawable(widgetItem.getSrcId()));

                    holder.setIconText.setVisibility(View.VISIBLE);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.deviceIconView.setVisibility(View.VISIBLE);

                    // Scenes have no room, so the room line is hidden.
                    holder.roomText.setVisibility(View.GONE);

                    // A new listener is set on every bind, so a recycled row opens the editor for
                    // the item it now shows. The editor receives the current icon index and the
                    // widget id.
                    holder.setIconText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WidgetIconEditActivity.class);
                            intent.putExtra("srcId", widgetItem.getSrcId());
                            intent.putExtra("widgetId", widgetItem.getWidgetId());
                            context.startActivity(intent);
                        }
                    });

                }
            } else if (deviceItems != null && sceneItems == null) {
                // Device-only list: the same layout rule applies, with the device header at
                // position 0.
                if (position == 0) {
                    holder.iconLayout.setVisibility(View.GONE);
                    holder.deviceIconView.setVisibility(View.GONE);
                    holder.roomText.setVisibility(View.GONE);
                    holder.setIconText.setVisibility(View.GONE);
                    holder.nameText.setText(context.getString(R.string.device));
                } else {
                    final WidgetItem widgetItem = deviceItems.get(position);
                    holder.nameText.setText(widgetItem.getWidgetName());

                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.deviceIconView.setVisibility(View.VISIBLE);
                    holder.roomText.setVisibility(View.VISIBLE);
                    // The room text combines floor and room for the device's roomId within the
                    // current family.
                    String roomName = getRoomName(widgetItem.getRoomId());
                    holder.roomText.setText(roomName);
                    holder.setIconText.setVisibility(View.GONE);
                    //根据deviceType设置图片资源
                    Drawable deviceIcon = getDeviceIcon(widgetItem.getDeviceType());
                    holder.deviceIconView.setImageDrawable(deviceIcon);
                }
            } else if (deviceItems != null && sceneItems != null) {
                if (position == 0) {
                    holder.iconLayout.setVisibility(View.GONE);
                    holder.deviceIconView.setVisibility(View.GONE);
                    holder.roomText.setVisibility(View.GONE);
                    holder.setIconText.setVisibility(View.GONE);
                    holder.nameText.setText(context.getString(R.string.device));
                } else if (position > 0 && position < deviceItems.size()) {
                    final WidgetItem widgetItem = deviceItems.get(position);
                    holder.nameText.setText(widgetItem.getWidgetName());

                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.deviceIconView.setVisibility(View.VISIBLE);

                    holder.roomText.setVisibility(View.VISIBLE);
                    String roomName = getRoomName(widgetItem.getRoomId());
                    holder.roomText.setText(roomName);
                    holder.setIconText.setVisibility(View.GONE);

                    Drawable deviceIcon = getDeviceIcon(widgetItem.getDeviceType());
                    holder.deviceIconView.setImageDrawable(deviceIcon);
                } else if (position >= deviceItems.size() && position < (deviceItems.size() + sceneItems.size())) {
                    if ((position - deviceItems.size()) == 0) {
                        holder.iconLayout.setVisibility(View.GONE);
                        holder.deviceIconView.setVisibility(View.GONE);
                        holder.roomText.setVisibility(View.GONE);
                        holder.setIconText.setVisibility(View.GONE);
                        holder.nameText.setText(context.getString(R.string.scene));
                    } else {
                        final WidgetItem widgetItem = sceneItems.get(position - deviceItems.size());
                        holder.nameText.setText(widgetItem.getWidgetName());

                        holder.iconLayout.setVisibility(View.VISIBLE);
                        holder.deviceIconView.setVisibility(View.VISIBLE);
                        int srcId = widgetItem.getSrcId();
                        holder.deviceIconView.setImageDrawable(widgetIcons.getDrawable(srcId));

                        holder.roomText.setVisibility(View.GONE);
                        holder.setIconText.setVisibility(View.VISIBLE);
                        holder.setIconText.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WidgetIconEditActivity.class);
                                intent.putExtra("srcId", widgetItem.getSrcId());
                                intent.putExtra("widgetId", widgetItem.getWidgetId());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * Delegates to RoomFloorUtils, scoped to the family currently selected in FamilyManager.
     */
    private String getRoomName(String roomId) {
        return RoomFloorUtils.getFloorAndRoomName(roomId, FamilyManager.getCurrentFamilyId());
    }

    /**
     * Resolves the type to a drawable resource id and then loads that drawable from the context's
     * resources.
     */
    private Drawable getDeviceIcon(int type) {
        int deviceIcon = getDeviceIconRes(type);
        return context.getResources().getDrawable(deviceIcon);
    }

    /**
     * 根据设备类型获取设备对应的图标资源
     *
     * @param type 设备的类型
     */
    private int getDeviceIconRes(int type) {
        int resId = R.drawable.icon_socket_close;
        // Only the listed type codes get icon_lighting; any other type keeps the icon_socket_close
        // default.
        switch (type) {
            case 102:
            case 38:
            case 0:
            case 1:
            case 19:
                //灯
                resId = R.drawable.icon_lighting;
                break;
        }
        return resId;
    }


    /**
     * A null observer is dropped here instead of being passed to the base class's observable.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
