/*
 * Builds the SearchHome command, looking up a home by the id kept in Body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class SearchHomeRequest extends V4BaseRequest{
    public class Body{
        String home_id ;
    }
    public Body body = new Body();
    public SearchHomeRequest(int id,String home_id){
        super("SearchHome",id);
        body.home_id = home_id;
    }
}
