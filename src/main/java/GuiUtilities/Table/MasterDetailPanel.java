/*
 * Builds a vertical split of two sortable tables of data models, master above detail, each with a
 * title, plus a status line at the bottom. Column properties and widths come from
 * ColumnDescription arrays, and the property arrays are kept so each new row list can be wrapped
 * in a fresh DataModelTableModel. Rows always reach a table through its TableSorter, and rows and
 * selections are read back through it, so selections are translated from view rows to model rows.
 * Callers fill the tables with setMasterTableModel and setDetailTableModel, and the panel itself
 * never links the detail rows to the master selection.
 */
package GuiUtilities.Table;

import GuiUtilities.Util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableColumn;

import com.syrobex.datamodels.ModelProperty;

/**
 * Two sortable tables of data models, one above the other: the master rows and the detail rows
 * that belong to the selected master rows. Each table has a title, and a status line sits below.
 */
public class MasterDetailPanel extends JPanel {

  /**
   * Kept so that every later setMasterTableModel call builds its model with the same columns.
   */
  private final ModelProperty[] mMasterProperties;
  private final ModelProperty[] mDetailProperties;
  private final SortableTable mMasterTable;
  private final SortableTable mDetailTable;
  private final JLabel mMasterTitle = new JLabel();
  private final JLabel mDetailTitle = new JLabel();
  private final JPanel mMasterActions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
  private final JLabel mStatusLabel = new JLabel(" ");
  private final JSplitPane mSplitPane;
  private final JPanel mDetailPanel;

  public MasterDetailPanel(String masterTitle, ColumnDescription[] masterDescriptions, String detailTitle,
      ColumnDescription[] detailDescriptions) {
    super(new BorderLayout());
    // The property arrays must exist before createTable, which needs them for the table models.
    mMasterProperties = toProperties(masterDescriptions);
    mDetailProperties = toProperties(detailDescriptions);
    mMasterTable = createTable(mMasterProperties, masterDescriptions);
    mDetailTable = createTable(mDetailProperties, detailDescriptions);
    mMasterTitle.setText(masterTitle);
    mDetailTitle.setText(detailTitle);

    JPanel masterHeader = new JPanel(new BorderLayout());
    masterHeader.add(mMasterTitle, BorderLayout.WEST);
    masterHeader.add(mMasterActions, BorderLayout.EAST);
    // The master header carries the title on the left and the action buttons on the right.
    JPanel masterPanel = createTitledTable(masterHeader, mMasterTable);
    // Kept as a field so expandMasterTable can hide the whole detail side.
    mDetailPanel = createTitledTable(mDetailTitle, mDetailTable);

    mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, masterPanel, mDetailPanel);
    // A weight of 0.5 shares extra height evenly: growing the panel by 100 pixels gives each table
    // 50.
    mSplitPane.setResizeWeight(0.5);
    // The empty border pads the status text 2 pixels above and below and 4 at each side.
    mStatusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    add(mSplitPane, BorderLayout.CENTER);
    add(mStatusLabel, BorderLayout.SOUTH);
  }

  /**
   * Index i of the result is the property of description i, which fixes the column order.
   */
  private static ModelProperty[] toProperties(ColumnDescription[] descriptions) {
    ModelProperty[] properties = new ModelProperty[descriptions.length];
    for (int i = 0; i < descriptions.length; i++) {
      properties[i] = descriptions[i].getColumnKey();
    }
    return properties;
  }

  /**
   * Starts with no rows. Column i takes width and header from description i, which assumes
   * descriptions and model columns are in the same order.
   */
  private static SortableTable createTable(ModelProperty[] properties, ColumnDescription[] descriptions) {
    SortableTable table = new SortableTable(new DataModelTableModel(new ArrayList(), properties));
    for (int i = 0; i < descriptions.length; i++) {
      TableColumn column = table.getColumnModel().getColumn(i);
      column.setPreferredWidth(descriptions[i].getWidth());
      column.setHeaderValue(descriptions[i].getColumnKey().getName());
    }
    return table;
  }

  /**
   * Wraps the table in a scroll pane so that the column header shows and long lists scroll.
   */
  private static JPanel createTitledTable(java.awt.Component title, SortableTable table) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(title, BorderLayout.NORTH);
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    return panel;
  }

  public SortableTable getMasterTable() {
    return mMasterTable;
  }

  public SortableTable getDetailTable() {
    return mDetailTable;
  }

  public void setMasterTitle(String title) {
    mMasterTitle.setText(title);
  }

  public void setDetailTitle(String title) {
    mDetailTitle.setText(title);
  }

  /**
   * Only the sorter's inner model is replaced, so the chosen sort column and direction carry over
   * to the new rows.
   */
  public void setMasterTableModel(List rows) {
    mMasterTable.getSorter().setTableModel(new DataModelTableModel(rows, mMasterProperties));
  }

  public void setDetailTableModel(List rows) {
    mDetailTable.getSorter().setTableModel(new DataModelTableModel(rows, mDetailProperties));
  }

  /**
   * Repaints the master rows after their models changed in place.
   */
  public void masterTableModelChanged() {
    ((DataModelTableModel) mMasterTable.getSorter().getTableModel()).fireTableDataChanged();
  }

  public List getMasterRows() {
    return getRows(mMasterTable);
  }

  public List getDetailRows() {
    return getRows(mDetailTable);
  }

  public Collection getMasterSelections() {
    return getSelections(mMasterTable);
  }

  public Collection getDetailSelections() {
    return getSelections(mDetailTable);
  }

  /**
   * The list is unmodifiable and in model order, not in the sorted order shown.
   */
  private static List getRows(SortableTable table) {
    return ((DataModelTableModel) table.getSorter().getTableModel()).getAllRows();
  }

  /**
   * The cast holds because both setters and createTable always install a DataModelTableModel.
   * Selected view rows become model rows first, so with sorting on, the models returned are the
   * ones the user sees selected.
   */
  private static List getSelections(SortableTable table) {
    DataModelTableModel model = (DataModelTableModel) table.getSorter().getTableModel();
    List selections = new ArrayList();
    for (int row : table.getSelectedUnderlyingModelRows()) {
      selections.add(model.getRow(row));
    }
    return selections;
  }

  /**
   * Lets the master table take the whole panel: the detail table is hidden.
   */
  public void expandMasterTable() {
    // Hiding the panel alone would leave the divider; a divider size of 0 removes it as well.
    mDetailPanel.setVisible(false);
    mSplitPane.setDividerSize(0);
  }

  public void setPanelMessage(StatusMessage message) {
    // A single space stands in for empty text so that the label keeps its line height.
    mStatusLabel.setText(message.getStatus().isEmpty() ? " " : message.getStatus());
    mStatusLabel.setIcon(message.getIcon());
  }

  /**
   * Shows a message about the detail rows on the status line.
   */
  public void setDetailTableMessage(String message) {
    // Null and empty both give the single space, and any icon a previous setPanelMessage call set
    // is cleared.
    mStatusLabel.setText(message == null || message.isEmpty() ? " " : message);
    mStatusLabel.setIcon(null);
  }

  /**
   * Shows a button for each action beside the master title.
   */
  public void addDicomSearchPaneActions(List<Action> actions) {
    for (Action action : actions) {
      mMasterActions.add(new JButton(action));
    }
    // Revalidates so that buttons added after the panel is shown get laid out.
    mMasterActions.revalidate();
  }
}
