/*
 * Queries the third-party accounts linked to a list of uids and delivers them as ThirdAccount
 * objects. The reply is parsed on the background thread and handed to onHandleMessage with message
 * code 1, which passes the list to onThirdAccountsResult with result 0. A failure reply reaches
 * the same method with its own code and a null list.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAccountRequest extends BaseRequest {
	
	
	public ThirdAccountRequest(Context context) {
		mContext=context;
		// mContext and cmd are inherited fields; this request sets cmd to command code 252.
		cmd=252;
	}
	
	/**
	 * 按照UID查询第三方账户
	 * uid 全货的UID
	 * **/
	public void requestThirdAccounts(JSONArray uid) {
		Command cmd = RequestFactory.sendAccountArray(mContext, uid);
		doRequestAsync(mContext, this, cmd);
	}
	
	
	@Override
	protected final void onBackgroundThreadSuccessResult(BaseEvent event) {
		super.onBackgroundThreadSuccessResult(event);
		unregisterEvent(this);
		List<ThirdAccount> list = new ArrayList<ThirdAccount>();
		try {
			JSONObject jsonObj = event.getPayloadJson();
			// getJSONArray throws when registerTypeArr is missing; the catch then keeps whatever
			// entries were already parsed, and that list is still sent.
			JSONArray registerTypeArr = jsonObj.getJSONArray("registerTypeArr");
			int lens = registerTypeArr.length();
			for (int i = 0; i < lens; i++) {
				JSONObject tempObj = registerTypeArr.getJSONObject(i);
				// optInt and optString return 0 and "" for absent keys, so an incomplete entry
				// still becomes an account.
				int registerType = tempObj.optInt("registerType");
				String userName = tempObj.optString("userName");
				String thirdId = tempObj.optString("thirdId");
				ThirdAccount account = new ThirdAccount();
				account.setUserName(userName);
				account.setRegisterType(registerType);
				account.setThirdId(thirdId);
				list.add(account);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage(1, list);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				onThirdAccountsResult(0, (List<ThirdAccount>) msg.obj);
				break;

		}

	}

	@Override
	protected final void onMainThreadFailResult(BaseEvent event) {
		super.onMainThreadFailResult(event);
		unregisterEvent(this);
		onThirdAccountsResult(event.getResult(),null);
	}

	/**
	 * Empty hook that subclasses override to receive the result code and the list.
	 */
	public void onThirdAccountsResult(int result, List<ThirdAccount> thirdList) {

	}
}
