/*
 * Reads and writes rows of the device table through one shared DeviceDao, building SQL selections
 * for the base class's query, join, replace, update and delete helpers. Family-level lookups
 * mostly join device to userGatewayBind on uid through the queryJoinList override, which keeps one
 * row per deviceId. Many callers then also keep only devices that DeviceTypeChecker.isDeviceUsable
 * accepts. Many queries pass their result to refreshCache, which builds a FilterChain holding an
 * UnboundGatewayFilter on first use and hands it the list. Deletes remove device rows and then set
 * delFlag to 1 in the deviceStatus, timing, sceneBind, frequentlyMode and remoteBind rows of that
 * deviceId. Raw-SQL reads hold VicenterDatabaseHelper.transactionLock and close their cursors in
 * finally blocks.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.filter.FilterChain;
import com.zenlavex.homemate.filter.unbound.UnboundGatewayFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 设备表数据库操作类
 */
public class DeviceDao extends BaseDao {

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance returns
     * this one object, and the constructor sets the tableName that every inherited query and the
     * hand-built SQL below depend on.
     */
    private static DeviceDao instance = new DeviceDao();
    /**
     * Filter chain that refreshCache hands each result list to. The constructor and refreshCache
     * both call ensureCache, so it is non-null before removeFiltered runs.
     */
    private FilterChain<Device> cache;

    /**
     * Base-class hooks: generic row reading, saving and value building are routed to
     * cursorToDevice, saveDevice and deviceToValues. saveEntity and toContentValues cast without
     * checking, so a BaseBo that is not a Device throws ClassCastException.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToDevice(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        saveDevice((Device) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return deviceToValues((Device) baseBo);
    }

    private DeviceDao() {
        // The table name is read by the inherited query helpers and is also concatenated into the
        // raw SQL of querySpecialDevices and isFamilyEmpty.
        tableName = "device";
        ensureCache();
    }

    public static DeviceDao getInstance() {
        return instance;
    }

    /**
     * Looks up the stored row by deviceId first, because both branches compare against it. A live
     * record (delFlag 0) is stamped with the last login user name and may inherit the stored
     * sequence. A record with any other delFlag is dropped when the stored copy is strictly newer.
     * Every path that does not return early ends in replace2.
     */
    public void saveDevice(Device device) {
        Device dbDevice = getDeviceById(device.getDeviceId());
        if(device.getDelFlag()==0){
            device.setUserName(UserPrefs.getLastLoginUserName(mContext));
            // Only for devices that isType107Device accepts, a stored row with a later updateTime
            // wins and nothing is written. For example, stored 2000 against incoming 1500 returns
            // here. For other types a live record is written whatever the times are.
            if (DeviceTypeChecker.isType107Device(dbDevice) && dbDevice.getUpdateTime() > device.getUpdateTime()) {
                AppLogger.getCommLogger().debug("old:" + dbDevice);
                AppLogger.getCommLogger().debug("new:" + device);
                AppLogger.getDeviceLogger().warn("本地设备更新时间大于要修改的新设备时间，不处理");
                return;
            }
            // An incoming sequence of 0 keeps the order already stored. For example, a stored
            // sequence of 7 with an incoming 0 is saved as 7. A non-zero incoming sequence
            // overwrites the stored one. No stored row means the 0 is kept.
            if(dbDevice!=null&&device.getSequence()==0){
                device.setSequence(dbDevice.getSequence());
            }
        }else  if (dbDevice != null) {
            if (dbDevice.getUpdateTime() > device.getUpdateTime()) {
                AppLogger.getCommLogger().debug("old:" + dbDevice);
                AppLogger.getCommLogger().debug("new:" + device);
                AppLogger.getCommLogger().warn("本地记录更新时间大于返回的更新时间");
                return;
            } else if (dbDevice.getUpdateTime() == device.getUpdateTime()) {
                AppLogger.getCommLogger().warn("本地记录更新时间等于返回的更新时间");
            }
        }
        AppLogger.getCommLogger().debug(device);
        super.replace2(device);
    }

    /**
     * Every join query in this class goes through this override, so each one gets at most one row
     * per deviceId. The first row seen wins, in the order the base join returned them. This
     * matters when several joined userGatewayBind rows share a uid and would otherwise repeat the
     * same device.
     */
    @Override
    public List<Device> queryJoinList(String table, String column, String onColumn, String where, String[] selectionArgs) {
        List<Device> devices = new ArrayList<Device>();
        List<Device> queryDevices = super.queryJoinList(table, column, onColumn, where, selectionArgs);
        if (CollectionUtil.isNotEmpty(queryDevices)) {
            Set<String> existDeviceIds = new HashSet<String>();
            for (Device device : queryDevices) {
                String deviceId = device.getDeviceId();
                if (!existDeviceIds.contains(deviceId)) {//去除deviceId重复的设备
                    existDeviceIds.add(deviceId);
                    devices.add(device);
                }
            }
        }
        // The cache runs on the deduplicated list, not on the raw join result.
        refreshCache(devices);
        return devices;
    }

    /**
     * 查询房间内的设备数量，去重及有效性的处理
     *
     * @param familyId 家庭Id
     * @param roomIds  房间Ids(id之间用","号分开)
     * @return 房间内的设备数量
     */
    public int countDevicesInRooms(String familyId, String roomIds) {
        // roomIds is pasted into the IN clause as it is, so it must already be valid SQL list text
        // (quoted ids separated by commas); only familyId is bound.
        List<Device> devices = new ArrayList<Device>();
        List<Device> queryDevices = queryJoinList("userGatewayBind", "uid", "uid", String.format("%s = ? AND %s IN (%s)",
                "familyId", "roomId", roomIds), new String[]{familyId});

        List<String> existIds = new ArrayList<String>();
        for (Device device : queryDevices) {
            // A device is counted once and only when it is usable with filterEqual false and its
            // deviceType is not -1. A usable device whose id was already counted adds nothing.
            if (DeviceTypeChecker.isDeviceUsable(device, false) && !existIds.contains(device.getDeviceId())
                    && device.getDeviceType() != -1) {
                devices.add(device);
                existIds.add(device.getDeviceId());
            }
        }
        return devices.size();
    }

    /**
     * Only type values 1 and 3 choose a type list and an ordering. Any other value leaves typeIds
     * null, and queryDevicesInRoom then drops the deviceType condition.
     */
    public List<Device> queryByFamilyAndType(String familyId, String roomId, int type) {
        String typeIds = null, orderBy = null;
        switch (type) {
            case 1:
                typeIds = DeviceUtil2.getDefaultTypeIdsString();
                orderBy = DeviceUtil2.getOrderByCreateTimeDesc();
                break;
            case 3:
                // This fixed id list is inserted into the IN clause as written.
                typeIds = "0,1,2,3,5,8,9,10,14,19,21,26,29,33,34,36,37,38,39,42,43,46,47,48,49,52,56,109";
                // No direction is given, so SQL sorts deviceType ascending.
                orderBy = String.format("order by %s", "deviceType");
                break;
        }

        // The home page's default room stands for the whole family: no room id takes all its rooms.
        return queryDevicesInRoom(familyId, RoomUtil.isRoomInFamily(roomId, familyId) ? null : roomId, typeIds, orderBy, false);
    }

    /**
     * 获取当前家庭设备列表
     *
     * @param familyId 家庭ID
     * @param roomId   房间ID
     * @return 去重后的设备列表
     */
    public List<Device> queryCurrentFamilyDevices(String familyId, String roomId) {
        // Two id lists from DeviceUtil2: a device passes either by deviceType alone, or by being
        // deviceType 93 with a subDeviceType in the second list. Type 93 therefore also needs a
        // matching subDeviceType unless 93 is itself in the first list.
        String typeIds = DeviceUtil2.getTypeIdsString(11);
        String subTypeIds = DeviceUtil2.getTypeIdsString(14);
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");
        // The room part is chosen by the ternary below. A non-empty roomId that
        // RoomUtil.isRoomInFamily rejects is used alone, quoted. An empty roomId, or one it
        // accepts, expands to RoomUtil.getRoomIdsString(familyId), i.e. every room of the family.
        String whereStr = String.format(
                "%s = ? AND %s IN (%s) AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId",
                "roomId",
                !TextUtils.isEmpty(roomId) && !RoomUtil.isRoomInFamily(roomId, familyId) ? "'" + roomId + "'" : RoomUtil.getRoomIdsString(familyId),
                "deviceType",
                typeIds,
                "deviceType",
                93,
                "subDeviceType",
                subTypeIds,
                orderBy);
        List<Device> devices = queryJoinList("userGatewayBind", "uid", "uid",
                whereStr, new String[]{familyId});
        // filterEqual true is passed to the usability check, and the first usable copy of each
        // deviceId is kept.
        return filterDuplicates(devices, true);
    }


