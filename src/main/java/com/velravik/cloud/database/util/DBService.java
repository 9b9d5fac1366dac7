/*
 * Static facade over one shared SqlHelper that turns cloud FileObject listings into stored file
 * rows and back, and records upload and download progress in transport rows. init must run once
 * before the other methods that use the mHelper field it sets. Most methods are synchronized on
 * the class, so calls through the helper happen one at a time. An upload or download starts by
 * writing or flagging a file row, then creating or reading the transport row keyed by that file's
 * local id. Later progress goes through updateTransportState.
 */
package com.velravik.cloud.database.util;

import android.content.Context;

import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.DBPaymentEntity;
import com.velravik.cloud.database.SqlHelper;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是一个与数据库服务交互的中介类,主要负责实际file与fileEntity之间的相互转换
 */

public class DBService {
    /**
     * Set by init; a second init call replaces it with a fresh helper.
     */
    private static SqlHelper mHelper;

    public static synchronized void init(Context context) {
        mHelper = new SqlHelper(context);
        mHelper.init();
    }

    /**
     * Merges one directory listing into the store for userName. New ids are inserted with local id
     * 0. An existing row is marked checked when checkFileModifyTime reports true for the listed
     * create time, and is otherwise overwritten from the FileObject. A null or empty list returns
     * before the helper is touched.
     */
    public static synchronized void insertFileList(List<FileObject> files, String userName) {

        if (files == null || files.isEmpty()) {
            return;
        }

        // The directory passed to deleteRedundant comes from the first file only, so the list is
        // expected to hold entries of a single directory.
        String dirID = files.get(0).getDirId();
        String user = userName;
        String name, fileID, suffix, fileDirID;
        double fileSize;

        long create_time;
        FileObjectType type;
        String cloudObjectName;
        for (FileObject file : files) {

            create_time = file.getCreateTime();
            fileDirID = file.getDirId();
            name = file.getFileName();
            fileSize = file.getFileSize();
            type = file.getFileType();
            fileID = file.getId();
            suffix = file.getSuffix();
            cloudObjectName = file.getCloudObjectName();

            if (!mHelper.checkFileExistence(fileID, user)) {
                mHelper.insertFile(new DBCloudFileEntity(0, fileID, user, fileDirID, create_time, name, fileSize, castFileType(type), suffix, 1, cloudObjectName));
            } else {
                if (mHelper.checkFileModifyTime(create_time, fileID, user)) {
                    mHelper.setFileChecked(fileID, true, user);
                } else {
                    mHelper.updateFile(file, user);
                }

            }
        }

        // Runs after the loop, so every listed file has been inserted, checked or updated before
        // deleteRedundant is called for dirID.
        mHelper.deleteRedundant(dirID, user);

    }

    public static synchronized List<DBCloudFileEntity> getFileList(String userName, String dirID) {
        return mHelper.getFileListByDir(userName, dirID);
    }


    public static synchronized void insertFile(DBCloudFileEntity file) {
        mHelper.insertFile(file);
    }


    /**
     * Builds the entity with local id -1 and with 0 in the slot where insertFileList passes 1; the
     * type is mapped through castFileType.
     */
    public static synchronized void insertFile(FileObject file, String userName) {
        DBCloudFileEntity fileEntity = new DBCloudFileEntity(-1, file.getId(), userName, file.getDirId(), file.getCreateTime(),
                file.getFileName(), file.getFileSize(), castFileType(file.getFileType()), file.getSuffix(), 0, file.getCloudObjectName());
        mHelper.insertFile(fileEntity);
    }

    public static synchronized DBCloudFileEntity getFileByID(String userName, String real_id) {
        return mHelper.getFileByID(userName, real_id);
    }

    public static synchronized DBCloudFileEntity getFileByLocalID(long localID) {
        return mHelper.getFileByLocalID(localID);
    }


    public static synchronized void deleteAFile(DBCloudFileEntity fileEntity) {
        mHelper.deleteFile(fileEntity.getLocal_id());
    }

    public static synchronized void deleteFileByRealId(List<String> realIDs) {
        mHelper.deleteFileByRealId(realIDs);
    }


    public static synchronized void deleteAFile(long local_id) {
        mHelper.deleteFile(local_id);
    }

    public static synchronized void modifyFile(DBCloudFileEntity fileEntity) {
        mHelper.updateFile(fileEntity);
    }

    /**
     * Copies the row into a new FileObject; the stored last modify time becomes the create time,
     * and the cloud object name is not carried over. The type int goes back through
     * castFileType(int), so an unmapped value leaves the type null.
     */
    public static synchronized FileObject FileEntity2FileObject(DBCloudFileEntity file) {
        FileObject mFile = new FileObject();
        mFile.setCreateTime(file.getLast_modify_time());
        mFile.setDirId(file.getDir_id());
        mFile.setFileName(file.getFile_name());
        mFile.setFileSize(file.getFile_size());
        mFile.setFileType(castFileType(file.getFile_type()));
        mFile.setId(file.getReal_id());
        mFile.setSuffix(file.getSuffix());
        return mFile;
    }

