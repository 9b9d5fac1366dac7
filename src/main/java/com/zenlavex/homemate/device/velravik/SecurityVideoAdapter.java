/*
 * List adapter for security messages grouped by date. Each list row is one date key of an
 * insertion-ordered map, showing the date and then one line per message in that group. Each bind
 * clears the row's message container and rebuilds it, adding a vertical line and a horizontal line
 * of time, type and arrow for every message. Tapping a message line passes its FormatPushMsg to
 * the OnPushMsgClickListener. updateGroupedMsgs replaces the map and refreshes the list.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velravik.video.comm.constant.PushMsgType;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按日期分组的安防消息列表适配器
 */
public class SecurityVideoAdapter extends BaseAdapter {
    private Context context;
    private Resources resources;
    private LayoutInflater inflater;
    private OnPushMsgClickListener clickListener;
    /**
     * Row order follows the map's insertion order of date keys; position n shows the nth key.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs;


    /**
     * A null map becomes an empty one, so getCount returns 0. A non-null map is kept by reference.
     */
    public void setGroupedMsgs(LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs) {
        if (groupedMsgs == null) {
            this.groupedMsgs = new LinkedHashMap<>();
        } else {
            this.groupedMsgs = groupedMsgs;
        }
    }

    /**
     * Resources are cached here for the dimension and color lookups made in getView.
     */
    public SecurityVideoAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> groupedItems,
                                OnPushMsgClickListener clickListener) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        setGroupedMsgs(groupedItems);
    }

    public void updateGroupedMsgs(LinkedHashMap<String, List<FormatPushMsg>> groupedItems) {
        setGroupedMsgs(groupedItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupedMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        // Copies the key set to an array on every call to reach the key at this position. It
        // returns that date's whole message list, not a single message.
        String key = (String) (groupedMsgs.keySet().toArray())[position];
        List<FormatPushMsg> list = groupedMsgs.get(key);
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SecurityVideoViewHolder holder = null;
        if (convertView == null) {
            holder = new SecurityVideoViewHolder();
            convertView = inflater.inflate(R.layout.security_video_list_item, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder.msgContainer = (LinearLayout) convertView.findViewById(R.id.ll_pushmsg_layout);
            convertView.setTag(holder);
        } else {
            holder = (SecurityVideoViewHolder) convertView.getTag();
        }

        // Uses the same key-by-index lookup as getItem; with keys inserted as today then
        // yesterday, position 1 shows yesterday.
        String key = (String) groupedMsgs.keySet().toArray()[position];
        holder.dateText.setText(key);

        List<FormatPushMsg> items = groupedMsgs.get(key);
        int size = items.size();

        // A recycled row still holds the message lines of the date it showed before. Without this
        // clear, lines would pile up across binds.
        holder.msgContainer.removeAllViews();
        // Each message adds two children to the container, a vertical line and a clickable
        // horizontal line, so a group of 3 messages gives 6 children.
        for (int i = 0; i < size; i++) {
            final FormatPushMsg formatMsg = items.get(i);
            // 添加竖线View
            final View topLineV = new View(context);
            // The line has a fixed 3-pixel width; its height and left margin come from dimension
            // resources.
            LayoutParams topLineVParams = new LayoutParams(3, resources
                    .getDimensionPixelSize(R.dimen.velravik_security_verticalLine_heigh));
            topLineVParams.setMargins(
                    resources.getDimensionPixelSize(R.dimen.velravik_security_verticalLine_marginLeft),
                    0, 0, 0);
            topLineV.setLayoutParams(topLineVParams);
            topLineV.setBackgroundColor(
                    resources.getColor(R.color.velravik_security_msg_divile_color));
            holder.msgContainer.addView(topLineV);

            // 添加一行数据的items的容器
            LinearLayout singleItemLayout = new LinearLayout(context);
            singleItemLayout.setGravity(Gravity.CENTER_VERTICAL);
            singleItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams singleItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The same top-margin dimension is used for both the top and the bottom margin.
            singleItemParams.setMargins(0, resources
                            .getDimensionPixelSize(R.dimen.velravik_security_time_marginTop), 0,
                    resources.getDimensionPixelSize(R.dimen.velravik_security_time_marginTop));
            singleItemLayout.setLayoutParams(singleItemParams);

            // 添加创建时间
            TextView timeTv = new TextView(context);
            LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            timeParams.setMargins(0, 0, 30, 0);
            timeTv.setLayoutParams(timeParams);
            timeTv.setTextColor(context.getResources().getColor(R.color.dark));
            timeTv.setTextSize(15);
            timeTv.setText(
                    TimeUtil.formatSmartTime(formatMsg.getPushMsg().getCreateTime())
            );
            singleItemLayout.addView(timeTv);
            // 添加消息类型
            TextView msgTypeTv = new TextView(context);
            // Only MOTION and SOUND set text; any other type leaves this newly created TextView
            // empty.
            if (formatMsg.getPushMsg().getMsgType() == PushMsgType.MOTION) {
                msgTypeTv.setText(R.string.detection_move);
            } else if (formatMsg.getPushMsg().getMsgType() == PushMsgType.SOUND) {
                msgTypeTv.setText(R.string.detection_sound);
            }
            msgTypeTv.setTextColor(context.getResources().getColor(R.color.font_black));
            msgTypeTv.setTextSize(16);
            // A single line with an end ellipsis keeps a long type label from pushing the arrow
            // off the line.
            msgTypeTv.setSingleLine(true);
            msgTypeTv.setEllipsize(TruncateAt.END);
            singleItemLayout.addView(msgTypeTv);
            // 添加>号箭头
            ImageView rightArrowIg = new ImageView(context);
            LayoutParams rightArrowIgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rightArrowIgParams.setMargins(40, 0, 0, 0);
            rightArrowIg.setLayoutParams(rightArrowIgParams);
            rightArrowIg.setImageResource(R.drawable.icon_arrow_right);
            singleItemLayout.addView(rightArrowIg);

            // formatMsg is final per iteration, so each line's click carries its own message. The
            // listener is invoked without a null check.
            singleItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(formatMsg);
                }
            });
            holder.msgContainer.addView(singleItemLayout);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Views looked up once per inflated row and stored in its tag.
     */
    class SecurityVideoViewHolder {
        TextView dateText;
        LinearLayout msgContainer;
    }

}
