/*
 * Single-method check that reports whether some condition is met right now.
 */
package com.talvafen.trove.task;

public interface ReadyCheck {
    public boolean isSatisfied();
}
