/*
 * Converts worklist draft archives, zip content holding an "audio" entry plus metadata, into
 * MultiMethodDraftData and back again. On load, convert calls unpack, which decompresses the zip,
 * reads the metadata map and rebuilds the draft through restoreDraftData. The draft then either
 * goes down the recalled-dictation path, which picks target formats per dictation system and
 * converts audio and report, or has its audio bytes written to a temp file named in the metadata.
 * On save, the supplier's get rebuilds a zip from that temp file and getMetadata, whose keys match
 * the ones restoreDraftData reads, and cleanup later deletes the file.
 */
package com.syrobex.rwl.multimethodreporting;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftDataUtils;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.Mp3AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.Mp3AudioUtilities.AudioConversionException;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContentConverterUtils;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.multimethodreporting.template.DynamicTemplateUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.ArrayUtils;

/**
 * 
 * Utilities class to convert {@link WorklistDraftData} to {@link MultiMethodDraftData} and vis-versa
 * 
 */
public class MultiMethodDraftDataUtils {
    
    /**
     * Metadata key shared by getMetadata, restoreDraftData and toString; when it is absent, the
     * voice-processed state is left unknown.
     */
    private static final String KEY_VOICE_PROCESSED = "VoiceProcessed";
    
    /**
     * Default entry point that binds MP3-to-WAV decompression from Mp3AudioUtilities and a plain
     * Guava byte write as the two strategies.
     */
    public static Optional<MultiMethodDraftData> convert(UniversalWorkflowItemId pAccessionId, WorklistDraft pDraftArchive, DictationSystemEnum pDSE) throws InvalidTechnologistDraftContentException {
        return convert(pAccessionId, pDraftArchive, pDSE, (byte[] pBytes, File pFile) -> Mp3AudioUtilities.decompressMp3ToWavFile(pBytes, pFile), (byte[] pData, File pFile) -> Files.write(pData, pFile));
    }
    
    /**
     * Returns empty when the archive is not usable or when any listed parse, I/O, audio or
     * conversion error occurs; those errors are logged, not thrown, except technologist content
     * failures, which reach the caller.
     */
    public static Optional<MultiMethodDraftData> convert(UniversalWorkflowItemId pAccessionId, WorklistDraft pDraftArchive, DictationSystemEnum pDSE, Mp3Decompressor pDecompressor, SimpleFileWriter pWriter) throws InvalidTechnologistDraftContentException {
        try {
            // unpack returns null, rather than throwing, for a non-zip content type or empty
            // content, so that case is logged here as an unusable archive.
            Pair<MultiMethodDraftData, byte[]> paired = unpack(pDraftArchive.getDraftData());
            if (paired == null) {
                DebugUtilities.printTrace("Draft archive is not a usable zip archive(" + pAccessionId + ")");
                return Optional.empty();
            }
            MultiMethodDraftData mmData = paired.getFirst();
            // The injected writer and decompressor are only used on the recalled-dictation path;
            // the branch below writes with Guava directly.
            if (DraftType.RECALLED_DICTATION.equals(mmData.getDraftType())) {
                return convertForRecalledDictation(paired, pDSE, pWriter, pDecompressor);
            } else if (mmData.hasAudio()) {
                byte[] dataBytes = paired.getSecond();
                File soundData = mmData.getSoundData();
                
                // The target file was resolved under java.io.tmpdir by restoreDraftData from the
                // AudioFile metadata entry; the supplier's cleanup is what later removes it.
                Files.write(dataBytes, soundData);
                DebugUtilities.printTrace("Draft audio file wrote on disk[" + soundData.getAbsolutePath() + "] for: " + pAccessionId);
            } else {
                DebugUtilities.printTrace("Draft audio file has no audio file(" + pAccessionId + ")");
            }
            return Optional.of(mmData);
        } catch (InvalidTechnologistDraftContentException e) {
            throw e;
        } catch (IOException | ParseException | AudioConversionException | ContentConverterException | InvalidWorklistDraftData e) {
            DebugUtilities.printException("Unable to convert from draft archive to MultiMethodDraftData(" + pAccessionId + ")", e);
        }
        return Optional.empty();
    }
    
