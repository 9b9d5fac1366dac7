package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.LoginWithDevAuthResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;

class Session$15$1 extends HttpModelHandler<BaseResponse> {
   final Session$15 this$1;
   private final String val$username;
   private final String val$password;
   private final AppType val$appType;
   private final PlatformResultHandler val$loginHandler;
   private final int val$requestId;
   private final Request val$request;

   Session$15$1(Session$15 outer, String username, String password, AppType appType, PlatformResultHandler loginHandler, int requestId, Request request) {
      this.this$1 = outer;
      this.val$username = username;
      this.val$password = password;
      this.val$appType = appType;
      this.val$loginHandler = loginHandler;
      this.val$requestId = requestId;
      this.val$request = request;
   }

   protected void onFailure(HttpException exception, Response httpResponse) {
      DanaLog.e("UserAuth fail:" + exception);
      Session.handlePortsUnreachException(this.val$request, new LoginWithDevAuthResult(this.val$requestId), this.val$loginHandler, this, exception);
   }

   protected void onSuccess(BaseResponse result, Response httpResponse) {
      if(result.code == 0) {
         UserAuthResponse body = result.getBody(UserAuthResponse.class);
         Session.session = new Session(this.val$username, this.val$password, body.user_id, this.val$appType.getNum(), SessionState.ONLINE);

         if(result.code == 0 && body != null) {
            DanaLog.w("UserAuth success");
            Context context = Velravik.getContext();
            context.startService(new Intent(context, VelravikService.class));
            PlatformResultHandler handler = this.val$loginHandler;
            if(handler != null) {
               handler.onSuccess(new LoginWithDevAuthResult(this.val$requestId, Session.session));
            }

            SharedPreferences.Editor editor = Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit();
            editor.putString("username", this.val$username);
            editor.putString("password", this.val$password);
            editor.putString("userid", body.user_id);
            editor.putInt("apptype", this.val$appType.getNum());
            boolean committed = editor.commit();
            DanaLog.d("session", "log :" + committed + "; username = " + this.val$username + ";userid = " + Session.userId);
         }

      } else {
         DanaLog.w("UserAuth fail:" + result.code);
         PlatformResultHandler handler = this.val$loginHandler;
         if(handler != null) {
            handler.onCommandExecFailure(new LoginWithDevAuthResult(this.val$requestId), result.code);
         }

      }
   }
}
