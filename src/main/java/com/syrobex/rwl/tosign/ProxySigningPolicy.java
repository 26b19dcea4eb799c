/*
 * Decides whether proxy signing applies and which signature type a signing item gets.
 * createProxySignignPolicy evaluates isProxySigningIsEnabled once and captures the boolean in a
 * lambda. Later changes to privileges, workflow or PACS services do not affect a policy that
 * already exists. determineSignatureType first asks the policy, then compares the logged-in user
 * with the item's dictating user.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.worklistservice.lib.SigningServices5;

/**
 * Assess whether Proxy Signing is available, based on the current user's privileges, the workflow in use and the
 * PACS-enabled signing services.
 * <p>
 * Proxy Signing requires:
 * <ol>
 * <li>the {@link PrivilegeSet#PROXY_SIGN} privilege
 * <li>the standard workflow (no Resident Overreads and no Double Reading)
 * <li>PACS support for {@link SigningServices5}
 * </ol>
 */
public interface ProxySigningPolicy {

	/**
	 * @return true if Proxy Signing is available
	 */
	boolean isProxySigningAvailable();

	/**
	 * The returned policy always answers with the value computed here at creation time.
	 */
	public static ProxySigningPolicy createProxySignignPolicy(final ImmutableSet<Privilege> aUserPrivileges,
			final ResidentWorkflowType aResidentWorkflowType, final SigningService aSigningService, final boolean aUsingDoubleReading) {
		final boolean isProxySignEnabled = isProxySigningIsEnabled(aUserPrivileges, aResidentWorkflowType, aSigningService,
				aUsingDoubleReading);
		return () -> isProxySignEnabled;
	}

	/**
	 * All three conditions must hold. For example, a user with PROXY_SIGN, resident workflow
	 * DISABLED, no double reading and a non-null SigningServices5 gives true. Any resident
	 * workflow type other than DISABLED gives false.
	 */
	static boolean isProxySigningIsEnabled(final ImmutableSet<Privilege> aUserPrivileges, final ResidentWorkflowType aResidentWorkflowType,
			final SigningService aSigningService, final boolean aUsingDoubleReading) {
		final boolean hasProxySignPrivilege = aUserPrivileges.contains(PrivilegeSet.PROXY_SIGN);
		final boolean usingResidentWorkflow = !ResidentWorkflowType.DISABLED.equals(aResidentWorkflowType);
		final boolean usingStandardWorkflow = !usingResidentWorkflow && !aUsingDoubleReading;
		// PACS support is judged only by whether the signing service returns a non-null
		// SigningServices5.
		final boolean pacsSupportsServices = aSigningService.getSigningServices5() != null;

		DebugUtilities.printTrace("====== Checking if Proxy Signing is available ======");
		DebugUtilities.printTrace("PACS supports " + SigningServices5.class.getSimpleName() + ": " + pacsSupportsServices);
		DebugUtilities.printTrace("User has " + PrivilegeSet.PROXY_SIGN.getName() + " privilege: " + hasProxySignPrivilege);
		DebugUtilities.printTrace("Is using standard workflow: " + usingStandardWorkflow);
		// These extra traces only explain why the standard-workflow check failed. They do not
		// change the result.
		if (usingResidentWorkflow) {
			DebugUtilities.printTrace("Proxy Signing is not available with Resident Overreads workflow: " + aResidentWorkflowType);
		}
		if (aUsingDoubleReading) {
			DebugUtilities.printTrace("Proxy Signing is not available with Double Reading workflow.");
		}

		final boolean isProxySigningEnabled = hasProxySignPrivilege && usingStandardWorkflow && pacsSupportsServices;
		DebugUtilities.printTrace("Is Proxy Signing enabled? " + isProxySigningEnabled);
		DebugUtilities.printTrace("====================================================");

		return isProxySigningEnabled;
	}

	/**
	 * BY_PROXY is returned only when the policy is available, the item has a dictating user, and
	 * that user's PACS username differs from aCurrentLoggedIn. Every other case yields
	 * BY_DICTATION_OWNER.
	 */
	public static SignatureType determineSignatureType(final ProxySigningPolicy aProxySignPolicy, final SigningItem aSigningItem,
			final String aCurrentLoggedIn) {
		if (!aProxySignPolicy.isProxySigningAvailable()) {
			return SignatureType.BY_DICTATION_OWNER;
		}

		final Optional<SigningUser> optionalDictatingUser = aSigningItem.getDictatingUser();
		// A missing dictating user falls back to self-signing, with a warning logged.
		if (!optionalDictatingUser.isPresent()) {
			DebugUtilities.printWarning(
					"Signing Item does not have a dictating user, assuming self-sign, though you will get denied by the server.");
			return SignatureType.BY_DICTATION_OWNER;
		}

		// String.equals is exact and case-sensitive, so "jdoe" against "JDoe" is treated as a
		// different user and yields BY_PROXY.
		if (aCurrentLoggedIn.equals(optionalDictatingUser.get().getPacsUsername())) {
			return SignatureType.BY_DICTATION_OWNER;
		}
		else {
			return SignatureType.BY_PROXY;
		}
	}

}
