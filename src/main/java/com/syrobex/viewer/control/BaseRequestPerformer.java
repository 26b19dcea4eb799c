/*
 * Single method giving the text line that opens a protocol request.
 */
package com.syrobex.viewer.control;

/**
 * A command of the control protocol, sent as its message text.
 */
public interface BaseRequestPerformer {
    String getMessage();
}
