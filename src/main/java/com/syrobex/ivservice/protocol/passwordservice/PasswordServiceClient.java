/*
 * Creates password service proxies from one shared Service that uses Hessian as the default
 * serialization, accepts Hessian and Burlap, and has PasswordServiceProtocol1 as its only
 * application protocol.
 */
package com.syrobex.ivservice.protocol.passwordservice;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class PasswordServiceClient {

	private static final Service mService = new Service(
		"MelvaVoService/MelvaVoService",
		HessianSerializationProtocol1.getInstance(),
		ImmutableList.of(HessianSerializationProtocol1.getInstance(),
			BurlapSerializationProtocol1.getInstance()),
		ImmutableList.of(PasswordServiceProtocol1.getInstance()));

	/**
	 * Passes empty strings for both extra createProxy arguments and casts the result to
	 * PasswordService1.
	 */
	public static PasswordService1 createUserService(URL url) throws ServiceException {
		return (PasswordService1) mService.createProxy(url, "", "");
	}

}
