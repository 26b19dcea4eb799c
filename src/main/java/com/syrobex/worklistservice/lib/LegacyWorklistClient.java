/*
 * Builds client proxies for the worklist service from one static Service, which is configured with
 * Hessian and Burlap serialization and four worklist protocol versions.
 */
package com.syrobex.worklistservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

public class LegacyWorklistClient {

	/**
	 * Listed from newest to oldest, version 4 down to version 1.
	 */
	private static final ImmutableList<ApplicationProtocol<?>> SUPPORTED_PROTOCOLS = ImmutableList.of(WorklistProtocol4.getInstance(), WorklistProtocol3.getInstance(), WorklistProtocol2.getInstance(), WorklistProtocol1.getInstance());

	private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(), 
			CollectionUtilities.finalList(new AbstractSerializationProtocol[] {HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()}), SUPPORTED_PROTOCOLS);

	public static WorklistServices1 createWorklistClient(URL worklistServiceUrl, String username, String password)
			throws ServiceException {
		// The proxy is cast to WorklistServices1, the oldest API. A proxy that does not implement
		// it fails here with ClassCastException, and a ServiceException from createProxy passes
		// straight to the caller.
		return (WorklistServices1) mService.createProxy(worklistServiceUrl, username, password);
	}
}
