/*
 * Turns a contact row into one phone number or email address and reports it to a listener. The
 * constructor does all the work. It reads the contact's phone rows and email rows through the
 * content resolver and cleans up the phone numbers. It then drops entries that fail StringUtil2
 * validation, setting a per-category flag when nothing survives, and merges what is left. Two or
 * more entries open a full-screen list in which a tap reports the choice; otherwise the listener
 * is called at once with the single value or an error type. The flags must be written before
 * handlePhoneEmail reads them, and the constructor's call order ensures this.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactEmailPopup {

    /**
     * Shown as the popup heading; a null title is shown as empty text.
     */
    private String title = "";
    /**
     * May be null, in which case no result is delivered on any path.
     */
    private OnResultListener OnResultListener;
    /**
     * Assigned only when showPop runs, so the click handlers check for null and for isShowing
     * before dismissing.
     */
    private PopupWindow popup = null;
    private boolean phoneIsError = false;
    private boolean emailIsError = false;

    /**
     * The cursor must already sit on a contact row and is only read here, not moved or closed. The
     * listener may be called before the constructor returns.
     */
    public ContactEmailPopup(Context context, String title, Cursor cursor, OnResultListener OnResultListener) {
        this.title = title;
        this.OnResultListener = OnResultListener;
        // The phone lookup and the email lookup both run before merging, so both error flags are
        // settled when handlePhoneEmail checks them.
        ArrayList<String> phoneList = getContactPhone(context, cursor);
        ArrayList<String> emailList = getContactEmail(context, cursor);
        handlePhoneEmail(context, phoneList, emailList);
    }

    /**
     * Looks up the contact's phone rows only when HAS_PHONE_NUMBER is above zero, using the row's
     * _ID as the filter.
     */
    private ArrayList<String> getContactPhone(Context context, Cursor cursor) {
        //多个联系人号码 记录
        ArrayList<String> phoneList = new ArrayList<String>();
        try {
            //是否有电话号码
            int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (phoneCount > 0) {
                //获取联系人ID
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取联系人的电话号码列表
                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                // If moveToFirst returns false there are no rows, and the list stays empty.
                if (phones.moveToFirst()) {
                    do {
                        //遍历所有的电话号码
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Example: "+86 123-4567" becomes "+861234567" here and "1234567" on the
                        // next line.
                        phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");
                        // The plus sign is escaped because replaceAll takes a regex; every
                        // occurrence of +86 is removed.
                        phoneNumber = phoneNumber.replaceAll("\\+86", "");
                        phoneList.add(phoneNumber);
                    } while (phones.moveToNext());
                }
                phones.close();
            }
        } catch (Exception e) {
            // Any exception, such as a missing contacts permission, shows this toast. Numbers
            // collected before the failure are kept and still filtered.
            ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
        }
        // The return value is never null, because the list is created up front. A contact without
        // phones leaves phoneIsError unset.
        return filterPhoneEmail(context, phoneList, 1);
    }

    /**
     * There is no has-email check as there is for phones, so the Email table is always queried by
     * the contact's _ID.
     */
    private ArrayList<String> getContactEmail(Context context, Cursor cursor) {
        //多个联系人邮箱记录
        ArrayList<String> emailList = new ArrayList<String>();
        try {
            //获取联系人ID
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //获取联系人的邮箱号码列表
            Cursor emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id, null, null);
            // Despite being an int "count", this holds the DATA column index. It stays 0 for an
            // empty cursor, where the loop below never reads it.
            int emailCount = 0;
            if (emails.getCount() > 0) {
                emailCount = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            }
            // A fresh cursor starts before the first row, so moveToNext visits every row,
            // including the first.
            while (emails.moveToNext()) {
                String email = emails.getString(emailCount);
                if (!StringUtil2.isBlank(email)) {
                    emailList.add(email);
                }
            }
            emails.close();
        } catch (Exception e) {
            ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
        }
        return filterPhoneEmail(context, emailList, 2);
    }

    // type：1 电话号码，2 邮箱
    private ArrayList<String> filterPhoneEmail(Context context, ArrayList<String> phoneEmailList, int type) {
        if (phoneEmailList == null || phoneEmailList.size() <= 0) {
            return phoneEmailList;
        }
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each would throw.
        Iterator<String> iterator = phoneEmailList.iterator();
        while (iterator.hasNext()) {
            String iteratorStr = iterator.next();
            if (type == 1) {
                if (!StringUtil2.isPhoneNumber(iteratorStr)) {//手机号码符合条件不删除
                    iterator.remove();
                }
            } else if (type == 2) {
                if (!StringUtil2.isEmail(iteratorStr)) {//邮箱地址符合条件不删除
                    iterator.remove();
                }
            }
        }
        // A list that every entry failed validation on marks the category as invalid; a contact
        // with no entries of this kind leaves its flag unset.
        if (phoneEmailList.size() == 0) {
            if (type == 1) {
                phoneIsError = true;
            } else if (type == 2) {
                emailIsError = true;
            }
        }
        return phoneEmailList;
    }

    /**
     * With 2 or more entries, the choice is deferred to the popup. With exactly 1, that entry is
     * sent with type 0. With none, the phone error (type 1) takes priority over the email error
     * (type 2). If neither flag is set, the contact has no phone and no email, and gets type 1.
     */
    private void handlePhoneEmail(Context context, ArrayList<String> phoneList, ArrayList<String> emailList) {
        // Phones are added before emails, so phone entries come first in the popup and win the
        // single-entry case.
        ArrayList<String> phoneEmaillist = new ArrayList<String>();
        if (phoneList != null && phoneList.size() > 0) {
            for (String phone : phoneList) {
                if (!StringUtil2.isBlank(phone)) {//去除空的元素
                    phoneEmaillist.add(phone);
                }
            }
        }
        if (emailList != null && emailList.size() > 0) {
            for (String email : emailList) {
                if (!StringUtil2.isBlank(email)) {//去除空的元素
                    phoneEmaillist.add(email);
                }
            }
        }
        //如果去除不合法的元素后大于1个就弹框展示选择 
        if (phoneEmaillist.size() > 1) {
            showPop(context, phoneEmaillist);
        } else {
            // With a null listener and at most one entry, nothing happens at all.
            if (OnResultListener != null) {
                if (phoneEmaillist.size() == 1) {//去除不合法的元素后等于1个
                    String value = phoneEmaillist.get(0);
                    OnResultListener.onResultContact(value, 0);
                } else {
                    if (phoneIsError) {//联系人号码不合法
                        OnResultListener.onResultContact(null, 1);
                    } else if (emailIsError) {//联系人邮箱不合法
                        OnResultListener.onResultContact(null, 2);
                    } else {
                        OnResultListener.onResultContact(null, 1);
                    }
                }
            }
        }
    }

    /**
     * Builds the chooser from the pop_single layout as a full-screen PopupWindow, styled by
     * PopupUtil with the gray_ligth background.
     */
    private void showPop(final Context context, ArrayList<String> phoneEmaillist) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.pop_single, null);
        TextView cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.title_tv);
        title_tv.setText(title != null ? title : "");
        final SelectAdapter selectDeviceAdapter = new SelectAdapter(context, phoneEmaillist);
        ListView listView = (ListView) dialogView.findViewById(R.id.lv);
        listView.setAdapter(selectDeviceAdapter);

        popup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Drawable drawable = context.getResources().getDrawable(R.drawable.gray_ligth);
        PopupUtil.setupPopupWithAnimation(popup, drawable, 1);
        popup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        // A tap dismisses the popup first and then reports the chosen entry with type 0, the same
        // type as the single-entry case.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                // getItem returns null for a position past the end, so the listener could receive
                // null here.
                String address = selectDeviceAdapter.getItem(position);
                if (OnResultListener != null) {
                    OnResultListener.onResultContact(address, 0);
                }
            }
        });
        // Cancel only dismisses; the listener receives no callback in this case.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    public interface OnResultListener {
        public void onResultContact(String value, int type);
    }

    /**
     * Read-only string adapter that keeps a reference to the merged list rather than a copy.
     */
    public class SelectAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> phoneList;

        public SelectAdapter(Context context, ArrayList<String> phoneList) {
            mInflater = LayoutInflater.from(context);
            this.phoneList = phoneList;
        }

        @Override
        public int getCount() {
            return phoneList == null ? 0 : phoneList.size();
        }

        @Override
        public String getItem(int position) {
            if (phoneList == null || position >= phoneList.size()) {
                return null;
            }
            return phoneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row stores its Holder in the view tag, and a
            // recycled row fetches it back instead of calling findViewById again.
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_contact, parent, false);
                holder = new Holder();
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_phone.setText(phoneList.get(position));
            return convertView;
        }

        class Holder {
            private TextView tv_phone;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }
}
