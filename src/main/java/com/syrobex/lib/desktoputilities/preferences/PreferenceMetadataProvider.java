/*
 * The two methods take the same kind of name and differ only in the scope the registered metadata
 * belongs to.
 */
package com.syrobex.lib.desktoputilities.preferences;

/**
 * Registers the metadata of a preference by its node path: a general one is shared by the
 * application, a local one stays on this workstation.
 */
public interface PreferenceMetadataProvider {

	void createGeneralPreferenceMetadata(String name);

	void createLocalPreferenceMetadata(String name);
}
