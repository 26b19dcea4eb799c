/*
 * Part of the PACS stand-in's reading worklist (see Worklists): a dictation whose report is not
 * signed yet can be recalled by the radiologist who dictated it (edit dictation); its report and
 * audio come back to the radiologist as a recalled-dictation draft of the order.
 */
package pacsstandin;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.RecallDictationResult;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftDataUtils;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class DictationRecalls
{
    private final Worklists mWorklists;
    private final Map<String, ReportType> mReportTypes = new ConcurrentHashMap<>();

    DictationRecalls(Worklists worklists)
    {
        mWorklists = worklists;
    }

    /**
     * The order's dictated report, to be signed by the reviewer if one is named, can be recalled.
     */
    void dictated(WorklistOrder order, Optional<String> reviewer, ReportType type)
    {
        mReportTypes.put(order.getAccessionNumber(), type);
        order.setProperty(WorklistOrder.DictationRequestData, new DictationRequestData(reviewer.isPresent()
                ? DictationRequestReportClass.REVIEWED_REPORT : DictationRequestReportClass.SIGNED_REPORT, reviewer,
                reviewer.transform(name -> mWorklists.user(name).getPersonName()), true));
    }

    /**
     * A signed report can no longer be recalled.
     */
    static void signed(WorklistOrder order)
    {
        DictationRequestData data = order.getProperty(WorklistOrder.DictationRequestData);
        if (data != null)
        {
            order.setProperty(WorklistOrder.DictationRequestData, new DictationRequestData(data.getDictationRequestReportClass(),
                    data.getReviewerUsername(), data.getReviewerPersonName()));
        }
    }

    /**
     * Takes the reports of the orders back from signing: the last dictation of each becomes the
     * current user's parked draft, and the orders are to be read again.
     */
    RecallDictationResult recall(List<WorkflowItemId> ids) throws ServiceException
    {
        WorklistOrder order = mWorklists.order(ids.get(0));
        DictationRequestData data = order.getProperty(WorklistOrder.DictationRequestData);
        List<WorklistAudioInfo> infos = new ArrayList<>(Worklists.audioInfos(order));
        WorklistAudioInfo info = infos.isEmpty() ? null : infos.get(infos.size() - 1);
        if (data == null || !data.isRecallable() || info == null
                || !((WorklistUser) info.getProperty(WorklistAudioInfo.RecordedBy)).getUsername().equals(PacsStandIn.currentUser()))
        {
            throw new WorkflowServiceException("The dictation of " + order.getAccessionNumber() + " cannot be recalled by "
                    + PacsStandIn.currentUser());
        }
        WorklistReport report = order.getProperty(WorklistOrder.Report);
        Map<String, String> metadata = new TreeMap<>();
        metadata.put("DraftType", DraftType.RECALLED_DICTATION.getName());
        metadata.put("ReportType", mReportTypes.getOrDefault(order.getAccessionNumber(), ReportType.STRING).getName());
        metadata.put("ReportContent", report.getReportText());
        byte[] audio = null;
        try
        {
            audio = mWorklists.getAudioFile((PacsAudioId) info.getProperty(WorklistAudioInfo.AudioId)).getAudioData().getContent();
            metadata.put("AudioFile", "recalled-" + order.getAccessionNumber() + ".mp3");
        }
        catch (com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException e)
        {
            // a dictation without audio
        }
        metadata.put("AudioType", (audio == null ? AudioType.NO_AUDIO : AudioType.MP3).getName());
        try
        {
            mWorklists.saveDictationDrafts(ids, new WorklistDraftData("archive/zip",
                    WorklistDraftDataUtils.createDraftZipBytes("audio", "metadata", audio, metadata)), true);
        }
        catch (IOException e)
        {
            throw new WorkflowServiceException("Could not pack the recalled dictation", e);
        }
        for (WorkflowItemId id : ids)
        {
            WorklistOrder recalled = mWorklists.order(id);
            recalled.setProperty(WorklistOrder.Report, null);
            recalled.setProperty(WorklistOrder.DictationRequestData, null);
            Worklists.setStatus(recalled, "CM");
        }
        System.out.println("  dictation of " + ids + " recalled by " + PacsStandIn.currentUser());
        return new RecallDictationResult(Boolean.TRUE.equals(info.getProperty(WorklistAudioInfo.IsAddendum)));
    }
}
