/*
 * Configures the header filters of the to-transcribe table. The constructor first gives the base
 * class a converter map in which only the priority column translates filter values through the
 * given priority keys. It then registers the editors: value choosers for organization, priority
 * and modality built from the supplied maps and set, text fields for free-text and identifier
 * columns, and addEmptyFieldFilter entries for owner, date, doctor, age and lock state columns.
 */
package com.syrobex.twl.totranscribe;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.twl.totranscribe.table.ToTranscribeColumn;

import java.util.Map;
import java.util.Set;

public class ToTranscribeFilters extends AbstractTableFilters {

    public ToTranscribeFilters(Map<String, WorklistPropertyKey> priorityKeys, 
                               Map<String, String> organizationNames, Map<String, String> modalityNames,
                               Set<String> organizations) {
        // The converter map is built by a static method because it must be passed to super before
        // any instance method may run.
        super(createColumnFilterValueConverter(priorityKeys));
        initializeFilterEditorRenderers(priorityKeys, organizationNames, organizations, modalityNames);
    }
    
    private static ColumnFilterValueConverter createColumnFilterValueConverter(
            Map<String, WorklistPropertyKey> priorityKeys) {
        // Only priority gets an entry, so filter values for every other column go through the base
        // class unconverted by this map.
        ColumnFilterValueConverterMap converterMap = new ColumnFilterValueConverterMap();
        converterMap.putFilterValueConverter(
                ToTranscribeColumn.PRIORITY, createWorklistPropertyKeyFilterValueConverter(priorityKeys));
        return converterMap;
    }
    
    private void initializeFilterEditorRenderers(Map<String, WorklistPropertyKey> priorityKeys, 
            Map<String, String> organizationNames, Set<String> organizations, Map<String, String> modalityNames) {
        // The organization editor receives both the organizations set and the organizationNames
        // map, while priority and modality editors each get one map.
        addValueChooserFilter(ToTranscribeColumn.ORGANIZATION,
                createOrganizationFilterEditor(ToTranscribeColumn.ORGANIZATION, organizations, organizationNames));
        addValueChooserFilter(ToTranscribeColumn.PRIORITY, 
                createPriorityFilterEditor(ToTranscribeColumn.PRIORITY, priorityKeys));
        addValueChooserFilter(ToTranscribeColumn.MODALITY,
                createModalityFilterEditor(ToTranscribeColumn.MODALITY, modalityNames));
        addTextFieldFilter(ToTranscribeColumn.STUDY_DESCRIPTION, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToTranscribeColumn.REPORTING_DOCTOR, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToTranscribeColumn.PATIENT_NAME, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        // Patient id and accession number get text fields without the free-text tooltip, unlike
        // the other text-field columns.
        addTextFieldFilter(ToTranscribeColumn.PATIENT_ID);
        addTextFieldFilter(ToTranscribeColumn.ACCESSION_NUMBER);
        addTextFieldFilter(ToTranscribeColumn.ENTERING_ORGANIZATION,
                TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToTranscribeColumn.REFERRING_DOCTOR, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        // REPORTING_DOCTOR is registered both as a text field above and with addEmptyFieldFilter
        // below.
        addEmptyFieldFilter(ToTranscribeColumn.LOCK_OWNER);
        addEmptyFieldFilter(ToTranscribeColumn.ACTUAL_OBSERVATION_DATE);
        addEmptyFieldFilter(ToTranscribeColumn.COMPLETED_DATE);
        addEmptyFieldFilter(ToTranscribeColumn.REQUESTED_DATE_TIME);
        addEmptyFieldFilter(ToTranscribeColumn.REPORTED_DATE_TIME);
        addEmptyFieldFilter(ToTranscribeColumn.REPORTING_DOCTOR);
        addEmptyFieldFilter(ToTranscribeColumn.PATIENT_AGE);
        addEmptyFieldFilter(ToTranscribeColumn.LOCK_STATE);
    }
}
