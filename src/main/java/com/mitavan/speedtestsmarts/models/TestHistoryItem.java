/*
 * Pairs one EventData with one ServerResponseExtra for a history entry; both start null and are
 * set independently, with no link checked between them.
 */
package com.mitavan.speedtestsmarts.models;

public class TestHistoryItem {
    private EventData eventData;

    private ServerResponseExtra extra;

    public EventData getEventData() {
        return eventData;
    }

    public ServerResponseExtra getExtra() {
        return extra;
    }

    public void setEventData(EventData eventData) {
        this.eventData = eventData;
    }

    public void setExtra(ServerResponseExtra extra) {
        this.extra = extra;
    }
}
