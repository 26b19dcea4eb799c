/*
 * Immutable value object describing a saved dictation draft: an audio file with its type, report
 * text with its type, a template id, the draft type, whether loading must be finished explicitly,
 * and whether voice was processed. The has-methods let callers test which parts a draft carries,
 * treating a null file as no audio and blank strings as no text or template. Only the
 * voice-processed value is required non-null; every other reference may be null, which hashCode
 * and equals handle field by field.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.draft.DraftData;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class MultiMethodDraftData implements DraftData, Serializable {
    
    /**
     * Public default for the finish-loading flag; the constructor does not apply it, so callers
     * must pass the flag explicitly.
     */
    public static final boolean EXPLICITLY_FINISH_LOADING_DRAFT_DEFAULT_VALUE = true;

    private final String mReportText;
    private final File mSoundData;
    private final String mTemplateIdentifier;
    private final DraftType mDraftType;
    private final AudioType mAudioType;
    private final ReportType mReportType;
    private final boolean mRequiresFinishLoadingDraft;
    /**
     * Three states: present true, present false or absent; the constructor throws
     * NullPointerException on a null Optional.
     */
    private final Optional<Boolean> mVoiceProcessed;

    public MultiMethodDraftData(File soundData, AudioType audioType, String reportText, ReportType reportType, String templateIdentifier,
            DraftType draftType, boolean requiresFinishLoadingDraft, Optional<Boolean> voiceProcessed) {
        mReportText = reportText;
        mSoundData = soundData;
        mTemplateIdentifier = templateIdentifier;
        mDraftType = draftType;
        mAudioType = audioType;
        mReportType = reportType;
        mRequiresFinishLoadingDraft = requiresFinishLoadingDraft;
        mVoiceProcessed = Objects.requireNonNull(voiceProcessed);
    }

    public String getReportText() {
        return mReportText;
    }

    public File getSoundData() {
        return mSoundData;
    }

    public String getTemplateIdentifier() {
        return mTemplateIdentifier;
    }

    public DraftType getDraftType() {
        return mDraftType;
    }

    public AudioType getAudioType() {
        return mAudioType;
    }

    public ReportType getReportType() {
        return mReportType;
    }

    @Override
    public boolean requiresFinishLoadingDraft() {
        return mRequiresFinishLoadingDraft;
    }

    @Override
    public boolean hasAudio() {
        // Only checks for a reference; it does not check that the file exists on disk.
        return getSoundData() != null;
    }

    @Override
    public boolean hasTemplateId() {
        // Blank covers null, empty and whitespace-only, so an id of two spaces counts as missing.
        return !StringUtils.isBlank(getTemplateIdentifier());
    }

    @Override
    public boolean hasReportText() {
        // Same blank rule as hasTemplateId: text made only of spaces or line breaks counts as no
        // report text.
        return !StringUtils.isBlank(getReportText());
    }

    public Optional<Boolean> wasVoiceProcessed() {
        return mVoiceProcessed;
    }

    @Override
    public String toString() {
        return MultiMethodDraftDataUtils.toString(this, false);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each null field adds 0. The template identifier is left out of the hash, which still
        // keeps hashes equal for equal objects, since equals checks it in addition.
        result = prime * result + ((mAudioType == null) ? 0 : mAudioType.hashCode());
        result = prime * result + ((mDraftType == null) ? 0 : mDraftType.hashCode());
        result = prime * result + ((mReportText == null) ? 0 : mReportText.hashCode());
        result = prime * result + ((mReportType == null) ? 0 : mReportType.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mRequiresFinishLoadingDraft ? 1231 : 1237);
        result = prime * result + ((mSoundData == null) ? 0 : mSoundData.hashCode());
        result = prime * result + ((mVoiceProcessed == null) ? 0 : mVoiceProcessed.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals one of this class even with the
        // same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MultiMethodDraftData other = (MultiMethodDraftData) obj;
        // Each reference field is compared null-safely: two nulls match, while one null and one
        // value do not.
        if (mAudioType == null) {
            if (other.mAudioType != null) {
                return false;
            }
        } else if (!mAudioType.equals(other.mAudioType)) {
            return false;
        }
        if (mDraftType == null) {
            if (other.mDraftType != null) {
                return false;
            }
        } else if (!mDraftType.equals(other.mDraftType)) {
            return false;
        }
        if (mReportText == null) {
            if (other.mReportText != null) {
                return false;
            }
        } else if (!mReportText.equals(other.mReportText)) {
            return false;
        }
        if (mReportType == null) {
            if (other.mReportType != null) {
                return false;
            }
        } else if (!mReportType.equals(other.mReportType)) {
            return false;
        }
        if (mRequiresFinishLoadingDraft != other.mRequiresFinishLoadingDraft) {
            return false;
        }
        if (mSoundData == null) {
            if (other.mSoundData != null) {
                return false;
            }
        } else if (!mSoundData.equals(other.mSoundData)) {
            // File equality compares abstract path names, not file contents.
            return false;
        }
        if (mTemplateIdentifier == null) {
            if (other.mTemplateIdentifier != null) {
                return false;
            }
        } else if (!mTemplateIdentifier.equals(other.mTemplateIdentifier)) {
            return false;
        }
        if (mVoiceProcessed == null) {
            if (other.mVoiceProcessed != null) {
                return false;
            }
        } else if (!mVoiceProcessed.equals(other.mVoiceProcessed)) {
            return false;
        }
        return true;
    }

}
