package com.velravik.cloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.CloudDemo;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.fragment.CloudFragment;
import com.velravik.cloud.fragment.LoadFragment;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.user.ScreenTaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.CloudService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud tab of the module's own screen, opened as the host app opens it (CloudDemo, the
 * start of CloudDemoRun): the demo account's folders and files, a folder opened, a file
 * downloaded, a new folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @After
    public void putTheAccountsFilesBack() {
        CloudService.reload();
    }

    /** The names that the cloud tab's list shows once laid out, after waiting for the ones asked. */
    static List<String> shownFiles(MainActivity activity, String... expected) throws InterruptedException {
        final List<String> shown = new ArrayList<>();
        DemoSignIn.await(() -> {
            shown.clear();
            if (activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CloudFragment) {
                ScreenTaps.layout(activity);
                ListView lv = (ListView) activity.findViewById(R.id.velravik_cloud_refresh_lv);
                for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
                    TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.velravik_cloud_file_name_tv);
                    if (name != null && lv.getChildAt(i).isShown()) {
                        shown.add(name.getText().toString());
                    }
                }
            }
            return shown.containsAll(java.util.Arrays.asList(expected));
        });
        return shown;
    }

    /** Taps the list's row that shows the name. */
    static void tapRow(MainActivity activity, String name) {
        ScreenTaps.layout(activity);
        ListView lv = (ListView) activity.findViewById(R.id.velravik_cloud_refresh_lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView shown = (TextView) lv.getChildAt(i).findViewById(R.id.velravik_cloud_file_name_tv);
            if (shown != null && name.equals(shown.getText().toString())) {
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), position, lv.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the "more" image of the cloud tab's title bar and the entry of its menu. */
    static void tapMenu(MainActivity activity, int entry) {
        View titleBar = activity.findViewById(R.id.velravik_cloud_titlebar);
        // The title bar gives its right image the id 10 (VelravikCloudTitleBar.RIGHT_IMAGEVIEW_ID).
        ScreenTaps.find(titleBar, true, v -> v.getId() == 10).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
    }

    /**
     * Taps "Download" (the control around the word) on the listed file's row, and runs the
     * download service that the tab started, as the system does.
     */
    private static void download(MainActivity activity, String name) {
        ListView lv = (ListView) activity.findViewById(R.id.velravik_cloud_refresh_lv);
        View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            row = ScreenTaps.withText(lv.getChildAt(i), name) != null ? lv.getChildAt(i) : row;
        }
        ((View) ScreenTaps.withText(row, "Download").getParent()).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent down;
        do {
            down = shadowOf(app).getNextStartedService();
        } while (down != null && !"TRANSPORTATION_DOWNLOAD_LIST_ACTION".equals(down.getAction()));
        Robolectric.buildService(DownService.class, down).create().startCommand(0, 1);
    }

    /** Waits for the download broadcast that carries the given state. */
    private static void awaitDownload(String state) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DemoSignIn.await(() -> {
            for (Intent done : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (state.equals(done.getStringExtra("state"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theAccountsFoldersAndFilesAreListedAndAFolderOpens() throws Exception {
        MainActivity activity = CloudDemo.start();

        List<String> shown = shownFiles(activity, "Holiday", "garden.jpg");
        assertEquals(shown.toString(), 2, shown.size());

        tapRow(activity, "Holiday");
        shown = shownFiles(activity, "beach.jpg");
        assertEquals(shown.toString(), 1, shown.size());
    }

    @Test
    public void theFileListHoldsItsRowAnimationsWhileTheFingerDragsIt() throws Exception {
        MainActivity activity = CloudDemo.start();
        shownFiles(activity, "Holiday", "garden.jpg");
        ListView lv = (ListView) activity.findViewById(R.id.velravik_cloud_refresh_lv);
        // Its adapter (CloudFileAdapter) animates no row while the list scrolls; the tab leaves
        // the list's load-more off.
        Object adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        Field canAnimate = adapter.getClass().getDeclaredField("isCanAnim");
        canAnimate.setAccessible(true);

        // The finger goes down on the first file's row and is drawn up.
        View row = ScreenTaps.rowOf(lv, ScreenTaps.withText(lv, "Holiday"));
        long time = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        assertFalse(canAnimate.getBoolean(adapter));

        lv.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canAnimate.getBoolean(adapter));
    }

    @Test
    public void aFileIsDownloadedByteForByte() throws Exception {
        MainActivity activity = CloudDemo.start();
        shownFiles(activity, "garden.jpg");

        download(activity, "garden.jpg");
        File file = new File(FileUtils.getDownloadFilePath(VelravikCloud.getVelravikCloud().getUserName(), "garden.jpg"));
        awaitDownload("complete");
        assertArrayEquals("placeholder picture of the garden".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileDeletedElsewhereFailsItsDownload() throws Exception {
        MainActivity activity = CloudDemo.start();
        shownFiles(activity, "garden.jpg");
        // The file is deleted from the account elsewhere while this screen still lists it.
        final boolean[] deleted = new boolean[1];
        List<String> ids = new ArrayList<>();
        ids.add("obj0002");
        VelravikCloud.getVelravikCloud().objectDel(0, ids, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                deleted[0] = true;
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
            }
        });
        DemoSignIn.await(() -> deleted[0]);

        download(activity, "garden.jpg");
        // The server's "no such file" ends the download as failed.
        awaitDownload("fail");
    }

    @Test
    public void aNewFolderIsMadeAndListedAndAnEmptyNameIsRefused() throws Exception {
        MainActivity activity = CloudDemo.start();
        shownFiles(activity, "Holiday");

        tapMenu(activity, R.id.velravik_cloud_create_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.velravik_cloud_build_folder_confirm).performClick();
        assertEquals("Please enter a folder name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.velravik_cloud_build_folder_name_et)).setText("Receipts");
        dialog.findViewById(R.id.velravik_cloud_build_folder_confirm).performClick();
        List<String> shown = shownFiles(activity, "Receipts", "Holiday", "garden.jpg");
        assertEquals(shown.toString(), 3, shown.size());
    }

    /**
     * On a phone whose numbers take a decimal comma, a download that stopped halfway (its row as
     * the download service leaves it: the bytes so far, state failed) is listed on the transfer
     * tab with its share done.
     */
    @Test
    public void aDownloadStoppedHalfwayIsListedWhereNumbersTakeADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity activity = CloudDemo.start();
            shownFiles(activity, "garden.jpg");
            download(activity, "garden.jpg");
            awaitDownload("complete");
            long localId = -1;
            for (Intent done : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                localId = "complete".equals(done.getStringExtra("state")) ? done.getLongExtra("local_id", -1) : localId;
            }
            DBCloudTransportEntity row = DBService.getTranportEntityByLocalID(localId);
            row.setTransfer_size(16);
            row.setTransport_state(2);
            DBService.updateTransportState(row);

            ScreenTaps.tap(activity.findViewById(R.id.rb_up_down_load));
            // The row of the transfer list's own layout, with its name.
            DemoSignIn.await(() -> {
                ScreenTaps.layout(activity);
                return ScreenTaps.find(activity.getWindow().getDecorView(), true, v -> v.getId() == R.id.velravik_cloud_downlist_listview_item_name_tv
                        && "garden.jpg".equals(((TextView) v).getText().toString())) != null;
            });
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * The transfer tab left for the cloud tab before its two lists have loaded (their loads end
     * after the tab has gone): no list stays registered on the screen for the transfer services'
     * broadcasts.
     */
    @Test
    public void theTransferTabLeftBeforeItsListsLoadKeepsNoReceiver() throws Exception {
        MainActivity activity = CloudDemo.start();
        shownFiles(activity, "garden.jpg");
        FragmentManager screen = activity.getSupportFragmentManager();

        ScreenTaps.tap(activity.findViewById(R.id.rb_up_down_load));
        // The tab and its pages come in and resume at once; each page loads its list on a thread.
        screen.executePendingTransactions();
        ScreenTaps.layout(activity);
        List<ListView> lists = new ArrayList<>();
        for (Fragment page : ((LoadFragment) screen.findFragmentById(R.id.fl_content)).getChildFragmentManager().getFragments()) {
            lists.add((ListView) page.getView().findViewById(R.id.velravik_cloud_downlist_listview));
        }
        assertEquals(2, lists.size());
        ScreenTaps.tap(activity.findViewById(R.id.rb_cloud));
        screen.executePendingTransactions();
        DemoSignIn.await(() -> lists.get(0).getAdapter() != null && lists.get(1).getAdapter() != null);

        Application app = RuntimeEnvironment.getApplication();
        Intent down = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
        Intent up = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
        assertEquals(0, shadowOf(app).getReceiversForIntent(down).size());
        assertEquals(0, shadowOf(app).getReceiversForIntent(up).size());

        // Opened again and loaded, each list takes its service's broadcasts once more.
        ScreenTaps.tap(activity.findViewById(R.id.rb_up_down_load));
        DemoSignIn.await(() -> {
            ScreenTaps.layout(activity);
            return shadowOf(app).getReceiversForIntent(down).size() == 1 && shadowOf(app).getReceiversForIntent(up).size() == 1;
        });
    }

    /**
     * A finished download of a video on the transfer tab whose transfer record is deleted while
     * its row is listed (the download service's delete of a transfer that has just finished: the
     * list drops the record, and looks for the row only among the running ones): a tap on the
     * row finds no record to open and the screen stays.
     */
    @Test
    public void aFinishedVideoWhoseTransferRecordIsGoneIsTappedOnTheTransferTab() throws Exception {
        MainActivity activity = CloudDemo.start();
        shownFiles(activity, "garden.jpg");
        // The rows that a finished download of the account's video leaves.
        String user = VelravikCloud.getVelravikCloud().getUserName();
        long time = System.currentTimeMillis() / 1000L;
        DBService.insertFile(new DBCloudFileEntity(-1, "objclip", user, "0", time, "clip.mp4", 300, 0, "mp4", 0, "clip0001.mp4"));
        long localId = DBService.getFileByID("objclip", user).getLocal_id();
        DBService.startDownload(new DBCloudTransportEntity("", "", "clip0001.mp4",
                FileUtils.getDownloadFilePath(user, "clip.mp4"), 300, localId, 1, 3, time));

        ScreenTaps.tap(activity.findViewById(R.id.rb_up_down_load));
        View[] name = new View[1];
        DemoSignIn.await(() -> {
            ScreenTaps.layout(activity);
            View done = activity.findViewById(R.id.velravik_cloud_completelist_listview);
            name[0] = done == null ? null : ScreenTaps.find(done, true, v -> v.getId() == R.id.velravik_cloud_downlist_listview_item_name_tv
                    && "clip.mp4".equals(((TextView) v).getText().toString()));
            return name[0] != null;
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever")
                .putExtra("state", "delete").putExtra("local_id", localId));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DBService.getTranportEntityByLocalID(localId));

        ScreenTaps.tap(ScreenTaps.rowOf(activity.findViewById(R.id.velravik_cloud_completelist_listview), name[0]));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
