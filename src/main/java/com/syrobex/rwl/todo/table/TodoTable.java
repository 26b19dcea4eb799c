/*
 * Swing table of worklist orders built on GenericTable, with a filter header, a pipeline that
 * keeps the structure's permanently sorted columns in order, theme colours and highlighters.
 * replaceContent swaps the whole content and keeps the selection by object across the swap. During
 * the swap it raises a flag that listeners can read through getSelectionIsAdjusting. Selection,
 * content and removal convert between view and model row indices, because sorting and filtering
 * make view rows differ from model rows. updateUI reapplies highlighter colours and any custom
 * colours whenever the look and feel is refreshed.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.table.TableItemRemover;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class TodoTable extends GenericTable<TodoModel, TodoTableModel<TodoModel>, WorklistOrder> implements TableItemRemover<WorklistOrder>, TableSelection<WorklistOrder> {

  /**
   * An all-null struct means there are no custom colours. updateUI skips every colour override
   * when the table colours are equal to this struct.
   */
  public static final TableColorsStruct DEFAULT_COLORS = new TableColorsStruct(null, null, null, null, null);

  private final TableColorsStruct mTableColors;
  /**
   * True only while replaceContent is swapping the model.
   */
  private boolean mSelectionIsAdjusting = false;
  private final PreferenceNodeInterface mPreferenceRealtiveRoot;
  private final String mPreferencesBaseKeyName;


  public TodoTable(TodoTableStructure tableStructure, Map<FilterHeaderEditor, FilterHeaderCellRenderer> filterHeaderEditorAndRenderers,
      PreferenceNodeInterface preferenceRealtiveRoot, String preferencesBaseKeyName, Object viewId, TableColorsStruct tableColors) {
    // The fields below are unassigned until this call returns. updateUI tests mTableColors for
    // null, so it can run in that state.
    super(new TodoTableModel<TodoModel>(tableStructure), tableStructure, preferenceRealtiveRoot, preferencesBaseKeyName, viewId);
    mPreferenceRealtiveRoot = preferenceRealtiveRoot;
    mPreferencesBaseKeyName = preferencesBaseKeyName;
    // Null is rejected. Callers that want no colour overrides pass DEFAULT_COLORS instead.
    if (tableColors == null) {
      throw new IllegalArgumentException("mTableColors should not be null.");
    }
    mTableColors = tableColors;
    setFilterHeader(filterHeaderEditorAndRenderers);
    // Uses the overridden getColumn, so this lookup also finds the column when it is hidden.
    getColumn(TodoTableStructure.COLUMN_WINDOW_LEVEL).setHeaderRenderer(
        new WorklistTableColumnHandler(this, TodoTableStructure.COLUMN_WINDOW_LEVEL));
    // Starts with no filters and no user sort, so only the structure's permanently sorted columns
    // determine the row order.
    setFilters(new MultiColumnPipeline(new Filter[0], Collections.<Integer, SortOrder>emptyMap(), tableStructure.getPermanentlySortedColumns()));
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);
    setHighlighters(tableStructure.getHighlighters().toArray(new Highlighter[0]));
    // Called again now that the fields are set, so the custom colours and highlighter colours take
    // effect.
    updateUI();
  }

  /**
   * Walks the view rows, which are the visible rows in sorted order, and maps each one to its
   * model order. The result is an immutable snapshot.
   */
  public Iterable<WorklistOrder> getContent() {
    ImmutableList.Builder<WorklistOrder> builder = ImmutableList.<WorklistOrder>builder();
    for (int row = 0; row < getRowCount(); row++) {
      builder.add(getModel().getRow(convertRowIndexToModel(row)));
    }
    return builder.build();
  }

  /**
   * Row indices are invalid after the model swap, so the selected orders are captured as objects
   * first. The flag and the selection model's adjusting state wrap only the replaceOrders call.
   */
  public void replaceContent(List<WorklistOrder> newContent) {
    List<WorklistOrder> selected = getSelectedRowObjects();
    clearSelection();
    setSelectionIsAdjusting(true);
    this.getSelectionModel().setValueIsAdjusting(true);
    getModel().replaceOrders(newContent);
    this.getSelectionModel().setValueIsAdjusting(false);
    setSelectionIsAdjusting(false);

    // Runs after the flags are cleared, so listeners see this reselection as a normal change.
    // Orders that are no longer present stay unselected.
    selectRows(selected);
  }

  private void setSelectionIsAdjusting(boolean b) {
    mSelectionIsAdjusting = b;
  }

  public boolean getSelectionIsAdjusting() {
    return mSelectionIsAdjusting;
  }

  /**
   * Each selected view row is converted to a model index. Without this conversion, a sorted or
   * filtered table would return the wrong orders.
   */
  private List<WorklistOrder> getSelectedRowObjects() {
    int[] selectedRows = getSelectedRows();
    List<WorklistOrder> objects = new ArrayList<WorklistOrder>();
    for (int i = 0; i < selectedRows.length; i++) {
      int row = convertRowIndexToModel(selectedRows[i]);
      objects.add(getModel().getRow(row));
    }

    return objects;
  }

  @Override
  public TodoTableModel<TodoModel> getModel() {
    return super.getModel();
  }

  @Override
  public WorklistOrder getSelectedItem() {
    List<WorklistOrder> selectedItems = getSelectedRowObjects();
    // Returns the order at the lowest selected view row, because getSelectedRows lists rows in
    // ascending order.
    return selectedItems.isEmpty() ? null : selectedItems.get(0);
  }

  @Override
  public List<WorklistOrder> getSelectedItems() {
    List<WorklistOrder> selectedItems = getSelectedRowObjects();
    return selectedItems.isEmpty() ? Collections.<WorklistOrder>emptyList() : selectedItems;
  }

  @Override
  public boolean isSelectionOnFirstRow() {
    // Compares against view row 0, the top visible row. It is false when nothing is selected,
    // since getSelectedRow then returns -1.
    return this.getSelectedRow() == 0;
  }

  @Override
  public boolean remove(WorklistOrder removeMe) {
    EventQueueUtilities.ensureEventDispatcherThread();
    // Rebuilds from the full model content and removes only the first order equal to removeMe. The
    // content is replaced even when nothing matched, in which case false is returned.
    List<WorklistOrder> orders = Lists.newArrayList(getModel().getRows());
    boolean removed = false;
    for (Iterator<WorklistOrder> iterator = orders.iterator(); iterator.hasNext();) {
      WorklistOrder worklistOrder = iterator.next();
      // removeMe is the receiver of equals, so it must not be null.
      if (removeMe.equals(worklistOrder)) {
        iterator.remove();
        removed = true;
        break;
      }
    }
    replaceContent(orders);
    return removed;
  }

  /**
   * Each order is looked up by model index and converted to a view index. The range check skips
   * orders with no visible row. Matching rows are added to the current selection rather than
   * replacing it.
   */
  private void selectRows(List<WorklistOrder> worklistOrders) {
    for (WorklistOrder worklistOrder : worklistOrders) {
      int modelRow = getModel().getRowIndex(worklistOrder);
      int viewRow = this.convertRowIndexToView(modelRow);
      if (viewRow >= 0 && viewRow < getRowCount()) {
        this.addRowSelectionInterval(viewRow, viewRow);
      }
    }
  }

  @Override
  public void updateUI() {
    super.updateUI();
    updateHighlighters();
    // Colours are overridden only for a custom struct. Each colour is resolved through ThemeUtils
    // from the struct's key, then from the theme's Table.* key, and finally from a fixed colour.
    if (mTableColors != null && !DEFAULT_COLORS.equals(mTableColors)) {
      setForeground(ThemeUtils.getThemeColor(mTableColors.mForeground,
          ThemeUtils.getThemeColor("Table.foreground", Color.BLACK)));
      setBackground(ThemeUtils.getThemeColor(mTableColors.mBackground,
          ThemeUtils.getThemeColor("Table.background", Color.WHITE)));
      setSelectionForeground(ThemeUtils.getThemeColor(mTableColors.mSelectionForeground,
          ThemeUtils.getThemeColor("Table.selectionForeground", Color.WHITE)));
      setSelectionBackground(ThemeUtils.getThemeColor(mTableColors.mSelectionBackground,
          ThemeUtils.getThemeColor("Table.selectionBackground", Color.BLACK)));
      setGridColor(ThemeUtils.getThemeColor(mTableColors.mGridColor,
          ThemeUtils.getThemeColor("Table.gridColor", Color.BLACK)));
    }
  }

  /**
   * Highlighters that derive their colours from the theme are told to recompute them after a
   * look-and-feel change.
   */
  private void updateHighlighters() {
    for (Highlighter highlighter : getHighlighters()) {
      if (highlighter instanceof DynamicColorHighlighter) {
        ((DynamicColorHighlighter) highlighter).updateColors();
      }
    }
  }

  /**
   * Finds hidden columns too, so that a column the user hid can still be looked up.
   */
  @Override
  public TableColumn getColumn(Object identifier) {
    return getColumnByIdentifier(identifier);
  }

  /**
   * Returns the node's absolute path string, not the node itself.
   */
  public String getPreferencesRelativeRoot() {
    return mPreferenceRealtiveRoot.absolutePath();
  }

  public String getPreferencesBaseKeyName() {
    return mPreferencesBaseKeyName;
  }

}
