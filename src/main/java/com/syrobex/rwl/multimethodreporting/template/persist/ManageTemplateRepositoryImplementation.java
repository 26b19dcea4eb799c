package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

/**
 * A strategy used by ManageTemplateRepository to handle both private and public items.
 * 
 */
interface ManageTemplateRepositoryImplementation
{
	 /**
	  * Returns the items of this strategy's kind only, public or private.
	  */
	 Collection<PersistentPreferenceItem<TemplateAssociation>> getAllItems()
		throws PreferenceItemRepositoryCommunicationException;

	/**
	 * Called once per save pass; the saver collects failed rows until commit.
	 */
	RowSaver createRowSaver();
}
