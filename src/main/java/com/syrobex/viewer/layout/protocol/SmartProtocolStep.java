/*
 * Marker subtype of ProtocolStep that declares no members of its own.
 */
package com.syrobex.viewer.layout.protocol;

public interface SmartProtocolStep extends ProtocolStep {
}
