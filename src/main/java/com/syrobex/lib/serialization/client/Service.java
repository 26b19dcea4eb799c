/*
 * Holds a service path, a negotiation serialization protocol and its own copies of the supported
 * serialization and application protocol lists, and turns a server URL plus user and session into
 * a proxy object. Every createProxy overload ends in the map-taking one, which hands all stored
 * settings to the shared ServiceFactory with caching requested.
 */
package com.syrobex.lib.serialization.client;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.SerializationProtocol;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Service {

	private final String mPath;
	private final SerializationProtocol mNegotiationSerializationProtocol;
	private final List<ApplicationProtocol> mSupportedApplicationProtocols = new ArrayList<>();
	private final List<SerializationProtocol> mSupportedSerializationProtocols = new ArrayList<>();

	public <S extends SerializationProtocol, A extends ApplicationProtocol> Service(
			String path, SerializationProtocol negotiationSerializationProtocol,
			List<S> supportedSerializationProtocols, List<A> supportedApplicationProtocols) {
		mPath = path;
		mNegotiationSerializationProtocol = negotiationSerializationProtocol;
		mSupportedSerializationProtocols.addAll(supportedSerializationProtocols);
		mSupportedApplicationProtocols.addAll(supportedApplicationProtocols);
	}

	public Object createProxy(URL url, String username, String sessionId) throws UnsupportedProtocolException, ServiceException {
		return createProxy(url, username, sessionId, Collections.emptyMap());
	}

	/**
	 * Returns null rather than throwing when the proxy does not implement iface, so callers must
	 * check the result.
	 */
	public <T> T createProxy(URL url, String username, String sessionId, Class<T> iface) throws UnsupportedProtocolException, ServiceException {
		Object proxy = createProxy(url, username, sessionId, Collections.emptyMap());
		if (iface.isInstance(proxy)) {
			return (T) proxy;
		}

		return null;
	}

	/**
	 * The URL is passed on as a string, and the cache flag is always true here; ServiceFactory
	 * hands that flag on to the serialization clients it uses.
	 */
	public Object createProxy(URL url, String username, String sessionId, Map<String, String> parameters)
			throws UnsupportedProtocolException, ServiceException {
		return ServiceFactory.getInstance().createProxy(url.toString(), mPath, username, sessionId, parameters,
				mNegotiationSerializationProtocol, mSupportedSerializationProtocols,
				mSupportedApplicationProtocols, true);
	}
}
