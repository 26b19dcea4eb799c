/*
 * A single-selection Swing table for one category's template items that highlights the row under
 * the mouse with a dark background and runs a supplied action on a double click. Columns come from
 * TemplateListTableStructure, and every instance uses the same preference key.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateListTableStructure.TemplateColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class TemplateListTable extends GenericTable<TemplateListModel, TemplateListTableModel, TemplateItem> {

  private static final String TEMPLATE_MANAGER_TABLE_PREFERENCE_KEY = "TemplateManagerTable";
  /**
   * Dark rollover background. The highlighter's foreground is null, so text colour is left
   * unchanged.
   */
  private static final Color ROLLOVER_BACKGROUND_COLOR = new Color(35, 35, 35);

  public TemplateListTable(TemplateListTableModel model, TemplateListTableStructure structure, PreferenceNodeInterface tablePreferences, Action doubleClickAction) {
    super(model, structure, tablePreferences, TEMPLATE_MANAGER_TABLE_PREFERENCE_KEY, TemplateColumn.class);

    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    enableRowRollOver();
    addDoubleClickListener(doubleClickAction);
  }

  private void addDoubleClickListener(final Action doubleClickAction) {
    addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        int clickCount = e.getClickCount();
        // Only a count of exactly 2 triggers the action, so a third press in the same burst (count
        // 3) does not run it again. The action receives a null event and must read the selection
        // itself.
        if (clickCount == 2) {
          doubleClickAction.actionPerformed(null);
        }
      }
    });
  }

  private void enableRowRollOver() {
    setRolloverEnabled(true);
    // ROLLOVER_ROW depends on the rollover state the table tracks, hence setRolloverEnabled(true)
    // first. setHighlighters replaces any highlighters already set.
    ColorHighlighter rollOver = new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, ROLLOVER_BACKGROUND_COLOR, null);
    setHighlighters(rollOver);
  }
}