    public Device getDevice(String familyId, String deviceId) {
        // Both placeholders are bound, familyId then deviceId. The join limits the result to
        // devices whose gateway is bound to that family.
        List<Device> devices = queryJoinList("userGatewayBind", "uid", "uid", String.format(
                "%s = ? AND %s = ? ", "familyId",
                "deviceId"), new String[]{familyId, deviceId});
        refreshCache(devices);
        devices = filterDuplicates(devices, true);

        // Returns the first device that is left after the usability filter, or null when none
        // passes.
        if (devices == null || devices.size() == 0) {
            return null;
        } else {
            return devices.get(0);
        }
    }

    /**
     * 查询家庭设备列表
     *
     * @param familyId 家庭ID
     * @return 去重后的设备列表
     */
    public List<Device> queryFamilyDevices(String familyId) {
        // Same type and sub-type rules and ordering as queryCurrentFamilyDevices, but with no room
        // condition, so devices in any room (or in none) of the family qualify.
        String typeIds = DeviceUtil2.getTypeIdsString(11);
        String subTypeIds = DeviceUtil2.getTypeIdsString(14);
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");
        String whereStr = String.format(
                "%s = ? AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId",
                "deviceType",
                typeIds,
                "deviceType",
                93,
                "subDeviceType",
                subTypeIds,
                orderBy);
        List<Device> devices = queryJoinList("userGatewayBind", "uid", "uid", whereStr, new String[]{familyId});
        return filterDuplicates(devices, true);
    }

    /**
     * Builds one of four WHERE shapes. Empty typeIds with "allRoom" gives familyId only. Empty
     * typeIds with any other roomId gives a room filter only. typeIds with "allRoom" gives a type
     * filter only. Otherwise the clause filters on both. "allRoom" is non-empty, so roomIds first
     * becomes "'allRoom'", but both allRoom branches discard it.
     */
    public List<Device> queryDevicesInRoom(String familyId, String roomId, String typeIds, String orderBy, boolean filterEqual) {
        // An id is used alone, the default room's too (screens go room by room); no id takes all the family's rooms.
        String roomIds = !TextUtils.isEmpty(roomId) ? "'" + roomId + "'" : RoomUtil.getRoomIdsString(familyId);
        // The default shape is built first and replaced below when typeIds is empty or roomId is
        // "allRoom".
        String whereStr = String.format("%s = ? AND %s IN (%s) AND %s IN (%s) %s",
                "familyId",
                "roomId",
                roomIds,
                "deviceType",
                typeIds,
                orderBy);
        // With no type list the default would contain an empty "IN ()", so the type condition is
        // left out entirely.
        if (TextUtils.isEmpty(typeIds)) {
            whereStr = "allRoom".equals(roomId)
                    ? String.format("%s = ? %s", "familyId", orderBy)
                    : String.format("%s = ? AND %s IN (%s) %s",
                    "familyId",
                    "roomId",
                    roomIds,
                    orderBy);
        } else if ("allRoom".equals(roomId)) {
            whereStr = String.format("%s = ? AND %s IN (%s) %s",
                    "familyId",
                    "deviceType",
                    typeIds,
                    orderBy);
        }
        // Only familyId is bound; roomIds, typeIds and orderBy are already inside the text.
        List<Device> devices = queryJoinList("userGatewayBind", "uid", "uid", whereStr, new String[]{familyId});
        return filterDuplicates(devices, filterEqual);
    }

    public List<Device> queryDevicesByUid(String familyId, String roomId, String uid, String orderBy, boolean filterEqual) {
        // uid is qualified with userGatewayBind because both joined tables carry a uid column.
        // Placeholders are bound in order: familyId, then uid. orderBy is appended raw.
        String whereStr = String.format("%s = ? AND %s IN (%s) AND %s.%s = ? %s",
                "familyId",
                "roomId",
                !TextUtils.isEmpty(roomId) ? "'" + roomId + "'" : RoomUtil.getRoomIdsString(familyId),
                "userGatewayBind",
                "uid",
                orderBy);
        List<Device> devices = queryJoinList("userGatewayBind", "uid", "uid", whereStr,
                new String[]{familyId, uid});
        return filterDuplicates(devices, filterEqual);
    }

    /**
     * Keeps list order and the first usable device per deviceId. An unusable copy does not block a
     * later usable one: for [A unusable, A usable] the second A is returned. Lookups use a list,
     * so each check scans the ids kept so far.
     */
    private List<Device> filterDuplicates(List<Device> devices, boolean filterEqual) {
        List<Device> tmpDevices = new ArrayList<>();
        List<String> existIds = new ArrayList<>();
        for (Device device : devices) {
            if (DeviceTypeChecker.isDeviceUsable(device, filterEqual) && !existIds.contains(device.getDeviceId())) {
                tmpDevices.add(device);
                existIds.add(device.getDeviceId());
            }
        }
        return tmpDevices;
    }


    /**
     * 查询WiFi设备列表
     *
     * @param familyId   家庭Id(仅用于日志)
     * @param deviceType 设备类型(可选，只取第一个)
     * @return 设备列表
     */
    public List<Device> queryWifiDevices(String familyId, int... deviceType) {
        // One device-table query runs per uid from FamilyManager.getCurrentOfflineUids, without
        // the userGatewayBind join. The results are concatenated in uid order, each block sorted
        // by createTime, with no deduplication. familyId only appears in the log line.
        List<Device> devices = new ArrayList<Device>();
        List<String> wifiDevices = FamilyManager.getCurrentOfflineUids();
        AppLogger.getCommDebugLogger().debug("wifiDevices:" + wifiDevices + ",familyId:" + familyId);
        if (!wifiDevices.isEmpty()) {
            for (String uid : wifiDevices) {
                String[] selectionArgs;
                String selection;
                // Only deviceType[0] is used; further varargs are ignored. No varargs at all means
                // every type under the uid.
                if (deviceType != null && deviceType.length > 0) {
                    int type = deviceType[0];
                    selection = String.format("%s=? and %s= ? order by %s asc", "uid", "deviceType", "createTime");
                    selectionArgs = new String[]{uid, "" + type};
                } else {
                    selection = String.format("%s=? order by %s asc", "uid", "createTime");
                    selectionArgs = new String[]{uid};
                }
                devices.addAll(super.queryList(selection, selectionArgs));
            }
        }
        refreshCache(devices);
        return devices;
    }


    /**
     * 查询家庭中指定型号及类型的设备
     *
     * @param familyId 当前家庭
     * @return 设备列表
     */
    public List<Device> querySpecialDevices(String familyId) {
        // A bound row must have both delFlag values 0 and match at least one test: model starting
        // with E10; or model equal to one of three bound values with deviceType in
        // DeviceUtil2.getLinkTypeString; or deviceType 43, 29 or 101; or model equal to one of
        // five more bound values. "group by deviceId" collapses repeated joins to one row per
        // device.
        String specialSql = "select * from " + tableName + ",userGatewayBind where userGatewayBind.familyId = ? and " + tableName
                + ".uid = userGatewayBind.uid and (" + tableName + ".model like 'E10%' or ((" + tableName + ".model = ? or " + tableName
                + ".model = ? or " + tableName + ".model = ? ) and " + tableName + ".deviceType in ("
                + DeviceUtil2.getLinkTypeString() + ")) or " + tableName + ".deviceType in (43, 29, 101) or " + tableName
                + ".model = ? or " + tableName + ".model = ? or " + tableName + ".model = ? or " + tableName + ".model = ? or " + tableName
                + ".model = ? ) and " + tableName + ".delFlag = 0 and userGatewayBind.delFlag = 0 group by deviceId"
                + DeviceUtil2.getOrderByCreateTimeDesc();
        AppLogger.getSqlLogger().info(specialSql);
        // Nine values fill the nine placeholders in order: familyId, three models for the
        // linked-type test, then five for the plain model test. Adding or moving a "?" above
        // requires the same change here.
        List<Device> devices = queryListBySql(specialSql, new String[]{familyId
                , "ffd65d82eae248a8a8bc08a2cb688a2b", "32bede904a0f4b7a90f3d034e26fefb3"
                , "cbf2ad4b5fd24f568ecabec7f07b0531", "cbf2ad4b5fd24f568ecabec7f07b0531"
                , "41654594ee0a44838e94c1818d3f564b", "5ada958e51094db480eb2fa52964cdd0"
                , "7bf71c67d8494a78977d659043284a52", "5f92953cb8414fc59de51d269443d0a9"});
        refreshCache(devices);
        return devices;
    }

