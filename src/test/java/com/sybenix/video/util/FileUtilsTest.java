/*
 * Checks where FileUtils saves record and device thumbnails and how it reports their paths. Paths
 * are keyed by account and id. A record thumbnail's path is returned only when the file exists,
 * while a device thumbnail's path is given in advance and is the file that saving then writes.
 */
package com.sybenix.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void aRecordThumbIsFoundOnlyAfterItWasSavedAndOnlyForItsAccount() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved, the lookup returns null rather than a path to a missing file.
        assertNull(FileUtils.getRecordThumbPath(context, "alice", "msg-1"));

        FileUtils.saveRecordThumb(context, "alice", "msg-1", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        String path = FileUtils.getRecordThumbPath(context, "alice", "msg-1");
        assertNotNull(path);
        // A length above 0 shows the 4x4 bitmap was actually written, not just an empty file
        // created.
        assertTrue(new File(path).length() > 0);
        // The same message id under another account gives null, so thumbnails are stored per
        // account.
        assertNull(FileUtils.getRecordThumbPath(context, "bob", "msg-1"));
        // A null context gives null instead of throwing.
        assertNull(FileUtils.getRecordThumbPath(null, "alice", "msg-1"));
    }

    @Test
    public void theDeviceThumbPathIsGivenBeforeTheThumbExistsAndIsWhereItIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        String path = FileUtils.getDeviceThumbAbsolutePath(context, "alice", "dev-1");
        // The path is returned even though the file does not exist yet.
        assertTrue(!new File(path).exists());
        FileUtils.saveDeviceThumb(context, "alice", "dev-1", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(new File(path).isFile());
        // Asking again after saving gives the same path, so callers can keep the path they got
        // before the file existed.
        assertEquals(path, FileUtils.getDeviceThumbAbsolutePath(context, "alice", "dev-1"));
    }
}