    /**
     * Convert a MultiMethodDraftData into a WorklistDraftData with a Supplier
     * to delete the cached audio draft data once the Worklist Draft Data has been consumed.
     */
    public static Supplier<WorklistDraftData> createDraftDataSupplier(MultiMethodDraftData pMMDraftData) {
        // get re-reads the temp audio file to rebuild the zip, so cleanup has to run only after
        // get has returned, or the audio bytes are lost.
        return new Supplier<WorklistDraftData>() {
            
            @Override
            public WorklistDraftData get() throws IOException {
                return convert(pMMDraftData);
            }
            
            @Override
            public void cleanup() {
                // The existence check skips deletion when there is no file; a failed delete is
                // only logged through the returned flag.
                if (pMMDraftData.hasAudio() && pMMDraftData.getSoundData().exists()) {
                    boolean success = pMMDraftData.getSoundData().delete();
                    DebugUtilities.printTrace("Delete tmp draft audio file(" + pMMDraftData.getSoundData().getAbsolutePath() + ") success=" + success);
                }
            }
        };
    }
    
    /**
     * The audio entry name "audio" is the one unpack looks up; getAudioBytes passes null when the
     * draft has no audio, and the content type matches the one unpack accepts.
     */
    static WorklistDraftData convert(MultiMethodDraftData pMMDraftData) throws IOException {
        byte[] zip = WorklistDraftDataUtils.createDraftZipBytes("audio", "metadata", getAudioBytes(pMMDraftData), getMetadata(pMMDraftData));
        WorklistDraftData result = new WorklistDraftData("archive/zip", zip);
        
        return result;
    }
    
    static Pair<MultiMethodDraftData, byte[]> unpack(WorklistDraftData pWorkListDraftData) throws IOException, ParseException, InvalidWorklistDraftData {
        // The content type is compared case-insensitively, so "Archive/ZIP" is accepted as well.
        if (!"archive/zip".equalsIgnoreCase(pWorkListDraftData.getContentType())) {
            return null;
        }
        byte[] bytes = pWorkListDraftData.getContent();
        if (ArrayUtils.isEmpty(bytes)) {
            return null;
        }
        
        ImmutableMap<String, byte[]> items = WorklistDraftDataUtils.decompressZipFileBytes(bytes);
        final Map<String, String> strings = WorklistDraftDataUtils.extractZipDraftMetaData(items);
        // The metadata is parsed before the audio lookup, so a parse failure throws even when
        // audio is present; the second element is null if the zip has no "audio" entry.
        return Pair.newPair(restoreDraftData(strings), items.get("audio"));
    }
    
    /**
     * DraftType, AudioType and ReportType are always written through getName; TemplateId,
     * ReportContent, AudioFile and the voice flag appear only when set. Only the audio file's name
     * is stored, not its path, so the loader resolves it under the temp directory.
     */
    static ImmutableMap<String, String> getMetadata(MultiMethodDraftData pData) {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put("DraftType", pData.getDraftType().getName());
        builder.put("AudioType", pData.getAudioType().getName());
        builder.put("ReportType", pData.getReportType().getName());
        if (pData.hasTemplateId()) {
            builder.put("TemplateId", pData.getTemplateIdentifier());
        }
        if (pData.hasReportText()) {
            builder.put("ReportContent", pData.getReportText());
        }
        if (pData.hasAudio()) {
            builder.put("AudioFile", pData.getSoundData().getName());
        }
        if(pData.wasVoiceProcessed().isPresent()) {
            // The Boolean is stored as "true" or "false", which restoreDraftData reads back with
            // Boolean.parseBoolean.
            builder.put(KEY_VOICE_PROCESSED, pData.wasVoiceProcessed().get().toString());
        }

        return builder.build();
    }
    
    private static byte[] getAudioBytes(MultiMethodDraftData pData) throws IOException {
        return pData.hasAudio() ? Files.toByteArray(pData.getSoundData()) : null;
    }
    
