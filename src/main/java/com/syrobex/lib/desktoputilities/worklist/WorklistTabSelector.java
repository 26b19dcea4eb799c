/*
 * A single-method callback, so it can be supplied as a lambda.
 */
package com.syrobex.lib.desktoputilities.worklist;

/**
 * Brings a worklist's tab to the front.
 */
public interface WorklistTabSelector {

    void selectWorklistTab();
}
