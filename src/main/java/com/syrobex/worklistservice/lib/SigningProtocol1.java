/*
 * Defines version 1 of the signing service protocol as a single shared instance. It ties the
 * protocol to the SigningServices1 interface with minor version 0 and registers
 * SigningServiceException with the base protocol.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.SigningServiceException;

/**
 * Protocol of the signing status service. It carries only numbers, so no transfer class is
 * registered.
 */
public class SigningProtocol1 extends AbstractApplicationProtocol<SigningServices1>
{
	/**
	 * Built once when the class loads; the private constructor keeps it the only instance.
	 */
	private static final SigningProtocol1 mInstance = new SigningProtocol1();
	private static final String MINOR_VERSION = "0";

	private SigningProtocol1()
	{
		super();
		addException(SigningServiceException.class);
	}

	@Override
	public Class<SigningServices1> getServiceApi()
	{
		return SigningServices1.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}

	public static SigningProtocol1 getInstance()
	{
		return mInstance;
	}
}