    /**
     * Maps NORMAL_DIR to 1, SPECIAL_DIR to 2 and USER_UPLOAD_FILE to 0. Any other value, null
     * included, gives -1, which castFileType(int) maps back to null.
     */
    public static synchronized int castFileType(FileObjectType type) {
        int result = -1;
        if (type == FileObjectType.NORMAL_DIR) {
            result = 1;
        } else if (type == FileObjectType.SPECIAL_DIR) {
            result = 2;
        } else if (type == FileObjectType.USER_UPLOAD_FILE) {
            result = 0;
        }
        return result;
    }

    /**
     * Inverse of castFileType(FileObjectType); ints other than 0, 1 and 2, such as -1, give null.
     */
    public static synchronized FileObjectType castFileType(int type) {
        FileObjectType result = null;
        switch (type) {
            case 1:
                result = FileObjectType.NORMAL_DIR;
                break;
            case 2:
                result = FileObjectType.SPECIAL_DIR;
                break;
            case 0:
                result = FileObjectType.USER_UPLOAD_FILE;
                break;
        }
        return result;
    }


    public static synchronized List<DBCloudFileEntity> getFolderList(String userName, String dir_id) {
        return mHelper.getFolderList(userName, dir_id);
    }

    /**
     * Drops folders stored with type 2, which castFileType maps to SPECIAL_DIR. Matches are
     * gathered first and removed with removeAll after the loop, because removing inside the
     * for-each would throw ConcurrentModificationException on a standard list.
     */
    public static synchronized List<DBCloudFileEntity> getFolderListExceptSystemFolder(String userName, String dir_id) {
        List<DBCloudFileEntity> folders = mHelper.getFolderList(userName, dir_id);
        List<DBCloudFileEntity> moveList = new ArrayList<>();
        for (DBCloudFileEntity file : folders) {
            if (file.getFile_type() == 2)
                moveList.add(file);
        }
        folders.removeAll(moveList);
        return folders;
    }

    /**
     * Removes only the first folder whose real id equals real_id.
     */
    public static synchronized List<DBCloudFileEntity> getFolderListExceptTarget(String userName, String dir_id, String real_id) {
        List<DBCloudFileEntity> folders = getFolderList(userName, dir_id);
        DBCloudFileEntity target = null;
        for (DBCloudFileEntity file : folders) {
            if (file.getReal_id().equals(real_id)) {
                target = file;
                break;
            }
        }
        folders.remove(target);
        return folders;
    }

    /**
     * @return 所传入任务当前的进度
     */
    public static synchronized int startDownload(DBCloudTransportEntity transportEntity) {
        // Stays 0 when the transport row is created here, so a new download starts from 0.
        int resumePoint = 0;
        DBCloudFileEntity target = getFileByLocalID(transportEntity.getLocal_id());
        // The file row's in_transport flag is set to IN_TRANSPORT_FALSE and saved before the
        // transport row is checked.
        target.setIn_transport(DBCloudFileEntity.IN_TRANSPORT_FALSE);
        modifyFile(target);
        // Keeps one transport row per local id. An existing row is not overwritten by
        // transportEntity; its transport_state is returned as the point to resume from.
        if (!mHelper.checkTransportExistence(transportEntity.getLocal_id())) {
            mHelper.insertTransport(transportEntity);
        } else {
            DBCloudTransportEntity storedEntity = mHelper.getTransportByLocalID(transportEntity.getLocal_id());
            resumePoint = storedEntity.getTransport_state();
        }


        return resumePoint;
    }


    public static synchronized void updateTransportState(DBCloudTransportEntity transport) {
        mHelper.updateTransport(transport);
    }

    public static synchronized void updateObjectModify(List<FileObject> files) {
        mHelper.updateObjectModify(files);
    }


