/*
 * Short column keys for series data plus two ordered key lists; parseKeys hands raw key text and
 * the V1 list to StudyKey.parseKeys and returns its result.
 */
package com.syrobex.patientsearch.lib;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class SeriesKey {

    /**
     * Always parses against the V1 list, never the unversioned one.
     */
    public static List<String> parseKeys(String keys) {
        return StudyKey.parseKeys(SERIES_KEYS_V1, keys);
    }

    public static final String SERIES_INSTANCE_UID = "SerInsUID";
    public static final String DISPLAYED_PATIENT_NAME = "PName";
    public static final String PATIENT_ID = "PatID";
    public static final String PATIENT_SEX = "PatSex";
    public static final String SERIES_DATE_TIME = "SerDate";
    public static final String MODALITY = "Mod";
    public static final String SERIES_ID = "SerNum";
    public static final String NUMBER_OF_IMAGES = "Image%";
    public static final String SERIES_DESCRIPTION = "SerDes";
    public static final String OFFLINE = "Offline";
    public static final String STATUS = "Status";
    public static final String SERIES_LOCATION = "SeriesLocation";
    public static final String SERIES_TYPE = "SeriesType";

    /**
     * Eight keys; the V1 list below repeats them in the same order and appends SERIES_TYPE.
     * PATIENT_SEX, OFFLINE, STATUS and SERIES_LOCATION are in neither list.
     */
    public static final ImmutableList<String> SERIES_KEYS_UNVERSIONED = ImmutableList.of(SERIES_INSTANCE_UID,
            DISPLAYED_PATIENT_NAME, PATIENT_ID, SERIES_DATE_TIME, MODALITY, SERIES_ID, NUMBER_OF_IMAGES, SERIES_DESCRIPTION);

    public static final ImmutableList<String> SERIES_KEYS_V1 = ImmutableList.of(SERIES_INSTANCE_UID,
            DISPLAYED_PATIENT_NAME, PATIENT_ID, SERIES_DATE_TIME, MODALITY, SERIES_ID, NUMBER_OF_IMAGES,
            SERIES_DESCRIPTION, SERIES_TYPE);
}
