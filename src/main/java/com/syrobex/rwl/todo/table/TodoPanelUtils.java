package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.lib.desktoputilities.filtering.FilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FiltersModelListenerAdapter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderWithIndicator;
import com.syrobex.lib.guiutilities.tab.DefaultTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.core.TabbedWorklistPanel;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public final class TodoPanelUtils {

  /**
   * Callback interface for implementations that wish to be notified
   * of table content updates.
   */
  public interface TableContentUpdateListener {

    /**
     * Called when orders were successfully retrieved.
     *
     * @param orders The list of WorklistOrders that were retrieved.
     */
    public abstract void updateSuccess(List<WorklistOrder> orders);

    /**
     * Called when retrieving orders failed.
     *
     * @param exception The exception describing why the retrieval failed.
     */
    public abstract void updateFailed(Exception exception);

  }

  /**
   * Decides the number shown on a tab. ALL_ITEMS_USABLE counts every order, while the static
   * calculateNumberOfReadableOrders below counts only orders that are openable for dictation.
   */
  public interface UsableItemCounter {
    public static final UsableItemCounter ALL_ITEMS_USABLE = new UsableItemCounter() {

      @Override
      public int calculateNumberOfReadableOrders(List<WorklistOrder> orders, LocalOrderStateTracker localOrderStateTracker, String currentUserId) {
        // Ignores the tracker and the user. A null list throws here, whereas the static
        // calculateNumberOfReadableOrders returns 0 for null.
        return orders.size();
      }
    };

    /**
     * @return number of order that the given user can read
     */
    public int calculateNumberOfReadableOrders(List<WorklistOrder> orders, LocalOrderStateTracker localOrderStateTracker, String currentUserId);
  }

  static TableContentUpdateListener createTabHeaderRefresher(
      final LocalOrderStateTracker localOrderStateTracker, final String currentUserId,
      final CounterTabHeader tabHeader, final UsableItemCounter usableItemCounter) {
    return new TableContentUpdateListener() {
      @Override
      public void updateSuccess(List<WorklistOrder> usableOrders) {
        // The number depends on the counter passed in. For example, with 5 orders of which 3 are
        // openable, the dictation-based counter yields "3" and ALL_ITEMS_USABLE yields "5".
        int itemCountForUser = usableItemCounter.calculateNumberOfReadableOrders(usableOrders,
            localOrderStateTracker, currentUserId);
        // Only the indicator variant can show the stat flag. OrderPriorityUtils.containsStatOrder
        // decides whether the flag is set for this batch of orders.
        if (tabHeader instanceof CounterTabHeaderWithIndicator) {
          setTabHeaderOrderCount((CounterTabHeaderWithIndicator) tabHeader,
              String.valueOf(itemCountForUser), OrderPriorityUtils.containsStatOrder(usableOrders));
        } else {
          setTabHeaderOrderCount(tabHeader, String.valueOf(itemCountForUser));
        }
      }

      @Override
      public void updateFailed(Exception e) {
        // The count is unknown after a failure, so " ? " replaces the number and the stat
        // indicator is cleared.
        if (tabHeader instanceof CounterTabHeaderWithIndicator) {
          setTabHeaderOrderCount((CounterTabHeaderWithIndicator) tabHeader, " ? ", false);
        } else {
          setTabHeaderOrderCount(tabHeader, " ? ");
        }
      }
    };
  }

  static void setupFilterListeners(final TodoTable todoTable, final FilterController mFilterController,
      final FilterManager filterManager,
      final GenericFilterMatchExpressionBuilder mGenericFilterMatchExpressionBuilder) {

    todoTable.addFilterHeaderListener(new FilterHeaderListener() {

      @Override
      public void filterValueChanged(FilterHeaderEvent event) {
        DebugManager.getDefault()
            .printTrace("Header column filter changed: " + event.getColumn() + "="
                + event.getFilterValues());

        // Reads the filter values of every column, not just the one that changed, so the
        // equivalent-filter lookup compares the whole header state.
        Set<ColumnFilterDefinition> columnFilterValues = todoTable.getColumnFilterValues();
        FilterItem matchingFilterItem = filterManager.getEquivalentFilter(columnFilterValues);
        // Use a private filter if the header column filters don't match any existing filter
        if (matchingFilterItem == null) {
          matchingFilterItem = new FilterItem(new TableFilterDefinition("", columnFilterValues),
              FilterItem.FilterScope.PRIVATE);
        }
        // Whether the filter was found or newly built, it is applied as a one-element set.
        mFilterController.applyFilter(Sets.newHashSet(matchingFilterItem));
      }
    });

    filterManager.addFilterManagerListener(new FiltersModelListenerAdapter() {

      @Override
      public void filtersSelected(Set<FilterItem> filterItems) {
        // A single selected filter can be shown column by column, and columns it does not cover
        // are blanked. With zero or several selected filters there is no per-column form, so every
        // header filter value is cleared.
        if (filterItems.size() == 1) {
          FilterItem selectedFilter = filterItems.iterator().next();
          Set<ColumnFilterDefinition> columnFilterDefinitions = mGenericFilterMatchExpressionBuilder
              .getColumnFilterDefinitions(selectedFilter);
          todoTable.setColumnFilterValuesAndBlankOthers(columnFilterDefinitions);
        } else {
          todoTable.setColumnFilterValues(ImmutableSet.<ColumnFilterDefinition>of());
        }
      }
    });
  }

  static void setTabHeaderOrderCount(final CounterTabHeaderWithIndicator tabHeader, String counter,
      boolean isStat) {
    EventQueueUtilities.ensureEventDispatcherThread();
    tabHeader.getModel().updateCounterAndIndicator(counter, isStat);
  }

  static void setTabHeaderOrderCount(CounterTabHeader tabHeader, String counter) {
    EventQueueUtilities.ensureEventDispatcherThread();
    tabHeader.getModel().setCounterValue(counter);
  }

  /**
   * Builds a predicate for CollectionUtilities.filter. It casts each element to WorklistOrder, so
   * only lists of orders can be filtered with it. It keeps an order when isOpenableForDictation
   * accepts it for the given user.
   */
  @SuppressWarnings("unchecked")
  private static Predicate createUndictatablePredicate(final LocalOrderStateTracker localOrderStateTracker, final String currentUserId) {
    return new Predicate() {

      @Override
      public boolean evaluate(Object order) {
        return WorklistOrderUtils.isOpenableForDictation((WorklistOrder) order, localOrderStateTracker, currentUserId);
      }
    };
  }

  /**
   * @return number of order that the given user can read
   */
  public static int calculateNumberOfReadableOrders(List<WorklistOrder> orders,
      LocalOrderStateTracker localOrderStateTracker, String currentUserId) {
    // A missing list counts as zero orders rather than throwing.
    if (orders == null) {
      return 0;
    }

    List<WorklistOrder> undictatableOrders = CollectionUtilities.filter(orders,
        createUndictatablePredicate(localOrderStateTracker, currentUserId));
    return undictatableOrders.size();
  }

  /**
   * Picks a model in order of preference: the panel with the given id, then the first panel
   * returned by getPanelInterfaces, and finally a new DefaultTabHeaderModel with an empty name
   * when there are no tabs.
   */
  public static TabHeaderModel createTabHeaderModel(TabbedWorklistPanel tabbedWorklistPanel, TodoPanelInterface.TodoPanelId id) {
    Optional<TodoPanelInterface> todoPanel = tabbedWorklistPanel.getTodoPanel(id);
    if (todoPanel.isPresent()) {
      return todoPanel.get().getTabHeader().getModel();
    }
    if (tabbedWorklistPanel.hasTabs()) {
      return tabbedWorklistPanel.getPanelInterfaces().iterator().next().getTabHeader().getModel();
    }
    return new DefaultTabHeaderModel("");
  }

  /**
   * Only static helpers live here, so no instances are created.
   */
  private TodoPanelUtils() {
  }
}
