/*
 * Holds a company, a model and an IR device id as three Strings with plain getters and setters;
 * toString lists them and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class StandardIrDevice extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String company;
    /**
     * Only a String; nothing here checks that it is set or unique.
     */
    private String irDeviceId;
    private String model;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "StandardIrDevice{" +
                "company=" + company +
                ", irDeviceId=" + irDeviceId +
                ", model=" + model +
                "} " + super.toString();
    }
}
