/*
 * One configurable patient search field: a key, a display label, a database key, and an operator
 * of CONTAINS or BEGINS. The static key list fixes which key belongs to each numbered slot
 * "SearchField1" to "SearchField9", and the static helpers convert between slots, keys and
 * configuration names or pick preferred search keys.
 */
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
     * Expects "label|operator|databaseKey" with the pipe escaped for split's regular expression;
     * "Name%|B|PNAME" gives label "Name#", operator BEGINS and database key "PNAME".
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
     * Only "C" and "B" are accepted; anything else throws IllegalArgumentException, which the
     * configuration reader does not catch.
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

    /**
     * Only accessionNumber, patientName and patientId count as indexed.
     */
    public boolean isIndexed() {
        return INDEXED_KEYS.contains(mKey);
    }

    /**
     * Slots are zero-based but config names one-based: index 0 gives "SearchField1".
     */
    public static String getConfigKey(int index) {
        return CONFIG_KEY_PREFIX + (index + 1);
    }

    public static final String getKey(int index) {
        return mKeys.get(index);
    }

    /**
     * Unknown keys, such as studyInstanceUid which is not in the slot list, give an empty string.
     */
    public static final String getConfigKey(String key) {
        int index = mKeys.indexOf(key);
        return index != -1 ? getConfigKey(index) : "";
    }

    /**
     * Starts from patientId and patientName and replaces each with its preference only if that key
     * has a slot; ("accessionNumber", "unknown") gives accessionNumber and patientName.
     */
    public static String[] getPreferredSearchFieldKeys(String preference1, String preference2) {
        String[] fields = new String[] { Key.PATIENT_ID, Key.PATIENT_NAME };

        if (mKeys.contains(preference1)) {
            fields[0] = preference1;
        }
        if (mKeys.contains(preference2)) {
            fields[1] = preference2;
        }

        return fields;
    }

    /**
     * Slot indices of the preferred keys; the example above gives 2 and 1. Both are always found,
     * since the defaults and accepted preferences are all in the slot list.
     */
    public static int[] getPreferredSearchFieldIndices(String preference1, String preference2) {
        String[] preferredFields = getPreferredSearchFieldKeys(preference1, preference2);
        int[] indices = new int[2];
        indices[0] = mKeys.indexOf(preferredFields[0]);
        indices[1] = mKeys.indexOf(preferredFields[1]);
        return indices;
    }

    public static final String CONFIG_KEY_PREFIX = "SearchField";

    /**
     * Order defines slot numbers: patientId is slot 0 and alternateId slot 8.
     */
    private static final List<String> mKeys = Arrays.asList(Key.PATIENT_ID, Key.PATIENT_NAME,
            Key.ACCESSION_NUMBER, Key.REFERRING_PHYSICIAN, Key.STUDY_DESCRIPTION,
            Key.SERIES_DESCRIPTION, Key.REQUESTED_PROCEDURE_ID, Key.PATIENT_DOB,
            Key.ALTERNATE_ID);

    private static final List<String> INDEXED_KEYS = Arrays.asList(Key.ACCESSION_NUMBER,
            Key.PATIENT_NAME, Key.PATIENT_ID);

    private String mKey;
    private String mDatabaseKey;
    private String mOperator;
    private String mLabel;

    public static final class Key {
        public static final String PATIENT_ID = "patientId";
        public static final String ALTERNATE_ID = "alternateId";
        public static final String PATIENT_NAME = "patientName";
        public static final String ACCESSION_NUMBER = "accessionNumber";
        public static final String REFERRING_PHYSICIAN = "referringPhysician";
        public static final String STUDY_DESCRIPTION = "studyDescription";
        public static final String SERIES_DESCRIPTION = "seriesDescription";
        public static final String REQUESTED_PROCEDURE_ID = "requestedProcedureId";
        public static final String PATIENT_DOB = "patientBirthDate";
        public static final String STUDY_INSTANCE_UID = "studyInstanceUid";
    }
}
