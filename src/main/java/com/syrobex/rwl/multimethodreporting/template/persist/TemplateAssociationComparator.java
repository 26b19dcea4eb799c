/*
 * Treats two associations as the same stored item when the identifiers are equal and
 * ComparableMatch judges the matches equal; the display name plays no part.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.ComparableMatch;

import com.syrobex.preferences.persistence.PreferenceItemComparator;

public class TemplateAssociationComparator implements PreferenceItemComparator<TemplateAssociation> {
	@Override
	public boolean equalItems(TemplateAssociation left, TemplateAssociation right) {
		// Calls equals on the left identifier, so a null one there throws NullPointerException.
		if (!left.getTemplateIdentifier().equals(right.getTemplateIdentifier())) {
			return false;
		}
		if (!ComparableMatch.compareMatches(left.getMatch(), right.getMatch())) {
			return false;
		}
		return true;
	}
}
