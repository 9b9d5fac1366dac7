/*
 * Serializable user profile carrying name, alias, sign, photo URL and GUID. The four-argument
 * constructor sets everything but the GUID, and the five-argument one chains to it and then adds
 * the GUID. Afterwards only the GUID can change.
 */
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
   /**
    * A fixed version ID keeps previously serialized instances readable across compatible class
    * changes.
    */
   private static final long serialVersionUID = -2296937493272621032L;
   protected String alias;
   protected String photoUrl;
   protected String sign;
   protected String userGuid;
   protected String userName;

   public UserInfo(String userName, String alias, String sign, String photoUrl, String userGuid) {
      // Chaining keeps field assignment in one place; with the shorter constructor userGuid stays
      // null until setUserGuid is called.
      this(userName, alias, sign, photoUrl);
      this.userGuid = userGuid;
   }

   public UserInfo(String userName, String alias, String sign, String photoUrl) {
      this.userName = userName;
      this.alias = alias;
      this.sign = sign;
      this.photoUrl = photoUrl;
   }

   public String getAlias() {
      return this.alias;
   }

   public String getPhotoUrl() {
      return this.photoUrl;
   }

   public String getSign() {
      return this.sign;
   }

   public String getUserGuid() {
      return this.userGuid;
   }

   public String getUserName() {
      return this.userName;
   }

   public void setUserGuid(String userGuid) {
      this.userGuid = userGuid;
   }
}
