/*
 * Shows every CommonMessageType constant in declaration order as a row, styles it as selected or
 * normal from the constant's own selection flag, and forwards row clicks to the listener given to
 * the constructor. Because the selection state lives on the enum constants, the list shows a new
 * state only after it is redrawn, for example after notifyDataSetChanged.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * @ClassName: MessageTypeAdapter
 * @Description: 消息界面 类别 adapter
 */
public class MessageTypeAdapter extends BaseAdapter {

    //fields
    private LayoutInflater inflater;
    /**
     * Can be null, in which case row clicks are ignored.
     */
    private OnMessageTypeClickListener listener;

    //constructor
    public MessageTypeAdapter(Context context, OnMessageTypeClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    private Context context;

    @Override
    public int getCount() {
        return CommonMessageType.values().length;
    }

    @Override
    public Object getItem(int position) {
        return CommonMessageType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the type's index, not the row position.
        return CommonMessageType.values()[position].getMessageTypeIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageTypeViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageTypeViewHolder();
            convertView = inflater.inflate(R.layout.common_message_type_item, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_message_type);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_message_type);
            convertView.setTag(holder);
        } else {
            holder = (MessageTypeViewHolder) convertView.getTag();
        }
        // Both branches below set the background and the text color, so a recycled row never keeps
        // the previous row's style.
        holder.nameText.setText(CommonMessageType.values()[position].getMessageTypeNameResId());
        if (CommonMessageType.values()[position].isMessageTypeSelect()) {
            holder.rootLayout.setBackgroundResource(R.drawable.message_type_item_selected_selector);
            holder.nameText.setTextColor(context.getResources().getColorStateList(R.color.message_type_item_text_selected_selector));
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.message_type_item_normal_selector);
            holder.nameText.setTextColor(context.getResources().getColorStateList(R.color.message_type_item_text_normal_selector));
        }
        // A new listener is attached on each bind, and it looks up the enum constant by this row's
        // position when clicked.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageTypeClick(CommonMessageType.values()[position]);
                }
            }
        });
        return convertView;
    }

    /**
     * 项点击事件回调的listener接口。
     */
    interface OnMessageTypeClickListener {
        /**
         * Receives the enum constant of the row that was clicked.
         */
        public void onMessageTypeClick(CommonMessageType messageType);
    }

    class MessageTypeViewHolder {
        RelativeLayout rootLayout;
        TextView nameText;
    }
}
