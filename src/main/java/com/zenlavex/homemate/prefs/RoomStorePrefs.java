/*
 * Stores which room view a user last selected, in the "ViHome_SPF" file with synchronous commit()
 * writes. One key pair is keyed by uid alone and defaults to "allRoom". The other is keyed by user
 * and family and defaults to the current family id. The two forms use different prefixes,
 * "roomStore__" and "roomStore_", so they never collide.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil2;

public class RoomStorePrefs {

    /**
     * Silently does nothing when there is no context or the uid is empty.
     */
    public static void saveRoomStore(Context context, String uid, String roomStore) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putString(legacyRoomStoreKey(uid), roomStore);
        editor.commit();
    }

    public static String getRoomStore(Context context, String uid) {
        if (context == null) {
            return "allRoom";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        String roomStore = sharedPreferences.getString(legacyRoomStoreKey(uid), "allRoom");
        return roomStore;
    }

    /**
     * The key joins the user and family with an underscore. For example, user "u1" and family "f1"
     * give "roomStore_u1_f1".
     */
    public static void saveRoomStoreByKey(Context context, String userUid, String familyId, String roomStore) {
        if (context == null || StringUtil2.isEmpty(userUid) || StringUtil2.isEmpty(familyId)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putString(roomStoreKey(userUid + "_" + familyId), roomStore);
        editor.commit();
    }

    /**
     * With no context, or with no saved value, this returns the current family id rather than
     * null.
     */
    public static String getRoomStoreByKey(Context context, String userUid, String familyId) {
        if (context == null) {
            return FamilyManager.getCurrentFamilyId();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        String roomStore = sharedPreferences.getString(roomStoreKey(userUid + "_" + familyId), FamilyManager.getCurrentFamilyId());
        return roomStore;
    }

    private static String roomStoreKey(String value) {
        return "roomStore_" + value;
    }

    /**
     * The double underscore keeps these keys apart from the per-family ones. For example, uid "u1"
     * gives "roomStore__u1", while roomStoreKey("u1") gives "roomStore_u1".
     */
    private static String legacyRoomStoreKey(String value) {
        return "roomStore__" + value;
    }
}
