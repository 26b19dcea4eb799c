/*
 * Lists a collection's teaching cases in an editable table, where the user adds cases found
 * through a case search dialog and removes selected rows, and getCases returns the current rows.
 * The constructor installs a mutable table model over the given list before calling buildTable,
 * because the base class builds the table from that model.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.MutableDataModelTableModel;

import MelvaVo.CollectionSelectionDialog;
import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.TeachingCaseSearchPanel;

import Viewer.Preferences.DateStringFormatter;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.Window;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class CollectionCasesPanel extends AbstractCaseTablePanel {



    /**
     * Columns reuse the case search panel's properties, so both tables show the same columns.
     */
    public static final ModelProperty[] PROPERTIES = TeachingCaseSearchPanel.caseProperties;
    private TeachingFileManager session;
    public final DateStringFormatter preferences;

    public CollectionCasesPanel(TeachingFileManager session, List cases, AccessLevelChangeHandler source) {
        super(PROPERTIES, source);
        this.session = session;
        tableModel = new MutableDataModelTableModel(cases, properties);
        // Date format preferences come from the session and are shared by the table's date
        // renderer and the search dialog.
        this.preferences = this.session.getSession().getPreferences().getDateStringFormatter();
        buildTable("Cases in this collection", preferences);
    }

    @Override
    protected void initButtons() {
        addButton = new JButton("Add Cases...", Icons.getScaledIcon("associate.png", 24, 24));
        addButton.addActionListener(this);

        removeButton = new JButton("Remove Cases", Icons.getScaledIcon("del-collection.png", 24, 24));
        removeButton.addActionListener(this);

        addToButtonBar(addButton);
        addToButtonBar(removeButton);
    }

    @Override
    protected CollectionSelectionDialog createDialog(Set allowableLevels) {
        // The root of this panel is cast to Window and used as the dialog's parent.
        Window parent = (Window) SwingUtilities.getRoot(this);
        // The search is limited to the allowable access levels, which is why the base class caches
        // one dialog per set of levels.
        CollectionSelectionDialog caseDialog = CollectionSelectionDialog
            .open(parent, new TeachingCaseSearchPanel(this.session, allowableLevels, this.preferences), "Add Cases",
            Icons.getIcon("associate.png"), "Add Cases");
        return caseDialog;
    }

    public List getCases() {
        return getTableModel().getAllRows();
    }

    @Override
    protected void addRow(AbstractDataModel model) {
        getTableModel().appendRow(model);
    }

    @Override
    protected void removeRow(AbstractDataModel model) {
        getTableModel().deleteRow(getTableModel().indexOf(model));
    }

    @Override
    protected void removeSelected() {
        int rows[] = table.getSelectedRows();
        // Deletes from the highest selected index down so that earlier deletions don't shift later
        // ones: a selection of [1, 3] removes 3 and then 1, whereas ascending order would remove 1
        // and then the row that had been at 4.
        for (int i = rows.length - 1; i >= 0; i--) {
            getTableModel().deleteRow(rows[i]);
        }

    }

    private MutableDataModelTableModel getTableModel() {
        // The cast holds because the constructor installs a MutableDataModelTableModel.
        return (MutableDataModelTableModel)table.getModel();
    }

}
