/*
 * Assembles the dictated-history worklist tab. The public entry builds a query-age match builder
 * and a cached provider for the DICTATED_BY_ME worklist, then hands off to the package-visible
 * overload. That overload wires the table structure, one periodic searcher, column filters, a
 * preferences-backed filter repository seeded with system filters, a filter controller and the
 * HistoryPanel. The searcher instance and the cache are shared by several of these objects. The
 * panel enables the searcher only while visible and marks the cache dirty before each refresh.
 */
package com.syrobex.rwl.history;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterItem.FilterScope;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterRepository;
import com.syrobex.lib.desktoputilities.filtering.FilterUtilities;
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
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.editdictation.EditDictationManager.EditDictationManagerBuilder;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.OrderProviderImpl;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds the "Dictated" history worklist panel.
 */
public class HistoryPanelBuilder {

  /**
   * Localized display name of the system filter that matches orders last dictated today.
   */
  private static final String TODAY_FILTER_NAME = HistoryLocalization
      .getString("HistoryPanelBuilder.Today.Filter.Label");

  /**
   * Fixed map keys identifying the system filters in the map handed to the filter repository and
   * to the init handler.
   */
  private static final String HISTORY_PANEL_TODAYS_FILTER_ID = "0ff858ba-910a-4ecf-a4c1-5312856ed023";

  private static final String HISTORY_PANEL_DRAFTS_STATE_FILTER_ID = "4867c713-d6fc-44cb-953a-fc5dd31a0b80";

  /**
   * Public entry: derives the query age limit from the worklist service and wraps the
   * DICTATED_BY_ME provider in a cache tied to the periodic search interval. It then delegates to
   * the overload, which tests can call with their own cache and match builder.
   */
  public static TodoPanelInterface buildDictatedPanel(WorklistPanelBuilderParameters parameters,
      TodoPanelExtender todoPanelExtender, OrderLinker orderLinker, PreviewArea previewArea,
      WorklistTabSelector tabSelector, EditDictationManagerBuilder editDictationManagerBuilder,
      DateTimeFormatter dateTimeFormatter) {

    HistoryFilterMatchExpressionBuilder historyFilterMatchExpressionBuilder = createFilterMatchExpressionBuilder(
        parameters.mWorklistDataService);

    WorklistItemProvider worklistItemProvider = WorklistItemProviderFactory
        .createProvider(WorklistId.DICTATED_BY_ME, parameters.mWorklistDataService.getWorklistService());

    // This one cache is later given to the searcher, the filter controller and the panel, so they
    // all read through it.
    CachedWorklistItemProvider cachedWorklistOrderProvider = new CachedWorklistItemProvider(worklistItemProvider,
        parameters.getPeriodicSearchIntervalInMillis(), getPanelUiName(parameters));

    return buildDictatedPanel(parameters, cachedWorklistOrderProvider, historyFilterMatchExpressionBuilder,
        todoPanelExtender, orderLinker, previewArea, tabSelector, editDictationManagerBuilder, dateTimeFormatter);
  }

  private static HistoryFilterMatchExpressionBuilder createFilterMatchExpressionBuilder(
      WorklistDataService worklistDataService) {
    long queryMaxTimeInHours = getDictatedQueryMaxTimeInHours(worklistDataService);

    return new HistoryFilterMatchExpressionBuilder(queryMaxTimeInHours);
  }

  /**
   * Used both for the match expression builder and for HistoryFilters, so queries and filters work
   * with the same maximum age in hours.
   */
  private static long getDictatedQueryMaxTimeInHours(WorklistDataService worklistDataService) {
    return WorklistOrderUtils.getDictatedQueryMaxTimeInHours(worklistDataService.getWorklistService()
        .getWorklistServices5());
  }

