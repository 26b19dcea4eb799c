/*
 * Builds a Swing multi-table with one inner table per template category, each headed by a
 * separator that shows the category. The constructor registers a listener on
 * MultiTemplateTableModel, so each setContent call reaches handleModelChanged, which rebuilds the
 * inner tables from the model's current inner models. Selecting a row forwards the selected
 * template to the controller for preview. Double-clicking a row in any inner table runs the
 * supplied action. The master inner model is null, and the slave inner models are the model's
 * category models.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerController;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTableModel.MultiTemplateTableModelListener;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MultiTemplateTable extends GenericMultiTable<TemplateItem, MultiTemplateInnerTableModel, TemplateListTable, MultiTemplateTableModel> {

    private final Action mDoubleClickAction;

    public MultiTemplateTable(MultiTemplateTableModel model, Action doubleClickAction,
        PreferenceNodeInterface multiTablePreferences, TemplateManagerController controller) {
        super(model, false, multiTablePreferences, new DefaultMultiTableFilterHandler<>());
        // setListener throws IllegalStateException if a listener is already set, so one model can
        // back only one MultiTemplateTable.
        model.setListener(createModelListener());
        setSelectionListener(createSelectionListener(createTemplateSelectionAction(controller)));
        mDoubleClickAction = doubleClickAction;
        // Builds tables for any content the model already held before this table attached. It runs
        // after mDoubleClickAction is assigned because every table built by createTable receives
        // that action.
        handleModelChanged();
    }

    @Override
    protected void applyFilterValues(TemplateListTable table) {
    }

    @Override
    protected MultiTableSeparator createTableSeparator(MultiTemplateInnerTableModel model) {
        return new TemplateCategorySeparator(new TemplateCategorySeparatorModel(model.getTemplateCategory()));
    }

    @Override
    protected TemplateListTable createSlaveTable(MultiTemplateInnerTableModel model) {
        // Slave tables get null preferences, so only a table built through createMasterTable
        // receives the multi-table preference node.
        return createTable(model, null);
    }

    @Override
    protected MultiTemplateInnerTableModel getMasterInnerTableModel() {
        // no master table
        return null;
    }

    @Override
    protected List<MultiTemplateInnerTableModel> getSlaveInnerTableModels() {
        return getModel().getInnerTableModels();
    }

    @Override
    protected TemplateListTable createMasterTable(MultiTemplateInnerTableModel model) {
        return createTable(model, getPreferences());
    }

    final void handleModelChanged() {
        rebuildTables();
    }

    private TemplateListTable createTable(MultiTemplateInnerTableModel model, PreferenceNodeInterface multiTablePreferences) {
        return new TemplateListTable(model.getTableModel(), getModel().getTableStructure(),
            multiTablePreferences, mDoubleClickAction);
    }

    private MultiTemplateTableModelListener createModelListener() {
        return new MultiTemplateTableModelListener() {

            @Override
            public void modelChanged() {
                handleModelChanged();
            }
        };
    }

    private Action createTemplateSelectionAction(final TemplateManagerController controller) {
        return new AbstractAction("Preview Template") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // When no row is selected the controller is not called, so clearing the selection
                // sends nothing to the controller.
                TemplateItem selectedItem = getSelectedRow();
                if (selectedItem != null) {
                    controller.selectTemplate(Optional.of(selectedItem));
                }
            }
        };
    }

    private MultiTableSelectionListener<TemplateItem> createSelectionListener(final Action templateSelectionAction) {
        return new MultiTableSelectionListener<TemplateItem>() {

            @Override
            public void selectionChanged(TemplateItem selectedItem) {
                // The item passed in is not used; the action rereads the selection through
                // getSelectedRow and ignores its event, so null is passed.
                templateSelectionAction.actionPerformed(null);
            }
        };
    }
}
