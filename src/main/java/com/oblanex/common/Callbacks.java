/*
 * Namespace for the one-method Callback that callers subclass inline.
 */
package com.oblanex.common;

/**
 * Work handed to a Handler in Message.obj; the handler runs it after dispatch.
 */
public class Callbacks {
    public static abstract class Callback {
        public abstract void run();
    }
}
