// Stand-in for the analytics server, running on 127.0.0.1 for runs and tests: one Orion event as
// the stand-in received and decoded it.
package standin.server;

import com.lanrelor.orion.core.proto.EventMsg;

import org.json.JSONObject;

public class ReceivedEvent {
    public final String name;
    public final long eventTime;
    public final String logId;
    /** The event's custom properties (ProtoEventMsg.event parsed). */
    public final JSONObject json;
    /** The appId query parameter of the upload. */
    public final String appId;
    public final String path;
    /** The whole decoded message (cp, publish, ad and device sections). */
    public final EventMsg.ProtoEventMsg msg;

    ReceivedEvent(EventMsg.ProtoEventMsg msg, JSONObject json, String appId, String path) {
        this.name = msg.getEventName();
        this.eventTime = msg.getEventTime();
        this.logId = msg.getLogId();
        this.json = json;
        this.appId = appId;
        this.path = path;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return name + " time=" + eventTime + " logId=" + logId + " " + json;
    }
}
