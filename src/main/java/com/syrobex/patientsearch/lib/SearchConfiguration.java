/*
 * Reads one language's patient-search layout from a flat map of String keys to String values: up
 * to nine numbered search fields, study and series display columns, and date filters. The
 * constructor fills each list in turn; ControlFileException, or IllegalArgumentException from a
 * bad search field operator, stops construction. After that the getters serve fields and columns
 * by position or by key, and subclasses can change defaults through the protected hooks.
 */
package com.syrobex.patientsearch.lib;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.table.lib.TableColumnProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SearchConfiguration {

    /**
     * Equals the nine slots in SearchField's key list, so SearchField.getKey(i) stays in range for
     * every slot read.
     */
    public static final int MAX_SEARCH_FIELDS = 9;

    public SearchConfiguration(String language, Map configuration) throws ControlFileException {
        mLanguage = language;
        initSearchFields(configuration);
        initDisplayFields(configuration);
        initDateFilters(configuration);
    }

    private void initSearchFields(Map configuration) throws ControlFileException {
        mSearchFields = new LinkedHashMap();
        // Slot i reads key "SearchField" plus i+1, so slot 2 reads "SearchField3" and, if set,
        // becomes the accessionNumber field; empty or absent values leave the slot out.
        for (int i = 0; i < MAX_SEARCH_FIELDS; ++i) {
            String paramValue = (String) configuration.get(SearchField.getConfigKey(i));
            SearchField searchField = null;
            if (!StringCheck.isStringEmpty(paramValue)) {
                searchField = new SearchField(SearchField.getKey(i), paramValue);
            }

            if (searchField != null) {
                mSearchFields.put(searchField.getKey(), searchField);
            }
        }
        // Snapshot in configuration order that backs index lookups; it skips unset slots, so
        // positions can differ from slot numbers.
        mSearchFieldList = new ArrayList(mSearchFields.values());
    }

    private void initDisplayFields(Map configuration) throws ControlFileException {
        mStudyColumns = getDisplayColumns(true, configuration);
        mSeriesColumns = getDisplayColumns(false, configuration);
    }

    private void initDateFilters(Map configuration) {
        mDateFilters = new ArrayList();
        // Keys come back in string order, and each non-empty value becomes one DateFilter.
        for (Object key : getKeysStartingWith(configuration, "DateDisplayField")) {
            String paramValue = (String) configuration.get(key);
            if (!StringCheck.isStringEmpty(paramValue)) {
                mDateFilters.add(new DateFilter(paramValue));
            }
        }
    }

    private List getDisplayColumns(boolean isStudies, Map configuration) throws ControlFileException {
        String prefix = DisplayFieldParameters.getConfigKeyPrefix(isStudies);
        List columns = parseDisplayFieldParameters(prefix, configuration);
        // No non-empty column under the prefix sends control to handleDisplayFieldsNotFound, which
        // throws by default.
        if (columns.isEmpty()) {
            columns = handleDisplayFieldsNotFound(isStudies);
        }
        return columns;
    }

    private List parseDisplayFieldParameters(String prefix, Map config) {
        List params = new ArrayList();
        for (Object key : getKeysStartingWith(config, prefix)) {
            String paramValue = (String) config.get(key);
            if (!StringCheck.isStringEmpty(paramValue)) {
                // Each parsed column passes through the customizeColumn hook before it is kept.
                params.add(customizeColumn(new DisplayFieldParameters(paramValue)));
            }
        }
        return params;
    }

    private List getKeysStartingWith(Map config, String prefix) {
        List keys = new ArrayList();
        for (Object key : config.keySet()) {
            if (((String) key).startsWith(prefix)) {
                keys.add(key);
            }
        }

        if (keys == null) {
            keys = Collections.EMPTY_LIST;
        }

        // String sort, not numeric: "DateDisplayField10" comes before "DateDisplayField2", which
        // decides the order of columns and filters once there are ten or more keys.
        Collections.sort(keys);
        return keys;
    }

    private HashMap getColumnMap(List columns) {
        // LinkedHashMap keeps column order; a repeated key replaces the earlier column's value but
        // keeps its first position.
        HashMap map = new LinkedHashMap();
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            TableColumnProperties column = (TableColumnProperties) iter.next();
            map.put(column.getKey(), column);
        }
        return map;
    }

    protected SearchField handleSearchFieldNotFound(int index) throws ControlFileException {
        throw new ControlFileException("Did not find configuration key '" + SearchField.getConfigKey(index)
                + "' for language " + mLanguage);
    }

    /**
     * Default refuses to run without display columns; an override may return a list to use
     * instead.
     */
    protected List handleDisplayFieldsNotFound(boolean isStudies) throws ControlFileException {
        throw new ControlFileException("Did not find any display field keys (starting with "
                + DisplayFieldParameters.getConfigKeyPrefix(isStudies) + ")");
    }

    /**
     * Identity by default; overrides can adjust every display column parsed from the
     * configuration.
     */
    protected TableColumnProperties customizeColumn(TableColumnProperties column) {
        return column;
    }

    public int getConfiguredFieldsCount() {
        return mSearchFields.size();
    }

    /**
     * Index counts configured fields only: with just SearchField1 and SearchField3 set, index 1
     * gives the accessionNumber field.
     */
    public SearchField getSearchField(int index) {
        return (SearchField) mSearchFieldList.get(index);
    }

    /**
     * Returns null when that key was not configured.
     */
    public SearchField getSearchField(String key) {
        return (SearchField) mSearchFields.get(key);
    }

    public int getStudyColumnCount() {
        return mStudyColumns.size();
    }

    public TableColumnProperties getStudyColumn(int index) {
        return (TableColumnProperties) mStudyColumns.get(index);
    }

    public int getSeriesColumnCount() {
        return mSeriesColumns.size();
    }

    public TableColumnProperties getSeriesColumn(int index) {
        return (TableColumnProperties) mSeriesColumns.get(index);
    }

    public int getDateFilterCount() {
        return mDateFilters.size();
    }

    public DateFilter getDateFilter(int index) {
        return (DateFilter) mDateFilters.get(index);
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Expects the patientId field to be configured, since getSearchField returns null otherwise;
     * the accession number and requested procedure id labels below have the same need.
     */
    public String getPatientIdLabel() {
        return getSearchField(SearchField.Key.PATIENT_ID).getLabel();
    }

    /**
     * Alternate id is optional, so its label is wrapped rather than assumed.
     */
    public Optional<String> getAlternateIdLabel() {
        SearchField alternateId = getSearchField(SearchField.Key.ALTERNATE_ID);
        return alternateId != null ? Optional.of(alternateId.getLabel()) : Optional.<String> empty();
    }

    public String getAccessionNumberLabel() {
        return getSearchField(SearchField.Key.ACCESSION_NUMBER).getLabel();
    }

    public String getRequestedProcedureIdLabel() {
        return getSearchField(SearchField.Key.REQUESTED_PROCEDURE_ID).getLabel();
    }

    /**
     * Builds a new map on each call from the current column list.
     */
    public Map getStudyDisplayFieldMap() {
        return getColumnMap(mStudyColumns);
    }

    public Map getSeriesDisplayFieldMap() {
        return getColumnMap(mSeriesColumns);
    }

    public static String getPatientIdDelimiter(boolean useMultiValue) {
        return useMultiValue ? "\\" : "/";
    }

    private String mLanguage;
    private Map mSearchFields; // Map to LinkedHashMap of SearchFields
    private List mSearchFieldList; // List of SearchField objects
    private List mStudyColumns; // List of TableColumnProperties
    private List mSeriesColumns; // List of TableColumnProperties
    private ArrayList mDateFilters; // List of DateFilter
}
