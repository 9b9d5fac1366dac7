/*
 * Carries the outcome of an add-feedback-issue request. The one-argument constructor sets the
 * request id and command tag, and the two-argument one chains to it and adds the issue id, which
 * otherwise stays 0.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * @hide
 */
public class AddFeedbackIssueResult extends PlatformResult{

	private int issueId;
	
	/**
	 * @hide
	 */
	public AddFeedbackIssueResult(int requestId) {
		super();
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.addFeedbackIssue;
	}
	
	/**
	 * @hide
	 */
	public AddFeedbackIssueResult(int requestId,int issueId) {
		this(requestId);
		this.issueId = issueId;
	}
	/**
	 * 
	 * @return 问题ID
	 */
	public int getIssueId() {
		return issueId;
	}

}
