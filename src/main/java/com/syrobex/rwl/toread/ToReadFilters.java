/*
 * Sets up the header filters for the to-read worklist table. A static helper first builds a
 * converter map for the priority, image-count, observation-date, patient-age and patient-class
 * columns, and the super constructor receives it. The constructor then registers one header editor
 * per column: value choosers for columns with known value sets, free-text fields for name and
 * identifier columns, and empty filters for the due-in, lock-owner and date columns. Two flags
 * control the patient-age filter and whether the insurance-type column gets a filter at all.
 */
package com.syrobex.rwl.toread;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ToReadFilters extends AbstractWorklistTableFilters {

    /**
     * The flags and lookup maps given here are passed on unchanged. Priority and patient-class
     * mappings are used twice: once for converting filter values and once for building the chooser
     * editors.
     */
    public ToReadFilters(Map<String, WorklistPropertyKey> convertedPriority, Map<String, String> organization,
        Map<String, String> modalityNames, Set<String> subscribedOrganizationIds, SiteCodeProvider siteCodeProvider,
            LinkedHashMap<String, WorklistPropertyKey> patientClassMapping,
            LinkedHashMap<String, String> patientLocationMapping, boolean patientAgeColumnEnabled,
        boolean patientInsuranceColumnEnabled) {
        // The converter map must exist before super runs, so it is built by a static method;
        // instance state is not available until the super call returns.
        super(createColumnFilterValueConverter(convertedPriority, patientClassMapping));

        initializeFilterEditorRenderers(convertedPriority, organization, subscribedOrganizationIds, modalityNames,
            siteCodeProvider, patientClassMapping, patientLocationMapping, patientAgeColumnEnabled,
            patientInsuranceColumnEnabled);
    }

    /**
     * Priority and patient class both convert through WorklistPropertyKey maps, and observation
     * date and patient age both use the date converter, each made for its own column.
     */
    private static ColumnFilterValueConverter createColumnFilterValueConverter(
            Map<String, WorklistPropertyKey> convertedPriority,
            LinkedHashMap<String, WorklistPropertyKey> patientClassMapping) {
        ColumnFilterValueConverterMap converterMap = new ColumnFilterValueConverterMap();
        converterMap.putFilterValueConverter(ToReadColumn.PRIORITY,
            createWorklistPropertyKeyFilterValueConverter(convertedPriority));
        converterMap.putFilterValueConverter(ToReadColumn.IMAGE_COUNT, createImageCountFilterValueConverter());
        converterMap.putFilterValueConverter(ToReadColumn.OBSERVATION_DATE,
                createDateFilterConverter(ToReadColumn.OBSERVATION_DATE));
        converterMap.putFilterValueConverter(ToReadColumn.PATIENT_AGE,
                createDateFilterConverter(ToReadColumn.PATIENT_AGE));
        converterMap.putFilterValueConverter(ToReadColumn.PATIENT_CLASS,
                createWorklistPropertyKeyFilterValueConverter(patientClassMapping));

        return converterMap;
    }

    /**
     * The parameters come in a different order than in the constructor: subscribedOrganizationIds
     * sits between organization and modalityNames. Both maps are Map<String, String>, so swapping
     * them would still compile.
     */
    private void initializeFilterEditorRenderers(Map<String, WorklistPropertyKey> convertedPriority,
        Map<String, String> organization, Set<String> subscribedOrganizationIds, Map<String, String> modalityNames,
        SiteCodeProvider siteCodeProvider, LinkedHashMap<String, WorklistPropertyKey> patientClassMapping,
        LinkedHashMap<String, String> patientLocationMapping, boolean patientAgeColumnEnabled,
        boolean patientInsuranceColumnEnabled) {

        // The age filter is always added, and the enabled flag is passed along with it. The
        // insurance filter below is instead skipped entirely when its flag is false.
        addPatientAgeFilter(ToReadColumn.PATIENT_AGE, patientAgeColumnEnabled);

        addValueChooserFilter(ToReadColumn.ORGANIZATION, createOrganizationFilterEditor(ToReadColumn.ORGANIZATION,
            subscribedOrganizationIds, organization));
        addValueChooserFilter(ToReadColumn.PATIENT_LOCATION,
                createPatientLocationFilterEditor(ToReadColumn.PATIENT_LOCATION, patientLocationMapping));
        addValueChooserFilter(ToReadColumn.PATIENT_CLASS,
                createPatientClassFilterEditor(ToReadColumn.PATIENT_CLASS, patientClassMapping));
        addValueChooserFilter(ToReadColumn.PRIORITY,
                createPriorityFilterEditor(ToReadColumn.PRIORITY, convertedPriority));
        // getConverter is called here, after super has received the converter map that includes
        // the IMAGE_COUNT entry made in createColumnFilterValueConverter.
        addValueChooserFilter(ToReadColumn.IMAGE_COUNT,
                createImageCountFilterEditor(ToReadColumn.IMAGE_COUNT, getConverter(ToReadColumn.IMAGE_COUNT)));
        addValueChooserFilter(ToReadColumn.MODALITY, createModalityFilterEditor(ToReadColumn.MODALITY, modalityNames));
        addValueChooserFilter(ToReadColumn.SITE_CODE, createDynamicSiteFilterEditor(ToReadColumn.SITE_CODE,
            siteCodeProvider));

        // The date chooser offers the items from createSearchStudyDateItems and uses
        // SearchDateItem.ALL_DATES as its starting choice.
        addValueChooserFilter(ToReadColumn.OBSERVATION_DATE,
            createDateFilterEditor(ToReadColumn.OBSERVATION_DATE, createSearchStudyDateItems(),
                SearchDateItem.ALL_DATES));

        addTextFieldFilter(ToReadColumn.STUDY_DESCRIPTION, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);

        addTextFieldFilter(ToReadColumn.ASSIGNED_TO, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.PACS_ASSIGNMENT, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.RIS_ASSIGNMENT, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.PATIENT_NAME, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        // Patient ID and accession number get text filters without the free-text tooltip argument
        // that the other text columns pass.
        addTextFieldFilter(ToReadColumn.PATIENT_ID);
        addTextFieldFilter(ToReadColumn.ACCESSION_NUMBER);

        addTextFieldFilter(ToReadColumn.READING_GROUP, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.ENTERING_ORGANIZATION, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.REFERRING_DOCTOR, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.TECHNICIAN, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(ToReadColumn.CC_PHYSICIAN, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        // With patientInsuranceColumnEnabled false, PATIENT_INSURANCE_TYPE gets no filter of any
        // kind, not even an empty one.
        if (patientInsuranceColumnEnabled) {
            addTextFieldFilter(ToReadColumn.PATIENT_INSURANCE_TYPE,
                    TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        }

        // These columns are registered with empty filters instead of editors that accept values.
        addEmptyFieldFilter(ToReadColumn.DUE_IN);
        addEmptyFieldFilter(ToReadColumn.LOCK_OWNER);
        addEmptyFieldFilter(ToReadColumn.DATE_OF_BIRTH);
        addEmptyFieldFilter(ToReadColumn.ACTUAL_OBSERVATION_DATE);
        addEmptyFieldFilter(ToReadColumn.COMPLETED_DATE);
        addEmptyFieldFilter(ToReadColumn.REQUESTED_DATE_TIME);
    }
}