    /**
     * All three types are parsed first, and a missing or blank one throws ParseException. For
     * example, ReportType "html" with no ReportContent becomes IMS_HTML and then NO_REPORT, after
     * which the null content is normalised to "" and passes the check below.
     */
    static MultiMethodDraftData restoreDraftData(Map<String, String> pDraftData) throws IOException, ParseException, InvalidWorklistDraftData {
        DraftType draftType = extractDraftType(pDraftData);
        AudioType audioType = extractAudioType(pDraftData);
        ReportType reportType = ensureReportTypeCompatibility(pDraftData);
        String reportContent = pDraftData.get("ReportContent");
        String templateId = pDraftData.get("TemplateId");
        reportType = adjustReportTypeBasedOnReportContent(reportType, reportContent);

        DebugUtilities.printTrace("Preparing draft data load in MMR for draft type: " + draftType);
        // Technologist drafts always get the technologist dynamic template id, and their content
        // is read as RIS_HTML and converted to IMS HTML. The resulting report type replaces
        // whatever the metadata and the null-content adjustment produced.
        if (DraftType.TECHNOLOGIST_DRAFT.equals(draftType)) {
            templateId = DynamicTemplateUtils.TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID;
            try {
                EditorContent editorContent = EditorContentConverterUtils.convertToImsHtmlFormat(new EditorContent(reportContent, ReportType.RIS_HTML));
                reportContent = editorContent.getContent();
                reportType = editorContent.getType();
            } catch (ContentConverterException err) {
                DebugUtilities.printError("Failed to convert draft content: [" + reportContent + "]");
                throw new InvalidTechnologistDraftContentException("Failed to convert technologist draft content.", err);
            }
        }

        String voiceProcessedStr = pDraftData.get(KEY_VOICE_PROCESSED);
        // This uses Guava's Optional, not java.util.Optional, since the constructor takes that
        // type. It is absent when the key is missing, and any stored value other than "true" in
        // some letter case parses to false.
        com.google.common.base.Optional<Boolean> voiceProcessed = voiceProcessedStr == null ? com.google.common.base.Optional.<Boolean>absent() : com.google.common.base.Optional.of(Boolean.parseBoolean(voiceProcessedStr));
        // With no AudioFile entry the file stays null; otherwise a name that is not a plain child
        // of the temp directory throws InvalidWorklistDraftData.
        File audioFile = pDraftData.containsKey("AudioFile")? resolveAudioFile(pDraftData.get("AudioFile")) : null;
        // Only technologist drafts skip the finish-loading step; every other draft type requires
        // it.
        boolean requiresFinishLoadingDraft = !DraftType.TECHNOLOGIST_DRAFT.equals(draftType);
        // For NO_REPORT the content must be null or blank: null is normalised to "", and non-blank
        // text throws, which refuses the draft.
        if (ReportType.NO_REPORT.equals(reportType)) {
            if (reportContent == null) {
                reportContent = "";
            }
            if (!StringCheck.isStringBlank(reportContent)) {
                throw new InvalidWorklistDraftData("Received non empty report content: [" + reportContent
                        + "] for report content: " + ReportType.NO_REPORT + " refusing to load draft.");
            }
        }
        return new MultiMethodDraftData(audioFile, audioType, reportContent, reportType,
                DynamicTemplateUtils.getDynamicTemplateId(reportType, draftType, templateId), draftType,
                requiresFinishLoadingDraft, voiceProcessed);
    }

    /**
     * Accepts only a name whose normalised path sits directly in java.io.tmpdir. For example,
     * "d.wav" has the temp directory as its parent and is accepted, while "../d.wav" and
     * "sub/d.wav" have other parents and are rejected.
     */
    private static File resolveAudioFile(String pFileName) throws InvalidWorklistDraftData {
        java.nio.file.Path baseDir = new File(System.getProperty("java.io.tmpdir")).toPath().toAbsolutePath().normalize();
        java.nio.file.Path resolved = new File(System.getProperty("java.io.tmpdir"), pFileName).toPath().toAbsolutePath().normalize();
        if (!baseDir.equals(resolved.getParent())) {
            throw new InvalidWorklistDraftData("Draft audio file name is not a plain file name: [" + pFileName + "]");
        }
        // The returned File is built from the raw name, not from the normalised path used for the
        // check.
        return new File(System.getProperty("java.io.tmpdir"), pFileName);
    }

