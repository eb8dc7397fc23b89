/*
 * Reads, adds and deletes rows in the two collect tables, using a database the caller opens and
 * closes. Both queries go through query, which filters by typeId, orders by id and maps each row
 * to a CollectModel, reading columns the table lacks as null. Inserts copy the model's fields, and
 * deletes match the row id.
 */
package com.garnorio.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnorio.business.CollectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的增删查
 */
public class CollectUtil {

    public static List<CollectModel> queryGroupInfo(SQLiteDatabase db, String typeId) {
        return query(db, "tab_c_group", typeId);
    }

    public static List<CollectModel> queryContentInfo(SQLiteDatabase db, String typeId) {
        return query(db, "tab_c_content", typeId);
    }

    public static void addGroupInfo(SQLiteDatabase db, CollectModel model) {
        ContentValues values = new ContentValues();
        values.put("typeId", model.getTypeId());
        values.put("typeName", model.getTypeName());
        db.insert("tab_c_group", null, values);
    }

    public static void addContentInfo(SQLiteDatabase db, CollectModel model) {
        ContentValues values = new ContentValues();
        values.put("typeId", model.getTypeId());
        values.put("objectId", model.getObjectId());
        values.put("objectName", model.getObjectName());
        db.insert("tab_c_content", null, values);
    }

    /**
     * id is the text form of the row key that query returns; since id is the primary key, one call
     * deletes at most one row.
     */
    public static void deleteInfoById(SQLiteDatabase db, String table, String id) {
        db.delete(table, "id=?", new String[]{id});
    }

    private static List<CollectModel> query(SQLiteDatabase db, String table, String typeId) {
        List<CollectModel> list = new ArrayList<CollectModel>();
        // Selecting all columns lets one mapper serve both tables, and ordering by the
        // autoincrement id returns rows in the order they were inserted.
        Cursor cursor = db.query(table, null, "typeId=?", new String[]{typeId}, null, null, "id");
        // The cursor is closed even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                CollectModel model = new CollectModel();
                model.setId(column(cursor, "id"));
                model.setTypeId(column(cursor, "typeId"));
                model.setTypeName(column(cursor, "typeName"));
                model.setObjectId(column(cursor, "objectId"));
                model.setObjectName(column(cursor, "objectName"));
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    //该表没有的列为 null
    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // For example, typeName has no index in tab_c_content, so getColumnIndex returns -1 and
        // the field becomes null.
        return index < 0 ? null : cursor.getString(index);
    }
}
