/*
 * Converts JSON that the app receives into its business objects: devices, rooms, scenes, linkages,
 * timings, messages, family data, app-config tables and more. parseByType is the entry point for
 * table-style data. It matches a table name to one list parser and returns the result as an
 * untyped list. Most list parsers give the whole array text to a new Gson instance. The rest walk
 * the array and call a single-object parser for each element, stopping at the first JSONException.
 * Some parsers write a caller-supplied uid into the records. parseUpdateTime supplies the
 * millisecond update time for the records that are built field by field. All methods are static
 * and keep no state between calls.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.prefs.DeviceModelPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.model.velravik.ShareAccoutBean;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将数据转化为对应类型的数据.
 *
 */
public class DataParser2 {

    /**
     * 将数据转化为对应类型的数据.
     *
     * @param type   数据的类型，如Device,Room等
     * @param values 包含数据的JSON数据
     * @return 将数据转化为对应类型的数据
     */
    public static List<?> parseByType(Context context, String uid, String type, JSONArray values)
            throws JSONException {
        // data stays null unless a branch matches. A null result therefore means one of these: the
        // type is empty, the array is null or empty, or the type string has no branch. Callers
        // must test for null, not only for an empty list. Matching uses equals, so it is exact and
        // case-sensitive: "Device" or "rooms" fall through and return null.
        List<?> data = null;
        if (!StringUtil2.isEmpty(type)) {
            // Because this guard requires length > 0, even a known type with an empty array "[]"
            // yields null rather than an empty list. The list parsers below rely on this guard
            // when they iterate without a null check.
            if (values != null && values.length() > 0) {
                if (type.equals("account")) {
                    // Each branch gives the raw JSONArray to one parser. Gson-based parsers throw
                    // Gson's unchecked JsonSyntaxException on a shape mismatch, for example a
                    // string where a number field is expected. That exception is not a
                    // JSONException, so it passes straight through this method to the caller.
                    data = parseAccounts(values);
                } else if (type.equals("authorityNew")) {
                    data = parseAuthorityNewList(values);
                } else if (type.equals("authority")) {
                    data = parseAuthorityList(values);
                } else if (type.equals("deviceStatus")) {
                    // Rows may arrive without their own uid, so the loop copies in the caller's
                    // uid only where the row's uid is blank. Example: with uid "A", a row with uid
                    // "" becomes "A", and a row that already says "B" keeps "B". When the caller's
                    // uid is empty, the rows are returned untouched.
                    data = parseDeviceStatuses(values);
                    if (!TextUtils.isEmpty(uid)) {
                        List<DeviceStatus> deviceStatuses = (List<DeviceStatus>) data;
                        for (DeviceStatus deviceStatus : deviceStatuses) {
                            if (TextUtils.isEmpty(deviceStatus.getUid())) {
                                deviceStatus.setUid(uid);
                            }
                        }
                    }
                } else if (type.equals("deviceJoinIn")) {
                    // The uid is applied inside parseDeviceJoinIn. It replaces the row's uid only
                    // when that key is missing or JSON null, not when the uid is blank, so the
                    // rule differs slightly from the deviceStatus branch above.
                    data = parseDeviceJoinIns(uid, values);
                } else if (type.equals("device")) {
                    // Uses the same blank-only uid fill as deviceStatus. The debug log of each
                    // device sits inside the uid guard, so devices are logged only when a
                    // non-empty uid was supplied.
                    data = parseDevices(values);
                    if (!TextUtils.isEmpty(uid)) {
                        List<Device> devices = (List<Device>) data;
                        for (Device device : devices) {
                            if (TextUtils.isEmpty(device.getUid())) {
                                device.setUid(uid);
                            }
                            AppLogger.getCommLogger().debug(device);
                        }
                    }
                } else if (type.equals("floor")) {
                    data = parseFloors(uid, values);
                } else if (type.equals("room")) {
                    data = parseRooms(uid, values);
                    // Logs the raw JSON array after it has been parsed, so the log shows the
                    // server's text rather than the mapped Room objects.
                    AppLogger.getDevLoggerM().debug("ParseData RoomList:" + values);
                } else if (type.equals("scene")) {
                    data = parseScenes(uid, values);
                } else if (type.equals("sceneBind")) {
                    data = parseSceneBinds(values);
                } else if (type.equals("remoteBind")) {
                    data = parseRemoteBinds(values);
                } else if (type.equals("standardIrDevice")) {
                    data = parseStandardIrDevices(values);
                } else if (type.equals("deviceIr")) {
                    data = parseDeviceIrs(values);
                } else if (type.equals("standardIr")) {
                    data = parseStandardIrs(values);
                } else if (type.equals("timing")) {
                    data = parseTimings(uid, values);
                } else if (type.equals("cameraInfo")) {
                    data = parseCameraInfos(uid, values);
                } else if (type.equals("gateway")) {
                    data = parseGateways(uid, values);
                } else if (type.equals("userGatewayBind")) {
                    data = parseUserGatewayBinds(values);
                } else if (type.equals("message")) {
                    data = parseMessages(values);
                } else if (type.equals("messageCommon")) {
                    data = parseMessageCommons(values);
                } else if (type.equals("messagePush")) {
                    data = parseMessagePushes(values);
                } else if (type.equals("linkage")) {
                    data = parseLinkages(uid, values);
                } else if (type.equals("linkageCondition")) {
                    // Table sync has no parent linkage to hand down, so an empty linkage id is
                    // passed. For conditions, parseLinkageConditions writes that empty string into
                    // every row whose linkageId is missing or JSON null, before it maps the row.
                    data = parseLinkageConditions(uid, "", values);
                } else if (type.equals("linkageOutput")) {
                    // Outputs receive the same empty linkage id. parseLinkageOutput writes the id
                    // into the row only when StringUtil2.isEmpty reports it as non-empty, so rows
                    // otherwise keep their own linkageId.
                    data = parseLinkageOutputs(uid, "", values);
                } else if (type.equals("frequentlyMode")) {
                    data = parseFrequentlyModes(values);
                } else if (type.equals("countdown")) {
                    data = parseCountdowns(values);
                } else if (type.equals("authorizedUnlock")) {
                    data = parseAuthUnlockDatas(values);
                } else if (type.equals("doorUser")) {
                    data = parseDoorUsers(values);
                } else if (type.equals("dStatus")) {
                    // dStatus, mStatus and rStatus are mapped to plain Gson values rather than bo
                    // classes. Objects become maps and numbers become Double, so callers must read
                    // fields by key.
                    data = parseDStatuses(values);
                } else if (type.equals("mStatus")) {
                    data = parseMStatuses(values);
                } else if (type.equals("rStatus")) {
                    data = parseRStatuses(values);
                } else if (type.equals("security")) {
                    // Takes the array first and the uid second, the reverse of the neighbouring
                    // uid-taking parsers. The uid is then written into every security item,
                    // whatever the row contained.
                    data = parseSecurities(values, uid);
                } else if (type.equals("thirdAccount")) {
                    data = parseThirdAccounts(uid, values);
                } else if (type.equals("kkDevice")) {
                    data = parseKkDevices(values);
                } else if (type.equals("kkIr")) {
                    data = parseKkIrs(values);
                } else if (type.equals("channelCollection")) {
                    data = parseChannelCollections(values);
                } else if (type.equals("energyUpload")) {
                    data = parseEnergyUploads(values);
                } else if (type.equals("energyUploadDay")) {
                    data = parseEnergyUploadDays(values);
                } else if (type.equals("energyUploadWeek")) {
                    data = parseEnergyUploadWeeks(values);
                } else if (type.equals("energyUploadMonth")) {
                    data = parseEnergyUploadMonths(values);
                } else if (type.equals("timingGroup")) {
                    data = parseTimingGroups(uid, values);
                } else if (type.equals("deviceSetting")) {
                    data = parseDeviceSettings(values);
                } else if (type.equals("statusRecord")) {
                    data = parseStatusRecords(values);
                } else if (type.equals("securityWarning")) {
                    data = parseSecurityWarnings(values);
                } else if (type.equals("warningMember")) {
                    data = parseWarningMembers(values);
                } else if (type.equals("sensorDataDay")) {
                    // The sensorData* table names map onto the average-concentration classes for
                    // day, week and month. sensorDataLast maps onto SensorData.
                    data = parseAvgConcentrationDays(values);
                } else if (type.equals("sensorDataWeek")) {
                    data = parseAvgConcentrationWeeks(values);
                } else if (type.equals("sensorDataMonth")) {
                    data = parseAvgConcentrationMonths(values);
                } else if (type.equals("sensorEvent")) {
                    data = parseSensorEvents(values);
                } else if (type.equals("sensorDataLast")) {
                    data = parseSensorDataLast(values);
                } else if (type.equals("family")) {
                    data = parseFamilies(values);
                } else if (type.equals("familyInvite")) {
                    data = parseFamilyInvites(values);
                } else if (type.equals("familyMember")) {
                    data = parseFamilyMembers(values);
                } else if (type.equals("deviceBrand")) {
                    data = parseDeviceBrands(values);
                } else if (type.equals("doorUserBind")) {
                    data = parseDoorUserBinds(values);
                } else if (type.equals("messageType")) {
                    data = parseMessageTypes(values);
                }
            }
        }
        // Returned as List<?>. The caller must know which element class belongs to each type name
        // and cast the list itself.
        return data;
    }

