/*
 * Receives trace, warning, error and exception messages from third-party dictation integrations,
 * sorted by severity.
 */
package com.syrobex.rwl.integration;

/**
 * Log output of a third-party dictation system.
 */
public interface ThirdPartyLogger {

    void printTrace(String msg);

    void printWarning(String msg);

    void printError(String msg);

    void printException(String msg, Exception exception);
}
