/*
 * Sets up the column filters of the history table in two stages: the static
 * createColumnFilterValueConverter builds a converter map for typed columns, which is handed to
 * the superclass constructor, and then initializeFilterEditorRenderers registers a header editor
 * for each filterable column. Which editors appear depends on the constructor's maps and flags,
 * such as whether insurance filtering is enabled. The Last Dictated options and their labels are
 * derived from lastDictatedHours, so the choices offered never go beyond that window.
 */
package com.syrobex.rwl.history;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HistoryFilters extends AbstractWorklistTableFilters {
    /**
     * 30 days is 720 hours, the threshold above which the LAST_30_DAYS option is offered.
     */
    private static final int THIRTY_DAYS_IN_HOURS = (int) TimeUnit.DAYS.toHours(30);
    /**
     * 7 days is 168 hours, the threshold above which the LAST_7_DAYS option is offered.
     */
    private static final int SEVEN_DAYS_IN_HOURS = (int) TimeUnit.DAYS.toHours(7);
    /**
     * Resolved once, when the class loads, and reused as the prefix of every window label built by
     * getLabel.
     */
    private static final String LAST = HistoryLocalization.getString("HistoryFilters.Last.Filters.Label");

    public HistoryFilters(Map<String, WorklistPropertyKey> priorityKeys,
            Map<String, String> organizationNames,
            Map<String, String> modalityNames,
            Set<String> organizations,
            SiteCodeProvider siteCodeProvider,
            long lastDictatedHours,
            LinkedHashMap<String, WorklistPropertyKey> patientClassKeys,
            LinkedHashMap<String, String> patientLocations,
            boolean siteSpecificAgeEnabled,
            boolean siteSpecificInsuranceEnabled) {
        // The converter map has to be built by a static method, because no instance method can run
        // before the superclass constructor has been called.
        super(createColumnFilterValueConverter(priorityKeys, patientClassKeys));
        // The editors are registered only after super has received the converter map, so that
        // getConverter for IMAGE_COUNT, used inside, is called after that map (which holds an
        // IMAGE_COUNT converter) has been passed in.
        initializeFilterEditorRenderers(priorityKeys,
                organizationNames,
                organizations,
                modalityNames,
                siteCodeProvider,
                lastDictatedHours,
                patientClassKeys,
                patientLocations,
                siteSpecificAgeEnabled,
                siteSpecificInsuranceEnabled);
    }

    /**
     * Describes a window given in hours, switching to whole days above 48; for example, 72 gives 3
     * days, 50 gives 2 days because the division truncates, and 48 gives 48 hours.
     */
    private static String getLabel(long keepDone) {
        if (keepDone > 48L) {
            return LAST + " " + (keepDone / 24) + " " + HistoryLocalization.getString("HistoryFilters.Days.Filters.Label");
        }
        return LAST + " " + keepDone + " " + HistoryLocalization.getString("HistoryFilters.Hours.Filters.Label");
    }

    /**
     * add/modify converter for columns with data types rather than string value.
     */
    private static ColumnFilterValueConverter createColumnFilterValueConverter(
            Map<String, WorklistPropertyKey> priorityKeys,
            LinkedHashMap<String, WorklistPropertyKey> patientClassKeys) {
        // Priority and patient class share one converter kind built from their key maps, while the
        // date columns get their own converters.
        ColumnFilterValueConverterMap filterValueConverterMap = new ColumnFilterValueConverterMap();
        filterValueConverterMap.putFilterValueConverter(
                HistoryColumn.PRIORITY,
                createWorklistPropertyKeyFilterValueConverter(priorityKeys));
        filterValueConverterMap.putFilterValueConverter(HistoryColumn.IMAGE_COUNT, createImageCountFilterValueConverter());

        filterValueConverterMap.putFilterValueConverter(
                HistoryColumn.STUDY_DATE,
                createDateFilterConverter(HistoryColumn.STUDY_DATE));
        filterValueConverterMap.putFilterValueConverter(
                HistoryColumn.PATIENT_AGE,
                createDateFilterConverter(HistoryColumn.PATIENT_AGE));
        filterValueConverterMap.putFilterValueConverter(
                HistoryColumn.LAST_DICTATED,
                createLastDictatedDateFilterConverter());
        filterValueConverterMap.putFilterValueConverter(
                HistoryColumn.PATIENT_CLASS,
                createWorklistPropertyKeyFilterValueConverter(patientClassKeys));

        return filterValueConverterMap;
    }

    private void initializeFilterEditorRenderers(Map<String, WorklistPropertyKey> priorityKeys,
            Map<String, String> organizationNames,
            Set<String> organizations,
            Map<String, String> modalityNames,
            SiteCodeProvider siteCodeProvider,
            long lastDictatedHours,
            LinkedHashMap<String, WorklistPropertyKey> patientClassKeys,
            LinkedHashMap<String, String> patientLocations,
            boolean siteSpecificAgeEnabled,
            boolean siteSpecificInsuranceEnabled) {
        // Whether the age filter uses site-specific behaviour depends on the
        // siteSpecificAgeEnabled flag.
        addPatientAgeFilter(HistoryColumn.PATIENT_AGE, siteSpecificAgeEnabled);
        addValueChooserFilter(
                HistoryColumn.ORGANIZATION,
                createOrganizationFilterEditor(HistoryColumn.ORGANIZATION, organizations, organizationNames));
        addValueChooserFilter(
                HistoryColumn.PATIENT_LOCATION,
                createPatientLocationFilterEditor(HistoryColumn.PATIENT_LOCATION, patientLocations));

        addValueChooserFilter(
                HistoryColumn.PATIENT_CLASS,
                createPatientClassFilterEditor(HistoryColumn.PATIENT_CLASS, patientClassKeys));
        addValueChooserFilter(HistoryColumn.PRIORITY, createPriorityFilterEditor(HistoryColumn.PRIORITY, priorityKeys));
        addValueChooserFilter(
                HistoryColumn.IMAGE_COUNT,
                createImageCountFilterEditor(HistoryColumn.IMAGE_COUNT, getConverter(HistoryColumn.IMAGE_COUNT)));
        addValueChooserFilter(HistoryColumn.MODALITY, createModalityFilterEditor(HistoryColumn.MODALITY, modalityNames));
        addValueChooserFilter(
                HistoryColumn.SITE_CODE,
                createDynamicSiteFilterEditor(HistoryColumn.SITE_CODE, siteCodeProvider));

        // Study date offers the standard date items, with ALL_DATES as the default selection.
        addValueChooserFilter(
                HistoryColumn.STUDY_DATE,
                createDateFilterEditor(HistoryColumn.STUDY_DATE, createSearchStudyDateItems(), SearchDateItem.ALL_DATES));
        // Unlike study date, last dictated takes a value-to-label map, so its ALL_DATES entry can
        // show the retention window.
        addValueChooserFilter(
                HistoryColumn.LAST_DICTATED,
                createDateFilterEditor(
                        HistoryColumn.LAST_DICTATED,
                        SearchDateItem.ALL_DATES,
                        createLastDictatedDateValueLabelMap(lastDictatedHours)));

        addTextFieldFilter(
                HistoryColumn.STUDY_DESCRIPTION,
                TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(HistoryColumn.PATIENT_NAME, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(HistoryColumn.PATIENT_ID);
        addTextFieldFilter(HistoryColumn.ACCESSION_NUMBER);
        addTextFieldFilter(HistoryColumn.READING_GROUP, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(
                HistoryColumn.ENTERING_ORGANIZATION,
                TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(
                HistoryColumn.REFERRING_DOCTOR,
                TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(HistoryColumn.TECHNICIAN, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        addTextFieldFilter(HistoryColumn.CC_PHYSICIAN, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        // The insurance type column gets a filter only when site-specific insurance is enabled;
        // otherwise no filter is added for it.
        if (siteSpecificInsuranceEnabled) {
            addTextFieldFilter(
                    HistoryColumn.PATIENT_INSURANCE_TYPE,
                    TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
        }
        // These three columns are registered through addEmptyFieldFilter rather than as text or
        // value-chooser filters.
        addEmptyFieldFilter(HistoryColumn.DATE_OF_BIRTH);
        addEmptyFieldFilter(HistoryColumn.OBSERVATION_DATE);
        addEmptyFieldFilter(HistoryColumn.REQUESTED_DATE_TIME);
    }

    /**
     * Turns the option list into a label map, keyed by each SearchDateItem.
     */
    private static Map<Object, ValueDescriptionLabel> createLastDictatedDateValueLabelMap(long lastDictatedHours) {
        Collection<SearchDateItem> patientOrderLastDictatedDateItems = createSearchLastDictatedDateItems(lastDictatedHours);
        // LinkedHashMap keeps the options in the order createSearchLastDictatedDateItems produced,
        // shortest window first and ALL_DATES last.
        Map<Object, ValueDescriptionLabel> lastDictatedDateValueLabelMap = new LinkedHashMap<>();
        for (SearchDateItem item : patientOrderLastDictatedDateItems) {
            String label;
            // Only the ALL_DATES entry gets a custom label: the All text followed by the window in
            // parentheses, so for 200 hours it shows 8 days (200 / 24 truncated).
            if (item.equals(SearchDateItem.ALL_DATES)) {
                label = HistoryLocalization.getString("HistoryFilters.All.Filters.Label") + " ( " + getLabel(lastDictatedHours) + " )";
            } else {
                label = item.getLabel();
            }
            lastDictatedDateValueLabelMap.put(item, new ValueDescriptionLabel(label));
        }
        return lastDictatedDateValueLabelMap;
    }

    /**
     * The FilterValueConverter used to convert the last dictated date filter value to string.
     * Converting a string back to a filter value is not supported.
     */
    static FilterValueConverter createLastDictatedDateFilterConverter() {
        // Allows only one direction: a selection can be turned into text, but text can never be
        // turned back into a selection.
        return new FilterValueConverter() {

            @Override
            public String convertToString(List<?> values) {
                // No selection maps to empty text.
                if (values.isEmpty()) {
                    return "";
                } else if (values.size() > 1) {
                    throw new IllegalArgumentException(
                            "We should have only one value in the " + HistoryColumn.LAST_DICTATED + " filter got values: " + values);
                }
                Object value = values.get(0);
                // Any value that is not a SearchDateItem is rejected, so only the options of this
                // column are valid.
                if (!(value instanceof SearchDateItem)) {
                    throw new IllegalArgumentException("Unsupported LAST DICTATED DATE filter value: " + value);
                }

                SearchDateItem selectedItem = (SearchDateItem) value;
                // ALL_DATES gives empty text, the same as no selection, because it does not narrow
                // the rows; any other item gives its own label.
                return selectedItem.equals(SearchDateItem.ALL_DATES) ? "" : selectedItem.getLabel();
            }

            @Override
            public List<?> convertFromString(String text) {
                // Every call throws, so callers must not try to restore this filter from text.
                throw new UnsupportedOperationException(
                        "convertFromString not supported for the patient order Last Dictated Date column");
            }
        };
    }

    /**
     * The five short windows up to TODAY are always offered; longer ones are appended only when
     * the retention window is longer than them. For example, 200 hours adds LAST_48_HOURS (200 >
     * 48) and LAST_7_DAYS (200 > 168) but not LAST_30_DAYS (200 ≤ 720).
     */
    private static List<SearchDateItem> createSearchLastDictatedDateItems(long lastDictatedHours) {
        List<SearchDateItem> searchLastDictatedDateItems = Lists.newArrayList(
                SearchDateItem.LAST_2_HOURS,
                SearchDateItem.LAST_6_HOURS,
                SearchDateItem.LAST_12_HOURS,
                SearchDateItem.LAST_24_HOURS,
                SearchDateItem.TODAY);
        // A window of exactly 48 hours does not add the 48-hour item, because the test is strict.
        if (lastDictatedHours > 48L) {
            searchLastDictatedDateItems.add(SearchDateItem.LAST_48_HOURS);
        }
        if (lastDictatedHours > SEVEN_DAYS_IN_HOURS) {
            searchLastDictatedDateItems.add(SearchDateItem.LAST_7_DAYS);
        }
        if (lastDictatedHours > THIRTY_DAYS_IN_HOURS) {
            searchLastDictatedDateItems.add(SearchDateItem.LAST_30_DAYS);
        }
        // ALL_DATES is always appended last, whatever the window.
        searchLastDictatedDateItems.add(SearchDateItem.ALL_DATES);
        return searchLastDictatedDateItems;
    }
}
