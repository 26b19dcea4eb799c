/*
 * Assembles a fully wired In Progress panel from the shared builder parameters, and adds three
 * built-in filters that are shown when the user has no visible ones. One cached image count
 * provider, one searcher over the NOT_READY worklist and one table are created and then shared
 * among the table structure, the filters, the extender hooks, the filter persistence stack and the
 * panel. Creation order matters: the searcher must exist before the filters that read site codes
 * from it, and the table must exist before the extender hooks and the filter repository that take
 * it. The filter controller is subclassed so that, once its initialisation succeeds, an empty set
 * of visible filters is replaced by the system filters.
 */
package com.syrobex.rwl.inprogress;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterRepository;
import com.syrobex.lib.desktoputilities.filtering.PreferencesBackedFilterRepository;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.reservation.ReservationActions;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.OrderProviderImpl;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.TodoTableInterfaceImpl;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderMatchUtils;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class InProgressPanelBuilder{

    /**
     * Fixed keys under which createSystemFilters stores the three built-in filters; the same map
     * is given to the filter repository and to the initial-visibility handler.
     */
    private static final String IN_PRROGRESS_RESERVED_FILTER_ITEM_ID = "da01cc63-8500-400e-ac79-08e35c976eea";
    private static final String IN_PROGRESS_WITH_IMAGES_FILTER_ITEM_ID = "0ada8904-406b-4606-8c00-d6b436aa24b9";
    private static final String IN_PROGRESS_TODAYS_FILTER_ITEM_ID = "9a1ed1ce-87d4-4043-985e-5326f6b7e008";

    /**
     * Returns the finished panel; the extender is called four times along the way, at points where
     * the object it receives is complete but not yet consumed by later steps.
     */
    public static TodoPanelInterface buildInProgressPanel(WorklistPanelBuilderParameters params, TodoPanelExtender todoPanelExtender, PreviewArea previewArea, WorklistTabSelector selector, DateTimeFormatter dateTimeFormatter) {

        // One cache instance is used by the table structure, the extender hook and the panel's
        // image count listener, so all three see the same counts.
        CachedLocalImageCountProvider cachedLocalImageCountProvider = new CachedLocalImageCountProvider(params.mImageCountProvider.get());

        // Both capability checks are made once and passed to the table structure and to the
        // filters, so the columns and their filter editors agree on patient age and insurance type
        // support.
        boolean patientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(params.mWorklistDataService);
        boolean patientInsuranceTypeSupported = WorklistOrderUtils.isPatientInsuranceTypeSupported(params.mWorklistDataService);

        InProgressTableStructure inProgressTableStructure = new InProgressTableStructure(params.mSiteConfiguration, cachedLocalImageCountProvider, params.mStateTracker, params.mWorklistDataService.getUser().getUsername(),
                params.mStateMatchers, params.mPatientClassMapping, params.mPatientLocationMapping, patientAgeQueryImplemented, patientInsuranceTypeSupported, dateTimeFormatter);

        todoPanelExtender.extendTableStructure(inProgressTableStructure);

        // This one provider, for the NOT_READY worklist, feeds both the periodic searcher and the
        // filter controller.
        WorklistItemProvider worklistItemProvider = WorklistItemProviderFactory.createProvider(WorklistId.NOT_READY, params.mWorklistDataService.getWorklistService());

        PeriodicWorklistItemSearcher<WorklistQueryResult> inProgressSearcher = new PeriodicWorklistItemSearcher<WorklistQueryResult>(params.getPeriodicSearchIntervalInMillis(),
                worklistItemProvider, getPanelUiName(params));

        // DynamicSiteCodeProvider wraps the searcher created just above, which is why the searcher
        // is built before the filters.
        InProgressFilters inProgressFilters = new InProgressFilters(params.mSiteConfiguration.getPriorityKeyMap(),
                params.mSiteConfiguration.getOrganizationCodeMap(),
                params.mSiteConfiguration.getModalityMap(), params.mOrganizations,
                new DynamicSiteCodeProvider(inProgressSearcher), params.mPatientClassMapping, params.mPatientLocationMapping,
                patientAgeQueryImplemented, patientInsuranceTypeSupported);

        todoPanelExtender.extendWorklistTableFilters(inProgressFilters);

        ReservationActions reservationActions = new ReservationActions(params.mReservationManager.get(), params.mStateTracker,
                params.mImagePrefetchProvider.get(), params.mWorklistDataService, WorklistPreferenceUtils.getRoamingInProgressPanelPreferences(params.mRootPreferences));
        InProgressBehavior inProgressBehavior = new InProgressBehavior(reservationActions);

        // Built only after the extender has adjusted the filters, since the table takes their
        // header editor/renderer map.
        TodoTable table = new TodoTable(inProgressTableStructure, inProgressFilters.getFilterHeaderEditorRendererMap(), WorklistPreferenceUtils.getRoamingInProgressPanelPreferences(params.mRootPreferences),
                "In Progress Table", InProgressColumn.class, new TableColorsStruct("inprogress"));

        // Both hooks receive wrappers around the finished table, which is why they run only after
        // it is constructed.
        todoPanelExtender.extendOrderSearcher(inProgressSearcher, new TodoTableInterfaceImpl(table));
        todoPanelExtender.extendLocalImageCountProvider(cachedLocalImageCountProvider, new OrderProviderImpl(table));

        // A single builder is shared by the filter repository, today's filter model, the
        // controller and the panel, so all of them build matches with the same reservation and
        // assignment settings.
        InProgressFilterMatchExpressionBuilder matchExpressionBuilder = InProgressFilterMatchExpressionBuilder.create(
                params.mHideOrdersReservedByOthers, params.mSiteConfiguration.useAtlasAssignment());

        PreferenceNodeInterface inProgressPreferenceNode = WorklistPreferenceUtils.getRoamingInProgressPanelPreferences(params.mRootPreferences);
        // Saved filters live under the In Progress preference node, one child per PACS identifier;
        // the repository is also given the older filters node for the same identifier.
        PreferenceNodeInterface filtersPreferenceNode = WorklistPreferenceUtils.filtersPreferenceNode(inProgressPreferenceNode, params.mWorklistDataService.getPacsIdentifier());

        WorklistDataServiceMatchConverterLookup matchConverterLookup = new WorklistDataServiceMatchConverterLookup(params.mWorklistDataService);

        // Built once; the anonymous controller below captures this same map, so the repository and
        // the fallback handler hold identical filter items.
        Map<String, FilterItem> systemFilters = createSystemFilters(params);

        FilterRepository filterRepository = PreferencesBackedFilterRepository.createAndInitializeFilterRepository(params.mUserPreferenceProvider, table, filtersPreferenceNode,
                WorklistPreferenceUtils.oldFiltersPreferenceNode(inProgressPreferenceNode, params.mWorklistDataService.getPacsIdentifier()), matchConverterLookup,
                matchExpressionBuilder, systemFilters);

        FilterManager filterManager = WorklistFilterManager.createWorklistFilterManager(filterRepository,
                WorklistFilterManager.createWorklistFilterManagerTaskFactory(table, new SwingUserPromptInterface(table)));

        final TodaysFilterModel todaysFilterModelFilterModel = new TodaysFilterModel(filterRepository, filterManager,
                matchExpressionBuilder, matchConverterLookup, WorklistOrderMatchUtils.createIsOrderStatTerm());

        // The anonymous subclass changes only init and hands the controller the same searcher,
        // provider, manager, model and builder as the rest of the panel.
        TodoFilterController filterController = new TodoFilterController(inProgressSearcher, filtersPreferenceNode,
                worklistItemProvider, filterManager, todaysFilterModelFilterModel, matchExpressionBuilder,
                matchConverterLookup, getPanelUiName(params)) {
            @Override
            public TaskFuture<Collection<FilterItem>> init() {
                TaskFuture<Collection<FilterItem>> future = super.init();
                // The handler is attached to the future from super.init(), and that future is
                // returned unchanged, so callers still receive the loaded filter items.
                future.onSuccess(setInitialVisibleFiltersIfNone(systemFilters, todaysFilterModelFilterModel));
                return future;
            }
        };

        return new InProgressPanel(params, createTabHeaderWithCounter(getPanelUiName(params), "notReady.png"), previewArea,
                selector, new TodoPanelUtils.UsableItemCounter() {
                    @Override
                    public int calculateNumberOfReadableOrders(List<WorklistOrder> orders, LocalOrderStateTracker stateTracker, String username) {
                        return WorklistOrderUtils.calculateNumberOfOrdersNotOwnedByOthers(orders, username);
            }
                }, matchExpressionBuilder, inProgressSearcher, inProgressFilters, inProgressBehavior, filterController,
                table, getPanelUiName(params), cachedLocalImageCountProvider);
    }

    /**
     * Ignores the loaded result and checks only todaysFilterModel. For example, when it holds no
     * visible filters, all three system filters (reserved for me, with images, today) become the
     * initial visible set; when it holds even one filter, nothing changes.
     */
    static TaskResultHandler<Collection<FilterItem>> setInitialVisibleFiltersIfNone(final Map<String, FilterItem> systemFilters,
            final TodaysFilterModel todaysFilterModel) {

        return new TaskResultHandler<Collection<FilterItem>>() {

            @Override
            public void handle(java.util.Collection<FilterItem> result) {
                if (todaysFilterModel.getFilters().isEmpty()) {
                    // The values come from a HashMap, so the order of the forced filters is not
                    // fixed.
                    List<FilterItem> systemFilterItems = Lists.newArrayList(systemFilters.values());
                    DebugUtilities.printTrace(
                            "There are no visible worklist filters in the \"In Progress\" Worklist. Forcing the following system filters to be shown: " + systemFilterItems);
                    todaysFilterModel.setAsInitialVisibleFilters(systemFilterItems);
                }
            }
        };
    }

    /**
     * Yields exactly three entries, each keyed by one of the fixed IDs above.
     */
    private static Map<String, FilterItem> createSystemFilters(WorklistPanelBuilderParameters params) {
        Map<String, FilterItem> systemFilters = Maps.newHashMap();
        systemFilters.put(IN_PRROGRESS_RESERVED_FILTER_ITEM_ID, createReservedTableFilter(params.mWorklistDataService.getUser().getUsername()));
        systemFilters.put(IN_PROGRESS_WITH_IMAGES_FILTER_ITEM_ID, createWithImagesFilter());
        systemFilters.put(IN_PROGRESS_TODAYS_FILTER_ITEM_ID, createTodayFilter());
        return systemFilters;
    }

    /**
     * The two column conditions together match orders whose state is RESERVED and whose lock owner
     * is the given username.
     */
    private static FilterItem createReservedTableFilter(String username) {
        String filterName = InProgressLocalization.getString("InProgressPanelBuilder.ReservedForMe.Label");

        ColumnFilterDefinition reservation = new ColumnFilterDefinition(InProgressColumn.STATE, Collections.singletonList(WorklistOrderState.RESERVED));
        ColumnFilterDefinition myReservations = new ColumnFilterDefinition(InProgressColumn.LOCK_OWNER, Collections.singletonList(username));

        HashSet<ColumnFilterDefinition> containedFilters = new HashSet<>();
        containedFilters.add(reservation);
        containedFilters.add(myReservations);

        // The filter uses PRIVATE scope, the same scope as the other two system filters.
        return new FilterItem(new TableFilterDefinition(filterName, containedFilters, true), FilterItem.FilterScope.PRIVATE);
    }

    private static FilterItem createTodayFilter() {
        String filterName = InProgressLocalization.getString("InProgressPanelBuilder.Today.Label");

        // Matches on STUDY_DATE with the SearchDateItem.TODAY value rather than a fixed date.
        ColumnFilterDefinition today = new ColumnFilterDefinition(InProgressColumn.STUDY_DATE, Collections.singletonList(SearchDateItem.TODAY));

        HashSet<ColumnFilterDefinition> containedFilters = new HashSet<>();
        containedFilters.add(today);

        return new FilterItem(new TableFilterDefinition(filterName, containedFilters, true), FilterItem.FilterScope.PRIVATE);
    }

    private static FilterItem createWithImagesFilter() {
        String filterName = InProgressLocalization.getString("InProgressPanelBuilder.WithImages.Label");

        // The single condition on IMAGE_COUNT uses the value true instead of a number.
        ColumnFilterDefinition withImages = new ColumnFilterDefinition(InProgressColumn.IMAGE_COUNT, Collections.singletonList(true));

        HashSet<ColumnFilterDefinition> containedFilters = new HashSet<>();
        containedFilters.add(withImages);

        return new FilterItem(new TableFilterDefinition(filterName, containedFilters, true), FilterItem.FilterScope.PRIVATE);
    }

    /**
     * The In Progress panel takes the site's not-ready tab label as its name, and this name is
     * used for the searcher, the controller, the tab header and the panel.
     */
    private static String getPanelUiName(WorklistPanelBuilderParameters params) {
        return params.mSiteConfiguration.getNotReadyTabLabelText();
    }

    private static CounterTabHeader createTabHeaderWithCounter(String text, String tabIconImageName) {
        // The tab icon image is loaded through the GUI cache and wrapped in a SpacerIcon beside
        // the counter header's text.
        return new CounterTabHeader(new CounterTabHeaderModel(text), new SpacerIcon(10, DesktopUtilitiesGuiCache.loadImage(tabIconImageName)));
    }

}
