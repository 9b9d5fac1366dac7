/*
 * Sends a family authority update asynchronously and reports the outcome to the subclass's
 * onAuthoritiesResult on the main thread. requestAuthorities builds the command, remembers the
 * authorities under the command's serial and starts the call; the success handler looks that list
 * up again by serial.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AuthorityRequest extends BaseRequest {
	private int requestType;
	private List<BaseAuthority> authorities;
	// Authorities sent with each request, keyed by the request serial
	private Map<Long, List<BaseAuthority>> pendingRequests = new HashMap<Long, List<BaseAuthority>>();

	public void requestAuthorities(String userName, String familyId, int requestType, List<BaseAuthority> authorities) {
		// These fields track only the latest call, so getAuthorities reflects the most recent
		// request even while earlier ones are still in flight.
		this.requestType = requestType;
		this.authorities = authorities;
		Command command = RequestFactory.sendAuthorityData(null, familyId, userName, requestType, authorities);
		super.cmd = command.getCmd();
		// Keyed by the serial that BaseEvent reports on success.
		pendingRequests.put(command.getSerial(), authorities);
		doRequestAsync(mContext, this, command);
	}

	public List<BaseAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
		super.onMainThreadSuccessResult(baseEvent);
		stopProcessResult();
		// remove returns null when no entry matches the event's serial, so the subclass receives
		// null in that case.
		onAuthoritiesResult(baseEvent, pendingRequests.remove(baseEvent.getSerial()));
	}

	@Override
	protected void onMainThreadFailResult(BaseEvent baseEvent) {
		super.onMainThreadFailResult(baseEvent);
		stopProcessResult();
		// A failed request always passes null for the list.
		onAuthoritiesResult(baseEvent, null);
	}

	public abstract void onAuthoritiesResult(BaseEvent baseEvent, List<BaseAuthority> baseAuthority);
}
