/*
 * Checks each service request against the provider's negotiated versions, then asks the provider
 * for a new client and wraps the result in an Optional.
 */
package com.syrobex.viewer.userstore;

import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService1;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService2;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Optional;

/**
 * Hands out the user object store services of a data source, by protocol version. A version the
 * server does not offer, or a client that cannot be built, gives an empty Optional.
 */
public final class UserObjectStoreAccessor {

	/** The accessor of a data source without a user object store: every version is empty. */
	public static final UserObjectStoreAccessor NONE = new UserObjectStoreAccessor(null);

	/**
	 * Null for NONE, or when create is given null; every version check then reports the version as
	 * unsupported.
	 */
	private final ClientProvider provider;

	private UserObjectStoreAccessor(ClientProvider provider) {
		this.provider = provider;
	}

	public static UserObjectStoreAccessor create(ClientProvider provider) {
		return new UserObjectStoreAccessor(provider);
	}

	public boolean isVersion1Supported() {
		// The null check comes first, so the provider is never called when there is none.
		return provider != null && provider.supportsVersion(ClientProvider.Version.VERSION_1);
	}

	public boolean isVersion2Supported() {
		return provider != null && provider.supportsVersion(ClientProvider.Version.VERSION_2);
	}

	public Optional<UserObjectStoreService1> getVersion1Service() {
		if (!isVersion1Supported()) {
			return Optional.empty();
		}
		return createService();
	}

	public Optional<UserObjectStoreService2> getVersion2Service() {
		if (!isVersion2Supported()) {
			return Optional.empty();
		}
		// The client built for version 1 is kept only if it also implements the second interface.
		// Otherwise the result is empty, even though version 2 was negotiated.
		return createService().filter(UserObjectStoreService2.class::isInstance).map(UserObjectStoreService2.class::cast);
	}

	private Optional<UserObjectStoreService1> createService() {
		try {
			// A null client from the provider also becomes an empty Optional rather than a present
			// null.
			return Optional.ofNullable(provider.getService());
		} catch (ServiceException e) {
			DebugUtilities.printException("Unable to create the UserObjectStoreService client.", e);
			return Optional.empty();
		}
	}
}
