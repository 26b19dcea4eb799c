/*
 * Declares a single no-argument callback for order status changes.
 */
package com.syrobex.worklist.integration;

/**
 * Told when the relevancy or the RIS/PACS presence of an order changes.
 */
public interface RelevantPriorManagerListener {

    void orderStatusChanged();
}
