/*
 * Runs UploadService and DownService by hand under Robolectric, the way the upload folder screen
 * and the transfer list send them work: each intent carries a JSON list of entities and runs
 * through a built service's onStartCommand. broadcasts() reads the recorded broadcasts for one
 * action, so tests can wait for the count-change, complete and delete notices. One test sends a
 * real file up, caches the account's listing in DBService, downloads the file again from the
 * cached row and compares the bytes. Uploads need the module set up and the account signed in
 * first; the delete action is announced even without either.
 */
package com.velravik.cloud.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The upload service as the upload folder screen and the transfer list drive it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {

    /**
     * The action the transfer list listens for; delete notices carry "state" and "local_id" extras
     * on it.
     */
    private static final String TRANSPORT_ACTION = "com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever";

    /**
     * Collects the recorded broadcasts for one action in the order they were sent.
     */
    private List<Intent> broadcasts(String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> found = new ArrayList<>();
        // A copy: the services broadcast from their own threads.
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void queuedUploadListIsAnnouncedToTheTransferCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service runs once the cloud module is set up (the cloud screens start it).
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
        DBService.init(app);
        DemoSignIn.signIn();
        // Its path does not exist on the device, so the upload never gets past its start.
        UploadEntity entity = new UploadEntity();
        entity.setFile_name("a.jpg");
        entity.setSuffix("jpg");
        entity.setFile_size(3);
        entity.setUrl("/sdcard/a.jpg");
        entity.setTarget_dir_id("0");
        Intent intent = new Intent(app, UploadService.class)
                .setAction(Constants.ACTION_UPLOAD_LIST)
                .putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", new Gson().toJson(Arrays.asList(entity)));

        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);

        // Announced as the list is queued and again as its upload starts (waited for, so that it
        // lands in no later test); no such file, so nothing follows.
        DemoSignIn.await(() -> broadcasts(Constants.ACTION_LOAD_COUNT_CHANGE).size() >= 2);
        // Exactly two notices, one for queueing and one for the start; none from a transfer, since
        // there is no file to send.
        assertEquals(2, broadcasts(Constants.ACTION_LOAD_COUNT_CHANGE).size());
    }

    @Test
    public void anUploadedFileIsListedAndComesBackByteForByte() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
        DBService.init(app);
        DemoSignIn.signIn();
        String user = VelravikCloud.getVelravikCloud().getUserName();
        // 300 KiB of pseudo-random bytes from the fixed seed 16, so every run uploads the same
        // content.
        byte[] content = new byte[300 * 1024];
        new Random(16).nextBytes(content);
        File local = new File(app.getFilesDir(), "clip.mp4");
        Files.write(local.toPath(), content);

        // Sent the way the upload folder screen sends a chosen file.
        UploadEntity entity = new UploadEntity();
        entity.setFile_name("clip.mp4");
        entity.setSuffix("mp4");
        entity.setFile_size(content.length);
        entity.setUrl(local.getAbsolutePath());
        entity.setTarget_dir_id("0");
        // The user name is set, so the upload record belongs to the signed-in account whose
        // listing is read below.
        entity.setUser_name(user);
        Robolectric.buildService(UploadService.class, new Intent(app, UploadService.class)
                .setAction(Constants.ACTION_UPLOAD_LIST)
                .putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", new Gson().toJson(Arrays.asList(entity))))
                .create().startCommand(0, 1);
        // Waits for the upload's complete notice before listing, so the new file is on the
        // account.
        DemoSignIn.await(() -> !broadcasts(Constants.ACITON_LOAD_COMPLETE).isEmpty());

        // The cloud tab's listing, cached the way the cloud screen caches it.
        final List<FileObject> listed = new ArrayList<>();
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so one page holds the whole
        // root listing.
        VelravikCloud.getVelravikCloud().getObjectsList(0, "0", FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_TIME_DSCE,
                "", 1, Integer.MAX_VALUE, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        listed.addAll(((GetObjectsListResult) result).getFileObjectList());
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                    }
                });
        DemoSignIn.await(() -> !listed.isEmpty());
        FileObject uploaded = null;
        for (FileObject file : listed) {
            // Keeps the last entry named clip.mp4, or null if none is listed.
            uploaded = "clip.mp4".equals(file.getFileName()) ? file : uploaded;
        }
        assertNotNull("the upload is listed", uploaded);
        // Caches the listing, so that getFileByID below finds the uploaded file's row.
        DBService.insertFileList(listed, user);
        // Called with the object id first, as the cloud tab calls it.
        DBCloudFileEntity row = DBService.getFileByID(uploaded.getId(), user);

        // Sent the way the cloud tab sends a file to download.
        DownEntity down = new DownEntity();
        // The download is filled from the cached row, as the cloud tab fills it: cloud name, size,
        // local id and real id all come from the database.
        down.setCloud_file_name(row.getCloud_file_name());
        down.setFile_name(row.getFile_name());
        down.setFile_size(row.getFile_size());
        // The row's local id is narrowed to int, the type DownEntity takes.
        down.setLocal_id((int) row.getLocal_id());
        // The target path comes from the user and file name, the same place the downloaded file is
        // read from below.
        down.setLocal_path(FileUtils.getDownloadFilePath(user, row.getFile_name()));
        down.setReal_id(row.getReal_id());
        Robolectric.buildService(DownService.class, new Intent(app, DownService.class)
                .setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION")
                .putExtra("JSON_LIST_OF_DONWENTITY_KEY", new Gson().toJson(Arrays.asList(down))))
                .create().startCommand(0, 1);
        File downloaded = new File(down.getLocal_path());
        DemoSignIn.await(() -> {
            for (Intent done : broadcasts("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever")) {
                if ("complete".equals(done.getStringExtra("state"))) {
                    return true;
                }
            }
            return false;
        });
        // Every one of the 300 KiB must come back unchanged.
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void deletingFromTheListAnnouncesEveryIdEvenWhenNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // Neither the module nor a sign-in is set up here, so nothing is uploading when the delete
        // list arrives.
        Intent intent = new Intent(app, UploadService.class)
                .setAction("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION")
                .putExtra("ids", new Gson().toJson(Arrays.asList(5L, 6L)));

        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);

        List<Intent> deletes = broadcasts(TRANSPORT_ACTION);
        // Each id in the list gets its own delete notice, in list order: 5 first, then 6.
        assertEquals(2, deletes.size());
        assertEquals("delete", deletes.get(0).getStringExtra("state"));
        assertEquals(5L, deletes.get(0).getLongExtra("local_id", -1));
        assertEquals(6L, deletes.get(1).getLongExtra("local_id", -1));
        // Each deleted id also sends one count-change notice, two in all.
        assertEquals(2, broadcasts(Constants.ACTION_LOAD_COUNT_CHANGE).size());
    }
}
