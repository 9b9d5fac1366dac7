/*
 * Adapter that shows a list of saved account names for a login screen, one row per name, built
 * from a layout with a name text and a delete icon. The list is set through setAccounts, which
 * also refreshes the view; a null or empty list shows no rows. Delete clicks go to the shared
 * listener from setDeleteListener, which reads the clicked account from the icon's tag. When
 * showDelete is false, the icon is hidden and a row click is passed to the hosting LoginActivity
 * instead.
 */
package com.zenlavex.homemate.user.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class AccountAdapter extends BaseAdapter{

    /**
     * Held by reference, not copied; null is allowed and counts as an empty list.
     */
    private List<String> accounts;
    private Context context;
    private View.OnClickListener deleteListener;
    /**
     * When false, getView hides the delete icon and makes whole rows selectable.
     */
    private boolean showDelete=true;

    public AccountAdapter(Context context) {
        this.context = context;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list, so the ListView never calls getView on a
        // missing list.
        return accounts!=null&&accounts.size()!=0?accounts.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; a position out of range still throws from List.get.
        return accounts!=null&&accounts.size()!=0?accounts.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the view tag, so findViewById runs only
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.login_account_item,null);
            holder.accountText = (TextView)convertView.findViewById(R.id.accountTextView);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String userName = accounts.get(position);
        holder.accountText.setText(userName);
        // All rows share one listener; tagging the icon with the user name lets that listener tell
        // which account was clicked.
        holder.deleteButton.setOnClickListener(deleteListener);
        holder.deleteButton.setTag(userName);
        if(!showDelete){
            holder.deleteButton.setVisibility(View.GONE);
            // The row view is tagged with its account under the accountTextView id key before
            // forwarding; the cast needs the adapter's context to be a LoginActivity, or the click
            // throws ClassCastException.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(R.id.accountTextView,getItem(position));
                    ((LoginActivity)context).onAccountViewSelected(v,position);
                }
            });
        }
        return convertView;
    }


    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class ViewHolder{
        public TextView accountText;
        public ImageView deleteButton;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
