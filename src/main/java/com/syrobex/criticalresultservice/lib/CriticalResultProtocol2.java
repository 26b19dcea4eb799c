/*
 * Describes version 2 of the critical result protocol as a single shared instance, serving
 * CriticalResultServices2 with minor version "1". Compared with protocol 1, it sends
 * ResultCommunication in its second transfer form and also registers the outdated and duplicate
 * service exceptions. It also adds mappings for findings, field labels and priority levels. Every
 * registration runs in the private constructor, so the instance from getInstance is complete.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.criticalresultservice.lib.exception.CriticalResultException;
import com.syrobex.criticalresultservice.lib.exception.DuplicateCriticalResultServiceException;
import com.syrobex.criticalresultservice.lib.exception.OutdatedCriticalResultServiceException;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.transferobject.CommunicationFollowupTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultCommunicationTransferObject2;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFieldLabelTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFindingTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultPriorityLevelTransferObject1;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.user.transferobject.BasicUserTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class CriticalResultProtocol2 extends AbstractApplicationProtocol<CriticalResultServices2> {
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final CriticalResultProtocol2 mInstance = new CriticalResultProtocol2();
    private static final String MINOR_VERSION = "1";

    private CriticalResultProtocol2() {
        addTransferClass(CommunicationFollowup.class, CommunicationFollowupTransferObject1.class);
        // Protocol 1 uses the first transfer form here, so the two versions send communications in
        // different transfer shapes.
        addTransferClass(ResultCommunication.class, ResultCommunicationTransferObject2.class);
        addTransferClass(BasicUser.class, BasicUserTransferObject1.class);
        // The same class-name string as protocol 1 is kept for the user transfer object, so both
        // versions agree on it.
        setNewClassName(BasicUserTransferObject1.class, "DataModels.UserModels.transferobject.BasicUserTransferObject1");
        addException(CriticalResultException.class);
        // The outdated and duplicate exceptions are registered for this version but not for
        // protocol 1, which registers only CriticalResultException.
        addException(OutdatedCriticalResultServiceException.class);
        addException(DuplicateCriticalResultServiceException.class);
        // Findings, field labels and priority levels have mappings from this version on; protocol
        // 1 has none.
        addTransferClass(ResultFinding.class, ResultFindingTransferObject1.class);
        addTransferClass(ResultFieldLabel.class, ResultFieldLabelTransferObject1.class);
        addTransferClass(ResultPriorityLevel.class, ResultPriorityLevelTransferObject1.class);
    }

    @Override
    public Class<CriticalResultServices2> getServiceApi() {
        return CriticalResultServices2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static CriticalResultProtocol2 getInstance() {
        return mInstance;
    }
}
