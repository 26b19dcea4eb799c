/*
 * Supplies the lists of items waiting for a signature, either for one user or for all users. The
 * static factory picks the implementation from the proxy signing policy. With proxy signing
 * available it uses the SigningServices5 API and unwraps the item list from each response.
 * Otherwise it uses SigningServices2, which only returns the current user's items.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.SigningServices5;

import java.util.List;

public interface SigningItemProvider {
	List<SigningItem> getItemsToSign(String username) throws ServiceException;

	List<SigningItem> getAllItemsToSign() throws ServiceException;

	/**
	 * Only the policy decides the choice; the user argument is used only by the default provider.
	 */
	static SigningItemProvider createSigningItemProvider(SigningService service, ProxySigningPolicy policy,
			WorklistDataServiceUser user) {
		if (policy.isProxySigningAvailable()) {
			return new ProxySigningItemProvider(service.getSigningServices5());
		}
		return new DefaultSigningItemProvider(service.getSigningServices2(), user);
	}

	class DefaultSigningItemProvider implements SigningItemProvider {
		private final SigningServices2 mService;
		private final WorklistDataServiceUser mCurrentUser;

		public DefaultSigningItemProvider(SigningServices2 signingService, WorklistDataServiceUser currentUser) {
			this.mService = Preconditions.checkNotNull(signingService);
			this.mCurrentUser = Preconditions.checkNotNull(currentUser);
		}

		/**
		 * Returns the current user's items; logs an error if the given username is not the current user.
		 */
		@Override
		public List<SigningItem> getItemsToSign(String username) throws ServiceException {
			// String.equals is false for null, so a null username is also logged as a mismatch,
			// and the current user's items are still returned.
			if (!this.mCurrentUser.getUsername().equals(username)) {
				DebugUtilities.printError("SigningItemProvider.getItemsToSign was called with user [" + username
						+ "] which differs than the current user [" + this.mCurrentUser.getUsername() + "]");
			}
			return this.mService.getItemsToSign();
		}

		@Override
		public List<SigningItem> getAllItemsToSign() throws ServiceException {
			// Both methods of this provider call the same service method, so a caller asking for
			// all users silently gets only the current user's list, apart from the logged error.
			DebugUtilities
					.printError("SigningItemProvider.getAllItemsToSign was called but this is only supported for Proxy Signing "
							+ "which is currently disabled. Returning the current user's items.");
			return this.mService.getItemsToSign();
		}

	}

	class ProxySigningItemProvider implements SigningItemProvider {
		private final SigningServices5 mService;

		public ProxySigningItemProvider(SigningServices5 signingService) {
			this.mService = Preconditions.checkNotNull(signingService);
		}

		@Override
		public List<SigningItem> getItemsToSign(String username) throws ServiceException {
			// Each call goes to the service and returns the list carried inside the response
			// object. ServiceException from the service is passed on to the caller.
			return this.mService.getItemsToSignForUser(username).getItemsToSign();
		}

		@Override
		public List<SigningItem> getAllItemsToSign() throws ServiceException {
			return this.mService.getAllItemsToSign().getItemsToSign();
		}
	}
}
