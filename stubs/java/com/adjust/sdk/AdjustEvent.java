/*
 * Stand-in for the Adjust SDK's AdjustEvent (Adjust is not served): an event token to track.
 */
package com.adjust.sdk;

public final class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
