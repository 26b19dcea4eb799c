/*
 * Static factories that build draft data for three draft kinds. Each one fixes the audio type to
 * the edit-stream type, the report type to CDA and the boolean flag to true, and wraps the update
 * flag in a present Optional. They differ only in the draft type and in whether a draft file and a
 * recording ID are supplied.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

import java.io.File;

public class MultiModalDraftDataBuilder {

  public static MultiMethodDraftData buildMMRLiveDraftData(File draftFile, String reportId, boolean updateRockWorklist) {
    // Live drafts carry no recording ID, so null is passed in its place.
    return new MultiMethodDraftData(draftFile, AudioType.MMODAL_EDITSTREAM, null, ReportType.CDA, reportId, DraftType.LIVE_DRAFT, true, Optional.of(updateRockWorklist));
  }
  
  public static MultiMethodDraftData buildMMRInteractiveDraftData(File draftFile, String recordingId, String reportId, boolean updateRockWorklist) {
    return new MultiMethodDraftData(draftFile, AudioType.MMODAL_EDITSTREAM, recordingId, ReportType.CDA, reportId, DraftType.INTERACTIVE_DRAFT, true, Optional.of(updateRockWorklist));
  }
  
  public static MultiMethodDraftData buildMMRInteractiveLiveBypassDraftData(String recordingId, String reportId, boolean updateRockWorklist) {
    // The live-bypass draft has no draft file, so null is passed for the file while the recording
    // ID is kept.
    return new MultiMethodDraftData(null, AudioType.MMODAL_EDITSTREAM, recordingId, ReportType.CDA, reportId, DraftType.INTERACTIVE_LIVE_BYPASS_DRAFT, true, Optional.of(updateRockWorklist));
  }

}
