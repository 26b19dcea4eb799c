/*
 * Builds client proxies for IvAnonymizationService1 over Hessian, through one shared Service.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class IvAnonymizationClient {

	/**
	 * Created once when the class loads and shared by every call; it pairs the service path with
	 * Hessian serialization and the transfer classes that IvAnonymizationProtocol1 registers.
	 */
	private static final Service mService =
			new Service("MelvaVoService/MelvaVoService",
					HessianSerializationProtocol1.getInstance(),
					ImmutableList.of(HessianSerializationProtocol1.getInstance()),
					ImmutableList.of(IvAnonymizationProtocol1.getInstance()));

	public static IvAnonymizationService1 createIvAnonymizationService(URL url, String user, String password)
			throws ServiceException {
		// createProxy returns a general type, so its result is cast here; a proxy of any other
		// type would throw ClassCastException.
		return (IvAnonymizationService1)mService.createProxy(url, user, password);
	}
}