    /**
     * MMReporter Report Types do not understand the NO_REPORT type and so we must manually detect the case where
     * there is no report and switch to the NO_REPORT type.
     *
     * @return MMReporter friendly ReportType value.
     */
    private static ReportType adjustReportTypeBasedOnReportContent(ReportType reportType, String reportContent) {
        // Only null content triggers the switch; an empty string keeps the declared type, and
        // NO_REPORT is then checked in restoreDraftData.
        if (reportContent == null && !ReportType.NO_REPORT.equals(reportType)) {
            DebugUtilities.printWarning("Got null report content but the report type is [" + reportType.getName()
                    + "]. Setting it to NO_REPORT");
            return ReportType.NO_REPORT;
        }
        return reportType;
    }

    private static AudioType extractAudioType(Map<String, String> pDraftData) throws ParseException {
        String audioTypeStr = pDraftData.get("AudioType");
        // A missing key and a blank value are both rejected with error offset 0, the same as in
        // the other two extractors.
        if (StringCheck.isStringBlank(audioTypeStr)) {
            throw new ParseException("Audio type not found or is blank", 0);
        }
        AudioType audioType = AudioType.fromString(audioTypeStr);
        return audioType;
    }
    
    private static DraftType extractDraftType(Map<String, String> pDraftData) throws ParseException {
        String draftTypeStr = pDraftData.get("DraftType");
        if (StringCheck.isStringBlank(draftTypeStr)) {
            throw new ParseException("Draft type not found or is blank", 0);
        }
        DraftType draftType = DraftType.fromString(draftTypeStr);
        return draftType;
    }
       
    @VisibleForTesting
    static ReportType ensureReportTypeCompatibility(Map<String, String> pDraftData) throws ParseException {
        String reportTypeStr = pDraftData.get("ReportType");
        if (StringCheck.isStringBlank(reportTypeStr)) {
            throw new ParseException("Report type not found or is blank", 0);
        } else if ("html".equals(reportTypeStr)) {
            return ReportType.IMS_HTML;
        } else if ("cda".equals(reportTypeStr)) {
            return ReportType.CDA;
        }
        
        ReportType reportType = ReportType.fromString(reportTypeStr);
        return reportType;
    }
    
