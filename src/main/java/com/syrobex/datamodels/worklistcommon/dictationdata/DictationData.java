/*
 * Holds one dictation: required metadata plus optional audio and report parts, as
 * DictationDataUtils reads them from or writes them to a dictation zip.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class DictationData {
    private final DictationMetaData mDictationMetaData;
    private final Optional<AudioData> mAudioData;
    private final Optional<ReportData> mReportData;

    public DictationData(DictationMetaData dictationMetaData,
            Optional<AudioData> audioData,
            Optional<ReportData> reportData) {
        // A null metadata argument throws NullPointerException here; the Optional parts are stored
        // as given.
        mDictationMetaData = Preconditions.checkNotNull(dictationMetaData);
        mAudioData = audioData;
        mReportData = reportData;
    }

    public Optional<AudioData> getAudioData() {
        return mAudioData;
    }

    public Optional<ReportData> getReportData() {
        return mReportData;
    }

    public DictationMetaData getMetaData() {
        return mDictationMetaData;
    }

}
