/*
 * Creates a second family through the screens and then switches back through the home page. The
 * path is: sign in, then open Personal, the first row (family management), the title's right text,
 * and "Create new family" in the popup. From there it enters "Cabin" and confirms, then waits for
 * the new family's empty page. After that it taps the family picture, picks "Demo Home" from the
 * popup list, and checks that the current family id changed and that the old family's devices are
 * shown. Each step waits on StandInLogin or ScreenTaps helpers before reading the next screen.
 */
package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HomeServer;

/** With a second family, the home page's family picture lists the families; the one picked is entered. */
@RunWith(RobolectricTestRunner.class)
public class FamilySwitchTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void theFamilyPickedOnTheHomePageIsEntered() throws Exception {
        // The finally block reloads the server's data even when an assertion fails, because the
        // test adds a family to it.
        try {
            // Personal -> Family management -> more -> Create new family: "Cabin", which the app enters.
            MainActivity main = ScreenTaps.signedInMain();
            ScreenTaps.showTab(main, PersonalFragment.class);
            // The first row of the personal list is the family management entry.
            ScreenTaps.tap(((ListView) main.findViewById(R.id.lv_personal)).getChildAt(0).findViewById(R.id.personalItemLayout));
            // Takes the activity that the tap just started.
            Activity details = ScreenTaps.next().get();
            ScreenTaps.tap(details.findViewById(R.id.right_tv));
            // The "more" menu is a popup, so its list is found through the latest PopupWindow.
            ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
            // The popup's ListView has no child rows until they are populated, so getChildAt(0)
            // would return null.
            shadowOf(more).populateItems();
            ScreenTaps.tap(more.getChildAt(0));
            FamilyAddActivity add = StandInLogin.shown(FamilyAddActivity.class);
            ((EditText) add.findViewById(R.id.familyName)).setText("Cabin");
            ScreenTaps.tap(add.findViewById(R.id.familyAddBtn));
            // After creating the family the app shows MainActivity again, now for the new family.
            MainActivity cabin = StandInLogin.shown(MainActivity.class);
            assertEquals("Cabin", FamilyDao.getInstance().getById(FamilyManager.getCurrentFamilyId()).getFamilyName());

            // The empty family's page offers to add a device.
            String addDevice = cabin.getString(R.string.device_add);
            // Waits until the empty family's add-device offer is on screen, which shows its page
            // has loaded.
            StandInLogin.passUntil(() -> ScreenTaps.withText(cabin, addDevice) != null);
            ScreenTaps.tap(cabin.findViewById(R.id.familyIcon));
            ListView families = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.familyList);
            // The rows are laid out first so that text can be found. The tap goes to the text's
            // parent, the row that takes the click.
            ScreenTaps.tap((View) ScreenTaps.withText(ScreenTaps.laidOut(families, 800), "Demo Home").getParent());
            // Switching is not immediate; waits until the current family id is the demo family's.
            StandInLogin.passUntil(() -> "demofamily0001".equals(FamilyManager.getCurrentFamilyId()));
            assertEquals("demofamily0001", FamilyManager.getCurrentFamilyId());
            assertNotNull(StandInLogin.homeDeviceRow(cabin, "Ceiling light"));
            // The add-device offer must be gone once a family with devices is shown.
            assertNull("the offer went with the empty family", ScreenTaps.withText(cabin, addDevice));
        } finally {
            HomeServer.reload();
        }
    }
}
