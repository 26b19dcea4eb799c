/*
 * Assembles the transcribed-items worklist panel from the shared builder parameters. It creates a
 * table over an empty model, using a transcribed-specific column structure and header filters. One
 * item provider queries the transcriptionist worklist service and feeds both a periodic searcher
 * and an item-count searcher. A filter stack follows: a repository stored under the roaming
 * "Filters" preference node, then a manager, today's filter model and a controller, all sharing
 * one match-expression builder and one field lookup keyed by the current username. Everything is
 * handed to a TranscriptionListPanel, and each call builds a fresh, independent set of objects.
 */
package com.syrobex.twl.transcribed;

import DataModels.SearchFramework.Term;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.filtering.DefaultItemCountSearcher;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterRepository;
import com.syrobex.lib.desktoputilities.filtering.PreferencesBackedFilterRepository;
import com.syrobex.lib.desktoputilities.filtering.RemoteOnlyFilterEngine;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.twl.core.TranscriptionistWorklistMatchUtils;
import com.syrobex.twl.filtering.TWDataServiceMatchConverterLookup;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.transcribed.table.EditAction;
import com.syrobex.twl.transcribed.table.TranscribedColumn;
import com.syrobex.twl.transcribed.table.TranscribedPanelBehavior;
import com.syrobex.twl.transcribed.table.TranscribedTableStructure;
import com.syrobex.twl.transcribed.table.icon.TranscribedStateIcon;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanel;
import com.syrobex.twl.transcriptionlist.TranscriptionListTable;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistModel;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateUtils;

import java.util.Optional;
import java.util.function.Predicate;

public class TranscribedPanelBuilder {
    /**
     * The localized tab name serves as the display label for the searcher, the filter controller
     * and the panel, so all three report under the same name.
     */
    private static final String PANEL_UI_NAME = TranscribedLocalization
            .getString("TranscribedTab.TabName");

