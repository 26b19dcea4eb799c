/*
 * Defines the column identifiers of the template-management table as shared constants and builds
 * the list of visible columns in display order, which depends on the UI configuration.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class ManageTemplateColumn {

    public static final GenericTableColumn ACTIVE = createColumn("ACTIVE");
    public static final GenericTableColumn SCOPE = createColumn("SCOPE");
    public static final GenericTableColumn DISPLAY_NAME = createColumn("DISPLAY_NAME");
    public static final GenericTableColumn WORK_TYPE = createColumn("WORK_TYPE");
    public static final GenericTableColumn MODALITY = createColumn("MODALITY");
    public static final GenericTableColumn PROCEDURE_DESCRIPTION = createColumn("PROCEDURE_DESCRIPTION");
    public static final GenericTableColumn ORGANIZATION_CODE = createColumn("ORGANIZATION_CODE");

    /**
     * Builds the display order fresh on each call, with ACTIVE first and SCOPE last, and drops
     * WORK_TYPE when the configuration does not support work types. That gives seven columns or
     * six, and the result is copied into an ImmutableList so callers cannot reorder or remove
     * entries.
     */
    public static List<GenericTableColumn> values(MmrUiConfiguration mmrUiConfiguration) {
        List<GenericTableColumn> columns = Lists.newArrayList(ACTIVE, DISPLAY_NAME, WORK_TYPE, MODALITY,
                PROCEDURE_DESCRIPTION, ORGANIZATION_CODE, SCOPE);
        if (!mmrUiConfiguration.supportsWorkType()) {
            columns.remove(WORK_TYPE);
        }
        return ImmutableList.copyOf(columns);
    }

    /**
     * Ties each column to this class plus its name, and the static constants above are created
     * through it while the class initialises.
     */
    private static GenericTableColumn createColumn(String columnName) {
        return GenericTableColumn.create(ManageTemplateColumn.class, columnName);
    }

}
