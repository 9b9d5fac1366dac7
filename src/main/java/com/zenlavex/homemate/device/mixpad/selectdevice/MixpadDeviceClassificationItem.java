/*
 * Serializable row for one entry in the class popup: the class value handed to the presenter, an
 * icon resource id and the number of selected devices in that class. The name shown as the
 * fragment title comes from BaseItem, and its toString output is appended to this one.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import com.zenlavex.homemate.bo.item.BaseItem;

import java.io.Serializable;

public class MixpadDeviceClassificationItem extends BaseItem implements Serializable {
    /**
     * Passed to SelectDevicePresenter.setClassification when picked; the fragment treats -1 as all
     * classes.
     */
    private int classification;
    private int iconResId;
    /**
     * Count of selected devices in this class, used for the popup entry.
     */
    private int selectedDeviceNumber;

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getSelectedDeviceNumber() {
        return selectedDeviceNumber;
    }

    public void setSelectedDeviceNumber(int selectedDeviceNumber) {
        this.selectedDeviceNumber = selectedDeviceNumber;
    }

    @Override
    public String toString() {
        return "MixpadDeviceClassificationItem{" +
                "classification=" + classification +
                ", iconResId=" + iconResId +
                ", selectedDeviceNumber=" + selectedDeviceNumber +
                "} " + super.toString();
    }
}
