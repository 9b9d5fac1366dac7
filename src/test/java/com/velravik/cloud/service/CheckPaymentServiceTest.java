/*
 * Starts CheckPaymentService with unreported payments serialized to JSON, the way MainActivity
 * sends them. The cloud module and the database must be set up and the demo account signed in
 * first. The service reports each payment to the cloud. Only the order CloudService.paid marks as
 * paid is removed from the database; the other one is refused and stays.
 */
package com.velravik.cloud.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.database.DBPaymentEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.CloudService;

/**
 * Payments that were not reported are sent again by CheckPaymentService; only the ones the
 * cloud service finds paid leave the local database, an unpaid one is refused and kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckPaymentServiceTest {

    @Test
    public void paidPaymentIsRemovedAndUnpaidOneIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module, database and sign-in must all be ready before the service runs, because it
        // reports with the signed-in account and updates the database.
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
        DBService.init(app);
        DemoSignIn.signIn();
        // Nothing is paid at the stand-in; this test reports order-1 paid.
        CloudService.paid("order-1");

        DBService.insertPayment(new DBPaymentEntity("order-1", "s", "s@x", "b", "b@x", "t", "n", "9.9", "9.9", 0));
        DBService.insertPayment(new DBPaymentEntity("order-2", "s", "s@x", "b", "b@x", "t", "n", "1.0", "1.0", 0));
        // Both orders were saved with 0 in their last field, so both are sent.
        List<DBPaymentEntity> unreported = DBService.getUnreportedPayment();
        // Sent the way MainActivity sends them.
        Intent intent = new Intent(app, CheckPaymentService.class)
                .setAction("check_payment_action")
                .putExtra("json key", new Gson().toJson(unreported));
        // Runs onStartCommand by hand with flags 0 and start id 1; Robolectric does not start
        // services on its own.
        Robolectric.buildService(CheckPaymentService.class, intent).create().startCommand(0, 1);

        // Waits until the paid order has left the database and one payment remains.
        DemoSignIn.await(() -> DBService.getUnreportedPayment().size() == 1);
        // Leave time for the refused report to come back too.
        for (int i = 0; i < 25; i++) {
            // About half a second in 25 steps of 20 ms, idling the main looper at each step so
            // that a refusal posted there can run before the check.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<DBPaymentEntity> left = DBService.getUnreportedPayment();
        // Only the unpaid order-2 is left.
        assertEquals(1, left.size());
        assertEquals("order-2", left.get(0).getOrder_id());
    }
}
