/*
 * Carries a boxed user id, which AuthRetryTask compares with the stored remote user id.
 */
package com.talvafen.trove.bus.events.values;

public class UserIdEvent {
    public final Long value;

    public UserIdEvent(Long value) {
        this.value = value;
    }
}
