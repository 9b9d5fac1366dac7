/*
 * A mutable holder for a display name and a row type, with no checks: name may stay null and
 * itemType defaults to 0. Subclasses append this class's toString to their own.
 */
package com.zenlavex.homemate.bo.item;

/**
 * Base of the list entries: a name to show and the row type of the entry.
 */
public class BaseItem {

    private String name;

    /* 条目类型 **/
    private int itemType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "BaseItem{" +
                "name='" + name + '\'' +
                ", itemType=" + itemType +
                '}';
    }
}
