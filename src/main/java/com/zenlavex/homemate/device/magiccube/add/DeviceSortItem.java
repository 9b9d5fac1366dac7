/*
 * Holds one sortable entry's code and display name, plus a group letter that stays null until
 * setLetter is called; set the letter before DeviceSortAdapter binds the item.
 */
package com.zenlavex.homemate.device.magiccube.add;

public class DeviceSortItem {

    private String code;
    private String name;
    private String letter;

    public DeviceSortItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
