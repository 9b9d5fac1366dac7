/*
 * Serializable holder for one ObjectItem, with a getter, a setter and a toString that prints the
 * item.
 */
package com.zenlavex.homemate.model.voice;

import java.io.Serializable;

public class ObjectMessage implements Serializable {
    private ObjectItem item;

    public ObjectItem getItem() {
        return item;
    }

    public void setItem(ObjectItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "ObjectMessage{" +
                "item=" + item +
                '}';
    }
}
