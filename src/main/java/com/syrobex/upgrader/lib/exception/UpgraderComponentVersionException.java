/*
 * Checked exception for a missing or unparsable component version, optionally carrying the parse
 * failure as its cause.
 */
package com.syrobex.upgrader.lib.exception;

public class UpgraderComponentVersionException extends Exception {

  public UpgraderComponentVersionException(String message) {
    super(message);
  }

  public UpgraderComponentVersionException(String message, Throwable cause) {
    super(message, cause);
  }
}
