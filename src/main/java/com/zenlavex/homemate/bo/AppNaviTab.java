/*
 * Describes one navigation tab: its id, factory id, sequence, version code, default and selected
 * icon URLs and font colours, and a view id. Accessors pass values straight through, except that
 * the selected font colour is replaced by a fixed colour on custom-theme builds.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.AppUtil2;

public class AppNaviTab extends BaseBo {

	private static final long serialVersionUID = 6769260426930334695L;

	/**
	 * Colour and URL fields are kept as strings exactly as set; nothing here parses or checks
	 * them.
	 */
	private String naviTabId;
	private String factoryId;
	private int sequence;
	private int verCode;
	private String defaultIconUrl;
	private String selectedIconUrl;
	private String defaultFontColor;
	private String selectedFontColor;
	private String viewId;

	public AppNaviTab() {
		super();
	}
	
	
	
	public String getNaviTabId() {
		return naviTabId;
	}



	public void setNaviTabId(String naviTabId) {
		this.naviTabId = naviTabId;
	}



	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getDefaultIconUrl() {
		return defaultIconUrl;
	}

	public void setDefaultIconUrl(String defaultIconUrl) {
		this.defaultIconUrl = defaultIconUrl;
	}

	public String getSelectedIconUrl() {
		return selectedIconUrl;
	}

	public void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}

	public String getDefaultFontColor() {
		return defaultFontColor;
	}

	public void setDefaultFontColor(String defaultFontColor) {
		this.defaultFontColor = defaultFontColor;
	}

	/**
	 * When AppUtil2.isCustomThemeBuild() is true this returns "#F18F00" whatever was stored. The
	 * setter still stores its argument, and that value is returned whenever the check is false.
	 */
	public String getSelectedFontColor() {
		return AppUtil2.isCustomThemeBuild()?"#F18F00" : selectedFontColor;
	}

	public void setSelectedFontColor(String selectedFontColor) {
		this.selectedFontColor = selectedFontColor;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
	
	
	

	/**
	 * Prints the stored selectedFontColor field, so on a custom-theme build it can differ from
	 * what getSelectedFontColor returns; BaseBo's own toString is appended.
	 */
	@Override
    public String toString() {
        return "AppNaviTab{" +
                "naviTabId='" + naviTabId + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", sequence=" + sequence +
                ", verCode=" + verCode +
                ", defaultIconUrl='" + defaultIconUrl + '\'' +
                ", selectedIconUrl='" + selectedIconUrl + '\'' +
                ", defaultFontColor='" + defaultFontColor + '\'' +
                ", selectedFontColor='" + selectedFontColor + '\'' +
                ", viewId='" + viewId + '\'' +
                "} " + super.toString();
    }
}