    public List<Device> queryByUid(String uid) {
        // Selects rows of one gateway uid from the device table alone, in the order the base query
        // returns them.
        List<Device> devices = super.queryList(String.format("%s= ? ", "uid"), new String[]{uid});
        refreshCache(devices);
        return devices;
    }

    public List<Device> queryByUidSorted(String uid) {
        // Same selection as queryByUid, sorted by deviceType ascending.
        List<Device> devices = super.queryList(String.format("%s= ? order by %s ASC", "uid", "deviceType"), new String[]{uid});
        refreshCache(devices);
        return devices;
    }

    /**
     * Reads the deviceType 11 rows under currentUid and collects their extAddr values. A relay is
     * kept only when it is usable and either its extAddr is not among them or its type fails
     * DeviceUtil2.isShadeType. For example, a shade-type relay at extAddr X is dropped when a type
     * 11 row at X exists.
     */
    public List<Device> filterOutDevices(String currentUid, List<Device> relays) {
        List<Device> devices = new ArrayList<Device>();
        if (CollectionUtil.isNotEmpty(relays)) {
            String selection = String.format("%s= ? and %s = ?", "uid", "deviceType");
            List<Device> shades = queryList(selection, new String[]{currentUid, "11"});
            HashSet<String> shadeExtAddrs = new HashSet<String>();
            if (CollectionUtil.isNotEmpty(shades)) {
                for (Device shade : shades) {
                    shadeExtAddrs.add(shade.getExtAddr());
                }
            }
            for (Device relay : relays) {
                if ((!shadeExtAddrs.contains(relay.getExtAddr()) || !DeviceUtil2.isShadeType(relay.getDeviceType()))
                        && DeviceTypeChecker.isDeviceUsable(relay, false)) {
                    devices.add(relay);
                }
            }
            shadeExtAddrs.clear();
            // The caller's relays list is emptied here, so only the returned list carries the kept
            // devices afterwards.
            relays.clear();
        }
        refreshCache(relays);
        return devices;
    }

    /**
     * 获取设备
     *
     * @param uid        主机Uid
     * @param deviceType 设备类型
     * @return 设备
     */
    public Device getDeviceByType(String uid, int... deviceType) {
        // Without a type this is the first row for the uid. With a type, the query also requires
        // appDeviceId 65533 and deviceType equal to the first vararg; further varargs are ignored.
        String selection = String.format("%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        if (deviceType != null && deviceType.length > 0) {
            selection = String.format("%s= ? and %s = ? and %s = ?",
                    "uid", "deviceType", "appDeviceId");
            selectionArgs = new String[]{uid, deviceType[0] + "", "65533"};
        }
        return (Device) queryOne(selection, selectionArgs);
    }

