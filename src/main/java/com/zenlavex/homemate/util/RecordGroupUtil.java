/*
 * Rows come out in the map's insertion order. Headers and records are mixed in one Object list, so
 * an adapter must tell them apart by type.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.security.adapters.DateHeaderItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flattens status records grouped by day into list rows: a DateHeaderItem for each day (its key),
 * followed by that day's records. Days without records get no header.
 */
public class RecordGroupUtil {

    public static List<Object> groupByDate(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        List<Object> items = new ArrayList<Object>();
        if (recordMap != null) {
            for (Map.Entry<String, List<StatusRecord>> entry : recordMap.entrySet()) {
                List<StatusRecord> records = entry.getValue();
                if (records != null && !records.isEmpty()) {
                    DateHeaderItem header = new DateHeaderItem();
                    header.setDate(entry.getKey());
                    items.add(header);
                    // Example: days d1 with [a, b], d2 empty and d3 with [c] give [header d1, a,
                    // b, header d3, c]. A null map gives an empty list.
                    items.addAll(records);
                }
            }
        }
        return items;
    }
}
