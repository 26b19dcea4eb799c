/*
 * Decides whether a study or order counts as relevant by asking a RelevantPriorManager; with no
 * manager, everything is relevant.
 */
package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Study;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import org.apache.commons.lang.StringUtils;

class RelevantOrderFilter
{
    private final RelevantPriorManager priorManager;

    public RelevantOrderFilter(RelevantPriorManager priorManager)
    {
        this.priorManager = priorManager;
    }

    public boolean isRelevantStudy(Study study)
    {
        return isRelevantOrder(new StudyOrderId(study));
    }

    /**
     * The checks run in order. An order the manager marks relevant passes. For the current
     * patient, an order passes only when it is not on the RIS. For other patients, an order on
     * PACS but not on the RIS passes when the patient has a relevant order or is a relevant
     * candidate. Everything else is rejected.
     */
    public boolean isRelevantOrder(OrderId orderId)
    {
        if (priorManager == null)
        {
            return true;
        }

        if (priorManager.isRelevant(orderId))
        {
            return true;
        }

        // StringUtils.equals is null-safe, so two null patient IDs count as the same patient here.
        if (StringUtils.equals(orderId.getPatientId(), priorManager.getCandidatePatientIdManager().getCurrentPatientId()))
        {
            // For the current patient, being on the RIS rejects an order the manager did not mark
            // relevant.
            if (priorManager.existsOnRis(orderId))
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        if (priorManager.existsOnPacs(orderId) && !priorManager.existsOnRis(orderId))
        {
            String candidatePatientId = orderId.getPatientId();
            if (priorManager.hasRelevantOrder(candidatePatientId) || priorManager.getCandidatePatientIdManager().isCandidatePatientRelevant(candidatePatientId)) {
                return true;
            }
        }

        return false;
    }
}
