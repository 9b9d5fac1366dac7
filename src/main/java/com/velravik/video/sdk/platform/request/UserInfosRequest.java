/*
 * Builds a UserInfos request that looks up users by names and by ids in the same call.
 */
package com.velravik.video.sdk.platform.request;

import java.util.ArrayList;
import java.util.List;

public class UserInfosRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserInfosRequest(int requestId, List<String> userNames,
                          List<String> user_ids) {
    super("UserInfos", requestId);
    body = new Body();
    // A null list is replaced by a new empty list, so both body fields are always non-null; lists
    // that are passed in are kept by reference, not copied.
    if (userNames == null) {
      body.user_names = new ArrayList<String>();
    } else {
      body.user_names = userNames;
    }

    if (user_ids == null) {
      body.user_ids = new ArrayList<String>();
    } else {
      body.user_ids = user_ids;
    }
  }

  private class Body {
    public List<String> user_names;
    public List<String> user_ids;
  }
}
