/*
 * Builds the three description tables in one database. Each table's own column list goes through
 * buildCreateTableSql, which puts the shared delFlag, createTime and updateTime columns before it.
 * With IF NOT EXISTS, running this again leaves existing tables and their columns untouched, so a
 * changed column list does not reach a database that already has that table.
 */
package com.zenlavex.homemate.data.init;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the device description tables (deviceDesc, deviceLanguage, qrCode), which the server
 * syncs for all users alike. Their times are kept as the text the server sends.
 */
public class TableInitializer {

    public static void createTables(SQLiteDatabase db) {
        // None of the tables refers to another, so the order of these three statements carries no
        // dependency.
        db.execSQL(deviceDescTableSql());
        db.execSQL(deviceLanguageTableSql());
        db.execSQL(qrCodeTableSql());
    }

    /**
     * deviceDesc 表
     */
    private static String deviceDescTableSql() {
        StringBuilder buffer = new StringBuilder();
        // Each column except the last ends with a comma, because buildCreateTableSql closes the
        // list right after the last column.
        buffer.append("deviceDescId text PRIMARY KEY,").append("source text,")
                .append("model text,").append("productModel text,")
                .append("endpointSet text,").append("picUrl text,")
                .append("wifiFlag integer");
        return buildCreateTableSql("deviceDesc", buffer.toString());
    }

    /**
     * deviceLanguage 表
     */
    private static String deviceLanguageTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("deviceLanguageId text PRIMARY KEY,").append("dataId text,")
                .append("language text,").append("productName text,")
                .append("manufacturer text,").append("defaultName text,")
                .append("stepInfo text");
        return buildCreateTableSql("deviceLanguage", buffer.toString());
    }

    /**
     * qrCode 表
     */
    private static String qrCodeTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("qrCodeId text PRIMARY KEY,").append("qrCodeNo text,")
                .append("type text,").append("picUrl text");
        return buildCreateTableSql("qrCode", buffer.toString());
    }

    private static String buildCreateTableSql(String tableName, String fields) {
        StringBuffer buffer = new StringBuffer();
        // For deviceDesc this gives "create table IF NOT EXISTS deviceDesc (delFlag
        // integer,createTime text,updateTime text,deviceDescId text PRIMARY KEY,...,wifiFlag
        // integer);".
        buffer.append("create table ").append("IF NOT EXISTS").append(" ")
                .append(tableName);
        // The shared columns end in a comma, so fields must not be empty, or the statement would
        // end in ",)" and fail.
        buffer.append(" (").append("delFlag integer,").append("createTime text,")
                .append("updateTime text,");
        buffer.append(fields).append(");");
        return buffer.toString();
    }
}
