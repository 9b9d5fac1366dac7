package com.velravik.cloud.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.video.comm.entity.ApiType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The upload service as the upload folder screen and the transfer list drive it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {

    private static final String TRANSPORT_ACTION = "com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever";

    private List<Intent> broadcasts(String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void queuedUploadListIsAnnouncedToTheTransferCount() {
        Application app = RuntimeEnvironment.getApplication();
        // The service runs once the cloud module is set up (the cloud screens start it).
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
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

        assertEquals(1, broadcasts(Constants.ACTION_LOAD_COUNT_CHANGE).size());
    }

    @Test
    public void deletingFromTheListAnnouncesEveryIdEvenWhenNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UploadService.class)
                .setAction("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION")
                .putExtra("ids", new Gson().toJson(Arrays.asList(5L, 6L)));

        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);

        List<Intent> deletes = broadcasts(TRANSPORT_ACTION);
        assertEquals(2, deletes.size());
        assertEquals("delete", deletes.get(0).getStringExtra("state"));
        assertEquals(5L, deletes.get(0).getLongExtra("local_id", -1));
        assertEquals(6L, deletes.get(1).getLongExtra("local_id", -1));
        assertEquals(2, broadcasts(Constants.ACTION_LOAD_COUNT_CHANGE).size());
    }
}
