/*
 * Sorts a remote's IR keys by fid into an IrCache. Keys whose fid appears in the type's table go
 * into a map keyed by fid, and all other keys go into a list. Each type's table joins its own
 * array with the shared array, except type 58, which uses fanFids alone. splitKeys sorts the
 * library's IrData keys and splitKKIrs sorts stored KKIr entries, and both get their table from
 * getTypeFids. Smaller helpers find a key by fid, join one page of fids into a comma-separated
 * string and test whether a fid belongs to a table.
 */
package com.zenlavex.homemate.util;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.IrCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Ir按键类型分类
 */
public class IrKeyCategories {
    /**
     * 各设备类型的fid
     */
    private static Integer[] tvFids = {1, 111, 45, 116, 136, 50, 51, 106, 42, 46, 47, 48, 49};
    private static Integer[] stbFids = {1, -100, 42, 45, 2267, 116, 106, 50, 51, 46, 47, 48, 49, 43, 44, 10195};
    private static Integer[] fanFids = {1, 9367, 9362, 9372};
    private static Integer[] tvBoxFids = {1, -100, 45, 116, 136, 50, 51, 42, 46, 47, 48, 49};
    private static Integer[] projectorFids = {1, 45, 116, 50, 51, 2807, 2812, 42, 46, 47, 48, 49};
    private static Integer[] speakerFids = {1, 45, 106, 161, 146, 166, 141, 151, 201, 206, 50, 51, 42, 46, 47, 48, 49};
    /**
     * Appended to the tables for types 6, 7, 32, 59 and 60. 10195 is also in stbFids, so it
     * appears twice in the type-32 table, which makes no difference to contains.
     */
    private static Integer[] sharedFids = {56, 61, 66, 71, 76, 81, 86, 91, 96, 101, 10195};

    /**
     * 拆分数据库的ir，将其分为定制化按键和非定制化按键
     * @param ir IR按键值集合
     * @param type 设备类型
     */
    public static IrCache splitKeys(IrData ir, int type) {
        IrCache cache = new IrCache();
        List<IrData.IrKey> irKeyList = new ArrayList<>();
        HashMap<Integer, IrData.IrKey> irKeyMap = new HashMap<>();
        // An unlisted type gets an empty table, so every key goes into the list and the map stays
        // empty.
        List<Integer> notSharedFids = getTypeFids(type);
        List<Integer> sharedFids = Arrays.asList(IrKeyCategories.sharedFids);

        // The flag makes setLoaded(true) run at most once, on the first key with a shared fid. If
        // no key has a shared fid, loaded keeps IrCache's own initial value.
        boolean isCityLoaded = false;
        for (IrData.IrKey key : ir.keys) {
            int fid = key.fid;
            if (!isCityLoaded && sharedFids.contains(fid)) {
                cache.setLoaded(true);
                isCityLoaded = true;
            }
            if (notSharedFids.contains(fid)) {
                // A later key with the same fid replaces the earlier one in the map, while
                // duplicate keys in the list are all kept.
                irKeyMap.put(fid, key);
            } else {
                irKeyList.add(key);
            }
        }
        // setIrKeys is skipped when the list is empty, so IrCache keeps its own value. The map is
        // always set, even when it is empty.
        if (irKeyList != null && irKeyList.size() > 0) {
            cache.setIrKeys(irKeyList);
        }
        cache.setIrKeyMap(irKeyMap);

        return cache;
    }

    /**
     * 将设备的红外按键拆成红外按键map和集合
     */
    public static IrCache splitKKIrs(KKDevice device, int type) {
        IrCache cache = new IrCache();

        List<KKIr> irList = new ArrayList<>();
        HashMap<Integer, KKIr> irMap = new HashMap<>();
        List<Integer> notSharedFids = getTypeFids(type);
        // Unlike splitKeys, loaded is always set here. A null KKIr list leaves the KKIr list unset
        // and the map empty.
        cache.setLoaded(true);
        if (device.getKkIrList() != null) {
            for (KKIr kkIr : device.getKkIrList()) {
                int fid = kkIr.getFid();
                if (notSharedFids.contains(fid)) {
                    irMap.put(fid, kkIr);
                } else {
                    irList.add(kkIr);
                }
            }
        }
        if (irList != null && irList.size() > 0) {
            cache.setKkIrs(irList);
        }
        cache.setKkIrMap(irMap);
        return cache;
    }

    public static IrData.IrKey findKey(IrData ir, int fid) {
        IrData.IrKey key = null;
        // Returns the first key whose fid matches, or null when none does.
        for (IrData.IrKey k : ir.keys) {
            if (k.fid == fid) {
                key = k;
                break;
            }
        }
        return key;
    }

    public static String joinFids(List<Integer> target, int offset) {
        // Uses a fixed page size of 4 fids.
        return joinFidsRange(target, 4, offset);
    }

    public static String joinFidsRange(List<Integer> target, final int range, int offset) {
        StringBuffer pageFidsBuffer = new StringBuffer();
        if (target != null && target.size() > 0) {
            // Takes up to range items starting at offset. Example: for [1, 45, 116, 50, 51] with
            // range 4, offset 2 gives "116,50,51" and offset 4 gives "51". An offset at or past
            // the end, or a null or empty list, gives "".
            for (int i = offset; i < offset + range && i < target.size(); i++) {
                pageFidsBuffer.append(target.get(i)).append(",");
            }
            if (pageFidsBuffer.length() > 0) {
                // Cuts the buffer at its last comma, which drops only the trailing separator.
                pageFidsBuffer.setLength(pageFidsBuffer.lastIndexOf(","));
            }
        }
        return pageFidsBuffer.toString();
    }

    public static <T> T[] concatArrays(T[] a, T[] b) {
        final int alen = a.length;
        final int blen = b.length;
        // Arrays.copyOf keeps the runtime component type of a and pads the new slots with nulls,
        // which arraycopy then fills from b.
        T[] newArray = Arrays.copyOf(a, alen + blen);
        System.arraycopy(b, 0, newArray, a.length, b.length);
        return newArray;
    }

    public static boolean isSharedFid(int fid) {
        return Arrays.asList(sharedFids).contains(fid);
    }

    public static boolean isTypeSpecificFid(int fid, int type) {
        // Shared fids are excluded first, so fid 56 gives false for type 6 even though
        // getTypeFids(6) contains it.
        return !isSharedFid(fid) && getTypeFids(type).contains(fid);
    }

    private static List<Integer> getTypeFids(int type) {
        List<Integer> typeFids = new ArrayList<>();
        switch (type) {
            case 6:
                typeFids = Arrays.asList(concatArrays(tvFids, sharedFids));
                break;
            case 7:
                typeFids = Arrays.asList(concatArrays(speakerFids, sharedFids));
                break;
            case 32:
                typeFids = Arrays.asList(concatArrays(stbFids, sharedFids));
                break;
            case 58:
                // Type 58 leaves out the shared fids, so shared keys of a type-58 remote end up in
                // the list. The lists built with Arrays.asList are fixed-size.
                typeFids = Arrays.asList(fanFids);
                break;
            case 59:
                typeFids = Arrays.asList(concatArrays(tvBoxFids, sharedFids));
                break;
            case 60:
                typeFids = Arrays.asList(concatArrays(projectorFids, sharedFids));
                break;
        }
        return typeFids;
    }


}
