/*
 * Builds an abstract search screen: a query-panel slot stacked above a master-detail table panel
 * in one GridBagLayout column. Subclasses install their query panel with setQueryPanel and react
 * to table activity through the three abstract callbacks, which the master-detail panel and its
 * mouse listeners reach back into. getDefaultButton reads mQueryPanel, so a query panel must be
 * set before any caller asks for the default button, or the call fails on null. Popup menus, table
 * models and selection listeners are all passed straight through to the master-detail panel.
 */
package GuiUtilities.Util;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Table.ListSelectionListenerFactory;
import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Table.SortableTable;
import GuiUtilities.Table.TableContainer;

import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * Very basic extensible search widget that consists of a configurable QueryPanel and MasterDetailPanel.
 * The default button is the search button of the query panel.
 **/
public abstract class SearchPane extends JPanel implements TableContainer, DefaultButtonProvider {

  protected QueryPanel mQueryPanel;
  protected MasterDetailPanelWithMouseListeners mMasterDetailPanel;

  /**
   * Fixed holder for the query panel, so swapping query panels never disturbs the grid layout of
   * this pane.
   */
  private JPanel mQueryPanelContainer = new JPanel();

  public SearchPane(String masterTitle, ColumnDescription[] masterDescriptions, String detailTitle,
      ColumnDescription[] detailDescriptions) {
    super(new GridBagLayout());
    mQueryPanelContainer.setLayout(new BorderLayout());

    mMasterDetailPanel = new MasterDetailPanelWithMouseListeners(this, masterTitle, masterDescriptions, detailTitle,
        detailDescriptions);

    // One constraints object is reused for both children; fill, gridwidth and gridx set here carry
    // over to the second add.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.gridx = 0;
    constraints.gridy = 0;
    // Row 0 has zero weights, so the query area keeps its preferred height and gets no extra
    // space.
    this.add(mQueryPanelContainer, constraints);

    // Row 1 gets all spare width and height, so resizing the pane grows only the tables.
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.gridheight = 2;
    constraints.gridy = 1;

    this.add(mMasterDetailPanel, constraints);
  }

  public MasterDetailPanel getMasterDetailPanel() {
    return mMasterDetailPanel;
  }

  protected void setQueryPanel(QueryPanel queryPanel) {
    mQueryPanel = queryPanel;
    // Clearing first keeps at most one query panel in the container when this is called again.
    mQueryPanelContainer.removeAll();
    mQueryPanelContainer.add(queryPanel, BorderLayout.CENTER);
    // Only marks the layout stale; the new panel is laid out on the next validation pass.
    this.invalidate();
  }

  protected abstract void masterSelectionChange(Collection items);

  protected abstract void masterDoubleClick();

  protected abstract void detailDoubleClick(Collection items);

  public void setMasterPopupMenu(JPopupMenu menu) {
    mMasterDetailPanel.setMasterPopupMenu(menu);
  }

  public void setDetailPopupMenu(JPopupMenu menu) {
    mMasterDetailPanel.setDetailPopupMenu(menu);
  }

  protected void clearTables() {
    // Replaces both table models with empty lists rather than clearing rows in place.
    mMasterDetailPanel.setMasterTableModel(new ArrayList());
    mMasterDetailPanel.setDetailTableModel(new ArrayList());
  }

  public void showError(String message, String title, Throwable e) {
    // The exception is logged before the modal dialog opens, so the log entry exists even while
    // the dialog blocks.
    DebugManager.getDefault().printException(message, e);
    MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.windowForComponent(this), message, title,
        JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
  }

  @Override
  public JButton getDefaultButton() {
    return mQueryPanel.getSearchButton();
  }

  /**
   * Registers the selection listeners of the master and detail tables.
   *
   * @param factory The factory to use when creating listeners.
   */
  @Override
  public void registerSelectionListeners(ListSelectionListenerFactory factory) {
    MasterDetailPanel panel = mMasterDetailPanel;
    SortableTable masterTable = panel.getMasterTable();
    // Each table gets its own listener from the factory; repeated calls add further listeners
    // without removing earlier ones.
    ListSelectionListener listener = factory.createListSelectionListener(masterTable);
    masterTable.getSelectionModel().addListSelectionListener(listener);

    SortableTable detailTable = panel.getDetailTable();
    listener = factory.createListSelectionListener(detailTable);
    detailTable.getSelectionModel().addListSelectionListener(listener);
  }
}
