package Viewer.Layout;

import Viewer.StudyInfo.Study2;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Collection;

/**
 * To select the procedure so that we could use it to compute modality
 */
public interface ProcedureResolver {
    /**
     * May return null when no order or procedure fits the study.
     */
    WorklistRequestedProcedure findProcedureForStudy(Study2 study);

    Collection<WorklistRequestedProcedure> getProcedures();
}
