/*
 * Loads, saves and filters template associations for a management table. Rows are split by
 * isPublic between a public and a private repository view. Both views wrap one shared sanitized
 * repository, which also backs the list that stores inactive flags. The public load and save
 * methods hand their work to CallableUtilities and report the resulting identifier-to-row map to a
 * CallListener through the event-thread invoker. The remaining methods read the same shared state
 * directly: they merge cached items, delete private items hidden by public templates, and drop
 * flagged templates from a list.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.ListItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.TemplateIdChecker;
import com.syrobex.rwl.multimethodreporting.template.persist.ManageTemplateRepository;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class TemplatePersister {

    /**
     * Each row goes to exactly one repository on save, because PRIVATE_PREDICATE is the negation
     * of this predicate.
     */
    public static final Predicate<ManageTemplateRow> PUBLIC_PREDICATE = new Predicate<ManageTemplateRow>() {

        @Override
        public boolean apply(ManageTemplateRow row) {
            return row.isPublic();
        }
    };
    public static final Predicate<ManageTemplateRow> PRIVATE_PREDICATE = Predicates.not(PUBLIC_PREDICATE);
    /**
     * A row matches only if it has no persisted item and is not active. For example, a new row
     * with active false matches, a new row with active true does not, and any already persisted
     * row does not.
     */
    public static final Predicate<ManageTemplateRow> ROW_TO_CREATE_PREDICATE = new Predicate<ManageTemplateRow>() {

        @Override
        public boolean apply(ManageTemplateRow row) {
            if (row.getPreferenceObjects().getPersistedItem() != null) {
                return false;
            }
            return !row.getPreferenceObjects().isActive();
        }
    };
    /**
     * Reduces a flagged item to its id so that inactive items can be collected as a set of
     * excluded ids.
     */
    static final Function<PersistentPreferenceItem<TemplateAssociation>, PersistentPreferenceItemId> TO_ID_TRANSFORM = new Function<PersistentPreferenceItem<TemplateAssociation>, PersistentPreferenceItemId>() {

        @Override
        public PersistentPreferenceItemId apply(PersistentPreferenceItem<TemplateAssociation> item) {
            return item.getId();
        }

    };

    final ManageTemplateRepository mPublicTemplateRepository;
    final ManageTemplateRepository mPrivateTemplateRepository;

    /**
     * The shared store behind both repository views and the inactive list; cached public and
     * private items are also read from it directly.
     */
    private final SanitizedPreferenceItemRepository mTemplateAssociationRepository;
    final ListItemRepository<TemplateAssociation> mInactiveListRepo;

    public TemplatePersister(PreferenceItemRepository<TemplateAssociation> templateItemRepo,
            ListItemRepository<TemplateAssociation> inactiveRepo,
            TemplateIdChecker identifierChecker) {
        // This must be built first, because the other three repository fields are all constructed
        // on top of it.
        mTemplateAssociationRepository = new SanitizedPreferenceItemRepository(templateItemRepo, identifierChecker);
        mPublicTemplateRepository = ManageTemplateRepository.createPublicRepository(mTemplateAssociationRepository);
        mPrivateTemplateRepository = ManageTemplateRepository.createPrivateRepository(mTemplateAssociationRepository);
        mInactiveListRepo = new SanitizedAwareListItemRepository(inactiveRepo, mTemplateAssociationRepository);
    }

    /**
     * Updates the rows with the persisted template associations.
     * @param tableRows The collection of rows to update
     * @param listener The listener to call after the update is complete.
     */
    public void updateRowsWithPersistedData(final List<ManageTemplateRow> tableRows,
            CallListener<Map<String, ManageTemplateRow>> listener) {
        CallableUtilities.execute(new Callable<Map<String, ManageTemplateRow>>() {

            @Override
            public Map<String, ManageTemplateRow> call() throws Exception {
                Collection<PersistentPreferenceItem<TemplateAssociation>> flaggedItems = mInactiveListRepo
                        .getFlaggedItems();
                // The ids of flagged items are passed to both repositories as the ids to exclude,
                // so inactive associations are not loaded into rows.
                Set<PersistentPreferenceItemId> idsToExclude = new HashSet<>(Collections2.transform(flaggedItems,
                        TO_ID_TRANSFORM));
                // Guava's uniqueIndex rejects two rows with the same template identifier. The one
                // map is updated by both repositories and is what the listener receives.
                ImmutableMap<String, ManageTemplateRow> workTypes = Maps.uniqueIndex(tableRows,
                        ManageTemplateRow.GET_TEMPLATE_IDENTIFIER);
                mPublicTemplateRepository.updateRowsWithPersistedData(workTypes, idsToExclude);
                mPrivateTemplateRepository.updateRowsWithPersistedData(workTypes, idsToExclude);
                return workTypes;
            }
        }, listener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Saves template associations; the returned controller can cancel the save.
     */
    public TaskController<Map<String, ManageTemplateRow>> saveTemplateAssociations(final Collection<ManageTemplateRow> rows,
            CallListener<Map<String, ManageTemplateRow>> listener) {
        // The returned controller is the one CallableUtilities creates for this call, so
        // cancelling it applies to this save.
        return CallableUtilities.execute(() -> saveTemplateAssociationsImpl(rows), listener,
                Invoker.EVENT_THREAD_INVOKER);
    }

    private Map<String, ManageTemplateRow> saveTemplateAssociationsImpl(Collection<ManageTemplateRow> rows)
            throws PreferenceItemRepositoryCommunicationException, PreferenceItemRepositoryException {
        // Public results are added first, so when both maps hold the same identifier the private
        // repository's row wins.
        Map<String, ManageTemplateRow> tableRowsMap = new HashMap<>();
        tableRowsMap.putAll(mPublicTemplateRepository.saveTemplateAssociations(Collections2.filter(rows,
                PUBLIC_PREDICATE)));
        tableRowsMap.putAll(mPrivateTemplateRepository.saveTemplateAssociations(Collections2.filter(rows,
                PRIVATE_PREDICATE)));
        // Flagging has to follow both saves, because it reads each row's persisted item; a row
        // still without one at this point is only logged.
        flagItemsInactive(rows);
        return tableRowsMap;
    }

    public void forceSaveTemplateAssociations(final Map<String, ManageTemplateRow> tableRows,
            CallListener<Map<String, ManageTemplateRow>> listener) {
        CallableUtilities.execute(new Callable<Map<String, ManageTemplateRow>>() {

            @Override
            public Map<String, ManageTemplateRow> call() throws Exception {
                return forceSaveTemplateAssociationsImpl(tableRows);
            }
        }, listener, Invoker.EVENT_THREAD_INVOKER);
    }

    final Map<String, ManageTemplateRow> forceSaveTemplateAssociationsImpl(final Map<String, ManageTemplateRow> tableRows)
            throws PreferenceItemRepositoryException {
        // Only the public repository overwrites its persisted items from the rows; afterwards
        // every row goes through the normal save and flag path.
        mPublicTemplateRepository.updatePersistedItems(tableRows);
        return saveTemplateAssociationsImpl(tableRows.values());
    }

    /**
     * Cases per row: persisted and active gives setFlag(item, false); persisted and inactive gives
     * setFlag(item, true); not persisted and inactive only logs a warning; not persisted and
     * active is skipped entirely.
     */
    private void flagItemsInactive(Collection<ManageTemplateRow> rows) {
        for (ManageTemplateRow row : rows) {
            boolean shouldBeInactive = !row.getPreferenceObjects().isActive();
            if (row.getPreferenceObjects().getPersistedItem() != null || shouldBeInactive) {
                if (row.getPreferenceObjects().getPersistedItem() == null) {
                    DebugUtilities.printWarning("Could not mark " + row.getTemplateIdentifier()
                            + " as inactive because it could not be created.");
                    continue;
                } else {
                    mInactiveListRepo.setFlag(row.getPreferenceObjects().getPersistedItem(), shouldBeInactive);
                }
            }
        }
    }

    /**
     * Gets all template associations that were found and active in the cache.
     */
    public List<TemplateAssociation> getAllCachedActiveItems() {
        Map<PersistentPreferenceItemId, TemplateAssociation> allItems = new HashMap<>();
        // transformToAssociationById throws IllegalStateException when one collection repeats a
        // template identifier, so a duplicate makes this whole call fail instead of returning a
        // partial list.
        Map<PersistentPreferenceItemId, TemplateAssociation> publicItems = transformToAssociationById(mTemplateAssociationRepository.getCachedPublicItems());
        Map<PersistentPreferenceItemId, TemplateAssociation> privateItems = transformToAssociationById(mTemplateAssociationRepository.getPrivateItems());
        allItems.putAll(publicItems);
        // Private entries are put after public ones, so a private association replaces a public
        // one that has the same item id.
        allItems.putAll(privateItems);
        Collection<PersistentPreferenceItem<TemplateAssociation>> inactiveItems = mInactiveListRepo.getFlaggedItems();
        // Flagged items are removed by id, so an inactive association never appears in the result,
        // whether it came from the public or the private cache.
        for (PersistentPreferenceItem<TemplateAssociation> inactive : inactiveItems) {
            allItems.remove(inactive.getId());
        }
        // The result is a list of the remaining associations, sorted with
        // ReportTemplateUtils.TemplateByName.
        return CollectionUtilities.sort(allItems.values(), new ReportTemplateUtils.TemplateByName());
    }

    public void clearObstructedTemplateAssociations(List<MultiMethodDictationTemplate> allTemplates) {
        Collection<PersistentPreferenceItem<TemplateAssociation>> privateItems =
        mTemplateAssociationRepository.getPrivateItems();
        // uniqueIndex fails if two templates share an id, so the template list must hold distinct
        // ids.
        Map<String, MultiMethodDictationTemplate> templateMap =
        Maps.uniqueIndex(allTemplates, MultiMethodDictationTemplate.createToIdFunction());
        DebugUtilities.printTrace("Checking for obstructed private template matches");
        for (PersistentPreferenceItem<TemplateAssociation> privatePersisted : privateItems) {
            String associationId = privatePersisted.getContent().getTemplateIdentifier();
            // A private item is deleted only when its identifier belongs to a public template;
            // identifiers missing from the list are kept.
            if (templateMap.containsKey(associationId) && templateMap.get(associationId).isPublic()) {
                DebugUtilities.printWarning("Found private preference item which is now obstructed by a public item for the same template id. Deleting item: "
                + privatePersisted);
                mTemplateAssociationRepository.deletePrivateItem(privatePersisted);
            }
        }
    }

    /**
     * Indexes contents by item id but looks for duplicates by template identifier. Example: items
     * (id1, "X") and (id2, "X") record only id2 as a duplicate, because the first occurrence is
     * never recorded. After logging, the method then throws instead of returning the map.
     */
    static Map<PersistentPreferenceItemId,TemplateAssociation> transformToAssociationById(
            Collection<PersistentPreferenceItem<TemplateAssociation>> items) {
        Map<PersistentPreferenceItemId, TemplateAssociation> associatedByItemId = new HashMap<>();
        List<String> associationsUsed = new ArrayList<>();
        Map<PersistentPreferenceItemId, String> duplicates = new HashMap<>();
        for (PersistentPreferenceItem<TemplateAssociation> item : items) {
            TemplateAssociation content = item.getContent();
            if (associationsUsed.contains(content.getTemplateIdentifier())) {
                duplicates.put(item.getId(), content.getTemplateIdentifier());
            }
            associatedByItemId.put(item.getId(), content);
            associationsUsed.add(content.getTemplateIdentifier());
        }
        // Every duplicate is logged before the single exception is thrown, so the log names all
        // clashing items.
        for (PersistentPreferenceItemId id : duplicates.keySet()) {
            DebugUtilities.printWarning("Found duplicate template association for worktype: "
                    + duplicates.get(id) + " with id: " + id);
        }
        if (!duplicates.isEmpty()) {
            throw new IllegalStateException("FOUND DUPLICATE TemplateAssociations");
        }
        return associatedByItemId;
    }

    public List<MultiMethodDictationTemplate> filterInactive(List<MultiMethodDictationTemplate> allTemplates) {
        // Flagged items are keyed by TemplateAssociation.toIds(), and these keys are compared
        // against each template's getTemplateId.
        final Map<String, PersistentPreferenceItem<TemplateAssociation>> inactiveIds =
        CollectionUtilities.createMap(
                mInactiveListRepo.getFlaggedItems(),
                TemplateAssociation.toIds());
        // Lists.newArrayList copies the filtered view, so the caller gets a new list in the input
        // order, containing only templates that are not flagged.
        return Lists.newArrayList(Collections2.filter(allTemplates, new Predicate<MultiMethodDictationTemplate>() {

            @Override
            public boolean apply(MultiMethodDictationTemplate template) {
                return !inactiveIds.containsKey(template.getTemplateId());
            }
        }));
    }
}
