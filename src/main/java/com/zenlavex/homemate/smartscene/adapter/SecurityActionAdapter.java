/*
 * Lists security modes, each with its icon and name, and marks the row whose order value matches
 * the selected item. The caller supplies the list and the initial selection. setSelectedItem only
 * stores the new selection, so rows change on the next rebind, such as after notifyDataSetChanged.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityActionAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor argument; if null is passed, getCount throws
     * NullPointerException.
     */
    private List<SecurityModelItem> items = new ArrayList<SecurityModelItem>();
    private SecurityModelItem selectedItem;
    
    public SecurityActionAdapter(Context context, List<SecurityModelItem> items, SecurityModelItem selectedItem){
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedItem = selectedItem;
    }
    
    /**
     * Does not call notifyDataSetChanged; visible rows keep their old marks until they are bound
     * again.
     */
    public void setSelectedItem(SecurityModelItem selectedItem){
        this.selectedItem = selectedItem;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder2();
            // Inflated with no parent, so the row takes its layout params from the ListView when
            // it is added.
            convertView= inflater.inflate(R.layout.security_action_list_item, null);
            viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.iv_scene_icon);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_scene_name);
            viewHolder.selectIv = (ImageView) convertView.findViewById(R.id.img_select_scene);
            convertView.setTag(viewHolder);
        }else{
            // Recycled rows carry their holder in the tag, so views are not looked up again.
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        SecurityModelItem item = items.get(position);
        viewHolder.iconIv.setImageResource(item.getSecurityModelIconRes());
        viewHolder.nameTv.setText(item.getSecurityName());
        // Rows match on order value, not on object identity, so a separate instance with the same
        // order is still marked; a null selection marks no row.
        if(selectedItem != null && selectedItem.getSecurityOrder().equals(item.getSecurityOrder())){
            viewHolder.selectIv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectIv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    class ViewHolder2{
        ImageView iconIv,selectIv;
        TextView nameTv;
    }

}
