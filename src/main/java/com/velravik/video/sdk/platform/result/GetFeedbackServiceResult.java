/*
 * Carries feedback service entries together with the FeedbackQueryService that was asked, so a
 * caller can tell which query a list answers.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.FeedbackQueryService;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FeedbackService;

import java.util.List;

public class GetFeedbackServiceResult extends PlatformResult {
	
	private List<FeedbackService> list;
	
	private FeedbackQueryService query;
	
	public GetFeedbackServiceResult(int requestId, FeedbackQueryService query) {
		// Delegates with a null list, giving a result that keeps the query but has no entries.
		this(requestId, query, null);
	}
	
	public GetFeedbackServiceResult(int requestId, FeedbackQueryService query, List<FeedbackService> list) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getFeedbackService;
		this.list = list;
		// Both constructors end here, so the command is set the same way whichever one is used.
		this.query = query;
	}

	public List<FeedbackService> getFeedbackServiceList() {
		return list;
	}

	public FeedbackQueryService getFeedbackQueryService() {
		return query;
	}
}
