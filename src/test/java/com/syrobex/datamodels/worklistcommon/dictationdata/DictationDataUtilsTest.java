/*
 * Checks that a dictation made of metadata, optional audio and optional report text is written to
 * zip bytes and read back with every part equal. Also checks that a zip whose metadata marks it as
 * a draft is refused on reading. Both tests go through createZipFileBytes and then
 * extractDictationData, so they cover the writer and reader together.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DictationDataUtilsTest
{
    @Test
    void dictationSurvivesItsZipForm() throws DictationDataException
    {
        // The metadata mixes a date, a person name and a list of strings, so each of these value
        // kinds must survive the zip form.
        DictationMetaData metaData = DictationMetadataBuilder.create()
            .add(DictationMetadataAttribute.DICTATION_TYPE, DictationType.SYROBEX_DICTATION_ZIP)
            .add(DictationMetadataAttribute.DICTATION_DATE, new Date(123000))
            .add(DictationMetadataAttribute.PATIENT_NAME, new WorklistPersonName("Ann", "B", "Lee"))
            .add(DictationMetadataAttribute.ACCESSION_NUMBERS, ImmutableList.of("A1", "A2"))
            .build();
        byte[] audio = new byte[] { 1, 2, 3 };
        // 42 is the audio length in seconds, stored beside the bytes and read back through
        // getAudioDurationInSecs.
        DictationData data = new DictationData(metaData, Optional.of(new AudioData(audio, AudioType.MP3, 42)),
            Optional.of(new ReportData("No acute findings.", ReportType.RIS_HTML)));

        DictationData read = DictationDataUtils.extractDictationData(DictationDataUtils.createZipFileBytes(data));

        assertArrayEquals(audio, read.getAudioData().get().getAudioBytes());
        assertEquals(42, read.getAudioData().get().getAudioDurationInSecs());
        assertEquals("No acute findings.", read.getReportData().get().getReportText());
        assertEquals(new Date(123000), read.getMetaData().getValue(DictationMetadataAttribute.DICTATION_DATE));
        assertEquals(new WorklistPersonName("Ann", "B", "Lee"),
            read.getMetaData().getValue(DictationMetadataAttribute.PATIENT_NAME));
        assertEquals(ImmutableList.of("A1", "A2"), read.getMetaData().getValue(DictationMetadataAttribute.ACCESSION_NUMBERS));
    }

    @Test
    void draftIsNotReadAsADictation() throws DictationDataException
    {
        DictationMetaData draft = DictationMetadataBuilder.create()
            .add(DictationMetadataAttribute.DICTATION_TYPE, DictationType.SYROBEX_DICTATION_DRAFT_ZIP).build();
        // Writing a draft succeeds; only extraction rejects it, because of its dictation type.
        byte[] zip = DictationDataUtils.createZipFileBytes(
            new DictationData(draft, Optional.<AudioData>absent(), Optional.<ReportData>absent()));

        assertThrows(DictationDataException.class, () -> DictationDataUtils.extractDictationData(zip));
    }
}
