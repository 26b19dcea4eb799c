/*
 * Assembles the to-transcribe worklist panel from shared build parameters and a next-item command.
 * It reads the current user's name and the panel's roaming preference node first. It then builds
 * the table structure, filters, behavior and table, and wires a periodic searcher and an
 * item-count searcher over one shared item provider. A preference-backed filter repository, a
 * filter manager, today's filter model and a filter controller are layered on top. One match
 * converter lookup and one filter expression builder are handed to the repository, the stat term,
 * today's model, the controller and the panel, so all of them turn filters into search expressions
 * the same way.
 */
package com.syrobex.twl.totranscribe;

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
import com.syrobex.twl.core.TranscriptionistWorklistMatchUtils;
import com.syrobex.twl.filtering.TWDataServiceMatchConverterLookup;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.totranscribe.table.ToTranscribeColumn;
import com.syrobex.twl.totranscribe.table.ToTranscribePanelBehavior;
import com.syrobex.twl.totranscribe.table.ToTranscribeTableStructure;
import com.syrobex.twl.totranscribe.table.actions.TranscribeAction;
import com.syrobex.twl.totranscribe.table.icon.ToTranscribeStateIcon;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanel;
import com.syrobex.twl.transcriptionlist.TranscriptionListTable;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistModel;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateUtils;

import java.util.Optional;
import java.util.function.Predicate;

public class ToTranscribePanelBuilder {

    /**
     * Display name read once from the localization bundle when the class loads; the same string
     * labels the periodic searcher, the filter controller and the panel.
     */
    private static final String PANEL_UI_NAME = ToTranscribeLocalization
        .getString("ToTranscribePanelBuilder.ToTranscribe.Panel.Name");

