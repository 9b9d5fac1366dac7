/*
 * Robolectric tests that walk the family screens from sign-in onward. They cover creating,
 * renaming, deleting and leaving a family, listing members, and changing a member's nickname,
 * admin role and room, device and scene authority. They also cover inviting accounts, joining by
 * search or by scanned code, and the dialogs shown when an invitation or a deletion is pushed.
 * Helpers chain screens the way a user taps through them: newAccount ends on the join screen,
 * familyDetails and memberDetails open details screens, and joinDemoFamily with enterDemoFamily
 * runs the search-and-join path. OtherPhone signs the demo account in separately and sends a
 * request whose result the app must then show.
 */
package com.zenlavex.homemate.user.family;

import static com.zenlavex.homemate.user.ScreenTaps.dialogText;
import static com.zenlavex.homemate.user.ScreenTaps.laidOut;
import static com.zenlavex.homemate.user.ScreenTaps.withText;
import static com.zenlavex.homemate.user.StandInLogin.passUntil;
import static com.zenlavex.homemate.user.StandInLogin.shown;
import static com.zenlavex.homemate.user.ScreenTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.service.InfoPushService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.user.UserActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.SearchAdminFamilyListActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.HomeServer;

/** Families from the start: created, renamed, their members listed, an account invited, a family joined by search. */
@RunWith(RobolectricTestRunner.class)
public class FamiliesTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Id of the family the demo account administers. The join and invite tests compare FamilyDao
     * and the current family against it.
     */
    private static final String DEMO_FAMILY = "demofamily0001";

    /** A new account, registered and signed in: the join screen that it lands on. */
    private static FamilyJoinActivity newAccount(String account) throws Exception {
        LoginActivity login = StandInLogin.openLoginScreen();
        // The account is registered after the login screen opens and before sign-in. It gets a
        // fixed password that later sign-ins in these tests reuse.
        StandInLogin.register(account, "secret12");
        Intent next = StandInLogin.signIn(login, account, "secret12");
        // signIn returns the intent for the screen the app chose. A new account has no family, so
        // that intent is built as the join screen.
        return Robolectric.buildActivity(FamilyJoinActivity.class, next).setup().get();
    }

    /** The demo account signed in, Personal -> Family management: its family's details. */
    private static NewFamilyDetailsActivity demoFamilyDetails() throws Exception {
        return familyDetails(ScreenTaps.signedInMain());
    }

    /** Personal -> Family management: the current family's details. */
    private static NewFamilyDetailsActivity familyDetails(MainActivity main) {
        ListView menu = StandInLogin.personalTab(main).findViewById(R.id.lv_personal);
        // The Family management row is found by its name text, not by its position, and every row
        // with that name is tapped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("Family management".equals(((TextView) menu.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString())) {
                tap(menu.getChildAt(i).findViewById(R.id.personalItemLayout));
            }
        }
        return shown(NewFamilyDetailsActivity.class);
    }

    /** The shown button with the text of the shown dialog that has it (waited for). */
    private static View dialogButton(String text) {
        // Waits for the dialog showing the text, then lays out its decor view before searching, so
        // the button counts as shown.
        View window = ScreenTaps.dialog(ScreenTaps.shows(text)).getWindow().getDecorView();
        return ScreenTaps.find(laidOut(window, 800), true, ScreenTaps.shows(text));
    }

    /** Family details -> Members, the member's tile tapped: the member's details. */
    private static FamilyMemberDetailsActivity memberDetails(NewFamilyDetailsActivity details, String name) {
        tap(details.findViewById(R.id.info_member_layout));
        FamilyMemberActivity members = shown(FamilyMemberActivity.class);
        // Waits until a tile shows the name. The view is laid out again on every check, because a
        // list has no child tiles until layout.
        passUntil(() -> withText(laidOut(members.getWindow().getDecorView(), 1600), name) != null);
        // The list shows the members stored at the last visit until the server's list replaces them.
        StandInLogin.pass(1000);
        // Laid out again after the pause, so the tiles read below come from the list as it stands
        // now.
        laidOut(members.getWindow().getDecorView(), 1600);
        AdapterView<?> tiles = members.findViewById(R.id.lv_family_member);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (withText(tiles.getChildAt(i), name) != null) {
                // Every tile with the name is tapped. shown then returns the details screen that
                // opened.
                tap(tiles.getChildAt(i));
            }
        }
        return shown(FamilyMemberDetailsActivity.class);
    }

    /** A new account joins the demo family that a search for its admin's account finds; the main screen it enters. */
    private static MainActivity joinDemoFamily(String account) throws Exception {
        FamilyJoinActivity joinScreen = newAccount(account);
        // The services that the app starts: the server's message about the join refreshes the families.
        Robolectric.buildService(InfoPushService.class).create();
        Robolectric.buildService(ViCenterService.class).create();
        tap(joinScreen.findViewById(R.id.join_family));
        return enterDemoFamily(shown(FamilyJoinExistActivity.class));
    }

    /** Join an existing family -> search for the demo account -> join, granted -> enter: the main screen it enters. */
    private static MainActivity enterDemoFamily(FamilyJoinExistActivity joinExisting) {
        tap(joinExisting.findViewById(R.id.join_family_search));
        SearchAdminFamilyListActivity search = shown(SearchAdminFamilyListActivity.class);
        ((EditText) search.findViewById(R.id.input_search_admin_acount)).setText("demo@example.com");
        tap(search.findViewById(R.id.search_image));
        String join = search.getString(R.string.join_member);
        passUntil(() -> withText(laidOut(search.getWindow().getDecorView(), 1600), join) != null);
        // The result row must show the admin label followed by the searched account, which proves
        // the right family was found.
        assertNotNull(withText(search.getWindow().getDecorView(), search.getString(R.string.family_type_admin) + "demo@example.com"));

        tap(withText(search.getWindow().getDecorView(), join));
        // The tip saying the request was sent must appear before the wait for the grant starts.
        assertNotNull(dialogText(search.getString(R.string.join_family_request_success_tip)));
        // The server grants it and says so; the app's families then hold it, and a new search offers to enter it.
        passUntil(() -> FamilyDao.getInstance().getById(DEMO_FAMILY) != null);
        tap(search.findViewById(R.id.search_image));
        String enter = search.getString(R.string.join_enter_family);
        passUntil(() -> withText(laidOut(search.getWindow().getDecorView(), 1600), enter) != null);
        tap(withText(search.getWindow().getDecorView(), enter));
        return shown(MainActivity.class);
    }

    private static String currentFamilyName() {
        // Reads the name from FamilyDao for the id that FamilyManager holds as current. This is
        // what the app stored, not what a screen shows.
        return FamilyDao.getInstance().getById(FamilyManager.getCurrentFamilyId()).getFamilyName();
    }

    @Test
    public void aNewAccountCreatesItsFamilyAndLandsOnItsMainScreen() throws Exception {
        FamilyJoinActivity join = newAccount("beach.owner@example.com");
        tap(join.findViewById(R.id.create_family));
        FamilyAddActivity add = shown(FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.familyName)).setText("Beach House");
        // Creating the family sends the new account on to its main screen, which shown then waits
        // for.
        tap(add.findViewById(R.id.familyAddBtn));

        shown(MainActivity.class);
        assertEquals("Beach House", currentFamilyName());
    }

    @Test
    public void aNewFamilyWithoutAPictureShowsTheHousePicture() throws Exception {
        // The user lets the app read and write the phone's pictures (its image loader needs it).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FamilyJoinActivity join = newAccount("cabin.owner@example.com");
        tap(join.findViewById(R.id.create_family));
        FamilyAddActivity add = shown(FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.familyName)).setText("Cabin");
        tap(add.findViewById(R.id.familyAddBtn));

        ImageView icon = familyDetails(shown(MainActivity.class)).findViewById(R.id.info_family_icon);
        // getCreatedFromResId is Robolectric's record of the resource a drawable was built from.
        // It must be the big house icon.
        assertNotNull(icon.getDrawable());
        assertEquals(R.drawable.icon_house_big, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRenamedFamilyKeepsItsNameAtTheNextSignIn() throws Exception {
        try {
            tap(demoFamilyDetails().findViewById(R.id.info_family_name_layout));
            Activity rename = shown(FamilyNameModifyActivity.class);
            ((EditText) rename.findViewById(R.id.input_family_nickname_edit)).setText("Demo Villa");
            tap(rename.findViewById(R.id.saveButton));
            // The rename screen finishes only once the save has gone through, so the check waits
            // for that.
            passUntil(rename::isFinishing);

            // The details are opened again after a new sign-in, so the name read next comes from
            // the server's data.
            demoFamilyDetails();
            assertEquals("Demo Villa", currentFamilyName());
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void theMembersListShowsTheFamilysOtherMember() throws Exception {
        tap(demoFamilyDetails().findViewById(R.id.info_member_layout));
        FamilyMemberActivity members = shown(FamilyMemberActivity.class);
        // Waits until a tile with the member's name has been laid out.
        passUntil(() -> withText(laidOut(members.getWindow().getDecorView(), 1600), "Sam") != null);

        assertNotNull(withText(members.getWindow().getDecorView(), "Sam"));
    }

    /** The switch of the room's row on the room authority screen. */
    private static SwitchButton roomSwitch(Activity rooms, String room) {
        ListView list = rooms.findViewById(R.id.set_room_list);
        // The list is laid out before its rows are read, because a ListView has no child rows
        // until layout.
        laidOut(rooms.getWindow().getDecorView(), 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), room) != null) {
                return list.getChildAt(i).findViewById(R.id.onOffButton);
            }
        }
        // A missing room fails with the room's name instead of returning a null switch.
        throw new AssertionError(room + " not listed");
    }

    @Test
    public void samsNewNicknameIsListedAtTheNextSignIn() throws Exception {
        try {
            tap(memberDetails(demoFamilyDetails(), "Sam").findViewById(R.id.user_nick_layout));
            Activity nick = shown(FamilyMemberNickModifyActivity.class);
            ((EditText) nick.findViewById(R.id.input_family_nickname_edit)).setText("Sammy");
            tap(nick.findViewById(R.id.saveButton));
            passUntil(nick::isFinishing);

            // The details are found again by the new nickname after a new sign-in, so the server
            // kept the change.
            assertEquals("Sammy", ((TextView) memberDetails(demoFamilyDetails(), "Sammy").findViewById(R.id.userNicknameText)).getText().toString());
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void aRoomTakenFromSamStaysOffWhenReopened() throws Exception {
        try {
            tap(memberDetails(demoFamilyDetails(), "Sam").findViewById(R.id.room_authority_layout));
            Activity rooms = shown(RoomAuthoritySettingActivity.class);
            tap(roomSwitch(rooms, "Kitchen"));
            // roomSwitch finds the row again on each check, so the wait reads the switch currently
            // shown.
            passUntil(() -> !roomSwitch(rooms, "Kitchen").isOn());

            tap(memberDetails(demoFamilyDetails(), "Sam").findViewById(R.id.room_authority_layout));
            Activity reopened = shown(RoomAuthoritySettingActivity.class);
            assertFalse(roomSwitch(reopened, "Kitchen").isOn());
            // The tapped room must stay off and another room must stay on, so only the tapped room
            // changed.
            assertTrue(roomSwitch(reopened, "Bedroom").isOn());
        } finally {
            HomeServer.reload();
        }
    }

    /** Sam's details -> Device authority: the screen, which reads the count. */
    private static Activity samsDeviceAuthority(FamilyMemberDetailsActivity sam, int count) {
        tap(sam.findViewById(R.id.device_authority_layout));
        DeviceAuthoritySettingActivity screen = shown(DeviceAuthoritySettingActivity.class);
        // The screen must show the count followed by the word devices. For example, 24 gives the
        // text 24 devices.
        assertNotNull(withText(screen, count + " devices"));
        return screen;
    }

    /** The names of the devices that the screen lists. */
    private static List<String> listed(Activity screen) {
        ListView list = screen.findViewById(R.id.devices_lv);
        List<String> names = new ArrayList<>();
        // Names are read through the adapter rather than the ListView's children, so rows not yet
        // laid out are counted too. getView with no recycled view builds each row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvDeviceName)).getText().toString());
        }
        return names;
    }

    /** The filter's tab (its word) tapped, then the room's row in the list that it opens. */
    private static void pickRoom(Activity screen, String tab, String room) {
        tap(withText(screen, tab));
        View list = screen.findViewById(R.id.devices_lv);
        // Matches a row in any list other than the device list, which is the list the filter tab
        // opened, whose text has the room's name.
        tap(ScreenTaps.find(laidOut(screen.getWindow().getDecorView(), 800), true,
                v -> v.getParent() instanceof ListView && v.getParent() != list && withText(v, room) != null));
    }

    @Test
    public void samsDeviceAuthorityListsEachDeviceOnceAndNoneOfARoomSwitchedOff() throws Exception {
        try {
            FamilyMemberDetailsActivity sam = memberDetails(demoFamilyDetails(), "Sam");
            Activity screen = samsDeviceAuthority(sam, 24);
            List<String> all = listed(screen);
            // A set the same size as the list means no name appears twice.
            assertEquals(all.toString(), all.size(), new HashSet<>(all).size());
            List<String> bedroom = Arrays.asList("Curtain", "Formaldehyde detector", "Fresh air unit", "Music player", "RF hub");
            // A room filter that finds nothing shows only "No devices"; the next that finds some shows its rows and count.
            pickRoom(screen, "Room", "Whole home");
            assertNotNull(withText(screen, "No devices"));
            assertFalse(screen.findViewById(R.id.devices_lv).isShown());
            assertFalse(screen.findViewById(R.id.device_count).isShown());
            // After a pick the room tab shows the picked room's name, so that name is the text
            // tapped to open the filter again.
            pickRoom(screen, "Whole home", "Bedroom");
            assertNull(withText(screen, "No devices"));
            assertNotNull(withText(screen, "5 devices"));
            assertTrue(screen.findViewById(R.id.devices_lv).isShown());
            // Compared as sets, so row order does not matter.
            assertEquals(new HashSet<>(bedroom), new HashSet<>(listed(screen)));

            // The member's details screen is still open underneath, so its room authority row is
            // tapped directly.
            tap(sam.findViewById(R.id.room_authority_layout));
            Activity rooms = shown(RoomAuthoritySettingActivity.class);
            tap(roomSwitch(rooms, "Bedroom"));
            passUntil(() -> !roomSwitch(rooms, "Bedroom").isOn());
            // Before the switch the screen counted 24 devices. Taking away the bedroom's 5 leaves
            // 19, and none of those 5 may be listed.
            List<String> left = listed(samsDeviceAuthority(sam, 19));
            for (String device : bedroom) {
                assertFalse(left.toString(), left.contains(device));
            }
        } finally {
            HomeServer.reload();
        }
    }

    /** Sam's scene authority saved with no network: the save fails, its progress goes and the screen stays. */
    @Test
    public void samsSceneAuthoritySavedWithoutNetworkEndsItsProgress() throws Exception {
        tap(memberDetails(demoFamilyDetails(), "Sam").findViewById(R.id.scene_authority_layout));
        SceneAuthoritySettingActivity scenes = shown(SceneAuthoritySettingActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) scenes.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        try {
            // The active network is saved and then cleared, so the save finds no network. The
            // finally block puts it back for the rest of the run.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            tap(scenes.findViewById(R.id.save_tv));
            // Time passes so that the failed save can end before the checks.
            StandInLogin.pass(2000);

            // No progress fragment may remain under its tag, and the scene screen must still be
            // open.
            assertNull(scenes.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
            assertFalse(scenes.isFinishing());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    /** The demo account's family details -> members -> invite: the account invited, the app says so. */
    private static void inviteFromDemo(MainActivity demo, String account) throws Exception {
        tap(familyDetails(demo).findViewById(R.id.info_member_layout));
        tap(shown(FamilyMemberActivity.class).findViewById(R.id.rl_invite));
        FamilyInviteActivity invite = shown(FamilyInviteActivity.class);
        ((EditText) invite.findViewById(R.id.accountEditText)).setText(account);
        tap(invite.findViewById(R.id.send_invite_text));
        // The expected text is the invite string with the account inserted, with one space on each
        // side of the account.
        String sent = invite.getString(R.string.family_invite_send, " " + account + " ");
        assertNotNull(dialogText(sent));
    }

    @Test
    public void anInvitedAccountSeesTheFamilyOnceItAcceptsTheInvitation() throws Exception {
        // The account is registered first, so the invite has an existing account to name.
        newAccount("invited@example.com");
        inviteFromDemo(ScreenTaps.signedInMain(), "invited@example.com");

        // The invited account signs in; the server's message shows on its join screen (with the
        // push service that the app starts, and Android's record of the screen on top).
        LoginActivity login = StandInLogin.openLoginScreen();
        Robolectric.buildService(InfoPushService.class).create();
        Intent next = StandInLogin.signIn(login, "invited@example.com", "secret12");
        StandInLogin.onTop(FamilyJoinActivity.class);
        Robolectric.buildActivity(FamilyJoinActivity.class, next).setup();
        Activity invitation = shown(FamilyInviteDialogActivity.class);
        // Accepting enters the family. The main screen opens and the demo family becomes current.
        tap(dialogText(invitation.getString(R.string.family_invite_accept)));

        shown(MainActivity.class);
        assertEquals(DEMO_FAMILY, FamilyManager.getCurrentFamilyId());
    }

    /**
     * An account with a family of its own, invited, in one run of the app, each finished screen
     * destroyed as Android does: a newly registered account creates its family and signs out, the
     * demo account signs in and invites it, then signs out; signed in again, the account's main
     * screen shows the invitation; accepted, it has both families.
     */
    @Test
    public void anInvitedAccountWithItsOwnFamilySeesTheInvitationOnItsMainScreen() throws Exception {
        // The push service, which the app's centre service starts at launch.
        Robolectric.buildService(InfoPushService.class).create();
        LoginActivity first = StandInLogin.openLoginScreen();
        StandInLogin.register("lake.owner@example.com", "secret12");
        Intent joinScreen = StandInLogin.signIn(first, "lake.owner@example.com", "secret12");
        FamilyJoinActivity join = Robolectric.buildActivity(FamilyJoinActivity.class, joinScreen).setup().get();
        // Called after each screen change, so screens that have finished are torn down before the
        // next step uses the app's state.
        StandInLogin.destroyFinished();
        tap(join.findViewById(R.id.create_family));
        FamilyAddActivity add = shown(FamilyAddActivity.class);
        StandInLogin.destroyFinished();
        ((EditText) add.findViewById(R.id.familyName)).setText("Lake House");
        tap(add.findViewById(R.id.familyAddBtn));
        MainActivity own = shown(MainActivity.class);
        StandInLogin.destroyFinished();
        // The account's own family id is kept to check at the end that accepting the invitation
        // did not drop it.
        String ownFamily = FamilyManager.getCurrentFamilyId();
        // loggedOut signs the new account out from its main screen. The demo account then signs in
        // on the login screen that this returns.
        Intent demo = StandInLogin.signIn(loggedOut(own), "demo@example.com", "demo1234");
        MainActivity demoMain = Robolectric.buildActivity(MainActivity.class, demo).setup().get();
        StandInLogin.destroyFinished();
        inviteFromDemo(demoMain, "lake.owner@example.com");

        Intent next = StandInLogin.signIn(loggedOut(demoMain), "lake.owner@example.com", "secret12");
        // With a family of its own, this account's sign-in leads to the main screen rather than
        // the join screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        StandInLogin.onTop(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, next).setup();
        StandInLogin.destroyFinished();
        Activity invitation = shown(FamilyInviteDialogActivity.class);
        tap(dialogText(invitation.getString(R.string.family_invite_accept)));

        passUntil(() -> FamilyDao.getInstance().getById(DEMO_FAMILY) != null);
        assertNotNull(FamilyDao.getInstance().getById(DEMO_FAMILY));
        // Both families must be in FamilyDao: the joined one and the account's own.
        assertNotNull(FamilyDao.getInstance().getById(ownFamily));
    }

    /** Personal -> the user row -> Log out: the login screen that the app opens (the screens that the sign-out finished destroyed). */
    private static LoginActivity loggedOut(MainActivity main) throws Exception {
        // The user row on the Personal tab opens the account page, where the logout entry is found
        // by its text.
        tap(StandInLogin.personalTab(main).findViewById(R.id.iv_personal_user_layout));
        UserActivity page = shown(UserActivity.class);
        tap(withText(page, page.getString(R.string.user_logout)));
        LoginActivity login = shown(LoginActivity.class);
        StandInLogin.destroyFinished();
        return login;
    }

    /** An account signed in on its join screen; the demo account invites it from another phone: the invitation opens at once. */
    @Test
    public void anInvitationToASignedInAccountOpensItsInviteDialog() throws Exception {
        try {
            LoginActivity login = StandInLogin.openLoginScreen();
            StandInLogin.register("online.guest@example.com", "secret12");
            // The push service is created before sign-in, so it is already running when the
            // invitation arrives.
            Robolectric.buildService(InfoPushService.class).create();
            Intent next = StandInLogin.signIn(login, "online.guest@example.com", "secret12");
            StandInLogin.onTop(FamilyJoinActivity.class);
            Robolectric.buildActivity(FamilyJoinActivity.class, next).setup();
            StandInLogin.pass(1000);
            // try-with-resources closes the other phone once its request has been answered.
            try (OtherPhone admin = new OtherPhone("demo@example.com", "demo1234")) {
                JsonObject invite = new JsonObject();
                invite.addProperty("familyId", DEMO_FAMILY);
                invite.addProperty("nickName", "online.guest@example.com");
                // The reply's status must be 0 before the app's side is checked.
                assertEquals(0, admin.send(invite, 176).get("status").getAsInt());
            }

            Activity invitation = shown(FamilyInviteDialogActivity.class);
            // The dialog must offer the accept text, which proves the pushed invitation reached
            // the signed-in account.
            assertNotNull(dialogText(invitation.getString(R.string.family_invite_accept)));
        } finally {
            HomeServer.reload();
        }
    }

    /** A member on its main screen; the admin deletes the family on another phone: the member is told, and the family leaves its phone. */
    @Test
    public void aMemberIsToldWhenTheAdminDeletesTheFamily() throws Exception {
        try {
            joinDemoFamily("told@example.com");
            StandInLogin.onTop(MainActivity.class);
            try (OtherPhone admin = new OtherPhone("demo@example.com", "demo1234")) {
                JsonObject delete = new JsonObject();
                delete.addProperty("userId", "demouser0001");
                delete.addProperty("familyId", DEMO_FAMILY);
                assertEquals(0, admin.send(delete, 175).get("status").getAsInt());
            }

            shown(FamilyDeletedDialogActivity.class);
            // The button is found first because dialogButton waits for the dialog to show. The
            // message is checked afterwards.
            View ok = dialogButton(RuntimeEnvironment.getApplication().getString(R.string.confirm));
            assertNotNull(dialogText("Demo Home has been deleted"));
            tap(ok);
            // Confirming makes the app drop the family, so the test waits until FamilyDao no
            // longer has it.
            passUntil(() -> FamilyDao.getInstance().getById(DEMO_FAMILY) == null);
            assertNull(FamilyDao.getInstance().getById(DEMO_FAMILY));
        } finally {
            HomeServer.reload();
        }
    }

    /**
     * A member with a family of its own is told that the admin deleted the family that it is in;
     * with no network the switch to its own family fails: the message goes and no main screen opens.
     */
    @Test
    public void aMemberToldWithoutNetworkThatTheFamilyIsDeletedIsLeftOnItsScreen() throws Exception {
        try {
            FamilyJoinActivity joinScreen = newAccount("two.homes@example.com");
            Robolectric.buildService(InfoPushService.class).create();
            Robolectric.buildService(ViCenterService.class).create();
            // The account creates its own family first, so that later it has somewhere else to go
            // when the joined family is deleted.
            tap(joinScreen.findViewById(R.id.create_family));
            FamilyAddActivity add = shown(FamilyAddActivity.class);
            ((EditText) add.findViewById(R.id.familyName)).setText("Cottage");
            tap(add.findViewById(R.id.familyAddBtn));
            NewFamilyDetailsActivity details = familyDetails(shown(MainActivity.class));
            tap(details.findViewById(R.id.right_tv));
            ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
            // The More menu's item at position 1 opens the join-existing screen. performItemClick
            // needs a view, which the adapter builds.
            more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
            enterDemoFamily(shown(FamilyJoinExistActivity.class));
            StandInLogin.onTop(MainActivity.class);
            try (OtherPhone admin = new OtherPhone("demo@example.com", "demo1234")) {
                JsonObject delete = new JsonObject();
                delete.addProperty("userId", "demouser0001");
                delete.addProperty("familyId", DEMO_FAMILY);
                assertEquals(0, admin.send(delete, 175).get("status").getAsInt());
            }

            Activity told = shown(FamilyDeletedDialogActivity.class);
            View ok = dialogButton(told.getString(R.string.confirm));
            ConnectivityManager connectivity = (ConnectivityManager) told.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            try {
                shadowOf(connectivity).setActiveNetworkInfo(null);
                tap(ok);
                // With no network the switch fails, and the test waits until the dialog screen
                // finishes anyway.
                passUntil(told::isFinishing);
            } finally {
                shadowOf(connectivity).setActiveNetworkInfo(network);
            }
            assertTrue(told.isFinishing());
            // Reads every recorded start intent until none are left. None of them may be the main
            // screen.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                assertFalse(MainActivity.class.getName().equals(next.getComponent().getClassName()));
            }
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void aSearchForTheDemoAccountListsItsFamilyWhichTheUserJoinsAndEnters() throws Exception {
        joinDemoFamily("joiner@example.com");
        assertEquals(DEMO_FAMILY, FamilyManager.getCurrentFamilyId());
    }

    /** Join screen -> join an existing family -> scan the family's QR code: the scanned family, joined once the request is granted. */
    @Test
    public void aFamilyJoinedByItsScannedQrCode() throws Exception {
        FamilyJoinActivity joinScreen = newAccount("scanner@example.com");
        Robolectric.buildService(InfoPushService.class).create();
        Robolectric.buildService(ViCenterService.class).create();
        ScreenTaps.tap(joinScreen.findViewById(R.id.join_family));
        FamilyJoinExistActivity join = shown(FamilyJoinExistActivity.class);
        ScreenTaps.tap(join.findViewById(R.id.join_family_scan));
        // The scanner hands back the code that the admin's family details show: the family's id.
        Intent scan = shadowOf(join).getNextStartedActivityForResult().intent;
        // The extra is JSON holding the family's id built from DEMO_FAMILY, so the result screen
        // must name the demo family.
        shadowOf(join).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("family_qr_result_key", "{\"familyId\":\"" + DEMO_FAMILY + "\"}"));
        FamilyCaptureResultActivity found = shown(FamilyCaptureResultActivity.class);
        assertEquals("Demo Home", ((TextView) found.findViewById(R.id.family_showname)).getText().toString());
        // Lets the result screen's loading run before the enter tap.
        StandInLogin.pass(500);
        ScreenTaps.tap(found.findViewById(R.id.enter_family));
        assertNotNull(dialogText(found.getString(R.string.join_family_request_success_tip)));

        passUntil(() -> FamilyDao.getInstance().getById(DEMO_FAMILY) != null);
        assertNotNull(FamilyDao.getInstance().getById(DEMO_FAMILY));
    }

    @Test
    public void aMemberThatLeavesTheFamilyIsNoLongerAMemberAtTheNextSignIn() throws Exception {
        try {
            // A member who joined opens the family details, where the delete entry offers leave
            // rather than delete.
            NewFamilyDetailsActivity details = familyDetails(joinDemoFamily("leaver@example.com"));
            tap(details.findViewById(R.id.info_family_delete));
            tap(dialogText(details.getString(R.string.family_leave)));
            shown(FamilyJoinActivity.class);

            // At the next sign-in the account has no family: the app opens the join screen.
            Intent next = StandInLogin.signIn(StandInLogin.openLoginScreen(), "leaver@example.com", "secret12");
            // The returned intent names the join screen in its action, so the action is compared
            // rather than the component.
            assertEquals(FamilyJoinActivity.class.getName(), next.getAction());
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void aFamilyCreatedThenDeletedIsGoneAtTheNextSignIn() throws Exception {
        FamilyJoinActivity join = newAccount("short.stay@example.com");
        tap(join.findViewById(R.id.create_family));
        FamilyAddActivity add = shown(FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.familyName)).setText("Tent");
        tap(add.findViewById(R.id.familyAddBtn));
        NewFamilyDetailsActivity details = familyDetails(shown(MainActivity.class));
        tap(details.findViewById(R.id.info_family_delete));
        // For the family's creator the same entry offers delete, and confirming it returns the
        // account to the join screen.
        tap(dialogText(details.getString(R.string.delete)));
        shown(FamilyJoinActivity.class);

        Intent next = StandInLogin.signIn(StandInLogin.openLoginScreen(), "short.stay@example.com", "secret12");
        assertEquals(FamilyJoinActivity.class.getName(), next.getAction());
    }

    @Test
    public void samSetAsAdminShowsSoAndOnceRemovedIsNoLongerListed() throws Exception {
        try {
            FamilyMemberDetailsActivity sam = memberDetails(demoFamilyDetails(), "Sam");
            tap(sam.findViewById(R.id.set_admin_btn));
            tap(dialogButton(sam.getString(R.string.confirm)));
            String relieve = sam.getString(R.string.family_member_relieve_admin);
            // The button's text changing to the relieve-admin label shows that the role change
            // went through.
            passUntil(() -> relieve.equals(((TextView) sam.findViewById(R.id.set_admin_btn)).getText().toString()));

            // At the next sign-in the server's member list has Sam as an admin.
            FamilyMemberDetailsActivity admin = memberDetails(demoFamilyDetails(), "Sam");
            assertEquals(relieve, ((TextView) admin.findViewById(R.id.set_admin_btn)).getText().toString());
            tap(admin.findViewById(R.id.info_family_delete));
            tap(dialogText(admin.getString(R.string.delete)));
            // Deleting the member finishes its details screen once the change is done.
            passUntil(admin::isFinishing);

            tap(demoFamilyDetails().findViewById(R.id.info_member_layout));
            FamilyMemberActivity members = shown(FamilyMemberActivity.class);
            passUntil(() -> withText(laidOut(members.getWindow().getDecorView(), 1600), "demo@example.com") != null);
            // The wait for the account's own tile makes sure the list has loaded before the
            // removed member is checked as absent.
            assertNull(withText(laidOut(members.getWindow().getDecorView(), 1600), "Sam"));
        } finally {
            HomeServer.reload();
        }
    }

    /** Family management -> More -> join an existing family -> search the home network: no gateway answers. */
    @Test
    public void theHomeNetworkSearchEndsWithTheAppsMessageWhenNoGatewayAnswers() throws Exception {
        NewFamilyDetailsActivity details = demoFamilyDetails();
        tap(details.findViewById(R.id.right_tv));
        ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        // The same More menu item as above, position 1, opens the join-existing screen.
        more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
        FamilyJoinExistActivity join = shown(FamilyJoinExistActivity.class);
        // Old toasts are cleared, so the wait below ends only on a toast from this search.
        ShadowToast.reset();
        tap(join.findViewById(R.id.join_family_wifi));
        passUntil(() -> ShadowToast.getLatestToast() != null);

        // The toast must be the app's message for a search that found no gateway.
        assertEquals(join.getString(R.string.notfount_searching_family), ShadowToast.getTextOfLatestToast());
    }
}