  @VisibleForTesting
  static TodoPanelInterface buildDictatedPanel(WorklistPanelBuilderParameters parameters,
      CachedWorklistItemProvider cachedWorklistItemProvider,
      HistoryFilterMatchExpressionBuilder filterMatchExpressionBuilder, TodoPanelExtender todoPanelExtender,
      OrderLinker orderLinker, PreviewArea todoPreviewArea, WorklistTabSelector worklistTabSelector,
      EditDictationManagerBuilder editDictationManagerBuilder, DateTimeFormatter dateTimeFormatter) {

    // The logged-in user's name is passed to the table structure as the dictated-by login.
    String dictatedByQueryLogin = parameters.mWorklistDataService.getUser().getUsername();

    // This wrapper is the one instance passed to the table structure, the extender, the image
    // count refresher and the panel.
    CachedLocalImageCountProvider decoratedImageCountProvider = new CachedLocalImageCountProvider(
        parameters.mImageCountProvider.get());

    boolean isPatientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(parameters.mWorklistDataService);
    boolean isPatientInsuranceTypeSupported = WorklistOrderUtils.isPatientInsuranceTypeSupported(parameters.mWorklistDataService);
    HistoryTableStructure historyTableStructure = new HistoryTableStructure(parameters.mSiteConfiguration, decoratedImageCountProvider,
        dictatedByQueryLogin, parameters.mStateMatchers, parameters.mPatientClassMapping, parameters.mPatientLocationMapping,
        isPatientAgeQueryImplemented, isPatientInsuranceTypeSupported, dateTimeFormatter);

    todoPanelExtender.extendTableStructure(historyTableStructure);

    // A single searcher shared by the site code provider, the extender, the filter controller, the
    // image count refresher and the panel.
    PeriodicWorklistItemSearcher<WorklistQueryResult> worklistSearcher = new PeriodicWorklistItemSearcher<WorklistQueryResult>(
        parameters.getPeriodicSearchIntervalInMillis(), cachedWorklistItemProvider, getPanelUiName(parameters));

    HistoryFilters historyFilters = new HistoryFilters(parameters.mSiteConfiguration.getPriorityKeyMap(),
        parameters.mSiteConfiguration.getOrganizationCodeMap(), parameters.mSiteConfiguration.getModalityMap(),
        parameters.mOrganizations, new DynamicSiteCodeProvider(worklistSearcher),
        getDictatedQueryMaxTimeInHours(parameters.mWorklistDataService), parameters.mPatientClassMapping,
        parameters.mPatientLocationMapping, isPatientAgeQueryImplemented, isPatientInsuranceTypeSupported);

    // Filters are extended before the table takes their header editor and renderer map, so extra
    // filters get editors in the header.
    todoPanelExtender.extendWorklistTableFilters(historyFilters);
    TodoTable todoTable = new TodoTable(historyTableStructure,
        historyFilters.getFilterHeaderEditorRendererMap(),
        WorklistPreferenceUtils.getRoamingHistoryPanelPreferences(parameters.mRootPreferences), "History Table", HistoryColumn.class, new TableColorsStruct("history"));

    todoPanelExtender.extendOrderSearcher(worklistSearcher, new TodoTableInterfaceImpl(todoTable));
    todoPanelExtender.extendLocalImageCountProvider(decoratedImageCountProvider,
        new OrderProviderImpl(todoTable));

    // The same roaming node the table was given; filters are stored beneath it per PACS
    // identifier.
    PreferenceNodeInterface roamingHistoryPanelPreferences = WorklistPreferenceUtils
        .getRoamingHistoryPanelPreferences(parameters.mRootPreferences);

    PreferenceNodeInterface filtersPreferenceNode = WorklistPreferenceUtils.filtersPreferenceNode(
        roamingHistoryPanelPreferences,
        parameters.mWorklistDataService.getPacsIdentifier());

    WorklistDataServiceMatchConverterLookup filterDefinitionToMatchExpressionConverter = new WorklistDataServiceMatchConverterLookup(
        parameters.mWorklistDataService);

    Map<String, FilterItem> systemFiltersMap = createSystemFilters(parameters);

    // The repository also receives the older filters node for the same PACS identifier, the match
    // converters and the system filters map.
    FilterRepository historyFilterRepository = PreferencesBackedFilterRepository
        .createAndInitializeFilterRepository(parameters.mUserPreferenceProvider,
            todoTable, filtersPreferenceNode, WorklistPreferenceUtils.oldFiltersPreferenceNode(
            roamingHistoryPanelPreferences, parameters.mWorklistDataService.getPacsIdentifier()),
            filterDefinitionToMatchExpressionConverter,
            filterMatchExpressionBuilder, systemFiltersMap);

    // User prompts raised by filter manager tasks are shown relative to the table component.
    FilterManager historyFilterManager = WorklistFilterManager.createWorklistFilterManager(historyFilterRepository,
        WorklistFilterManager.createWorklistFilterManagerTaskFactory(todoTable,
            new SwingUserPromptInterface(todoTable)));

    // Final so the anonymous controller below can pass it to the init handler.
    final TodaysFilterModel todaysFilterModel = new TodaysFilterModel(historyFilterRepository, historyFilterManager, filterMatchExpressionBuilder,
        filterDefinitionToMatchExpressionConverter, WorklistOrderMatchUtils.createIsOrderStatTerm());

    // Anonymous subclass: the visibility handler is attached only to the success path of the base
    // init, so a failed init leaves the filters untouched.
    TodoFilterController filterController = new TodoFilterController(worklistSearcher, filtersPreferenceNode,
        cachedWorklistItemProvider, historyFilterManager, todaysFilterModel, filterMatchExpressionBuilder,
        filterDefinitionToMatchExpressionConverter, getPanelUiName(parameters)) {
      @Override
      public TaskFuture<Collection<FilterItem>> init() {
        TaskFuture<Collection<FilterItem>> initTaskFuture = super.init();
        initTaskFuture.onSuccess(setInitialVisibleFiltersIfNone(systemFiltersMap, todaysFilterModel));
        return initTaskFuture;
      }
    };

    // Every order counts as readable, regardless of state tracker or user; for example, 12
    // returned orders give a count of 12.
    UsableItemCounter usableItemCounter = new UsableItemCounter() {
      @Override
      public int calculateNumberOfReadableOrders(List<WorklistOrder> orders, LocalOrderStateTracker orderStateTracker,
          String currentUserName) {
        return orders.size();
      }
    };

    // The state tracker and prompt interface must be set before build() is called in the panel
    // constructor call below.
    editDictationManagerBuilder.setStateTracker(parameters.mStateTracker).setUserPromptInterface(new SwingUserPromptInterface(todoTable));

    // The site configuration's dictated tab label serves as tab title, panel name and searcher
    // name.
    HistoryPanel historyPanel = new HistoryPanel(parameters, createTabHeaderWithCounter(getPanelUiName(parameters), "dictated.png"), todoPreviewArea, worklistTabSelector,
        usableItemCounter, filterMatchExpressionBuilder, worklistSearcher, cachedWorklistItemProvider,
        historyFilters, new HistoryWorklistBehavior(editDictationManagerBuilder.build()), filterController, todoTable, getPanelUiName(parameters),
        decoratedImageCountProvider, orderLinker);

    return historyPanel;
  }

