package Viewer.Layout;

import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Collection;

/**
 * To select the procedure so that we could use it to compute modality
 */
public interface ProcedureResolver {
    /**
     * May return null when no order or procedure fits the study.
     */
    WorklistRequestedProcedure findProcedureForStudy(Study study);

    Collection<WorklistRequestedProcedure> getProcedures();
}
