/*
 * Filters and reshapes the cloud SDK's lists for the service screens. Devices are filtered by
 * product type and support, service records by type and use, free offers by service type, and
 * cloud files by picture type. getCloudBindInfoList pairs each device with a service record of the
 * requested type on the same device id and channel. Every list method returns a new list. The
 * filters treat a null input as empty, while the id, channel and file-id extractors need a
 * non-null list.
 */
package com.velravik.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 云服务数据的筛选和转换
 */
public class HandlerUtils {

    /**
     * @return 是否开通了至少一种服务
     */
    public static boolean isDredged(List<StatisticalCloudInfo> cloudInfoList) {
        // A null list, or one with no OPEN entry, gives false; no other state counts.
        if (cloudInfoList != null) {
            for (StatisticalCloudInfo info : cloudInfoList) {
                if (info.getServiceState() == ServiceState.OPEN) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps input order. With onlySupport false the isSupport flag is ignored.
     */
    private static List<CloudDeviceInfo> getDevices(List<CloudDeviceInfo> devices, CloudProductType type, boolean onlySupport) {
        List<CloudDeviceInfo> result = new ArrayList<>();
        if (devices != null) {
            for (CloudDeviceInfo info : devices) {
                if (info.getCloudProductType() == type && (!onlySupport || info.isSupport())) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public static List<CloudDeviceInfo> getDoorBellDevices(List<CloudDeviceInfo> devices) {
        return getDevices(devices, CloudProductType.DOORBELL, false);
    }

    public static List<CloudDeviceInfo> getIpCamDevices(List<CloudDeviceInfo> devices) {
        return getDevices(devices, CloudProductType.CAMERA, false);
    }

    public static List<CloudDeviceInfo> getSuportCloudDoorBellDevices(List<CloudDeviceInfo> devices) {
        return getDevices(devices, CloudProductType.DOORBELL, true);
    }

    public static List<CloudDeviceInfo> getSuportCloudIpCamDevices(List<CloudDeviceInfo> devices) {
        return getDevices(devices, CloudProductType.CAMERA, true);
    }

    /**
     * One id per device in input order, with duplicates kept.
     */
    public static List<String> getDeviceIds(List<CloudDeviceInfo> devices) {
        List<String> ids = new ArrayList<>();
        for (CloudDeviceInfo info : devices) {
            ids.add(info.getDeviceId());
        }
        return ids;
    }

    /**
     * Same order as the input, so for the same list the channels line up index by index with
     * getDeviceIds.
     */
    public static List<Integer> getDeviceChannels(List<CloudDeviceInfo> devices) {
        List<Integer> channels = new ArrayList<>();
        for (CloudDeviceInfo info : devices) {
            channels.add(info.getChannel());
        }
        return channels;
    }

    /**
     * Overload that reads the channel straight from a single bind record.
     */
    public static int getDeviceChannels(CloudBindInfo bindInfo) {
        return bindInfo.channel;
    }

    /**
     * 每个设备一条绑定信息, 有同一设备同一通道的服务信息时并入
     */
    public static List<CloudBindInfo> getCloudBindInfoList(List<CloudDeviceInfo> devices, List<UserCloudInfo> userCloudInfos, ServiceType serviceType) {
        List<CloudBindInfo> result = new ArrayList<>();
        if (devices == null) {
            return result;
        }
        // Every device yields exactly one record, matched or not, so the result has the same size
        // and order as devices.
        for (CloudDeviceInfo device : devices) {
            UserCloudInfo match = null;
            if (userCloudInfos != null) {
                for (UserCloudInfo info : userCloudInfos) {
                    // A match needs the same service type, the same device id and the same
                    // channel. TextUtils.equals lets two null ids match. The first match wins, and
                    // later ones for the same device are ignored.
                    if (info.getServiceType() == serviceType && TextUtils.equals(device.getDeviceId(), info.getDeviceId())
                            && device.getChannel() == info.getChannel()) {
                        match = info;
                        break;
                    }
                }
            }
            // match stays null when no record fits or userCloudInfos is null.
            CloudBindInfo bindInfo = new CloudBindInfo(device, match);
            // A device without a service of the type is offered that type (the bind screen asks for it).
            bindInfo.serviceType = serviceType;
            result.add(bindInfo);
        }
        return result;
    }

    /**
     * @return 该类型中还没有绑定设备的服务(可以绑定的空闲服务)
     */
    public static LinkedList<UserCloudInfo> getUserCloudInfo(ServiceType serviceType, List<UserCloudInfo> userCloudInfos) {
        LinkedList<UserCloudInfo> result = new LinkedList<>();
        if (userCloudInfos != null) {
            for (UserCloudInfo info : userCloudInfos) {
                // Only UNUSED records of the given type are kept, in input order. When none fit,
                // the result is empty, never null.
                if (info.getServiceType() == serviceType && info.getUseType() == UseType.UNUSED) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * The first entry of the type wins. Null comes back when the list is null or has no such
     * entry, so callers of the four wrappers below must check for null.
     */
    private static FreeService getFreeService(List<FreeService> freeServices, ServiceType serviceType) {
        if (freeServices != null) {
            for (FreeService service : freeServices) {
                if (service.getServiceType() == serviceType) {
                    return service;
                }
            }
        }
        return null;
    }

    public static FreeService getIpcamFreeService(List<FreeService> freeServices) {
        return getFreeService(freeServices, ServiceType.IPCAM);
    }

    public static FreeService getBellFreeService(List<FreeService> freeServices) {
        return getFreeService(freeServices, ServiceType.DOORBELL);
    }

    public static FreeService getStorageFreeService(List<FreeService> freeServices) {
        return getFreeService(freeServices, ServiceType.PERSONAL_CLOUD_STORAGE);
    }

    public static FreeService getPushFreeService(List<FreeService> freeServices) {
        return getFreeService(freeServices, ServiceType.PUSH);
    }

    /**
     * 服务类型的显示名, 未知类型时用服务自带的名字
     */
    public static String getServiceNameByTag(Context context, ServiceType serviceType, String serviceName) {
        // Known types map to localized strings; any other type, null included, returns serviceName
        // unchanged.
        if (serviceType == ServiceType.IPCAM) {
            return context.getString(R.string.velravik_cloud_IPCAM_service);
        } else if (serviceType == ServiceType.DOORBELL) {
            return context.getString(R.string.velravik_cloud_doorbell_service);
        } else if (serviceType == ServiceType.PUSH) {
            return context.getString(R.string.velravik_cloud_push_service);
        } else if (serviceType == ServiceType.PERSONAL_CLOUD_STORAGE) {
            return context.getString(R.string.velravik_cloud_stroage_service);
        }
        return serviceName;
    }

    public static List<String> getFileEntityFileIds(List<DBCloudFileEntity> fileEntities) {
        List<String> ids = new ArrayList<>();
        for (DBCloudFileEntity entity : fileEntities) {
            // Collects each entity's real id in input order; fileEntities must not be null.
            ids.add(entity.getReal_id());
        }
        return ids;
    }

    /**
     * @return 列表中的图片文件
     */
    public static ArrayList<DBCloudFileEntity> getPicTypeDbFile(List<DBCloudFileEntity> fileEntities) {
        ArrayList<DBCloudFileEntity> result = new ArrayList<>();
        if (fileEntities != null) {
            for (DBCloudFileEntity entity : fileEntities) {
                // StringUtils.isPhotoRes decides what counts as a photo, not the suffix list in
                // FileUtils.
                if (StringUtils.isPhotoRes(entity.getCloud_file_name())) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * 重命名/移动用的文件对象: 新名字和新的所在目录
     */
    public static List<FileObject> parseFileEntity2FileObjects(DBCloudFileEntity fileEntity, String newName, String dirId) {
        // The entity is converted by DBService first. Only the name and the directory id are then
        // overwritten; every other field is what that conversion produced.
        FileObject obj = DBService.FileEntity2FileObject(fileEntity);
        obj.setFileName(newName);
        obj.setDirId(dirId);
        List<FileObject> list = new ArrayList<>();
        // Wrapped as a single-element list.
        list.add(obj);
        return list;
    }
}
