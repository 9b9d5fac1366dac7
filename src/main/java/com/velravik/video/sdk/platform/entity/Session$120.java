package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.port.CheckPortRunnable;
import com.velravik.video.comm.port.PortHealth;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.utils.DanaLog;

class Session$120 implements CheckPortRunnable.CheckPortHandler {
   private final HttpModelHandler val$modelHandler;
   private final Request val$req;

   Session$120(Request request, HttpModelHandler modelHandler) {
      this.val$req = request;
      this.val$modelHandler = modelHandler;
   }

   public void onFailure(PortHealth.StatusType type) {
      DanaLog.e("TEST_PORT", "dns initDomain :" + type);
      if(PortHealth.StatusType.ALL_FAILURE.equals(type)) {
         AsyncTask.execute(new Session$120$1(this));
      }

   }

   public void onSuccess(PortHealth health, String healthPort, String netProtocol) {
      DanaLog.e("TEST_PORT", "healthPort=" + healthPort + "/ netProtocol=" + netProtocol);
      DanaLog.e("TEST_PORT", "V4_HOME_SERVER=" + Session.V4_HOME_SERVER);
      Session.SERVER = Session.SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
      Session.V4_HOME_SERVER = Session.V4_HOME_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
      Session.V4_DEVICE_SERVER = Session.V4_DEVICE_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
      Session.V4_MSG_SERVER = Session.V4_MSG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
      Session.V4_REG_SERVER = Session.V4_REG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
      Session.V4_CMD_SERVER = Session.V4_CMD_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
      if(!Session.SERVER.startsWith(netProtocol)) {
         // Swap the opposite scheme for the one the port check reported
         String oldProtocol;
         if("http://".equals(netProtocol)) {
            oldProtocol = "https://";
         } else {
            oldProtocol = "http://";
         }

         Session.SERVER = Session.SERVER.replace(oldProtocol, netProtocol);
         Session.V4_HOME_SERVER = Session.V4_HOME_SERVER.replace(oldProtocol, netProtocol);
         Session.V4_DEVICE_SERVER = Session.V4_DEVICE_SERVER.replace(oldProtocol, netProtocol);
         Session.V4_MSG_SERVER = Session.V4_MSG_SERVER.replace(oldProtocol, netProtocol);
         Session.V4_REG_SERVER = Session.V4_REG_SERVER.replace(oldProtocol, netProtocol);
         Session.V4_CMD_SERVER = Session.V4_CMD_SERVER.replace(oldProtocol, netProtocol);
      }

      ServerPorts.CMS_SERVER_PORT = healthPort;

      try {
         DanaLog.e("TEST_PORT", "handlePort success server path1 = " + this.val$req.getUrl());
         if(this.val$req.getUrl().contains(Session.SERVER_SUFFIX)) {
            this.val$req.setUrl(Session.SERVER);
         } else if(this.val$req.getUrl().contains(Session.V4_HOME_SERVER_SUFFIX)) {
            this.val$req.setUrl(Session.V4_HOME_SERVER);
         } else if(this.val$req.getUrl().contains(Session.V4_DEVICE_SERVER_SUFFIX)) {
            this.val$req.setUrl(Session.V4_DEVICE_SERVER);
         } else if(this.val$req.getUrl().contains("/v4/user/msg")) {
            this.val$req.setUrl(Session.V4_MSG_SERVER);
         } else if(this.val$req.getUrl().contains("/v4/user/reg")) {
            this.val$req.setUrl(Session.V4_REG_SERVER);
         } else if(this.val$req.getUrl().contains("/v4/iot_user_device")) {
            this.val$req.setUrl(Session.V4_CMD_SERVER);
         }

         DanaLog.e("TEST_PORT", "handlePort success server path2 = " + this.val$req.getUrl());
      } catch (HttpClientException e) {
         e.printStackTrace();
         DanaLog.e("TEST_PORT", "handlePort success Exception...............................");
      }

      HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(this.val$req, this.val$modelHandler);
   }
}
