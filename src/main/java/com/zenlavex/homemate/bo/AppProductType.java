/*
 * Holds the fields of one product type entry: ids for the factory, the type, the preProductTypeId
 * link and a name id, a language, a custom name, icon and view URLs, a level, a sequence and a
 * version code. Each accessor reads or writes its field directly, with no validation, defaulting
 * or conversion, so string fields may be null and int fields start at 0.
 */
package com.zenlavex.homemate.bo;

public class AppProductType extends BaseBo {
	
	private static final long serialVersionUID = -2817705678331661943L;

	private String factoryId;
	private String productTypeId;
	private int verCode;
	private String language;
	private String preProductTypeId;
	private String productNameId;
	private String smallIconUrl;
	private String detailIconUrl;
	/**
	 * sequence and level are stored as given; no code here orders or limits them.
	 */
	private int sequence;
	private String viewUrl;
	private int level;
	private String customName;

	/**
	 * Calls BaseBo's no-arg constructor; every field keeps its Java default until set.
	 */
	public AppProductType() {
		super();
	}

	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPreProductTypeId() {
		return preProductTypeId;
	}

	public void setPreProductTypeId(String preProductTypeId) {
		this.preProductTypeId = preProductTypeId;
	}

	public String getProductNameId() {
		return productNameId;
	}

	public void setProductNameId(String productNameId) {
		this.productNameId = productNameId;
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	public void setSmallIconUrl(String smallIconUrl) {
		this.smallIconUrl = smallIconUrl;
	}

	public String getDetailIconUrl() {
		return detailIconUrl;
	}

	public void setDetailIconUrl(String detailIconUrl) {
		this.detailIconUrl = detailIconUrl;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}
	
	

	public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null', while ints print
     * bare; BaseBo's toString follows the closing brace. Example: productTypeId "7" and level 2
     * appear as productTypeId='7' and level=2.
     */
    @Override
    public String toString() {
        return "AppProductType{" +
                "factoryId='" + factoryId + '\'' +
                ", productTypeId='" + productTypeId + '\'' +
                ", verCode=" + verCode +
                ", language='" + language + '\'' +
                ", preProductTypeId='" + preProductTypeId + '\'' +
                ", productNameId='" + productNameId + '\'' +
                ", smallIconUrl='" + smallIconUrl + '\'' +
                ", detailIconUrl='" + detailIconUrl + '\'' +
                ", sequence=" + sequence +
                ", viewUrl='" + viewUrl + '\'' +
                ", level=" + level +
                ", customName='" + customName + '\'' +
                "} " + super.toString();
    }
}
