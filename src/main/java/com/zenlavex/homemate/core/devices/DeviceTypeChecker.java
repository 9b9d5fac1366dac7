/*
 * Answers yes/no questions about smart-home devices from three inputs: the numeric device type,
 * the model string, and a wifiFlag derived from the model. A lazily created singleton holds the
 * DAO handles, and static concurrent maps cache model-by-uid and wifiFlag-by-uid for the whole
 * process. A model is looked up in the memory map, then GatewayCachePrefs, then GatewayDao, and a
 * model found there is written back to both caches. The wifiFlag comes from fixed model prefixes
 * or, failing those, from DeviceDescDao. The static predicates read only the fields of the Device
 * passed in, while most instance methods may query storage.
 */
package com.zenlavex.homemate.core.devices;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.prefs.GatewayCachePrefs;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ValidationUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>检测设备各种类型的工具类</p>
 */
public class DeviceTypeChecker {

    /**
     * Maps uid to model and is shared by every caller because it is static. Entries are only ever
     * added, through cacheModel.
     */
    private static ConcurrentHashMap<String, String> modelCache = new ConcurrentHashMap<>();
    /**
     * Checked by getDeviceTypeByUid before it queries the device table. A hit there skips the
     * database read.
     */
    private static ConcurrentHashMap<String, Integer> typeCache = new ConcurrentHashMap<>();
    /**
     * Maps uid to wifiFlag and is written only by getWifiFlagByUid, and only when the flag is not
     * -1. A uid whose flag cannot be resolved is therefore resolved again on every call.
     */
    private static ConcurrentHashMap<String, Integer> wifiFlagCache = new ConcurrentHashMap<>();
    /**
     * Reassigned by hasType57Device if it is ever null before a query.
     */
    private DeviceDao deviceDao = DeviceDao.getInstance();
    private CameraInfoDao cameraDao = new CameraInfoDao();
    /**
     * Consulted by getWifiFlagByModel only for models that match none of the known prefixes.
     */
    private DeviceDescDao wifiFlagResolver = new DeviceDescDao();

    /**
     * Private, so the only instance is the one getInstance returns.
     */
    private DeviceTypeChecker() {
    }

    /**
     * The holder class is not initialised until this first call, so INSTANCE is built lazily, and
     * the JVM's class-initialisation locking makes that construction thread-safe.
     */
    public static final DeviceTypeChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 是否是mixpad host设备
     *
     * @param model
     * @return
     */
    public static boolean isMixpadHostModel(String model) {
        // Lower-cases both sides and tests for index 0, so the prefix match ignores case. For
        // example, "mixpadhost01" passes here but fails startsWithMixpadHost.
        return !TextUtils.isEmpty(model) && model.toLowerCase().indexOf("MixpadHost".toLowerCase()) == 0;
    }

    /**
     * 是否是Hub设备或者mixpad host设备
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isHubOrMixpadUid(Context context, String uid) {
        // Both this lookup and the one inside isHubUid go through the same model cache. The second
        // OR branch only adds the case-insensitive MixpadHost matches that isHubUid's
        // case-sensitive check would miss.
        String model = DeviceTypeChecker.getInstance().getModelByUid(uid);
        return isHubUid(context, uid) || isMixpadHostModel(model);
    }


    public static boolean startsWithMixpadHost(String model) {
        // A case-sensitive prefix test. getWifiFlagByModel and isHubUid rely on it, so
        // "mixpadhost..." gets no wifiFlag 4 from it.
        return !TextUtils.isEmpty(model) && model.startsWith("MixpadHost");
    }

    /**
     * 获取某个uid对应设备的设备类型
     *
     * @param uid
     * @return
     */
    public int getDeviceTypeByUid(String uid) {
        // -1 is the result both for an empty uid and for a uid with no device row.
        int type = -1;
        boolean toFetchType = true;
        if (!StringUtil2.isEmpty(uid)) {
            Integer value;
            // Reads the value after containsKey so that only a non-null cached type turns off the
            // database fallback below.
            if (typeCache.containsKey(uid) && ((value = typeCache.get(uid)) != null)) {
                toFetchType = false;
                type = value;
            }

            if (toFetchType) {
                // On a cache miss the type comes from the device row. A missing row leaves the
                // result at -1.
                Device device = deviceDao.getDeviceByType(uid);
                if (device != null) {
                    type = device.getDeviceType();
                }
            }
        }
        return type;
    }

