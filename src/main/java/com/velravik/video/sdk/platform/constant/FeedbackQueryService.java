/*
 * Maps feedback query caller codes 1 to 3 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum FeedbackQueryService {

	/** 1:客户端*/
	CLIENT(1),
	/** 2:第三方调用*/
	THIRD_PARTY(2),
	/** 3:平台调用*/
	VELRAVIK(3);
	
	private int num;
	
	FeedbackQueryService(int num ){
		this.num = num;
	}

	public int getNum(){
		return num;
	}

    /**
     * An instance method, so it needs some constant as receiver; for example,
     * CLIENT.getFeedbackQueryService(3) gives VELRAVIK, and other codes give null.
     */
    public FeedbackQueryService getFeedbackQueryService( int num){
        if(num == CLIENT.num){
            return CLIENT;
        }else if(num == THIRD_PARTY.num){
            return  THIRD_PARTY;
        } else if(num == VELRAVIK.num){
            return VELRAVIK;
        }else{
            return null;
        }
    }
}
