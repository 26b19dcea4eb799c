package com.syrobex.patientsearch.lib;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SearchField implements Serializable {

    private SearchField() {
    }

    public SearchField(String key, String label, String delegateName, String propertyName) {
        mKey = key;
        mLabel = label;
        mDatabaseKey = propertyName;
        setOperator(delegateName);
    }

    /**
     * The configuration value is label|operator|databaseKey, split on a literal pipe. Example:
     * "ID%|B|pid" gives label "ID#", operator BEGINS and database key "pid".
     */
    SearchField(String key, String config) {
        mKey = key;

        List params = Arrays.asList(config.split("\\|"));
        if (params != null && params.size() > 0) {
            mLabel = ((String) params.get(0)).replace('%', '#');
            setOperator((String) params.get(1));
            mDatabaseKey = (String) params.get(2);
        }
    }

    public String getKey() {
        return mKey;
    }

    public String getDatabaseKey() {
        return mDatabaseKey;
    }

    /**
     * Only "C" or "B" are accepted, case-sensitive. Any other value throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    private void setOperator(String operator) {
        if (operator.equals("C")) {
            mOperator = "CONTAINS";
        } else if (operator.equals("B")) {
            mOperator = "BEGINS";
        } else {
            throw new IllegalArgumentException("Bad search field operator: must be 'C' or 'B'");
        }
    }

    public String getOperator() {
        return mOperator;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isIndexed() {
        return INDEXED_KEYS.contains(mKey);
    }

    public static String getConfigKey(int index) {
        // Configuration slots are numbered from 1, so index 0 gives SearchField1.
        return CONFIG_KEY_PREFIX + (index + 1);
    }

    public static final String getKey(int index) {
        return (String) mKeys.get(index);
    }

    public static final String getConfigKey(String key) {
        int index = mKeys.indexOf(key);
        // Keys outside the positional list, such as studyInstanceUid, return a fallback instead of
        // throwing.
        return index != -1 ? getConfigKey(index) : "";
    }

    public static String[] getPreferredSearchFieldKeys(String preference1, String preference2) {
        String[] fields = new String[] { SearchField$Key.PATIENT_ID, SearchField$Key.PATIENT_NAME };

        // A preference is used only if it is a known key. Otherwise the default, patientId or
        // patientName, stays.
        if (mKeys.contains(preference1)) {
            fields[0] = preference1;
        }
        if (mKeys.contains(preference2)) {
            fields[1] = preference2;
        }

        return fields;
    }

    public static int[] getPreferredSearchFieldIndices(String preference1, String preference2) {
        String[] preferredFields = getPreferredSearchFieldKeys(preference1, preference2);
        int[] indices = new int[2];
        indices[0] = mKeys.indexOf(preferredFields[0]);
        indices[1] = mKeys.indexOf(preferredFields[1]);
        return indices;
    }

    public static final String CONFIG_KEY_PREFIX = "SearchField";

    /**
     * Position in this list is the configuration slot: index i is read from SearchField(i+1).
     * Reordering changes which key each slot means.
     */
    private static final List<String> mKeys = Arrays.asList(SearchField$Key.PATIENT_ID, SearchField$Key.PATIENT_NAME,
            SearchField$Key.ACCESSION_NUMBER, SearchField$Key.REFERRING_PHYSICIAN, SearchField$Key.STUDY_DESCRIPTION,
            SearchField$Key.SERIES_DESCRIPTION, SearchField$Key.REQUESTED_PROCEDURE_ID, SearchField$Key.PATIENT_DOB,
            SearchField$Key.ALTERNATE_ID);

    /**
     * The keys for which isIndexed returns true.
     */
    private static final List<String> INDEXED_KEYS = Arrays.asList(SearchField$Key.ACCESSION_NUMBER,
            SearchField$Key.PATIENT_NAME, SearchField$Key.PATIENT_ID);

    private String mKey;
    private String mDatabaseKey;
    private String mOperator;
    private String mLabel;
}
