package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.fragment.CloudFragment;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.cloud.storage.LocalCloudServer;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Opening the cloud screen: the service, info and token replies of a local stand-in server lead to
 * the cloud tab, which lists the folder cached in the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    private LocalCloudServer server;

    private static String reply(String cmd) {
        if ("GetFreeService".equals(cmd)) {
            return "{\"code\":2020,\"count\":0,\"body\":[]}";
        } else if ("UserCloudInfo_v2".equals(cmd)) {
            long expire = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
            return "{\"code\":0,\"count\":1,\"body\":[{\"id\":\"1\",\"service_type\":1,\"expire_time\":" + expire
                    + ",\"site_path\":\"/site/\",\"cloud_url\":\"127.0.0.1\",\"cloud_bucket\":\"b\"}]}";
        } else if ("UserCloudToken".equals(cmd)) {
            return "{\"code\":0,\"count\":1,\"body\":[{\"cloud_keyId\":\"k\",\"cloud_keySecret\":\"s\",\"cloud_token\":\"t\","
                    + "\"cloud_expireTime\":\"2100-01-01T00:00:00Z\"}]}";
        }
        // The folder listing is refused, so only the cached folder can show.
        return "{\"code\":1,\"count\":0,\"body\":[]}";
    }

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
        CacheUtil.saveCloudAccInfo("alice", "secret");
        // The module sets the database up once a process; each test has a fresh one.
        DBService.init(app);
        server = new LocalCloudServer(new LocalCloudServer.Replies() {
            @Override
            public String reply(String request) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"cmd\"\\s*:\\s*\"(\\w+)\"").matcher(request);
                return MainActivityTest.reply(m.find() ? m.group(1) : "");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cloudTabListsTheCachedRootFolder() throws Exception {
        String user = VelravikCloud.getVelravikCloud().getUserName();
        assertNotNull("the cloud user is read from the cache", user);
        DBService.insertFile(new DBCloudFileEntity(0, "f1", user, "0", 100, "notes.txt", 10, 0, "txt", 0, "n1.txt"));
        DBService.insertFile(new DBCloudFileEntity(0, "d1", user, "0", 200, "Holiday", 0, 1, "", 0, "d1"));
        DBService.insertFile(new DBCloudFileEntity(0, "f2", user, "d1", 300, "inner.txt", 10, 0, "txt", 0, "n2.txt"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListAdapter adapter = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CloudFragment) {
                RefreshListView lv = (RefreshListView) activity.findViewById(R.id.velravik_cloud_refresh_lv);
                if (lv != null && lv.getAdapter() != null) {
                    adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
                    if (adapter != null) {
                        break;
                    }
                }
            }
        }
        assertNotNull("the cloud tab shows its file list", adapter);

        // Only the root folder's rows are listed: the folder and the file, not the folder's content.
        assertEquals(2, adapter.getCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = (TextView) adapter.getView(i, null, null).findViewById(R.id.velravik_cloud_file_name_tv);
            shown.add(name.getText().toString());
        }
        assertTrue(shown.contains("notes.txt"));
        assertTrue(shown.contains("Holiday"));
    }
}
