/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: one chat event and
 * its data (an EMMessage, or a list of them for EventOfflineMessage).
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    /**
     * Made by the stand-in's chat manager.
     */
    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