  /**
   * The returned handler ignores the loaded collection and checks the today's filter model
   * instead. Only when the model has no filters does it make all system filters (one or two) the
   * initial visible ones, in HashMap iteration order.
   */
  static TaskResultHandler<Collection<FilterItem>> setInitialVisibleFiltersIfNone(final Map<String, FilterItem> systemFiltersMap,
      final TodaysFilterModel todaysFilterModel) {
    return new TaskResultHandler<Collection<FilterItem>>() {
      @Override
      public void handle(Collection<FilterItem> filters) {
        if (todaysFilterModel.getFilters().isEmpty()) {
          DebugUtilities.printTrace("There are no visible worklist filters in the \"Dictated\" Worklist. " +
              "Forcing the following system filters to be shown: " + systemFiltersMap.values());

          todaysFilterModel.setAsInitialVisibleFilters(Lists.newArrayList(systemFiltersMap.values()));
        }
      }
    };
  }

  /**
   * The today filter is always present; the drafts filter is added only when workflow services 5
   * is available, so the map holds one or two entries.
   */
  private static Map<String, FilterItem> createSystemFilters(WorklistPanelBuilderParameters parameters) {
    Map<String, FilterItem> systemFilters = Maps.newHashMap();
    systemFilters.put(HISTORY_PANEL_TODAYS_FILTER_ID, createTodayFilter());
    if (isWorkflowServices5Supported(parameters.mWorklistDataService)) {
      systemFilters.put(HISTORY_PANEL_DRAFTS_STATE_FILTER_ID, createDraftStateFilter());
    }
    return systemFilters;
  }

  /**
   * Single-column filter matching the STATE column against LONG_TERM_PARKED, named by the shared
   * long-term-parked filter name.
   */
  private static FilterItem createDraftStateFilter() {
    ColumnFilterDefinition filterDefinition = new ColumnFilterDefinition(HistoryColumn.STATE,
        WorklistOrderState.LONG_TERM_PARKED);
    return createFilterItem(FilterUtilities.LONG_TERM_PARKED_FILTER_NAME, filterDefinition);
  }

