/*
 * Checks the update decision and the saved file name: UpdateChecker.isNewVersion compares a
 * version map against the installed version code read through AppUtils, and
 * UpdateManager.getApkFileName builds the name of the downloaded APK.
 */
package com.zenlavex.homemate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlavex.homemate.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Builds the map that isNewVersion reads; a null version leaves out the "version" key, so a
     * missing key is tested apart from a null map.
     */
    private static HashMap<String, String> version(String version) {
        HashMap<String, String> infos = new HashMap<String, String>();
        if (version != null) {
            infos.put("version", version);
        }
        return infos;
    }

    @Test
    public void onlyAHigherVersionIsAnUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        int installed = AppUtils.getVersionCode(context);
        UpdateChecker checker = new UpdateChecker(context);
        // Only installed+1 counts as newer; an equal, unparsable or missing version and a null map
        // must all return false without throwing.
        assertTrue(checker.isNewVersion(version(String.valueOf(installed + 1))));
        assertFalse(checker.isNewVersion(version(String.valueOf(installed))));
        assertFalse(checker.isNewVersion(version("not a number")));
        assertFalse(checker.isNewVersion(version(null)));
        assertFalse(checker.isNewVersion(null));
    }

    @Test
    public void apkIsSavedUnderItsNameAndVersion() {
        // The expected name is the URL's file name without ".apk", then an underscore and the
        // given version code.
        assertEquals("homemate_23000300.apk", UpdateManager.getApkFileName("http://127.0.0.1/app/homemate.apk", 23000300));
    }
}
