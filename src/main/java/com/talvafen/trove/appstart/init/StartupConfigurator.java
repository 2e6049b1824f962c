/*
 * Replaces the default EventBus with one that stays quiet when an event has no subscriber and does
 * not rethrow subscriber exceptions.
 */
package com.talvafen.trove.appstart.init;

import de.greenrobot.event.EventBus;

public class StartupConfigurator {

    public static void configure() {

        // This has to run before any EventBus.getDefault() call; if a default bus already exists,
        // installDefaultEventBus throws.
        EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .throwSubscriberException(false)
                .installDefaultEventBus();
    }

}
