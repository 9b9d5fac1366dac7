/*
 * Receives a JSON list of stored payment records in a start intent, parses it with Gson and queues
 * one CheckThread per record on a single-thread executor. Each worker passes the record's fields
 * to VelravikCloud.userOrderCloudCheck with TradeStatus.SUCCESS, then waits on its own flag until
 * one of the three callbacks sets it. Because the executor has one thread, records are reported in
 * list order, one after another.
 */
package com.velravik.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velravik.cloud.database.DBPaymentEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.TradeStatus;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckPaymentService extends Service {
    /**
     * Created with the service instance and shared by every start command, so records from later
     * intents queue behind those still waiting from earlier ones.
     */
    private ExecutorService mThreadService = Executors.newSingleThreadExecutor();

    public static class Constants {
        public static final String CHECK_PAYMENT_ACTION = "check_payment_action";
        /**
         * Key of the intent extra holding the JSON array that onStartCommand parses into
         * DBPaymentEntity objects.
         */
        public static final String JSON_KEY = "json key";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && Constants.CHECK_PAYMENT_ACTION.equals(intent.getAction()))
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DBPaymentEntity objects rather than generic maps.
            java.lang.reflect.Type type = new TypeToken<List<DBPaymentEntity>>(){}.getType();

            List<DBPaymentEntity> entities = gson.fromJson(intent.getStringExtra(Constants.JSON_KEY), type);
            // A missing extra makes fromJson return null and "[]" gives an empty list; both cases
            // queue nothing.
            if (entities == null || entities.isEmpty())
            {
               return super.onStartCommand(intent, flags, startId);
            }
            for (DBPaymentEntity entity : entities)
            {

                mThreadService.execute(new CheckThread(entity));

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class CheckThread implements Runnable
    {
        /**
         * Set by whichever callback answers and polled in run; volatile makes that write visible
         * to the polling loop.
         */
        private volatile boolean returnFlag = false;
        private DBPaymentEntity entity;

        public CheckThread(DBPaymentEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            LogUtil.d("running check unreported payment");
            VelravikCloud.getVelravikCloud().userOrderCloudCheck(18090, entity.getOrder_id(), TradeStatus.SUCCESS,
                    entity.getSeller_id(), entity.getSeller_email(), entity.getBuyer_id(),
                    entity.getBuyer_email(), entity.getNotify_time(), entity.getNotify_type(),
                    entity.getTotal_fee(), entity.getPayment_fee(), new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult platformResult) {
                            LogUtil.d("report payment success");
                            // Success is the only outcome that deletes the stored record; after
                            // either failure callback the record stays stored.
                            DBService.removePayment(entity);
                            returnFlag = true;
                        }

                        @Override
                        public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                            LogUtil.d("report payment onOtherFailure " + httpException);
                            returnFlag = true;
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                            LogUtil.d("report payment onCommandExecFailure " + errorCode);
                            returnFlag = true;
                        }
                    });

            // Keep this worker busy until one of the callbacks has answered,
            // so the single-thread executor reports one payment at a time.
            while (returnFlag == false)
            {}
            LogUtil.d("thread exit------------ ");
        }
    }

}
