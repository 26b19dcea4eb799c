package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

/**
 * Client-side factory for ReadingSlotService1 proxies.
 */
public class ReadingSlotClient {
	private static final ImmutableList<ApplicationProtocol<?>> SUPPORTED_PROTOCOLS = ImmutableList
			.of(ReadingSlotProtocol1.getInstance());

	/**
	 * Built once when the class loads and shared by every createClient call. SUPPORTED_PROTOCOLS
	 * must be initialised first, which its earlier declaration ensures.
	 */
	private static final Service mService = new Service("WorklistService/WorklistService",
			HessianSerializationProtocol1.getInstance(), ImmutableList.of(HessianSerializationProtocol1.getInstance()),
			SUPPORTED_PROTOCOLS);

	/**
	 * Creates and returns a client that can be used to interface with a ReadingSlot Service running at the given url
	 * using the given username and password.
	 * 
	 * @param url
	 *            URL to connect to. It should be the base URL pointing to the root directory on the server where all
	 *            services are located (eg: http://server.example:8080/app/). It will be appended with the
	 *            location of the ReadingSlot services.
	 * @param username
	 *            Username to use for authentication of requests
	 * @param password
	 *            Password to use for authentication of request
	 * @return {@link ReadingSlotService1} instance
	 * @throws ServiceException
	 *             when there is a problem during the creation of the client proxy
	 */
	public static ReadingSlotService1 createClient(URL url, String username, String password) throws ServiceException {
		// The cast is checked at run time. A proxy that does not implement ReadingSlotService1
		// fails with ClassCastException, not ServiceException.
		return (ReadingSlotService1)mService.createProxy(url, username, password);
	}
}
