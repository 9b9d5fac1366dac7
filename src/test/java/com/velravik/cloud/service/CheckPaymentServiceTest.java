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
import com.velravik.video.sdk.cloud.storage.LocalCloudServer;
import com.velravik.video.sdk.utils.CacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Payments that were not reported are sent again by CheckPaymentService; only the ones the
 * server accepts leave the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckPaymentServiceTest {

    private LocalCloudServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void acceptedPaymentIsRemovedAndRefusedOneIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
        CacheUtil.saveCloudAccInfo("alice", "secret");
        DBService.init(app);
        server = new LocalCloudServer(new LocalCloudServer.Replies() {
            @Override
            public String reply(String request) {
                // The server accepts order-1 and refuses every other order.
                return request.contains("order-1") ? "{\"code\":0,\"count\":0}" : "{\"code\":5,\"count\":0}";
            }
        });

        DBService.insertPayment(new DBPaymentEntity("order-1", "s", "s@x", "b", "b@x", "t", "n", "9.9", "9.9", 0));
        DBService.insertPayment(new DBPaymentEntity("order-2", "s", "s@x", "b", "b@x", "t", "n", "1.0", "1.0", 0));
        List<DBPaymentEntity> unreported = DBService.getUnreportedPayment();
        // Sent the way MainActivity sends them.
        Intent intent = new Intent(app, CheckPaymentService.class)
                .setAction("check_payment_action")
                .putExtra("json key", new Gson().toJson(unreported));
        Robolectric.buildService(CheckPaymentService.class, intent).create().startCommand(0, 1);

        long deadline = System.currentTimeMillis() + 15000;
        while (DBService.getUnreportedPayment().size() > 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leave time for the refused report to come back too.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<DBPaymentEntity> left = DBService.getUnreportedPayment();
        assertEquals(1, left.size());
        assertEquals("order-2", left.get(0).getOrder_id());
    }
}
