/*
 * Mutable pair of a string value and an enabled flag, with public fields and matching accessors.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityChoice {
	
	public String value;
	public boolean enabled;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