    /**
     * Report text is included only when pLog is true; the voice flag is shown only when it is
     * present.
     */
    public static String toString(MultiMethodDraftData pData, boolean pLog) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("TemplateId=" + pData.getTemplateIdentifier() + " ");
        buffer.append("DraftType=" + pData.getDraftType() + " ");
        buffer.append("AudioType=" + pData.getAudioType() + " ");
        buffer.append("ReportType=" + pData.getReportType() + " ");
        buffer.append("requiresFinishLoadingDraft=" + pData.requiresFinishLoadingDraft());
        if (pData.hasAudio()) {
            buffer.append("AudioFile");
            buffer.append("=");
            buffer.append(pData.getSoundData().getAbsolutePath());
            buffer.append(" ");
        }
        if (pLog && pData.hasReportText()) {
            buffer.append("ReportContent");
            buffer.append("=[");
            buffer.append(pData.getReportText());
            buffer.append("]");
        }
        if(pData.wasVoiceProcessed().isPresent()) {
            buffer.append(KEY_VOICE_PROCESSED);
            buffer.append("=");
            // The cast selects append(Object) for the boxed Boolean.
            buffer.append((Object) pData.wasVoiceProcessed().get());
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * Convert a draft created for dictation recall so that it may be loaded into MMReporter.
     * This may involve converting both the audio as well as the report text.
     * 
     * @param pData        the pair that contains MultiMethodDraftData and Audio as bytes. Note that the audio may be null.
     * @param pDSE         the dictation system that will be used as a target for the audio/text conversion
     * @param pWriter      the function that will write audio as bytes into a file
     * @param pDecompressor  the function that will decompress mp3 audio and write it into a file 
     * @return a draft data instance for use in MMReporter.
     * @throws IOException if audio cannot be loaded from bytes (to file)
     * @throws ContentConverterException if report cannot be converted to an appropriate format
     * @throws AudioConversionException if decompression from Mp3 to Wav fails
     */
    public static Optional<MultiMethodDraftData> convertForRecalledDictation(Pair<MultiMethodDraftData, byte[]> pData, DictationSystemEnum pDSE,
            SimpleFileWriter pWriter, Mp3Decompressor pDecompressor) throws IOException, ContentConverterException, AudioConversionException {
        // Only MULTI_METHOD and MULTI_METHOD_WITH_INTELEDICTATION have parameters, so other
        // systems yield an empty result rather than an exception.
        Optional<DraftDestinationParameters> destParameters = DraftDestinationParameters.getParametersForDictationSystem(pDSE);
        DebugUtilities.printTrace("Processing a draft for a dictation recall...");
        if (!destParameters.isPresent()) {
            DebugUtilities.printError("No parameters to convert this draft. Returning no drafts.");
            return Optional.empty();
        }
        DraftDestinationParameters targetParams = destParameters.get();
        
        MultiMethodDraftData report = pData.getFirst();
        // Audio is written or decompressed before the report is converted, so a later
        // ContentConverterException can leave an audio file already on disk; the exceptions
        // propagate to convert, which logs them.
        Pair<File, AudioType> pairedAudio = prepareAudioFile(pWriter, pDecompressor, targetParams, pData);
        ConvertibleReportContent reportContent = prepareReportContent(targetParams, report);
        // The template id is derived from the report type after conversion and from the target
        // draft type, not from the restored draft's type.
        String dynamicTemplateId = DynamicTemplateUtils.getDynamicTemplateId(reportContent.getType(), targetParams.mDraftType, report.getTemplateIdentifier());
        File audio = pairedAudio.getFirst();
        AudioType audioType = pairedAudio.getSecond();
        
        // The finish-loading flag and the voice-processed state are carried over unchanged from
        // the restored draft.
        return Optional.of(new MultiMethodDraftData(audio, audioType, reportContent.getContent(), reportContent.getType(), dynamicTemplateId, targetParams.mDraftType, report.requiresFinishLoadingDraft(), report.wasVoiceProcessed()));
    }

    private static ConvertibleReportContent prepareReportContent(DraftDestinationParameters pTargetParams, MultiMethodDraftData pDraft) throws ContentConverterException {
        // The content object is built even without text, so the draft's own report type is still
        // returned in that case.
        ConvertibleReportContent originalReportContent = new ConvertibleReportContent(pDraft.getReportText(), pDraft.getReportType());
        ConvertibleReportContent reportContent = originalReportContent;
        if (!pDraft.hasReportText()) {
            return reportContent;
        }
        // There are three cases: the source already matches the target, the target is CDA, or the
        // text is converted. For example, an IMS_HTML draft recalled for MULTI_METHOD, whose
        // target is CDA, is returned unchanged and keeps type IMS_HTML, so the template id is
        // chosen from IMS_HTML.
        if (pDraft.getReportType().equals(pTargetParams.mReportType)) {
            DebugUtilities.printTrace("No report text conversion necessary: Report is already in the necessary " + pTargetParams.mReportType + " format.");
        } else if (pTargetParams.mReportType.equals(ReportType.CDA)) {
            DebugUtilities.printTrace("No report text conversion necessary: " + ReportType.CDA + " reports will be loaded as is.");
        } else {
            DebugUtilities.printTrace("Converting report text from " + pDraft.getReportType() + " to " + pTargetParams.mReportType);
            reportContent = ConvertibleReportContentConverterUtils.convertEditorContent(new ConvertibleReportContent(pDraft.getReportText(), pDraft.getReportType()), pTargetParams.mReportType);
        }

        return reportContent;
    }

    /**
     * Every successful branch returns the draft's own File, and only the bytes written and the
     * reported type differ. No audio gives NO_AUDIO with the draft's file; a WAV draft for a WAV
     * target is written raw; an MP3 draft is decompressed and reported as the target type. Any
     * other mismatch throws.
     */
    private static Pair<File, AudioType> prepareAudioFile(SimpleFileWriter pWriter, Mp3Decompressor pDecompressor, DraftDestinationParameters pTargetParams, Pair<MultiMethodDraftData, byte[]> pData) throws IOException, AudioConversionException {
        MultiMethodDraftData draft = pData.getFirst();
        File audio = draft.getSoundData();
        byte[] bytes = pData.getSecond();
        AudioType audioType = draft.getAudioType();
        
        File result = null;
        if (!draft.hasAudio()) {
            result = audio;
            audioType = AudioType.NO_AUDIO;
        } else if (audioType.equals(pTargetParams.mAudioType)) {
            // draft audio matches the destination - no conversion is required
            DebugUtilities.printTrace("Writing audio bytes from server into: " + audio);
            pWriter.write(bytes, audio);
            result = audio;
            audioType = pTargetParams.mAudioType;
        } else if (AudioType.MP3.equals(audioType)) {
            DebugUtilities.printTrace("Converting audio bytes from server to WAV: " + audio);
            pDecompressor.decompress(bytes, audio);
            result = audio;
            audioType = pTargetParams.mAudioType;
        } else {
            DebugUtilities.printTrace("Could not figure out how to process the audio");
            throw new AudioConversionException("Unexpected audio type: " + audioType);
        }
        return Pair.newPair(result, audioType);
    }

    /**
     * These are fixed target formats per dictation system: both use WAV audio and
     * RECALLED_DICTATION and differ only in report type, CDA versus IMS_HTML.
     */
    static class DraftDestinationParameters {

        private static final DraftDestinationParameters FOR_MMODAL = new DraftDestinationParameters(AudioType.WAV, ReportType.CDA, DraftType.RECALLED_DICTATION);
        private static final DraftDestinationParameters FOR_IMS = new DraftDestinationParameters(AudioType.WAV, ReportType.IMS_HTML, DraftType.RECALLED_DICTATION);

        final AudioType mAudioType;
        final ReportType mReportType;
        final DraftType mDraftType;

        public DraftDestinationParameters(AudioType pAudioType, ReportType pReportType, DraftType pDraftType) {
            super();
            mAudioType = pAudioType;
            mReportType = pReportType;
            mDraftType = pDraftType;
        }

        public static Optional<DraftDestinationParameters> getParametersForDictationSystem(DictationSystemEnum pDSE) {
            if (DictationSystemEnum.MULTI_METHOD.equals(pDSE)) {
                return Optional.of(FOR_MMODAL);
            } else if (DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION.equals(pDSE)) {
                return Optional.of(FOR_IMS);
            }
            DebugUtilities.printError("Asked for conversion parameters for unsupported dictation system. Returning no parameters.");
            return Optional.empty();
        }
    }

    /**
     * Because it extends InvalidWorklistDraftData, a handler for the parent also catches it, which
     * is why convert has to catch it first in order to rethrow it.
     */
    public static class InvalidTechnologistDraftContentException extends InvalidWorklistDraftData {

        public InvalidTechnologistDraftContentException(String pMessage, Exception pEx) {
            super(pMessage, pEx);
        }
    }

    public static class InvalidWorklistDraftData extends Exception {

        public InvalidWorklistDraftData(String msg) {
            super(msg);
        }

        public InvalidWorklistDraftData(String msg, Throwable e) {
            super(msg, e);
        }
    }

    /**
     * Decompresses MP3 bytes into the given file; it is used only when a recalled draft's audio is
     * MP3 and the target type differs.
     */
    @FunctionalInterface
    public interface Mp3Decompressor {

        public void decompress(byte[] bytes, File audio) throws AudioConversionException;

    }

    /**
     * Writes raw bytes to the given file; it is used only when a recalled draft's audio type
     * already matches the target.
     */
    @FunctionalInterface
    public interface SimpleFileWriter {

        public void write(byte[] pData, File pFile) throws IOException;

    }

}
