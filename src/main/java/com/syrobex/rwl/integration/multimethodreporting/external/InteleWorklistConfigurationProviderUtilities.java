/*
 * Builds a quick-text persister configuration that follows an InteleWorklist configuration source
 * and converts worklist users into quick-text owners. createQuickTextConfiguration returns a fresh
 * configuration object at once and opens one subscription per property: modalities, body parts,
 * current user, association support, MMR UI settings, personal query permission, dictating users
 * and policy. Each subscription runs its setter whenever the source emits, so the returned object
 * is filled in by those emissions rather than by the method body. The two conversion methods are
 * also used on their own and do no filtering.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public class InteleWorklistConfigurationProviderUtilities {

	public static QuickTextCachingPersisterConfiguration createQuickTextConfiguration(InteleWorklistConfigurationProvider provider) {
		QuickTextCachingPersisterConfiguration configuration = new QuickTextCachingPersisterConfiguration();
		// Every property re-calls getConfiguration and subscribes separately, so a single emission
		// updates each field through its own setter; adding a property means adding another
		// map-and-subscribe pair here.
		provider.getConfiguration().map(InteleWorklistConfiguration::getConfiguredModalities).subscribe(configuration::setConfiguredModalities);
		provider.getConfiguration().map(InteleWorklistConfiguration::getConfiguredBodyParts).subscribe(configuration::setConfiguredBodyParts);
		// The current user passes through the same single-user conversion used for the dictating
		// users, so both end up as QuickTextOwner values built the same way.
		provider.getConfiguration().map(InteleWorklistConfiguration::getCurrentUser).map(InteleWorklistConfigurationProviderUtilities::convertToQuickTextOwner)
				.subscribe(configuration::setCurrentUser);
		provider.getConfiguration().map(InteleWorklistConfiguration::isQuickTextAssociationSupported).subscribe(configuration::setAssociationSupported);
		provider.getConfiguration().map(InteleWorklistConfiguration::getMmrUiConfiguration).subscribe(configuration::setMmrUiConfiguration);
		provider.getConfiguration().map(InteleWorklistConfiguration::canQueryForPersonalQuickTexts).subscribe(configuration::setCanQueryPersonalQuickTexts);
		provider.getConfiguration().map(InteleWorklistConfiguration::getDictatingUsers)
				.map(InteleWorklistConfigurationProviderUtilities::convertToQuickTextOwners)
				.subscribe(configuration::setQuickTextOwners);
		provider.getConfiguration().map(InteleWorklistConfiguration::getQuickTextPolicy).subscribe(configuration::setQuickTextPolicy);
		return configuration;
	}

	/**
	 * Converts each user and gathers the results in a hash set, so owners that compare equal
	 * collapse into one and the input order is lost; an empty collection yields an empty immutable
	 * set.
	 */
	public static ImmutableSet<QuickTextOwner> convertToQuickTextOwners(Collection<WorklistUser> worklistUsers) {

		Set<QuickTextOwner> quickTextOwners = worklistUsers.stream().map(InteleWorklistConfigurationProviderUtilities::convertToQuickTextOwner)
				.collect(Collectors.toSet());
		// The copy freezes the result; its iteration order is whatever order the hash set
		// produced.
		return ImmutableSet.copyOf(quickTextOwners);
	}

	public static QuickTextOwner convertToQuickTextOwner(WorklistUser worklistUser) {
		return new QuickTextOwner(worklistUser.getUsername(), worklistUser.getPersonName());
	}
}
