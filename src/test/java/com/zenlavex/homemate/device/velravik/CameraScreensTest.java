/*
 * Drives the camera screens under Robolectric. Some start from a camera saved locally; others go
 * end to end after a sign-in, from the home page's camera row to the video screen and on to alarm
 * messages, cloud recordings, settings and the add-camera flow. Most screens are opened through
 * open, which records each controller so tearDown closes them newest first and clears the current
 * family. The rule ends connections and threads. Waits use StandInLogin.passUntil, or await for
 * the screen given a token directly, so checks run only once the background answer has reached the
 * views.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velravik.video.sdk.cloud.storage.DemoSignIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.device.ys.YsAdd4Activity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudVideoPlayActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCloudVideoActivity;
import com.zenlavex.homemate.device.velravik.server.CameraServerActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CameraPlatformTokens;
import standin.StandIns;

/**
 * The camera screens open for a camera of the current family: the camera list falls back to the
 * family's own cameras when the camera platform gives no token, and the play screen shows the
 * camera's name and the failed-load state when the phone has no network.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Shorthand for the single-camera setup that the list and offline tests use.
     */
    private static Device camera() {
        return camera("cam1", "Hall camera");
    }

    /**
     * Saves a gateway bind of the given uid in family "fam1" and a camera device with that uid,
     * then makes "fam1" current, so lookups by family find the camera. The bind id and device id
     * are fixed, so a second call in one test would reuse them.
     */
    private static Device camera(String uid, String name) {
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid(uid);
        bind.setFamilyId("fam1");
        bind.setUpdateTime(1000L);
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        Device camera = new Device();
        camera.setDeviceId("camDevice");
        camera.setUid(uid);
        camera.setDeviceType(14);
        camera.setModel("SC10");
        camera.setDeviceName(name);
        camera.setUpdateTime(1000L);
        DeviceDao.getInstance().saveDevice(camera);
        FamilyManager.setCurrentFamilyId("fam1");
        return camera;
    }

    /**
     * Set by the sign-in helper, so a test can look at the home page after acting on the camera
     * screen.
     */
    private MainActivity main;

    /** The screens that the test opened, closed after it (their timers, players and searches end). */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The controller is recorded before setup, so tearDown closes it even when a later step of
        // the test fails.
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * The demo family's camera opened from the home page after the sign-in: the camera screen gets
     * the camera platform's token pair from the home server (cmd 148), signs the platform in and
     * lists the cameras.
     */
    private VelravikDeviceVideoActivity openDemoCameraFromHomePage() throws Exception {
        return openDemoCameraFromHomePage("Living room camera");
    }

    /**
     * Signs in, opens the home page and taps the named row; the started intent must point at the
     * video screen. passUntil then moves the app on until the alarm videos control is enabled, and
     * every caller relies on that state before it acts.
     */
    private VelravikDeviceVideoActivity openDemoCameraFromHomePage(String name) throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        main = open(MainActivity.class, null);
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, name));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VelravikDeviceVideoActivity.class.getName(), next.getComponent().getClassName());
        VelravikDeviceVideoActivity activity = open(VelravikDeviceVideoActivity.class, next);
        StandInLogin.passUntil(() -> activity.findViewById(R.id.tv_security_video).isEnabled());
        return activity;
    }

    @Test
    public void theDemoCameraSignsThePlatformInAndShowsOnlineWithItsName() throws Exception {
        VelravikDeviceVideoActivity activity = openDemoCameraFromHomePage();

        // Both the platform session and the current device must be online after the sign-in.
        assertEquals(SessionState.ONLINE, Velravik.getSession().getSessionState());
        assertEquals(OnlineType.ONLINE, ViHomeProApp.getDevice().getOnlineType());
        assertEquals("Living room camera", ((NavigationBar) activity.findViewById(R.id.titleBar)).getTitleTextView().getText().toString());
        TextView state = (TextView) activity.findViewById(R.id.tv_video_load_state);
        // The load state must not read as the offline-device text.
        assertFalse(activity.getString(R.string.OFFLINE_DEVICE).equals(state.getText().toString()));
        // Its "home page drift" floats it on its room's home page, as the card with its name.
        activity.findViewById(R.id.tv_homepage_drift).performClick();
        // The card is looked up on the home page kept in main, and the wait lasts until it is
        // actually shown.
        View card = main.findViewById(R.id.view_home_camera);
        StandInLogin.passUntil(() -> card.isShown());
        assertEquals("Living room camera", ((TextView) card.findViewById(R.id.tv_camera_name)).getText().toString());
        // And back into the room's list (the setting outlives the test's application).
        activity.findViewById(R.id.tv_homepage_drift).performClick();
    }

    /** "Definition" pops up SD, HD and Low only, each wide enough for its word whole. */
    @Test
    public void theDefinitionPopupShowsSdHdAndLowWhole() throws Exception {
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage();
        ScreenTaps.tap(camera.findViewById(R.id.definition));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The popup's content is measured at the popup's width with an open height and then laid
        // out, so its text views have real sizes before they are compared.
        content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        assertEquals(Arrays.asList("SD", "HD", "Low"), texts(content));
        for (String word : texts(content)) {
            TextView view = (TextView) ScreenTaps.withText(content, word);
            // Each word's view must have a height and be at least as wide as
            // ScreenTaps.wholeWordWidth reports for its text.
            assertTrue(word, view.getHeight() > 0 && view.getWidth() >= ScreenTaps.wholeWordWidth(view));
        }
    }

    /** A camera of the family that the platform does not list, its screen handed the platform's token pair. */
    @Test
    public void aCameraThatThePlatformDoesNotListIsNotFound() throws Exception {
        // This test skips the sign-in helper, so StandIns.startAll is called directly before the
        // screen is opened.
        StandIns.startAll();
        Device camera = camera("othercamera0001", "Garage camera");
        ActivityController<VelravikDeviceVideoActivity> controller = Robolectric.buildActivity(
                VelravikDeviceVideoActivity.class, new Intent().putExtra("device", camera));
        controller.get().setTheme(R.style.AppTheme);
        screens.add(controller);
        final VelravikDeviceVideoActivity activity = controller.setup().get();
        // A token pair is issued for a platform user and given to the screen as the answer to
        // command 148, as if the home server had sent it. The camera's uid is not one the platform
        // lists, so the screen must end on DEVICE_NOT_FOUND.
        String[] pair = CameraPlatformTokens.issue("demouser0001");
        VelravikGetTokenBean token = new VelravikGetTokenBean();
        token.setAccessToken(pair[0]);
        token.setTokenSecret(pair[1]);
        activity.onResultReturn(new VelravikGetTokenEvent(148, 1L, 0, token));
        // await polls until the alarm videos control is enabled, and only then is the state text
        // read.
        await(() -> activity.findViewById(R.id.tv_security_video).isEnabled());

        TextView state = (TextView) activity.findViewById(R.id.tv_video_load_state);
        assertEquals(activity.getString(R.string.DEVICE_NOT_FOUND), state.getText().toString());
    }

    @Test
    public void theAlarmListShowsTheCamerasMessages() throws Exception {
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage();
        camera.findViewById(R.id.tv_security_video).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        // The alarm list is opened from the intent that the alarm videos control started.
        final VelravikAlarmMsgListActivity list = open(VelravikAlarmMsgListActivity.class, next);

        // The data file's two messages: a motion alarm and a sound alarm, each under its type.
        StandInLogin.passUntil(() -> texts(list.getWindow().getDecorView()).contains(list.getString(R.string.detection_move)));
        assertTrue(texts(list.getWindow().getDecorView()).contains(list.getString(R.string.detection_sound)));
    }

    /**
     * A message of the camera, which holds no cloud plan, offers the cloud service; back from the
     * order page, the page asks for the camera's plan again (still none) and shows its one list of
     * messages, with no second list laid over it.
     */
    @Test
    public void theAlarmListBackFromTheCloudOfferShowsOneList() throws Exception {
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage();
        camera.findViewById(R.id.tv_security_video).performClick();
        ActivityController<VelravikAlarmMsgListActivity> controller = Robolectric.buildActivity(
                VelravikAlarmMsgListActivity.class, shadowOf(camera).getNextStartedActivity());
        screens.add(controller);
        final VelravikAlarmMsgListActivity list = controller.setup().get();
        StandInLogin.passUntil(() -> ScreenTaps.withText(list, list.getString(R.string.detection_move)) != null);

        // The message text's parent is its row. Tapping it shows a dialog, and its open button
        // leads to the order page.
        ScreenTaps.tap((View) ScreenTaps.withText(list, list.getString(R.string.detection_move)).getParent());
        ScreenTaps.tap(ScreenTaps.dialogText(list.getString(R.string.velravik_open)));
        final VelravikSecurityVideoListFragment messages = (VelravikSecurityVideoListFragment) list.getFragmentManager().findFragmentById(R.id.container);
        // requestToken must be true here, and further down the test waits until it turns false.
        assertTrue(messages.requestToken());
        // This pause, stop, restart, start and resume sequence stands for leaving for the order
        // page and coming back, which makes the page ask for the plan again.
        controller.pause().stop().restart().start().resume();
        // The cloud service's answer: no plan.
        StandInLogin.passUntil(() -> !messages.requestToken());
        // One more second lets any late work add views before they are counted.
        StandInLogin.pass(1000);

        ScreenTaps.layout(list);
        // views counts only shown views with this id under the decor view, so exactly one list
        // must be visible.
        assertEquals(1, views(list.getWindow().getDecorView(), R.id.prv_pushmsg_list).size());
    }

    /**
     * The garden camera holds a cloud recording plan: its alarm videos page lists its cloud
     * recordings by day (yesterday's two, the day before's one), a day lists its clips and a clip
     * opens the playback screen, which asks the cloud service for the clip (no frame is decoded).
     */
    @Test
    public void theGardenCamerasCloudRecordingsAreListedByDayAndAClipPlays() throws Exception {
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage("Garden camera");
        camera.findViewById(R.id.tv_security_video).performClick();
        VelravikAlarmMsgListActivity list = open(VelravikAlarmMsgListActivity.class, shadowOf(camera).getNextStartedActivity());
        // days lays the page out on each call, so the wait sees the day rows as they arrive.
        StandInLogin.passUntil(() -> days(list).size() == 2);
        assertNotNull(ScreenTaps.withText(days(list).get(0), list.getString(R.string.velravik_yesterday)));

        days(list).get(0).performClick();
        Intent dayIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VelravikDateCloudVideoActivity.class.getName(), dayIntent.getComponent().getClassName());
        VelravikDateCloudVideoActivity day = open(VelravikDateCloudVideoActivity.class, dayIntent);
        ScreenTaps.layout(day);
        List<View> clips = views(day.getWindow().getDecorView(), R.id.rl_pushmsg_item);
        assertEquals(2, clips.size());
        // The day page's bottom title is the clip count followed by the count string: "2" for
        // yesterday's two clips.
        assertEquals("2" + day.getString(R.string.velravik_day_cloud_video_count), ((TextView) day.findViewById(R.id.title_bottom_tv)).getText().toString());

        clips.get(0).performClick();
        Intent play = shadowOf(day).getNextStartedActivity();
        assertEquals(VelravikCloudVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player is built directly rather than through open, so it is not in screens and is
        // closed at the end of the test instead.
        ActivityController<VelravikCloudVideoPlayActivity> player = Robolectric.buildActivity(VelravikCloudVideoPlayActivity.class, play).setup();
        // The newest clip: yesterday's at 18:40.
        assertEquals(LocalDate.now().minusDays(1) + " 18:40:00", ((TextView) player.get().findViewById(R.id.tv_titlebar_text)).getText().toString());
        player.pause().stop().destroy();
    }

    /** The day rows of the alarm videos page, once laid out. */
    private static List<View> days(Activity list) {
        // Laying the activity out first gives the rows their visibility and size, so isShown holds
        // for the rows on screen.
        ScreenTaps.layout(list);
        return views(list.getWindow().getDecorView(), R.id.ll_cloud_video_item);
    }

    /**
     * Walks the tree depth first and collects shown views with the given id in tree order,
     * including matches nested inside other matches.
     */
    private static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        // The loop condition checks ViewGroup first, so a plain view ends the walk at itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    @Test
    public void theRecordingsPageShowsThatTheCameraHoldsNoCloudPlan() throws Exception {
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage();
        camera.findViewById(R.id.tv_record_video_check).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        final VelravikVideoRecordActivity records = open(VelravikVideoRecordActivity.class, next);

        // The cloud service's state of the camera: no plan, so the page offers the service.
        StandInLogin.passUntil(() -> records.findViewById(R.id.rl_sdcard_content_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, records.findViewById(R.id.rl_sdcard_content_layout).getVisibility());
        assertEquals(View.VISIBLE, records.findViewById(R.id.slv_no_cloud_server).getVisibility());
    }

    /**
     * On a 480x800 phone the video area has its height and the controls below it scroll, so that the
     * Recordings and Alarm videos rows lie inside the window; a tap on Recordings opens the
     * recordings page. (The window itself 480x800, so that the visible rectangle is the phone's.)
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void theRecordingsRowLiesInsideThePhoneWindowAndOpensTheRecordings() throws Exception {
        // The Config qualifiers make the screen 480x800 dp, and the bounds checked below are that
        // size.
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage();
        ScreenTaps.layout(camera);
        assertTrue(camera.findViewById(R.id.sv).getHeight() > 0);
        // The controls below the video scroll: the user scrolls them to their end.
        ScrollView controls = (ScrollView) camera.findViewById(R.id.tv_security_video).getParent().getParent();
        controls.scrollTo(0, controls.getChildAt(0).getHeight());
        for (int id : new int[]{R.id.tv_record_video_check, R.id.tv_security_video}) {
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part is visible. The rectangle must also
            // fall within 0..480 by 0..800 and have a height.
            assertTrue(camera.findViewById(id).getGlobalVisibleRect(rect));
            assertTrue(rect.toString(), rect.left >= 0 && rect.right <= 480 && rect.top >= 0 && rect.bottom <= 800 && rect.height() > 0);
        }
        ScreenTaps.tap(camera.findViewById(R.id.tv_record_video_check));
        // The recordings page is opened from the intent that the tap started, so this shows the
        // row leads there.
        final VelravikVideoRecordActivity records = open(VelravikVideoRecordActivity.class, shadowOf(camera).getNextStartedActivity());

        StandInLogin.passUntil(() -> records.findViewById(R.id.rl_sdcard_content_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, records.findViewById(R.id.slv_no_cloud_server).getVisibility());
    }

    /**
     * A camera added by hand on Wi-Fi: the account has its email, so the flow goes to the Wi-Fi
     * form, then signs the camera platform in and searches the LAN until its time runs out (no
     * camera answers): the app's connect-failure dialog.
     */
    @Test
    public void aCameraAddedByHandGoesFromTheWiFiFormToTheSearchsEnd() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as the active network, so the add flow finds Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.addDeviceImageView).performClick();
        DeviceAddListActivity types = open(DeviceAddListActivity.class, shadowOf(main).getNextStartedActivity());
        // Items are chosen by position: position 7 of the type list leads to
        // DeviceAddTwoPageActivity, and its first item leads to the scan page.
        shadowOf((ListView) types.findViewById(R.id.deviceListView)).performItemClick(7);
        DeviceAddTwoPageActivity cameras = open(DeviceAddTwoPageActivity.class, shadowOf(types).getNextStartedActivity());
        shadowOf((ListView) cameras.findViewById(R.id.deviceListView)).performItemClick(0);
        VelravikAddFirstLevelPageActivity scan = open(VelravikAddFirstLevelPageActivity.class, shadowOf(cameras).getNextStartedActivity());
        // (its location permission request)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        scan.findViewById(R.id.tv_add_by_hand).performClick();
        YsAdd1Activity voice = open(YsAdd1Activity.class, shadowOf(scan).getNextStartedActivity());
        voice.findViewById(R.id.nextButton).performClick();
        Intent form = shadowOf(voice).getNextStartedActivity();
        // The account has an email, so the flow must go straight to the Wi-Fi form.
        assertEquals(YsAdd4Activity.class.getName(), form.getComponent().getClassName());
        YsAdd4Activity wifi = open(YsAdd4Activity.class, form);
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("Home Wi-Fi");
        ((EditText) wifi.findViewById(R.id.et_wifi_password)).setText("secret");
        wifi.findViewById(R.id.nextButton).performClick();
        ScanAndLinkVelravikCameraActivity link = open(ScanAndLinkVelravikCameraActivity.class, shadowOf(wifi).getNextStartedActivity());

        // The wait lasts until the platform session exists and is online, before the search's time
        // is run.
        StandInLogin.passUntil(() -> Velravik.getSession() != null && Velravik.getSession().getSessionState() == SessionState.ONLINE);
        // The 90 s search; its spinning animation asks for frames all along, so the clock moves in steps.
        for (int i = 0; i < 950; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // When the search runs out, the connect timeout text must be shown in a dialog.
        assertNotNull(ScreenTaps.dialogText(link.getString(R.string.connecting_velravik_camera_timeout_tips)));
    }

    /**
     * The camera's settings (the video screen bar's right icon) show their labelled rows; the motion
     * row opens the levels, and a level chosen goes to the camera, which no device answers here: the
     * app's failure message.
     */
    @Test
    public void theCameraSettingsShowTheirRowsAndSendTheMotionLevel() throws Exception {
        VelravikDeviceVideoActivity camera = openDemoCameraFromHomePage();
        camera.findViewById(R.id.right_iv).performClick();
        VelravikSettingActivity settings = open(VelravikSettingActivity.class, shadowOf(camera).getNextStartedActivity());
        for (int label : new int[]{R.string.device_setting_name_item, R.string.velravik_setting_rotation, R.string.picture_frame,
                R.string.motion_detection, R.string.sound_detection, R.string.firmware_upgrade, R.string.velravik_setting_cloud}) {
            View row = (View) ScreenTaps.withText(settings, settings.getString(label)).getParent();
            // Each labelled row, the label's parent, must be at least 48 pixels high.
            assertTrue(settings.getString(label), row.getHeight() >= 48);
        }
        settings.findViewById(R.id.ll_motion_detect).performClick();

        // The motion row starts a second VelravikSettingActivity for a result, and the test opens
        // it from that intent.
        VelravikSettingActivity levels = open(VelravikSettingActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        assertEquals(settings.getString(R.string.motion_detection), ((NavigationBar) levels.findViewById(R.id.nbTitle)).getTitleTextView().getText().toString());
        View high = ScreenTaps.withText(levels, levels.getString(R.string.alarm_high));
        // The high level's text must sit on the high radio button itself, so clicking the text
        // chooses that level.
        assertEquals(R.id.rb_detect_high, high.getId());
        // Resetting first means an earlier toast cannot end the wait.
        ShadowToast.reset();
        high.performClick();
        StandInLogin.passUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(levels.getString(R.string.set_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the texts of shown TextViews depth first in tree order; the definition test relies
     * on this order to compare with SD, HD, Low.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @After
    public void tearDown() {
        // Screens are closed in reverse of their opening, so a screen is closed before the one
        // that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Clearing the current family keeps one test's family from carrying into the next.
        FamilyManager.clearCurrentFamilyId();
    }

    @Test
    public void cameraListShowsTheFamilysCamerasWithoutAPlatformToken() {
        camera();
        ActivityController<CameraServerActivity> controller = Robolectric.buildActivity(CameraServerActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        CameraServerActivity activity = controller.setup().get();

        // The screen is given an answer to command 148 that carries no token, so it must fall back
        // to the family's cameras from the local store.
        activity.onResultReturn(new BaseEvent(148, 1L, 1));

        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_camera_list)).getAdapter();
        assertEquals(1, adapter.getCount());
        // getView with a fresh parent inflates the first row without the list needing a layout.
        TextView name = (TextView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_device_name);
        assertEquals("Hall camera", name.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void playScreenShowsTheLoadFailureWhenOffline() {
        Device camera = camera();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the phone offline, so the play screen must show the load
        // failure text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<VelravikDeviceVideoActivity> controller = Robolectric.buildActivity(
                VelravikDeviceVideoActivity.class, new Intent().putExtra("device", camera));
        controller.get().setTheme(R.style.AppTheme);
        VelravikDeviceVideoActivity activity = controller.setup().get();

        TextView state = (TextView) activity.findViewById(R.id.tv_video_load_state);
        assertEquals(activity.getString(R.string.load_fail_try_again), state.getText().toString());
        controller.pause().stop().destroy();
    }
}
