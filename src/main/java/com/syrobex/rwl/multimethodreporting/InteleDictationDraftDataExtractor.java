/*
 * Turns a saved draft into the pieces needed to restore it: audio, report text and template. Each
 * piece comes back as an Optional that is absent when the draft lacks it or it cannot be restored.
 * Every extract method first checks that the draft type is in LOADABLE_DRAFT_TYPES and throws
 * IllegalArgumentException if it is not. Audio goes through a pluggable reader function that
 * defaults to readAudioFile. Unsupported audio or report formats and audio read failures are
 * logged and dropped rather than thrown. An unknown template id yields a shared placeholder
 * template.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities.AudioReadException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

/**
 * Extracts audio, report text and template from saved InteleDictation drafts.
 */
class InteleDictationDraftDataExtractor {

    /**
     * Draft types the extractor accepts; a draft of any other type fails the argument check at the
     * start of each extract method.
     */
    static final Set<DraftType> LOADABLE_DRAFT_TYPES = ImmutableSet.of(DraftType.INTELEDICTATION,
            DraftType.TECHNOLOGIST_DRAFT, DraftType.RECALLED_DICTATION, DraftType.EVIDENCELESS_DRAFT_PLACEHOLDER);

    /**
     * Report types whose text extractReportText restores; text of any other report type is logged
     * as unsupported and dropped.
     */
    static final Set<ReportType> LOADABLE_REPORT_TYPE = ImmutableSet.of(ReportType.IMS_HTML, ReportType.RIS_HTML,
            ReportType.NO_REPORT);

    /**
     * Returned when a draft names a template id that matches none of the supplied templates, so
     * the caller still learns the draft had a template; its display name comes from localization.
     */
    private static final MultiMethodDictationTemplate UNAVAILABLE_REPORT_TEMPLATE = new MultiMethodDictationTemplate(
            "UnavailableTemplateFromDraft",
            MultiMethodReportingLocalization.getString("TemplateDropDown.UnavailableTemplateDisplayName"), "",
            false);

    /**
     * Maps a draft's sound file to a filled buffer; an absent result means the audio could not be
     * read.
     */
    private final Function<File, Optional<AudioBuffer>> mAudioFileReader;

    InteleDictationDraftDataExtractor() {
        this(createDefaultAudioFileReader());
    }

    @VisibleForTesting
    InteleDictationDraftDataExtractor(Function<File, Optional<AudioBuffer>> audioFileReader) {
        mAudioFileReader = audioFileReader;
    }

    /**
     * The default reader only delegates to readAudioFile; the second constructor lets tests
     * substitute their own function.
     */
    private static Function<File, Optional<AudioBuffer>> createDefaultAudioFileReader() {
        return new Function<File, Optional<AudioBuffer>>() {

            @Override
            public Optional<AudioBuffer> apply(File input) {
                return readAudioFile(input);
            }
        };
    }

    /**
     * Checks run in order: draft type, then presence of audio, then format. Only WAV audio reaches
     * the reader; any other audio type is logged and yields absent.
     */
    Optional<AudioBuffer> extractAudio(MultiMethodDraftData draftData) {
        checkInteleDictationDraftType(draftData);

        if (!draftData.hasAudio()) {
            return Optional.absent();
        }

        if (!AudioType.WAV.equals(draftData.getAudioType())) {
            DebugUtilities.printWarning("Unsupported audio type: " + draftData.getAudioType()
                    + ". Draft audio will not be restored and therefore is lost.");
            return Optional.absent();
        }

        return mAudioFileReader.apply(draftData.getSoundData());
    }

    /**
     * Reads the whole WAV file into memory and writes its bytes into a new buffer created with the
     * same audio format. IO or audio read errors are logged with the file path and turned into
     * absent, so no exception reaches the caller.
     */
    static Optional<AudioBuffer> readAudioFile(File audioFile) {
        try {
            AudioBytes audioBytes = AudioUtilities.readWavAudio(audioFile);
            AudioBuffer audioBuffer = new AudioBufferImpl(audioBytes.getAudioFormat());
            audioBuffer.getOutputStream().write(audioBytes.getAudioBytes());
            return Optional.of(audioBuffer);
        } catch (IOException | AudioReadException exception) {
            DebugUtilities.printException("Error reading audio from file: " + audioFile.getAbsolutePath()
                    + ". Draft audio will not be restored and therefore is lost.", exception);
            return Optional.absent();
        }
    }

    /**
     * The returned content pairs the draft's text with its report type, so the type travels with
     * the text.
     */
    Optional<ReportContent> extractReportText(MultiMethodDraftData draftData) {
        checkInteleDictationDraftType(draftData);

        if (!draftData.hasReportText()) {
            return Optional.absent();
        }

        ReportType reportType = draftData.getReportType();
        if (!LOADABLE_REPORT_TYPE.contains(reportType)) {
            DebugUtilities.printWarning("Unsupported report type: " + draftData.getReportType()
                    + ". Draft report text will not be restored and therefore is lost.");
            return Optional.absent();
        }

        return Optional.of(new ReportContent(draftData.getReportText(), reportType));
    }

    /**
     * Static because it does not use the audio reader. The result is absent only when the draft
     * has no template id; otherwise it is the matching template or the placeholder.
     */
    static Optional<MultiMethodDictationTemplate> extractDraftTemplate(MultiMethodDraftData draftData,
            Collection<MultiMethodDictationTemplate> templates) {
        checkInteleDictationDraftType(draftData);

        if (!draftData.hasTemplateId()) {
            return Optional.absent();
        }

        Optional<MultiMethodDictationTemplate> template = ReportTemplateUtils
                .getTemplateById(draftData.getTemplateIdentifier(), templates);

        if (template.isPresent()) {
            return template;
        }

        return Optional.of(UNAVAILABLE_REPORT_TEMPLATE);
    }

    /**
     * Throws IllegalArgumentException when the draft's type is not in LOADABLE_DRAFT_TYPES.
     */
    private static void checkInteleDictationDraftType(MultiMethodDraftData draftData) {
        Preconditions.checkArgument(LOADABLE_DRAFT_TYPES.contains(draftData.getDraftType()));
    }


}
