/*
 * Creates remote proxies for the tech review service through one shared Service definition. That
 * definition fixes the service path, the preferred and accepted serialization protocols, and the
 * application protocol versions offered.
 */
package com.syrobex.workflowqualityservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class TechReviewClient {

	/**
	 * Built once and shared by every proxy. Application protocols are listed from 2 down to 1.
	 * Serialization offers Hessian first and also accepts Burlap.
	 */
	private static final Service mService = new Service(
			"WorklistService/WorklistService",
			HessianSerializationProtocol1.getInstance(),
			CollectionUtilities.finalList(HessianSerializationProtocol1.getInstance(),
					BurlapSerializationProtocol1.getInstance()),
			CollectionUtilities.finalList(TechReviewProtocol2.getInstance(), TechReviewProtocol1.getInstance()));

	/**
	 * Returns Object, so callers cast the proxy to the service interface they need.
	 */
	public static Object createTechReviewClient(URL serverUrl, String username, String password) throws ServiceException {
		// Each call returns a new proxy bound to the given server and credentials.
		return	mService.createProxy(serverUrl, username, password);
	}
}
