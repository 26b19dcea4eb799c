/*
 * Builds one shared Service for the named remote endpoint and hands out proxies from it, so every
 * caller uses the same serialization and application protocol setup.
 */
package com.syrobex.ivservice.protocol.volumerenderinglookup;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class VolumeRenderingLookupClient
{
	/**
	 * Hessian is the default serialization, with Hessian and Burlap both listed as accepted; the
	 * lookup protocol version 1 is the only application protocol.
	 */
	private static final Service	mService = new Service(
		"MelvaVoService/MelvaVoService",
		HessianSerializationProtocol1.getInstance(),
		CollectionUtilities.finalList(new AbstractSerializationProtocol[] {
			HessianSerializationProtocol1.getInstance(),
			BurlapSerializationProtocol1.getInstance()}),
		CollectionUtilities.finalList(new VolumeRenderingLookupProtocol1[] {VolumeRenderingLookupProtocol1.getInstance()})
		);

	public static Object createVolumeRenderingLookupClient(
		final URL targetUrl,
		final String userToken,
		final String userId)
		throws ServiceException
	{
		// Delegates to the shared service with the target URL and the user credentials; any
		// failure reaches the caller as ServiceException.
		return mService.createProxy(targetUrl, userToken, userId);
	}
}
