/*
 * Groups a Scene, a Linkage and a Security in public fields, any of which may be null; toString
 * prints all three.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Description:智能场景，包含场景、联动和安防
 */
public class SmartScene implements Serializable {

    public Scene scene;
    public Linkage linkage;
    public Security security;

    @Override
    public String toString() {
        return "SmartScene{" +
                "scene=" + scene +
                ", linkage=" + linkage +
                ", security=" + security +
                '}';
    }
}
