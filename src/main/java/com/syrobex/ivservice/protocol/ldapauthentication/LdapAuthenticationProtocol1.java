/*
 * Singleton application protocol that ties LdapAuthenticationService1 to minor version "0" and
 * registers LdapAuthenticationException.
 */
package com.syrobex.ivservice.protocol.ldapauthentication;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class LdapAuthenticationProtocol1 extends AbstractApplicationProtocol<LdapAuthenticationService1> {

	private static final LdapAuthenticationProtocol1 INSTANCE = new LdapAuthenticationProtocol1();
	private static final String MINOR_VERSION = "0";

	/**
	 * Private, so INSTANCE from getInstance is the only instance and the exception is registered
	 * once.
	 */
	private LdapAuthenticationProtocol1() {
		addException(LdapAuthenticationException.class);
	}

	@Override
	public Class<LdapAuthenticationService1> getServiceApi() {
		return LdapAuthenticationService1.class;
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	public static LdapAuthenticationProtocol1 getInstance() {
		return INSTANCE;
	}

}
