/*
 * Describes version 3 of the critical result protocol as a single shared instance, serving
 * CriticalResultServices3 with minor version "0". It keeps every mapping and exception that
 * protocol 2 registers and adds transfer objects for result actions and instructions. Unlike
 * protocols 1 and 2, it sets no alternative class name for BasicUserTransferObject1. The client
 * lists this protocol second, after protocol 4 and ahead of protocols 2 and 1.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.criticalresultservice.lib.exception.CriticalResultException;
import com.syrobex.criticalresultservice.lib.exception.DuplicateCriticalResultServiceException;
import com.syrobex.criticalresultservice.lib.exception.OutdatedCriticalResultServiceException;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.transferobject.CommunicationFollowupTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultActionTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultCommunicationTransferObject2;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFieldLabelTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFindingTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultInstructionTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultPriorityLevelTransferObject1;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.user.transferobject.BasicUserTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class CriticalResultProtocol3 extends AbstractApplicationProtocol<CriticalResultServices3>{
    /**
     * Created eagerly at class load, so the registrations below are complete before getInstance
     * can return it.
     */
    private static final CriticalResultProtocol3 mInstance = new CriticalResultProtocol3();
    /**
     * "0" here, against "1" in protocol 2 and "3" in protocol 1; the value is reported alongside
     * the service API.
     */
    private static final String MINOR_VERSION = "0";

    private CriticalResultProtocol3(){
        addTransferClass(CommunicationFollowup.class, CommunicationFollowupTransferObject1.class);
        // This version keeps the second communication transfer form that protocol 2 introduced.
        addTransferClass(ResultCommunication.class, ResultCommunicationTransferObject2.class);
        // No setNewClassName call follows, unlike in protocols 1 and 2, so the base protocol gets
        // no alternative name for the user transfer object in this version.
        addTransferClass(BasicUser.class, BasicUserTransferObject1.class);
        // The three exceptions match protocol 2's set, so errors raised under either version can
        // be carried in both.
        addException(CriticalResultException.class);
        addException(OutdatedCriticalResultServiceException.class);
        addException(DuplicateCriticalResultServiceException.class);
        addTransferClass(ResultFinding.class, ResultFindingTransferObject1.class);
        addTransferClass(ResultFieldLabel.class, ResultFieldLabelTransferObject1.class);
        addTransferClass(ResultPriorityLevel.class, ResultPriorityLevelTransferObject1.class);
        // Actions and instructions have mappings only in this version among protocols 1 to 3;
        // removing them would leave those types without a registered transfer class here.
        addTransferClass(ResultAction.class, ResultActionTransferObject1.class);
        addTransferClass(ResultInstruction.class, ResultInstructionTransferObject1.class);
    }

    @Override
    public Class<CriticalResultServices3> getServiceApi() {
        return CriticalResultServices3.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static CriticalResultProtocol3 getInstance() {
        return mInstance;
    }
}
