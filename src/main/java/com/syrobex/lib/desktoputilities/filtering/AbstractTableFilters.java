/*
 * Builds, for each table column, a filter header editor paired with a header cell renderer, and
 * collects these pairs in one map that callers read through an unmodifiable view. Subclasses
 * register columns through the add methods: text-field filters, value-chooser filters built from
 * code-to-label maps, date or age choosers with a mutual-exclusivity rule, or an empty
 * placeholder. Renderers get their FilterValueConverter from the ColumnFilterValueConverter given
 * to the constructor, looked up per column. The static factories supply converters that turn the
 * selected values into header text. Because the map is keyed by editor, putting an equal editor
 * again replaces its renderer.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.ValueChooserFilterProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class AbstractTableFilters {

    /**
     * Holds every registered column filter, with the renderer type fixed by the add method used.
     * As a HashMap it does not keep registration order.
     */
    private final Map<FilterHeaderEditor, FilterHeaderCellRenderer>
        mFilterHeaderEditorRendererMap = new HashMap<>();
    private final ColumnFilterValueConverter mColumnFilterValueConverter;

    protected AbstractTableFilters(ColumnFilterValueConverter columnFilterValueConverter) {
        mColumnFilterValueConverter = columnFilterValueConverter;
    }

    /**
     * The view wraps the live map, so filters added later still show through it; all changes go
     * through the add methods.
     */
    public Map<FilterHeaderEditor, FilterHeaderCellRenderer> getFilterHeaderEditorRendererMap() {
        return Collections.unmodifiableMap(mFilterHeaderEditorRendererMap);
    }

    public ColumnFilterValueConverter getColumnFilterValueConverter() {
        return mColumnFilterValueConverter;
    }

    protected FilterValueConverter getConverter(GenericTableColumn column) {
        return mColumnFilterValueConverter.getConverter(column);
    }

    /**
     * The caller builds the editor, usually with one of the create...FilterEditor methods. The
     * renderer's converter comes from the per-column lookup, not from the editor, so a converter
     * handed straight to the editor (as for image count) is not seen by the renderer.
     */
    protected void addValueChooserFilter(GenericTableColumn column,
            FilterHeaderEditor filterHeaderEditor) {
        mFilterHeaderEditorRendererMap.put(filterHeaderEditor,
                new ValueChooserFilterHeaderRenderer(mColumnFilterValueConverter.getConverter(column)));
    }

    /**
     * Shorthand for a text filter with key restrictions and no tooltip.
     */
    protected  void addTextFieldFilter(GenericTableColumn column, List<Integer> allowedKeys) {
        addTextFieldFilter(column, allowedKeys, TextFieldFilterHeaderEditor.NO_TOOLTIP);
    }

    /**
     * Builds a renderer without hint text, then ends in the private overload that creates the
     * editor.
     */
    protected void addTextFieldFilter(GenericTableColumn column, List<Integer> allowedKeys, String tooltip) {
        FilterValueConverter converter = mColumnFilterValueConverter.getConverter(column);
        addTextFieldFilter(column, new TextFieldFilterHeaderRenderer(converter), allowedKeys, tooltip);
    }

    /**
     * The hint text goes to the renderer. The editor gets no allowed keys and no tooltip.
     */
    protected void addTextFieldFilter(GenericTableColumn column, FilterHint filterHint) {
        FilterValueConverter converter = mColumnFilterValueConverter.getConverter(column);
        addTextFieldFilter(column, new TextFieldFilterHeaderRenderer(converter, filterHint.get()),
                        Collections.emptyList(), TextFieldFilterHeaderEditor.NO_TOOLTIP);
    }

    /**
     * Plain text filter with an empty allowed-keys list and no tooltip.
     */
    protected void addTextFieldFilter(GenericTableColumn column) {
        addTextFieldFilter(column, Collections.emptyList());
    }

    protected void addTextFieldFilter(GenericTableColumn column, String tooltip) {
        addTextFieldFilter(column, Collections.emptyList(), tooltip);
    }

    /**
     * Gives the column an entry in the map even though it offers no filtering.
     */
    public void addEmptyFieldFilter(GenericTableColumn column) {
        mFilterHeaderEditorRendererMap.put(new NoFilterHeaderEditor(column), new NoFilterHeaderRenderer());
    }

    /**
     * The chooser lists codes in the set's iteration order, since the LinkedHashMap keeps
     * insertion order. A code with no display name shows as itself: for code "X1" with no entry,
     * the label is "X1". The provider is built with filtering enabled false, unlike the patient
     * location chooser.
     */
    protected FilterHeaderEditor createOrganizationFilterEditor(
            GenericTableColumn column, Set<String> orgCodes, Map<String, String> codeToDisplayName) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();
        for (String code : orgCodes) {
            String possibleDisplayName = codeToDisplayName.get(code);
            String humanReadableName = (possibleDisplayName == null ? code : possibleDisplayName);
            ValueDescriptionLabel label = new ValueDescriptionLabel(code, humanReadableName);
            valueDescriptionMap.put(code, label);
        }
        ValueChooserFilterProvider provider = createValueChooserFilterProvider(valueDescriptionMap, false);
        return new ValueChooserFilterHeaderEditor(column, provider, MutualExclusivity.NONE,
                getConverter(column), true);
    }

    /**
     * Same fallback from missing name to code as for organizations, but the order comes from the
     * given LinkedHashMap and the provider has filtering enabled true.
     */
    protected FilterHeaderEditor createPatientLocationFilterEditor(
            GenericTableColumn column, LinkedHashMap<String, String> locationCodeToName) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();
        for (Entry<String, String> entry : locationCodeToName.entrySet()) {
            String code = entry.getKey();
            String possibleDisplayName = entry.getValue();
            String humanReadableName = (possibleDisplayName == null ? code : possibleDisplayName);
            ValueDescriptionLabel label = new ValueDescriptionLabel(code, humanReadableName);
            valueDescriptionMap.put(code, label);
        }
        ValueChooserFilterProvider provider = createValueChooserFilterProvider(valueDescriptionMap, true);
        return new ValueChooserFilterHeaderEditor(column, provider, MutualExclusivity.NONE,
                getConverter(column), true);
    }

    protected FilterHeaderEditor createPatientClassFilterEditor(
            GenericTableColumn column, LinkedHashMap<String, WorklistPropertyKey> classCodeToKey) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();

        for (Entry<String, WorklistPropertyKey> entry : classCodeToKey.entrySet()) {
            WorklistPropertyKey worklistPropertyKey = entry.getValue();
            // A null key stops the build with an exception instead of producing an unlabeled
            // choice.
            if (worklistPropertyKey == null) {
                throw new IllegalStateException("Patient class property should never be null. Was null " +
                        "for patient class " + entry.getKey());
            }
            // The chooser is keyed by the property key's own code, not the map key. Two entries
            // with the same code therefore give one choice, which keeps the first position and
            // takes the later label.
            String code = worklistPropertyKey.getCode();
            String possibleDisplayName = worklistPropertyKey.getHumanReadableCode();
            String humanReadableName = (possibleDisplayName == null ? code : possibleDisplayName);
            ValueDescriptionLabel label = new ValueDescriptionLabel(code, humanReadableName);
            valueDescriptionMap.put(code, label);
        }
        ValueChooserFilterProvider provider = createValueChooserFilterProvider(valueDescriptionMap, false);
        return new ValueChooserFilterHeaderEditor(column, provider, MutualExclusivity.NONE,
                getConverter(column), true);
    }

    /**
     * The display name is used exactly as given, with no fallback to the code when it is null.
     */
    protected FilterHeaderEditor createModalityFilterEditor(GenericTableColumn column,
            Map<String, String> modalityCodeDictionary) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();
        for (Entry<String, String> entry : modalityCodeDictionary.entrySet()) {
            ValueDescriptionLabel label = new ValueDescriptionLabel(entry.getKey(), entry.getValue());
            valueDescriptionMap.put(entry.getKey(), label);
        }
        ValueChooserFilterProvider provider = createValueChooserFilterProvider(valueDescriptionMap, false);
        return new ValueChooserFilterHeaderEditor(column, provider, MutualExclusivity.NONE,
                getConverter(column), true);
    }

    /**
     * The chooser key is the outer map key, while the label carries the property key's code and
     * readable form. A null value fails with a NullPointerException on getCode.
     */
    protected FilterHeaderEditor createPriorityFilterEditor(GenericTableColumn column,
            Map<String, WorklistPropertyKey> priorityInDatabaseForm) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();
        for (Entry<String, WorklistPropertyKey> entry : priorityInDatabaseForm.entrySet()) {
            valueDescriptionMap.put(entry.getKey(),
                                    new ValueDescriptionLabel(entry.getValue().getCode(),
                                                              entry.getValue().getHumanReadableCode()));
        }
        ValueChooserFilterProvider provider = createValueChooserFilterProvider(valueDescriptionMap, false);
        return new ValueChooserFilterHeaderEditor(column, provider, MutualExclusivity.NONE,
                getConverter(column), true);
    }

    /**
     * Offers a single choice, Boolean.TRUE, with a localized label. Unlike the other choosers, it
     * uses the caller's converter instead of the column lookup and passes false as the last editor
     * argument. It pairs with createImageCountFilterValueConverter, which accepts only TRUE.
     */
    protected FilterHeaderEditor createImageCountFilterEditor(GenericTableColumn column,
            FilterValueConverter converter) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();
        valueDescriptionMap.put(Boolean.TRUE,
                new ValueDescriptionLabel(FilteringLocalization.getString(
                        "AbstractTableFilters.ImageCount.HideOrdersWithoutImages.Filter")));
        ValueChooserFilterProvider provider =
                createValueChooserFilterProvider(valueDescriptionMap, false);
        return new ValueChooserFilterHeaderEditor(column, provider, MutualExclusivity.NONE,
                converter, false);
    }

    /**
     * The labels keep the collection's order, so the first item is listed first.
     */
    protected FilterHeaderEditor createDateFilterEditor(GenericTableColumn column,
            Collection<SearchDateItem> searchDateItems, SearchDateItem exclusiveItem) {
        return createDateFilterEditor(column, exclusiveItem, createDateValueLabelMap(searchDateItems));
    }

    protected FilterHeaderEditor createDateFilterEditor(GenericTableColumn column,
            SearchDateItem exclusiveItem, Map<Object, ValueDescriptionLabel> valueDescriptionMap) {
        ValueChooserFilterProvider provider = createValueChooserFilterProvider(valueDescriptionMap, false);
        // Conflicts between selections are settled by a DateMutualExclusivity that gets this
        // instance and the exclusive item. The other choosers use NONE.
        MutualExclusivity mutex = new DateMutualExclusivity(this, exclusiveItem);
        return new ValueChooserFilterHeaderEditor(column, provider, mutex, getConverter(column), false);
    }

    /**
     * Each item is its own key, so the values the chooser selects are SearchDateItem objects,
     * which is what createDateFilterConverter expects.
     */
    private Map<Object, ValueDescriptionLabel> createDateValueLabelMap(
            Collection<SearchDateItem> searchDateItems) {
        Map<Object, ValueDescriptionLabel> valueDescriptionMap = new LinkedHashMap<>();
        for (SearchDateItem searchStudyDateItem : searchDateItems) {
            valueDescriptionMap.put(searchStudyDateItem, new ValueDescriptionLabel(searchStudyDateItem.getLabel()));
        }
        return valueDescriptionMap;
    }

    /**
     * The provider returns the same map instance it was given, so later changes to that map show
     * in the chooser.
     */
    protected static ValueChooserFilterProvider createValueChooserFilterProvider(
            final Map<Object, ValueDescriptionLabel> valueDescriptionMap, final boolean filteringEnabled) {
        return new ValueChooserFilterProvider() {
            @Override
            public Map<Object, ValueDescriptionLabel> getValueLabelMap() {
                return valueDescriptionMap;
            }

            @Override
            public boolean isFilteringEnabled() {
                return filteringEnabled;
            }
        };
    }

    /**
     * Only the first selected value is converted. An empty list or ALL_DATES gives "", any other
     * SearchDateItem gives its label (for example [TODAY, LAST_7_DAYS] shows TODAY's label), and
     * any other type throws. Parsing from a string always throws.
     */
    protected static FilterValueConverter createDateFilterConverter(final GenericTableColumn column) {
        return new FilterValueConverter() {
            @Override
            public String convertToString(List<?> filterValues) {
                if (filterValues.isEmpty()) {
                    return "";
                }
                Object object = filterValues.get(0);
                if (!(object instanceof SearchDateItem)) {
                    throw new IllegalArgumentException("Unsupported " + column + " filter value: " + object);
                }
                SearchDateItem nameableDate = (SearchDateItem) object;
                if (SearchDateItem.ALL_DATES.equals(nameableDate)) {
                    return "";
                }
                return nameableDate.getLabel();
            }

            @Override
            public List<?> convertFromString(String filterString) {
                throw new UnsupportedOperationException("convertFromString not supported for the " + column +
                        " column");
            }
        };
    }

    /**
     * Joins the readable codes of all selected values with "/". Values are matched by toString,
     * and an unmatched one gets a key from buildUnknownWorklistPropertyKey. For example, codes "A"
     * and "B" with readable forms "High" and "Low" give "High/Low/", then "High/Low". An empty
     * list gives "".
     */
    protected static FilterValueConverter createWorklistPropertyKeyFilterValueConverter(
            final Map<String, WorklistPropertyKey> priorityCodeToKey) {
        return new FilterValueConverter() {
            private static final String SEPARATOR = "/";

            @Override
            public List<Object> convertFromString(String filterString) {
                throw new UnsupportedOperationException("convertFromString not supported");
            }

            @Override
            public String convertToString(List<?> filterValues) {
                String filterString = "";
                for (Object object : filterValues) {
                    WorklistPropertyKey worklistPropertyKey = priorityCodeToKey.get(object.toString());
                    if (worklistPropertyKey == null) {
                        worklistPropertyKey = WorklistPropertyKey.buildUnknownWorklistPropertyKey(object.toString());
                    }
                    filterString += worklistPropertyKey.getHumanReadableCode() + SEPARATOR;
                }
                // Removes only the one separator appended after the last value.
                if (filterString.endsWith(SEPARATOR)) {
                    filterString = filterString.substring(0, filterString.length() - 1);
                }
                return filterString;
            }
        };
    }

    /**
     * An empty list gives "". A non-Boolean value or FALSE throws, and TRUE gives the localized
     * show-images-only text.
     */
    protected static FilterValueConverter createImageCountFilterValueConverter() {
        return new FilterValueConverter() {
            @Override
            public List<Object> convertFromString(String filterString) {
                throw new UnsupportedOperationException("convertFromString not supported");
            }

            @Override
            public String convertToString(List<?> filterValues) {
                if (filterValues.isEmpty()) {
                    return "";
                }
                Object object = filterValues.get(0);
                if (!(object instanceof Boolean)) {
                    throw new IllegalArgumentException("IMAGE COUNT filter value requires Boolean value, not " +
                                object + " of class " + object.getClass());
                }
                Boolean value = (Boolean) object;
                if (!value) {
                    throw new IllegalArgumentException("Unsupported image count filter: " + value);
                }
                return FilteringLocalization.getString("AbstractTableFilters.ImageCount.ShowImagesOnly.Filter");
            }
        };
    }

    /**
     * The fixed choice order for study dates, with ALL_DATES first.
     */
    protected static Collection<SearchDateItem> createSearchStudyDateItems() {
        return CollectionUtilities.finalList(new SearchDateItem[]{SearchDateItem.ALL_DATES, SearchDateItem.TODAY,
                SearchDateItem.LAST_12_HOURS, SearchDateItem.LAST_24_HOURS, SearchDateItem.LAST_48_HOURS,
                SearchDateItem.LAST_7_DAYS, SearchDateItem.LAST_30_DAYS, SearchDateItem._60_TO_90_DAYS,
                SearchDateItem.OVER_30_DAYS});
    }

    /**
     * A visible age column gets a date-style chooser over the age items, with ALL_DATES as the
     * exclusive item. A hidden one gets the placeholder filter.
     */
    protected void addPatientAgeFilter(GenericTableColumn ageColumn, boolean patientAgeColumnVisible) {
        if (patientAgeColumnVisible) {
            addValueChooserFilter(ageColumn,
                    createDateFilterEditor(ageColumn, createSearchPatientAgeItems(), SearchDateItem.ALL_DATES));
        } else {
            addEmptyFieldFilter(ageColumn);
        }
    }

    protected static Collection<SearchDateItem> createSearchPatientAgeItems() {
        return CollectionUtilities.finalList(new SearchDateItem[]{SearchDateItem.ALL_AGES,
                SearchDateItem.UNDER_18_YEARS, SearchDateItem.OVER_18_YEARS});
    }

    /**
     * Every text-field variant ends here, and each call creates a new editor keyed into the map.
     */
    private void addTextFieldFilter(GenericTableColumn column, FilterHeaderCellRenderer renderer,
            List<Integer> allowedKeys, String tooltip) {
        mFilterHeaderEditorRendererMap.put(new TextFieldFilterHeaderEditor(column, allowedKeys, tooltip), renderer);
    }

    /**
     * Carries the hint text that the FilterHint overload of addTextFieldFilter passes to the
     * text-field renderer.
     */
    public static class FilterHint {

        private final String mHintText;

        public FilterHint(String hintText) {
            mHintText = hintText;
        }

        public String get() {
            return mHintText;
        }
    }
}
