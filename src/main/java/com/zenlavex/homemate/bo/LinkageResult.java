/*
 * Holds the display data for one output line of a linkage: the command text, an int pic, the
 * device type and model, and a scene's onOffFlag. All five values are fixed in the constructor,
 * and there are no setters, so an instance never changes after it is built.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * One line of a linkage's result list: the output's command with the device or scene it acts on.
 */
public class LinkageResult implements Serializable {
    private String command;
    private int pic;
    private int deviceType;
    private String deviceModel;
    /**
     * onOffFlag of the scene a "scene control" output runs.
     */
    private int sceneOnOffFlag;

    /**
     * Arguments are taken in field order and stored without checks; a null command or deviceModel
     * prints as 'null' in toString.
     */
    public LinkageResult(String command, int pic, int deviceType, String deviceModel, int sceneOnOffFlag) {
        this.command = command;
        this.pic = pic;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.sceneOnOffFlag = sceneOnOffFlag;
    }

    public String getCommand() {
        return command;
    }

    public int getPic() {
        return pic;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getSceneOnOffFlag() {
        return sceneOnOffFlag;
    }

    @Override
    public String toString() {
        return "LinkageResult{" +
                "command='" + command + '\'' +
                ", pic=" + pic +
                ", deviceType=" + deviceType +
                ", deviceModel='" + deviceModel + '\'' +
                ", sceneOnOffFlag=" + sceneOnOffFlag +
                '}';
    }
}
