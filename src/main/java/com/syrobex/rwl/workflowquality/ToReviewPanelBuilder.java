package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.NullFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EdtEventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public class ToReviewPanelBuilder {
    private static final String TO_REVIEW_TABLE_PREFERENCE_KEY = "To Review Table";

    public static TodoPanelInterface buildToReviewPanel(final WorklistPanelBuilderParameters params,
            final PeerReviewItemProvider itemSearcher,
            final PeerReviewTaskExecutor taskHandler,
            final EventBus eventBus,
            final PreviewArea previewArea,
            final WorklistTabSelector worklistTabSelector,
            final DateTimeFormatter dateFormatter) {

        // Both capability checks query the worklist data service. They decide whether the patient
        // age and insurance type columns can be displayed and are passed on to the table
        // structure.
        final boolean isPatientAgeColumnDisplayable = WorklistOrderUtils
                .isPatientAgeQueryImplemented(params.mWorklistDataService);
        final boolean isPatientInsuranceTypeColumnDisplayable = WorklistOrderUtils
                .isPatientInsuranceTypeSupported(params.mWorklistDataService);

        // Polls the item provider at the interval from params. "To Review" names this searcher.
        PeriodicWorklistItemSearcher<WorklistQueryResult> orderSearcher = new PeriodicWorklistItemSearcher<>(
                params.getPeriodicSearchIntervalInMillis(), itemSearcher, "To Review");
        // The filters class is abstract, so an empty anonymous subclass is created. It supplies
        // the filter header editor and renderer map to the table and is also handed to the panel.
        AbstractWorklistTableFilters worklistFilters = new AbstractWorklistTableFilters(
            new ColumnFilterValueConverterMap()) {
        };

        ToReviewTableStructure tableStructure = new ToReviewTableStructure(params.mSiteConfiguration,
                isPatientAgeColumnDisplayable, isPatientInsuranceTypeColumnDisplayable, itemSearcher, dateFormatter);

        GenericFilterMatchExpressionBuilder matchExpressionBuilder = new NullFilterMatchExpressionBuilder();

        // Layout is stored in the roaming preferences node under TO_REVIEW_TABLE_PREFERENCE_KEY.
        PreferenceNodeInterface tablePreferenceNode = WorklistPreferenceUtils
                .getRoamingToReviewPanelPreferences(params.mRootPreferences);

        TodoTable todoTable = new TodoTable(tableStructure, worklistFilters.getFilterHeaderEditorRendererMap(),
                tablePreferenceNode, TO_REVIEW_TABLE_PREFERENCE_KEY, ToReviewColumn.class,
                new TableColorsStruct("toread"));
        // Every item counts as usable, and the behavior wraps the task executor so it handles
        // actions on table rows.
        TodoPanelInterface toRead = new ToReviewPanel(params,
                createTabHeaderWithCounter("To Review"), previewArea,
                worklistTabSelector, UsableItemCounter.ALL_ITEMS_USABLE, matchExpressionBuilder, orderSearcher,
                worklistFilters, new ToReviewWorklistBehavior(taskHandler), todoTable,
                "To Review");

        // The controller is not kept in a local variable. The cast always holds because toRead was
        // just constructed as a ToReviewPanel.
        new ToReviewPanelController(eventBus, (ToReviewPanel) toRead);

        return toRead;
    }

    private static CounterTabHeader createTabHeaderWithCounter(final String title) {
        // The header model carries the title. The second header argument is null.
        return new CounterTabHeader(new CounterTabHeaderModel(title), null);
    }

    static class ToReviewPanel extends TodoPanel {

        private Object mImageCountListenerReference;

        ToReviewPanel(final WorklistPanelBuilderParameters params, final CounterTabHeader tabHeader,
            final PreviewArea previewArea, final WorklistTabSelector worklistPaneSelector,
            final UsableItemCounter usableItemCounter, final GenericFilterMatchExpressionBuilder matchExpressionBuilder,
            final PeriodicWorklistItemSearcher<WorklistQueryResult> orderQueryManager,
            final AbstractWorklistTableFilters worklistTableFilters, final TodoPanelBehavior worklistBehavior,
            final TodoTable todoTable, final String panelName) {
            super(TodoPanelId.ToReview, params, tabHeader, previewArea, worklistPaneSelector, usableItemCounter,
                    matchExpressionBuilder, orderQueryManager, worklistTableFilters, worklistBehavior,
                    Optional.absent(), todoTable,
                    TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER, panelName, OrderLinker.IDENTITY);

            // Matches the searcher to the superclass's last visible state at construction, so a
            // panel built while hidden does not poll until it is shown.
            orderQueryManager.setEnabled(mLastVisibleState);
        }

        @Override
        public ImmutableList<GenericTableColumn> getAllColumns() {
            return ToReviewColumn.getAll();
        }

        @Override
        protected void visibilityChangedImpl(final boolean isVisible) {
            DebugManager.getDefault().printTrace("ToReview Panel is now " + (isVisible ? "visible" : "hidden"));
            // Polling follows visibility: it is turned on when the panel is shown and off when it
            // is hidden.
            getOrderSearcher().setEnabled(isVisible);
        }
    }

    /**
     * Ties the panel to the event bus. Handlers are dispatched through an EDT executor service,
     * and events are recorded with the default event recorder.
     */
    public static class ToReviewPanelController extends Actor<ToReviewPanelController,
        EdtEventExecutorService<ToReviewPanelController>> {

        private final ToReviewPanel mToReviewPanel;

        public ToReviewPanelController(final EventBus eventBus, final ToReviewPanel toReviewPanel) {
            super("ToReviewPanelController", eventBus,
                EventExecutorServices.asEdtMethod(MainActors.getDefaultEventRecorder()),
                MainActors.getDefaultEventRecorder());
            mToReviewPanel = toReviewPanel;
        }

        @Override
        protected ToReviewPanelController getInitialBehavior(final String id) {
            // The actor has a single behavior, itself, whatever id is given.
            return this;
        }

        @EventHandler
        public void handle(final PeerReviewListChangedEvent event) {
            // Events without the assigned peer review flag are ignored, so only changes to
            // assigned reviews trigger a refresh.
            if (event.mAssignedPeerReview) {
                mToReviewPanel.refreshResults();
            }
        }

        @EventHandler
        public void handle(final ShutdownEvent event) {
            // Stops the actor on application shutdown so it handles no further events.
            stop();
        }
    }
}
