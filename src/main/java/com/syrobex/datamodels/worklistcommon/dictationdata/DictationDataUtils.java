/*
 * Converts between a DictationData and a zip archive held in memory. The archive has a root
 * properties entry named metadata, plus optional audio/ and report/ folders; their files are found
 * through the type and filename attributes recorded in that metadata. Reading parses the metadata
 * first and rejects a blank or draft dictation type. It then uses the metadata to find the audio
 * and report entries, and each lookup rescans the zip bytes from the start. Writing first stores
 * the audio and report attributes into the caller's metadata object and then serializes it, so the
 * filenames in the metadata match the entry names written.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DictationDataUtils {

    /**
     * Entry names are compared exactly, so these prefixes and the filenames joined to them must
     * match between writing and reading.
     */
    static final String ZIP_ENTRY_AUDIO_DIR = "audio/";
    static final String ZIP_ENTRY_REPORT_DIR = "report/";
    static final String ZIP_ENTRY_METADATA_FILENAME = "metadata";

    /**
     * This throws if the metadata is missing, unreadable or of an unaccepted dictation type. A
     * missing audio or report entry only yields an absent part, but a type given without its
     * filename fails.
     */
    public static DictationData extractDictationData(byte[] dictationZipFile) throws DictationDataException {
        DictationMetaData dictationMetaData = extractDictationMetaData(dictationZipFile);
        return new DictationData(dictationMetaData,
                extractAudioData(dictationZipFile, dictationMetaData),
                extractReportData(dictationZipFile, dictationMetaData));
    }

    /**
     * Entries go into the archive in this order: metadata, then the audio folder and file, then
     * the report folder and file. An absent part leaves no folder entry at all.
     */
    public static byte[] createZipFileBytes(DictationData dictationData) throws DictationDataException {
        ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutStream = new ZipOutputStream(bytesOutStream);

        try {
            // This call also writes the audio and report attributes into the metadata object of
            // dictationData, so the caller's metadata is changed as well.
            byte[] dictationMetaDataPropertiesBytes = createDictationDataPropertiesBytes(dictationData);
            writeBytes(zipOutStream,
                    dictationMetaDataPropertiesBytes,
                    ZIP_ENTRY_METADATA_FILENAME);

            Optional<AudioData> optionalAudioData = dictationData.getAudioData();
            if (optionalAudioData.isPresent()) {
                AudioData audioData = optionalAudioData.get();
                // A name ending in a slash makes a folder entry; extractDataBytes skips such
                // entries.
                zipOutStream.putNextEntry(new ZipEntry(ZIP_ENTRY_AUDIO_DIR));
                // For example, a WAV part becomes audio/audio.wav. The same filename goes into the
                // metadata, so reading finds it again.
                String audioFilename = ZIP_ENTRY_AUDIO_DIR + computeDefaultAudioFilename(audioData);
                writeBytes(zipOutStream, audioData.getAudioBytes(), audioFilename);
            }

            Optional<ReportData> optionalReportData = dictationData.getReportData();
            if (optionalReportData.isPresent()) {
                ReportData reportData = optionalReportData.get();
                zipOutStream.putNextEntry(new ZipEntry(ZIP_ENTRY_REPORT_DIR));
                String reportFilename = ZIP_ENTRY_REPORT_DIR + computeDefaultReportFilename(reportData);
                // This encodes with the platform default charset, and extractReportData decodes
                // with the same default.
                writeBytes(zipOutStream, reportData.getReportText().getBytes(), reportFilename);
            }

            // Closing writes the zip central directory; the bytes taken before this would not form
            // a complete archive.
            zipOutStream.close();
            return bytesOutStream.toByteArray();
        }
        catch (IOException e) {
            throw new DictationDataException("Error while zipping DictationData", e);
        }

    }

    public static DictationMetaData extractDictationMetaData(File dictationZipFile) throws DictationDataException {
        Preconditions.checkNotNull(dictationZipFile);
        try {
            // The whole file is read into memory, but only the metadata entry is parsed.
            return extractDictationMetaData(Files.toByteArray(dictationZipFile));
        }
        catch (IOException e) {
            throw new DictationDataException("Failed to read zip file: " + dictationZipFile, e);
        }
    }

    private static DictationMetaData extractDictationMetaData(byte[] dictationZipFile) throws DictationDataException {
        ImmutableMap<String, String> properties = getProperties(dictationZipFile);

        // Validation runs on the raw map, before the factory copies it into a metadata object.
        checkIsDictationType(properties);

        return DictationMetadataFactory.create(properties);
    }

    private static void checkIsDictationType(ImmutableMap<String, String> properties) throws DictationDataException {
        String dictationType = properties.get(DictationMetadataAttribute.DICTATION_TYPE.getKey());
        // Any non-blank value other than the draft zip name passes, including values that match no
        // known DictationType.
        if (StringCheck.isStringBlank(dictationType)) {
            throw new DictationDataException("Dictation Type is missing.");
        }

        if (DictationType.SYROBEX_DICTATION_DRAFT_ZIP.getName().equals(dictationType)) {
            throw new DictationDataException("Cannot handle dictation draft.");
        }
    }

    private static byte[] createDictationDataPropertiesBytes(DictationData dictationData)
            throws IOException {

        DictationMetaData dictationMetaData = dictationData.getMetaData();

        Optional<AudioData> optionalAudioData = dictationData.getAudioData();
        if (optionalAudioData.isPresent()) {
            // These values overwrite anything already stored under the same attributes. The
            // duration is stored as a decimal string, for example 90 seconds as 90.
            dictationMetaData.setValue(DictationMetadataAttribute.AUDIO_TYPE, optionalAudioData.get().getAudioType().getName());
            dictationMetaData.setValue(DictationMetadataAttribute.AUDIO_DURATION, Integer.toString(optionalAudioData.get().getAudioDurationInSecs()));
            dictationMetaData.setValue(DictationMetadataAttribute.AUDIO_FILENAME, computeDefaultAudioFilename(optionalAudioData.get()));
        }

        Optional<ReportData> optionalReportData = dictationData.getReportData();
        if (optionalReportData.isPresent()) {
            dictationMetaData.setValue(DictationMetadataAttribute.REPORT_TYPE, optionalReportData.get().getReportType().getName());
            dictationMetaData.setValue(DictationMetadataAttribute.REPORT_FILENAME, computeDefaultReportFilename(optionalReportData.get()));
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Properties.store also writes a timestamp comment line, so zipping the same data twice
        // gives different bytes; null adds no further comment.
        dictationMetaData.getAsProperties().store(output, null);

        return output.toByteArray();
    }

    private static String computeDefaultAudioFilename(AudioData audioData) {
        // The filename is fixed except for the type's extension; NO_AUDIO, for instance, gives
        // audio.unknown.
        return "audio" + "." + audioData.getAudioType().getExtension();
    }

    private static String computeDefaultReportFilename(ReportData reportData) {
        // NO_REPORT has an empty extension, which gives report. with a trailing dot.
        return "report" + "." + reportData.getReportType().getExtension();
    }

    private static void writeBytes(ZipOutputStream zipOutStream, byte[] bytes, String targetFilePath)
            throws IOException {
        // putNextEntry closes the previous entry, so entries follow one another without an
        // explicit closeEntry.
        zipOutStream.putNextEntry(new ZipEntry(targetFilePath));
        zipOutStream.write(bytes);
    }

    private static Optional<ReportType> getReportType(String reportTypeString) {
        if (reportTypeString == null) {
            return Optional.absent();
        }
        return Optional.of(ReportType.fromString(reportTypeString));
    }

    private static Optional<AudioType> getAudioType(String audioType) {
        if (audioType == null) {
            return Optional.absent();
        }

        return Optional.of(AudioType.fromString(audioType));
    }

    /**
     * Returns 90 for the string 90. A missing or non-integer value such as 1.5 fails the whole
     * extraction rather than yielding absent audio.
     */
    private static int getAudioDuration(String audioDuration) throws DictationDataException {
        if (audioDuration == null) {
            throw new DictationDataException("Audio duration missing");
        }

        try {
            return Integer.parseInt(audioDuration);
        }
        catch (NumberFormatException e) {
            throw new DictationDataException("Could not get audio duration from " + audioDuration);
        }
    }

    private static ImmutableMap<String, String> getProperties(byte[] dictationZipFile)
            throws DictationDataException {
        try {
            Optional<byte[]> optionalPropertiesBytes = extractDataBytes(dictationZipFile, ZIP_ENTRY_METADATA_FILENAME);
            if (!optionalPropertiesBytes.isPresent()) {
                throw new DictationDataException("Unable to find the metadata file");
            }

            Properties dictationProperties = new Properties();
            // Properties.load on a byte stream reads ISO 8859-1 with escapes, matching what store
            // writes.
            dictationProperties.load(new ByteArrayInputStream(optionalPropertiesBytes.get()));
            return Maps.fromProperties(dictationProperties);
        }
        catch (IOException e) {
            throw new DictationDataException("Could not extract the metadata file", e);
        }
    }

    private static Optional<AudioData> extractAudioData(byte[] dictationZipFile, DictationMetaData dictationMetaData)
            throws DictationDataException {

        Optional<AudioType> optionalAudioType =
                getAudioType(dictationMetaData.getValue(DictationMetadataAttribute.AUDIO_TYPE));

        // With no audio type there is no audio part, even if an audio entry exists in the zip.
        if (!optionalAudioType.isPresent()) {
            return Optional.absent();
        }

        Optional<String> optionalAudioFilename =
                Optional.fromNullable(dictationMetaData.getValue(DictationMetadataAttribute.AUDIO_FILENAME));
        if (!optionalAudioFilename.isPresent()) {
            throw new DictationDataException("The audio file name is missing");
        }

        // Once an audio type is given, the duration is required, and it is checked before the zip
        // entry is looked up.
        int audioDurationSecsec = getAudioDuration(dictationMetaData.getValue(DictationMetadataAttribute.AUDIO_DURATION));

        Optional<byte[]> optionalAudioBytes =
                extractDataBytes(dictationZipFile, ZIP_ENTRY_AUDIO_DIR + optionalAudioFilename.get());
        // A filename listed in the metadata but with no matching entry gives absent audio, not an
        // error.
        if (!optionalAudioBytes.isPresent()) {
            return Optional.absent();
        }

        return Optional.of(new AudioData(optionalAudioBytes.get(), optionalAudioType.get(), audioDurationSecsec));
    }

    private static Optional<ReportData> extractReportData(byte[] dictationZipFile, DictationMetaData dictationMetaData)
            throws DictationDataException {
        Optional<ReportType> optionalReportType =
                getReportType(dictationMetaData.getValue(DictationMetadataAttribute.REPORT_TYPE));

        if (!optionalReportType.isPresent()) {
            return Optional.absent();
        }

        Optional<String> optionalReportFilename =
                Optional.fromNullable(dictationMetaData.getValue(DictationMetadataAttribute.REPORT_FILENAME));
        if (!optionalReportFilename.isPresent()) {
            throw new DictationDataException("The report file name is missing");
        }

        Optional<byte[]> optionalReportBytes =
                extractDataBytes(dictationZipFile, ZIP_ENTRY_REPORT_DIR + optionalReportFilename.get());
        // As with audio, a listed but missing report entry yields an absent part instead of
        // failing.
        if (!optionalReportBytes.isPresent()) {
            return Optional.absent();
        }

        // new String decodes with the platform default charset, the same one used when zipping.
        return Optional.of(new ReportData(new String(optionalReportBytes.get()), optionalReportType.get()));
    }

    private static Optional<byte[]> extractDataBytes(byte[] zipPayloadBytes, String entry)
            throws DictationDataException {
        // Each call opens a fresh stream over the bytes, so each lookup rescans the archive from
        // the first entry.
        ZipInputStream inZipStream = new ZipInputStream(new ByteArrayInputStream(zipPayloadBytes));
        try {
            ZipEntry zipEntry = null;
            while ((zipEntry = inZipStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }

                // The first non-folder entry with an exactly equal name wins, and later duplicates
                // are never read. An empty entry yields a present zero-length array.
                if (zipEntry.getName().equals(entry)) {
                    ByteArrayOutputStream entryOutStream = new ByteArrayOutputStream();
                    int b = 0;
                    // Bytes are read one at a time; read returns -1 at the end of the current
                    // entry, not at the end of the archive.
                    while ((b = inZipStream.read()) != -1) {
                        entryOutStream.write(b);
                    }
                    entryOutStream.close();
                    return Optional.of(entryOutStream.toByteArray());
                }
            }
        }
        catch (IOException e) {
            throw new DictationDataException("Error while extract the entry " + entry,
                    e);
        }
        finally {
            Closeables.closeQuietly(inZipStream);
        }

        // Reached only when no entry name matched.
        return Optional.absent();
    }
}
