/*
 * Holds a preset-point list response and turns it into PresetPoint objects. setBody stores the raw
 * PspInfo entries and records their count. getPresetPointList then converts each entry, turning
 * the integer flags into booleans. Call setBody, or fill body some other way, before
 * getPresetPointList.
 */
package com.velravik.video.sdk.device.extend.psp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;

import java.util.ArrayList;
import java.util.List;

public class GetPresetPointsResult extends DeviceExtendJsonResult {

    private Body body;
    /**
     * Set only by setBody, so it stays 0 until a non-null list is passed.
     */
    int count;

    /**
     * A null list leaves body and count unchanged. The list is stored by reference, not copied, so
     * count is its size at this moment.
     */
    public void setBody(List<PspInfo> results) {
        if (results != null) {
            body = new Body();
            body.psp_info = results;
            count = results.size();
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Builds a new list on each call, in the same order as psp_info. body must be set first,
     * because a null body throws NullPointerException. A null psp_info gives an empty list.
     */
    public List<PresetPoint> getPresetPointList() {
        List<PresetPoint> presetPoints = new ArrayList<>();

        if (body.psp_info != null) {
            for (PspInfo pspInfo : body.psp_info) {
                PresetPoint presetPoint = new PresetPoint();
                presetPoint.setId(pspInfo.psp_id);
                presetPoint.setName(pspInfo.psp_name);
                // Only the exact value 1 counts as true. For example, psp_default 1 marks the
                // default point, while 0, 2 or any other value gives false. is_set is treated the
                // same way for validity.
                presetPoint.setDefault(pspInfo.psp_default == 1);
                presetPoint.setValid(pspInfo.is_set == 1);
                presetPoints.add(presetPoint);
            }
        }

        return presetPoints;
    }

    class Body {
        List<PspInfo> psp_info;
    }

    /**
     * Static, so callers can create entries without a result instance. The getters and setters let
     * them build the list passed to setBody.
     */
    public static class PspInfo {
        int is_set;
        int psp_default;
        int psp_id;
        String psp_name;

        public int getPsp_id() {
            return psp_id;
        }

        public void setPsp_id(int psp_id) {
            this.psp_id = psp_id;
        }

        public String getPsp_name() {
            return psp_name;
        }

        public void setPsp_name(String psp_name) {
            this.psp_name = psp_name;
        }

        public int getPsp_default() {
            return psp_default;
        }

        public void setPsp_default(int psp_default) {
            this.psp_default = psp_default;
        }

        public int getIs_set() {
            return is_set;
        }

        public void setIs_set(int is_set) {
            this.is_set = is_set;
        }
    }
}
