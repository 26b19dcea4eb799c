/*
 * Builds the two preference stores for template associations, both keyed by the same path string
 * and both serializing through TemplateAssociationProtocol1. One store is built from a user
 * preference provider in the general category; the other is a named list of inactive associations
 * under a given preference node.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultListItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceDataSerializer;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.preferences.persistence.ListItemRepository;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.PreferenceItemSerializer;
import com.syrobex.worklist.integration.SharedConstants;

public class TemplateAssociationPreferenceUtils {

	private static final String INACTIVE_ASSOCIATIONS = "Inactive Associations";

	/**
	 * The comparator decides item equality and the id generator assigns each new item its template
	 * identifier as its id, so associations with the same identifier receive the same id.
	 */
	public static PreferenceItemRepository<TemplateAssociation> buildPreferenceItemRepository(DefaultPreferenceItemRepository.UserPreferenceProvider up) {
		return new DefaultPreferenceItemRepository<TemplateAssociation>(
			up,
			SharedConstants.GENERAL_CATEGORY,
			new DefaultPreferenceDataSerializer<TemplateAssociation>(TemplateAssociationProtocol1.getInstance()),
			new TemplateAssociationComparator(),
			"MultiMethodReporting/Persistence/Template Associations",
			createIdGenerator()
		);
	}

	/**
	 * The path is resolved from the supplied node, and the list is kept under the name
	 * INACTIVE_ASSOCIATIONS within that child node.
	 */
	public static ListItemRepository<TemplateAssociation> buildInactiveListRepos(PreferenceNodeInterface pni) {
		PreferenceNodeInterface pniNamedAssociation = pni.preferenceNodeInterface("MultiMethodReporting/Persistence/Template Associations");
		DefaultPreferenceDataSerializer<TemplateAssociation> prefSerializer = new DefaultPreferenceDataSerializer<TemplateAssociation>(TemplateAssociationProtocol1.getInstance());
		// The item serializer is bound to the same child node the list repository is built on.
		PreferenceItemSerializer<TemplateAssociation> itemSerializer
			= new PreferenceItemSerializer<TemplateAssociation>(prefSerializer, pniNamedAssociation);
		return new DefaultListItemRepository<TemplateAssociation>(pniNamedAssociation, itemSerializer, INACTIVE_ASSOCIATIONS);
	}

	/**
	 * Generated ids are the template identifier, so they are stable across runs.
	 */
	private static DefaultPreferenceItemRepository.PreferenceItemIdGenerator<TemplateAssociation> createIdGenerator() {
		return new DefaultPreferenceItemRepository.PreferenceItemIdGenerator<TemplateAssociation>() {
			@Override
			public String generateNewId(TemplateAssociation item) {
				return item.getTemplateIdentifier();
			}
		};
	}
}
