/*
 * Robolectric tests that sign in, open the Personal tab, tap the first family row and drive the
 * family details screen that it opens. The first test checks that each labelled row starts its own
 * screen and that the bar's right button opens a two-item popup. The second test replaces the
 * family picture twice through pickPicture, which supplies the picker and cropper results by hand.
 * It then checks the uploaded bytes, the circle image shown and the URL kept after a new sign-in.
 * Both tests rely on the rule to end the connections and threads they start.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.user.family.FamilyQrCodeActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.yidongtwo.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.prefs.UserPicPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.ImagePickerHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenlavex.homemate.user.ScreenTaps.dialog;
import static com.zenlavex.homemate.user.ScreenTaps.find;
import static com.zenlavex.homemate.user.ScreenTaps.next;
import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/**
 * Personal -> Family management: the family's rows show their labels and open their screens; the
 * bar's "more" opens the menu of creating or joining a family.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFamilyDetailsActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void familyRowsOpenTheirScreensAndMoreOpensItsMenu() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, PersonalFragment.class);
        ((ListView) main.findViewById(R.id.lv_personal)).getChildAt(0).findViewById(R.id.personalItemLayout).performClick();
        Activity details = next().get();
        assertNotNull(withText(details, "Demo Home"));
        Application app = RuntimeEnvironment.getApplication();
        // labels and screens are parallel arrays: the row labelled labels[i] must start
        // screens[i].
        int[] labels = {R.string.family_info_name, R.string.family_info_qrcode, R.string.family_info_rooms, R.string.family_info_members};
        Class<?>[] screens = {FamilyNameModifyActivity.class, FamilyQrCodeActivity.class, RoomManagerActivity.class, FamilyMemberActivity.class};
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) withText(details, details.getString(labels[i]));
            // A zero height would mean the row exists but was not laid out with any size.
            assertTrue(label.getHeight() > 0);
            ((android.view.View) label.getParent()).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against the one activity that click started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        details.findViewById(R.id.right_tv).performClick();
        StandInLogin.pass(500);
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        assertTrue(more.isShowing());
        ListView menu = more.getContentView().findViewById(R.id.title_list);
        // Robolectric does not lay out the popup's list, so its rows are created here before they
        // are counted.
        shadowOf(menu).populateItems();
        // The demo account has no deleted family to recover.
        assertEquals(2, menu.getChildCount());
        assertEquals(details.getString(R.string.create_new_family), ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals(details.getString(R.string.join_exist_family), ((TextView) menu.getChildAt(1)).getText().toString());
        // Position 0 is the create-family item, which must start FamilyAddActivity.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(FamilyAddActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedFamilyPictureIsUploadedShownAndKeptAndTheAccountPictureShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user lets the app read and write the phone's pictures (its image loader needs it).
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signedInMain();
        showTab(main, PersonalFragment.class);
        // The Personal tab asks the icon server for the account's picture (the data file's).
        StandInLogin.passUntil(() -> !UserPicPrefs.getUserPicUrl(app, UserPrefs.getCurrentUserId(app)).isEmpty());
        // The URL points at the local icon server on port 8087.
        assertEquals("https://127.0.0.1:8087/icons/demo-account.png", UserPicPrefs.getUserPicUrl(app, UserPrefs.getCurrentUserId(app)));
        assertShown(main.findViewById(R.id.iv_personal_user_icon));

        ((ListView) main.findViewById(R.id.lv_personal)).getChildAt(0).findViewById(R.id.personalItemLayout).performClick();
        Activity details = next().get();
        // Opaque green in ARGB; the second pick uses opaque red, so its bytes and therefore its
        // URL differ.
        String first = pickPicture(details, 0xff2e7d32);
        assertTrue(first, first.startsWith("https://127.0.0.1:8087/icons/demofamily0001-"));
        // The server must return exactly the bytes of picTemp.png in the picker's image directory.
        assertArrayEquals(Files.readAllBytes(new File(ImagePickerHelper.imageDir, "picTemp.png").toPath()), fetch(first));
        assertShown(details.findViewById(R.id.info_family_icon));

        String second = pickPicture(details, 0xffc62828);
        // A new picture must get a new URL rather than reuse the first one.
        assertNotEquals(first, second);
        // The next sign-in reads the family's picture from the server.
        signedInMain();
        // After that sign-in, the stored URL must be the second upload's, not the first.
        assertEquals(second, FamilyDao.getInstance().getById("demofamily0001").getPic());
    }

    /** Family picture -> album: a picture of the colour handed back as the picker and the cropper would; the picture shown then. */
    private static String pickPicture(Activity details, int colour) throws Exception {
        // Opens the picture-source dialog; its list is found in the dialog's window and populated
        // before it is clicked.
        details.findViewById(R.id.info_family_icon_layout).performClick();
        ListView options = (ListView) find(dialog(v -> v instanceof ListView).getWindow().getDecorView(), false, v -> v instanceof ListView);
        shadowOf(options).populateItems();
        // Index 1 is the album option; the view, position and id are all given as 1.
        options.performItemClick(options.getChildAt(1), 1, 1);
        // A picture of the phone's album.
        File picked = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/album.png");
        // mkdirs creates DCIM if it is absent; the picture is 300x300, filled with one colour and
        // saved as a PNG.
        picked.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(details);
        // The first activity started for a result must be the GET_CONTENT picker; its result hands
        // back the file's Uri, as an album would.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Handling the picked picture must start a crop request next.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries no data, so the cropped picture is written where the app reads
        // it: the picked PNG under the name temp_cropped2.jpg, replacing any earlier file.
        File cropped = new File(ImagePickerHelper.imageDir, "temp_cropped2.jpg");
        cropped.getParentFile().mkdirs();
        Files.copy(picked.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Recorded before the crop result so that the wait below ends only once the upload has
        // changed the family's picture URL.
        String before = FamilyDao.getInstance().getById("demofamily0001").getPic();
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        StandInLogin.passUntil(() -> !java.util.Objects.equals(before, FamilyDao.getInstance().getById("demofamily0001").getPic()));
        // Returns the new URL, which the caller compares and fetches.
        return FamilyDao.getInstance().getById("demofamily0001").getPic();
    }

    /** The image loader shows a fetched picture as a circle in place of the placeholder. */
    private static void assertShown(android.view.View icon) {
        // Waits for the loader to replace the drawable; the assertion after it reports the failure
        // if the drawable is still not a CircleDrawable.
        StandInLogin.passUntil(() -> ((ImageView) icon).getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        assertTrue(((ImageView) icon).getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    private static byte[] fetch(String url) throws Exception {
        // Fetches from the same HTTPS address the app stored and returns the whole body;
        // try-with-resources closes the stream even on failure.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
