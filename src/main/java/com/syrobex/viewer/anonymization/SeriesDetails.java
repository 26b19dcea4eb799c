/*
 * Value object that reduces a series to UID, description, modality text and image count, whichever
 * of the two series types it was built from, so a search result and a loaded series can meet in
 * one set or map. Fields are set once in a constructor and never change, and equality and hashing
 * cover all four.
 */
package com.syrobex.viewer.anonymization;

import MelvaVo.SeriesRecord;

import Viewer.StudyInfo.Series;

import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;

import java.util.Objects;

/**
 * Snapshot of series fields, built from either a search record or a loaded Series, so both
 * sources compare alike.
 */
class SeriesDetails {

    /**
     * Wraps the raw UID string in SeriesInstanceUidIms, so comparing UIDs follows that type's
     * equals.
     */
    final SeriesInstanceUidIms uid;
    final String description;
    final String modality;
    /**
     * Comes from getImageCount on a record and from getNumberOfImages on a Series.
     */
    final int imageCount;

    public SeriesDetails(SeriesRecord series) {
        uid = new SeriesInstanceUidIms(series.getSeriesInstanceUid());
        description = series.getSeriesDescription();
        modality = series.getModality();
        imageCount = series.getImageCount();
    }

    public SeriesDetails(Series series) {
        uid = new SeriesInstanceUidIms(series.getSeriesInstanceUid());
        description = series.getSeriesDescription();
        // Stores the modality string rather than the modality object, so values match the record
        // constructor.
        modality = series.getModality().getModalityString();
        imageCount = series.getNumberOfImages();
    }

    @Override
    public String toString() {
        return String.format("Series description [%s] modality [%s] uid [%s] image count [%s]", description, modality, uid, imageCount);
    }

    @Override
    public int hashCode() {
        // Equality uses all four fields, so the same series UID with a different image count is a
        // separate entry in a set.
        return Objects.hash(uid, description, modality, imageCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass, so an instance of a subclass never equals a plain SeriesDetails.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SeriesDetails other = (SeriesDetails) obj;
        // description and modality must be non-null here, since equals is called on them directly.
        return imageCount == other.imageCount
               && uid.equals(other.uid)
               && description.equals(other.description)
               && modality.equals(other.modality);
    }


}
