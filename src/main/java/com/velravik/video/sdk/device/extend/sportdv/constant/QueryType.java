/*
 * Maps the two query types, FORWARD as 1 and BACKWARD as 2, to their int codes and back again.
 * getQueryType throws IllegalArgumentException on any other code.
 */
package com.velravik.video.sdk.device.extend.sportdv.constant;

public enum QueryType {

    FORWARD(1),
    BACKWARD(2);

    private int type;

    private QueryType(int type) {
        this.type = type;
    }

    public int getTypeValue() {
        return this.type;
    }

    public static QueryType getQueryType(int type) {
        if (FORWARD.type == type) {
            return FORWARD;
        } else if (BACKWARD.type == type) {
            return BACKWARD;
        } else {
            throw new IllegalArgumentException("not support type value");
        }
    }

}
