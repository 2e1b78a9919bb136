/*
 * Holds one queued event: its name, its JSON parameters, a creation timestamp from
 * AppUtils.currentUnixTime, and a message id that ReportQueue assigns when it builds a batch.
 */
package app.events4;

import app.json.JsonItem;

class ReportEvent {
    /**
     * 0 means unassigned. buildBatchJson numbers only events still at 0, so a retried event keeps
     * its id unless the -1 reply resets it.
     */
    private long msgId = 0;
    private int status = 0;
    private String eventName;
    private JsonItem eventParams;
    private int version = AppUtils.currentUnixTime();

    ReportEvent(String eventName,JsonItem eventParams) {
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    long getMsgId() {
        return msgId;
    }

    void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    int getVersion() {
        return version;
    }

    String getEventName() {
        return eventName;
    }

    public int getStatus() {
        return status;
    }

    JsonItem getEventParams() {
        return eventParams;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
