/*
 * Carries no data; only its type tells listeners what happened.
 */
package com.pelvoro.event;

public class PluginOpenedEvent {

    public PluginOpenedEvent() {
    }

}