    /**
     * 缓存model
     *
     * @param uid
     * @param model
     */
    public void cacheModel(String uid, String model) {
        // Ignores the call unless both uid and model are non-empty, so empty values never enter
        // either cache. The prefs write lets a later process start find the model without going to
        // GatewayDao.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
            modelCache.put(uid, model);
            GatewayCachePrefs.setGatewayCache(uid, model);
        }
    }

    /**
     * Returns null for an empty uid or when all three sources miss. Otherwise it returns the first
     * non-empty model, checking memory, then prefs, then the gateway table.
     */
    public String getModelByUid(String uid) {
        String model = null;
        if (!TextUtils.isEmpty(uid)) {
            model = modelCache.get(uid);
            // An empty cached string counts as a miss, just like an absent key.
            if (TextUtils.isEmpty(model)) {
                model = GatewayCachePrefs.getGatewayCache(uid);
                if (TextUtils.isEmpty(model)) {
                    model = GatewayDao.getInstance().getModel(uid);
                }
                // Writes back whichever source answered. A model that came from prefs is put into
                // memory here and also rewritten to prefs.
                if (!TextUtils.isEmpty(model)) {
                    cacheModel(uid, model);
                } else {
                    // Nothing is cached on a miss, so each later call for this uid will try all
                    // three sources again and log again.
                    AppLogger.getCommLogger().warn("Could not found model by " + uid);
                }
            }
        }
        return model;
    }

    public String getGatewayInfoByUid(String uid) {
        return !TextUtils.isEmpty(uid) ? GatewayDao.getInstance().getGatewayInfo(uid) : null;
    }

    /**
     * 根据设备类型判断是否支持；类型不在已知列表中时，按uid对应的wifiFlag是否为1判断。
     * <p>
     * <b>注意：</b>类型为14时不支持
     * </p>
     */
    private boolean isUidTypeSupported(String uid, int type) {
        // The checks run in order and the first match decides. Types 43, 52, 29, 31, 30 and 67
        // pass; type 14 fails outright; 57, 66 and 65 pass; any other type falls back to the uid's
        // wifiFlag. For example, type 10 with a model starting with "SOC" resolves to wifiFlag 1
        // and passes, while type 14 fails whatever its flag.
        if (type == 43
                || type == 52
                || type == 29
                || type == 31
                || type == 30
                || type == 67) {
            return true;
        }
        if (type == 14) {
            return false;
        }
        if (type == 57 || type == 66 || type == 65) {
            return true;
        }
        return getWifiFlagByUid(uid) == 1;
    }


    /**
     * 判断uid是否支持
     *
     * @param device
     * @return
     */
    public boolean isOnlineCapable(Device device) {
        // A null device or a null uid gives false. Because of short-circuiting, the two model and
        // type checks that only read fields run first, and isUidTypeSupported, which may trigger a
        // cache or database lookup, runs only if both fail.
        return device != null && device.getUid() != null
                && (isSpecialOrType67(device) || isModelSetFourDevice(device)
                || isUidTypeSupported(device.getUid(), device.getDeviceType()));
    }

    /**
     * 是否是第四类设备
     */
    public boolean isModelSetFourDevice(Device device) {
        if (device != null) {
            String model = device.getModel();
            // Each literal is the receiver of equals, so a null model simply gives false.
            return "cbf2ad4b5fd24f568ecabec7f07b0531".equals(model)
                    || "41654594ee0a44838e94c1818d3f564b".equals(model)
                    || "5ada958e51094db480eb2fa52964cdd0".equals(model)
                    || "7bf71c67d8494a78977d659043284a52".equals(model)
                    || "5f92953cb8414fc59de51d269443d0a9".equals(model);
        }
        return false;
    }

    /**
     * 判断uid对应的设备是否支持
     * <p>
     * <b>注意：</b>能获取到wifiFlag时，wifiFlag为1才支持；否则按设备类型判断
     * </p>
     */
    public boolean isUidTypeChecked(String uid) {
        // A known wifiFlag decides on its own: only 1 passes, so a device with flag 3 fails even
        // if its type is 43. Only when the flag is -1 does the device type decide, and an unknown
        // type (-1) gives false. Inside isUidTypeSupported, an unlisted type asks for the same
        // flag again and gets -1, so it ends false.
        boolean ok = false;
        if (!StringUtil2.isEmpty(uid)) {
            int wifiFlag = getWifiFlagByUid(uid);
            if (wifiFlag == -1) {
                int type = getDeviceTypeByUid(uid);
                if (type != -1) {
                    ok = isUidTypeSupported(uid, type);
                }
            } else {
                ok = wifiFlag == 1;
            }
        }
        return ok;
    }

    /**
     * model对应的wifiFlag是否为1
     *
     * @return
     */
    public boolean isWifiFlagOne(String model) {
        // An empty model or an unresolvable model gives -1, which is false here.
        int wifiFlag = getWifiFlagByModel(model);
        return wifiFlag == 1;
    }

    /**
     * 判断是否是43或者29设备
     *
     * @param device
     * @return
     */
    public boolean isType43OrType29(Device device) {
        // Null-safe wrapper that applies isType43Or29 to the device's type.
        return device != null ? isType43Or29(device.getDeviceType()) : false;
    }

    /**
     * 判断是否是43或者29设备
     *
     * @param type
     * @return
     */
    public boolean isType43Or29(int type) {
        return type == 43 ||
                type == 29;
    }

    public boolean isUidTypeMatch(Device device) {
        // Null-safe wrapper. Whether a camera record exists is decided by hasCameraInfo.
        return device != null ? hasCameraInfo(device.getUid(), device.getDeviceType()) : false;
    }

    public boolean hasCameraInfo(String uid, int type) {
        boolean matched = false;
        // Only type 14 ever reaches the camera table. Any other type returns false without a
        // query, and so does a type-14 uid whose camera row is missing or has a type other than 0.
        if (type == 14) {
            CameraInfo cameraInfo = cameraDao.findByUid(uid);
            if (cameraInfo != null && cameraInfo.getType() == 0) {
                matched = true;
            }
        }
        return matched;
    }


    /**
     * 是否是43设备
     *
     * @param device
     * @return
     */
    public boolean isType43(Device device) {
        return device != null ? isType43Int(device.getDeviceType()) : false;
    }

    /**
     * 是否是43设备
     *
     * @param type
     * @return
     */
    public boolean isType43Int(int type) {
        return type == 43;
    }

    public boolean isType52(int type) {
        return type == 52;
    }

    /**
     * 是否是29设备
     *
     * @param device
     * @return
     */
    public boolean isType29(Device device) {
        return device != null ? isType29Int(device.getDeviceType()) : false;
    }

    /**
     * 是否是29的设备
     *
     * @param type
     * @return
     */
    public boolean isType29Int(int type) {
        return type == 29;
    }

    public boolean isSoc001Model(String model) {
        // Matches by a case-sensitive "SOC001" prefix or by one exact model id. That id is also
        // one of the two accepted by isModel56d1OrF8b1.
        return !StringUtil2.isEmpty(model) && (model.indexOf("SOC001") == 0
                || model.equals("56d124ba95474fc98aafdb830e933789"));
    }

    public boolean isModelT(Device device) {
        // Delegates to the exact, case-sensitive comparison in isModelE085. isModelS31 accepts the
        // same id ignoring case.
        return device != null ? isModelE085(device.getModel()) : false;
    }

    /**
     * 是否是62f1模块
     *
     * @return
     */
    public boolean isModel62f1(Device device) {
        // Case-insensitive exact match. A null device or a null model gives false.
        return device != null && device.getModel() != null &&
                device.getModel().equalsIgnoreCase("62f1da0474434509923b2dc947a0f14c");
    }

    public boolean isModelE085(String model) {
        return model != null && !StringUtil2.isEmpty(model) && model.equals("e08553a4ac694effbee945307655d9dc");
    }

    /**
     * 是否是B003模块
     *
     * @return
     */
    public boolean isModelB003(Device device) {
        return device != null && device.getModel() != null &&
                device.getModel().equalsIgnoreCase("b0032863607d4dac80809d39ce36261e");
    }

    public boolean isModelDeviceU(Device device) {
        // Null-safe wrapper over the two-id comparison below.
        return device != null ? isModel56d1OrF8b1(device.getModel()) : false;
    }

    public boolean isModel56d1OrF8b1(String model) {
        // Both comparisons are exact and case-sensitive, unlike the equalsIgnoreCase checks used
        // for most other single ids here.
        return model != null && !StringUtil2.isEmpty(model) && (model.equals("56d124ba95474fc98aafdb830e933789")
                || model.equals("f8b11bed724647e98bd07a66dca6d5b6"));
    }

    /**
     * 是否是E10设备
     *
     * @param device
     * @return
     */
    public boolean isE10OrModel(Device device) {
        return device != null ? isE10Model(device.getModel()) : false;
    }

    /**
     * 是否是E10机型
     *
     * @param model
     * @return
     */
    public boolean isE10Model(String model) {
        // Accepts one exact id or a case-sensitive "E10" prefix. getWifiFlagByModel, by contrast,
        // maps "e10..." to flag 1 because it upper-cases the model first.
        return model != null && !StringUtil2.isEmpty(model) && ("2a9131f335684966a86c54ca784520d7".equals(model)
                || model.startsWith("E10"));
    }

    public boolean hasWifiOrHubFlag(String uid) {
        // Resolves the model from the same uid and passes both to getWifiFlag, which tries the uid
        // path first. True for flags 2, 3, 257 or 4; an empty uid gives false.
        return !TextUtils.isEmpty(uid) ? isWifiFlagAnyOfFour(uid, getModelByUid(uid)) : false;
    }

    public boolean hasWifiFlag(String uid) {
        // Same lookup as hasWifiOrHubFlag, but flag 4 is not accepted here.
        return !TextUtils.isEmpty(uid) ? isWifiFlagTwoOrThree(uid, getModelByUid(uid)) : false;
    }

    /**
     * wifiFlag是否为2、3或者257.
     *
     * @param uid
     * @param model
     * @return
     */
    public boolean isWifiFlagTwoOrThree(String uid, String model) {
        // An unresolved flag of -1 matches none of the three values, so this returns false.
        int wifiFlag = getWifiFlag(uid, model);
        return wifiFlag == 2
                || wifiFlag == 3
                || wifiFlag == 257;
    }

    /**
     * wifiFlag是否为2、3、257或者4.
     *
     * @param uid
     * @param model
     * @return
     */
    public boolean isWifiFlagAnyOfFour(String uid, String model) {
        // Adds flag 4, which getWifiFlagByModel assigns to case-sensitive MixpadHost models, to
        // the set accepted by isWifiFlagTwoOrThree.
        int wifiFlag = getWifiFlag(uid, model);
        return wifiFlag == 2
                || wifiFlag == 3
                || wifiFlag == 257
                || wifiFlag == 4;
    }

    /**
     * 是否是wifiFlag为2的设备
     *
     * @param uid
     * @param model
     * @return
     */
    public boolean isWifiFlagTwo(String uid, String model) {
        // An empty uid short-circuits to false, even if the model alone would resolve to flag 2.
        return !TextUtils.isEmpty(uid) ? getWifiFlag(uid, model) == 2 : false;
    }

    /**
     * 是否是wifiFlag为3设备，Hub设备
     * <p>
     * <b>注意：</b>wifiFlag为3，为Hub设备
     * </p>
     *
     * @return
     */
    public boolean checkWifiFlagThree(String uid, String model) {
        final int wifiFlag = getWifiFlag(uid, model);
        // Logs on every call, including calls whose flag is -1.
        AppLogger.getCommDebugLogger().debug("uid:" + uid + ",model:" + model + ",wifiFlag" + DeviceType2.getTypeName(wifiFlag));
        return wifiFlag == 3;
    }

    /**
     * 是否是44、45、113或者114设备
     *
     * @param type
     * @return
     */
    public boolean isTypeGroupC(int type) {
        // A superset of isType44Or45 that also accepts 113 and 114.
        return type == 44
                || type == 45
                || type == 113
                || type == 114;
    }

    /**
     * 是否是44或者45设备
     *
     * @param type
     * @return
     */
    public boolean isType44Or45(int type) {
        return type == 44
                || type == 45;
    }

    /**
     * 判断设备类型是否对应的Device
     *
     * @param type
     * @return
     */
    public boolean isSupportedType(int type) {
        // The listed cases fall through to one shared return true; any other type reaches the
        // final false.
        switch (type) {
            case 0:
            case 1:
            case 19:
            case 38:
            case 102:
                return true;
        }
        return false;
    }

    public boolean isSubTypeSupported(int type, int subType) {
        // For types 25, 27, 54, 55 and 56 the subType is ignored. For type 93 the subType must be
        // 25, 27, 54, 56 or 95. For example, (55, anything) is true but (93, 55) is false; the
        // break sends other 93 subtypes to false.
        switch (type) {
            case 25:
            case 27:
            case 54:
            case 55:
            case 56:
                return true;
            case 93: {
                switch (subType) {
                    case 25:
                    case 27:
                    case 54:
                    case 56:
                    case 95:
                        return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * 获取wifiFlag
     *
     * @param uid
     * @param model
     * @return
     */
    public int getWifiFlag(String uid, String model) {
        // The uid path already derives its flag from the model that getModelByUid finds. The model
        // passed in is used only when that path yields -1, for example when the uid is empty: an
        // empty uid with model "Hub-X" gives 3.
        int wifiFlag = getWifiFlagByUid(uid);
        if (wifiFlag == -1) {
            wifiFlag = getWifiFlagByModel(model);
        }
        return wifiFlag;
    }

    /**
     * 获取wifiFlag
     *
     * @param uid
     * @return
     */
    public int getWifiFlagByUid(String uid) {
        // Returns -1 for an empty uid, or when neither the cached model nor DeviceDescDao yields a
        // flag.
        int wifiFlag = -1;
        if (!TextUtils.isEmpty(uid)) {
            // A cached flag is returned without re-deriving the model. Only flags other than -1
            // are stored, so the get here never returns a missing value.
            if (wifiFlagCache.containsKey(uid)) {
                wifiFlag = wifiFlagCache.get(uid);
            } else {
                String model = getModelByUid(uid);
                // getModelByUid may return null, and getWifiFlagByModel maps that to -1.
                wifiFlag = getWifiFlagByModel(model);
                if (wifiFlag != -1) {
                    wifiFlagCache.put(uid, wifiFlag);
                }
            }
        }
        return wifiFlag;
    }

    /**
     * 获取wifiFlag
     *
     * @param model
     * @return
     */
    public int getWifiFlagByModel(String model) {
        int wifiFlag;
        // A null or empty model gives -1. The warning text then carries that null or empty value.
        if (TextUtils.isEmpty(model)) {
            wifiFlag = -1;
            AppLogger.getCommDebugLogger().warn("Could not get wifiFlag by " + model);
        } else {
            // The Hub, VIH, E10, SOC and CLH prefixes are compared on the upper-cased model, so
            // they ignore case. The AlarmHost and MixpadHost helpers compare the original string
            // case-sensitively. The first match wins: "hub-a1" becomes "HUB-A1" and gives 3, and
            // "SOC001" gives 1.
            String upperCase = model.toUpperCase();
            if (upperCase.indexOf("Hub".toUpperCase()) == 0) {
                wifiFlag = 3;
            } else if (upperCase.indexOf("VIH".toUpperCase()) == 0) {
                wifiFlag = 2;
            } else if (isAlarmHostModel(model)) {
                wifiFlag = 257;
            } else if (startsWithMixpadHost(model)) {
                wifiFlag = 4;
            } else if ((upperCase.indexOf("E10".toUpperCase()) == 0)
                    || (upperCase.indexOf("SOC".toUpperCase()) == 0)
                    || (upperCase.indexOf("CLH".toUpperCase()) == 0)) {
                wifiFlag = 1;
            } else {
                // The field is initialised at construction. Whatever findWifiFlag returns for
                // unmatched models, including -1, is passed straight back.
                if (wifiFlagResolver != null) {
                    wifiFlag = wifiFlagResolver.findWifiFlag(model);
                } else {
                    wifiFlag = -1;
                }
            }
        }

        return wifiFlag;
    }

    /**
     * 是否是ffd65d82eae248a8a8bc08a2cb688a2b机型
     *
     * @param model
     * @return
     */
    public boolean isModelFfd65dOrCT10(String model) {
        // Either the long id or the short name matches, ignoring case. A null model gives false.
        return model != null && (model.equalsIgnoreCase("ffd65d82eae248a8a8bc08a2cb688a2b")
                || model.equalsIgnoreCase("CT10"));
    }

    /**
     * 是否是D4c7编码机型
     *
     * @param model
     * @return
     */
    public boolean isModelD4c7(String model) {
        return model != null && (model.equalsIgnoreCase("d4c7d528472e46edb694289300fa6fbb")
                || model.equalsIgnoreCase("SW50"));
    }

    /**
     * 是不是68bb机型
     *
     * @param model
     * @return
     */
    public boolean isModel68bb(String model) {
        // Null-safe, case-insensitive comparison against a single id.
        return model != null ? model.equalsIgnoreCase("68bb3f1a74284e2189227bc0259d3363") : false;
    }

    /**
     * 是不是5e9c机型
     *
     * @param model
     * @return
     */
    public boolean isModel5e9c(String model) {
        return model != null ? model.equalsIgnoreCase("5e9ccae98b1b47f6935072d8c6e36be3") : false;
    }

    /**
     * 是否是MR150
     *
     * @param model
     * @return
     */
    public boolean isModelMR150(String model) {
        return model != null && (model.equalsIgnoreCase("6c1f4ae70bfa495c902204ab7b6dab0d")
                || model.equalsIgnoreCase("MR150"));
    }

    /**
     * 是否是de55d589998440e98e86088b10a7f282 DE55
     *
     * @param model
     * @return
     */
    public boolean isModelDe55(String model) {
        return model != null ? model.equalsIgnoreCase("de55d589998440e98e86088b10a7f282") : false;
    }

    /**
     * 是否是SH10
     *
     * @param model
     * @return
     */
    public boolean isModelSH10W(String model) {
        return model != null && (model.equalsIgnoreCase("740ea51b9b014df68850f61843f8818b")
                || model.equalsIgnoreCase("SH10W"));
    }

    /**
     * 是否是SC10W
     *
     * @param model
     * @return
     */
    public boolean isModelSC10W(String model) {
        return model != null && (model.equalsIgnoreCase("33abb25852a6470d81143696b4ed9294")
                || model.equalsIgnoreCase("SC10W"));
    }

    /**
     * 是否是VIEW设备
     *
     * @param model
     * @return
     */
    public boolean isViewModel(String model) {
        return !TextUtils.isEmpty(model) && model.startsWith("VIEW");
    }

    /**
     * 是否是WFG-1
     *
     * @param model
     * @return
     */
    public boolean isModelWfg(String model) {
        // "SOC002" is compared case-sensitively, while the other three alternatives ignore case.
        return model != null && (model.equalsIgnoreCase("WFG-1")
                || model.equalsIgnoreCase("9cddfe4851ee47348e6e2df06fb9e945") || model.equals("SOC002") || model.equalsIgnoreCase("c33a2a0f781d4822ac1ccd7e7ca12ae7"));
    }

    /**
     * 是否是WFU3
     *
     * @param model
     * @return
     */
    public boolean isModelWfu3(String model) {
        return model != null && (model.equalsIgnoreCase("WFU-3")
                || model.equalsIgnoreCase("46e8c4e5595546268d2d7fed853bf085"));
    }

    /**
     * 是否是S31
     *
     * @param model
     * @return
     */
    public boolean isModelS31(String model) {
        // The id here is the same one isModelE085 checks, but here case is ignored.
        return model != null && (model.equalsIgnoreCase("S31")
                || model.equalsIgnoreCase("e08553a4ac694effbee945307655d9dc"));
    }

    /**
     * 是否是FD-12
     *
     * @param model
     * @return
     */
    public boolean isModelFd12(String model) {
        return model != null && (model.equalsIgnoreCase("FD-12GKW")
                || model.equalsIgnoreCase("8ba8a22d4abd48c69fb4266ae1dcf146"));
    }

    /**
     * 是否是AlarmHost机型
     *
     * @param model
     * @return
     */
    public boolean isAlarmHostModel(String model) {
        // A case-sensitive prefix. getWifiFlagByModel uses this check to assign flag 257.
        return !TextUtils.isEmpty(model) && model.startsWith("AlarmHost");
    }

    /**
     * 是否是AlarmHost设备
     *
     * @param device
     * @return
     */
    public boolean isAlarmHostDevice(Device device) {
        return device != null ? isAlarmHostModel(device.getModel()) : false;
    }

    /**
     * 是否能够解绑。
     * <p>
     * wifiFlag等于2、3、257或者4的设备不能解绑，其他情况可解绑。
     * </p>
     *
     * @param deviceQueryUnbind
     * @return
     */
    public boolean isUnbindable(DeviceQueryUnbind deviceQueryUnbind) {
        // A null query object gives false. Otherwise a device with flag 2, 3, 257 or 4 is refused.
        // An unresolvable flag of -1 is allowed, so a model starting with "VIH" gives false while
        // an unknown model gives true.
        if (deviceQueryUnbind != null) {
            String model = deviceQueryUnbind.getModel();
            return !isWifiFlagAnyOfFour(deviceQueryUnbind.getUid(), model);
        }
        return false;
    }

    public boolean isType57Device(Device device) {
        return device != null && device.getDeviceType() == 57;
    }

    /**
     * uid下是否存在类型为57的设备
     */
    public boolean hasType57Device(String uid) {
        // Restores the handle if it is null before the type-57 lookup, which searches by type and
        // uid.
        if (deviceDao == null) {
            deviceDao = DeviceDao.getInstance();
        }
        return deviceDao.findByDeviceType(57, uid) != null;
    }

    /**
     * 当前家庭中uid对应的设备是否是114设备
     */
    public boolean isType114Uid(String uid) {
        if (StringUtil2.isEmpty(uid)) {
            return false;
        }
        // Only devices of the current family are scanned. The first device whose uid matches
        // decides the result, so if a type-10 device with that uid comes before a type-114 one,
        // the answer is false.
        List<Device> devices = DeviceDao.getInstance().getDevicesByFamilyId(FamilyManager.getCurrentFamilyId());
        if (!CollectionUtil.isEmpty(devices)) {
            for (Device device : devices) {
                if (uid.equals(device.getUid())) {
                    return isType114Device(device);
                }
            }
        }
        return false;
    }

    public boolean isType114Device(Device device) {
        return device != null && device.getDeviceType() == 114;
    }

    public boolean isTypeGroupD(Device device) {
        boolean matched = false;
        if (device != null) {
            // A fall-through switch: each listed type sets matched, and any other type leaves it
            // false.
            switch (device.getDeviceType()) {
                case 3:
                case 8:
                case 34:
                case 35:
                case 39:
                case 42:
                case 109:
                case 111:
                    matched = true;
                    break;
                default:
                    break;
            }
        }
        return matched;
    }

    /**
     * 是否是93设备，且子类型为-2、-1、0或者96
     */
    public boolean isType93SubTypeMatched(Device device) {
        boolean matched = false;
        // Types other than 93 are rejected before the subtype is read.
        if (device != null && device.getDeviceType() == 93) {
            switch (device.getSubDeviceType()) {
                case -2:
                case -1:
                case 0:
                case 96:
                    matched = true;
                    break;
                default:
                    break;
            }
        }
        return matched;
    }

    /**
     * 是否是第一类设备
     */
    public static boolean isGroupADevice(Device device) {
        return device == null ? false : isGroupAModel(device.getModel());
    }

    public static boolean isGroupAModel(String model) {
        boolean matched = false;
        if (model != null && !StringUtil2.isEmpty(model)) {
            // An exact, case-sensitive match against one model id.
            matched = model.equals("bf571aa9578d4e2d8519096ecd24085e");
        }
        return matched;
    }

    /**
     * 是否是第二类设备
     */
    public static boolean isGroupBDevice(Device device) {
        return device == null ? false : isGroupBModel(device.getModel());
    }

    public static boolean isGroupBModel(String model) {
        boolean matched = false;
        if (model != null && !StringUtil2.isEmpty(model)) {
            matched = model.equals("43bebe0163dc4b90b1c1ee791e01a545");
        }
        return matched;
    }

    /**
     * 是否是Hub设备或者VIH设备
     *
     * @param uid
     * @return
     */
    public static boolean isHubUid(Context context, String uid) {
        // The Context argument is not read. HUB1 and VIH1 are prefix-matched ignoring case, and
        // MixpadHost and AlarmHost by the case-sensitive helpers. This is narrower than
        // getWifiFlagByModel's "HUB" prefix: a model "HUB2-X" gets wifiFlag 3 but is not a hub uid
        // here.
        boolean hubUid = false;
        if (!TextUtils.isEmpty(uid)) {
            String model = DeviceTypeChecker.getInstance().getModelByUid(uid);
            if (!TextUtils.isEmpty(model)) {
                String upperCase = model.toUpperCase();
                hubUid = (upperCase.indexOf("HUB1".toUpperCase()) == 0)
                        || (upperCase.indexOf("VIH1".toUpperCase()) == 0)
                        || (startsWithMixpadHost(model)) || DeviceTypeChecker.getInstance().isAlarmHostModel(model);
            }
        }
        return hubUid;
    }

    /**
     * 是否是mixpad host设备
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isMixpadHostUid(Context context, String uid) {
        String model = DeviceTypeChecker.getInstance().getModelByUid(uid);
        // Ignores case, unlike startsWithMixpadHost. A uid whose model cannot be found gives
        // false.
        return !TextUtils.isEmpty(model) && (model.toUpperCase().indexOf("MixpadHost".toUpperCase()) == 0);
    }

    /**
     * 是否是有效的设备名称。
     *
     * @param name 设备名称
     * @return boolean,有效返回true，否则false。
     */
    public static boolean isValidDeviceName(String name) {
        // Validity depends only on the gateway software version that DeviceLinkUtil extracts from
        // the name, as judged by ValidationUtil. Nothing else about the name is checked.
        String version = DeviceLinkUtil.getGatewaySoftwareVersion(name);
        boolean validVersion = ValidationUtil.isVersionNewerThan117(version);
        return validVersion;
    }

    /**
     * 是否属于第一组机型
     *
     * @param device
     * @return
     */
    public static boolean isModelSetOne(Device device) {
        boolean oneModel = false;
        if (device != null && device.getModel() != null) {
            String model = device.getModel();
            // model is null-checked above, so a device with a null model gives false, like the
            // other set checks that use "literal".equals.
            oneModel = model.equals("1ccaa94c49a84abaa9e38687913947ba")
                    || model.equals("d0e857bfd54f4a12816295db3945a421")
                    || model.equals("987b1869e4944218aa0034750d4ac585")
                    || model.equals("b467083cfc864f5e826459e5d8ea6079")
                    || model.equals("b5db59bfd81e4f1f95dc57fdbba17931")
                    || model.equals("2f077707a13f4120846e0775df7e2efe");
        }
        return oneModel;
    }

    /**
     * 是否属于第二组机型
     *
     * @param device
     * @return
     */
    public static boolean isModelSetTwo(Device device) {
        boolean isSetTwo = false;
        if (device != null) {
            // Each literal is the receiver of equals, so a device with a null model gives false
            // without a separate check.
            isSetTwo = "9fbf0f1fc370403aae30886c2fcc6cf1".equals(device.getModel())
                    || "569a0cf195154c4f8282ef931265d33c".equals(device.getModel())
                    || "120cbaca18a54675ab501a696d469805".equals(device.getModel())
                    || "5834462077cb41fdbea80c8b071e1e24".equals(device.getModel())
            ;
        }
        return isSetTwo;
    }

    public static boolean isModelSetThree(Device device) {
        boolean isModelThree = false;
        if (device != null) {
            // Two of these ids also have their own single-model helpers, isModel444dDevice and
            // isModel447fDevice, so either of those being true implies this one is true.
            isModelThree = "9f1b8a92e78d49b4ab8742a30b04e2c3".equals(device.getModel()) ||
                    "87f2c4c4623149b6a96cdbed54445596".equals(device.getModel()) ||
                    "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel()) ||
                    "cf31218e11c547179c9c9ade6a492799".equals(device.getModel()) ||
                    "6e2f218bd0684a75886b2f9b543186b0".equals(device.getModel()) ||
                    "444d25f1e5824f0e949339e2bb8b9da0".equals(device.getModel())
            ;
        }
        return isModelThree;
    }

    public static boolean isType107Device(Device device) {
        return device != null && device.getDeviceType() == 107;
    }

    public static boolean isModel444dDevice(Device device) {
        return device != null && "444d25f1e5824f0e949339e2bb8b9da0".equals(device.getModel())
                ;
    }

    public static boolean isModel447fDevice(Device device) {
        return device != null && "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel());
    }

    public static boolean isNotModel87f2Device(Device device) {
        // A null device gives false, not true. A device with a null model counts as not being the
        // 87f2 model.
        return device != null && !"87f2c4c4623149b6a96cdbed54445596".equals(device.getModel());
    }

    public static boolean isSpecialDevice(Device device) {
        // True if any one of four checks passes: model set two, model set three, the 2d56 model,
        // or type 107. Each check handles null on its own.
        return isModelSetTwo(device) || isModelSetThree(device) || isModel2d56Device(device)
                || isType107Device(device);
    }

    /**
     * 是否是类型为67的设备或者32bede模板（非67类型）的设备
     *
     * @param device
     * @return
     */
    public static boolean isType67OrModel32bede(Device device) {
        // Together with isModel32bedeNotType67, this comes down to type 67 or a 32bede model of
        // any type, with the model compared ignoring case.
        return (device != null && device.getDeviceType() == 67) || isModel32bedeNotType67(device);
    }

    public static boolean isModel32bedeNotType67(Device device) {
        return device != null && device.getModel() != null &&
                device.getModel().equalsIgnoreCase("32bede904a0f4b7a90f3d034e26fefb3") &&
                device.getDeviceType() != 67 ;
    }

     // 模板编号为32bede，appDeviceId为65533，且类型不是67、32、5、6、58、59、7、60。
     public static boolean isModel32bedeSpecial(Device device) {
         // Requires the 32bede model, ignoring case, plus appDeviceId 65533 and a type outside the
         // excluded list. The local flag is never set; a match returns true directly.
         boolean isModel32bedeSpecial = false;
         if (device != null) {
             int type = device.getDeviceType();
             if (device.getModel() != null &&
                     device.getModel().equalsIgnoreCase("32bede904a0f4b7a90f3d034e26fefb3") &&
                     device.getAppDeviceId() == 65533 &&
                     type != 67 &&
                     type != 32 &&
                     type != 5 &&
                     type != 6 &&
                     type != 58 &&
                     type != 59 &&
                     type != 7 &&
                     type != 60) {
                 return true;
             }
         }
         return isModel32bedeSpecial;
     }

     /**
     * 模板编号为32bede，类型编码为34或42
     *
     * @param device
     * @return
     */
    public static boolean isModel32bedeType34Or42(Device device) {
        if (device != null) {
            int type = device.getDeviceType();
            // Types 34 and 42 are not in isModel32bedeSpecial's exclusion list, so such a device
            // passes both checks whenever its appDeviceId is 65533.
            return isModel32bedeSpecial(device) && (type == 34 || type == 42);
        }
        return false;
    }

    public static boolean isModel32bedeOther(Device device) {
        if (device != null) {
            int type = device.getDeviceType();
            // Unlike isModel32bedeSpecial, this does not check appDeviceId, and its exclusion list
            // has 52 instead of 67; 67 is already excluded by isModel32bedeNotType67.
            if (isModel32bedeNotType67(device) &&
                    type != 52 &&
                    type != 58 &&
                    type != 7 &&
                    type != 5 &&
                    type != 6 &&
                    type != 59 &&
                    type != 32 &&
                    type != 60) {
                return true;
            }
        }
        return false;
    }


    public static boolean isTypeGroupA(int type) {
        // Every type here is also accepted by isTypeGroupB.
        return type == 46 ||
                type == 48 ||
                type == 47 ||
                type == 49;
    }

    public static boolean isTypeGroupB(int type) {
        return type == 26 ||
                type == 46 ||
                type == 47 ||
                type == 48 ||
                type == 49 ||
                type == 27 ||
                type == 25 ||
                type == 55 ||
                type == 54 ||
                type == 56 ||
                type == 93;
    }

    /**
     * 是否是Type67或者特殊设备
     *
     * @param device
     * @return
     */
    public static boolean isSpecialOrType67(Device device) {
        // True for type 30 or 67 devices, for ffd65d models with appDeviceId 65533, and for 32bede
        // models of any type.
        return isType30OrModelFfd(device) || isType67OrModel32bede(device);
    }


    // 是否是32bede模板（非67类型）或者ffd65d模板的设备
    public static boolean isModel32bedeOrFfd(Device device) {
        // The device null check here is redundant, because both callees reject null themselves.
        return (device != null && isModel32bedeNotType67(device)) || isModelFfd65dDevice(device);
    }

    // 是否是32bede模板（非67类型，且不满足isModel32bedeSpecial）或者ffd65d模板的设备
    public static boolean isLinkableDevice(Device device) {
        // A 32bede device that is not type 67 is linkable only if it fails isModel32bedeSpecial.
        // For example, type 10 with appDeviceId 65533 is not linkable, while type 10 with any
        // other appDeviceId is. ffd65d devices qualify through the second branch.
        return (device != null && isModel32bedeNotType67(device) && !isModel32bedeSpecial(device)) || isModelFfd65dDevice(device);
    }

    /**
     * 是否是类型为30或者ffd65d模板的设备
     *
     * @param device
     * @return
     */
    public static boolean isType30OrModelFfd(Device device) {
        return (device != null && device.getDeviceType() == 30) || isModelFfd65dDevice(device);
    }

    public static boolean isModelFfd65dDevice(Device device) {
        // Needs the ffd65d model, ignoring case, appDeviceId 65533 and a type other than 30. A
        // type-30 device is covered by isType30OrModelFfd's first branch instead.
        return device != null && device.getModel() != null &&
                device.getModel().equalsIgnoreCase("ffd65d82eae248a8a8bc08a2cb688a2b") &&
                device.getAppDeviceId() == 65533 &&
                device.getDeviceType() != 30;
    }

    // 是否是ffd65d模板且company为-1的设备
    public static boolean isModelFfd65dCompanyUnknown(Device device) {
        // The company is compared as the text "-1", not as a number.
        return device != null && isModelFfd65dDevice(device) && "-1".equalsIgnoreCase(device.getCompany());
    }

    // 判断LinkageOutput是否是ffd65d82eae248a8a8bc08a2cb688a2b机型
    public static boolean isSameFfd65dOutput(LinkageOutput output1, LinkageOutput output2) {
        // Each output is resolved to its device by deviceId. The actual comparison is
        // isSameDeviceModel.
        return output1 != null && output2 != null ? isSameDeviceModel(output1.getDeviceId(), output2.getDeviceId(), "ffd65d82eae248a8a8bc08a2cb688a2b") : false;
    }

    // 判断SceneBind是否是ffd65d82eae248a8a8bc08a2cb688a2b机型
    public static boolean isSameFfd65dScene(SceneBind sceneBind1, SceneBind sceneBind2) {
        return sceneBind1 != null && sceneBind2 != null ? isSameDeviceModel(sceneBind1.getDeviceId(), sceneBind2.getDeviceId(), "ffd65d82eae248a8a8bc08a2cb688a2b") : false;
    }

    // 判断LinkageOutput是否是32bede机型
    public static boolean isSame32bedeOutput(LinkageOutput output1, LinkageOutput output2) {
        return output1 != null && output2 != null ? isSameDeviceModel(output1.getDeviceId(), output2.getDeviceId(), "32bede904a0f4b7a90f3d034e26fefb3") : false;
    }

    // 判断SceneBind是否是32bede机型
    public static boolean isSame32bedeScene(SceneBind sceneBind1, SceneBind sceneBind2) {
        return sceneBind1 != null && sceneBind2 != null ? isSameDeviceModel(sceneBind1.getDeviceId(), sceneBind2.getDeviceId(), "32bede904a0f4b7a90f3d034e26fefb3") : false;
    }

    // 判断两个相同的机型
    public static boolean isSameDeviceModel(String deviceId1, String deviceId2, String supportModel) {
        // A missing device for either id is logged and gives false.
        Device device1 = DeviceDao.getInstance().getDeviceById(deviceId1);
        Device device2 = DeviceDao.getInstance().getDeviceById(deviceId2);
        if (device1 == null || device2 == null) {
            AppLogger.getCommLogger().error("Could not found device by " + deviceId1 + " and " + deviceId2);
            return false;
        }
        String uid1 = device1.getUid();
        String uid2 = device2.getUid();
        int type1 = device1.getDeviceType();
        int type2 = device2.getDeviceType();
        String model1 = device1.getModel();
        String model2 = device2.getModel();
        // Type 30 is the excluded type for any supportModel except the 32bede id, which excludes
        // 67. This mirrors the non-30 and non-67 rules in isModelFfd65dDevice and
        // isModel32bedeNotType67.
        int type = 30;
        if ("32bede904a0f4b7a90f3d034e26fefb3".equals(supportModel)) {
            type = 67;
        }
        // The models must equal supportModel exactly, with case, whereas the single-device checks
        // ignore case. For example, two devices with uid "A", the 32bede model and types 10 and 12
        // give true; if either has type 67, the result is false.
        return !StringUtil2.isEmpty(uid1) && !StringUtil2.isEmpty(uid2) && !StringUtil2.isEmpty(model1) && !StringUtil2.isEmpty(model2) && uid1.equals(uid2)
                && model1.equals(model2) && model1.equals(supportModel)
                && model2.equals(supportModel) && type1 != type && type2 != type;
    }


    public static boolean isModelSetFour(String model) {
        // Lists the same five ids as isModelSetFourDevice, but takes a model string directly and
        // returns false for an empty one.
        return !StringUtil2.isEmpty(model) && ("cbf2ad4b5fd24f568ecabec7f07b0531".equals(model) ||
                "41654594ee0a44838e94c1818d3f564b".equals(model) ||
                "5ada958e51094db480eb2fa52964cdd0".equals(model) ||
                "7bf71c67d8494a78977d659043284a52".equals(model) ||
                "5f92953cb8414fc59de51d269443d0a9".equals(model)
        );
    }

    public static boolean isModelE1b7(Device device) {
        return device != null && device.getModel() != null &&
                device.getModel().equalsIgnoreCase("e1b7b3a1a82b4beda41481a3943d941d");
    }

    public static boolean isModelSetFive(Device device) {
        // A null device or a null model gives false. The four ids are compared ignoring case.
        return device != null && (device.getModel() != null &&
                (device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf") ||
                device.getModel().equalsIgnoreCase("1f7c51362dee4578bca9bd53d64a06fd") ||
                device.getModel().equalsIgnoreCase("a9259fc37aad447ea6633a23f07bec7b") ||
                device.getModel().equalsIgnoreCase("68c8441256624539bb71c10e0b8a0402"))
        );
    }

    public static boolean isE1b7NotType19(Device device) {
        // isModelE1b7 returns false for a null device, so the type is read only on a non-null one.
        return isModelE1b7(device) && device.getDeviceType() != 19;
    }

    public static boolean isE1b7Uid(String uid) {
        // Looks the string up through getDeviceById. If no device is found, the null result makes
        // isModelE1b7 return false.
        Device device = DeviceDao.getInstance().getDeviceById(uid);
        return isModelE1b7(device);
    }


    /**
     * 是否属于第六组机型
     *
     * @param model
     * @return
     */
    public static boolean isModelSetSix(String model) {
        return model != null && (model.equalsIgnoreCase("3c4e4fc81ed442efaf69353effcdfc5f") ||
                model.equalsIgnoreCase("51725b7bcba945c8a595b325127461e9") ||
                model.equalsIgnoreCase("ff79f9de706240269103bb6314eb2e7e")
        );
    }

    /**
     * 是否是SC10Device设备
     *
     * @param device
     * @return
     */
    public static boolean isSc10OrSn10Device(Device device) {
        return device != null && (isSc10Model(device.getModel()) || isSc20OrScModel(device.getModel()));
    }

    /**
     * 是否是SC10或者SN10
     *
     * @param model
     * @return
     */
    public static boolean isSc10Model(String model) {
        // The prefix tests are case-sensitive. The equalsIgnoreCase checks add only the exact
        // lowercase names "sc10" and "sn10". For example, "SC10W" passes but "sc10w" fails.
        return model != null &&
                (model.startsWith("SC10")
                        || model.equalsIgnoreCase("SC10")
                        || model.startsWith("SN10")
                        || model.equalsIgnoreCase("SN10"));
    }

    /**
     * 是否是SC20或者SC30设备
     *
     * @param model
     * @return
     */
    public static boolean isSc20OrScModel(String model) {
        // Despite its name, this accepts the two SC20 names and the two SC30 names, all compared
        // ignoring case.
        return model != null && (isSc20Model(model) || isSc30Model(model));
    }

    /**
     * 是否是SC20
     *
     * @param model
     * @return
     */
    public static boolean isSc20Model(String model) {
        return model != null &&
                (model.equalsIgnoreCase("SC20-PT")
                        || model.equalsIgnoreCase("SC20Test"));
    }

    /**
     * 是否是SC10 或者SC20
     *
     * @param model
     * @return
     */
    public static boolean isSc10OrSc20Model(String model) {
        // The union of the SC10/SN10 rule and the SC20/SC30 rule.
        return model != null &&
                (isSc10Model(model)
                        || isSc20OrScModel(model));
    }


    /**
     * 是否是SC30
     *
     * @param model
     * @return
     */
    public static boolean isSc30Model(String model) {
        return model != null &&
                (model.equalsIgnoreCase("SC30PT")
                        || model.equalsIgnoreCase("SC-308BA")
                );
    }

    /**
     * E1B7模块只有类型为19时可用
     */
    public static boolean isDeviceUsable(Device device, boolean nowAllowed) {
        // A null device, or an E1B7 model whose type is not 19, is rejected. If the device is a
        // special switch and nowAllowed is false, only its default endpoint is usable; in every
        // other case the device is usable. For example, an E1B7 model of type 19 that is not a
        // special switch gives true.
        if (device != null && (!DeviceTypeChecker.isModelE1b7(device)
                || device.getDeviceType() == 19)) {
            if (DeviceUtil2.isSpecialSwitchDevice(device)) {
                if (!nowAllowed) {
                    return DeviceUtil3.isDefaultEndpoint(device);
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isModel847dDevice(Device device) {
        return device != null && "847d7a23c3234e978e57e446d7bf917d".equalsIgnoreCase(device.getModel());
    }

    public static boolean isModelFd3dDevice(Device device) {
        return device != null && "fd3da8115bc3465aa6282e1f3f220b1c".equalsIgnoreCase(device.getModel());
    }

    public static boolean isModel2d56Device(Device device) {
        return device != null && "2d560e57434b4e1390b705f72a239b55".equals(device.getModel());
    }

    private static class InstanceHolder {
        /**
         * Built once, when getInstance first touches this holder class.
         */
        private static final DeviceTypeChecker INSTANCE = new DeviceTypeChecker();
    }


    /**
     * 门锁：类型21（门锁）或107（智能门锁）
     */
    public static boolean isLock(Device device) {
        // Reads the type twice from the same device; there is no storage lookup.
        return device != null && (device.getDeviceType() == 21 || device.getDeviceType() == 107);
    }

    /**
     * 新猫眼：带摄像头的门锁（同一uid下有摄像头信息），只报开门信息，不能远程开锁
     */
    public static boolean isNewCateye(Device device) {
        // Creates a new CameraInfoDao on each call. Any camera row for the uid counts, whatever
        // its type field, unlike hasCameraInfo, which requires type 0.
        return device != null && device.getDeviceType() == 21
                && new CameraInfoDao().findByUid(device.getUid()) != null;
    }

    /**
     * 该uid下是否有智能门锁（类型107）
     */
    public boolean isSmartLock(String uid) {
        // Uses the two-argument getDeviceByType lookup, keyed by uid and type 107. An empty uid
        // gives false without a query.
        return !TextUtils.isEmpty(uid) && DeviceDao.getInstance().getDeviceByType(uid, 107) != null;
    }

    /**
     * 能报警的传感器（紧急按钮、一氧化碳、烟雾、燃气、水浸，和多合一传感器93）
     */
    public boolean canWarning(int deviceType, int subDeviceType) {
        // The subDeviceType argument is not consulted. Type 93 passes outright, and any other type
        // passes only if it appears in DeviceUtil2's id list for group 12.
        if (deviceType == 93) {
            return true;
        }
        for (int type : DeviceUtil2.getTypeIds(12)) {
            if (type == deviceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 多合一传感器的子类型是否为水浸
     */
    public static boolean isWaterSensorType(int subDeviceType) {
        // Defers entirely to DeviceUtil2.isWaterSensor.
        return DeviceUtil2.isWaterSensor(subDeviceType);
    }
}
