/*
 * Keeps a company contact in the phone's address book in step with a JSON text stored for the
 * current factory and language. syncCompanyContacts runs on a pool thread and reads a name and a
 * tel array. It asks containsContact whether a contact exists with that exact name and exactly
 * those numbers. If not, deleteContact removes contacts with that name and addContact inserts a
 * new raw contact with a name row and one mobile number row per number. Errors are logged and
 * swallowed, so callers get no failure signal.
 */
package com.zenlavex.homemate.security;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安防中的一些联系人动作
 */

public class SecurityContacts {

    /**
     * 联系人是否存在
     *
     * @param context
     * @param name    联系人名字
     * @param tel     电话
     * @return
     */
    public static boolean containsContact(Activity context, String name, String[] tel) {
        try {
            // Queries every contact without a filter; the name is matched in Java code.
            final Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                int idFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contactId = cursor.getString(idFieldColumnIndex);
                String contactName = cursor.getString(nameFieldColumnIndex);
                // The first contact with the matching name and at least one number decides the
                // result; matching contacts without numbers are skipped.
                if (name.equals(contactName)) {
                    if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        final Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                        // An empty phone cursor or a null tel array moves on to the next contact
                        // instead of returning.
                        if (phones.moveToFirst() && tel != null) {
                            int length = tel.length;
                            boolean[] contains = new boolean[length];
                            // The stored row count must equal the expected count. For example, two
                            // expected numbers against three stored rows returns false at once.
                            if (length != (phones.getCount())) {
                                return false;
                            }
                            do {
                                String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                for (int i = 0; i < length; i++) {
                                    // Each stored number marks the first expected entry it equals
                                    // exactly. There is no normalization, so "123 456" and
                                    // "123456" do not match.
                                    if (phone.equals(tel[i])) {
                                        contains[i] = true;
                                        break;
                                    }
                                }
                            } while (phones.moveToNext());
                            // The result is true only if every expected number was matched by some
                            // stored row.
                            boolean contain = true;
                            for (int i = 0; i < length; i++) {
                                contain = contain && contains[i];
                            }
                            return contain;
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLogger.getCommDebugLogger().logException(exception);

        }
        return false;
    }

    /**
     * 添加联系人
     *
     * @param context
     * @param name    姓名
     * @param tels    电话
     */
    public static void addContact(Activity context, String name, String[] tels) {
        ContentValues values = null;
        try {
            //获得当前contact表row_id
            values = new ContentValues();
            // Inserting an empty raw contact returns its row id, and the data rows below link to
            // it through RAW_CONTACT_ID.
            Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long contactId = ContentUris.parseId(rawContactUri);
            values.clear();
            //添加姓名
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            //添加联系电话
            for (String tel : tels) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, tel);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLogger.getCommDebugLogger().logException(exception);
        }
    }

    /**
     * 同步公司联系人
     *
     * @param activity
     */
    public static void syncCompanyContacts(Activity activity) {
        // The DAO read and the contact queries run off the calling thread.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
                String factoryStr = AppConfig.FACTORY;
                String languageKey = LanguageUtil.getLanguageKey(ViHomeApplication.getContext());
                // If there is no settings row for this factory and language, nothing is synced.
                AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(factoryStr, languageKey);
                if (appSettingLanguage != null) {
                    String value = appSettingLanguage.getCompanyTel();
                    JSONObject object = null;
                    try {
                        // The text must be an object with a "name" value and a "tel" array; a
                        // missing key throws JSONException, which is logged.
                        object = new JSONObject(value);

                        // Stays empty when the tel array is empty. containsContact then finds a
                        // count mismatch against any stored numbers and returns false.
                        String[] tel = new String[0];
                        String name = object.get("name").toString();
                        JSONArray array = object.getJSONArray("tel");
                        if (array != null && array.length() > 0) {
                            int length = array.length();
                            tel = new String[length];
                            for (int i = 0; i < length; i++) {
                                tel[i] = array.getString(i);
                            }
                        }
                        // Deleting before adding replaces a stale copy instead of leaving a
                        // duplicate next to the new one.
                        if (!SecurityContacts.containsContact(activity, name, tel)) {
                            SecurityContacts.deleteContact(activity, name);
                            SecurityContacts.addContact(activity, name, tel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                }
            }
        });
    }

    public static void deleteContact(Activity context, String name) {
        // Any exception in this method is dropped without logging, unlike the other methods here.
        try {
            // Works on raw contacts and matches the display name through a bound selection
            // argument.
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = context.getContentResolver();
            // 1.根据姓名求id
            Cursor cursor = resolver.query(uri, new String[]{ContactsContract.Contacts._ID}, "display_name=?", new String[]{name}, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                // 2.删除联系人，并根据id删除data中的相应数据
                resolver.delete(uri, "display_name=?", new String[]{name});
                uri = Uri.parse("content://com.android.contacts/data");
                resolver.delete(uri, "raw_contact_id=?", new String[]{id + ""});
            }
            cursor.close();
        } catch (Exception e) {
        }
    }
}
