package com.velravik.oss.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velravik.video.sdk.cloud.storage.DemoSignIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.example.ossdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIns;

/**
 * The OSS demo as its user runs it: a login with the demo account opens OssActivity, whose
 * download fetches the account's picture from the OSS store and whose upload puts a file there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OssDemoTest {

    @Test
    public void loginOpensTheOssScreenWhoseDownloadAndUploadReachTheStore() throws Exception {
        StandIns.startAll();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_edit)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.user_pwd_edit)).setText("demo1234");
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent once found. Robolectric's
        // getNextStartedActivity removes the intent it returns, so the check on next[0] stops a
        // later poll from overwriting it with null.
        await(() -> next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(OssActivity.class.getName(), next[0].getComponent().getClassName());

        // The upload source sits under external storage, in a folder named after the login name.
        // Its content is what stored later searches for, so the upload check passes only if this
        // file reached the store.
        File upload = new File(Environment.getExternalStorageDirectory(), "OSS_DOWNLOAD/demo@example.com/aaa.mp4");
        upload.getParentFile().mkdirs();
        Files.write(upload.toPath(), "a short clip".getBytes(StandardCharsets.UTF_8));
        // Building from the captured intent gives OssActivity the extras that the login put there.
        OssActivity oss = Robolectric.buildActivity(OssActivity.class, next[0]).setup().get();
        // Half a second of real time, then draining the main looper, lets whatever the setup
        // posted run before any button is clicked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The demo downloads into the folder "dir" of the working directory.
        File downloaded = new File("dir", "garden.jpg");
        // Removing a file left by an earlier run means that await(downloaded::isFile) can only
        // succeed on this run's download.
        Files.deleteIfExists(downloaded.toPath());
        oss.findViewById(R.id.btn_start_download).performClick();
        await(downloaded::isFile);
        assertEquals("placeholder picture of the garden", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));

        oss.findViewById(R.id.btn_upload).performClick();
        await(() -> stored("a short clip"));
        // Only the download folder in the working directory is removed; the upload source under
        // external storage is left in place.
        deleteTree(new File("dir"));
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreen() throws Exception {
        StandIns.startAll();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_edit)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.user_pwd_edit)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // time for the platform's refusal to come back
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Whether the OSS stand-in holds a file with this content. */
    private static boolean stored(String content) throws Exception {
        // The root comes from the system property standin.oss.dir; if the property is unset, new
        // File(null) throws a NullPointerException. Try-with-resources closes the stream that
        // Files.walk opens.
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(System.getProperty("standin.oss.dir")).toPath())) {
            return files.anyMatch(f -> {
                try {
                    // Directories are skipped, and a file that cannot be read counts as no match
                    // instead of aborting the walk.
                    return Files.isRegularFile(f) && content.equals(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    return false;
                }
            });
        }
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty.
     * listFiles returns null for a plain file or a missing path, which ends the recursion; delete
     * results are not checked.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }
}