    public static ToTranscribePanelInterface buildTranscribedPanel(TranscriptionistWorklistPanelBuilderParameters builderParameters) {
        // The roaming node is handed to the table and the filter controller, and its "Filters"
        // child stores saved filters, so these settings roam together.
        PreferenceNodeInterface roamingPreferenceNode = TranscriptionistWorklistPreferenceUtils.getRoamingTranscribedPanelPreferences(builderParameters.mRootPreferences);

        // Read once, so the table structure, the field lookup and the panel all work with the same
        // username.
        String username = builderParameters.mTranscriptionistDataService.getUser().getUsername();

        // The tracker goes in both directly and through the state producer, so the state icons are
        // derived from the same local transcription state the table sees.
        TranscribedTableStructure tableStructure = new TranscribedTableStructure(builderParameters
                .mSiteConfiguration, builderParameters.mTracker, buildWorkflowTranscriptionStateProducer(builderParameters.mTracker),
                username, builderParameters.mDateTimeFormatter);

        // Built from the site's priority, organization code and modality maps plus the
        // organization list; its header editor/renderer map is what gives the table its column
        // filters.
        TranscribedFilters filters = new TranscribedFilters(builderParameters.mSiteConfiguration.getPriorityKeyMap(), builderParameters.mSiteConfiguration.getOrganizationCodeMap(),
                builderParameters.mSiteConfiguration.getModalityMap(),
                builderParameters.mOrganizations);

        TranscribedPanelBehavior behavior = new TranscribedPanelBehavior(new EditAction());
        TranscriptionistWorklistModel transcribedListModel = new TranscriptionistWorklistModel();
        TranscriptionListTable table = new TranscriptionListTable(transcribedListModel, tableStructure,
                filters.getFilterHeaderEditorRendererMap(), roamingPreferenceNode, "Transcribed Table", TranscribedColumn.class, builderParameters.mTracker);

        // One provider backs both the periodic searcher and the item-count searcher, so counts and
        // listed results come from the same service.
        TranscribedItemProvider dataProvider = new TranscribedItemProvider(builderParameters.mTranscriptionistDataService.getTranscriptionistWorklistService3());

        // The polling interval comes from the builder parameters and is given in milliseconds.
        PeriodicWorklistItemSearcher<TranscriptionistQueryResult> searcher = new PeriodicWorklistItemSearcher(builderParameters
                .getTranscribedPeriodicSearchIntervalInMillis(), dataProvider, PANEL_UI_NAME);

        TranscribedFilterMatchExpressionBuilder filterMatchExpressionBuilder = new TranscribedFilterMatchExpressionBuilder();
        DefaultItemCountSearcher<TranscriptionistQueryResult> itemCountSearcher = new DefaultItemCountSearcher(dataProvider);

        // Built once here and passed to the repository, the STAT term, today's filter model and
        // the controller, so all of them convert fields the same way.
        TWDataServiceMatchConverterLookup fieldLookup = createMatchConverterLookup(username);

        FilterRepository filterRepository = PreferencesBackedFilterRepository.createFilterRepository(roamingPreferenceNode.preferenceNodeInterface("Filters"), builderParameters.mUserPreferenceProvider, fieldLookup, filterMatchExpressionBuilder, ImmutableMap.of());
        // The prompt is parented on the table; the same instance goes to the filter manager's task
        // factory and to the panel.
        SwingUserPromptInterface userPrompt = new SwingUserPromptInterface(table);
        FilterManager filterManager = WorklistFilterManager.createWorklistFilterManager(filterRepository,
                WorklistFilterManager.createWorklistFilterManagerTaskFactory(table, userPrompt));
        // Builds a match term for the site's STAT priority key against the PRIORITY column;
        // today's filter model receives it.
        Term statPriorityMatchExpression = TranscriptionistWorklistMatchUtils.buildStatTerm(builderParameters
                .mSiteConfiguration.getStatCasePriorityKey(), TranscribedColumn.PRIORITY, fieldLookup, filterMatchExpressionBuilder);

        TodaysFilterModel todaysFilterModel = new TodaysFilterModel(filterRepository, filterManager,
                filterMatchExpressionBuilder, fieldLookup, statPriorityMatchExpression);

        // The filter engine wraps the same periodic searcher that the panel receives, so filter
        // changes and periodic refreshes act on one searcher.
        DesktopFilterController filterController = new DesktopFilterController(roamingPreferenceNode,
                filterManager, todaysFilterModel, new RemoteOnlyFilterEngine<>(searcher), filterMatchExpressionBuilder,
                fieldLookup, itemCountSearcher, PANEL_UI_NAME);

        // Accepts every item, so this predicate never excludes anything from the panel.
        Predicate<TranscriptionistWorklistItem> toTranscribePredicate = transcriptionistWorklistItem -> true;

        return new TranscriptionListPanel(builderParameters, table, searcher,
                toTranscribePredicate, filters, behavior,
                filterController, filterManager, todaysFilterModel, filterMatchExpressionBuilder, username, PANEL_UI_NAME, Optional
                        .empty(), userPrompt);
    }

    /**
     * The matcher list is built once from the tracker and reused for every item. An item that no
     * matcher fits gets TranscribedStateIcon.UNKNOWN.
     */
    private static WorkflowTranscriptionStateProducer buildWorkflowTranscriptionStateProducer(LocalTranscriptionStateTracker tracker) {
        ImmutableList workflowTranscribedIcons = WorkflowTranscriptionStateUtils.buildTranscribedStateMatcherList(tracker);

        return item -> WorkflowTranscriptionStateUtils.findIconForItem(item,
                workflowTranscribedIcons, TranscribedStateIcon.UNKNOWN);
    }

    /**
     * Each call returns a new lookup; buildTranscribedPanel calls this once, so its collaborators
     * share a single instance.
     */
    private static TWDataServiceMatchConverterLookup createMatchConverterLookup(String transcriptionistUserName) {
        return new TWDataServiceMatchConverterLookup(transcriptionistUserName);
    }

}
