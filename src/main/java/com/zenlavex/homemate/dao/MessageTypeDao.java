/*
 * Holds per-family message type entries in the messageType table through one shared instance
 * created when the class loads. listByFamily returns the family's rows with type above 0, in
 * ascending type order. save writes through BaseDao's replace2, so no key lookup is built here.
 * The overrides connect BaseDao's generic entity paths to these typed methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageType;

import java.util.List;

/**
 * @Description:消息通知类型管理
 */
public class MessageTypeDao extends BaseDao {
    /**
     * Created eagerly at class load; the private constructor keeps callers on getInstance.
     */
    private static MessageTypeDao INSTANCE = new MessageTypeDao();

    private MessageTypeDao() {
        tableName = "messageType";
    }

    public static MessageTypeDao getInstance() {
        return INSTANCE;
    }

    public List<MessageType> listByFamily(String familyId) {
        // type is compared against a bound "0", so rows with type 0 or below are left out.
        String orderBy = String.format("%s=? and %s>? order by %s asc",
                "familyId",
                "type",
                "type"
        );
        String[] selectionArgs = new String[]{
                familyId,
                "0"
        };
        return queryList(orderBy, selectionArgs);
    }

    public void save(MessageType messageType) {
        // No where clause is built: replace2 receives the whole entity.
        replace2(messageType);
    }

    public ContentValues toValues(MessageType messageType) {
        ContentValues values = toCommonValues(messageType);
        values.put("familyId", messageType.getFamilyId());
        values.put("type", messageType.getType());
        values.put("typeId", messageType.getTypeId());
        return values;
    }

    public MessageType toMessageType(Cursor cursor) {
        MessageType messageType = new MessageType();
        // Common BaseBo fields come first, then the three columns this table adds.
        readCommonFields(cursor, messageType);
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String typeId = cursor.getString(cursor.getColumnIndex("typeId"));
        messageType.setFamilyId(familyId);
        messageType.setType(type);
        messageType.setTypeId(typeId);

        return messageType;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toMessageType(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        MessageType messageType = (MessageType) bo;
        save(messageType);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        MessageType messageType = (MessageType) bo;
        return toValues(messageType);
    }
}
