/*
 * Keeps QR code records in the qrCode table through two paths: a batch upsert keyed by qrCodeId,
 * and a lookup by code number that ignores rows flagged as deleted. Both paths hold a lock around
 * their database work. Private helpers convert between QRCode objects and rows.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

/**
 * @category Dao类
 */
public class QRCodeDao extends SyncBaseDao {

    public QRCodeDao() {
        tableName = "qrCode";
    }

    /**
     * 批量保存该二维码信息
     */
    public void saveAll(List<QRCode> qrCodeList) {
        // A null or empty list returns before any database work.
        if (qrCodeList == null || qrCodeList.isEmpty()) {
            return;
        }
        Cursor cursor;
        final int size = qrCodeList.size();
        // For each code, an existing row with the same qrCodeId is updated; otherwise a new row is
        // inserted. The try wraps the whole loop, so the first exception stops the batch and later
        // items are not saved, while rows written before it stay written.
        synchronized ("lock") {
            try {
                closeDb();
                for (int i = 0; i < size; i++) {
                    QRCode qrCode = qrCodeList.get(i);
                    cursor = getDatabase().rawQuery("select * from " + tableName + " where qrCodeId = ?",
                            new String[]{qrCode.getQrCodeId()});
                    if (cursor.moveToFirst()) {
                        getDatabase().update(tableName, toValues(null, qrCode),
                                "qrCodeId = ?", new String[]{qrCode.getQrCodeId()});
                    } else {
                        getDatabase().insert(tableName, null, toValues(null, qrCodeList.get(i)));
                    }
                    closeCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeDbForced();
            }
        }
    }

    /**
     * 根据二维码序号查询二维码信息
     *
     * @param qrCodeNo 二维码序号
     */
    public QRCode findByNo(int qrCodeNo) {
        Cursor cursor = null;
        QRCode qrCode = null;
        synchronized ("lock") {
            try {
                // The int is bound as text, so 12 becomes "12". Only rows with delFlag 0 match,
                // and null is returned when no row matches or the query throws.
                cursor = getDatabase().rawQuery("select * from " + tableName + " where qrCodeNo = ? and delFlag = 0",
                        new String[]{qrCodeNo + ""});
                if (cursor.moveToFirst()) {
                    qrCode = fromCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return qrCode;
    }

    /**
     * Reuses the given instance after clearing it, or creates a new one when it is null, so no
     * keys from an earlier code carry over.
     */
    private ContentValues toValues(ContentValues values, QRCode qrCode) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putCommonValues(values, qrCode.getDelFlag(), qrCode.getCreateTime(), qrCode.getUpdateTime());
        values.put("qrCodeId", qrCode.getQrCodeId());
        values.put("qrCodeNo", qrCode.getQrCodeNo());
        values.put("type", qrCode.getType());
        values.put("picUrl", qrCode.getPicUrl());
        return values;
    }

    private QRCode fromCursor(Cursor cursor) {
        QRCode qrCode = new QRCode();
        String qrCodeId = cursor.getString(cursor.getColumnIndex("qrCodeId"));
        // qrCodeNo is read back as a string, although findByNo queries it with an int.
        String qrCodeNo = cursor.getString(cursor.getColumnIndex("qrCodeNo"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));

        qrCode.setQrCodeId(qrCodeId);
        qrCode.setQrCodeNo(qrCodeNo);
        qrCode.setType(type);
        qrCode.setPicUrl(picUrl);
        readCommonFields(cursor, qrCode);
        return qrCode;
    }

    public void saveQRCodes(List<QRCode> qrCodeList) {
        saveAll(qrCodeList);
    }
}
