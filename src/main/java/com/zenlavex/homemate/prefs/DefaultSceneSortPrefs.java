/*
 * Stores per-family flags recording whether the default scene list has been sorted. getSortState
 * first migrates an older single "sort_state" flag to the current family's key, then reads
 * "sort_state" plus the family id. All values live in the "default_scene_alread_sort" preference
 * file.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyManager;

public class DefaultSceneSortPrefs {


    /**
     * Returns false when no application context is available or when the current family has no
     * stored flag.
     */
    public static boolean getSortState() {
        Context context = ViHomeApplication.getContext();
        boolean sortState = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("default_scene_alread_sort", Context.MODE_PRIVATE);
            // String literals are interned, so this locks the same object as every other
            // synchronized ("ViHome_SPF") block in the app, including SmartScenePrefs.
            synchronized ("ViHome_SPF") {
                // One-time migration: a legacy true value is copied to whichever family is current
                // at that moment, and the legacy key is then removed whether it was true or false.
                // For example, legacy true with current family "f1" stores sort_state plus "f1" as
                // true.
                if (sharedPreferences.contains("sort_state")) {
                    if (sharedPreferences.getBoolean("sort_state", false)) {
                        markSortedForCurrentFamily();
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("sort_state");
                    editor.apply();
                }
                // Read after the migration so a just-copied true is already seen. Because of
                // apply(), the preferences object returns pending writes immediately.
                sortState = sharedPreferences.getBoolean("sort_state" + FamilyManager.getCurrentFamilyId(), false);
            }
        }
        return sortState;

    }

    public static void markSortedForCurrentFamily() {
        setSortState(FamilyManager.getCurrentFamilyId(), true);
    }

    /**
     * The key is "sort_state" concatenated with familyId with no separator. A null familyId yields
     * the key "sort_statenull".
     */
    public static void setSortState(String familyId, boolean sortState) {
        Context context = ViHomeApplication.getContext();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("default_scene_alread_sort", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("sort_state" + familyId, sortState);
            editor.apply();
        }

    }
}
