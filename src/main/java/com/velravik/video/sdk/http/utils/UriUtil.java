/*
 * Reads names and raw values out of a URI's encoded query by scanning it in '&'-separated pairs.
 * Names and values stay percent-encoded because nothing is decoded. Both methods return
 * unmodifiable collections and return an empty one for opaque URIs or URIs without a query.
 */
package com.velravik.video.sdk.http.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Static methods for parsing URI query parameters. */
public class UriUtil {

    /**
     * Names keep their first-seen order and each appears once. For example, "a=1&b&a=2" gives {a,
     * b}.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) return Collections.emptySet();

        String query = uri.getEncodedQuery();
        // If the query is an empty string, the do-while still runs once and adds the empty name
        // "".
        if (query == null) return Collections.emptySet();

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // The '=' search starts at the pair's start and may land in a later pair. When it lies
            // past end, this pair has no value and the whole pair is the name.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = (query.substring(start, separator));
            names.add(name);

            // Move start past the next '&'.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * Returns every value for the name in query order, with duplicates kept. For example,
     * "a=1&a&b=2" with name "a" gives ["1", ""]. The name must match exactly, with case counted
     * and no decoding.
     */
    public static List<String> getQueryParameters(Uri uri, String name) {
        if (uri.isOpaque()) return Collections.emptyList();
        if (name == null) throw new NullPointerException("key");

        String query = uri.getEncodedQuery();
        if (query == null) return Collections.emptyList();

        List<String> values = new ArrayList<String>();

        int start = 0;
        while (true) {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            // Checking the length first makes the match exact, so name "a" does not match a pair
            // named "ab".
            if (separator - start == name.length()
                    && query.regionMatches(start, name, 0, name.length())) {
                if (separator == end) {
                    values.add("");
                } else {
                    String value = (query.substring(separator + 1, end));
                    values.add(value);
                }
            }

            if (next == -1) {
                break;
            }
            start = next + 1;
        }

        return Collections.unmodifiableList(values);
    }
}
