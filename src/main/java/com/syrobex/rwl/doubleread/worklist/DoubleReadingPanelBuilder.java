package com.syrobex.rwl.doubleread.worklist;

import com.google.common.base.Optional;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.NullFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModelWithIndicator;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderWithIndicator;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.rwl.worklistprefetching.SimplePrefetchableOrderFinder;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public class DoubleReadingPanelBuilder {
    /**
     * Preference key under which the table's layout is saved within the roaming double-reading
     * panel preferences.
     */
    private static final String DOUBLE_READING_TABLE_PREFERENCE_KEY = "DoubleReadingTable";
    /**
     * Used as the tab text, the panel name and the searcher's label, so these three always match.
     */
    public static final String DOUBLE_READING_PANEL_UI_NAME = "Double Reads";
    private static final String TAB_ICON_NAME = "double-reading-tab-icon.png"; //$NON-NLS-1$

    /**
     * Builds the panel in a fixed order: the table must exist before the panel and the prefetching
     * order provider, and both of those read it. The returned panel still has to be added to a tab
     * container by the caller.
     */
    public static TodoPanelInterface buildDoubleReadingPanel(
            final WorklistPanelBuilderParameters buildParameters,
            final PeriodicWorklistItemSearcher<WorklistQueryResult> doubleReadingItemSearcher,
            final PreviewArea previewArea, final WorklistTabSelector worklistTabSelector,
            DoubleReadingItemProvider itemProvider, DoubleReadingWorklistBehavior todoPanelBehavior,
            WorklistPrefetchingRegisterer prefetchingAssociator,
            CachedLocalImageCountProvider imageCountProvider,
            DateTimeFormatter dateTimeFormatter) {
        // The empty anonymous subclass adds no behavior. The filters start from an empty converter
        // map.
        final AbstractWorklistTableFilters tableFilters = new AbstractWorklistTableFilters(new ColumnFilterValueConverterMap()) {
        };

        final DoubleReadingTableStructure tableStructure = new DoubleReadingTableStructure(buildParameters.mSiteConfiguration, itemProvider, imageCountProvider, dateTimeFormatter);
        final GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder = new NullFilterMatchExpressionBuilder();
        final PreferenceNodeInterface roamingDoubleReadingPanelPreferences = WorklistPreferenceUtils
                .getRoamingDoubleReadingPanelPreferences(buildParameters.mRootPreferences);
        // The table takes its columns from DoubleReadingColumn.class and uses the "toread" color
        // scheme.
        final TodoTable todoPanelTable =
                new TodoTable(tableStructure, tableFilters.getFilterHeaderEditorRendererMap(), roamingDoubleReadingPanelPreferences,
                        DOUBLE_READING_TABLE_PREFERENCE_KEY, DoubleReadingColumn.class, new TableColorsStruct("toread"));

        // The tab icon and the red indicator icon are loaded by name from two different image
        // caches; see createTabHeaderWithCounter.
        CounterTabHeaderWithIndicator tabHeader = createTabHeaderWithCounter(DOUBLE_READING_PANEL_UI_NAME, TAB_ICON_NAME,
                "statIndicatorRed.png");
        DoubleReadingPanel panel = new DoubleReadingPanel(
                buildParameters, tabHeader, previewArea, worklistTabSelector, filterMatchExpressionBuilder,
                doubleReadingItemSearcher, tableFilters, todoPanelBehavior, todoPanelTable, imageCountProvider, itemProvider);
        // The prefetch finder takes the table's rows expanded to all review-item orders, tagged
        // "DoubleReading". It is tied to the same searcher and image count provider as the panel.
        prefetchingAssociator.register(
                new SimplePrefetchableOrderFinder(new DoubleReadingPrefetchingOrderProvider(
                            todoPanelTable, itemProvider), imageCountProvider, "DoubleReading"), //$NON-NLS-1$
                doubleReadingItemSearcher,
                imageCountProvider);
        return panel;
    }

    static class DoubleReadingPanel extends TodoPanel {
        /**
         * Only stored, never read. It keeps the object returned by installListener reachable for
         * as long as the panel is.
         */
        private Object mReferenceToPreventGarbageCollection;

        public DoubleReadingPanel(WorklistPanelBuilderParameters constructorParameters,
                CounterTabHeader tabHeader,
                PreviewArea previewArea,
                WorklistTabSelector worklistTabSelector,
                GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder,
                PeriodicWorklistItemSearcher<WorklistQueryResult> itemSearcher,
                AbstractWorklistTableFilters tableFilters,
                TodoPanelBehavior todoPanelBehavior,
                TodoTable todoPanelTable,
                CachedLocalImageCountProvider imageCountProvider,
                DoubleReadingReviewItemCache reviewItemCache) {
            // Fixed settings for this tab: every item counts as usable, there is no filter
            // controller, search results are not filtered, and orders are linked by identity.
            super(TodoPanelId.DoubleReads, constructorParameters, tabHeader, previewArea, worklistTabSelector,
                    UsableItemCounter.ALL_ITEMS_USABLE, filterMatchExpressionBuilder, itemSearcher,
                    tableFilters, todoPanelBehavior, Optional.<TodoFilterController>absent(), todoPanelTable,
                    TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER, DOUBLE_READING_PANEL_UI_NAME, OrderLinker.IDENTITY);

            // The listener expands each leading order through the review-item cache before
            // refreshing counts. It is installed for the IMAGE_COUNT column of this table and
            // searcher.
            WorklistSearchListener<WorklistQueryResult> imageCountListener = DoubleReadingItemProvider.createDoubleReadingSearchListener(imageCountProvider, reviewItemCache);
            mReferenceToPreventGarbageCollection = TodoImageCountRefresher.installListener(imageCountProvider,
                    DoubleReadingColumn.IMAGE_COUNT, itemSearcher, todoPanelTable, imageCountListener);
        }

        @Override
        public ImmutableList<GenericTableColumn> getAllColumns() {
            return DoubleReadingColumn.getAll();
        }

        /**
         * Visibility changes only write a debug trace here.
         */
        @Override
        protected void visibilityChangedImpl(boolean isVisible) {
            DebugUtilities.printTrace("DoubleReading Panel is now " + (isVisible ? "visible" : "hidden")); //$NON-NLS-1$
        }
    }

    /**
     * The tab icon comes from the application's GuiCache, and the indicator icon from
     * DesktopUtilitiesGuiCache.
     */
    private static CounterTabHeaderWithIndicator createTabHeaderWithCounter(
            String text, String tabIconName, String indicatorIconName) {
        return new CounterTabHeaderWithIndicator(
                new CounterTabHeaderModelWithIndicator(text), GuiCache.loadImage(tabIconName), DesktopUtilitiesGuiCache.loadImage(indicatorIconName));
    }
}
