/*
 * Names the study fields that can be stored as one "|"-separated string, and converts between that
 * string and a list of keys. Each versioned list is the one before it plus one more key, and
 * parsing checks tokens against the newest list, STUDY_KEYS_V4. Parsing is all-or-nothing: one
 * unknown token yields an empty list.
 */
package com.syrobex.patientsearch.lib;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class StudyKey
{
    public static final String PATIENT_ID = "PatID";
    public static final String PATIENT_SEX = "PatSex";
    public static final String STUDY_INSTANCE_UID = "StuInsUID";
    public static final String NUMBER_OF_SERIES = "Ser%";
    public static final String DISPLAYED_PATIENT_NAME = "PName";
    public static final String ACCESSION_NUMBER = "AccNum";
    public static final String STUDY_DATE_TIME = "StuDate";
    public static final String MODALITIES_IN_STUDY = "Mod";
    public static final String STUDY_DESCRIPTION = "StuDes";
    public static final String STATUS = "Status";
    public static final String DATE_OF_BIRTH = "DateOfBirth";
    public static final String ALTERNATE_PATIENT_IDS = "AlternatePatIDs";
    public static final String REQUESTED_PROCEDURE_ID = "ReqProcId";
    public static final String SKIP_KEY = "XXX";

    /**
     * The base layout of ten entries, with SKIP_KEY in two places. PATIENT_SEX and STATUS appear
     * in none of the lists, so parseKeys rejects them.
     */
    public static final ImmutableList<String> STUDY_KEYS_UNVERSIONED = ImmutableList.of(
                PATIENT_ID,
                STUDY_INSTANCE_UID,
                NUMBER_OF_SERIES,
                DISPLAYED_PATIENT_NAME,
                SKIP_KEY,
                ACCESSION_NUMBER,
                STUDY_DATE_TIME,
                MODALITIES_IN_STUDY,
                SKIP_KEY,
                STUDY_DESCRIPTION);

    /**
     * Each version adds one key to the end of the previous list, so the lists have 11, 12 and 13
     * entries.
     */
    public static final ImmutableList<String> STUDY_KEYS_V1 = concatenate(STUDY_KEYS_UNVERSIONED, DATE_OF_BIRTH);

    public static final ImmutableList<String> STUDY_KEYS_V3 = concatenate(STUDY_KEYS_V1,
                                                                   ALTERNATE_PATIENT_IDS);

    public static final ImmutableList<String> STUDY_KEYS_V4 = concatenate(STUDY_KEYS_V3,
                                                                   REQUESTED_PROCEDURE_ID);

    private static ImmutableList<String> concatenate(ImmutableList<String> list, String... extraItems)
    {
        return ImmutableList.<String>builder().addAll(list).add(extraItems).build();
    }

    public static List<String> parseKeys(String concatenatedKeys)
    {
        // V4 contains every key of the earlier versions, so a string written with any of these
        // layouts parses.
        return parseKeys(STUDY_KEYS_V4, concatenatedKeys);
    }

    public static String encodeKeys(List<String> studyKeys)
    {
        // The "|" separator must match the delimiter parseKeys tokenizes on, so that parsing the
        // encoded string gives the keys back.
        return StringJoin.listJoin(studyKeys, "|");
    }

    static List<String> parseKeys(List<String> possibleStudyKeys, String concatenatedKeys)
    {
        List<String> studyKeys = Lists.newArrayList();
        // StringTokenizer skips empty tokens, so "PatID||AccNum" gives two keys and an empty
        // string gives an empty list.
        StringTokenizer tokens = new StringTokenizer(concatenatedKeys, "|");

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            // For example, "PatID|AccNum" returns [PatID, AccNum], while "PatID|Foo" returns an
            // empty list, not [PatID].
            if (!possibleStudyKeys.contains(token)) {
                return Collections.emptyList();
            }
            studyKeys.add(token);
        }
        return studyKeys;
    }
}
