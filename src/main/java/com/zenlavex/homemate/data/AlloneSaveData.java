/*
 * Holds the values a remote was matched by and restores them from the JSON text saved with the
 * device. setData parses into a temporary object and copies its five fields only when parsing gave
 * one. Bad or empty text leaves the current values as they were.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.json.JsonParser2;

import java.io.Serializable;

/**
 * What a remote of an allone was matched by: brand, operator (sp) and area for a set top box,
 * brand and country for the others. Saved as JSON in the device's company field.
 */
public class AlloneSaveData implements Serializable {

    private int brandId;
    private int spId;
    private int spType;
    private int areaId;
    private String countryCode;

    /**
     * Reads the values saved in the device's company field.
     */
    public void setData(String data) {
        // A separate object is parsed so that a failed parse cannot leave this one half filled.
        AlloneSaveData saved = null;
        try {
            saved = JsonParser2.getInstance().fromJson3(data, AlloneSaveData.class);
        } catch (Exception e) {
            // Parse errors are printed and swallowed, so the caller gets no sign that the text was
            // unusable.
            e.printStackTrace();
        }
        // If there is no result, all five fields keep their earlier values, for example 0 and null
        // on a fresh object, rather than being reset.
        if (saved != null) {
            brandId = saved.brandId;
            spId = saved.spId;
            spType = saved.spType;
            areaId = saved.areaId;
            countryCode = saved.countryCode;
        }
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public void setSpType(int spType) {
        this.spType = spType;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // All five fields are printed, spType included, so this is the place to see every saved
        // value at once.
        return "AlloneSaveData{" +
                "brandId=" + brandId +
                ", spId=" + spId +
                ", spType=" + spType +
                ", areaId=" + areaId +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
