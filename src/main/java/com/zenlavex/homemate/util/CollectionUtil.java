/*
 * Checks whether arrays, collections and maps are empty, treating null as empty, and deep-copies a
 * list by serializing it to an in-memory byte stream and reading it back. Each isNotEmpty negates
 * its isEmpty overload, and every isEmpty calls isNull first, so no overload throws on a null
 * argument.
 */
package com.zenlavex.homemate.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Object[] objects) {
        return isNull(objects) || objects.length == 0;
    }

    public static boolean isNotEmpty(Object[] objects) {
        return !isEmpty(objects);
    }

    public static boolean isEmpty(Collection<?> objects) {
        return isNull(objects) || objects.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> objects) {
        return !isEmpty(objects);
    }

    public static boolean isEmpty(Map<?, ?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * 通过序列化深拷贝列表
     */
    public static <T> List<T> copyList(List<T> src) {
        // Null or empty input gets a new ArrayList with capacity 1 instead of the argument, so the
        // caller never receives src itself.
        if (isEmpty(src)) {
            return new ArrayList<>(1);
        }
        List<T> dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // Writes the list and everything it references, so the list and its elements must be
            // serializable; otherwise the IOException is logged and the empty fallback below is
            // returned.
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // Unchecked cast: the object read back is the list written above, but its element
            // types are not checked here.
            dest = (List<T>) in.readObject();
        } catch (IOException e) {
            AppLogger.getDevLoggerK().logException(e);
        } catch (ClassNotFoundException e) {
            AppLogger.getDevLoggerK().logException(e);
        }
        // dest is still null only when one of the exceptions fired, so a failed copy of a
        // non-empty list returns an empty ArrayList rather than null.
        if (dest == null) {
            dest = new ArrayList<T>();
        }
        return dest;
    }
}
