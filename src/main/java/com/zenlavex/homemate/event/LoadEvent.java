/*
 * Signals that named tables finished loading, so a request keyed by the same serial can resume.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Data of the given tables has been loaded; a request waiting on serial may continue.
 */
public class LoadEvent extends BaseEvent {
    private List<String> tableNames;

    /**
     * Uses the BaseEvent form that takes uid first and no cmd; the list is stored as the same
     * reference passed in.
     */
    public LoadEvent(String uid, long serial, int result, List<String> tableNames) {
        super(uid, serial, result);
        this.tableNames = tableNames;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    @Override
    public String toString() {
        return "LoadEvent{" +
                "tableNames=" + tableNames +
                "} " + super.toString();
    }
}