  /**
   * Single-column filter matching the LAST_DICTATED column against the TODAY search date.
   */
  private static FilterItem createTodayFilter() {
    ColumnFilterDefinition filterDefinition = new ColumnFilterDefinition(HistoryColumn.LAST_DICTATED,
        SearchDateItem.TODAY);
    return createFilterItem(TODAY_FILTER_NAME, filterDefinition);
  }

  /**
   * Wraps one column definition in a named table filter definition and gives it private scope.
   */
  private static FilterItem createFilterItem(String filterName, ColumnFilterDefinition filterDefinition) {

    HashSet filterDefinitions = Sets.newHashSet();
    filterDefinitions.add(filterDefinition);

    TableFilterDefinition tableFilterDefinition = new TableFilterDefinition(filterName,
        filterDefinitions, true);

    return new FilterItem(tableFilterDefinition, FilterScope.PRIVATE);
  }

  /**
   * The icon is wrapped in a SpacerIcon with a spacing value of 10 before being placed in the
   * counter header.
   */
  private static CounterTabHeader createTabHeaderWithCounter(String panelUiName, String icon) {
    CounterTabHeaderModel counterTabHeaderModel = new CounterTabHeaderModel(panelUiName);
    return new CounterTabHeader(
        counterTabHeaderModel,
        new SpacerIcon(10, DesktopUtilitiesGuiCache.loadImage(icon)));
  }

  /**
   * Support is inferred only from the workflow services 5 handle being non-null.
   */
  private static boolean isWorkflowServices5Supported(WorklistDataService worklistDataService) {
    return worklistDataService.getWorkflowServices5() != null;
  }

  private static String getPanelUiName(WorklistPanelBuilderParameters parameters) {
    return parameters.mSiteConfiguration.getDictatedTabLabelText();
  }

  static class HistoryPanel extends TodoPanel {
    private final CachedWorklistItemProvider mCachedWorklistOrderProvider;
    // Keeps a reference to the installed image count listener
    private Object mImageCountListenerReference;

    HistoryPanel(WorklistPanelBuilderParameters parameters, CounterTabHeader tabHeader, PreviewArea todoPreviewArea, WorklistTabSelector worklistTabSelector,
                 UsableItemCounter usableItemCounter, HistoryFilterMatchExpressionBuilder filterMatchExpressionBuilder,
                 PeriodicWorklistItemSearcher<WorklistQueryResult> worklistSearcher, CachedWorklistItemProvider cachedWorklistOrderProvider,
                 HistoryFilters historyFilters, TodoPanelBehavior todoPanelBehavior, TodoFilterController filterController, TodoTable todoTable, String panelUiName,
                 CachedLocalImageCountProvider localImageCountProvider, OrderLinker orderLinker) {
      // LocalState.DONE is passed as the only entry in the list of local states.
      super(TodoPanelId.History,
          parameters,
          tabHeader,
          todoPreviewArea,
          worklistTabSelector,
          usableItemCounter,
          filterMatchExpressionBuilder,
          worklistSearcher,
          historyFilters,
          todoPanelBehavior,
          Optional.of(filterController),
          todoTable,
          TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER,
          panelUiName,
          orderLinker,
          null,
          ImmutableList.of(LocalState.DONE));

      mCachedWorklistOrderProvider = cachedWorklistOrderProvider;

      // The searcher starts enabled only if the inherited last visible state is true; later
      // changes come through visibilityChangedImpl.
      worklistSearcher.setEnabled(mLastVisibleState);

      // The returned reference is held in a field for the panel's lifetime; the listener refreshes
      // the IMAGE_COUNT column through the searcher and table.
      mImageCountListenerReference = TodoImageCountRefresher.installListener(localImageCountProvider,
          HistoryColumn.IMAGE_COUNT,
          worklistSearcher,
          todoTable);
    }

    @Override
    public ImmutableList<GenericTableColumn> getAllColumns() {
      return HistoryColumn.getAll();
    }

    @Override
    protected void visibilityChangedImpl(boolean isVisible) {
      DebugManager.getDefault().printTrace("History Panel is now " + (isVisible ? "visible" : "hidden"));
      // Periodic searching runs only while the tab is shown and stops when it is hidden.
      getOrderSearcher().setEnabled(isVisible);
    }

    @Override
    public void refreshResults() {
      // Marking the cache dirty first makes the inherited refresh load new results instead of
      // cached ones.
      mCachedWorklistOrderProvider.markAsDirty();
      super.refreshResults();
    }
  }
}
