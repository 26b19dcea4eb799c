/*
 * Receives a warning text to be recorded; PresentationMessageUtils supplies it as a lambda.
 */
package com.syrobex.viewer.presentation;

import com.google.common.annotations.VisibleForTesting;

@VisibleForTesting
interface MessageSink {

    void addSilently(String message);
}
