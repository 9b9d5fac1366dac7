/*
 * Mutable pair of a display label and a selected flag; the fields are public, so the accessors are
 * optional.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityEntry {
	public String label;
	public boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
