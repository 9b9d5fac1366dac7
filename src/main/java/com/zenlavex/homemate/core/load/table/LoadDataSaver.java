/*
 * Routes the rows of one table from a server load to the DAO that stores that table. saveData
 * picks a DAO by comparing the given table name with fixed names and casts the untyped list to
 * that DAO's element type. It returns whatever the chosen DAO's save method returns. DAOs reached
 * through getInstance are shared across calls, while other tables get a new DAO object on each
 * call.
 */
package com.zenlavex.homemate.core.load.table;

import android.content.Context;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyInviteDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageTypeDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;
import com.zenlavex.homemate.dao.sensor.AvgConcentrationWeekDao;
import com.zenlavex.homemate.dao.sensor.DailyConcentrationDao;
import com.zenlavex.homemate.dao.sensor.MonthlyConcentrationDao;
import com.zenlavex.homemate.prefs.UserPrefs;

import java.util.List;

/**
 * 按表名把服务器返回的数据存入对应的表
 */
public class LoadDataSaver {


    /**
     * Returns 0 without touching storage when datas is null or empty, or when the name matches no
     * branch. tableName must be non-null once datas has elements, because the first comparison
     * calls equals on it. The casts are unchecked, so a list whose elements do not fit the table's
     * type is not rejected here but fails later, where the DAO reads the elements.
     */
    public static long saveData(Context context, String uid, String tableName, List<?> datas) {
        long count = 0;
        if (datas != null && !datas.isEmpty()) {
            // Branches are tried in order and at most one runs. Names compare case-sensitively, so
            // "Account" matches nothing and the result is 0.
            if (tableName.equals("account")) {
                AccountDao dao = AccountDao.getInstance();
                // Plain saveAll with the list handed over as it is; most tables below follow this
                // pattern.
                count = dao.saveAll((List<Account>) datas);
            } else if (tableName.equals("authority")) {
                AuthorityDao dao = AuthorityDao.getInstance();
                // Authority elements come from the bo.authority package, not from bo like the
                // other types.
                count = dao.saveAll((List<Authority>) datas);
            } else if (tableName.equals("deviceStatus")) {
                DeviceStatusDao dao = DeviceStatusDao.getInstance();
                count = dao.saveAll((List<DeviceStatus>) datas);
            } else if (tableName.equals("deviceJoinIn")) {
                DeviceJoinInDao dao = DeviceJoinInDao.getInstance();
                count = dao.saveAll((List<DeviceJoinIn>) datas);
            } else if (tableName.equals("device")) {
                DeviceDao dao = DeviceDao.getInstance();
                // The device DAO also receives uid, the user id given by the caller.
                // standardIrDevice, deviceIr and standardIr do the same.
                count = dao.saveAll((List<Device>) datas, uid);
            } else if (tableName.equals("floor")) {
                FloorDao dao = FloorDao.getInstance();
                // floor uses insertList, not saveAll, and a raw List cast, so the DAO's own
                // parameter type decides what is accepted.
                count = dao.insertList((List) datas);
            } else if (tableName.equals("room")) {
                RoomDao dao = RoomDao.getInstance();
                count = dao.saveAll((List) datas);
            } else if (tableName.equals("scene")) {
                // scene goes through saveScenes on a new SceneDao2 created for this call.
                SceneDao2 dao = new SceneDao2();
                count = dao.saveScenes((List) datas);
            } else if (tableName.equals("sceneBind")) {
                SceneBindDao dao = new SceneBindDao();
                count = dao.saveAll((List) datas);
            } else if (tableName.equals("remoteBind")) {
                RemoteBindDao dao = new RemoteBindDao();
                count = dao.saveAll((List<RemoteBind>) datas);
            } else if (tableName.equals("standardIrDevice")) {
                StandardIrDeviceDao dao = StandardIrDeviceDao.getInstance();
                // The wildcard list is passed without a cast, leaving the element type to the
                // DAO's signature.
                count = dao.saveAll(datas, uid);
            } else if (tableName.equals("deviceIr")) {
                DeviceIrDao dao = DeviceIrDao.getInstance();
                count = dao.saveAll((List) datas, uid);
            } else if (tableName.equals("standardIr")) {
                StandardIrDao dao = StandardIrDao.getInstance();
                count = dao.saveAll(datas, uid);
            } else if (tableName.equals("timing")) {
                // TimingDao, like CameraInfoDao, LinkageDao and MessageDao, is created new for
                // each call instead of obtained through getInstance.
                TimingDao dao = new TimingDao();
                count = dao.saveAll((List<Timing>) datas);
            } else if (tableName.equals("cameraInfo")) {
                CameraInfoDao dao = new CameraInfoDao();
                count = dao.saveAll((List<CameraInfo>) datas);
            } else if (tableName.equals("linkage")) {
                LinkageDao dao = new LinkageDao();
                count = dao.saveAll((List) datas);
            } else if (tableName.equals("gateway")) {
                GatewayDao dao = GatewayDao.getInstance();
                count = dao.saveAll((List<Gateway>) datas);
            } else if (tableName.equals("userGatewayBind")) {
                UserGatewayBindDao dao = UserGatewayBindDao.getInstance();
                count = dao.saveAll((List) datas);
            } else if (tableName.equals("message")) {
                MessageDao dao = new MessageDao();
                // message rows use insertMessages, not saveAll.
                count = dao.insertMessages((List) datas);
            } else if (tableName.equals("messageCommon")) {
                MessageCommonDao dao = MessageCommonDao.getInstance();
                count = dao.saveAll((List<MessageCommon>) datas);
            } else if (tableName.equals("messagePush")) {
                MessagePushDao dao = new MessagePushDao();
                count = dao.saveAll((List<MessagePush>) datas);
            } else if (tableName.equals("linkageCondition")) {
                LinkageConditionDao dao = LinkageConditionDao.getInstance();
                count = dao.saveAll((List<LinkageCondition>) datas);
            } else if (tableName.equals("linkageOutput")) {
                LinkageOutputDao dao = new LinkageOutputDao();
                count = dao.saveAll((List<LinkageOutput>) datas);
            } else if (tableName.equals("frequentlyMode")) {
                FrequentlyModeDao dao = new FrequentlyModeDao();
                count = dao.saveAll((List<FrequentlyMode>) datas);
            } else if (tableName.equals("countdown")) {
                CountdownDao dao = new CountdownDao();
                count = dao.saveAll((List<Countdown>) datas);
            } else if (tableName.equals("authorizedUnlock")) {
                // The server name authorizedUnlock maps to AuthUnlockDataDao with AuthUnlockData
                // elements.
                AuthUnlockDataDao dao = AuthUnlockDataDao.getInstance();
                count = dao.saveAll((List<AuthUnlockData>) datas);
            } else if (tableName.equals("doorUser")) {
                DoorUserDao dao = DoorUserDao.getInstance();
                // doorUser rows are cast to DoorUserData and saved through DoorUserDao.
                count = dao.saveAll((List<DoorUserData>) datas);
            } else if (tableName.equals("security")) {
                SecurityDao dao = SecurityDao.getInstance();
                // security uses saveSecurities with a raw List cast.
                count = dao.saveSecurities((List) datas);
            } else if (tableName.equals("kkDevice")) {
                KKDeviceDao dao = KKDeviceDao.getInstance();
                count = dao.saveAll((List<KKDevice>) datas);
            } else if (tableName.equals("thirdAccount")) {
                ThirdAccountDao dao = new ThirdAccountDao();
                count = dao.saveAll((List<ThirdAccount>) datas);
            } else if (tableName.equals("kkIr")) {
                IrDao dao = IrDao.getInstance();
                // kkIr rows are stored through IrDao, whose name differs from the table name.
                count = dao.saveAll((List<KKIr>) datas);
            } else if (tableName.equals("deviceSetting")) {
                DeviceSettingDao dao = DeviceSettingDao.getInstance();
                count = dao.saveAll((List<DeviceSetting>) datas);
            } else if (tableName.equals("statusRecord")) {
                StatusRecordDao dao = StatusRecordDao.getInstance();
                // statusRecord passes a raw List, so no element type is named at this call.
                count = dao.saveAll((List) datas);
            } else if (tableName.equals("securityWarning")) {
                SecurityWarningDao dao = new SecurityWarningDao();
                // securityWarning, the three energy tables and the sensor data tables pass the
                // list without a cast.
                count = dao.saveAll(datas);
            } else if (tableName.equals("warningMember")) {
                WarningMemberDao dao = new WarningMemberDao();
                count = dao.saveAll((List<WarningMember>) datas);
            } else if (tableName.equals("energyUploadDay")) {
                EnergyUploadDayDao dao = EnergyUploadDayDao.getInstance();
                count = dao.saveAll(datas);
            } else if (tableName.equals("energyUploadWeek")) {
                EnergyUploadWeekDao dao = EnergyUploadWeekDao.getInstance();
                count = dao.saveAll(datas);
            } else if (tableName.equals("energyUploadMonth")) {
                EnergyUploadMonthDao dao = EnergyUploadMonthDao.getInstance();
                count = dao.saveAll(datas);
            } else if (tableName.equals("timingGroup")) {
                TimingGroupDao dao = new TimingGroupDao();
                count = dao.saveAll((List<TimingGroup>) datas);
            } else if (tableName.equals("channelCollection")) {
                ChannelCollectionDao dao = new ChannelCollectionDao();
                count = dao.saveAll((List<ChannelCollection>) datas);
            } else if (tableName.equals("sensorDataDay")) {
                // The server name sensorDataDay maps to DailyConcentrationDao; sensorDataWeek and
                // sensorDataMonth map to the week-average and monthly concentration DAOs.
                DailyConcentrationDao dao = new DailyConcentrationDao();
                count = dao.saveAll(datas);
            } else if (tableName.equals("sensorDataWeek")) {
                AvgConcentrationWeekDao dao = new AvgConcentrationWeekDao();
                count = dao.saveAll(datas);
            } else if (tableName.equals("sensorDataMonth")) {
                MonthlyConcentrationDao dao = new MonthlyConcentrationDao();
                count = dao.saveAll(datas);
            } else if (tableName.equals("sensorEvent")) {
                SensorEventDao dao = new SensorEventDao();
                count = dao.saveAll((List<SensorEvent>) datas);
            } else if (tableName.equals("sensorDataLast")) {
                SensorDataLastDao dao = new SensorDataLastDao();
                count = dao.saveAll(datas);
            } else if (tableName.equals("family")) {
                FamilyDao dao = FamilyDao.getInstance();
                // family replaces rows by the current user id read from UserPrefs, not by the uid
                // argument; this is the only branch that uses context.
                count = dao.replaceByUserId(UserPrefs.getCurrentUserId(context), (List) datas);
            } else if (tableName.equals("familyInvite")) {
                FamilyInviteDao dao = FamilyInviteDao.getInstance();
                count = dao.saveAll((List<FamilyInvite>) datas);
            } else if (tableName.equals("familyMember")) {
                FamilyUsersDao dao = FamilyUsersDao.getInstance();
                // familyMember rows go to FamilyUsersDao through insertList.
                count = dao.insertList((List) datas);
            } else if (tableName.equals("deviceBrand")) {
                DeviceBrandDao dao = new DeviceBrandDao();
                count = dao.saveAll((List<DeviceBrand>) datas);
            } else if ("doorUserBind".equals(tableName)) {
                DoorUserBindDao dao = DoorUserBindDao.getInstance();
                count = dao.saveAll((List<DoorUserBind>) datas);
            } else if ("messageType".equals(tableName)) {
                MessageTypeDao dao = MessageTypeDao.getInstance();
                count = dao.saveAll((List<MessageType>) datas);
            }
        }
        // 0 comes back for unmatched names and for null or empty lists, so this value alone does
        // not tell them apart from a save that stored nothing.
        return count;
    }


}
