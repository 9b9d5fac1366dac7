/*
 * Maps feedback issue lifecycle codes 1 to 8 to constants and back, covering creation, acceptance,
 * reply, confirmation and evaluation.
 */
package com.velravik.video.sdk.platform.constant;

public enum FeedbackIssueStatus {
	
	/** 新建状态*/
	CREATED(1),
	/** 已受理*/
	ACCEPTED(2),
	/** 待回复*/
	UNFEEDBACKED(3),
	/** 已回复*/
	FEEDBACKED(4),
	/** 待确认*/
	UNCONFIRMED(5),
	/** 已确认*/
	CONFIRMED(6),
	/** 待评价*/
	EVALUATE(7),
	/** 已评价*/
	EVALUATED(8);
    private int num;
	
	FeedbackIssueStatus(int num){
		this.num = num;
	}
	
	public int getNum(){
		return num;
	}

    /**
     * Declared without static, so it must be called on an existing constant. For example,
     * CREATED.getFeedbackIssueStatus(4) returns FEEDBACKED whatever the receiver is, and codes
     * outside 1 to 8 return null.
     */
    public FeedbackIssueStatus getFeedbackIssueStatus( int num){
        if(num == CREATED.num){
            return CREATED;
        }else if(num == ACCEPTED.num){
            return ACCEPTED;
        } else if(num == UNFEEDBACKED.num){
            return  UNFEEDBACKED;
        } else if(num == FEEDBACKED.num){
            return FEEDBACKED;
        } else if(num == UNCONFIRMED.num){
            return UNCONFIRMED;
        } else if(num == CONFIRMED.num){
            return CONFIRMED;
        } else if(num == EVALUATE.num){
            return EVALUATE;
        } else if(num == EVALUATED.num){
            return EVALUATED;
        }else{
            return null;
        }
    }
}
