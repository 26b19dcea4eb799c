/*
 * Names the groups that volume loading errors are sorted into.
 */
package com.syrobex.volumerendering.service.protocol;

/**
 * The groups of volume loading errors. Each group numbers its errors from its own start value
 * (FoviaVolumeLoadException.mErrorCount, by ordinal), so the order must not change.
 */
public enum ErrorGroup {
  FOVIA,
  NATIVE,
  UNKNOWN,
  RUNTIME,
  J2CPROTOCOL
}
