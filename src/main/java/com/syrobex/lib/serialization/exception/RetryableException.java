/*
 * Empty marker interface; UnsupportedProtocolException is one class that implements it.
 */
package com.syrobex.lib.serialization.exception;

public interface RetryableException {
}
