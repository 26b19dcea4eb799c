/*
 * Negotiates the user object store protocol with a server and returns a provider that remembers
 * the result. Callers check supportsVersion before relying on a version, then ask getService for a
 * client. The version set and the client factory share the same URL, client name and session id
 * source.
 */
package com.syrobex.viewer.userstore;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreClient;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService1;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService2;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.net.URL;

/**
 * Builds user object store clients for one server and tells which protocol versions it offers.
 */
public interface ClientProvider {
	UserObjectStoreService1 getService() throws ServiceException;

	boolean supportsVersion(Version version);

	enum Version {
		VERSION_1, VERSION_2
	}

	/**
	 * Probes the server once; the versions found stay fixed for the returned provider, while
	 * getService() builds a client on every call with the session id current at that moment. A
	 * failed probe records no version.
	 */
	static ClientProvider negotiate(URL url, String clientName, SessionIdProvider sessionIdProvider) {
		ImmutableSet.Builder<Version> versionBuilder = ImmutableSet.builder();

		try {
			UserObjectStoreService1 service = UserObjectStoreClient.createUserObjectStoreService(url, clientName,
					sessionIdProvider.getSessionId());
			// A null client records no version, the same as a failed probe.
			if (service != null) {
				versionBuilder.add(Version.VERSION_1);
				// VERSION_2 is only ever added together with VERSION_1, and only when the probed
				// client also implements the second service interface.
				if (service instanceof UserObjectStoreService2) {
					versionBuilder.add(Version.VERSION_2);
				}
			}
		} catch (UnsupportedProtocolException e) {
			DebugUtilities.printWarning("Failed to negotiate UserObjectStoreService. Server must not support it.");
		} catch (ServiceException e) {
			DebugUtilities.printException("Unexpected exception when negotiating UserObjectStoreService.", e);
		}

		// Both caught exception types still reach this point and return a provider whose version
		// set is empty. Other exceptions propagate out of negotiate.
		return new ClientProvider() {
			private final ImmutableSet<Version> supportedVersions = versionBuilder.build();

			@Override
			public UserObjectStoreService1 getService() throws ServiceException {
				return UserObjectStoreClient.createUserObjectStoreService(url, clientName,
						sessionIdProvider.getSessionId());
			}

			@Override
			public boolean supportsVersion(Version version) {
				return supportedVersions.contains(version);
			}
		};
	}
}
