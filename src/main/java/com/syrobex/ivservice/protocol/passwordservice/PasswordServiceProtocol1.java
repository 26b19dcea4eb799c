/*
 * Application protocol that binds PasswordService1 to minor version "0", with a shared instance
 * available from getInstance.
 */
package com.syrobex.ivservice.protocol.passwordservice;

import com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus;
import com.syrobex.ivservice.protocol.passwordservice.transferobject.PasswordValidationStatusTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class PasswordServiceProtocol1 extends AbstractApplicationProtocol<PasswordService1> {

	private static final PasswordServiceProtocol1 INSTANCE = new PasswordServiceProtocol1();
	private static final String MINOR_VERSION = "0";

	/**
	 * Maps PasswordValidationStatus to PasswordValidationStatusTransferObject1 through
	 * addTransferClass and registers PasswordServiceException. Every instance built here repeats
	 * both registrations, which is why callers take the shared INSTANCE.
	 */
	public PasswordServiceProtocol1() {
		addTransferClass(PasswordValidationStatus.class, PasswordValidationStatusTransferObject1.class);
		addException(PasswordServiceException.class);
	}

	@Override
	public Class<PasswordService1> getServiceApi() {
		return PasswordService1.class;
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	public static PasswordServiceProtocol1 getInstance() {
		return INSTANCE;
	}

}
