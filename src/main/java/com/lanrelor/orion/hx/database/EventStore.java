/*
 * Process-wide access point for the event table: one lazily created instance owns an EventDbHelper
 * and offers insert, status update, existence check and query by status. Every public method is
 * synchronized on the instance, opens the database, runs its one statement or query and closes the
 * database before returning. Calls from different threads therefore run one after another, and no
 * connection is held between calls.
 */
package com.lanrelor.orion.hx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built store to other
     * threads.
     */
    private static volatile EventStore instance;
    private  EventDbHelper dbHelper;

    private EventStore(Context context) {
        // The application context is kept, so the helper doesn't hold on to whatever Activity or
        // Service first asked for the store.
        this.dbHelper = new EventDbHelper(context.getApplicationContext());
    }

    /**
     * The context is read only on the first call; later calls return the existing store whatever
     * context they pass.
     */
    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    public synchronized long insertEvent(int mediaId, int dataId, String eventName, String eventData,String createdTime,int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        values.put("data_id", dataId);
        values.put("event_name", eventName);
        values.put("event_data", eventData);
        values.put("created_time", createdTime);
        values.put("status", status);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = db.insert("event_table", null, values);
        db.close();
        return id;
    }

    public synchronized void updateStatus(long dataId,int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Every row with this data_id gets the new status; nothing changes when no row matches.
        db.update("event_table", values, "data_id = ?", new String[]{String.valueOf(dataId)});
        db.close();
    }

    public synchronized boolean existsByDataId(int dataId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "event_table",
                new String[]{"data_id"}, // 只需要查 data_id 字段
                "data_id = ?",
                new String[]{String.valueOf(dataId)},
                null,
                null,
                null,
                "1" // LIMIT 1，一旦找到就停止
        );

        // With the limit of one row, the count can only be 0 or 1.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();

        return exists;
    }

    /**
     * Returns the rows with the given status ordered by created_time ascending, or an empty list
     * when none match. Each record's status is the argument, which equals the stored value because
     * of the filter.
     */
    public synchronized List<EventRecord> getEventsByStatus(int status) {
        List<EventRecord> eventList = new ArrayList<>();

        // 打开可读数据库连接
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // 执行查询：WHERE status = ?
        Cursor cursor = db.query(
                "event_table",
                null, // 表示查询所有列
                "status = ?",
                new String[]{String.valueOf(status)},
                null, // groupBy
                null, // having
                "created_time ASC" // 按创建时间升序排列
        );

        // 遍历查询结果，封装成 Event 对象
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow("media_id"));
            int dataId = cursor.getInt(cursor.getColumnIndexOrThrow("data_id"));
            String eventName = cursor.getString(cursor.getColumnIndexOrThrow("event_name"));
            String eventData = cursor.getString(cursor.getColumnIndexOrThrow("event_data"));
            String createdTime = cursor.getString(cursor.getColumnIndexOrThrow("created_time"));

            // 构造 Event 对象并添加到列表
            EventRecord event = new EventRecord(id, mediaId, dataId, eventName, eventData, createdTime, status);
            eventList.add(event);
        }

        // 关闭资源
        cursor.close();
        db.close();

        return eventList;
    }
}
