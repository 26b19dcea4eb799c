/*
 * Receives whether a volume rendering service answers, true when it is alive.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Told whether a volume rendering service answers.
 */
public interface VrsMonitorListener {

    void serverStatus(boolean alive);
}
