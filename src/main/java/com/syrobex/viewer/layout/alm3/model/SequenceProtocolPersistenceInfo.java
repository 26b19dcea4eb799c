package com.syrobex.viewer.layout.alm3.model;

/**
 * Stores persistence information, pertaining to the ALM2 or ALM3 side of things.
 * All backends must have an ID as part of their valid persistence info.
 *
 */
public interface SequenceProtocolPersistenceInfo {

	/**
	 * Implementations narrow the return type to their own id class.
	 */
	public SequenceProtocolDefinitionId getDefinitionId();

}
