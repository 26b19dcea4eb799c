/*
 * Builds remote proxies for the peer review service through one static Service bound to the
 * WorklistService path.
 */
package com.syrobex.workflowqualityservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class PeerReviewClient {

	/**
	 * Hessian is the default serialization, with Hessian and Burlap both offered. Application
	 * protocols are listed from version 4 down to version 1.
	 */
	private static final Service mService = new Service(
			"WorklistService/WorklistService",
			HessianSerializationProtocol1.getInstance(),
			CollectionUtilities.finalList(HessianSerializationProtocol1.getInstance(),
					BurlapSerializationProtocol1.getInstance()),
			CollectionUtilities.finalList(PeerReviewProtocol4.getInstance(),
					PeerReviewProtocol3.getInstance(), PeerReviewProtocol2.getInstance(),
					PeerReviewProtocol1.getInstance()));

	/**
	 * Each call makes a new proxy from the shared Service. The result is typed Object, so callers
	 * must cast it to the services interface they need.
	 */
	public static Object createPeerReviewClient(URL serverUrl, String username, String password) throws ServiceException {
		return	mService.createProxy(serverUrl, username, password);
	}
}
