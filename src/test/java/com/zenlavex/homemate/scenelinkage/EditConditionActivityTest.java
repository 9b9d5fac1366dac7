/*
 * Opens the condition editor on a stored temperature condition and drives its two wheels: the left
 * one picks the condition code and the right one picks the threshold. The helper stores a
 * thermometer device, then passes the condition both alone and inside the full list, because the
 * screen returns the whole list. One test checks the result the bar's right button sends back; the
 * other lays the screen out and checks where the stored threshold is drawn.
 */
package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;
import com.zenlavex.yidongtwo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A temperature condition of a linkage is edited on the two wheels (operator, threshold) and the
 * whole condition list goes back to the linkage screen with the new values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditConditionActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test starts on a new database, so the device that the helper saves does not carry
        // over between tests.
        FreshDatabase.open(app);
    }

    @Test
    public void editedTemperatureConditionIsReturned() {
        EditConditionActivity activity = thermometerConditionAt30();
        WheelView operatorWheel = (WheelView) activity.findViewById(R.id.floor_wv);
        WheelView valueWheel = (WheelView) activity.findViewById(R.id.room_wv);
        // The stored 30 °C stands at its place on the -20..60 wheel.
        assertEquals(50, valueWheel.getSelectedItemPosition());

        // Only the positions are set, with no gesture; position 45 on the wheel is 45 + (-20) =
        // 25, the value asserted below.
        operatorWheel.setSelection(1);
        valueWheel.setSelection(45);
        // Passing null shows that the save path does not read the view argument.
        activity.onBarRightClick(null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the same list under the key it came in with; one entry means the edit
        // replaced the condition instead of adding one.
        List<LinkageCondition> result = (List<LinkageCondition>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("linkageConditions");
        assertEquals(1, result.size());
        // Operator wheel position 1 is expected to give condition code 4, in place of the stored
        // 3.
        assertEquals(4, result.get(0).getCondition());
        assertEquals(25, result.get(0).getValue());
    }

    /** The stored threshold's row, laid out, lies in the wheel's item column and in its middle, where it is seen. */
    @Test
    public void storedThresholdIsShownInTheMiddleOfItsWheel() {
        EditConditionActivity activity = thermometerConditionAt30();
        // Without a layout pass every view has zero size, so the geometry checks below need it.
        ScreenTaps.layout(activity);
        WheelView valueWheel = (WheelView) activity.findViewById(R.id.room_wv);
        ViewGroup column = (ViewGroup) valueWheel.getChildAt(0);
        // The row index is the selected position, so the column is taken to hold one child per
        // wheel item in value order.
        TextView row = (TextView) column.getChildAt(valueWheel.getSelectedItemPosition());
        assertTrue(row.getText().toString().startsWith("30"));
        assertTrue("the row lies in the column that is drawn", row.getHeight() > 0 && row.getBottom() <= column.getHeight());
        // The middle of the wheel must match the column's translation plus the middle of the row,
        // within 1 pixel; for example, a wheel 300 high has its centre at 150.
        assertEquals(valueWheel.getHeight() / 2f, column.getTranslationY() + row.getTop() + row.getHeight() / 2f, 1f);
    }

    /** The condition screen opened on a thermometer's stored condition with the value 30 °C. */
    private static EditConditionActivity thermometerConditionAt30() {
        Device sensor = new Device();
        sensor.setDeviceId("t1");
        sensor.setUid("hub1");
        // The device type is passed as given; the sensor must be stored so that the editor can
        // find device t1 by its id.
        sensor.setDeviceType(22);
        sensor.setDeviceName("Thermometer");
        DeviceDao.getInstance().saveDevice(sensor);

        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageConditionId("c1");
        condition.setDeviceId("t1");
        condition.setCondition(3);
        condition.setValue(30);
        ArrayList<LinkageCondition> conditions = new ArrayList<>();
        conditions.add(condition);
        // The editor gets the condition it edits plus the full list to send back, and the scene
        // condition type 8 as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditConditionActivity.class)
                .putExtra("linkage_condition", condition)
                .putExtra("linkageConditions", conditions)
                .putExtra("IntelligentSceneConditionType", 8);

        // setup runs the whole launch sequence, so the wheels are already filled when the tests
        // read them.
        return Robolectric.buildActivity(EditConditionActivity.class, intent).setup().get();
    }
}
