/*
 * Feeds the account dropdown ListView. Each row shows a user name and a check icon. The row's text
 * colour depends on its register type and on the third-party id passed in. A type-9 row whose
 * third id differs from boundThirdId is greyed and labelled as bound elsewhere. The -2 new-account
 * entry takes the activity's shared default colour, and every other row is black. The presenter's
 * list arrives through the constructor or through updateData, which swaps the references and
 * redraws the rows.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.SourceUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 账号下拉列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private List<ThirdAccount> accounts;
    /**
     * Third-party id of the current bind request; a type-9 row whose own third id differs from
     * this one is shown as bound by another user.
     */
    private String boundThirdId;
    /**
     * The row whose user name equals this value gets the selected icon.
     */
    private String currentUserName;

    public AccountListAdapter(Context context, List<ThirdAccount> accounts, String boundThirdId, String currentUserName) {
        this.context = context;
        this.accounts = accounts;
        this.boundThirdId = boundThirdId;
        this.currentUserName = currentUserName;
    }

    public void updateData(List<ThirdAccount> accounts, String boundThirdId, String currentUserName) {
        this.accounts = accounts;
        this.boundThirdId = boundThirdId;
        this.currentUserName = currentUserName;
        // Without this call the ListView keeps drawing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (accounts == null || accounts.size() == 0) {
            return 0;
        }
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.auth_account_item, null);
            holder.accountText = (TextView) convertView.findViewById(R.id.accountTextView);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selectedImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // The tag is reset first because this view may be recycled from a -2 row, whose tag would
        // otherwise carry over.
        holder.accountText.setTag(null);
        ThirdAccount account = accounts.get(position);
        AppLogger.getCommLogger().debug(account);
        if (account.getRegisterType() == 9 && !SourceUtil.isEqual(account.getThirdId(), boundThirdId)) {
            holder.accountText.setTextColor(convertView.getResources().getColor(R.color.font_white_gray));
            holder.accountText.setText(AccountLabels.getBoundAccountLabel(context, account));
        } else if (account.getRegisterType() == -2) {
            holder.accountText.setText(account.getUserName());
            // Only the new-account row carries this text tag; the reset above clears it on reused
            // views.
            holder.accountText.setTag(context.getString(R.string.tag_skin_text_color));
            // defaultTextColor is a static field that the activity sets in onCreate from its bind
            // button, so it stays 0 until that has run.
            holder.accountText.setTextColor(HomeMateEntryActivity.defaultTextColor);
        } else {
            holder.accountText.setTextColor(convertView.getResources().getColor(R.color.font_black));
            holder.accountText.setText(account.getUserName());
        }
        // The click handler reads the account back from this tag rather than looking it up by
        // position.
        convertView.setTag(R.id.tag_thirdAccount, account);
        // Rows are compared by user name, so only the rows whose name equals currentUserName show
        // the check.
        holder.selectedIcon.setVisibility(SourceUtil.isEqual(account.getUserName(), currentUserName) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder2 {
        public TextView accountText;
        public ImageView selectedIcon;
    }
}
