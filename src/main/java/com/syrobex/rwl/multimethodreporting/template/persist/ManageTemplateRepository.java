/*
 * Connects manage-template table rows to persisted template associations, using a public or
 * private strategy that does the actual repository access. Loading fetches every persisted item,
 * sorts the items by id, and copies organization, modality, study description and active state
 * into the row with the same template identifier. Saving filters the dirty rows, hands them to a
 * RowSaver and commits. For the rows that were saved, it then attaches a freshly fetched persisted
 * item and snapshots their data as original. Rows that failed are returned without being
 * refreshed.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataStructures.CollectionUtilities;

import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.rwl.multimethodreporting.template.ManageTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.PersistencePreferenceItemIdComparator;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * A repository for accessing multi-method template data for the multi-method
 * template management
 * </p>
 *
 **/
public class ManageTemplateRepository
{
	/**
	 * The two factories differ only in strategy: public uses public items and a batching saver,
	 * private uses private items and a saver that writes each row at once.
	 */
	public static ManageTemplateRepository createPublicRepository(
		PreferenceItemRepository<TemplateAssociation> repository)
	{
		return new ManageTemplateRepository(new PublicRepositoryImplementation(repository));
	}

	public static ManageTemplateRepository createPrivateRepository(PreferenceItemRepository<TemplateAssociation> repository)
	{
		return new ManageTemplateRepository(new PrivateRepositoryImplementation(repository));
	}

	/**
	 * Stateless, so one instance is shared by every repository.
	 */
	private static final Predicate<ManageTemplateRow> IS_DIRTY = new DirtyRowPredicate();

	private final ManageTemplateRepositoryImplementation mImplementation;

	ManageTemplateRepository(ManageTemplateRepositoryImplementation implementation)
	{
		super();
		mImplementation = implementation;
	}

	public final void updateRowsWithPersistedData(
		Map<String, ManageTemplateRow> rows,
		Set<PersistentPreferenceItemId> inactivePreferenceItems)
		throws PreferenceItemRepositoryCommunicationException
	{
		Collection<PersistentPreferenceItem<TemplateAssociation>> allItems = this.mImplementation.getAllItems();
		// Sorting by id gives a fixed processing order. If two items carry the same template
		// identifier, the later one in this order overwrites the row's values and persisted item.
		List<PersistentPreferenceItem<TemplateAssociation>> toCheck = CollectionUtilities.sort(
			allItems,
			new PersistencePreferenceItemIdComparator());
		DebugUtilities.printDebug("Retrieved " + allItems.size() + " template associations.");
		// Built once for the whole loop, so the set of inactive id strings is computed only once
		// per load.
		InactiveChecker checker = new InactiveChecker(inactivePreferenceItems);

		for (PersistentPreferenceItem<TemplateAssociation> item : toCheck)
		{
			// No row matches the persisted association: its template no longer exists.
			ManageTemplateRow row = updateManageTemplateRow(item, rows, checker);
			if (row == null)
			{
				String templateName = item.getContent().getTemplateIdentifier();
				DebugUtilities.printWarning("Found template in preferences which was deleted from template repository: "
					+ templateName);
			}
		}
	}

	/**
	 * Saves the dirty rows and returns the rows which could not be saved, keyed by template identifier.
	 */
	public final Map<String, ManageTemplateRow> saveTemplateAssociations(Collection<ManageTemplateRow> modifiedRows)
		throws PreferenceItemRepositoryException
	{
		// Rows not flagged dirty are neither written nor included in the returned map.
		ArrayList<ManageTemplateRow> dirtyRows = CollectionUtilities.filter(modifiedRows, IS_DIRTY);
		// Keyed by template identifier, which is the same key the savers use for failures, so the
		// unsaved map can be subtracted from this one.
		Map<String, ManageTemplateRow> dirtyTemplatesByName =
			CollectionUtilities.createMap(dirtyRows, ManageTemplateRow.GET_TEMPLATE_IDENTIFIER);

		RowSaver saver = this.mImplementation.createRowSaver();
		saveRows(dirtyRows, saver);
		// If commit throws, the steps below are skipped and no row gets a new persisted item or a
		// new original-data snapshot.
		Map<String, ManageTemplateRow> unsaved = saver.commit();

		// Items are re-read after commit so each saved row holds the repository's current item,
		// which a later save passes as the previous item. rememberOriginalData then makes the
		// saved data the new baseline for dirtiness.
		Map<String, ManageTemplateRow> saved = removeUnsaved(dirtyTemplatesByName, unsaved);
		updatePersistedItems(saved);
		rememberOriginalData(saved);

		return unsaved;

	}

	/**
	 * Works on a copy, so the caller's map is untouched. For example, dirty {A, B, C} with unsaved
	 * {B} gives saved {A, C}.
	 */
	private Map<String, ManageTemplateRow> removeUnsaved(
		Map<String, ManageTemplateRow> dirtyTemplatesByName,
		Map<String, ManageTemplateRow> unsaved)
	{
		Map<String, ManageTemplateRow> saved = new HashMap<String, ManageTemplateRow>(dirtyTemplatesByName);
		saved.keySet().removeAll(unsaved.keySet());
		return saved;
	}

	private void rememberOriginalData(Map<String, ManageTemplateRow> saved)
	{
		for (ManageTemplateRow rowSaved : saved.values())
		{
			rowSaved.rememberOriginalData();
		}
	}

	private void saveRows(Collection<ManageTemplateRow> rows, RowSaver saver)
	{
		for (ManageTemplateRow row : rows)
		{
			saver.save(row);
		}
	}

	/**
	 * Fetches all items again and attaches each one to the row whose template identifier matches
	 * its content. Items with no matching row are skipped, and rows with no matching item keep
	 * their previous persisted item. Communication failures propagate.
	 */
	public void updatePersistedItems(Map<String, ManageTemplateRow> rowsByTemplateName)
		throws PreferenceItemRepositoryCommunicationException
	{
		Collection<PersistentPreferenceItem<TemplateAssociation>> allItems = this.mImplementation.getAllItems();
		for (PersistentPreferenceItem<TemplateAssociation> item : allItems)
		{
			TemplateAssociation association = item.getContent();

			ManageTemplateRow row = rowsByTemplateName.get(association.getTemplateIdentifier());
			if (row == null)
			{
				continue;
			}

			row.getPreferenceObjects().setPersistedItem(item);
		}
	}

	/**
	 * Returns null and leaves every row unchanged when no row has the association's template
	 * identifier. Otherwise it attaches the item, copies the derived display fields, and sets the
	 * active flag from the checker, passing the row's own template identifier as the work type.
	 */
	static ManageTemplateRow updateManageTemplateRow(
		PersistentPreferenceItem<TemplateAssociation> item,
		Map<String, ManageTemplateRow> rowsByTemplateName,
		InactiveChecker checker)
	{
		TemplateAssociation association = item.getContent();
		ManageTemplateRow row = rowsByTemplateName.get(association.getTemplateIdentifier());
		if (row == null)
		{
			return null;
		}

		row.getPreferenceObjects().setPersistedItem(item);

		row.setOrganization(ManageTemplateUtils.getOrganization(association));
		row.setModality(ManageTemplateUtils.getModality(association));
		row.setStudyDescription(ManageTemplateUtils.getProcedureDescription(association));
		boolean active = checker.check(item, row.getTemplateIdentifier());
		row.getPreferenceObjects().setActive(active);
		return row;
	}

}
