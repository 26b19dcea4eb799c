/*
 * Swing table for managing templates, built on a ManageTemplateTableModel whose structure must be
 * a ManageTemplateTableStructure. The constructor enables editing, obtains the per-column filters
 * from the structure's filters, allows multi-row selection and highlights inactive rows in cyan.
 * Scope buttons map onto the SCOPE column filter, and bulk activation writes through the ACTIVE
 * column's mutator, either to the selected rows or, when nothing is selected, to every visible
 * row.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplatePersister;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;

public class ManageTemplateTable extends GenericTable<ManageTemplateModel, ManageTemplateTableModel, ManageTemplateRow>
    implements GenericTableFilterUtils.FilterAccessibleTable {

    public static final String NONE_FOR_RENDER = "<None>";
    /**
     * Used by ManageTemplateFilters as the label for the "all" entries of the organization and
     * modality choosers.
     */
    public static final String ANY_FOR_RENDER = "<Any>";

    private final Map<GenericTableColumn, MultiColumnPatternFilter> mFilterMapping;

    public ManageTemplateTable(ManageTemplateTableModel model, PreferenceNodeInterface preferenceNodeForTable) {
        super(model, model.getStructure(), preferenceNodeForTable, "Manage Template Table",
                ManageTemplateColumn.class);

        setEditable(true);

        // Runs after the superclass constructor because configureFilters needs this table
        // instance; the getStructure override throws ClassCastException if the structure is of
        // another type.
        mFilterMapping = getStructure().getFilters().configureFilters(this);

        setColumnControlVisible(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnSelectionAllowed(false);
        enableClearSelectionWhenFiltering();

        setHighlighters(createInactiveHighlighter());
    }

    @Override
    public ManageTemplateTableStructure getStructure() {
        return (ManageTemplateTableStructure) super.getStructure();
    }

    @Override
    public Collection<MultiColumnPatternFilter> getAllMultiColumnFilters() {
        return mFilterMapping.values();
    }

    public void filterAllTemplates() {
        // Passes an empty value list to the scope filter.
        filterByScope(Collections.emptyList());
    }

    public void filterMyTemplates() {
        // Sets the scope filter content to the single string "false"; filterPublicTemplates below
        // uses "true".
        filterByScope(CollectionUtilities.finalList(Boolean.FALSE.toString()));
    }

    public void filterPublicTemplates() {
        filterByScope(CollectionUtilities.finalList(Boolean.TRUE.toString()));
    }

    public void clearFilters() {
        GenericTableFilterUtils.FilterAccessibleTable.clearFilters(this);
    }

    public boolean hasSelectedPublicTemplates() {
        // True when at least one selected row satisfies TemplatePersister.PUBLIC_PREDICATE, and
        // false when nothing is selected.
        return !Collections2.filter(getSelectedItems(), TemplatePersister.PUBLIC_PREDICATE).isEmpty();
    }

    /**
     * With no selection, it applies the change to every row currently shown, converting each view
     * index to a model index. For example, with ten rows of which a filter shows three and none
     * selected, only those three change.
     */
    public void changeActiveForMany(boolean active) {
        List<ManageTemplateRow> affectedRows = Lists.newArrayList(getSelectedItems());
        if (affectedRows.isEmpty()) {
            for (int i = 0; i < getRowCount(); i++) {
                affectedRows.add(getModel().getRow(getFilters().convertRowIndexToModel(i)));
            }
        }
        changeActiveForRows(affectedRows, active);
    }

    /**
     * A single mutator, created from the ACTIVE column's factory for the underlying
     * ManageTemplateModel, receives one setValue call per row.
     */
    private void changeActiveForRows(List<ManageTemplateRow> rows, boolean active) {
        Mutator mutator = getStructure().getMutatorFactory(ManageTemplateColumn.ACTIVE)
                .create(getModel().getModel());

        for (ManageTemplateRow row : rows) {
            mutator.setValue(row, active);
        }
    }

    private void filterByScope(List<?> values) {
        GenericTableFilterUtils.setStringFilterContent(mFilterMapping.get(ManageTemplateColumn.SCOPE), values);
    }

    private Highlighter createInactiveHighlighter() {
        // The cyan background applies only where the predicate holds; the null foreground leaves
        // the text colour unchanged.
        return new ColorHighlighter(createInactiveHighlightPredicate(), Color.CYAN, null);
    }

    private HighlightPredicate createInactiveHighlightPredicate() {
        return new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component component, ComponentAdapter adapter) {
                // The adapter row is a view index, so it goes through getItemAt to reach the model
                // row.
                return !getItemAt(adapter.row).getPreferenceObjects().isActive();
            }
        };
    }

    /**
     * The row shown on the given view row.
     */
    public ManageTemplateRow getItemAt(int viewRow) {
        // Converting to a model index keeps the result correct while rows are sorted or filtered.
        return getModel().getRow(convertRowIndexToModel(viewRow));
    }
}
