/*
 * Turns a contact row into one phone number and a display name, delivered as a map with the keys
 * contactPhone and contactName. The constructor reads every phone row into phoneList. While doing
 * so it stores a display name for each cleaned number in contactNames and notes whether any number
 * passes StringUtil2.isPhoneNumber. When there are several numbers and at least one is valid, the
 * invalid ones are dropped. If more than one remains, a popup opens; tapping a row stores
 * selectedPhone and dismisses the popup, and the dismiss listener reports the result. Otherwise
 * the first number is reported at once, and a contact with no numbers produces no callback.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.Utf8Util;
import com.zenlavex.yidongtwo.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactPopup {

    /**
     * The same list object is handed to SelectAdapter, so a tap reads from this list.
     */
    ArrayList<String> phoneList = new ArrayList<String>();
    private String title = "";
    /**
     * Stays empty until handlePhone picks the single number or a row is tapped. The dismiss
     * listener treats empty as no choice.
     */
    private String selectedPhone = "";
    /**
     * Keyed by the cleaned number. If two rows clean to the same number, the later row's name
     * replaces the earlier one.
     */
    private HashMap<String, String> contactNames = new HashMap<String, String>();
    private ContactPopup.OnResultListener OnResultListener;
    private PopupWindow popup = null;
    /**
     * True once any row passes isPhoneNumber. It gates both the filtering and the popup.
     */
    private boolean isHaveLegalPhone;

    public ContactPopup(Context context, String title, Cursor cursor, OnResultListener OnResultListener) {
        this.title = title;
        this.OnResultListener = OnResultListener;
        setContactPhone(context, cursor);
        handlePhone(context);
    }

    /**
     * filterPhone must run first. Example: with one invalid and one valid number and the flag set,
     * filtering leaves one number, so it is reported directly without a popup.
     */
    private void handlePhone(Context context) {
        filterPhone(phoneList);
        // When there are several numbers and none is valid, this test fails, and the else branch
        // reports the first, unvalidated number.
        if (phoneList != null && phoneList.size() > 1 && isHaveLegalPhone) {
            showPop(context, phoneList);
        } else {
            if (OnResultListener != null && (phoneList != null && phoneList.size() > 0)) {
                selectedPhone = phoneList.get(0);
                HashMap<String, String> contactInfo = new HashMap<String, String>();
                contactInfo.put("contactPhone", selectedPhone);
                contactInfo.put("contactName", contactNames.get(selectedPhone));
                OnResultListener.onResultContact(contactInfo);
            }
        }
    }

    /**
     * Works on the list in place. With zero or one number, or with no valid number, the list is
     * left as read.
     */
    private void filterPhone(List<String> phoneList) {
        if (phoneList != null && phoneList.size() > 1 && isHaveLegalPhone) {//如果联系人号码中包含合法的号码（手机号）
            Iterator<String> iterator = phoneList.iterator();
            while (iterator.hasNext()) {
                String phone = iterator.next();
                if (!StringUtil2.isPhoneNumber(phone)) {
                    iterator.remove();
                }
            }
        }
    }

    private void setContactPhone(Context context, Cursor cursor) {
        try {
            //是否有电话号码
            int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (phoneCount > 0) {
                //获取联系人ID
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取联系人的电话号码列表
                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                if (phones.moveToFirst()) {
                    // Cleared and reset only when rows exist, so a contact without phone rows
                    // keeps the defaults.
                    phoneList.clear();
                    isHaveLegalPhone = false;
                    do {
                        //遍历所有的电话号码
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");
                        phoneNumber = phoneNumber.replaceAll("\\+86", "");
                        if (StringUtil2.isPhoneNumber(phoneNumber)) {//如果联系人号码中有合法的手机号码就不管其他的格式。
                            isHaveLegalPhone = true;
                        }
                        String dispalyName = phones.getString(phones.getColumnIndex(ContactsContract
                                .CommonDataKinds.Phone.DISPLAY_NAME));
                        // An empty display name falls back to the number itself, so every stored
                        // number has a map entry.
                        if (TextUtils.isEmpty(dispalyName)) {
                            contactNames.put(phoneNumber, phoneNumber);
                        } else {
                            // Length is measured in GBK bytes, where a common CJK character takes
                            // two bytes. A 20-character Chinese name is 40 bytes, so it exceeds 32
                            // and is truncated.
                            if (dispalyName.getBytes(Charset.forName("GBK")).length > 32) {
                                try {
                                    dispalyName = Utf8Util.truncate(dispalyName, 32);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    AppLogger.getCommDebugLogger().logException(e);
                                }
                            }
                            contactNames.put(phoneNumber, dispalyName);
                        }
                        // Duplicate numbers are added again, so the list can show the same number
                        // twice.
                        phoneList.add(phoneNumber);
                    } while (phones.moveToNext());
                }
                phones.close();
            }
        } catch (Exception e) {
            // Numbers read before an exception stay in phoneList and are still handled by
            // handlePhone.
            ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
        }
    }

    /**
     * There is no cancel button. Tapping the popup's root view dismisses it, and the onDismiss
     * listener registered below handles the outcome.
     */
    private void showPop(final Context context, ArrayList<String> phoneList) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.pop_single, null);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.title_tv);
        title_tv.setText(title != null ? title : "");
        final ContactPopup.SelectAdapter selectDeviceAdapter = new ContactPopup.SelectAdapter(context, phoneList);
        ListView listView = (ListView) dialogView.findViewById(R.id.lv);
        listView.setAdapter(selectDeviceAdapter);

        popup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Drawable drawable = context.getResources().getDrawable(R.drawable.gray_ligth);
        PopupUtil.setupPopupWithAnimation(popup, drawable, 1);
        popup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        //标题的点击事件监听设置为空，拦截点击，不会传递到上一级视图中。
        dialogView.findViewById(R.id.title_tv).setOnClickListener(null);
        // This is the only place the popup path reports. A dismiss without a tapped row leaves
        // selectedPhone empty, so it logs a warning and sends no callback.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (OnResultListener != null) {
                    if (!TextUtils.isEmpty(selectedPhone)) {
                        HashMap<String, String> contactInfo = new HashMap<String, String>();
                        contactInfo.put("contactPhone", selectedPhone);
                        contactInfo.put("contactName", contactNames.get(selectedPhone));
                        OnResultListener.onResultContact(contactInfo);
                    } else {
                        AppLogger.getCommLogger().warn("selected phone is empty.selectedPhone:" + selectedPhone);
                    }

                }
            }
        });
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set from its minimum size
     * first. Clearing in the else branch removes a check mark a recycled row may still carry.
     */
    private void setTextType(Context context, boolean isSelected, TextView view) {
        if (isSelected) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_choice);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        } else {
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    public interface OnResultListener {
        public void onResultContact(HashMap<String, String> value);
    }

    public class SelectAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> phoneList;
        private Context context;

        public SelectAdapter(Context context, ArrayList<String> phoneList) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.phoneList = phoneList;
        }

        @Override
        public int getCount() {
            return phoneList == null ? 0 : phoneList.size();
        }

        @Override
        public Object getItem(int position) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_contact, parent, false);
                holder = new Holder();
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // selectedPhone is still empty when the popup opens, so at first no row carries the
            // check mark.
            setTextType(context, phoneList.get(position).equals(selectedPhone), holder.tv_phone);
            holder.tv_phone.setText(phoneList.get(position));
            // A fresh listener is attached on every bind so that it captures the current position;
            // rows are recycled with the same text view.
            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This list is the outer phoneList, so the stored number matches a key in
                    // contactNames. Calling dismiss then fires onDismiss, which delivers the
                    // result.
                    selectedPhone = SelectAdapter.this.phoneList.get(position);
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }

            });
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
