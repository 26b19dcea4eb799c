/*
 * Turns a worklist item into FieldData entries for the HL7 fields that have a formatted value,
 * using a formatter built from the organization configuration.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.editor.converter.Hl7FieldFormatter;
import com.syrobex.lib.desktoputilities.editor.htmleditor.FieldData;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;
import com.syrobex.twl.workflow.transcription.field.Hl7FieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TranscriptionFieldUtils // NO_UCD
{
    static List<FieldData> buildListOfFieldData(TranscriptionistWorklistItem worklistItem, Hl7OrganizationMapConfiguration hl7OrganizationConfig)
    {
        Hl7FieldFormatter<TranscriptionistWorklistItem> formatter = Hl7FieldMap.createFormatter(hl7OrganizationConfig);

        // Walks every Hl7Field constant in declaration order and keeps only those whose formatter
        // result is present. Fields without a value are left out, so an item with nothing to
        // format yields an empty list.
        return Arrays.stream(Hl7Field.values())
                .filter(field -> formatter.format(worklistItem, field).isPresent())
                .map(field -> newFieldData(worklistItem, formatter, field))
                .collect(Collectors.toList());
    }

    private static FieldData newFieldData(TranscriptionistWorklistItem worklistItem, Hl7FieldFormatter<TranscriptionistWorklistItem> formatter, Hl7Field field)
    {
        // Formats the field a second time. get() succeeds because the filter found a present value
        // for the same item and field.
        return new FieldData(field.getId(), formatter.format(worklistItem, field).get(), field.getDisplayName());
    }
}
