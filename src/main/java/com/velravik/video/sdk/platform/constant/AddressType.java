/*
 * Pairs each region constant with a string code, CN or EN, and resolves a code back to its
 * constant.
 */
package com.velravik.video.sdk.platform.constant;

public enum  AddressType {

    CHINA("CN"),USA("EN");

    private String address;
    AddressType(String address){
        this.address=address;
    }

    public String getAddress(){
        return address;
    }


    /**
     * Matching is case-sensitive, and null or unknown input returns null because equals is called
     * on the constant's own string.
     */
    public static AddressType getAddressType(String address){
        if(CHINA.address.equals(address)){
            return CHINA;
        }else if(USA.address.equals(address)){
            return USA;
        }else{
            return null;
        }

    }
}
