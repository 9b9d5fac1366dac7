package com.velravik.cloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velravik.cloud.CloudDemo;
import com.velravik.cloud.R;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;
import com.zenlavex.homemate.user.ScreenTaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import standin.CloudService;

/**
 * Local files uploaded to a chosen folder of the cloud from the module's own screens (the cloud
 * tab's menu, the local file screen, the folder choice), started as the host app starts them,
 * and the uploads listed on the transfer tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUploadActivityTest {

    @After
    public void putTheAccountsFilesBack() {
        CloudService.reload();
    }

    /** Whether a file of the OSS stand-in's store holds exactly these bytes. */
    static boolean inOssStore(byte[] content) throws Exception {
        try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("standin.oss.dir", "target/standin-oss")))) {
            return files.filter(Files::isRegularFile).anyMatch(p -> {
                try {
                    return java.util.Arrays.equals(content, Files.readAllBytes(p));
                } catch (Exception e) {
                    return false;
                }
            });
        }
    }

    @Test
    public void twoLocalFilesAreUploadedIntoTheChosenFolderAndListed() throws Exception {
        MainActivity activity = CloudDemo.start();
        MainActivityTest.shownFiles(activity, "Holiday");
        byte[][] contents = {new byte[200 * 1024], new byte[90 * 1024]};
        String[] names = {"shot1.jpg", "shot2.jpg"};
        for (int i = 0; i < 2; i++) {
            new Random(38 + i).nextBytes(contents[i]);
            Files.write(new File(FileUtils.getLocalDirSnapshot(), names[i]).toPath(), contents[i]);
        }

        uploadIntoHoliday(activity, 2);

        // The folder lists them.
        MainActivityTest.tapRow(activity, "Holiday");
        List<String> shown = MainActivityTest.shownFiles(activity, "beach.jpg", "shot1.jpg", "shot2.jpg");
        assertEquals(shown.toString(), 3, shown.size());
        assertTrue(inOssStore(contents[0]));
        assertTrue(inOssStore(contents[1]));
    }

    /**
     * Taps "Upload" in the cloud tab's menu, picks all the local files that the screen lists
     * (count of them) and uploads them into the folder Holiday, running the upload service that
     * the screens start, as the system does, until each is uploaded.
     */
    private static void uploadIntoHoliday(MainActivity activity, int count) throws Exception {
        MainActivityTest.tapMenu(activity, R.id.velravik_cloud_upload_rl);
        Activity local = CloudDemo.next(activity);
        assertTrue(local instanceof FileUploadActivity);
        ScreenTaps.layout(local);
        GridView grid = (GridView) local.findViewById(R.id.velravik_cloud_fileupload_listview_item_gridview);
        ScreenTaps.laidOut(grid, 400 * count);
        assertEquals(count, grid.getChildCount());
        for (int i = 0; i < count; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
        assertEquals("Upload (" + count + ")", ((TextView) local.findViewById(R.id.velravik_cloud_file_upload_btn)).getText().toString());
        local.findViewById(R.id.velravik_cloud_file_upload_btn).performClick();

        Activity choose = CloudDemo.next(local);
        assertTrue(choose instanceof FileUploadDirChooseActivity);
        ListView folders = (ListView) choose.findViewById(R.id.velravik_cloud_choosedir_listview);
        DemoSignIn.await(() -> ScreenTaps.withText(choose, "Holiday") != null);
        ScreenTaps.layout(choose);
        folders.performItemClick(folders.getChildAt(0), 0, folders.getItemIdAtPosition(0));
        choose.findViewById(R.id.velravik_cloud_file_upload_bottom_btn2).performClick();

        // The system runs the upload service that the screen started.
        Application app = RuntimeEnvironment.getApplication();
        Intent upload;
        do {
            upload = shadowOf(app).getNextStartedService();
        } while (upload != null && !Constants.ACTION_UPLOAD_LIST.equals(upload.getAction()));
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        DemoSignIn.await(() -> completed(app) == count);
    }

    @Test
    public void aCheckedUploadStaysCheckedWhenItsRowScrollsAway() throws Exception {
        MainActivity activity = CloudDemo.start();
        MainActivityTest.shownFiles(activity, "Holiday");
        for (int i = 1; i <= 8; i++) {
            Files.write(new File(FileUtils.getLocalDirSnapshot(), "shot" + i + ".jpg").toPath(), new byte[]{(byte) i});
        }
        uploadIntoHoliday(activity, 8);

        // The transfer tab's upload page, in edit mode: the first uploaded file is checked.
        ((RadioButton) activity.findViewById(R.id.rb_up_down_load)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTaps.layout(activity);
        activity.findViewById(R.id.velravik_cloud_transport_title_2_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTaps.withText(activity, "Edit").performClick();
        ScreenTaps.layout(activity);
        ListView uploaded = (ListView) ScreenTaps.find(activity.getWindow().getDecorView(), false,
                v -> v.getId() == R.id.velravik_cloud_completelist_listview && ((ListView) v).getCount() == 8);
        ((CheckBox) uploaded.getChildAt(0).findViewById(R.id.velravik_cloud_downlist_listview_item_cb)).performClick();
        TextView selected = (TextView) ScreenTaps.find(activity.getWindow().getDecorView(), true, ScreenTaps.shows("Selected (1)"));

        // Scrolled down to the last uploads, the first rows are shown again for them.
        View first = uploaded.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            uploaded.scrollListBy(first.getHeight());
        }
        ScreenTaps.layout(activity);
        assertEquals("Selected (1)", selected.getText().toString());

        // Scrolled back, the first upload is shown checked.
        for (int i = 0; i < 3; i++) {
            uploaded.scrollListBy(-first.getHeight());
        }
        ScreenTaps.layout(activity);
        assertEquals(0, uploaded.getFirstVisiblePosition());
        assertTrue(((CheckBox) uploaded.getChildAt(0).findViewById(R.id.velravik_cloud_downlist_listview_item_cb)).isChecked());
        assertEquals("Selected (1)", selected.getText().toString());
    }

    private static int completed(Application app) {
        int done = 0;
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            done += Constants.ACITON_LOAD_COMPLETE.equals(sent.getAction()) ? 1 : 0;
        }
        return done;
    }
}
