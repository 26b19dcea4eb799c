/*
 * Builds and reads draft archives: a zip holding a "metadata" entry of java.util.Properties text
 * and an optional "audio" entry of raw bytes. The create methods fill a metadata map with draft,
 * report and audio type names. They then pass it through createDraftZipBytes,
 * createPropertiesFileBytes and createZipFileBytes, and wrap the bytes as zip-typed
 * WorklistDraftData. Reading runs the other way: extractZipDraftMetaData checks the content type,
 * decompressZipFileBytes maps entry names to bytes, and createMetaData parses the metadata entry
 * back into an immutable map.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.ArrayUtils;

public class WorklistDraftDataUtils {
    public static final String ZIP_ENTRY_AUDIO_FILENAME = "audio";
    public static final String ZIP_ENTRY_METADATA_FILENAME = "metadata";
    public static final String KEY_REPORT_CONTENT = "ReportContent";
    public static final String KEY_TEMPLATE_ID = "TemplateId";
    public static final String KEY_AUDIO_FILE = "AudioFile";
    public static final String KEY_DRAFT_TYPE = "DraftType";
    public static final String KEY_AUDIO_TYPE = "AudioType";
    public static final String KEY_REPORT_TYPE = "ReportType";

    private static final String AUDIO_FILE_PREFIX = "SYROBEX";
    private static final String FILENAME_SEPARATOR = "_";
    private static final String WAVE_FILE_EXTENSION = ".wav";

    public static WorklistDraft createTechnologistWorklistDraft(String reportContent) throws IOException {
        Map<String, String> metaData = Maps.newHashMap();
        metaData.put(KEY_DRAFT_TYPE, DraftType.TECHNOLOGIST_DRAFT.getName());
        metaData.put(KEY_REPORT_CONTENT, reportContent);
        metaData.put(KEY_REPORT_TYPE, ReportType.RIS_HTML.getName());
        metaData.put(KEY_AUDIO_TYPE, AudioType.NO_AUDIO.getName());
        // Passing null audio means the archive contains only the metadata entry.
        WorklistDraftData draftData = new WorklistDraftData(WorklistAudioData.ZIP_CONTENT_TYPE,
                createDraftZipBytes(ZIP_ENTRY_AUDIO_FILENAME, ZIP_ENTRY_METADATA_FILENAME, null, metaData));
        WorklistDraftInfo info = new WorklistDraftInfo();
        WorklistDraft worklistDraft = new WorklistDraft(draftData, info);
        return worklistDraft;
    }

    public static WorklistDraftData createThirdPartyDraftPlaceHolder(String reportContent) throws IOException {
        Map<String, String> metaData = Maps.newHashMap();
        metaData.put(KEY_DRAFT_TYPE, DraftType.EVIDENCELESS_DRAFT_PLACEHOLDER.getName());
        metaData.put(KEY_REPORT_CONTENT, reportContent);
        metaData.put(KEY_REPORT_TYPE, ReportType.IMS_HTML.getName());
        metaData.put(KEY_AUDIO_TYPE, AudioType.NO_AUDIO.getName());
        return new WorklistDraftData(WorklistAudioData.ZIP_CONTENT_TYPE,
                createDraftZipBytes(ZIP_ENTRY_AUDIO_FILENAME, ZIP_ENTRY_METADATA_FILENAME, null, metaData));
    }

    public static WorklistDraftData createRecalledDictationDraftData(DictationData dictationData, 
            Optional<String> audioFilename) throws IOException {
        Map<String, String> metaData = Maps.newHashMap();
        metaData.put(KEY_DRAFT_TYPE, DraftType.RECALLED_DICTATION.getName());
        if (dictationData.getReportData().isPresent()) {
            metaData.put(KEY_REPORT_CONTENT, dictationData.getReportData().get().getReportText());
            metaData.put(KEY_REPORT_TYPE, dictationData.getReportData().get().getReportType().getName());
        } else {
            metaData.put(KEY_REPORT_CONTENT, "");
            metaData.put(KEY_REPORT_TYPE, ReportType.NO_REPORT.getName());
        }

        // Starting from an empty array means a dictation without audio gets no audio entry,
        // because createDraftZipBytes leaves out empty arrays.
        byte[] audio = new byte[0];
        if (dictationData.getAudioData().isPresent()) {
            audio = dictationData.getAudioData().get().getAudioBytes();
            // audioFilename must be present whenever audio data is, otherwise Optional.get throws
            // NoSuchElementException.
            metaData.put(KEY_AUDIO_FILE, audioFilename.get());
            metaData.put(KEY_AUDIO_TYPE, dictationData.getAudioData().get().getAudioType().getName());
        } else {
            metaData.put(KEY_AUDIO_TYPE, AudioType.NO_AUDIO.getName());
        }
        return new WorklistDraftData(WorklistAudioData.ZIP_CONTENT_TYPE,
                createDraftZipBytes(ZIP_ENTRY_AUDIO_FILENAME, ZIP_ENTRY_METADATA_FILENAME, audio, metaData));
    }
    
    public static byte[] createPropertiesFileBytes(Map<String, String> metaData) throws IOException {
        Properties properties = new Properties();
        // Properties extends Hashtable, which rejects null keys and values, so any null metadata
        // value, such as a null reportContent, throws NullPointerException here.
        properties.putAll(metaData);
        ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
        // store writes a timestamp comment line followed by ISO 8859-1 text with escapes, which
        // the load in createMetaData reverses.
        properties.store(stringWriter, null);
        byte[] metaDataBytes = stringWriter.toByteArray();
        return metaDataBytes;
    }

    public static byte[] createDraftZipBytes(String audioFileName, String metadataFileName, byte[] audioFileBytes,
            Map<String, String> draftMetaData) throws IOException {
        Map<String, byte[]> fileList = Maps.newHashMap();
        fileList.put(metadataFileName, createPropertiesFileBytes(draftMetaData));
        // Null or empty audio bytes leave the audio entry out entirely.
        if (!ArrayUtils.isEmpty(audioFileBytes)) {
            fileList.put(audioFileName, audioFileBytes);
        }
        return createZipFileBytes(fileList);
    }

    /**
     * The map is keyed by entry name with entry bytes as values. Entries are written in the map's
     * key iteration order, which the HashMap callers pass does not fix, and null or empty values
     * are skipped.
     */
    public static byte[] createZipFileBytes(Map<String, byte[]> draftMetaData) throws IOException {
        ByteArrayOutputStream zipFileBytes = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(zipFileBytes);
        for (String fileName : draftMetaData.keySet()) {
            byte[] propertiesFile = draftMetaData.get(fileName);
            if (ArrayUtils.isEmpty(propertiesFile)) {
                continue;
            }
            // Each putNextEntry closes the previous entry. The close below finishes the last entry
            // and writes the central directory, so it must run before toByteArray.
            zipOutputStream.putNextEntry(new ZipEntry(fileName));
            zipOutputStream.write(propertiesFile);
        }
        zipOutputStream.close();
        return zipFileBytes.toByteArray();
    }

    public static ImmutableMap<String, String> extractZipDraftMetaData(WorklistDraftData draftData)
            throws ParseException, IOException {
        // This check ignores case, unlike WorklistAudioData.isZipContentType, which requires an
        // exact match.
        if (!WorklistAudioData.ZIP_CONTENT_TYPE.equalsIgnoreCase(draftData.getContentType())) {
            throw new IOException("Unexpected draft data content type, expected: "
                    + WorklistAudioData.ZIP_CONTENT_TYPE + " but got: " + draftData.getContentType());
        }
        // Empty draft content comes back null from getContent, and the ByteArrayInputStream built
        // from it then throws NullPointerException.
        return extractZipDraftMetaData(decompressZipFileBytes(draftData.getContent()));
    }

    public static ImmutableMap<String, String> extractZipDraftMetaData(ImmutableMap<String, byte[]> decompressedMetaData)
            throws ParseException, IOException {
        // A missing metadata entry is reported as a ParseException at offset 0.
        if (!decompressedMetaData.containsKey(WorklistDraftDataUtils.ZIP_ENTRY_METADATA_FILENAME)) {
            throw new ParseException(
                    "There is no file[" + ZIP_ENTRY_METADATA_FILENAME + "] in the archive file", 0);
        }
        byte[] metaDataBytes = decompressedMetaData.get(WorklistDraftDataUtils.ZIP_ENTRY_METADATA_FILENAME);
        ImmutableMap<String, String> metaData = createMetaData(metaDataBytes);
        return metaData;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static ImmutableMap<String, String> createMetaData(byte[] metaDataBytes) throws IOException {
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(metaDataBytes));
        // Properties stores Object keys and values; the raw cast relies on load yielding only
        // strings.
        return (ImmutableMap) ImmutableMap.copyOf(properties);
    }

    public static ImmutableMap<String, byte[]> decompressZipFileBytes(byte[] compressedFileBytes) throws IOException {
        ImmutableMap.Builder<String, byte[]> decompressedMetaData = ImmutableMap.<String, byte[]> builder();
        ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(compressedFileBytes));
        ZipEntry entry = null;
        while ((entry = zipIn.getNextEntry()) != null) {
            if (entry.isDirectory()) { // directory entries are skipped
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int c = 0;
            // read returns -1 at the end of the current entry, not the end of the archive, so this
            // copies exactly one entry byte by byte.
            while ((c = zipIn.read()) != -1) {
                bytes.write(c);
            }
            bytes.close();
            // If two entries share a name, the builder throws IllegalArgumentException at build.
            decompressedMetaData.put(entry.getName(), bytes.toByteArray());
        }
        zipIn.close();
        return decompressedMetaData.build();
    }
    
    /**
     * Example: accession "A1", patient "P2" and time 1234 give "SYROBEX_A1_P2_1234.wav", a
     * relative path. A null id field prints as "null".
     */
    public static File createInteleDictationDraftAudioFilename(UniversalWorkflowItemId workflowItemId) {
        StringBuilder audioFileName = new StringBuilder();
        audioFileName.append(AUDIO_FILE_PREFIX).append(FILENAME_SEPARATOR);
        audioFileName.append(workflowItemId.getAccessionNumber()).append(FILENAME_SEPARATOR);
        audioFileName.append(workflowItemId.getPatientId()).append(FILENAME_SEPARATOR);
        // The millisecond timestamp separates names for the same ids, except for calls made within
        // the same millisecond.
        audioFileName.append(System.currentTimeMillis()).append(WAVE_FILE_EXTENSION);
        return new File(audioFileName.toString());
    }
}
