/*
 * Exercises DBService against a real SQLite database under Robolectric, set up again through init
 * before each test. It checks the per-folder file cache, which a later listing rewrites and prunes
 * for each user separately. It also checks the transfer records, whose state decides whether they
 * count as running or as uploaded, and the payments that have not been reported, stored once per
 * order.
 */
package com.velravik.cloud.database.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.DBPaymentEntity;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cloud database as the screens and services use it: the file list cached per folder, the
 * transfer records and the unreported payments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBServiceTest {

    /**
     * Every cache call is keyed by this user name; "bob" is used only to show that other users'
     * rows stay apart.
     */
    private static final String USER = "alice";

    @Before
    public void setUp() {
        // init is called before every test, so each test starts with a database DBService has set
        // up.
        DBService.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a listing entry in folder "0", the folder every assertion reads.
     */
    private static FileObject file(String id, String name, long time) {
        FileObject obj = new FileObject();
        obj.setId(id);
        obj.setDirId("0");
        obj.setFileName(name);
        obj.setCreateTime(time);
        obj.setFileType(FileObjectType.USER_UPLOAD_FILE);
        obj.setSuffix("jpg");
        return obj;
    }

    private static List<String> names(List<DBCloudFileEntity> files) {
        List<String> names = new ArrayList<>();
        for (DBCloudFileEntity f : files) {
            names.add(f.getFile_name());
        }
        return names;
    }

    @Test
    public void folderListingIsCachedAndFilesGoneOnTheServerArePruned() {
        // a.jpg and b.jpg go in with times 10 and 20.
        DBService.insertFileList(Arrays.asList(file("a", "a.jpg", 10), file("b", "b.jpg", 20)), USER);
        List<DBCloudFileEntity> listed = DBService.getFileList("0", USER);
        assertEquals(2, listed.size());
        assertTrue(names(listed).containsAll(Arrays.asList("a.jpg", "b.jpg")));

        // The next listing no longer holds b and has a renamed a (new time): b goes, a is rewritten.
        DBService.insertFileList(Arrays.asList(file("a", "a2.jpg", 11)), USER);
        // An exact list, so b.jpg is gone and a.jpg appears only under its new name.
        assertEquals(Arrays.asList("a2.jpg"), names(DBService.getFileList("0", USER)));
        // Another user's cache of the same folder is kept apart.
        assertTrue(DBService.getFileList("0", "bob").isEmpty());
    }

    @Test
    public void uploadRecordIsSavedAndReadBackAndCountsAsRunning() {
        // The record gets a local id that the next call reads it back by.
        DBCloudTransportEntity saved = DBService.startUpload(USER, "0", "c.mp4", "mp4", 2048d,
                "/sdcard/c.mp4", "oss.example", "/site/", "uuid-1");

        DBCloudTransportEntity read = DBService.getTranportEntityByLocalID(saved.getLocal_id());
        assertNotNull(read);
        assertEquals("/sdcard/c.mp4", read.getLocal_path());
        assertEquals("uuid-1", read.getCloud_file_name());
        // A new upload starts in state 0.
        assertEquals(0, read.getTransport_state());
        // The file row being uploaded is hidden from the folder listing until it is done.
        assertTrue(DBService.getFileList("0", USER).isEmpty());
        // The new record counts as one running transfer for the user.
        assertEquals(1, DBService.getTranportingEntityAmount(USER));

        // Saving state 4 takes the record out of the running count (1 to 0) and puts it in the
        // uploaded list for folder 0.
        read.setTransport_state(4);
        DBService.updateTransportState(read);
        assertEquals(0, DBService.getTranportingEntityAmount(USER));
        assertEquals(1, DBService.getUploadedTransportFileList(USER, 0).size());
    }

    @Test
    public void unreportedPaymentsAreKeptOncePerOrderUntilRemoved() {
        DBPaymentEntity payment = new DBPaymentEntity("order-1", "s", "s@x", "b", "b@x", "t", "n", "9.9", "9.9", 0);
        DBService.insertPayment(payment);
        // The same order is inserted twice but comes back once, so a repeated insert does not add
        // a second row.
        DBService.insertPayment(payment);
        DBService.insertPayment(new DBPaymentEntity("order-2", "s", "s@x", "b", "b@x", "t", "n", "1", "1", 1));

        List<DBPaymentEntity> unreported = DBService.getUnreportedPayment();
        // order-2, saved with 1 as its last argument, is not returned; only order-1, saved with 0,
        // is unreported.
        assertEquals(1, unreported.size());
        assertEquals("order-1", unreported.get(0).getOrder_id());

        // Removing the returned entry leaves nothing unreported.
        DBService.removePayment(unreported.get(0));
        assertTrue(DBService.getUnreportedPayment().isEmpty());
    }
}