    /**
     * 查询用户指定设备类型
     *
     * @param deviceTypes 设备类型
     * @return 所有指定设备
     */
    public List<Device> queryDevicesByTypes(String familyId, int... deviceTypes) {
        // Joins the types with commas, e.g. (1, 5, 9) gives "1,5,9", queries by family, and
        // deduplicates. A null or empty array returns an empty list without querying or touching
        // the cache.
        List<Device> devices = new ArrayList<Device>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int count = deviceTypes.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    sb.append(deviceTypes[i]);
                } else {
                    sb.append(deviceTypes[i] + ",");
                }
            }
            String orderBy = DeviceUtil2.getOrderByCreateTimeDesc();
            List<Device> queryDevices = queryByRoomTypes(familyId, sb.toString(), orderBy);
            for (Device device : queryDevices) {
                // List.contains compares with Device.equals rather than deviceId, unlike the other
                // deduplication steps here. Rows are already one per deviceId after queryJoinList.
                if (!devices.contains(device)) {//去除重复
                    devices.add(device);
                }
            }
            refreshCache(devices);
        }
        return devices;
    }

    /**
     * Builds the same comma list as queryDevicesByTypes but returns the queryByRoomTypes result
     * without the equals-based pass. The cache still runs inside queryJoinList.
     */
    public List<Device> getDevicesByTypes(String familyId, int... deviceTypes) {
        List<Device> devices = new ArrayList<Device>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int count = deviceTypes.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    sb.append(deviceTypes[i]);
                } else {
                    sb.append(deviceTypes[i] + ",");
                }
            }
            String orderBy = DeviceUtil2.getOrderByCreateTimeDesc();
            devices = queryByRoomTypes(familyId, sb.toString(), orderBy);
        }
        return devices;
    }


    /**
     * 查询用户指定设备类型
     *
     * @param filterLowHosts 是否过滤掉低版本主机的设备
     * @param deviceTypes    设备类型
     * @return 所有指定设备
     */
    public List<Device> queryDevicesByTypesFiltered(String familyId, boolean filterLowHosts, int... deviceTypes) {
        // Devices are fetched and deduplicated first. The low-version removal then edits that same
        // list in place.
        List<Device> devices = queryDevicesByTypes(familyId, deviceTypes);

        if (filterLowHosts) {
            // Devices whose uid appears in DeviceLinkUtil.getGatewayUidsNotUpgradable are stripped
            // from the list.
            List<String> uids = DeviceLinkUtil.getGatewayUidsNotUpgradable();
            removeLowVersionHosts(uids, devices);
        }
        return devices;
    }


    /**
     * Columns are qualified because both joined tables are involved. The third argument is
     * appended raw after the IN clause, and callers pass an ORDER BY there. An empty familyId or
     * type list returns an empty list without querying.
     */
    public List<Device> queryByRoomTypes(String familyId, String deviceTypes, String selection) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(deviceTypes)) {
            String where = String.format("%s.%s = ? AND %s.%s IN (%s) ", "userGatewayBind", "familyId", tableName, "deviceType", deviceTypes);
            if (!TextUtils.isEmpty(selection)) {
                where += selection;
            }
            devices = queryJoinList("userGatewayBind", "uid", "uid", where, new String[]{familyId});
        }
        return devices;
    }

    /**
     * 查询用户指定设备类型
     * 此方法不去重
     *
     * @param uids        主机Uid列表
     * @param deviceTypes 设备类型
     * @return 所有指定设备
     */
    public List<Device> queryByTypesAndUid(String uids, String deviceTypes, String selection) {
        // Both uids and deviceTypes are inserted raw into IN clauses with no bound arguments, so
        // uids must already be quoted SQL strings separated by commas. No deduplication is done.
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(uids) && !TextUtils.isEmpty(deviceTypes)) {
            String where = String.format("%s in (%s) and %s in (%s) ", "uid", uids, "deviceType", deviceTypes);
            if (!TextUtils.isEmpty(selection)) {
                where += selection;
            }
            devices = super.queryList(where, null);
            refreshCache(devices);
        }
        return devices;
    }

    /**
     * 查询指定型号及设备类型设备
     *
     * @param dbDevice   参考设备(提供Model和Uid)
     * @param deviceType 设备类型
     * @return 所有指定设备
     */
    public List<Device> queryByTypeAndModel(Device dbDevice, int deviceType) {
        // Picks one of two model strings depending on isType67OrModel32bede(dbDevice). The query
        // then uses dbDevice's uid, the given type and that model. dbDevice must be non-null
        // because getUid is called on it.
        String model;
        if (DeviceTypeChecker.isType67OrModel32bede(dbDevice)) {
            model = "32bede904a0f4b7a90f3d034e26fefb3";
        } else {
            model = "ffd65d82eae248a8a8bc08a2cb688a2b";
        }
        String whereStr = String.format("%s= ? and %s= ? and %s = ? %s",
                "uid", "deviceType", "model", DeviceUtil2.getOrderByCreateTimeDesc());
        List<Device> devices = super.queryList(whereStr, new String[]{dbDevice.getUid(), deviceType + "", model});
        refreshCache(devices);
        return devices;
    }

    /**
     * Returns 0 unless TimeUtil.isEnergySavingTime() is true. It then returns 0 if any messagePush
     * row for the family has delFlag 0, isPush 1 and type 11. Otherwise it counts devices as
     * described below.
     */
    public int countPushDevices(String familyId) {
        boolean result = true;
        int count = 0;
        if (TimeUtil.isEnergySavingTime()) {
            String sqlRecent = new StringBuffer()
                    .append("select count(*) from messagePush where familyId = ? and delFlag = %s and isPush = %s and type = %s order by %s desc")
                    .toString();
            // Fills delFlag 0, isPush 1, type 11 and the updateTime ordering column.
            String sqlRecentSql = String.format(sqlRecent, 0, 1, 11, "updateTime");
            StringBuffer buffer = new StringBuffer();
            // The count covers bound, non-deleted devices of the DeviceUtil2.getType4IdsString
            // types whose deviceStatus.value1 is 0. It excludes devices of one bound model that
            // are not type 19, and devices already listed as a messagePush taskId with isPush 1
            // and type 12.
            buffer.append("select count(*) ")
                    .append("from userGatewayBind,device,deviceStatus ")
                    .append("where userGatewayBind.familyId = ? ")
                    .append("and userGatewayBind.delFlag = %s ")
                    .append("and device.delFlag = %s ")
                    .append("and deviceStatus.delFlag = %s ")
                    .append("and userGatewayBind.uid = device.uid ")
                    .append("and device.deviceId = deviceStatus.deviceId ")
                    .append("and device.deviceType in (%s) ")
                    .append("and deviceStatus.value1 = %s ")
                    .append("and device.deviceId not in (select device.deviceId from userGatewayBind,device where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid and device.model = ? and device.delFlag = %s and userGatewayBind.delFlag = %s and device.deviceType != %s) ")
                    .append("and device.deviceId not in (select messagePush.taskId from messagePush where messagePush.familyId = ? and messagePush.isPush = %s and messagePush.type = %s and messagePush.delFlag = %s)");

            // The eleven %s are filled in order: the three delFlag 0 checks, the type list, value1
            // 0, the subquery delFlag 0 twice, the excluded type 19, then isPush 1, type 12 and
            // delFlag 0.
            String pushSql = String.format(buffer.toString(),
                    0,
                    0,
                    0,
                    DeviceUtil2.getType4IdsString(),
                    0,
                    0,
                    0,
                    19,
                    1,
                    12,
                    0);
            AppLogger.getCommLogger().debug("selectSql:" + pushSql);
            // Both reads run under the lock. The handle is closed before reading and force-closed
            // in finally.
            synchronized (VicenterDatabaseHelper.transactionLock) {

                Cursor cursorRecent = null;
                Cursor cursor = null;
                try {
                    closeDb();
                    cursorRecent = getDatabase().rawQuery(sqlRecentSql, new String[]{familyId});
                    if (moveToFirst(cursorRecent)) {
                        int countRecent = cursorRecent.getInt(0);
                        if (countRecent > 0) {
                            result = false;
                        }
                    }
                    if (result) {
                        // Four bound values in placeholder order: familyId for the outer query,
                        // familyId and the model for the device subquery, familyId for the
                        // messagePush subquery.
                        cursor = getDatabase().rawQuery(pushSql, new String[]{familyId, familyId, "e1b7b3a1a82b4beda41481a3943d941d", familyId});
                        if (moveToFirst(cursor)) {
                            count = cursor.getInt(0);
                        }
                    }
                } catch (Exception e) {
                    // On failure the exception is logged and count keeps whatever was set before,
                    // 0 if the second query never read a row.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    closeCursor(cursorRecent);
                    closeCursor(cursor);
                    closeDbForced();
                }

            }
        }

        return count;
    }

    /**
     * 判断家庭是否已经没有设备
     *
     * @param familyId 家庭Id
     */
    public boolean isFamilyEmpty(String familyId) {
        // A blank familyId returns true without querying.
        boolean empty = true;
        if (!StringUtil2.isEmpty(familyId)) {
            // Loads every non-deleted device bound to the family, not just a count. An empty
            // result means the family is empty.
            String sqlString = "select * from " + tableName
                    + " inner join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and userGatewayBind.delFlag = 0 and device.delFlag = 0";

            List<Device> devices = super.queryListBySql(sqlString, new String[]{familyId});
            refreshCache(devices);
            empty = devices == null || devices.size() <= 0;
        }
        return empty;
    }

    /**
     * 查询家庭设备列表
     *
     * @param familyId 家庭Id
     */
    public List<Device> queryFamilyDevicesWithType(String familyId) {
        List<Device> filterDevices = new ArrayList<Device>();
        String type4Ids = DeviceUtil2.getType4IdsString();
        // The ordering text is concatenated straight after the IN clause, and only familyId is
        // bound.
        String whereStr = String.format(
                "%s.%s = ? AND %s.%s IN(%s)" + DeviceUtil2.getOrderByCreateTimeDesc(),
                "userGatewayBind",
                "familyId",
                "device",
                "deviceType",
                type4Ids);
        List<Device> connectedDevices = queryJoinList("userGatewayBind",
                "uid", "uid", whereStr, new String[]{familyId});
        List<String> filterDeviceIds = new ArrayList<String>();
        // Keeps the first usable device per deviceId, with filterEqual false.
        for (Device device : connectedDevices) {
            if (DeviceTypeChecker.isDeviceUsable(device, false)
                    && !filterDeviceIds.contains(device.getDeviceId())) {
                filterDevices.add(device);
                filterDeviceIds.add(device.getDeviceId());
            }
        }
        return filterDevices;
    }

    /**
     * The count comes from the full filtered list, so it matches what queryFamilyDevicesWithType
     * returns, deduplication and usability included.
     */
    public int countFamilyDevices(String familyId) {
        List<Device> devices = queryFamilyDevicesWithType(familyId);
        if (!devices.isEmpty()) {
            return devices.size();
        } else {
            return 0;
        }
    }

    public int countDevices(int deviceType, String userName, String model) {
        // Counts rows with the given type, model and userName whose appDeviceId is 65533.
        return super.countRows(String.format("%s= ? and %s= ? and %s = ? and %s = ?", "deviceType",
                        "appDeviceId", "model", "userName"),
                new String[]{deviceType + "", "65533", model, userName});
    }

    /**
     * First row with this deviceId, or whatever queryOne yields when none exists. saveDevice,
     * getDeviceType, the delete paths and getPrimaryDeviceId all start from this lookup.
     */
    public Device getDeviceById(String deviceId) {
        return (Device) queryOne(String.format("%s= ? ", "deviceId"), new String[]{deviceId});
    }

    /**
     * 查询设备
     *
     * @param irDeviceId 对应的红外设备Id (不为空)
     */
    public Device getDeviceByIr(int type, String irDeviceId) {
        // Bound in order: the type as text, then irDeviceId.
        String whereStr = String.format("%s= ? and %s= ?", "deviceType",
                "irDeviceId");
        return (Device) queryOne(whereStr, new String[]{type + "", irDeviceId});
    }

    /**
     * 查询设备
     *
     * @param model      型号
     * @param deviceType 设备类型
     * @param uid        主机Uid
     */
    public Device getDeviceByModel(String model, int deviceType, String uid) {
        // Placeholders are bound in order: model, deviceType as text, uid.
        String whereStr = String.format("%s= ? and %s = ? and %s = ?", "model",
                "deviceType", "uid");
        String[] selectionArgs = new String[]{model, deviceType + "", uid};
        return (Device) super.queryOne(whereStr, selectionArgs);
    }

    /**
     * 获取设备类型
     */
    public int getDeviceType(String deviceId) {
        Device device = getDeviceById(deviceId);
        // Returns -1 when no row has this deviceId.
        return device != null ? device.getDeviceType() : -1;
    }

    /**
     * 判断与指定设备extAddr相同的外设是否存在
     *
     * @param deviceId 设备Id
     */
    public boolean hasPairedExtDevice(String deviceId) {
        // The subquery reads the extAddr of this deviceId only when its type is not 11. The outer
        // query checks for any row with appDeviceId 10 at that extAddr. A missing device or a type
        // 11 device makes the subquery yield NULL, and "= NULL" never matches, so the result is
        // false.
        return super.exists(String.format("%s= ? and %s = (SELECT %s FROM %s WHERE %s=? and %s != ? )",
                        "appDeviceId", "extAddr", "extAddr",
                        "device", "deviceId", "deviceType"), new String[]{"10",
                        deviceId, "11"}
        );
    }

    /**
     * 设备extAddr是否相同
     */
    public boolean isSameExtAddr(String deviceId0, String deviceId1) {
        // Reads extAddr for each id, limited to types 6, 5, 32 and 33, and returns true only when
        // both values are non-empty and equal. For example, two such devices at the same extAddr
        // give true; if either lookup comes back empty the answer is false.
        boolean isSameExtAddr = true;
        synchronized (VicenterDatabaseHelper.transactionLock) {
            // Joined into "6,5,32,33" for the IN clause.
            String[] typeArgs = {"6", "5", "32", "33"};
            StringBuilder type = new StringBuilder();
            int length = typeArgs.length;
            for (int i = 0; i < length; i++) {
                type.append(typeArgs[i]);
                if (i != length - 1) {
                    type.append(",");
                }
            }
            String whereStr0 = String.format("%s = ? and %s in (%s)", "deviceId", "deviceType", type.toString());

            String selection0 = whereStr0;
            String selection1 = whereStr0;
            String[] selectionArgs0 = {deviceId0};
            String[] selectionArgs1 = {deviceId1};

            String extAddr0 = super.queryString("extAddr", selection0, selectionArgs0);
            String extAddr1 = super.queryString("extAddr", selection1, selectionArgs1);

            if (StringUtil2.isEmpty(extAddr0) || StringUtil2.isEmpty(extAddr1) || !extAddr0.equals(extAddr1)) {
                isSameExtAddr = false;
            }

        }

        return isSameExtAddr;
    }

    /**
     * 查询指定设备是否存在
     *
     * @param deviceTypes 设备类型
     */
    public boolean hasDevices(String familyId, int... deviceTypes) {
        // A blank familyId or null varargs returns false without querying. An empty array reaches
        // getDevicesByTypes, which returns an empty list, so the answer is also false.
        return !StringUtil2.isEmpty(familyId) && deviceTypes != null && !getDevicesByTypes(familyId, deviceTypes).isEmpty();
    }

    /**
     * 判断用户是否存在指定设备
     *
     * @param familyId       家庭Id
     * @param filterLowHosts 是否过滤掉低版本主机的设备
     * @param deviceTypes    设备类型
     * @return 指定设备是否存在
     */
    public boolean existsDevice(String familyId, boolean filterLowHosts, int... deviceTypes) {
        boolean exists = false;
        // Without filtering this delegates to hasDevices. With filtering it fetches the devices,
        // strips those on gateways from getGatewayUidsNotUpgradable, and reports whether any
        // remain. A blank familyId or null types leaves the answer false.
        if (!filterLowHosts) {
            exists = hasDevices(familyId, deviceTypes);
        } else if (!StringUtil2.isEmpty(familyId) && deviceTypes != null) {
            List<Device> devices = getDevicesByTypes(familyId, deviceTypes);
            List<String> uids = DeviceLinkUtil.getGatewayUidsNotUpgradable();
            removeLowVersionHosts(uids, devices);
            if (!devices.isEmpty()) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * 移除属于指定主机的设备
     *
     * @param uids    低版本主机Uid列表
     * @param devices 设备列表
     */
    private void removeLowVersionHosts(List<String> uids, List<Device> devices) {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each would throw. uids must be non-null whenever devices is
        // non-empty.
        if (!CollectionUtil.isEmpty(devices)) {
            for (final Iterator<Device> iter = devices.iterator(); iter.hasNext(); ) {
                final Device device = iter.next();
                if (uids.contains(device.getUid())) {
                    AppLogger.getDeviceLogger().debug("过滤掉低版本主机设备：" + device);
                    iter.remove();
                }
            }
        }
    }

    /**
     * 查询有用户名的设备
     *
     * @param uid      主机Uid
     * @param userName 用户名
     */
    public List<Device> queryByUserName(String uid, String userName) {
        // Bound in order: userName, "14" for deviceType, then uid.
        String whereStr = String.format("%s= ? and %s= ? and %s= ? ", "userName",
                "deviceType", "uid");
        return super.queryList(whereStr, new String[]{userName, "14", uid});
    }

    /**
     * 通过extAddr和端口号查询设备
     *
     * @param extAddr  设备唯一标识
     * @param endpoint 端口号
     */
    public Device getDeviceByEndpoint(String uid, String extAddr, int endpoint) {
        // An empty extAddr returns null before any query.
        if (TextUtils.isEmpty(extAddr))
            return null;
        String selection = String.format("%s = ? and %s = ? and %s = ?", "uid", "extAddr",
                "endpoint");
        String[] args = {uid, extAddr, endpoint + ""};

        return (Device) super.queryOne(selection, args);
    }

    /**
     * 通过extAddr查询家庭中的设备
     *
     * @param familyId 家庭Id
     * @param extAddr  设备唯一标识
     */
    public List<Device> queryByExtAddr(String familyId, String extAddr) {
        // Returns null, not an empty list, when familyId or extAddr is empty, so callers must
        // check for null.
        List<Device> devices = null;
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(extAddr)) {
            devices = queryJoinList("userGatewayBind", "uid",
                    "uid", String.format("%s = ? and %s = ?", "familyId", "extAddr"),
                    new String[]{familyId, extAddr});
        }
        return devices;
    }

    /**
     * 通过extAddr查询设备
     *
     * @param uid     主机Uid
     * @param extAddr 设备唯一标识
     * @param isAsc   是否按端口号升序排列
     */
    public List<Device> queryByUidAndExtAddr(String uid, String extAddr, boolean... isAsc) {
        // Any isAsc argument, even false, adds ascending endpoint order, because only the array
        // length is checked. For example, queryByUidAndExtAddr(u, x, false) still sorts. An empty
        // extAddr returns an empty list.
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(extAddr)) {
            String order = "";
            String selection = String.format("%s = ? and %s = ?", "uid", "extAddr");
            String[] args = {uid, extAddr};
            if (isAsc != null && isAsc.length > 0) {
                //根据端口号排序
                order = String.format(" order by %s asc", "endpoint");
                selection += order;
            }
            devices = super.queryList(selection, args);
            refreshCache(devices);
        }
        return devices;
    }

    /**
     * 通过extAddr查询设备
     *
     * @param uid        主机Uid
     * @param extAddr    设备唯一标识
     * @param deviceType 设备类型
     */
    public Device getDeviceByExtAddrType(String uid, String extAddr, int deviceType) {
        String selection = String.format("%s= ? and %s = ? and %s = ?", "uid", "extAddr",
                "deviceType");
        String[] args = {uid, extAddr, deviceType + ""};
        // getPrimaryDeviceId uses this with type 19 to find the device at the same uid and
        // extAddr.
        return (Device) super.queryOne(selection, args);
    }

    /**
     * 通过蓝牙外部地址查找最新更新的设备
     *
     * @param blueExtAddr 蓝牙外部地址
     */
    public Device getBlueDevice(String blueExtAddr) {
        // Among type 107 rows with this blueExtAddr, the descending updateTime order puts the
        // latest one first.
        String selection = String.format("%s = ? and %s = ? order by %s desc", "blueExtAddr", "deviceType", "updateTime");
        return (Device) super.queryOne(selection, new String[]{blueExtAddr, "107"});
    }

    /**
     * 按指定列的值查询最新更新的设备
     *
     * @param column 列名
     * @param value  列值
     */
    public Device getLatestDevice(String column, String value) {
        // column is inserted into the SQL text and only value is bound, so column must name a real
        // device column.
        String selection = String.format("%s = ? order by %s desc ", column, "updateTime");
        return (Device) super.queryOne(selection, new String[]{value});
    }

    /**
     * 查询非遥控器设备
     *
     * @param uid     主机Uid
     * @param extAddr 设备唯一标识
     */
    public List<Device> queryNonRemoteDevices(String uid, String extAddr) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(extAddr)) {
            // Excludes deviceType 11 with "<>". An empty extAddr returns an empty list without
            // querying.
            String selection = String.format("%s= ? and %s = ? and %s <> ?", "uid", "extAddr",
                    "deviceType");
            String[] args = {uid, extAddr, "11"};
            devices = super.queryList(selection, args);
        }
        return devices;
    }

    /**
     * 查询遥控器
     *
     * @param uid     主机Uid
     * @param extAddr 设备唯一标识
     * @return 遥控器设备
     */
    public Device getRemoteDevice(String uid, String extAddr) {
        // Counterpart of queryNonRemoteDevices: the deviceType 11 row at this uid and extAddr.
        String selection = String.format("%s = ? and %s = ? and %s = ?", "uid", "extAddr",
                "deviceType");
        String[] args = {uid, extAddr, "11"};

        return (Device) super.queryOne(selection, args);
    }

    /**
     * 查找关联设备
     *
     * @param dbDevice 参考设备
     */
    public List<Device> queryRelatedDevices(Device dbDevice) {
        // Selects rows sharing appDeviceId, model and uid with dbDevice whose type is not 30,
        // which can include dbDevice's own row. Only types 5, 58, 7, 32, 6, 59, 60 and 33 are
        // returned, grouped in that order, each group in query order. For example, types [6, 5, 7,
        // 5] come back as [5, 5, 7, 6]. dbDevice must be non-null.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            List<Device> relatedDevices = new ArrayList<Device>();
            List<Device> type5Devices = new ArrayList<Device>();
            List<Device> type58Devices = new ArrayList<Device>();
            List<Device> type7Devices = new ArrayList<Device>();
            List<Device> type32Devices = new ArrayList<Device>();
            List<Device> type6Devices = new ArrayList<Device>();
            List<Device> type59Devices = new ArrayList<Device>();
            List<Device> type60Devices = new ArrayList<Device>();
            List<Device> type33Devices = new ArrayList<Device>();
            String whereStr = String.format("%s= ? and %s = ? and %s =? and %s <> ?", "appDeviceId", "model",
                    "uid", "deviceType");
            // appDeviceId is bound as text, and "30" fills the deviceType "<>" placeholder.
            List<Device> recentDevices = super.queryList(whereStr,
                    new String[]{dbDevice.getAppDeviceId() + "", dbDevice.getModel(), dbDevice.getUid(),
                            "30"});

            for (Device recentDevice : recentDevices) {
                switch (recentDevice.getDeviceType()) {
                    case 5:
                        type5Devices.add(recentDevice);
                        break;
                    case 6:
                        type6Devices.add(recentDevice);
                        break;
                    case 7:
                        type7Devices.add(recentDevice);
                        break;
                    case 32:
                        type32Devices.add(recentDevice);
                        break;
                    case 33:
                        type33Devices.add(recentDevice);
                        break;
                    case 58:
                        type58Devices.add(recentDevice);
                        break;
                    case 59:
                        type59Devices.add(recentDevice);
                        break;
                    case 60:
                        type60Devices.add(recentDevice);
                        break;
                    default:
                        break;
                }
            }

            relatedDevices.addAll(type5Devices);
            relatedDevices.addAll(type58Devices);
            relatedDevices.addAll(type7Devices);
            relatedDevices.addAll(type32Devices);
            relatedDevices.addAll(type6Devices);
            relatedDevices.addAll(type59Devices);
            relatedDevices.addAll(type60Devices);
            relatedDevices.addAll(type33Devices);

            return relatedDevices;
        }
    }

    /**
     * 查询非遥控器外设
     *
     * @param deviceId 设备Id
     */
    public List<Device> queryPairedDevices(String deviceId) {
        List<Device> pDevices = new ArrayList<Device>();
        // An unknown deviceId leaves the list empty. Otherwise the devices at the same uid and
        // extAddr, excluding type 11, are returned.
        Device dbDevice = getDeviceById(deviceId);
        if (dbDevice != null) {
            pDevices = queryNonRemoteDevices(dbDevice.getUid(), dbDevice.getExtAddr());
        }
        refreshCache(pDevices);
        return pDevices;
    }

    /**
     * 查询指定设备类型之外的设备
     *
     * @param uid        主机Uid
     * @param deviceType 设备类型
     */
    public List<Device> queryNonTypeDevices(String uid, int deviceType) {
        String whereStr = String.format("%s= ? and %s != ?", "uid", "deviceType");
        // All rows of the gateway except those of the given type.
        List<Device> devices = super.queryList(whereStr, new String[]{uid, deviceType + ""});
        refreshCache(devices);
        return devices;
    }

    /**
     * 通过extAddr查询设备数量
     *
     * @param extAddr 设备唯一标识
     */
    public int countDevicesByExtAddr(String uid, String extAddr, int deviceType) {
        String selection = String.format("%s= ? and %s = ? and %s = ?", "uid", "extAddr",
                "deviceType");
        String[] args = {uid, extAddr, deviceType + ""};
        // Rows are loaded and counted in Java. An empty or null result gives 0.
        List<Device> devices = super.queryList(selection, args);
        refreshCache(devices);
        if (!CollectionUtil.isEmpty(devices)) {
            return devices.size();
        }
        return 0;
    }

    /**
     * 获取该家庭设备所在房间的Id
     *
     * @param familyId 家庭Id
     * @return 去重后的该家庭的所有设备的roomId
     */

    public List<String> queryRoomIds(String familyId) {
        List<String> roomIds = new ArrayList<String>();
        if (!TextUtils.isEmpty(familyId)) {
            // Keeps the rooms of the family's non-deleted devices when the roomId is not one of
            // the family's live rooms with roomType above -1, or is one with roomType -1, or
            // equals the two bound values or the empty string. The format fills delFlag 0 three
            // times, -1 for "roomType >", 0, and -1 for "roomType =".
            String selectionSql = String.format("select roomId from device where delFlag = %s and uid in (select uid from userGatewayBind where familyId = ? and delFlag = %s) and ((roomId not in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and room.delFlag = floor.delFlag and room.delFlag = %s and roomType > %s)) or (roomId in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and room.delFlag = floor.delFlag and room.delFlag = %s and roomType = %s)) or (roomId in (?,'',?)))",
                    0, 0, 0, -1, 0, -1);
            // Five values in placeholder order: familyId for userGatewayBind, familyId for each
            // floor subquery, then "0" and familyId for the final IN list.
            String[] selectionArgs = {familyId, familyId, familyId, "0", familyId};
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    cursor = getDatabase().rawQuery(selectionSql, selectionArgs);
                    while (moveToNext(cursor)) {
                        String roomId = getStringValue(cursor, "roomId");
                        // The SQL has no DISTINCT, so repeats are dropped here, keeping first-seen
                        // order.
                        if (!roomIds.contains(roomId)) {
                            roomIds.add(roomId);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the loop early, and the ids read so far are still
                    // returned.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return roomIds;
    }

    /**
     * 查询楼层是否有设备
     *
     * @param floor 楼层
     */
    public boolean hasDevicesOnFloor(Floor floor) {
        // A null floor or empty floorId gives false. Otherwise the answer is whether any
        // non-deleted device sits in a non-deleted room of that floor.
        boolean hasDevices = true;

        if (floor != null && !TextUtils.isEmpty(floor.getFloorId())) {
            String floorId = floor.getFloorId();

            String selectionSql = "select * from device,room"
                    + " where device.roomId = room.roomId and "
                    + "room.floorId = ? and "
                    + "device.delFlag = " + 0 + " and "
                    + "room.delFlag = " + 0;

            List<Device> devices = queryListBySql(selectionSql, new String[]{floorId});
            refreshCache(devices);
            int size = devices != null ? devices.size() : 0;
            hasDevices = size > 0;
        } else {
            hasDevices = false;
        }

        return hasDevices;
    }

    /**
     * 更新设备
     *
     * @param device 设备
     */
    public void updateDevice(Device device) {
        // A null device is ignored. Every mapped column is rewritten on the row matching both uid
        // and deviceId.
        if (device != null) {
            String whereStr = String.format("%s= ? and %s = ? ", "uid", "deviceId");
            String[] selectionArgs = new String[]{device.getUid(), device.getDeviceId()};
            ContentValues values = deviceToValues(device);
            super.update2(values, whereStr, selectionArgs);
        }
    }

    /**
     * 删除设备
     *
     * @param deviceId 设备id
     */
    public void deleteDeviceById(String deviceId) {
        // Loads the stored row so updateOrDeleteDevice gets its uid, extAddr, types and model. An
        // unknown deviceId does nothing.
        Device device = getDeviceById(deviceId);
        if (device != null) {
            updateOrDeleteDevice(device.getUid(), device.getExtAddr(), deviceId, device.getAppDeviceId(),
                    device.getDeviceType(), device.getModel());
        }
    }

    /**
     * 通过设备id删除设备
     *
     * @param deviceId 设备id
     */
    public void deleteDevice(String deviceId) {
        Device device = getDeviceById(deviceId);
        // The row is read before it is deleted so its type is still known. Related records are
        // marked only when the row existed.
        super.deleteWhere(String.format("%s= ? ", "deviceId"), new String[]{deviceId});
        if (device != null) {
            //删除与该设备关联的数据，包括deviceStatus、sceneBind、remoteBind、frequentlyMode、timing等
            deleteRelatedRecords(deviceId, device.getDeviceType());
        }
    }

    /**
     * 删除指定设备
     *
     * @param device 设备
     */
    public void deleteDeviceRecord(Device device) {
        AppLogger.getCommLogger().warn("Delete device:" + device);
        // Requires a uid, an extAddr and an endpoint of at least 0. Otherwise nothing is deleted
        // beyond the warning log.
        if (device == null || TextUtils.isEmpty(device.getUid())
                || TextUtils.isEmpty(device.getExtAddr())
                || device.getEndpoint() < 0) {
            return;
        }
        // Deletes by uid, extAddr and endpoint, then marks the related records using the deviceId
        // and type of the passed object.
        super.deleteWhere(String.format("%s= ? and %s = ? and %s = ?",
                        "uid", "extAddr", "endpoint"),
                new String[]{device.getUid(), device.getExtAddr(), device.getEndpoint() + ""});

        //删除与该设备关联的数据，包括deviceStatus、sceneBind、remoteBind、frequentlyMode、timing等
        deleteRelatedRecords(device.getDeviceId(), device.getDeviceType());
    }

    public void deleteByUid(String uid) {
        // Removes device rows only; related tables are not marked here.
        super.deleteWhere(String.format("%s= ? ", "uid"), new String[]{uid});
    }


    /**
     * 删除设备,更新与该设备关联的数据
     *
     * @param uid        主机Uid
     * @param extAddr    设备外部地址
     * @param deviceId   设备id
     * @param appType    设备类型(App层)
     * @param deviceType 设备类型(协议栈层)
     * @param model      型号
     */
    private void updateOrDeleteDevice(String uid, String extAddr, String deviceId, int appType, int deviceType,
                                      String model) {
        // A temporary Device built only so the checker methods below can inspect the type, model
        // and address.
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setExtAddr(extAddr);
        device.setDeviceType(deviceType);
        device.setAppDeviceId(appType);
        device.setModel(model);
        // By default every row at this uid and extAddr is removed, e.g. all endpoints of one
        // address.
        String whereClause = String.format("%s= ? and %s= ?", "uid", "extAddr");
        String[] whereArgs = new String[]{uid, extAddr};
        // 这些设备只按deviceId删除，其余按uid和extAddr删除
        if (DeviceUtil2.isControlDevice(device) || DeviceTypeChecker.isModel32bedeOrFfd(device)
                || TextUtils.isEmpty(extAddr) || DeviceTypeChecker.isGroupADevice(device)
                || DeviceUtil3.isNonDefaultEndpoint(device)) {
            // Devices matching isModel32bedeOrFfd also lose their stored IR key values.
            if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
                //删除对应的红外按键学习值
                IrDataStore.removeIrKey(deviceId);
            }
            whereClause = String.format("%s= ? ", "deviceId");
            whereArgs = new String[]{deviceId};
        }
        super.deleteWhere(whereClause, whereArgs);

        // Related records are marked for this deviceId only, even when the uid and extAddr delete
        // removed several rows.
        deleteRelatedRecords(deviceId, deviceType);
    }

    /**
     * 删除与该设备关联的数据
     *
     * @param deviceId   设备Id
     * @param deviceType 设备类型
     */
    private void deleteRelatedRecords(String deviceId, int deviceType) {
        // Sets delFlag 1 in the four tables matched by deviceId. The shared array supplies "1" for
        // the SET placeholder and deviceId for the WHERE.
        String[] table = {"deviceStatus", "timing",
                "sceneBind", "frequentlyMode"};
        String[] selectionArgs = {"1", deviceId};
        int length = table.length;
        for (int i = 0; i < length; i++) {
            super.execSqlWithArgs(String.format("UPDATE %s SET %s= ? where %s =?",
                            table[i], "delFlag", "deviceId"),
                    selectionArgs);
        }
        // remoteBind rows are matched on bindedDeviceId for most types and on deviceId for types
        // 15 and 16.
        if (deviceType != 15 && deviceType != 16) {
            super.execSqlWithArgs(String.format("UPDATE %s SET %s= ? where %s =? ",
                            "remoteBind", "delFlag", "bindedDeviceId"),
                    selectionArgs);
        } else {
            super.execSqlWithArgs(String.format("UPDATE %s SET %s= ? where %s =?",
                            "remoteBind", "delFlag", "deviceId"),
                    selectionArgs);
        }
    }


    /**
     * 获取主设备Id，没有时返回传入的设备Id
     *
     * @param deviceId 设备Id
     */
    public String getPrimaryDeviceId(String deviceId) {
        // For a device that isModelE1b7 accepts and whose type is not 19, looks for the type 19
        // device at the same uid and extAddr and returns its id. In every other case, including no
        // such device, the input id comes back.
        Device dbDevice = getDeviceById(deviceId);
        Device dbPrimaryDevice = null;
        if (DeviceTypeChecker.isModelE1b7(dbDevice) && dbDevice.getDeviceType() != 19) {
            dbPrimaryDevice = getDeviceByExtAddrType(dbDevice.getUid(), dbDevice.getExtAddr(), 19);
        }
        return dbPrimaryDevice != null ? dbPrimaryDevice.getDeviceId() : deviceId;
    }

    /**
     * 查找主机下最新更新的类型为114的设备
     *
     * @param uid 主机Uid
     */
    public Device getLatestGateway(String uid) {
        Device bean = null;
        if (!TextUtils.isEmpty(uid)) {
            // 114 is written into the SQL through %d, and only uid is bound. An empty uid returns
            // null without querying.
            String selection = String.format("%s = ? AND %s = %d ORDER BY %s DESC", "uid", "deviceType", 114, "updateTime");
            bean = (Device) queryOne(selection, new String[]{uid});
        }
        return bean;
    }

    /**
     * 查找授权给当前用户的所有设备
     *
     * @param uid 用户ID
     */
    public List<Device> queryAuthorizedDevices(String uid) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(uid)) {
            // Starts from homeMateAuthority rows for this uid with authorityRange, authorityType
            // and isAuthorized all 1, left-joined to non-deleted devices and their room and floor.
            // Rows are ordered by floor creation, floor id, room creation, room id, device
            // creation, deviceId.
            String sql = "SELECT * FROM homeMateAuthority LEFT JOIN (SELECT deviceId,device.uid AS dUid,deviceName,deviceType,appDeviceId,model,extAddr,endpoint,version,irDeviceId,subDeviceType,rRoomId,rCreateTime,fCreateTime,rFloorId,rRoomId,device.roomId AS dRoomId,device.createTime AS dCreateTime FROM device LEFT JOIN (SELECT roomId AS rRoomId,room.createTime AS rCreateTime,room.floorId AS rFloorId,floor.createTime AS fCreateTime FROM room LEFT JOIN floor ON room.floorId = floor.floorId) AS r ON dRoomId = rRoomId WHERE device.delFlag = %d) AS d ON d.deviceId = homeMateAuthority.objId WHERE homeMateAuthority.uid = ? AND homeMateAuthority.authorityRange = %d AND homeMateAuthority.authorityType = %d AND homeMateAuthority.isAuthorized = %d ORDER BY fCreateTime,rFloorId,rCreateTime,rRoomId,dCreateTime,deviceId  ;";
            sql = String.format(sql, 0, 1, 1, 1);
            String[] selectionArgs = {uid};
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = new Device();
                        // Device columns are read through the aliases dCreateTime, dUid and
                        // dRoomId, because room and device both have createTime and roomId
                        // columns.
                        device.setCreateTime(getLongValue(cursor, "dCreateTime"));
                        int deviceType = getIntValue(cursor, "deviceType");
                        int endpoint = getIntValue(cursor, "endpoint");
                        int subDeviceType = getIntValue(cursor, "subDeviceType");
                        int appDeviceId = getIntValue(cursor, "appDeviceId");
                        String irDeviceId = getStringValue(cursor, "irDeviceId");
                        String deviceId = getStringValue(cursor, "deviceId");
                        String deviceName = getStringValue(cursor, "deviceName");
                        String model = getStringValue(cursor, "model");
                        String extAddr = getStringValue(cursor, "extAddr");
                        String version = getStringValue(cursor, "version");
                        String dUid = getStringValue(cursor, "dUid");
                        String dRoomId = getStringValue(cursor, "dRoomId");
                        device.setUid(dUid);
                        device.setRoomId(dRoomId);
                        device.setDeviceId(deviceId);
                        device.setDeviceType(deviceType);
                        device.setAppDeviceId(appDeviceId);
                        device.setEndpoint(endpoint);
                        device.setSubDeviceType(subDeviceType);
                        device.setIrDeviceId(irDeviceId);
                        device.setDeviceName(deviceName);
                        device.setModel(model);
                        device.setExtAddr(extAddr);
                        device.setVersion(version);
                        // Only devices that DeviceUtil2.isDeviceInType18 accepts are returned, and
                        // each carries just the fields set above.
                        if (DeviceUtil2.isDeviceInType18(device)) {
                            devices.add(device);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }

        }

        return devices;
    }

    /**
     * 查询家庭中类型为114的设备
     *
     * @param familyId 家庭ID
     * @return 返回查找到的设备列表
     */
    public List<Device> queryGateways(String familyId) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // The WHERE on userGatewayBind.familyId discards unmatched rows, so the outer join
            // acts as an inner one. Both delFlag values must be 0, since the binding's must equal
            // the device's.
            String sql = "select * from device left outer join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and deviceType = %d and device.delFlag = %d and userGatewayBind.delFlag = device.delFlag";

            sql = String.format(sql, 114, 0);

            String[] selectionArgs = {familyId};
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToDevice(cursor);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return devices;
    }


    /**
     * 查询未被授权的设备列表
     *
     * @param familyId  家庭ID
     * @param toContact 联系人
     * @return 未被授权的设备列表
     */
    public List<Device> queryUnauthorizedDevices(String familyId, Device toContact) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId) && toContact != null) {
            String uid = toContact.getUid();
            String type18s = DeviceUtil2.getTypeIdsString(18);
            // Keeps non-deleted devices of the type-18 list on gateways bound to the family that
            // are not in the contact's authorized objIds. They are ordered by floor sequence and
            // creation, room sequence and creation, then device creation.
            String sql = "SELECT * FROM device LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence,room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime FROM room LEFT JOIN floor on rFloorId = floor.floorId) AS r ON device.roomId = rRoomId where device.delFlag = %d AND deviceType in (%s) AND deviceId NOT IN (SELECT objId FROM homeMateAuthority WHERE uid = ? AND homeMateAuthority.authorityRange = %d AND homeMateAuthority.authorityType = %d AND homeMateAuthority.isAuthorized = %d) AND device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d)ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime";

            // The format fills delFlag 0, the type list, authorityRange, authorityType and
            // isAuthorized 1, and the binding delFlag 0. uid and familyId are bound in that order.
            sql = String.format(sql, 0, type18s, 1, 1, 1, 0);

            String[] selectionArgs = {uid, familyId};
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToDevice(cursor);
                        // Rows are checked again in Java with isDeviceInType18 after the SQL type
                        // filter.
                        if (DeviceUtil2.isDeviceInType18(device))
                            devices.add(device);
                    }
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                } finally {
                    closeCursor(cursor);

                }
            }
        }
        return devices;
    }


    /**
     * Base columns come from toCommonValues. cursorToDevice reads back the same device columns, so
     * a new column has to be added in both places.
     */
    public ContentValues deviceToValues(Device device) {
        ContentValues values = super.toCommonValues(device);
        values.put("deviceId", device.getDeviceId());
        values.put("extAddr", device.getExtAddr());
        values.put("endpoint", device.getEndpoint());
        values.put("profileID", device.getProfileID());
        values.put("deviceName", device.getDeviceName());
        values.put("appDeviceId", device.getAppDeviceId());
        values.put("deviceType", device.getDeviceType());
        values.put("zoneId", device.getZoneId());
        values.put("roomId", device.getRoomId());
        values.put("irDeviceId", device.getIrDeviceId());
        values.put("company", device.getCompany());
        values.put("model", device.getModel());
        values.put("sequence", device.getSequence());
        values.put("subDeviceType", device.getSubDeviceType());
        values.put("version", device.getVersion());
        values.put("blueExtAddr", device.getBlueExtAddr());
        values.put("isPreset", device.getIsPreset());
        return values;
    }

    /**
     * Columns are looked up by name, so rows from joins whose tables share a column name give
     * whichever column getColumnIndex finds.
     */
    public Device cursorToDevice(Cursor cursor) {
        Device device = new Device();
        super.readCommonFields(cursor, device);
        device.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        device.setEndpoint(cursor.getInt(cursor.getColumnIndex("endpoint")));
        device.setProfileID(cursor.getInt(cursor.getColumnIndex("profileID")));
        device.setAppDeviceId(cursor.getInt(cursor.getColumnIndex("appDeviceId")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        device.setZoneId(cursor.getInt(cursor.getColumnIndex("zoneId")));
        device.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        device.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        device.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        device.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        device.setModel(cursor.getString(cursor.getColumnIndex("model")));
        device.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        device.setSubDeviceType(cursor.getInt(cursor.getColumnIndex("subDeviceType")));
        device.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        device.setBlueExtAddr(cursor.getString(cursor.getColumnIndex("blueExtAddr")));
        device.setIsPreset(cursor.getInt(cursor.getColumnIndex("isPreset")));
        return device;
    }

    /**
     * 更新设备房间Id
     *
     * @param curRoomId 所在旧房间
     * @param rooId     新房间
     */
    public void updateRoomId(String curRoomId, String rooId) {
        // Every device row with roomId curRoomId is moved, across all gateways and families.
        String selectionSql = String.format("%s= ?", "roomId");
        String[] selectionArgs = {curRoomId};
        ContentValues values = new ContentValues();
        values.put("roomId", rooId);
        super.update2(values, selectionSql, selectionArgs);
    }

    private void refreshCache(List<Device> devices) {
        ensureCache();
        cache.removeFiltered(devices);
    }

    private void ensureCache() {
        if (cache == null) {
            cache = new FilterChain<>();
            cache.addFilter(new UnboundGatewayFilter());
        }
    }

    /**
     * Same as queryRelatedDevices, with the same type grouping and ordering.
     */
    public List<Device> getSubDevices(Device device) {
        return queryRelatedDevices(device);
    }

    public List<Device> getOtherDevicesByFamily(String familyId) {
        return querySpecialDevices(familyId);
    }

    public List<Device> getDevicesByFamilyId(String familyId) {
        return queryFamilyDevices(familyId);
    }

    /**
     * Arguments come in the other order, type first and uid second. getDeviceByType then also
     * requires appDeviceId 65533.
     */
    public Device findByDeviceType(int deviceType, String uid) {
        return getDeviceByType(uid, deviceType);
    }
}
