/*
 * Builds service proxies by adding user, session and extra parameters to the base URL, wrapping it
 * with a connection handler that uses the client identity socket factory, negotiating protocols
 * and then asking the chosen serialization client for a proxy. A single shared instance keeps one
 * protocol negotiator per base URL in a concurrent map. The first request for a URL asks the
 * server, through the negotiation protocol, which protocols it supports. Later calls reuse that
 * answer for the life of the process.
 */
package com.syrobex.lib.serialization.client;

import HttpUtilities.HttpConnectionHandler;
import HttpUtilities.UriBuilder;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.SslContextManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.SerializationProtocol;
import com.syrobex.lib.serialization.protocol.negotiation.DefaultProtocolNegotiator;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiator;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ServiceFactory {

	/**
	 * Keyed by the URL string taken before user, session and extra parameters are added, so
	 * different users or sessions on one base URL share a negotiator.
	 */
	private final Map<String, ProtocolNegotiator> mProtocolNegotiators = new ConcurrentHashMap<>();

	private static final ServiceFactory mInstance = new ServiceFactory();

	private ServiceFactory() {
		// Empty as all state is in instance variables
	}

	/**
	 * Asks the server for its protocol set through a ProtocolProvider proxy and logs each entry at
	 * trace level.
	 */
	private static ProtocolNegotiator createProtocolNegotiator(SerializationClient client, URL url, boolean cache)
			throws ServiceException {
		Set<String> protocols = ((ProtocolProvider) client.createProxy(
				ProtocolNegotiationProtocol1.getInstance(), url, cache)).getProtocols();

		DebugManager.getDefault().printTrace("Protocols supported by server: ");
		for (String protocol : protocols) {
			DebugManager.getDefault().printTrace("    " + protocol);
		}

		return new DefaultProtocolNegotiator(protocols);
	}

	static ServiceFactory getInstance() {
		return mInstance;
	}

	@SuppressWarnings("PMD.CyclomaticComplexity")
	Object createProxy(String url, String path, String username, String sessionId, Map<String, String> parameters,
					   SerializationProtocol negotiationProtocol, List<SerializationProtocol> supportedSerializationProtocols,
					   List<ApplicationProtocol> supportedApplicationProtocols, boolean cache) throws ServiceException {

		UriBuilder uriBuilder = new UriBuilder(url, path);

		// The url is also used as the key in the cache...but we need a place to add the common parameters..
		String key = uriBuilder.getUrl().toExternalForm();

		// A blank username or sessionId is left out of the URL rather than sent empty.
		if (!StringCheck.isStringBlank(username)) {
			uriBuilder.addParameter("username", username);
		}
		if (!StringCheck.isStringBlank(sessionId)) {
			uriBuilder.addParameter("sessionId", sessionId);
		}
		// Parameters with an empty name are skipped; each value is added as given.
		if (parameters != null) {
			for (String parameterName : parameters.keySet()) {
				if (!StringCheck.isStringEmpty(parameterName)) {
					uriBuilder.addParameter(parameterName, parameters.get(parameterName));
				}
			}
		}

		// Create URL with SSLSocketFactory in Connection Handler
		URL connectUrl;
		// Rebuilds the URL from its parts so it carries the custom handler; the file part keeps
		// the query string built above.
		try {
			connectUrl = new URL(uriBuilder.getUrl().getProtocol(), uriBuilder.getUrl().getHost(),
					uriBuilder.getUrl().getPort(), uriBuilder.getUrl().getFile(),
					new HttpConnectionHandler(SslContextManager.getClientIdentitySocketFactory()));
		} catch (MalformedURLException ex) {
			throw new ServiceException("An error occured building url with client identity connection handler.", ex);
		}

		ProtocolNegotiator negotiator = getProtocolNegotiator(negotiationProtocol, key, connectUrl, cache);

		// The application protocol is required and fails with UnsupportedProtocolException listing
		// what the client offered, whereas the serialization protocol below falls back.
		ApplicationProtocol applicationProtocol = negotiator.negotiate(supportedApplicationProtocols);
		if (applicationProtocol == null) {
			throw new UnsupportedProtocolException(supportedApplicationProtocols.toString());
		}

		SerializationProtocol serializationProtocol = negotiator.negotiate(supportedSerializationProtocols);
		if (serializationProtocol == null) {

			/*
			 * By default use the negotiation protocol if one could not be
			 * negotiated.
			 */
			serializationProtocol = negotiationProtocol;
			DebugManager.getDefault()
					.printTrace("Could not negotiate a serialization protocol, using " + negotiationProtocol.getName());
		}

		return serializationProtocol.getClient().createProxy(applicationProtocol, connectUrl, cache);
	}

	private ProtocolNegotiator getProtocolNegotiator(SerializationProtocol negotiationProtocol, String key, URL url,
			boolean cache) throws ServiceException {

		ProtocolNegotiator negotiator = mProtocolNegotiators.get(key);
		if (negotiator == null) {
			// The session id is masked in this log line so it is not written out.
			DebugManager.getDefault()
					.printTrace("Connecting to: " + url.toString().replaceFirst("sessionId=[^&]*", "sessionId=***")
							+ " for the first time, finding the supported protocols.");
			// A failure here throws before anything is stored, so the next call tries negotiation
			// again.
			negotiator = createProtocolNegotiator(negotiationProtocol.getClient(), url, cache);
			mProtocolNegotiators.put(key, negotiator);
		}

		return negotiator;
	}
}
