/*
 * Maps the string codes "100", "101" and "102" to web actions and back, and getWebAction returns
 * NO_ACTION for any code that matches none of them.
 */
package com.velravik.cloud.utils;

public enum WebAction {
	NO_ACTION("100"), RETURN_APP_IMMEDIATELY("101"), MODIFY_BACK_BUTTON_TO_BACK_APP("102");

	private String action;

	private WebAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public static WebAction getWebAction(String action) {
		if (action.equals(NO_ACTION.getAction())) {
			return NO_ACTION;
		} else if (action.equals(RETURN_APP_IMMEDIATELY.getAction())) {
			return RETURN_APP_IMMEDIATELY;
		} else if (action.equals(MODIFY_BACK_BUTTON_TO_BACK_APP.getAction())) {
			return MODIFY_BACK_BUTTON_TO_BACK_APP;
		} else {
			return NO_ACTION;
		}
	}
}
