/*
 * Repository exception for a protocol definition conflict; its message is fixed to the class name
 * and carries no details.
 */
package com.syrobex.viewer.layout.protocol.mammography.persistence;

import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;

public class ProtocolDefinitionConflictException extends PreferenceItemRepositoryException {

	public ProtocolDefinitionConflictException()
	{
		super("ProtocolDefinitionConflictException");
	}
}
