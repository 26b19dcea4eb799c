/*
 * Single callback with no arguments, invoked when the exit is signalled.
 */
package com.syrobex.rwl.integration.multimethodreporting;

/**
 * Told when the multi-method reporting application is to exit.
 */
public interface MmrExitListener {

    void onExit();
}
