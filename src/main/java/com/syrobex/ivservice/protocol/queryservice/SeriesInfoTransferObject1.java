/*
 * Flattens a SeriesInfo into nullable strings and a plain list so it can be serialized, and
 * rebuilds it in readResolve. Empty optionals become null on the way out, and null or blank
 * strings become empty on the way back. Instants travel as whole epoch seconds and the image count
 * as a decimal string, so any sub-second part of the times is dropped in a round trip.
 */
package com.syrobex.ivservice.protocol.queryservice;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Allows Series info to be serialized over the network.
 */
public class SeriesInfoTransferObject1 {

    // Patient demographics.
    private String mPatientId;
    private List<String> mAlternatePatientIds;
    private String mPatientDateOfBirth;
    private String mPatientName;
    private String mPatientSex;

    // Study information.
    private String mModality;
    private String mAccessionNumber;
    private String mStudyInstanceUid;
    private String mStudyDateTime;
    private String mStudyDescription;

    // Series information.
    private String mSeriesInstanceUid;
    private String mSeriesDateTime;
    private String mSeriesDescription;
    private String mSeriesNumber;
    private String mSeriesImageCount;
    private String mSeriesType;

    public SeriesInfoTransferObject1() {
    }

    public SeriesInfoTransferObject1(SeriesInfo seriesInfo) {
        // Patient demographics.
        mPatientId = seriesInfo.getPatientId().orElse(null);
        // Copies into a mutable ArrayList; an absent list is sent as null, which is distinct from
        // an empty list, and an empty list comes back as a present empty list.
        mAlternatePatientIds = seriesInfo.getAlternatePatientIds().isPresent() ?
                Lists.newArrayList(seriesInfo.getAlternatePatientIds().get()) : null;
        // Example: an Instant 90 seconds after the epoch becomes "90".
        mPatientDateOfBirth = toLongString(seriesInfo.getPatientDateOfBirth());
        mPatientName = seriesInfo.getPatientName().orElse(null);
        mPatientSex = seriesInfo.getPatientSex().orElse(null);

        // Study information.
        mModality = seriesInfo.getModality().orElse(null);
        mAccessionNumber = seriesInfo.getAccessionNumber().orElse(null);
        // Required UIDs are copied as they are; SeriesInfo rejects blank values when the object is
        // rebuilt.
        mStudyInstanceUid = seriesInfo.getStudyInstanceUid();
        mStudyDateTime = toLongString(seriesInfo.getStudyDateTime());
        mStudyDescription = seriesInfo.getStudyDescription().orElse(null);

        // Series information.
        mSeriesInstanceUid = seriesInfo.getSeriesInstanceUid();
        mSeriesDateTime = toLongString(seriesInfo.getSeriesDateTime());
        mSeriesDescription = seriesInfo.getSeriesDescription().orElse(null);
        mSeriesNumber = seriesInfo.getSeriesNumber().orElse(null);
        mSeriesImageCount = toIntegerString(seriesInfo.getSeriesImageCount());
        mSeriesType = seriesInfo.getSeriesType().orElse(null);
    }

    /**
     * The UIDs are passed on unchecked, so a blank UID fails the SeriesInfo constructor's argument
     * check.
     */
    public SeriesInfo readResolve() {
        return new SeriesInfo(Optional.ofNullable(mPatientId),
                Optional.ofNullable(mAlternatePatientIds == null ? null : ImmutableList.copyOf(mAlternatePatientIds)),
                toInstant(mPatientDateOfBirth), Optional.ofNullable(mPatientName),
                Optional.ofNullable(mPatientSex), Optional.ofNullable(mModality), Optional.ofNullable(mAccessionNumber),
                mStudyInstanceUid, toInstant(mStudyDateTime), Optional.ofNullable(mStudyDescription),
                mSeriesInstanceUid, toInstant(mSeriesDateTime), Optional.ofNullable(mSeriesDescription),
                Optional.ofNullable(mSeriesNumber), toInteger(mSeriesImageCount), Optional.ofNullable(mSeriesType));
    }

    private static String toIntegerString(Optional<Integer> count) {
        return count.isPresent() ? Integer.toString(count.get()) : null;
    }

    /**
     * A null or whitespace-only string gives empty; any other text must parse as an int or
     * Integer.valueOf throws NumberFormatException, e.g. "12" gives 12.
     */
    private static Optional<Integer> toInteger(String str) {
        return Optional.ofNullable(StringUtils.isBlank(str) ? null : Integer.valueOf(str));
    }

    private static String toLongString(Optional<Instant> instant) {
        return instant.isPresent() ? Long.toString(instant.get().getEpochSecond()) : null;
    }

    /**
     * Inverse of toLongString: "90" gives the Instant 90 seconds after the epoch; blank gives
     * empty and non-numeric text throws NumberFormatException.
     */
    private static Optional<Instant> toInstant(String instant) {
        return Optional.ofNullable(StringUtils.isBlank(instant) ? null : Instant.ofEpochSecond(Long.parseLong(instant)));
    }

}
