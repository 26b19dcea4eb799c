/*
 * Connects a MasterDetailPanel to a SearchPane. A selection listener on the master table passes
 * the settled master selection to the pane, and each table has a mouse listener that shows its
 * popup menu. The setters replace a table's listener by removing the old one before adding the new
 * one, so a table never holds two. The constructor installs empty menus so that both listeners
 * exist from the start.
 */
package GuiUtilities.Util;

import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Table.TableMouseListener;

import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The master-detail panel of a search pane: selections and double clicks go to the pane, and
 * each table shows its popup menu.
 */
class MasterDetailPanelWithMouseListeners extends MasterDetailPanel {

  final SearchPane searchPane;
  private MouseListener mMasterMouseListener;
  private MouseListener mDetailMouseListener;

  MasterDetailPanelWithMouseListeners(SearchPane searchPane, String masterTitle,
      ColumnDescription[] masterDescriptions, String detailTitle, ColumnDescription[] detailDescriptions) {
    super(masterTitle, masterDescriptions, detailTitle, detailDescriptions);
    this.searchPane = searchPane;
    getMasterTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate events from a drag selection are skipped, so the pane is told only once,
        // when the selection settles.
        if (!e.getValueIsAdjusting()) {
          MasterDetailPanelWithMouseListeners.this.searchPane.masterSelectionChange(getMasterSelections());
        }
      }
    });
    setMasterPopupMenu(new JPopupMenu());
    setDetailPopupMenu(new JPopupMenu());
  }

  public void setMasterPopupMenu(JPopupMenu menu) {
    // On the first call the field is still null, and AWT's removeMouseListener ignores null, so no
    // listener is removed.
    getMasterTable().removeMouseListener(mMasterMouseListener);
    mMasterMouseListener = new MasterDetailTableMouseListener(this, menu);
    getMasterTable().addMouseListener(mMasterMouseListener);
  }

  public void setDetailPopupMenu(JPopupMenu menu) {
    getDetailTable().removeMouseListener(mDetailMouseListener);
    mDetailMouseListener = new TableMouseListener(menu) {
      @Override
      protected void mouseDoubleClicked() {
        // The detail selection is read when the double click happens, so the pane always gets the
        // rows selected at that moment.
        searchPane.detailDoubleClick(getDetailSelections());
      }
    };
    getDetailTable().addMouseListener(mDetailMouseListener);
  }
}
