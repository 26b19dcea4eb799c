package com.syrobex.viewer.layout.alm3.model;

/**
 * This is just a marker interface used to ensure some compile time type safety. Nothing else inside this class hierarchy should be messing with the
 * ID of any {@link com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition}!
 * <p>
 * This class has multiple implementations, which depend on the specific backend.
 */
public interface SequenceProtocolDefinitionId {
}