    private static List<Account> parseAccounts(JSONArray accounts) {
        // Gson maps the whole array in one pass. The anonymous TypeToken subclass keeps the
        // generic List<Account> type at runtime, so Gson creates Account instances instead of
        // untyped maps. The same idiom appears in every list parser below that uses a TypeToken.
        Gson gson = new Gson();
        List<Account> accountList = gson.fromJson(accounts.toString(), new TypeToken<List<Account>>() {
        }.getType());
        return accountList;
    }

    public static Account parseAccount(JSONObject account) throws JSONException {
        // Returns null for a null input and also for any exception raised while mapping. The
        // exception is printed and logged here. Since everything is caught, the declared
        // JSONException never leaves this method.
        if (null != account) {
            try {
                return JsonParser2.getInstance().fromJson3(account.toString(), Account.class);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
            }
        }
        return null;
    }

    private static List<ThirdAccount> parseThirdAccounts(String uid, JSONArray accounts) {
        // Parses element by element. getJSONObject throws when element i is not a JSON object, and
        // the break then returns only the accounts parsed before it. Example: with four elements
        // where index 2 is a string, the result holds two accounts and index 3 is never read.
        List<ThirdAccount> accountList = new ArrayList<>();
        int length = accounts.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = accounts.getJSONObject(i);
                ThirdAccount account = parseThirdAccount(uid, jsonObject);
                accountList.add(account);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return accountList;
    }

    public static ThirdAccount parseThirdAccount(String uid, JSONObject account) throws JSONException {
        Gson gson = new Gson();
        // Fills the caller's uid only when the mapped account has a blank uid, so a uid sent in
        // the JSON always wins.
        ThirdAccount thirdAccount = gson.fromJson(account.toString(), ThirdAccount.class);
        if (TextUtils.isEmpty(thirdAccount.getUid())) {
            thirdAccount.setUid(uid);
        }
        return thirdAccount;
    }

    private static List<Object> parseAuthorityNewList(JSONArray authorityNewArray) {
        // authorityNew rows are kept as raw Gson values (maps and lists), not as Authority
        // objects. They are built with the same TypeToken pattern.
        Gson gson = new Gson();
        List<Object> authorityNewList = gson.fromJson(authorityNewArray.toString(), new TypeToken<List<Object>>() {
        }.getType());
        return authorityNewList;
    }


    private static List<Authority> parseAuthorityList(JSONArray authorityArray) {
        Gson gson = new Gson();
        List<Authority> authorityList = gson.fromJson(authorityArray.toString(), new TypeToken<List<Authority>>() {
        }.getType());
        return authorityList;
    }

    /**
     * 设备状态记录(deviceStatus),Gson解析
     */
    public static List<DeviceStatus> parseDeviceStatuses(JSONArray deviceStatusArray) {
        // Gson produces a non-null list for array text. The isNotEmpty check below only decides
        // whether anything is logged. The uid fill for this table is done by parseByType, not
        // here.
        Gson gson = new Gson();
        List<DeviceStatus> deviceStatusList = gson.fromJson(deviceStatusArray.toString(), new TypeToken<List<DeviceStatus>>() {
        }.getType());
        if (CollectionUtil.isNotEmpty(deviceStatusList)) {
            for (DeviceStatus deviceStatus : deviceStatusList) {
                AppLogger.getCommLogger().debug(deviceStatus);
            }
        }

        return deviceStatusList;
    }

    /**
     * 解析设备状态记录
     *
     */
    public static DeviceStatus parseDeviceStatus(String uid, JSONObject deviceStatusJson) throws JSONException {
        Gson gson = new Gson();
        // Single-record counterpart of the list parser. It replaces a blank uid with the caller's
        // uid and keeps a uid the record already carried.
        DeviceStatus deviceStatus = gson.fromJson(deviceStatusJson.toString(), DeviceStatus.class);
        if (TextUtils.isEmpty(deviceStatus.getUid())) {
            deviceStatus.setUid(uid);
        }
        return deviceStatus;
    }

    /**
     * 设备加网授权记录(deviceJoinIn);JSON解析
     */
    private static List<DeviceJoinIn> parseDeviceJoinIns(String uid, JSONArray deviceJoinInArray) {
        // Same stop-at-first-JSONException loop as parseThirdAccounts: a non-object element ends
        // parsing, and the records before it are kept.
        List<DeviceJoinIn> deviceJoinInList = new ArrayList<>();
        int length = deviceJoinInArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = deviceJoinInArray.getJSONObject(i);
                DeviceJoinIn deviceJoinIn = parseDeviceJoinIn(uid, jsonObject);
                deviceJoinInList.add(deviceJoinIn);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return deviceJoinInList;
    }

    /**
     * 解析设备加网授权记录
     *
     */
    public static DeviceJoinIn parseDeviceJoinIn(String uid, JSONObject jsonObject) throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so in either case
        // the caller's uid is used. A present empty string "" is kept as it is, because isNull is
        // false for it.
        String uidString = jsonObject.optString("uid");
        if (jsonObject.isNull("uid")) {
            uidString = uid;
        }
        String joinInId = jsonObject.optString("joinInId");
        // optInt returns 0 when the key is absent or its value can't be read as a number.
        // capabilities, activeType, endpointNum, actualNum and delFlag therefore default to 0.
        int capabilities = jsonObject.optInt("capabilities");
        int activeType = jsonObject.optInt("activeType");
        int endpointNum = jsonObject.optInt("endpointNum");
        int actualNum = jsonObject.optInt("actualNum");
        int delFlag = jsonObject.optInt("delFlag");
        String extAddr = jsonObject.optString("extAddr");

