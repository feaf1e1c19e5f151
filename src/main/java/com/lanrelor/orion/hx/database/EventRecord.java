/*
 * Immutable value object for one event_table row, filled by EventStore from query results. Its
 * getters expose only the media id, data id, event name and event data, while the row id, creation
 * time and status are kept for toString alone.
 */
package com.lanrelor.orion.hx.database;

public class EventRecord {
    private int id;
    private int mediaId;
    private int dataId;
    private String eventName;
    private String eventData;
    private String createdTime;
    private int status;

    /**
     * Arguments follow the column order of event_table; no value is checked or normalized.
     */
    public EventRecord(int id, int mediaId, int dataId, String eventName, String eventData, String createdTime, int status) {
        this.id = id;
        this.mediaId = mediaId;
        this.dataId = dataId;
        this.eventName = eventName;
        this.eventData = eventData;
        this.createdTime = createdTime;
        this.status = status;
    }

    // Getter 方法
    public int getDataId() {
        return dataId;
    }

    public String getEventData() {
        return eventData;
    }

    public String getEventName() {
        return eventName;
    }

    public int getMediaId() {
        return mediaId;
    }

    // toString 方法
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", mediaId=" + mediaId+
                ", dataId=" + dataId +
                ", eventName='" + eventName + '\'' +
                ", eventData='" + eventData + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", status=" + status +
                '}';
    }
}
