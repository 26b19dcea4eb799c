/*
 * Probes the anonymization service once, when negotiate runs, and records which protocol versions
 * answered. It then returns a provider that builds a fresh service client on every getService call
 * from the same URL, client name and session id source. Callers are expected to check
 * supportsVersion before asking for a service.
 */
package com.syrobex.viewer.anonymization.service;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationClient;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.net.URL;

public interface ClientProvider {
	IvAnonymizationService1 getService() throws ServiceException;

	boolean supportsVersion(Version version);

	enum Version {
		VERSION_1(1);

		private final int versionNumber;

		Version(int versionNumber) {
			this.versionNumber = versionNumber;
		}

		int asNumber() {
			return versionNumber;
		}
	}

	/**
	 * Probe failures are logged and never thrown, so a provider is always returned. If the probe
	 * fails, its version set is empty and supportsVersion answers false for every version.
	 */
	static ClientProvider negotiate(URL iosUrl, String clientName, SessionIdProvider sessionIdProvider) {
		ImmutableSet.Builder<Version> versionBuilder = ImmutableSet.builder();

		try {
			// The session id is read here for the probe only. getService reads it again on each
			// call.
			IvAnonymizationService1 service = IvAnonymizationClient.createIvAnonymizationService(iosUrl, clientName,
					sessionIdProvider.getSessionId());
			// Only a non-null client counts as proof that the server speaks version 1.
			if (service != null) {
				versionBuilder.add(Version.VERSION_1);
			}
		} catch (UnsupportedProtocolException e) {
			DebugUtilities.printWarning("Failed to negociate IvAnonymizationService. Server mustn't support it.");
		} catch (ServiceException e) {
			DebugUtilities.printException("Unexpected exception when negotiating IvAnonymizationService.", e);
		}

		return new ClientProvider() {
			// The set is fixed when the provider is created, so a server that gains or loses
			// support later is not noticed until negotiate runs again.
			private final ImmutableSet<Version> supportedVersions = versionBuilder.build();

			@Override
			public IvAnonymizationService1 getService() throws ServiceException {
				// Each call builds a new client with the current session id instead of reusing the
				// probe client. A ServiceException here reaches the caller directly.
				return IvAnonymizationClient.createIvAnonymizationService(iosUrl, clientName,
						sessionIdProvider.getSessionId());
			}

			@Override
			public boolean supportsVersion(Version version) {
				// Reflects the negotiation result only; getService can still be called when this
				// is false.
				return supportedVersions.contains(version);
			}
		};
	}
}
