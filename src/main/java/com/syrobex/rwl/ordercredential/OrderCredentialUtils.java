/*
 * Decides whether the current user may work on orders by comparing order credentials with the
 * user's credentials. The check runs only when the data service's properties turn the feature on.
 */
package com.syrobex.rwl.ordercredential;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.rwl.dataservice.WorklistDataService;

public class OrderCredentialUtils {

	public static final String DESCRIPTION = OrderCredentialLocalization.getString("OrderCredential.ReadAction.Tooltip");

	/**
	 * User credentials are read once, when the evaluator is created, and captured in the lambda,
	 * so later changes need a new evaluator. When the feature is off, every list of orders passes.
	 */
	public static OrderCredential createOrderCredentialEvaluator(final WorklistDataService dataService) {
		if (isOrderCredentialSupported(dataService)) {
			ImmutableSet<String> userCredentials = getUserCredentials(dataService);
			return list -> WorklistOrderUtils.userHasCredentials(list, userCredentials);
		}
		return nil -> true;
	}

	/**
	 * Without user information the user's credential set is empty, rather than null.
	 */
	private static ImmutableSet<String> getUserCredentials(WorklistDataService dataService) {
		Optional<UserInformation> userInformation = dataService.getUserInformation();
		if (userInformation.isPresent()) {
			return userInformation.get().getCredentials();
		}
		return ImmutableSet.of();
	}

	/**
	 * Reads a boolean service property from the data service's properties.
	 */
	public static boolean isOrderCredentialSupported(WorklistDataService dataService) {
		return com.syrobex.rwl.util.WorklistOrderUtils.getBooleanProperty("Order Credentials supported",
		        com.syrobex.rwl.util.WorklistOrderUtils.getServiceProperties(dataService));
	}

}
