/*
 * Holds one template association: a template identifier, the search Match it is tied to, and a
 * display name, all in final fields. Instances are the content stored in persistent preference
 * items, and toIds maps such stored items back to their template identifiers.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import com.google.common.base.Function;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;

public class TemplateAssociation {
	private final String mTemplateIdentifier;
	private final Match mMatch;
	private final String mDisplayName;

	/**
	 * Returns a new Guava Function on each call that unwraps a stored item's content and yields
	 * its identifier, for use when transforming collections of stored associations.
	 */
	public static final Function<PersistentPreferenceItem<TemplateAssociation>, String> toIds() {
		return new Function<PersistentPreferenceItem<TemplateAssociation>, String>() {
			@Override
			public String apply(PersistentPreferenceItem<TemplateAssociation> input) {
				return input.getContent().getTemplateIdentifier();
			}
		};
	}

	/**
	 * Defaults the match to a Match wrapping a freshly created empty Clause.
	 */
	public TemplateAssociation(String sTemplateIdentifier, String sDisplayName) {
		this(sTemplateIdentifier, new Match(new Clause()), sDisplayName);
	}

	public TemplateAssociation(String sTemplateIdentifier, Match match, String sDisplayName) {
		mTemplateIdentifier = sTemplateIdentifier;
		mMatch = match;
		mDisplayName = sDisplayName;
	}

	public String getTemplateIdentifier() {
		return mTemplateIdentifier;
	}

	public Match getMatch() {
		return mMatch;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * Yields only the identifier; the display name is left out.
	 */
	@Override
	public String toString() {
		return mTemplateIdentifier;
	}
}
