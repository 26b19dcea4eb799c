/*
 * Operations that persist a dictation for a workflow item. Every method takes the item id and an
 * addendum flag and returns a boolean. Save and save-and-close are overloaded for byte or file
 * data, sign variants take ReportSignData, draft saves take a supplier of draft data, and finish
 * variants carry no payload. The close variants also take a hasAudio flag.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.transfermanager.Supplier;

public interface SaveDictationApi {

    boolean saveDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, BytesDictationSaveData dictationSaveData);
    boolean saveDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, FileDictationSaveData dictationSaveData);

    boolean saveAndCloseDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, BytesDictationSaveData dictationSaveData, boolean hasAudio);
    boolean saveAndCloseDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, FileDictationSaveData dictationSaveData, boolean hasAudio);

    boolean signAndCloseDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, ReportSignData reportSignData, boolean hasAudio);
    boolean signDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, ReportSignData reportSignData);

    boolean saveDraftDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, Supplier<WorklistDraftData> worklistDraftData);

    /**
     * NoDictationSystem's close command calls this from save and ignores the returned boolean.
     */
    boolean finishDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum);
    boolean finishAndCloseDictation(UniversalWorkflowItemId univWfItemId, boolean isAddendum, boolean hasAudio);

}
