/*
 * Intercepts study load requests and forwards only the data models whose modality counts as
 * Structured Report to a StructuredReportLoader. load also narrows the request to the study with
 * the latest StudyDate, while loadWithoutType treats the request as an addition with no such
 * limit. When no SR models are found, the target is cleared unless the request adds to current
 * content, and the no-op Cancellable is returned.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * Handler for the LoadRequests when the modality of the loaded studies is
 * Structured Report (SR) to show that in SR Viewer frame
 */
public class ModalityLoadHandler implements StudyLoader
{
    private final StructuredReportLoader loadTarget;
    /**
     * One stateless filter built once and shared by all instances.
     */
    private static final Predicate modalityFilter = createModalityFilter();

    /**
     * Handler to load data in SR Viewer frame instead of default load
     * handlers if study has SR modality
     *
     * @param loadTarget Place to load List of DataModels in SR Viewer
     */
    ModalityLoadHandler(StructuredReportLoader loadTarget)
    {
        this.loadTarget = loadTarget;
    }

    @Override
    public Cancellable load(ViewingFrame frame, LoadRequestType requestType,
                            List models, List selectedPatients)
    {
        // Typed requests pass true, so only the most recent study is loaded.
        return loadModels(frame, requestType, models, true);
    }

    @Override
    public Cancellable loadWithoutType(ViewingFrame frame, List models,
                                       List selectedPatients)
    {
        // A request with no type is treated as an addition, so it never clears what is already
        // shown.
        return loadModels(frame, LoadRequestType.ADD_TO_CURRENT, models, false);
    }

    private Cancellable loadModels(ViewingFrame frame, LoadRequestType requestType,
                                   List <DataModel> models, boolean limitToLatest)
    {
        final List <DataModel> filteredModels = CollectionUtilities.filter(models, modalityFilter);
        if (filteredModels.isEmpty())
        {
            if (requestType != LoadRequestType.ADD_TO_CURRENT)
            {
                loadTarget.clearAll();
            }
            return Cancellable.NULL_INSTANCE;
        }
        else
        {
            String studyId = null;
            if (limitToLatest)
            {
                // The search runs over the full model list, non-SR models included.
                studyId = latestStudyUid(frame, models);
            }
            // Content is replaced only when the request is not additive and every model is SR;
            // e.g. with 3 SR models out of 5, the current reports stay and the new ones are added.
            final boolean clearExistingContent = (requestType != LoadRequestType.ADD_TO_CURRENT) &&
                (filteredModels.size() == models.size());
            return loadTarget.startLoad(requestType, filteredModels, studyId,
                                        clearExistingContent);
        }
    }

    private String latestStudyUid(ViewingFrame frame, final List <DataModel> models)
    {
        DataModel latest = null;
        Date latestDate = null;
        for (DataModel model : models)
        {
            // The first model becomes the pick, and while the pick has no StudyDate each next
            // model replaces it. After that a model wins only with a strictly later date, so on a
            // tie the earlier one in list order stays.
            if (latest == null || latestDate == null)
            {
                latest = model;
                latestDate = (Date) model.getProperty(DicomAttribute.StudyDate);
            }
            else
            {
                Date candidate = (Date) model.getProperty(DicomAttribute.StudyDate);
                if (candidate != null && candidate.after(latestDate))
                {
                    latest = model;
                    latestDate = candidate;
                }
            }
        }
        if (latest == null)
        {
            // An empty list gives no study id.
            return null;
        }
        return (String) latest.getProperty(DicomAttribute.StudyInstanceUID);
    }

    private static Predicate createModalityFilter()
    {
        return new Predicate()
        {
            @Override
            public boolean evaluate(Object object)
            {
                DataModel dataModel = (DataModel) object;
                // The modality property is cast to String; which values count as SR is decided by
                // StructuredReportFeature.
                return StructuredReportFeature.isSrModality((String) dataModel.
                                    getProperty(DicomAttribute.Modality));
            }
        };
    }
}