    /**
     * Creates a placeholder file row for the upload and a matching transport row, and returns the
     * transport entity. The placeholder has real id "-1" and type 0 (USER_UPLOAD_FILE), with
     * in_transport set to IN_TRANSPORT_TRUE. The UUID is stored as the cloud object name, and the
     * create time is in seconds.
     */
    public static synchronized DBCloudTransportEntity startUpload(String userName, String dir_id, String file_name, String suffix, double size, String owner,
                                                                  String uriLocal, String uriRemote, String UUID) {

        // Milliseconds are divided by 1000 with integer division, so 12345678 ms gives 12345 s.
        long user_upload_create_time = System.currentTimeMillis() / 1000L;
        DBCloudFileEntity puffy = new DBCloudFileEntity(-1, "-1", userName, dir_id, user_upload_create_time, file_name, size, 0, suffix, 1, UUID);
        puffy.setIn_transport(DBCloudFileEntity.IN_TRANSPORT_TRUE);
        long rowID = mHelper.insertFile(puffy);
        DBCloudFileEntity file = null;
        // When insertFile returns -1, the row is looked up by user, directory, name, size and
        // suffix instead of by row id.
        if (rowID != -1) {
            file = mHelper.getFileByRowId(rowID);
        } else {

            Map<String, Object> conditon = new HashMap<>();
            conditon.put("user_name", userName);
            conditon.put("dir_id", dir_id);
            conditon.put("file_name", file_name);
            conditon.put("file_size", size);
            conditon.put("suffix", suffix);

            DBCloudFileEntity fileEntity = mHelper.getFileByOther(conditon);
            file = fileEntity;
        }

        // Also reached when getFileByRowId returned null after an insert; the same attribute
        // lookup is then tried.
        if (file == null) {
            Map<String, Object> conditon = new HashMap<>();
            conditon.put("user_name", userName);
            conditon.put("dir_id", dir_id);
            conditon.put("file_name", file_name);
            conditon.put("file_size", size);
            conditon.put("suffix", suffix);

            DBCloudFileEntity fileEntity = mHelper.getFileByOther(conditon);
            file = fileEntity;
        }
        // Links the transport row to the stored file through its local id, starting at 0 progress.
        // The last modify time is read back from the stored row, not taken from
        // user_upload_create_time.
        DBCloudTransportEntity entity = new DBCloudTransportEntity(uriLocal, uriRemote,
                UUID, owner, 0d, file.getLocal_id(), 0, 0, file.getLast_modify_time());

        mHelper.insertTransport(entity);

        return entity;
    }

    public static synchronized List<DBCloudFileEntity> getTransportFileList(String userName, int transportState) {
        return mHelper.getTransportList(userName, transportState);
    }

    public static synchronized DBCloudTransportEntity getTranportEntityByFile(DBCloudFileEntity file) {
        return mHelper.getTransportByLocalID(file.getLocal_id());
    }

    public static synchronized DBCloudTransportEntity getTranportEntityByLocalID(long local_id) {
        return mHelper.getTransportByLocalID(local_id);
    }


    /**
     * Adds the downloading list for state 1 to the uploading list for state 0. A null list counts
     * as 0, so 2 downloads and 3 uploads give 5.
     */
    public static synchronized int getTranportingEntityAmount(String userName) {
        int result = 0;

        List<DBCloudFileEntity> downloadingList = getDownloadingTransportFileList(userName, 1);
        List<DBCloudFileEntity> uploadingList = getUploadingTransportFileList(userName, 0);

        if (downloadingList != null) {
            result += downloadingList.size();
        }
        if (uploadingList != null) {
            result += uploadingList.size();
        }

        return result;
    }

    public static synchronized void deleteTransport(long local_id) {
        mHelper.deleteTransport(local_id);
    }

    public static synchronized List<DBCloudFileEntity> getDownloadingTransportFileList(String userName, int state) {
        return mHelper.getLoadingTransportFileList(userName, state, true);
    }

    public static synchronized List<DBCloudFileEntity> getUploadingTransportFileList(String userName, int state) {
        return mHelper.getLoadingTransportFileList(userName, state, false);
    }

    public static synchronized List<DBCloudFileEntity> getDownloadedTransportFileList(String userName, int state) {
        return mHelper.getCompletedTransportFileList(userName, state, true);
    }

    public static synchronized List<DBCloudFileEntity> getUploadedTransportFileList(String userName, int state) {
        return mHelper.getCompletedTransportFileList(userName, state, false);
    }

    public static synchronized DBCloudFileEntity insertSearchFile(FileObject file, String userName) {
        return mHelper.insertSearchFile(file, userName);
    }

    /**
     * Calls insertSearchFile once per entry, so the result keeps the input order and size; an
     * empty input gives an empty list.
     */
    public static synchronized List<DBCloudFileEntity> insertSearchFileList(List<FileObject> fileObjectList, String userName) {
        List<DBCloudFileEntity> fileEntityList = new ArrayList<>();
        for (FileObject file : fileObjectList) {
            fileEntityList.add(insertSearchFile(file, userName));
        }
        return fileEntityList;
    }

    public static void insertPayment(DBPaymentEntity entity) {
        mHelper.insertPayment(entity);
    }
    public static List<DBPaymentEntity> getUnreportedPayment(){
        return mHelper.getPaymentEntity();
    }
    public static void removePayment(DBPaymentEntity entity){
        mHelper.removePaymentFromDb(entity);
    }
}
