/*
 * Lets an event name its own listener method, so a dispatcher can find it by name.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * An event that a {@link Dispatcher} hands to the listener method named by {@link #getMethodName()}.
 */
public interface Dispatchable {

    String getMethodName();
}
