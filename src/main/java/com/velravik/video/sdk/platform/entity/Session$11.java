package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;

class Session$11 extends HttpModelHandler<BaseResponse> {
   private final int val$requestId;
   private final String val$password;
   private final String val$username;
   private final AppType val$appType;
   private final PlatformResultHandler val$loginHandler;
   private final Request val$request;

   Session$11(Request request, int requestId, PlatformResultHandler loginHandler, String username, String password, AppType appType) {
      this.val$request = request;
      this.val$requestId = requestId;
      this.val$loginHandler = loginHandler;
      this.val$username = username;
      this.val$password = password;
      this.val$appType = appType;
   }

   protected void onFailure(HttpException exception, Response httpResponse) {
      DanaLog.e("UserAuth fail:" + exception);
      Session.handlePortsUnreachException(this.val$request, new LoginResult(this.val$requestId), this.val$loginHandler, this, exception);
   }

   protected void onSuccess(final BaseResponse result, Response httpResponse) {
      (new SimpleTask<UserAuthResponse>() {
         protected UserAuthResponse doInBackground() {
            // Wait up to 45 * 100 ms while the server address still contains ".com"
            for(int i = 0; i < 45 && Session.SERVER.contains(".com"); ++i) {
               SystemClock.sleep(100L);
            }

            UserAuthResponse body = null;
            if(result.code == 0) {
               body = result.getBody(UserAuthResponse.class);
               Session.session = new Session(val$username, val$password, body.user_id, val$appType.getNum(), SessionState.ONLINE);
            }

            return body;
         }

         protected void onPostExecute(UserAuthResponse body) {
            if(result.code == 0 && body != null) {
               DanaLog.w("UserAuth success");
               Context context = Velravik.getContext();
               context.startService(new Intent(context, VelravikService.class));
               if(val$loginHandler != null) {
                  val$loginHandler.onSuccess(new LoginResult(val$requestId, Session.session));
               }

               SharedPreferences.Editor editor = Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit();
               editor.putString("username", val$username);
               editor.putString("password", val$password);
               editor.putString("userid", body.user_id);
               editor.putInt("apptype", val$appType.getNum());
               boolean committed = editor.commit();
               DanaLog.d("session", "log :" + committed + "; username = " + val$username + ";userid = " + Session.userId);
            } else {
               DanaLog.w("UserAuth fail:" + result.code);
               if(val$loginHandler != null) {
                  val$loginHandler.onCommandExecFailure(new LoginResult(val$requestId), result.code);
               }
            }

         }
      }).execute();
   }
}
