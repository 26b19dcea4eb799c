/*
 * Sets up the header filters of the template-management table: text fields for free-text columns,
 * value-chooser editors for organization and modality, and empty filter cells for the remaining
 * columns. The constructor registers exactly one filter per visible column, in the order given by
 * ManageTemplateColumn.values. configureFilters later walks the same columns with a
 * FilterConfigurator bound to a concrete table and returns the per-column filters that the table
 * keeps. Both passes read the same MmrUiConfiguration, so when work types are unsupported
 * WORK_TYPE is absent from both.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.ManageTemplateTableUtils;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ManageTemplateFilters extends AbstractWorklistTableFilters {

    /**
     * Field initialisers run after the superclass constructor and before the constructor body, so
     * this map, keyed by ORGANIZATION_CODE and MODALITY, is ready when the loop below looks
     * columns up in it.
     */
    private final Map<GenericTableColumn, FilterHeaderEditor> VALUE_CHOOSER_FILTER_COLUMNS = createEditorMap();

    private final MmrUiConfiguration mMmrUiConfiguration;

    public ManageTemplateFilters(MmrUiConfiguration mmrUiConfiguration) {
        super(new ColumnFilterValueConverterMap());
        mMmrUiConfiguration = mmrUiConfiguration;

        // Free-text columns; WORK_TYPE is added only under the same condition that
        // ManageTemplateColumn.values uses, so the two lists agree.
        List<GenericTableColumn> textFieldFilterColumns = Lists.newArrayList();
        textFieldFilterColumns.add(ManageTemplateColumn.DISPLAY_NAME);
        if (mmrUiConfiguration.supportsWorkType()) {
            textFieldFilterColumns.add(ManageTemplateColumn.WORK_TYPE);
        }
        textFieldFilterColumns.add(ManageTemplateColumn.PROCEDURE_DESCRIPTION);

        // The checks run in a fixed order: text field first, then value chooser, then empty.
        // ACTIVE and SCOPE therefore fall through to empty filters.
        for (GenericTableColumn column : ManageTemplateColumn.values(mMmrUiConfiguration)) {
            if (textFieldFilterColumns.contains(column)) {
                addTextFieldFilter(column, CollectionUtilities.finalList(
                        Integer.valueOf(40)));
            } else if (VALUE_CHOOSER_FILTER_COLUMNS.containsKey(column)) {
                addValueChooserFilter(column, VALUE_CHOOSER_FILTER_COLUMNS.get(column));
            } else {
                addEmptyFieldFilter(column);
            }
        }
    }

    /**
     * Collects labels keyed by organization code, in the order set by CODE_COMPARATOR, which the
     * LinkedHashMap preserves. The ALL_ORGANIZATION entry is put last and rendered as "<Any>". If
     * its code equals one already present, put replaces that label but keeps the earlier position.
     */
    private FilterHeaderEditor createOrganizationFilterEditor() {
        Map<Object, ValueDescriptionLabel> labels = new LinkedHashMap<>();
        for (Organization organization : Organization.getValues(Organization.CODE_COMPARATOR)) {
            labels.put(organization.getCode(), new ValueDescriptionLabel(
                    organization.getCode(), organization.getDisplayName()));
        }

        labels.put(Organization.ALL_ORGANIZATION.getCode(), new ValueDescriptionLabel(
                Organization.ALL_ORGANIZATION.getCode(), ManageTemplateTable.ANY_FOR_RENDER));

        return new ValueChooserFilterHeaderEditor(ManageTemplateColumn.ORGANIZATION_CODE,
                createValueChooserFilterProvider(labels, false), MutualExclusivity.NONE,
                getConverter(ManageTemplateColumn.ORGANIZATION_CODE), true);
    }

    /**
     * Called from the ManageTemplateTable constructor with the table itself. It passes the
     * value-chooser column set so the configurator can distinguish chooser columns, adds one
     * filter per visible column in display order, and returns the map that the table stores as its
     * filter mapping.
     */
    public Map<GenericTableColumn, MultiColumnPatternFilter> configureFilters(ManageTemplateTable table) {
        FilterConfigurator configurator = new FilterConfigurator(table, this,
                VALUE_CHOOSER_FILTER_COLUMNS.keySet());
        for (GenericTableColumn column : ManageTemplateColumn.values(mMmrUiConfiguration)) {
            configurator.addFilter(column);
        }
        return configurator.finish();
    }

    /**
     * Builds the two value-chooser editors. The modality map from ManageTemplateTableUtils is
     * extended with an ALL_MODALITY entry labelled "<Any>", which requires that map to accept put.
     * The result is wrapped by CollectionUtilities.finalMap before it is stored in the field.
     */
    private Map<GenericTableColumn, FilterHeaderEditor> createEditorMap() {
        Map<GenericTableColumn, FilterHeaderEditor> valueChooserFilterColumns = new HashMap<>();
        valueChooserFilterColumns.put(ManageTemplateColumn.ORGANIZATION_CODE, createOrganizationFilterEditor());

        Map<String, String> modalityMap = ManageTemplateTableUtils.buildModalityMap();
        modalityMap.put(Modality.ALL_MODALITY.getCode(), ManageTemplateTable.ANY_FOR_RENDER);
        FilterHeaderEditor modalityFilterEditor
                = createModalityFilterEditor(ManageTemplateColumn.MODALITY, modalityMap);
        valueChooserFilterColumns.put(ManageTemplateColumn.MODALITY, modalityFilterEditor);

        return CollectionUtilities.finalMap(valueChooserFilterColumns);
    }


}
