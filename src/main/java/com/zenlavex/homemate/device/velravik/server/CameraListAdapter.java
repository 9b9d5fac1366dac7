/*
 * Renders each DeviceCloudInfo as a list row showing the device name, its floor and room, and a
 * cloud-service button whose label and colours depend on whether the service is opened and still
 * within its expiry time. getView reuses inflated rows through a ViewHolder kept in the view tag,
 * then fills every field again, because a recycled row still holds the previous item's values.
 * Clicking the button opens an order web page, either to add a new IPC service or to update the
 * existing one. The adapter reads the list it was given directly, so whoever replaces or changes
 * that list must call notifyDataSetChanged.
 */
package com.zenlavex.homemate.device.velravik.server;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.dao.DeviceLocationUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {

    private Context context;

    private List<DeviceCloudInfo> items;

    /**
     * Read once in the constructor, so every row resolves its floor and room against the family
     * that was current when the adapter was built.
     */
    private String familyId;

    private LayoutInflater inflater;

    private Activity activity;

    /**
     * Only swaps the reference that getCount, getItem and getView read; it does not refresh the
     * list on screen.
     */
    public void setItems(List<DeviceCloudInfo> items) {
        this.items = items;
    }

    public CameraListAdapter(Context context, Activity activity, List<DeviceCloudInfo> items) {
        this.context = context;
        this.activity = activity;
        this.familyId = FamilyManager.getCurrentFamilyId();
        inflater = LayoutInflater.from(context);
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id does not stay with an item when the list contents
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means any layout_ attributes on the row root are not
            // applied.
            view = inflater.inflate(R.layout.cloud_camera_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_camera_icon);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_device_name);
            viewHolder.locationView = (TextView) view.findViewById(R.id.tv_device_floor_room);
            viewHolder.cloudButton = (TextView) view.findViewById(R.id.tv_direct_cloud_server);
            viewHolder.bottomLine = view.findViewById(R.id.bottom_line);
            // The holder is stored in the tag so a recycled row can skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        DeviceCloudInfo cloudInfo = items.get(position);
        UserCloudInfo userCloudInfo = cloudInfo.getCloudInfo();
        // A row without a Device falls back to the string resource instead of a device name.
        viewHolder.nameView.setText(cloudInfo.getDevice() != null ?
                cloudInfo.getDevice().getDeviceName() : context.getText(R.string.xiao_ou_camera));

        String[] location = DeviceLocationUtil.getFloorAndRoomNames(familyId, cloudInfo.getDevice());

        setLocationText(viewHolder.locationView, location);

        // The row shows "had open" only when the state is OPENED, UserCloudInfo is present and the
        // expiry time has not passed; an OPENED service that has expired shows renew; every other
        // case shows open-immediately.
        if (cloudInfo.getCloudState() != null && userCloudInfo != null) {
            if (cloudInfo.getCloudState() == CloudState.OPENED) {
                //已开通，判断服务有效期
                long cloudDueTime = userCloudInfo.getExpireTime();
                // Both values are in milliseconds, and an expiry equal to now still counts as
                // valid. For example, if the expiry is 1 ms earlier than now, hadOpen is false and
                // the row shows the renew label.
                boolean hadOpen = cloudDueTime >= System.currentTimeMillis();
                updateOpenButton(viewHolder.cloudButton, true, hadOpen);
            } else {
                //未开通
                updateOpenButton(viewHolder.cloudButton, false, false);
            }
        } else {
            updateOpenButton(viewHolder.cloudButton, false, false);
        }

        // The listener reads the item from the tag when the button is clicked, so a recycled
        // button always acts on the item it is bound to at that moment.
        viewHolder.cloudButton.setTag(cloudInfo);

        viewHolder.cloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCloudInfo deviceCloudInfo = (DeviceCloudInfo) v.getTag();
                // Unlike the label, this check ignores expiry, so an expired but OPENED service
                // goes to the update page and not the add page.
                if (deviceCloudInfo.getCloudState() == null || deviceCloudInfo.getCloudState() != CloudState.OPENED || deviceCloudInfo.getCloudInfo() == null) {
                    //未开通服务
                    OrderDetailWebViewActivity.startActivityForAddService(activity, deviceCloudInfo.getDevice().getUid(), ServiceType.IPCAM,
                            deviceCloudInfo.getDevice().getDeviceName(), new String[]{ProductType.IPC.getType()});
                } else {
                    //已经开通服务
                    OrderDetailWebViewActivity.startActivityForUpdateService(activity, deviceCloudInfo.getCloudInfo(),
                            deviceCloudInfo.getDevice().getDeviceName(),
                            new String[]{ProductType.IPC.getType()});
                }
            }
        });
        // The last row hides its divider, so the list ends without a trailing line.
        updateDividerVisibility(position, viewHolder.bottomLine);

        return view;
    }

    private void updateDividerVisibility(int position, View bottomLine) {
        if (position == items.size() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * cloudState means the service is opened, and hadOpen means it has not yet expired. Every
     * branch tints its background with the same colour literal, and the branches differ in text,
     * text colour and the base drawable they use.
     */
    private void updateOpenButton(TextView textView, boolean cloudState, boolean hadOpen) {
        if (cloudState) {
            if (hadOpen) {
                textView.setText(R.string.had_open);
                String topColor = AppSettingUtil.getTopicColor();
                // When no topic colour is set, the text falls back to the same literal that is
                // used for the background tint.
                if (TextUtils.isEmpty(topColor)) {
                    textView.setTextColor(Color.parseColor("#F18F00"));
                } else {
                    textView.setTextColor(Color.parseColor(topColor));
                }
                textView.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintDrawable("#F18F00", context.getResources().
                        getDrawable(R.drawable.btn_circle_green_normal)));
            } else {
                textView.setText(R.string.velravik_cloud_service_renew);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintDrawable("#F18F00", context.getResources().
                        getDrawable(R.drawable.btn_circle_green_pressed)));
            }
        } else {
            textView.setText(R.string.open_immediately);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintDrawable("#F18F00", context.getResources().
                    getDrawable(R.drawable.btn_circle_green_pressed)));
        }
    }

    private void setLocationText(TextView locationTextView, String[] locationSs) {
        // Joins floor and room with a single space and needs an array of at least two entries; for
        // example, {"1F", "Hall"} becomes "1F Hall".
        String location = locationSs[0] + " " + locationSs[1];
        if (location == null) {
            location = "";
        }
        locationTextView.setText(location);
    }

    /**
     * Caches the row's child views so a recycled row does not need to look them up again.
     */
    class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView locationView;
        TextView cloudButton;
        View bottomLine;
    }
}