    public static ToTranscribePanelInterface buildToTranscribePanel(
        TranscriptionistWorklistPanelBuilderParameters buildParameters, TranscriptionNextItemCommand navigationControl) {

        // Roaming preference node shared by the table, the filter repository and the filter
        // controller; its "Filters" child node holds the saved filters.
        PreferenceNodeInterface toTranscribePanelRoamingPrefs = TranscriptionistWorklistPreferenceUtils
            .getRoamingToTranscribePanelPreferences(buildParameters.mRootPreferences);

        // Username of the logged-in transcriptionist, passed to the table structure, the match
        // converter lookup and the panel.
        String currentTranscriptionistUsername = buildParameters.mTranscriptionistDataService.getUser()
            .getUsername();

		// The table structure receives a state producer built over the same tracker, so the icons
		// it shows follow the tracker's local state for each item.
		ToTranscribeTableStructure tableStructure = new ToTranscribeTableStructure(
		        buildParameters.mSiteConfiguration,
		        buildParameters.mTracker,
		        buildWorkflowTranscriptionStateProducer(buildParameters.mTracker),
		        currentTranscriptionistUsername,
		        buildParameters.mSiteConfiguration.getResidentWorkflowConfiguration(),
		        buildParameters.mDateTimeFormatter);

        ToTranscribeFilters toTranscribeFilters = new ToTranscribeFilters(buildParameters.mSiteConfiguration
            .getPriorityKeyMap(),
            buildParameters.mSiteConfiguration.getOrganizationCodeMap(),
            buildParameters.mSiteConfiguration.getModalityMap(),
            buildParameters.mOrganizations);

        // The behavior calls getRoamingToTranscribePanelPreferences again instead of reusing the
        // node fetched above.
        ToTranscribePanelBehavior panelBehavior = new ToTranscribePanelBehavior(
            buildParameters.mReservationManager,
            buildParameters.mTracker,
            buildParameters.mTranscriptionistDataService,
            TranscriptionistWorklistPreferenceUtils
                .getRoamingToTranscribePanelPreferences(buildParameters.mRootPreferences),
            new TranscribeAction());

        TranscriptionistWorklistModel tableModel = new TranscriptionistWorklistModel();

        TranscriptionListTable table = new TranscriptionListTable(tableModel, tableStructure, toTranscribeFilters
            .getFilterHeaderEditorRendererMap(),
            toTranscribePanelRoamingPrefs, "ToTranscribe Table", ToTranscribeColumn.class,
            buildParameters.mTracker);

        // A single provider feeds both the periodic searcher and the item-count searcher, so
        // result lists and counts come from the same worklist service.
        ToTranscribeItemProvider itemProvider = new ToTranscribeItemProvider(buildParameters.mTranscriptionistDataService.getTranscriptionistWorklistService());
		// Re-queries at the interval given by the build parameters; it is passed to the panel and
		// also wrapped in the RemoteOnlyFilterEngine that the controller uses.
		PeriodicWorklistItemSearcher worklistSearcher = new PeriodicWorklistItemSearcher<>(
				buildParameters.getPeriodicSearchIntervalInMillis(),
				itemProvider,
				PANEL_UI_NAME);

		ToTranscribeFilterMatchExpressionBuilder filterExpressionBuilder = new ToTranscribeFilterMatchExpressionBuilder();

		DefaultItemCountSearcher itemCountSearcher = new DefaultItemCountSearcher<>(itemProvider);

		// The lookup is created with the current username, so matches that depend on the user are
		// converted for this transcriptionist.
		TWDataServiceMatchConverterLookup matchConverterLookup = createMatchConverterLookup(currentTranscriptionistUsername);

        PreferenceNodeInterface filtersRoamingSectionPrefs = toTranscribePanelRoamingPrefs
            .preferenceNodeInterface("Filters");

        // Filters are stored under the "Filters" node, with the table and the shared lookup and
        // builder supplied; the final argument is an empty map.
        FilterRepository filterRepository = PreferencesBackedFilterRepository.createAndInitializeFilterRepository(
            buildParameters.mUserPreferenceProvider, table,
            filtersRoamingSectionPrefs, toTranscribePanelRoamingPrefs, matchConverterLookup, filterExpressionBuilder,
            ImmutableMap.of());

        // The prompt is anchored on the table and shared by the filter manager's task factory and
        // the panel.
        SwingUserPromptInterface userPrompt = new SwingUserPromptInterface(table);
        FilterManager filterManager =
            WorklistFilterManager.createWorklistFilterManager(filterRepository,
				WorklistFilterManager.createWorklistFilterManagerTaskFactory(table, userPrompt));

        // Builds the stat term from the site's stat priority key and the PRIORITY column, using
        // the shared lookup and builder; today's filter model receives it.
        Term statTerm = TranscriptionistWorklistMatchUtils.buildStatTerm(
                buildParameters.mSiteConfiguration.getStatCasePriorityKey(), ToTranscribeColumn.PRIORITY,
            matchConverterLookup, filterExpressionBuilder);

        TodaysFilterModel todaysFilterModel =
            new TodaysFilterModel(filterRepository, filterManager, filterExpressionBuilder, matchConverterLookup, statTerm);
		DesktopFilterController filterController = new DesktopFilterController(toTranscribePanelRoamingPrefs,
                filterManager, todaysFilterModel, new RemoteOnlyFilterEngine<>(worklistSearcher), filterExpressionBuilder, matchConverterLookup, itemCountSearcher, PANEL_UI_NAME);

        // Optional.of rejects null, so navigationControl must not be null or a
        // NullPointerException is thrown here.
        return new TranscriptionListPanel(buildParameters, table, worklistSearcher,
            createSearchResultFilter(buildParameters.mTracker),
                toTranscribeFilters, panelBehavior, filterController, filterManager, todaysFilterModel, filterExpressionBuilder, currentTranscriptionistUsername, PANEL_UI_NAME,
            Optional.<TranscriptionNextItemCommand>of(navigationControl), userPrompt);
    }

	/**
	 * Keeps an item unless the tracker reports DONE for its dictation id; if getLocalState returns
	 * null, DONE.equals(null) is false and the item is kept.
	 */
	private static Predicate<TranscriptionistWorklistItem> createSearchResultFilter(
			final LocalTranscriptionStateTracker tracker) {
		return worklistItem -> !LocalTranscriptionState.DONE.equals(tracker.getLocalState(worklistItem.getDictationId()));
	}

	/**
	 * Maps each item to an icon through findIconForItem, passing the matcher list and
	 * ToTranscribeStateIcon.UNKNOWN as its final argument.
	 */
	private static WorkflowTranscriptionStateProducer buildWorkflowTranscriptionStateProducer(
			LocalTranscriptionStateTracker tracker) {
		// The matcher list is built once from the tracker and captured by the lambda, so every
		// item lookup reuses it.
		final ImmutableList stateMatchers = WorkflowTranscriptionStateUtils
				.buildToTranscribeStateMatcherList(tracker);
		return item -> WorkflowTranscriptionStateUtils.findIconForItem(item, stateMatchers, ToTranscribeStateIcon.UNKNOWN);
	}

	private static TWDataServiceMatchConverterLookup createMatchConverterLookup(String currentTranscriptionistUsername) {
		return new TWDataServiceMatchConverterLookup(currentTranscriptionistUsername);
	}
}
