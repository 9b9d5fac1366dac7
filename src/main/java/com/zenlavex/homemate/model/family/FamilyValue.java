/*
 * Holds one string set at construction and exposes it read-only.
 */
package com.zenlavex.homemate.model.family;

public class FamilyValue{
    private String value;
    public FamilyValue(String value){
        this.value = value;
    }
    public String getValue(){
        return value;
    }
}
