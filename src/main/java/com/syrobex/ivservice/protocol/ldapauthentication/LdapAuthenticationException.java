/*
 * Service exception for LDAP authentication failures that wraps a cause, with or without a
 * message.
 */
package com.syrobex.ivservice.protocol.ldapauthentication;

import com.syrobex.lib.serialization.exception.ServiceException;

public class LdapAuthenticationException extends ServiceException {

	public LdapAuthenticationException(Throwable cause) {
		super(cause);
	}

	public LdapAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

}
