package com.syrobex.rwl.integration.fluencyforimaging.xml;

/**
 * Represents an action to be taken on Fluency.
 */
public interface FluencyActionHandler {
    /** Dispatches the command to Fluency and waits for a response */
    FluencyActionResult handleAction();
}
