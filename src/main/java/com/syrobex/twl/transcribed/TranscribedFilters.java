/*
 * Sets up the header filter editors for the transcribed worklist table, using the priority,
 * organization, modality and logged-in user data the caller passes in. The constructor first gives
 * the base class a converter map in which only the priority column has an entry, mapping filter
 * values through the priorities map. It then registers each column as a value chooser, as a text
 * field with a tooltip or hint, or through addEmptyFieldFilter.
 */
package com.syrobex.twl.transcribed;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.twl.transcribed.table.TranscribedColumn;

import java.util.Map;
import java.util.Set;

public class TranscribedFilters extends AbstractTableFilters
{
    /**
     * Hint text for the accession number field, used there instead of the free-text tooltip.
     */
    private static final String ACC_FILTER_HINT_LABEL = TranscribedLocalization.getString(
            "TranscribedFilters.AccessionNumberFilterHint"); //$NON-NLS-1$

    public TranscribedFilters(Map<String, WorklistPropertyKey> priorities, Map<String, String> organizations,
            Map<String, String> modalities, Set<String> logInOrganizationUserNames)
    {
        // The converter must be passed to super before anything else, so a static method builds
        // it. Editors are registered only after the base object exists.
        super(createColumnFilterValueConverter(priorities));
        // The argument order differs from the constructor's: the user names come third here but
        // last in the constructor.
        initializeFilterEditorRenderers(priorities, organizations, logInOrganizationUserNames, modalities);
    }

    private static ColumnFilterValueConverter createColumnFilterValueConverter(
            Map<String, WorklistPropertyKey> priorities)
    {
        ColumnFilterValueConverterMap columnFilterValueConverterMap = new ColumnFilterValueConverterMap();
        // The same priorities map also feeds the priority value chooser, so the filter values and
        // the chooser entries come from one source.
        FilterValueConverter priorityFilterValueConverter =
                createWorklistPropertyKeyFilterValueConverter(priorities);
        columnFilterValueConverterMap.putFilterValueConverter(TranscribedColumn.PRIORITY,
                priorityFilterValueConverter);

        return columnFilterValueConverterMap;
    }

    private void initializeFilterEditorRenderers(Map<String, WorklistPropertyKey> priorities,
            Map<String, String> organizations, Set<String> organizationUserNames, Map<String, String> modalities)
    {
        // The organization chooser receives both the logged-in user names and the organization
        // map, while priority and modality each receive only their own map.
        addValueChooserFilter(TranscribedColumn.ORGANIZATION, createOrganizationFilterEditor(
                TranscribedColumn.ORGANIZATION, organizationUserNames, organizations));
        addValueChooserFilter(TranscribedColumn.PRIORITY,
                createPriorityFilterEditor(TranscribedColumn.PRIORITY, priorities));
        addValueChooserFilter(TranscribedColumn.MODALITY,
                createModalityFilterEditor(TranscribedColumn.MODALITY, modalities));
        // Free-text columns get the shared tooltip, PATIENT_ID gets a text field with no tooltip,
        // and ACCESSION_NUMBER gets the hint.
        addTextFieldFilter(TranscribedColumn.STUDY_DESCRIPTION, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(TranscribedColumn.REPORTING_DOCTOR, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(TranscribedColumn.PATIENT_NAME, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(TranscribedColumn.PATIENT_ID);
        addTextFieldFilter(TranscribedColumn.ACCESSION_NUMBER, new FilterHint(ACC_FILTER_HINT_LABEL));
        addTextFieldFilter(TranscribedColumn.ENTERING_ORGANIZATION,
                TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(TranscribedColumn.REFERRING_DOCTOR, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        // These columns are registered through addEmptyFieldFilter rather than a chooser or a text
        // field.
        addEmptyFieldFilter(TranscribedColumn.ACTUAL_OBSERVATION_DATE);
        addEmptyFieldFilter(TranscribedColumn.COMPLETED_DATE);
        addEmptyFieldFilter(TranscribedColumn.REQUESTED_DATE_TIME);
        addEmptyFieldFilter(TranscribedColumn.REPORTED_DATE_TIME);
        addEmptyFieldFilter(TranscribedColumn.REPORTING_DOCTOR);
        addEmptyFieldFilter(TranscribedColumn.PATIENT_AGE);
        addEmptyFieldFilter(TranscribedColumn.LOCK_STATE);
    }

}
