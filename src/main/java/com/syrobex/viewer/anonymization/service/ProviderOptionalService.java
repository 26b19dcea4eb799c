/*
 * Turns a ClientProvider into an optional service. A service is offered only when version 1 was
 * negotiated, and it is wrapped in a delegate that fetches a client per call.
 */
package com.syrobex.viewer.anonymization.service;

import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;

import java.util.Objects;
import java.util.Optional;

public class ProviderOptionalService implements OptionalAnonymizationService {

	private final ClientProvider provider;

	public ProviderOptionalService(ClientProvider provider) {
		// A null provider fails here, at construction, instead of at first use.
		this.provider = Objects.requireNonNull(provider);
	}

	@Override
	public Optional<IvAnonymizationService1> findService() {
		// When support is missing, the result is empty rather than a delegate whose calls would go
		// to an unsupported server.
		if (!isSupported()) {
			return Optional.empty();
		}
		return Optional.of(new LatestServiceDelegate(provider));
	}

	@Override
	public boolean isSupported() {
		return provider.supportsVersion(ClientProvider.Version.VERSION_1);
	}

}
