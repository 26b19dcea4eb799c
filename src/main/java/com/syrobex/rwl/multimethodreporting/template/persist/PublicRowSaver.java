/*
 * Saves rows to public items through a batch repository obtained from the wrapped repository, and
 * commit writes that batch out. Every row passed to save is also remembered. If the batch commit
 * fails for any reason other than missing privilege, each remembered row is saved again directly
 * through the repository, and failures are recorded by template identifier. A privilege failure is
 * rethrown to the caller instead.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.BatchablePublicItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.PublicItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PublicRowSaver implements RowSaver
{
	private final PreferenceItemRepository<TemplateAssociation> mRepository;
	private final BatchablePublicItemRepository<TemplateAssociation> mBatchRepo;
	/**
	 * Failed rows keyed by template identifier, filled both by failures while adding to the batch
	 * and by failures during direct retries.
	 */
	private final Map<String, ManageTemplateRow> mUnsaved = new HashMap<String, ManageTemplateRow>();

	/**
	 * Every row given to save, in call order, so a failed batch can be replayed row by row.
	 */
	private final List<ManageTemplateRow> mRowsRequestedToBeSaved = new ArrayList<ManageTemplateRow>();

	public PublicRowSaver(PreferenceItemRepository<TemplateAssociation> repository)
	{
		super();
		mRepository = repository;
		mBatchRepo = mRepository.createBatchablePublicItemRepository();
	}

	@Override
	public void save(ManageTemplateRow row)
	{
		// Recorded before the batch attempt, so even a row that already failed into mUnsaved is
		// replayed if the batch commit later fails.
		mRowsRequestedToBeSaved.add(row);
		this.saveRow(mBatchRepo, row);
	}

	/**
	 * Shared by both paths: repo is the batch during save and the plain repository during retries.
	 * Any repository exception is logged and recorded here, never thrown.
	 */
	private void saveRow(
		PublicItemRepository<TemplateAssociation> repo,
		ManageTemplateRow row)
	{
		PersistentPreferenceItem<TemplateAssociation> persistedItem = row.getPreferenceObjects().getPersistedItem();

		TemplateAssociation association = row.getPreferenceObjects().getTemplateAssociation();
		try
		{
			if (persistedItem == null)
			{
				repo.newPublicItem(row.getPreferenceObjects().getTemplateAssociation());
			}
			else
			{
				repo.setPublicItem(persistedItem.setContent(association), persistedItem);
			}
		}
		catch (PreferenceItemRepositoryException e)
		{
			DebugUtilities.printTrace("Could not save row for public template " + row.getTemplateName() + " ("
				+ row.getTemplateIdentifier() + ") due to exception: " + e);
			
			this.mUnsaved.put(association.getTemplateIdentifier(), row);
		}
	}

	@Override
	public Map<String, ManageTemplateRow> commit()
		throws PreferenceItemRepositoryException
	{
		try
		{
			long start = System.currentTimeMillis();
			DebugUtilities.printTrace("Saving changes to public template associations...");
			mBatchRepo.commit();
			DebugUtilities.printTrace("Saved changes to public template associations in "
				+ (System.currentTimeMillis() - start) + "ms.");
		}
		catch (PreferenceItemRepositoryException e)
		{
			// A privilege failure skips the retry and leaves the caller without an unsaved map, so
			// ManageTemplateRepository refreshes no row.
			if (isInsufficientPrivilegeException(e))
			{
				throw e;
			}
			else
			{
				retrySaveRow(e);

			}
		}

		// Returns the live field, not a copy.
		return this.mUnsaved;
	}

	private static boolean isInsufficientPrivilegeException(PreferenceItemRepositoryException e)
	{
		// Only the direct cause is inspected, so a privilege exception wrapped one level deeper is
		// treated as an ordinary failure and leads to a retry.
		return e.getCause() != null && e.getCause() instanceof InsufficientPrivilegeException;
	}

	/**
	 * In the event of a problem with batching public items, the problem will have come after commencing the save without
	 * indication of link between the exception and the specific public item which caused it.
	 * 
	 * This handles the situation by retrying the save without using the batch functionality and noting which failed.
	 */
	private void retrySaveRow(PreferenceItemRepositoryException e)
	{
		DebugUtilities.printWarning("Had a problem while commiting the public batch changes. "
			+ "Will retry saving each change individually: " + e);
		long start = System.currentTimeMillis();

		// Replays every requested row in the order save received them, each through a direct,
		// unbatched write.
		for (ManageTemplateRow row : mRowsRequestedToBeSaved)
		{
			DebugUtilities.printTrace("Saving row for public template " + row.getTemplateName() + " ("
				+ row.getTemplateIdentifier() + ")");
			saveRow(mRepository, row);
		}

		DebugUtilities.printTrace("Saved all changes to public template associations individually in "
			+ (System.currentTimeMillis() - start) + "ms.");
	}

}
