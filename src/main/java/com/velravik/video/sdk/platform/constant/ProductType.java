/*
 * Pairs each product category with a string code and resolves a code back to its constant.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 产品类型
 */
public enum ProductType {
    /**摄像机*/
    CAMERA("VIDEO"),
    /**门铃*/
    DOORBELL("BELL"),
    /**空气净化器*/
    MAV("MAV"),;

    private String type;
    ProductType(String type) {
        this.type=type;
    }

    public String getType(){
        return type;
    }

    /**
     * Matching ignores case, so bell and Bell both give DOORBELL; null or unrecognised input
     * returns null.
     */
    public static ProductType getProductType(String type){
        if(CAMERA.type.equalsIgnoreCase(type)){
            return CAMERA;
        } else if(DOORBELL.type.equalsIgnoreCase(type)){
            return  DOORBELL;
        } else if(MAV.type.equalsIgnoreCase(type)){
            return MAV;
        } else{
            return null;
        }
    }
}
