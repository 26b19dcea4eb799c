/*
 * Builds the referring physician string from the order's referring doctor id and name, for example
 * D12^Smith^John^A; a missing id or name becomes empty values before formatting.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

final class ReferringDoctorExtractor implements WorklistOrderExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        WorklistPersonName referringPhysicianName = (WorklistPersonName)order.getProperty(WorklistOrder.ReferringDoctor);
        return SyrobexTagGenerator.formatDoctorNameXcnStyle((String)order.getProperty(WorklistOrder.ReferringDoctorId), referringPhysicianName);
    }
}