        DeviceJoinIn deviceJoinIn = new DeviceJoinIn();
        deviceJoinIn.setUid(uidString);
        deviceJoinIn.setJoinInId(joinInId);
        deviceJoinIn.setCapabilities(capabilities);
        deviceJoinIn.setActiveType(activeType);
        deviceJoinIn.setEndpointNum(endpointNum);
        // The update time comes from parseUpdateTime, which prefers updateTimeSec scaled to
        // milliseconds over the formatted updateTime string. Neither present gives 0.
        deviceJoinIn.setUpdateTime(parseUpdateTime(jsonObject));
        deviceJoinIn.setDelFlag(delFlag);
        deviceJoinIn.setExtAddr(extAddr);
        deviceJoinIn.setActualNum(actualNum);
        return deviceJoinIn;
    }

    /**
     * 常用情景使用记录(frequentlyMode),Gson解析
     */
    public static List<FrequentlyMode> parseFrequentlyModes(JSONArray frequentlyModeArray) {
        Gson gson = new Gson();
        // Same single-pass Gson mapping. There is no per-element error handling, so one malformed
        // record fails the whole array with an unchecked exception.
        List<FrequentlyMode> frequentlyModeList = gson.fromJson(frequentlyModeArray.toString(), new TypeToken<List<FrequentlyMode>>() {
        }.getType());
        return frequentlyModeList;
    }

    /**
     * 开门授权人的授权记录(authorizedUnlock),Gson解析
     */
    public static List<AuthUnlockData> parseAuthUnlockDatas(JSONArray authorizedUnlockArray) {
        Gson gson = new Gson();
        List<AuthUnlockData> authUnlockDataList = gson.fromJson(authorizedUnlockArray.toString(), new TypeToken<List<AuthUnlockData>>() {
        }.getType());
        return authUnlockDataList;
    }

    /**
     * 开门人的信息记录(doorUser),Gson解析
     */
    public static List<DoorUserData> parseDoorUsers(JSONArray doorUserArray) {
        Gson gson = new Gson();
        // When the mapped list has content, each door user is logged individually. Otherwise the
        // whole (empty or null) list is logged once.
        List<DoorUserData> doorUserDatas = gson.fromJson(doorUserArray.toString(), new TypeToken<List<DoorUserData>>() {
        }.getType());
        if (CollectionUtil.isNotEmpty(doorUserDatas)) {
            for (DoorUserData doorUser : doorUserDatas) {
                AppLogger.getCommLogger().debug(doorUser);
            }
        } else {
            AppLogger.getCommLogger().debug(doorUserDatas);
        }
        return doorUserDatas;
    }

    public static List<Object> parseRawList(JSONArray rStatusArray) {
        // Generic untyped mapping, despite the parameter name. Any JSON array comes back as a list
        // of Gson maps, lists, strings, Doubles or Booleans.
        Gson gson = new Gson();
        List<Object> rawList = gson.fromJson(rStatusArray.toString(), new TypeToken<List<Object>>() {
        }.getType());
        return rawList;
    }

    public static DistributionBoxData parseDistributionBox(String data) {
        // Takes raw JSON text, not a JSONObject. Gson returns null when the text is null or empty,
        // so callers must handle a null result.
        Gson gson = new Gson();
        DistributionBoxData distributionBoxData = gson.fromJson(data, DistributionBoxData.class);
        return distributionBoxData;
    }

    public static List<SensorHourData> parseSensorHours(JSONArray distributionBoxArray) {
        Gson gson = new Gson();
        // The array is mapped to SensorHourData elements; the local and parameter names don't
        // affect the mapping.
        List<SensorHourData> distributionBoxDatas = gson.fromJson(distributionBoxArray.toString(), new TypeToken<List<SensorHourData>>() {
        }.getType());
        return distributionBoxDatas;
    }

    public static List<Object> parseRStatuses(JSONArray rStatusArray) {
        Gson gson = new Gson();
        List<Object> rStatusList = gson.fromJson(rStatusArray.toString(), new TypeToken<List<Object>>() {
        }.getType());
        return rStatusList;
    }

    /**
     * 解析KK设备.
     */
    public static List<KKDevice> parseKkDevices(JSONArray kkDeviceArray) {
        Gson gson = new Gson();
        // KK devices and KK IR codes each have a list form here and a single-record form below
        // that takes a JSON string.
        List<KKDevice> kkDeviceList = gson.fromJson(kkDeviceArray.toString(), new TypeToken<List<KKDevice>>() {
        }.getType());
        return kkDeviceList;
    }

    /**
     * 解析KK红外遥控.
     *
     */
    public static List<KKIr> parseKkIrs(JSONArray kkIrArray) {
        Gson gson = new Gson();
        List<KKIr> kkIrList = gson.fromJson(kkIrArray.toString(), new TypeToken<List<KKIr>>() {
        }.getType());
        return kkIrList;
    }

    /**
     * 解析KK设备.
     */
    public static KKDevice parseKkDevice(String kkDeviceJson) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input text, so the single-record KK parsers can
        // return null.
        KKDevice kkDevice = gson.fromJson(kkDeviceJson, KKDevice.class);
        return kkDevice;
    }

    /**
     * 解析KK红外遥控.
     */
    public static KKIr parseKkIr(String kkIrJson) {
        Gson gson = new Gson();
        KKIr kkIr = gson.fromJson(kkIrJson, KKIr.class);
        return kkIr;
    }

    /**
     * 设备设置(deviceSetting)，Gson解析
     */
    public static List<DeviceSetting> parseDeviceSettings(JSONArray deviceSettingArray) {
        Gson gson = new Gson();
        List<DeviceSetting> deviceSettingList = gson.fromJson(deviceSettingArray.toString(), new TypeToken<List<DeviceSetting>>() {
        }.getType());
        return deviceSettingList;
    }

    public static List<Family> parseFamilies(JSONArray familyArray) {
        Gson gson = new Gson();
        // Family tables are mapped directly. Unlike the device tables, no uid is filled in
        // afterwards.
        List<Family> familyList = gson.fromJson(familyArray.toString(), new TypeToken<List<Family>>() {
        }.getType());
        return familyList;
    }

    public static List<FamilyUsers> parseFamilyMembers(JSONArray familyMemberArray) {
        Gson gson = new Gson();
        List<FamilyUsers> familyMemberList = gson.fromJson(familyMemberArray.toString(), new TypeToken<List<FamilyUsers>>() {
        }.getType());
        return familyMemberList;
    }

    public static List<AuthorityRoom> parseAuthorityRooms(JSONArray roomAuthorityArray) {
        // The authority room, scene and device parsers that follow are not reachable from
        // parseByType. Callers use them directly on sub-arrays of an authority response.
        Gson gson = new Gson();
        List<AuthorityRoom> authorityRooms = gson.fromJson(roomAuthorityArray.toString(), new TypeToken<List<AuthorityRoom>>() {
        }.getType());
        return authorityRooms;
    }

    public static List<AuthorityScene> parseAuthorityScenes(JSONArray sceneAuthorityArray) {
        Gson gson = new Gson();
        List<AuthorityScene> authorityScenes = gson.fromJson(sceneAuthorityArray.toString(), new TypeToken<List<AuthorityScene>>() {
        }.getType());
        return authorityScenes;
    }

    public static List<AuthorityDevice> parseAuthorityDevices(JSONArray deviceAuthorityArray) {
        Gson gson = new Gson();
        List<AuthorityDevice> authorityDevices = gson.fromJson(deviceAuthorityArray.toString(), new TypeToken<List<AuthorityDevice>>() {
        }.getType());
        return authorityDevices;
    }

    public static List<SceneAuthority> parseSceneAuthorities(JSONArray sceneAuthorityArray) {
        Gson gson = new Gson();
        List<SceneAuthority> authorityDevices = gson.fromJson(sceneAuthorityArray.toString(), new TypeToken<List<SceneAuthority>>() {
        }.getType());
        return authorityDevices;
    }

    public static List<FamilyInvite> parseFamilyInvites(JSONArray familyInviteArray) {
        Gson gson = new Gson();
        List<FamilyInvite> familyInviteList = gson.fromJson(familyInviteArray.toString(), new TypeToken<List<FamilyInvite>>() {
        }.getType());
        return familyInviteList;
    }

    public static Family parseFamily(JSONObject familyObject) {
        // The family record is nested under a "family" key. isNull skips both a missing key and
        // JSON null. optString turns a nested object into its JSON text, which Gson then parses,
        // so nothing is returned when the key is absent.
        if (!familyObject.isNull("family")) {
            String familyJson = familyObject.optString("family");
            Gson gson = new Gson();
            Family family = gson.fromJson(familyJson, Family.class);
            return family;
        }
        return null;
    }

    /**
     * 按键操作记录(statusRecord)，Gson解析
     */
    public static List<StatusRecord> parseStatusRecords(JSONArray statusRecordArray) {
        Gson gson = new Gson();
        // Status records are logged one by one at debug level after mapping. This affects only the
        // log, not the returned list.
        List<StatusRecord> statusRecordList = gson.fromJson(statusRecordArray.toString(), new TypeToken<List<StatusRecord>>() {
        }.getType());
        if (CollectionUtil.isNotEmpty(statusRecordList)) {
            for (StatusRecord statusRecord : statusRecordList) {
                AppLogger.getCommLogger().debug(statusRecord);
            }
        }
        return statusRecordList;
    }

    public static List<DistributionBoxCacheData> parseDistributionBoxCaches(JSONArray mCacheArray) {
        Gson gson = new Gson();
        List<DistributionBoxCacheData> distributionBoxDatas = gson.fromJson(mCacheArray.toString(), new TypeToken<List<DistributionBoxCacheData>>() {
        }.getType());
        return distributionBoxDatas;
    }

    public static List<ControllerData> parseControllerData(JSONArray controllerArray) {
        Gson gson = new Gson();
        List<ControllerData> controllerDatas = gson.fromJson(controllerArray.toString(), new TypeToken<List<ControllerData>>() {
        }.getType());
        return controllerDatas;
    }

    /**
     * Energy upload rows stay as untyped Gson values. The day, week and month variants below map
     * to their dedicated classes.
     */
    public static List<Object> parseEnergyUploads(JSONArray energyUploadArray) {
        Gson gson = new Gson();
        List<Object> energyUploadList = gson.fromJson(energyUploadArray.toString(), new TypeToken<List<Object>>() {
        }.getType());
        return energyUploadList;
    }

    public static List<EnergyUploadDay> parseEnergyUploadDays(JSONArray energyUploadDayArray) {
        Gson gson = new Gson();
        List<EnergyUploadDay> energyUploadList = gson.fromJson(energyUploadDayArray.toString(), new TypeToken<List<EnergyUploadDay>>() {
        }.getType());
        return energyUploadList;
    }

    public static List<EnergyUploadWeek> parseEnergyUploadWeeks(JSONArray energyUploadWeekArray) {
        Gson gson = new Gson();
        List<EnergyUploadWeek> energyUploadWeekList = gson.fromJson(energyUploadWeekArray.toString(), new TypeToken<List<EnergyUploadWeek>>() {
        }.getType());
        return energyUploadWeekList;
    }

    public static List<EnergyUploadMonth> parseEnergyUploadMonths(JSONArray energyUploadMonthArray) {
        Gson gson = new Gson();
        List<EnergyUploadMonth> energyUploadMonthList = gson.fromJson(energyUploadMonthArray.toString(), new TypeToken<List<EnergyUploadMonth>>() {
        }.getType());
        return energyUploadMonthList;
    }

    public static List<AvgConcentrationDay> parseAvgConcentrationDays(JSONArray avgConcentrationDayArray) {
        Gson gson = new Gson();
        List<AvgConcentrationDay> avgConcentrationDayList = gson.fromJson(avgConcentrationDayArray.toString(), new TypeToken<List<AvgConcentrationDay>>() {
        }.getType());
        return avgConcentrationDayList;
    }

    public static List<AvgConcentrationWeek> parseAvgConcentrationWeeks(JSONArray avgConcentrationWeekArray) {
        Gson gson = new Gson();
        List<AvgConcentrationWeek> avgConcentrationWeekList = gson.fromJson(avgConcentrationWeekArray.toString(), new TypeToken<List<AvgConcentrationWeek>>() {
        }.getType());
        return avgConcentrationWeekList;
    }

    public static List<AvgConcentrationMonth> parseAvgConcentrationMonths(JSONArray avgConcentrationMonthArray) {
        Gson gson = new Gson();
        List<AvgConcentrationMonth> avgConcentrationMonthList = gson.fromJson(avgConcentrationMonthArray.toString(), new TypeToken<List<AvgConcentrationMonth>>() {
        }.getType());
        return avgConcentrationMonthList;
    }

    public static List<SensorData> parseSensorDataLast(JSONArray sensorDataArray) {
        Gson gson = new Gson();
        List<SensorData> sensorDataList = gson.fromJson(sensorDataArray.toString(), new TypeToken<List<SensorData>>() {
        }.getType());
        return sensorDataList;
    }

    public static List<SensorEvent> parseSensorEvents(JSONArray sensorEventArray) {
        Gson gson = new Gson();
        List<SensorEvent> sensorEventList = gson.fromJson(sensorEventArray.toString(), new TypeToken<List<SensorEvent>>() {
        }.getType());
        return sensorEventList;
    }

    private static List<DeviceBrand> parseDeviceBrands(JSONArray deviceBrandArray) {
        Gson gson = new Gson();
        List<DeviceBrand> deviceBrands = gson.fromJson(deviceBrandArray.toString(), new TypeToken<List<DeviceBrand>>() {
        }.getType());
        return deviceBrands;
    }

    /**
     * 解析设备状态表(dStatus).
     */
    public static List<Object> parseDStatuses(JSONArray dStatusArray) {
        Gson gson = new Gson();
        // dStatus rows are kept untyped, like mStatus and rStatus.
        List<Object> dStatusList = gson.fromJson(dStatusArray.toString(), new TypeToken<List<Object>>() {
        }.getType());
        return dStatusList;
    }

    /**
     * 解析模块状态(mStatus).
     */
    public static List<Object> parseMStatuses(JSONArray mStatusArray) {
        Gson gson = new Gson();
        List<Object> mStatusList = gson.fromJson(mStatusArray.toString(), new TypeToken<List<Object>>() {
        }.getType());
        return mStatusList;
    }

    /**
     * 设备表,Gson解析
     */
    public static List<Device> parseDevices(JSONArray deviceArray) {
        Gson gson = new Gson();
        // Mapped without any uid handling. parseByType fills blank uids afterwards when it has a
        // uid to give.
        List<Device> deviceList = gson.fromJson(deviceArray.toString(), new TypeToken<List<Device>>() {
        }.getType());
        return deviceList;
    }

    /**
     * 解析设备表
     *
     */
    public static Device parseDevice(String uid, JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        // A uid present in the JSON is kept. The caller's uid is copied in only when it is
        // non-empty and the device's own uid is blank.
        Device device = gson.fromJson(jsonObject.toString(), Device.class);
        if (!TextUtils.isEmpty(uid)) {
            if (TextUtils.isEmpty(device.getUid())) {
                device.setUid(uid);
            }
        }
        // 特定设备类型使用本地保存的型号
        if (DeviceTypeChecker.getInstance().isType52(device.getDeviceType())) {
            // For devices that isType52 accepts, the model from the JSON is replaced by a model id
            // stored locally. The lookup is keyed by the uid parameter, not the device's own uid.
            // If nothing useful is stored, the JSON model is kept.
            String modelId = DeviceModelPrefs.getDeviceModelId(ViHomeApplication.getAppContext(), uid);
            if (!StringUtil2.isEmpty(modelId)) {
                device.setModel(modelId);
            }
        }
        return device;
    }

    /**
     * 多只晾衣架状态列表数据解析
     *
     */
    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatuses(JSONArray clotheShorseAllStatusArray) {
        // Returns a concrete ArrayList. Like the other loops, it stops at the first non-object
        // element and keeps what came before.
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses = new ArrayList<>();
        int length = clotheShorseAllStatusArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = clotheShorseAllStatusArray.getJSONObject(i);
                ClotheShorseAllStatus clotheShorseAllStatus = parseClotheShorseAllStatus(jsonObject);
                clotheShorseAllStatuses.add(clotheShorseAllStatus);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return clotheShorseAllStatuses;
    }


    /**
     * 晾衣机全部状态
     *
     */
    public static ClotheShorseAllStatus parseClotheShorseAllStatus(JSONObject clotheShorseAllStatusJson) throws JSONException {
        Gson gson = new Gson();
        // Plain Gson mapping of one object. The JSONObject is serialised to text first, because
        // Gson does not read org.json types directly.
        ClotheShorseAllStatus clotheShorseAllStatus = gson.fromJson(clotheShorseAllStatusJson.toString(), ClotheShorseAllStatus.class);
        return clotheShorseAllStatus;
    }


    /**
     * 晾衣机倒计时
     *
     */
    public static ClotheShorseCountdown parseClotheShorseCountdown(JSONObject clotheShorseCountdownJson) throws JSONException {
        Gson gson = new Gson();
        ClotheShorseCountdown clotheShorseCountdown = gson.fromJson(clotheShorseCountdownJson.toString(), ClotheShorseCountdown.class);
        return clotheShorseCountdown;
    }


    /**
     * 解析带删除的设备表
     *
     */
    public static Device parseDeviceRecord(String uid, JSONObject jsonObject) throws JSONException {
        // Each field is read with a null-aware default: isNull covers a missing key and JSON null.
        // Strings fall back to "", numbers to 0, and company and model to null. A plain optString
        // would turn a JSON null into the text "null".
        String uidString = jsonObject.isNull("uid") ? uid : jsonObject.optString("uid");
        String deviceId = jsonObject.isNull("deviceId") ? "" : jsonObject.optString("deviceId");
        int endpoint = jsonObject.isNull("endpoint") ? 0 : jsonObject.optInt("endpoint");
        int profileID = jsonObject.isNull("profileID") ? 0 : jsonObject.optInt("profileID");
        int appDeviceId = jsonObject.isNull("appDeviceId") ? 0 : jsonObject.optInt("appDeviceId");
        int deviceType = jsonObject.isNull("deviceType") ? 0 : jsonObject.optInt("deviceType");
        String roomId = jsonObject.isNull("roomId") ? "" : jsonObject.optString("roomId");
        String irDeviceId = jsonObject.isNull("irDeviceId") ? "" : jsonObject.optString("irDeviceId");
        String company = jsonObject.isNull("company") ? null : jsonObject.optString("company");
        String model = jsonObject.isNull("model") ? null : jsonObject.optString("model");
        // This raw string feeds createTime, not updateTime. When updateTimeSec is also present,
        // parseUpdateTime uses the seconds value, so the two times can differ for the same record.
        String updateTime = jsonObject.optString("updateTime");
        // delFlag, extAddr and deviceName use plain opt reads, so a missing key gives 0 or "". The
        // JSON key deviceName feeds setDeviceName.
        int delFlag = jsonObject.optInt("delFlag");
        String extAddr = jsonObject.optString("extAddr");
        String name = jsonObject.optString("deviceName");

        Device device = new Device();
        device.setUid(uidString);
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        // updateTime follows parseUpdateTime's preference order, and createTime is derived from
        // the updateTime text.
        device.setUpdateTime(parseUpdateTime(jsonObject));
        device.setCreateTime(TimeUtil.parseDateTime(updateTime));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setDeviceName(name);
        device.setCompany(company);
        device.setModel(model);

        return device;
    }

    /**
     * 解析楼层表
     *
     */
    private static List<Floor> parseFloors(String uid, JSONArray floorArray) {
        Gson gson = new Gson();
        // The uid parameter is not used in the mapping. Gson returns a non-null list for array
        // text, and parseByType only calls this with a non-empty array, so the logging loop needs
        // no null check.
        List<Floor> floorList = gson.fromJson(floorArray.toString(), new TypeToken<List<Floor>>() {
        }.getType());
        for (Floor floor : floorList) {
            AppLogger.getCommLogger().debug(floor);
        }
        return floorList;
    }

    /**
     * 解析楼层
     */
    public static Floor parseFloor(JSONObject floorJson) throws JSONException {
        if (null != floorJson) {
            try {
                // Returns null for a null input or for any exception while mapping. The failure is
                // logged rather than rethrown. parseRoom and parseUserGatewayBind follow the same
                // pattern.
                return JsonParser2.getInstance().fromJson3(floorJson.toString(), Floor.class);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
            }
        }
        return null;
    }

    private static List<Room> parseRooms(String uid, JSONArray roomArray) {
        Gson gson = new Gson();
        // Room rows are mapped without any uid fill, even though a uid is passed in.
        List<Room> roomList = gson.fromJson(roomArray.toString(), new TypeToken<List<Room>>() {
        }.getType());
        for (Room room : roomList) {
            AppLogger.getCommLogger().debug(room);
        }
        return roomList;
    }

    /**
     * 解析房间
     */
    public static Room parseRoom(JSONObject roomJson) throws JSONException {
        if (null != roomJson) {
            try {
                return JsonParser2.getInstance().fromJson3(roomJson.toString(), Room.class);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
            }
        }
        return null;
    }

    private static List<Scene> parseScenes(String uid, JSONArray sceneArray) {
        // The isNotEmpty guard only controls logging. The list itself is returned even when Gson
        // maps an empty array.
        Gson gson = new Gson();
        List<Scene> sceneList = gson.fromJson(sceneArray.toString(), new TypeToken<List<Scene>>() {
        }.getType());
        if (CollectionUtil.isNotEmpty(sceneList)) {
            for (Scene scene : sceneList) {
                AppLogger.getCommLogger().debug(scene);
            }
        }
        return sceneList;
    }

    public static Scene parseScene(String uid, JSONObject sceneJson) throws JSONException {
        // Delegates to JsonParser2 instead of a new Gson. Unlike parseRoom or parseFloor, it does
        // not catch mapping exceptions.
        return JsonParser2.getInstance().fromJson3(sceneJson.toString(), Scene.class);
    }

    public static Scene parseSceneFromJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        Scene scene = gson.fromJson(jsonObject.toString(), Scene.class);
        return scene;
    }

    /**
     * 解析SceneBinds
     *
     * @param jsonArray 场景绑定
     */
    public static List<SceneBind> parseSceneBinds(JSONArray jsonArray) {
        // Each element goes through parseSceneBind. A non-object element ends the loop and returns
        // the binds parsed before it.
        List<SceneBind> sceneBinds = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SceneBind sceneBind = parseSceneBind(jsonObject);
                sceneBinds.add(sceneBind);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return sceneBinds;
    }


    public static List<BindFail> parseBindFailArray(JSONArray jsonArray) {
        // Reads the status under "status" and the id under "sceneBindId" only. parseBindFail reads
        // "errorCode", falls back to "remoteBindId", and also sets an itemId. The two methods are
        // not interchangeable.
        List<BindFail> deleteFailList = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BindFail bindFail = new BindFail();
                bindFail.setBindId(jsonObject.optString("sceneBindId"));
                bindFail.setResult(jsonObject.optInt("status"));
                deleteFailList.add(bindFail);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return deleteFailList;

    }

    /**
     * 解析sceneBind
     *
     * @param sceneBindJson 场景绑定
     * @throws JSONException
     */
    public static SceneBind parseSceneBind(JSONObject sceneBindJson) throws JSONException {
        // The raw JSON is logged at debug level before mapping, so the log shows the input even
        // when Gson then throws.
        AppLogger.getCommDebugLogger().debug("jsonObject:" + sceneBindJson);
        return new Gson().fromJson(sceneBindJson.toString(), SceneBind.class);
    }

    /**
     * 解析遥控绑定信息
     *
     * @param remoteBindArray 遥控绑定信息
     * @return 遥控绑定信息列表
     */
    public static List<RemoteBind> parseRemoteBinds(JSONArray remoteBindArray) {
        // JsonParser2 maps through the RemoteBind[] array class. The loop assumes it returns a
        // non-null list.
        List<RemoteBind> remoteBindList = JsonParser2.getInstance().fromJsonList(remoteBindArray.toString(), RemoteBind[].class);
        for (RemoteBind remoteBind : remoteBindList) {
            AppLogger.getCommLogger().debug(remoteBind);
        }
        return remoteBindList;
    }

    public static RemoteBind parseRemoteBind(JSONObject jsonObject) {
        // The remote bind is nested under a "remoteBind" key, and its JSON text is re-parsed by
        // Gson. A missing key or JSON null returns null.
        if (!jsonObject.isNull("remoteBind")) {
            String remoteBindJson = jsonObject.optString("remoteBind");
            Gson gson = new Gson();
            RemoteBind remoteBind = gson.fromJson(remoteBindJson, RemoteBind.class);
            return remoteBind;
        }
        return null;
    }

    public static List<String> parseSceneBindIds(String uid, JSONArray sceneBindIdArray) {
        // optJSONObject returns null rather than throwing for a non-object element, and that
        // element is passed on to parseSceneBindId as is.
        List<String> sceneBindIds = new ArrayList<>();
        int length = sceneBindIdArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = sceneBindIdArray.optJSONObject(i);
            String sceneBindId = parseSceneBindId(uid, jsonObject);
            sceneBindIds.add(sceneBindId);
        }
        return sceneBindIds;
    }

    public static String parseSceneBindId(String uid, JSONObject jsonObject) {
        // Scene binds and remote binds share this result shape. sceneBindId is tried first and
        // remoteBindId only when it is empty. With neither key present, the id is "".
        String sceneBindId = jsonObject.optString("sceneBindId", "");
        if (TextUtils.isEmpty(sceneBindId)) {
            sceneBindId = jsonObject.optString("remoteBindId", "");
        }
        return sceneBindId;
    }

    /**
     * 解析绑定失败列表
     */
    public static List<BindFail> parseBindFailList(String uid, JSONArray sceneBindDeleteArray) {
        // Unlike the JSONException loops, this one never breaks early. Every index is visited and
        // one BindFail is added for each.
        List<BindFail> deleteFailList = new ArrayList<>();
        int length = sceneBindDeleteArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = sceneBindDeleteArray.optJSONObject(i);
            BindFail bindFail = parseBindFail(uid, jsonObject);
            deleteFailList.add(bindFail);
        }
        return deleteFailList;
    }

    public static BindFail parseBindFail(String uid, JSONObject jsonObject) {
        AppLogger.getCommDebugLogger().info("jsonObject:" + jsonObject);
        // -1 marks a missing itemId. errorCode defaults to 0 through optInt when absent, so 0 also
        // stands for "no code supplied".
        int itemId = jsonObject.optInt("itemId", -1);
        String sceneBindId = jsonObject.optString("sceneBindId", "");
        // Scene and remote bind failures share this path. The id falls back from sceneBindId to
        // remoteBindId, and is "" if neither exists.
        if (TextUtils.isEmpty(sceneBindId)) {
            sceneBindId = jsonObject.optString("remoteBindId", "");
        }
        int errorCode = jsonObject.optInt("errorCode");
        BindFail bindFail = new BindFail();
        bindFail.setItemId(itemId);
        bindFail.setBindId(sceneBindId);
        bindFail.setResult(errorCode);
        return bindFail;
    }

    /**
     * 解析标准红外设备.
     *
     * @param standardIrDeviceArray 标准红外设备
     * @return 标准红外设备列表
     */
    private static List<StandardIrDevice> parseStandardIrDevices(JSONArray standardIrDeviceArray) {
        Gson gson = new Gson();
        // Standard IR devices, standard IR codes and virtual IR devices are mapped directly. None
        // of them gets a uid fill.
        List<StandardIrDevice> standardIrDeviceList = gson.fromJson(standardIrDeviceArray.toString(), new TypeToken<List<StandardIrDevice>>() {
        }.getType());
        return standardIrDeviceList;
    }

    /**
     * 解析标准红外指令.
     *
     * @param standardIrArray 标准红外指令
     * @return 标准红外指令列表
     */
    private static List<StandardIr> parseStandardIrs(JSONArray standardIrArray) {
        Gson gson = new Gson();
        List<StandardIr> standardIrList = gson.fromJson(standardIrArray.toString(), new TypeToken<List<StandardIr>>() {
        }.getType());
        return standardIrList;
    }

    /**
     * 解析虚拟红外设备.
     *
     * @param deviceIrArray 虚拟红外设备
     * @return 虚拟红外设备列表
     */
    private static List<DeviceIr> parseDeviceIrs(JSONArray deviceIrArray) {
        Gson gson = new Gson();
        List<DeviceIr> deviceIrList = gson.fromJson(deviceIrArray.toString(), new TypeToken<List<DeviceIr>>() {
        }.getType());
        return deviceIrList;
    }

    /**
     * 解析虚拟红外设备.
     *
     * @param deviceIrJson 虚拟红外设备
     * @return 虚拟红外设备
     * @throws JSONException
     */
    public static DeviceIr parseDeviceIr(String uid, JSONObject deviceIrJson) throws JSONException {
        Gson gson = new Gson();
        DeviceIr deviceIr = gson.fromJson(deviceIrJson.toString(), DeviceIr.class);
        // The caller's uid always overwrites whatever uid the JSON carried, unlike the blank-only
        // fill used for devices and gateways.
        deviceIr.setUid(uid);
        return deviceIr;
    }

    /**
     * 解析定时
     *
     * @param timingArray 定时列表
     * @return 定时列表
     */
    public static List<Timing> parseTimings(String uid, JSONArray timingArray) {
        List<Timing> timingList = new Gson().fromJson(timingArray.toString(), new TypeToken<List<Timing>>() {
        }.getType());
        // When a non-empty uid is supplied, it overwrites the uid of every timing, even one the
        // JSON already carried. The null check covers Gson returning null.
        if (timingList != null && !StringUtil2.isEmpty(uid)) {
            for (Timing timing : timingList) {
                timing.setUid(uid);
            }
        }
        return timingList;
    }

    public static List<Timing> parseTimingList(JSONArray jsonArray) {
        // Maps timings with no uid handling at all, unlike parseTimings.
        Gson gson = new Gson();
        List<Timing> startupList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Timing>>() {
        }.getType());
        return startupList;
    }

    public static Timing parseTiming(JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        Timing timing = gson.fromJson(jsonObject.toString(), Timing.class);
        return timing;
    }

    /**
     * 解析倒计时
     *
     * @param countdownObject 倒计时
     * @return 倒计时
     * @throws JSONException
     */
    public static Countdown parseCountdown(String uid, JSONObject countdownObject) throws JSONException {
        Gson gson = new Gson();
        Countdown countdown = gson.fromJson(countdownObject.toString(), Countdown.class);
        // The caller's uid always overwrites the mapped value, even when it is null.
        countdown.setUid(uid);
        return countdown;
    }

    /**
     * 解析倒计时
     *
     * @param countdownArray 倒计时列表
     * @return 倒计时列表
     */
    private static List<Countdown> parseCountdowns(JSONArray countdownArray) {
        Gson gson = new Gson();
        List<Countdown> countdownList = gson.fromJson(countdownArray.toString(), new TypeToken<List<Countdown>>() {
        }.getType());
        return countdownList;
    }

    /**
     * 解析监控设备.
     *
     * @param cameraInfoArray 监控设备
     * @return 监控设备列表
     */
    private static List<CameraInfo> parseCameraInfos(String uid, JSONArray cameraInfoArray) {
        // Uses the element-by-element loop so parseCameraInfo can fill blank uids. A non-object
        // element ends parsing early.
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        int length = cameraInfoArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = cameraInfoArray.getJSONObject(i);
                CameraInfo cameraInfo = parseCameraInfo(uid, jsonObject);
                cameraInfoList.add(cameraInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return cameraInfoList;
    }

    /**
     * 解析监控设备.
     *
     */
    public static CameraInfo parseCameraInfo(String uid, JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        CameraInfo cameraInfo = gson.fromJson(jsonObject.toString(), CameraInfo.class);
        // Only a blank uid is replaced, so a camera's own uid from the JSON is kept.
        if (TextUtils.isEmpty(cameraInfo.getUid())) {
            cameraInfo.setUid(uid);
        }
        return cameraInfo;
    }

    /**
     * 解析联动.
     *
     * @param linkageJsonArray 联动
     * @return 联动列表
     */
    private static List<Linkage> parseLinkages(String uid, JSONArray linkageJsonArray) {
        List<Linkage> linkageList = new ArrayList<>();
        int length = linkageJsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                // Each linkage is logged after it is added. A JSONException stops the loop and
                // returns the linkages collected so far.
                JSONObject jsonObject = linkageJsonArray.getJSONObject(i);
                Linkage linkage = parseLinkage(uid, jsonObject);
                linkageList.add(linkage);
                AppLogger.getCommLogger().debug(linkage);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return linkageList;
    }

    /**
     * 解析联动.
     *
     */
    public static Linkage parseLinkage(String uid, JSONObject jsonObject) throws JSONException {
        // A null object gives null, not an exception. The uid parameter plays no part in the
        // mapping.
        if (jsonObject == null) {
            return null;
        }
        String json = jsonObject.toString();
        Linkage linkage = new Gson().fromJson(json, Linkage.class);
        return linkage;
    }

    public static LinkageCondition parseLinkageCondition(String uid, JSONObject jsonObject) throws JSONException {
        // Maps through JsonParser2 with no uid or linkageId handling. parseLinkageConditions fills
        // the linkageId into the JSON before calling this.
        LinkageCondition linkageCondition = JsonParser2.getInstance().fromJson3(jsonObject.toString(), LinkageCondition.class);
        return linkageCondition;
    }

    public static LinkageOutput parseLinkageOutput(String uid, String linkageId, JSONObject jsonObject) throws JSONException {
        // This writes into the caller's JSONObject, so the array passed to parseLinkageOutputs is
        // changed as a side effect. put replaces any linkageId already in the row, unlike the
        // condition path, which fills only missing ids.
        if (!StringUtil2.isEmpty(linkageId)) {
            jsonObject.put("linkageId", linkageId);
        }
        LinkageOutput linkageOutput = JsonParser2.getInstance().fromJson3(jsonObject.toString(), LinkageOutput.class);
        return linkageOutput;
    }

    public static List<LinkageCondition> parseLinkageConditions(String uid, String linkageId, JSONArray linkageConditionJsonArray) {
        // Returns null, not an empty list, for a null or empty array. Callers must test for null
        // before iterating.
        if (linkageConditionJsonArray != null && linkageConditionJsonArray.length() > 0) {
            List<LinkageCondition> linkageConditionList = new ArrayList<>();
            int length = linkageConditionJsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = linkageConditionJsonArray.getJSONObject(i);
                    // Adds the linkage id only where the row's linkageId is missing or JSON null.
                    // The caller's JSONObject is modified in place. JSONObject.put with a null
                    // value removes the key, so a null linkageId adds nothing.
                    if (jsonObject.isNull("linkageId")) {
                        jsonObject.put("linkageId", linkageId);
                    }
                    LinkageCondition linkageCondition = parseLinkageCondition(uid, jsonObject);
                    linkageConditionList.add(linkageCondition);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return linkageConditionList;
        }
        return null;
    }

    public static List<LinkageFail> parseLinkageFails(String uid, JSONArray linkageJsonArray) {
        if (linkageJsonArray != null && linkageJsonArray.length() > 0) {
            List<LinkageFail> linkageFailList = new ArrayList<>();
            int length = linkageJsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    LinkageFail linkageFail = new LinkageFail();
                    JSONObject jsonObject = linkageJsonArray.getJSONObject(i);
                    // Failures can refer to outputs or conditions. The output id is read first,
                    // and the condition id replaces it whenever the linkageConditionId key exists.
                    // Example: {"linkageOutputId":"o1","linkageConditionId":"c1","status":3} gives
                    // id "c1" and result 3.
                    String linkageId = jsonObject.optString("linkageOutputId");
                    if (jsonObject.has("linkageConditionId")) {
                        linkageId = jsonObject.optString("linkageConditionId");
                    }
                    // A missing status gives 0, the same value as a status field explicitly set to
                    // 0.
                    int status = jsonObject.optInt("status", 0);
                    linkageFail.setLinkageId(linkageId);
                    linkageFail.setResult(status);
                    linkageFailList.add(linkageFail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return linkageFailList;
        }
        return null;
    }

    public static List<String> parseStringList(JSONArray jsonArray) {
        // Returns null for null or empty input. getString throws only when the index has no value,
        // which cannot happen inside this loop's bounds.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> stringList = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    stringList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return stringList;
        }
        return null;
    }

    public static List<DeleteLinkageFail> parseDeleteLinkageFails(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<DeleteLinkageFail> deleteLinkageFails = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DeleteLinkageFail deleteLinkageFail = new DeleteLinkageFail();
                    // Each failure entry carries its own uid and status. A missing key gives "" or
                    // 0.
                    String uid = jsonObject.optString("uid");
                    int status = jsonObject.optInt("status");
                    deleteLinkageFail.setUid(uid);
                    deleteLinkageFail.setStatus(status);
                    deleteLinkageFails.add(deleteLinkageFail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return deleteLinkageFails;
        }
        return null;
    }


    public static List<LinkageOutput> parseLinkageOutputs(String uid, String linkageId, JSONArray LinkageOutputJsonArray) {
        // Returns null for a null or empty array. Every output gets the same linkageId through
        // parseLinkageOutput, which overwrites the row's own id when the given id is non-empty.
        if (LinkageOutputJsonArray != null && LinkageOutputJsonArray.length() > 0) {
            List<LinkageOutput> linkageConditionList = new ArrayList<>();
            int length = LinkageOutputJsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = LinkageOutputJsonArray.getJSONObject(i);
                    LinkageOutput linkageOutput = parseLinkageOutput(uid, linkageId, jsonObject);
                    linkageConditionList.add(linkageOutput);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return linkageConditionList;
        }
        return null;
    }

    private static List<Gateway> parseGateways(String uid, JSONArray jsonArray) {
        Gson gson = new Gson();
        // Gateways keep their own uid when one is present. The caller's uid fills only blank ones.
        // The isNotEmpty guard also protects against a null result from Gson.
        List<Gateway> gatewayList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Gateway>>() {
        }.getType());
        if (CollectionUtil.isNotEmpty(gatewayList)) {
            for (Gateway gateway : gatewayList) {
                if (TextUtils.isEmpty(gateway.getUid())) {
                    gateway.setUid(uid);
                }
            }
        }
        return gatewayList;
    }

    public static Gateway parseGateway(String uid, JSONObject jsonObject) throws JSONException {
        Gateway gateway = JsonParser2.getInstance().fromJson3(jsonObject.toString(), Gateway.class);
        // The null check stops a null mapping result from JsonParser2 reaching getUid. The
        // blank-only uid fill then matches the list form.
        if (gateway != null) {
            if (TextUtils.isEmpty(gateway.getUid())) {
                gateway.setUid(uid);
            }
        }
        return gateway;
    }

    private static List<UserGatewayBind> parseUserGatewayBinds(JSONArray userGatewayBindArray) {
        Gson gson = new Gson();
        // Mapped directly. The bind records get no uid fill.
        List<UserGatewayBind> userGatewayBindList = gson.fromJson(userGatewayBindArray.toString(), new TypeToken<List<UserGatewayBind>>() {
        }.getType());
        return userGatewayBindList;
    }

    public static UserGatewayBind parseUserGatewayBind(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            try {
                UserGatewayBind userGatewayBind = JsonParser2.getInstance().fromJson3(jsonObject.toString(), UserGatewayBind.class);
                return userGatewayBind;
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
            }
        }
        return null;

    }

    public static List<Message> parseMessages(JSONArray userGatewayBindArray) {
        // Despite the parameter name, each element is parsed as a Message. A non-object element
        // ends the loop early.
        List<Message> messageList = new ArrayList<>();
        int length = userGatewayBindArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = userGatewayBindArray.getJSONObject(i);
                Message message = parseMessage(jsonObject);
                messageList.add(message);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
                break;
            }
        }
        return messageList;
    }


    public static Message parseMessage(JSONObject jsonObject) throws JSONException {
        // Plain opt reads give "" for missing strings and 0 for missing numbers. In particular,
        // time defaults to 0 when absent.
        String messageId = jsonObject.optString("messageId");
        String userId = jsonObject.optString("userId");
        String deviceId = jsonObject.optString("deviceId");
        String text = jsonObject.optString("text");
        int readType = jsonObject.optInt("readType");
        int time = jsonObject.optInt("time");

        int deviceType = jsonObject.optInt("deviceType");
        int value1 = jsonObject.optInt("value1");
        int value2 = jsonObject.optInt("value2");
        int value3 = jsonObject.optInt("value3");
        int value4 = jsonObject.optInt("value4");
        // createTime is 0 when the key is missing or JSON null. Otherwise the text is parsed by
        // TimeUtil.parseDateTime.
        String createTimeString = jsonObject.isNull("createTime") ? null : jsonObject.optString("createTime");
        long createTime = createTimeString == null ? 0 : TimeUtil.parseDateTime(createTimeString);
        // delFlag defaults to 0 when the key is absent. The update time comes from
        // parseUpdateTime.
        int delFlag = jsonObject.has("delFlag") ? jsonObject.optInt("delFlag") : 0;

        Message message = new Message();
        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);

        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        message.setCreateTime(createTime);
        message.setUpdateTime(parseUpdateTime(jsonObject));
        message.setDelFlag(delFlag);

        return message;
    }

    public static List<MessageCommon> parseMessageCommons(JSONArray messageCommonArray) {
        Gson gson = new Gson();
        List<MessageCommon> messageCommonList = gson.fromJson(messageCommonArray.toString(), new TypeToken<List<MessageCommon>>() {
        }.getType());
        return messageCommonList;
    }

    public static List<MessageLast> parseMessageLasts(JSONArray messageLastArray) {
        // Last-message and security-message lists are mapped directly with Gson, with no error
        // handling or uid fill.
        Gson gson = new Gson();
        List<MessageLast> messageLastList = gson.fromJson(messageLastArray.toString(), new TypeToken<List<MessageLast>>() {
        }.getType());
        return messageLastList;
    }

    public static List<MessageSecurity> parseMessageSecurities(JSONArray messageSecurityArray) {
        Gson gson = new Gson();
        List<MessageSecurity> messageSecurityList = gson.fromJson(messageSecurityArray.toString(), new TypeToken<List<MessageSecurity>>() {
        }.getType());
        return messageSecurityList;
    }


    public static InfoPushMsg parseInfoPushMsg(Context context, JSONObject jsonObject) throws JSONException {
        String cmd = jsonObject.optString("cmd");
        // getLong throws JSONException when serial is missing or not numeric. The whole push
        // message then fails, unlike the opt-read fields around it.
        long serial = jsonObject.getLong("serial");

        String messageId = jsonObject.optString("messageId");
        // familyId starts as the currently cached family and is replaced only when the push
        // carries a non-null familyId.
        String familyId = FamilyCache.getCurrentFamilyId();
        if (!jsonObject.isNull("familyId")) {
            familyId = jsonObject.optString("familyId");
        }
        int infoType = jsonObject.optInt("infoType");
        int action = jsonObject.optInt("action");
        int pageId = jsonObject.optInt("pageId");
        String url = jsonObject.optString("url");
        String text = jsonObject.optString("text");
        // -1 marks "no message type". A payload with messageType 0 keeps 0, so the two cases stay
        // distinct.
        int messageType = -1;
        if (!jsonObject.isNull("messageType")) {
            messageType = jsonObject.optInt("messageType");
        }
        InfoPushMsg infoPushMsg = new InfoPushMsg();
        // data arrives as a JSON string, not a nested object. new JSONObject throws JSONException
        // when that text is not a valid object, which aborts the parse. deviceId is taken from it
        // only when present and not JSON null.
        String data = jsonObject.optString("data");
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonData = new JSONObject(data);
            if (!jsonData.isNull("deviceId")) {
                String deviceId = jsonData.optString("deviceId");
                infoPushMsg.setDeviceId(deviceId);
            }
        }
        String deviceName = jsonObject.optString("deviceName");
        String roomName = jsonObject.optString("roomName");
        infoPushMsg.setCmd(cmd);
        infoPushMsg.setSerial(serial);
        // The user id comes from local preferences for the current user, not from the payload.
        // Every new push starts with unRead set to 0, and the raw data text is kept alongside the
        // parsed fields.
        infoPushMsg.setUserId(UserPrefs.getCurrentUserId(context));
        infoPushMsg.setFamilyId(familyId);
        infoPushMsg.setMessageId(messageId);
        infoPushMsg.setText(text);
        infoPushMsg.setInfoType(infoType);
        infoPushMsg.setAction(action);
        infoPushMsg.setPageId(pageId);
        infoPushMsg.setUrl(url);
        infoPushMsg.setUnRead(0);
        infoPushMsg.setMessageType(messageType);
        infoPushMsg.setDeviceName(deviceName);
        infoPushMsg.setRoomName(roomName);
        infoPushMsg.setJsonData(data);
        return infoPushMsg;
    }

    private static List<MessagePush> parseMessagePushes(JSONArray messageCommonArray) {
        // Message pushes are mapped directly with Gson, with no uid handling.
        Gson gson = new Gson();
        List<MessagePush> messagePushList = gson.fromJson(messageCommonArray.toString(), new TypeToken<List<MessagePush>>() {
        }.getType());
        return messagePushList;
    }

    public static MessagePush parseMessagePush(JSONObject jsonObject) throws JSONException {
        // The push record is nested under a "messagePush" key. A missing key or JSON null returns
        // null instead of throwing.
        if (!jsonObject.isNull("messagePush")) {
            String messagePushJson = jsonObject.optString("messagePush");
            Gson gson = new Gson();
            MessagePush messagePush = gson.fromJson(messagePushJson, MessagePush.class);
            return messagePush;
        }
        return null;
    }

    /**
     * 解析设备描述列表.
     */
    public static List<DeviceDesc> parseDeviceDescs(JSONArray jsonArray) {
        Gson gson = new Gson();
        // Any failure, whether a Gson syntax error or a null array causing an exception in
        // toString, is logged. An empty list is then returned, so callers never receive null from
        // this method.
        try {
            List<DeviceDesc> appModels = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceDesc>>() {
            }.getType());
            return appModels;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        }
        return new ArrayList<DeviceDesc>();
    }

    /**
     * 解析设备语言包列表.
     */
    public static List<DeviceLanguage> parseDeviceLanguages(JSONArray jsonArray) {
        // Same catch-all pattern as parseDeviceDescs: a malformed language table yields an empty
        // list rather than an exception.
        Gson gson = new Gson();
        try {
            List<DeviceLanguage> deviceLanguages = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceLanguage>>() {
            }.getType());
            return deviceLanguages;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        }
        return new ArrayList<DeviceLanguage>();
    }


    public static List<QRCode> parseQRCodes(JSONArray jsonArray) {
        // Same catch-all pattern: malformed input yields an empty QR code list.
        Gson gson = new Gson();
        try {
            List<QRCode> qrCodes = gson.fromJson(jsonArray.toString(), new TypeToken<List<QRCode>>() {
            }.getType());
            return qrCodes;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        }
        return new ArrayList<>();
    }

    public static List<Security> parseSecurities(JSONArray securityArray, String uid) {
        Gson gson = new Gson();
        List<Security> securityList = gson.fromJson(securityArray.toString(), new TypeToken<List<Security>>() {
        }.getType());
        // Every security item receives the caller's uid, even when it is null. Any uid from the
        // JSON is overwritten.
        if (securityList != null) {
            for (Security security : securityList) {
                security.setUid(uid);
            }
        }
        return securityList;
    }

    public static List<TimingGroup> parseTimingGroups(String uid, JSONArray jsonArray) {
        Gson gson = new Gson();
        List<TimingGroup> timingGroupList = gson.fromJson(jsonArray.toString(), new TypeToken<List<TimingGroup>>() {
        }.getType());
        // Like parseTimings, a non-empty uid overwrites the uid of every timing group. An empty
        // uid leaves the mapped values as they are.
        if (timingGroupList != null && !StringUtil2.isEmpty(uid)) {
            for (TimingGroup timingGroup : timingGroupList) {
                timingGroup.setUid(uid);
            }
        }
        return timingGroupList;
    }


    public static List<VelravikAccessTokenUserNameBean> parseVelravikTokens(JSONArray jsonArray) {
        // Returns null for a null or empty array. A JSONException, for example a missing required
        // key, ends the loop and returns the tokens parsed so far.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<VelravikAccessTokenUserNameBean> velravikAccessTokenUserNameBeans = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    VelravikAccessTokenUserNameBean velravikAccessTokenUserNameBean = parseVelravikToken(jsonObject);
                    velravikAccessTokenUserNameBeans.add(velravikAccessTokenUserNameBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return velravikAccessTokenUserNameBeans;
        }
        return null;
    }

    public static List<ShareAccoutBean> parseShareAccounts(JSONArray jsonArray) {
        // Returns null for a null or empty array. Otherwise each element goes through
        // parseShareAccount, and the first non-object element stops the loop.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<ShareAccoutBean> shareAccoutBeanList = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ShareAccoutBean shareAccoutBean = parseShareAccount(jsonObject);
                    shareAccoutBeanList.add(shareAccoutBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                    break;
                }
            }
            return shareAccoutBeanList;
        }
        return null;
    }

    public static VelravikAccessTokenUserNameBean parseVelravikToken(JSONObject jsonObject) throws JSONException {
        VelravikAccessTokenUserNameBean velravikAccessTokenUserNameBean = new VelravikAccessTokenUserNameBean();
        // get throws JSONException when userName or accessToken is missing, which makes these two
        // fields mandatory. The casts require both values to be JSON strings.
        String userName = (String) jsonObject.get("userName");
        String accessToken = (String) jsonObject.get("accessToken");

        velravikAccessTokenUserNameBean.setUserName(userName);
        velravikAccessTokenUserNameBean.setAccessToken(accessToken);
        return velravikAccessTokenUserNameBean;
    }

    public static ShareAccoutBean parseShareAccount(JSONObject jsonObject) throws JSONException {
        ShareAccoutBean shareAccoutBean = new ShareAccoutBean();
        // All four fields are optional: a missing key gives "".
        String userId = jsonObject.optString("userId");
        String userName = jsonObject.optString("userName");
        String phone = jsonObject.optString("phone");
        String email = jsonObject.optString("email");

        shareAccoutBean.setUserId(userId);
        shareAccoutBean.setUserName(userName);
        shareAccoutBean.setPhone(phone);
        shareAccoutBean.setEmail(email);
        return shareAccoutBean;
    }

    /**
     * 解析安防报警信息.
     *
     * @param securityWarningArray 安防报警信息
     * @return 安防报警信息列表
     */
    public static List<SecurityWarning> parseSecurityWarnings(JSONArray securityWarningArray) {
        // Security warnings and warning members are mapped directly. warningMemberToJson below
        // writes a member back out using the same key names.
        Gson gson = new Gson();
        List<SecurityWarning> securityWarningList = gson.fromJson(securityWarningArray.toString(), new TypeToken<List<SecurityWarning>>() {
        }.getType());
        return securityWarningList;
    }

    public static List<WarningMember> parseWarningMembers(JSONArray warningMemberArray) {
        Gson gson = new Gson();
        List<WarningMember> warningMemberList = gson.fromJson(warningMemberArray.toString(), new TypeToken<List<WarningMember>>() {
        }.getType());
        return warningMemberList;
    }

    /**
     * 将报警联系人转为JSON对象
     */
    public static JSONObject warningMemberToJson(WarningMember warningMember) throws JSONException {
        // The keys mirror the warning-member JSON fields. For object-valued getters that return
        // null, JSONObject.put removes the key, so such fields are left out of the result rather
        // than written as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("warningMemberId", warningMember.getWarningMemberId());
        jsonObject.put("secWarningId", warningMember.getSecWarningId());
        jsonObject.put("memberSortNum", warningMember.getMemberSortNum());
        jsonObject.put("memberName", warningMember.getMemberName());
        jsonObject.put("memberPhone", warningMember.getMemberPhone());
        jsonObject.put("deviceId", warningMember.getDeviceId());
        jsonObject.put("authorizedId", warningMember.getAuthorizedId());
        return jsonObject;
    }


    public static SecLeftCallCount parseSecLeftCallCount(Context context, JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        // Maps the whole object with Gson. The context argument is not consulted.
        SecLeftCallCount secLeftCallCount = gson.fromJson(jsonObject.toString(), SecLeftCallCount.class);
        return secLeftCallCount;
    }

    /**
     * 解析定时组
     *
     */
    public static TimingGroup parseTimingGroup(JSONObject jsonObject) throws JSONException {
        // Built field by field with opt reads. A missing key gives "" or 0, and the uid comes only
        // from the JSON, with no caller fallback.
        String timingGroupId = jsonObject.optString("timingGroupId");
        String name = jsonObject.optString("name");
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        int isPause = jsonObject.optInt("isPause");
        String createTime = jsonObject.optString("createTime");
        int delFlag = jsonObject.optInt("delFlag");

        TimingGroup timingGroup = new TimingGroup();
        timingGroup.setTimingGroupId(timingGroupId);
        timingGroup.setName(name);
        timingGroup.setUid(uid);
        timingGroup.setDeviceId(deviceId);
        timingGroup.setIsPause(isPause);
        // createTime is parsed from the formatted createTime text. updateTime follows
        // parseUpdateTime's preference for updateTimeSec.
        timingGroup.setCreateTime(TimeUtil.parseDateTime(createTime));
        timingGroup.setUpdateTime(parseUpdateTime(jsonObject));
        timingGroup.setDelFlag(delFlag);

        return timingGroup;
    }


    /**
     * 解析ChannelCollection列表
     */
    public static List<ChannelCollection> parseChannelCollections(JSONArray channelCollectionArray) {
        Gson gson = new Gson();
        // Channel collections are mapped directly, both as a list here and as a single object
        // below.
        List<ChannelCollection> channelCollectionList = gson.fromJson(channelCollectionArray.toString(), new TypeToken<List<ChannelCollection>>() {
        }.getType());
        return channelCollectionList;
    }


    /**
     * 解析ChannelCollection
     */
    public static ChannelCollection parseChannelCollection(JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        ChannelCollection channelCollection = gson.fromJson(jsonObject.toString(), ChannelCollection.class);
        return channelCollection;
    }

    /**
     * 解析AppSetting
     */
    public static List<AppSetting> parseAppSettings(JSONArray jsonArray) {
        List<AppSetting> appSettings;
        // Every App* table parser follows this pattern: any exception, including a null array, is
        // logged and replaced by an empty list. These methods never return null for bad input.
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppSetting>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppSettingLanguage
     */
    public static List<AppSettingLanguage> parseAppSettingLanguages(JSONArray jsonArray) {
        // Same catch-all mapping for the setting language table. A failure yields an empty list.
        List<AppSettingLanguage> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppSettingLanguage>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppNaviTab
     */
    public static List<AppNaviTab> parseAppNaviTabs(JSONArray jsonArray) {
        // Same catch-all mapping for navigation tabs. A failure yields an empty list.
        List<AppNaviTab> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppNaviTab>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppNaviTabLanguage
     */
    public static List<AppNaviTabLanguage> parseAppNaviTabLanguages(JSONArray jsonArray) {
        // Same catch-all mapping for navigation tab languages. A failure yields an empty list.
        List<AppNaviTabLanguage> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppNaviTabLanguage>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppProductType
     */
    public static List<AppProductType> parseAppProductTypes(JSONArray jsonArray) {
        // Same catch-all mapping for product types. A failure yields an empty list.
        List<AppProductType> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppProductType>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppProductTypeLanguage
     */
    public static List<AppProductTypeLanguage> parseAppProductTypeLanguages(JSONArray jsonArray) {
        // Same catch-all mapping for product type languages. A failure yields an empty list.
        List<AppProductTypeLanguage> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppProductTypeLanguage>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppMyCenter
     */
    public static List<AppMyCenter> parseAppMyCenters(JSONArray jsonArray) {
        // Same catch-all mapping for the my-center table. A failure yields an empty list.
        List<AppMyCenter> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppMyCenter>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppMyCenterLanguage
     */
    public static List<AppMyCenterLanguage> parseAppMyCenterLanguages(JSONArray jsonArray) {
        // Same catch-all mapping for my-center languages. A failure yields an empty list.
        List<AppMyCenterLanguage> appSettings;
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppMyCenterLanguage>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }


    public static List<DoorUserBind> parseDoorUserBinds(JSONArray messageCommonArray) {
        List<DoorUserBind> result;
        // A null array and any mapping exception both produce an empty list, so parseByType's
        // doorUserBind branch never returns null. Errors go to a different logger from the App*
        // parsers.
        if (messageCommonArray == null) {
            result = new ArrayList<>(0);
        } else {
            try {
                result = JsonParser2.getInstance().fromJsonList(messageCommonArray.toString(), DoorUserBind[].class);
            } catch (Exception e) {
                AppLogger.getDevLoggerK().error(e);
                result = new ArrayList<>(0);
            }
        }
        return result;
    }

    public static List<MessageType> parseMessageTypes(JSONArray messageArray) {
        List<MessageType> result;
        // Same null-safe pattern as parseDoorUserBinds, mapping through the MessageType[] array
        // class.
        if (messageArray == null) {
            result = new ArrayList<>(0);
        } else {
            try {
                result = JsonParser2.getInstance().fromJsonList(messageArray.toString(), MessageType[].class);
            } catch (Exception e) {
                AppLogger.getDevLoggerK().error(e);
                result = new ArrayList<>(0);
            }
        }
        return result;
    }

    /**
     * 解析AppService
     */
    public static List<AppService> parseAppServices(JSONArray jsonArray) {
        List<AppService> appSettings;
        // Same catch-all mapping for app services. A failure yields an empty list.
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppService>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }

    /**
     * 解析AppServiceLanguage
     */
    public static List<AppServiceLanguage> parseAppServiceLanguages(JSONArray jsonArray) {
        List<AppServiceLanguage> appSettings;
        // Same catch-all mapping for app service languages. A failure yields an empty list.
        try {
            Gson gson = new Gson();
            appSettings = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppServiceLanguage>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
            appSettings = new ArrayList<>();
        }
        return appSettings;
    }


    /**
     * 解析更新时间
     */
    public static long parseUpdateTime(JSONObject jsonObject) {
        // Starts at 0, which is also what a null object or a record with neither time key returns.
        // Callers therefore can't tell "no time" apart from time zero.
        long updateTime = 0;
        if (jsonObject != null) {
            try {
                // updateTimeSec holds seconds and takes precedence. Multiplying by 1000 gives
                // milliseconds: 90 becomes 90000. getLong throws when the value isn't numeric; the
                // exception is caught below and the result stays 0.
                if (!jsonObject.isNull("updateTimeSec")) {
                    updateTime = jsonObject.getLong("updateTimeSec") * 1000;
                } else if (!jsonObject.isNull("updateTime")) {
                    // This fallback is used only when updateTimeSec is missing or JSON null. The
                    // formatted text is converted by TimeUtil.parseDateTime.
                    String updateTimeStr = jsonObject.optString("updateTime");
                    updateTime = TimeUtil.parseDateTime(updateTimeStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
            }
        }
        return updateTime;
    }
}
