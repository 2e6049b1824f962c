/*
 * Gives callers a static run method whose body is empty.
 */
package com.talvafen.trove.activity;

/**
 * Has no body, so calling it has no effect at any point.
 */
public class AppStartHook {

    public static void run() {
    }

}
