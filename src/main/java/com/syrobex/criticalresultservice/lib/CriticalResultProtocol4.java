/*
 * Describes the wire protocol for the critical-result service: a single eagerly built instance
 * whose constructor registers each domain class with its transfer-object class, plus the service
 * exception types, through the superclass's addTransferClass and addException. getServiceApi binds
 * the protocol to CriticalResultServices4, and getMinorVersion reports a fixed minor version.
 * Callers obtain the shared instance through getInstance, because the constructor is private.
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
import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.datamodels.reportworkflow.transferobject.CommunicationFollowupTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultActionTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultCommunicationTransferObject2;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFieldLabelTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFindingTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultInstructionTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultPriorityLevelTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultSettingTransferObject1;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.user.transferobject.BasicUserTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class CriticalResultProtocol4 extends AbstractApplicationProtocol<CriticalResultServices4> {
    /**
     * Created when the class loads, so all the registrations in the constructor run once, before
     * any caller can reach the instance.
     */
    private static final CriticalResultProtocol4 mInstance = new CriticalResultProtocol4();
    /**
     * Returned as a string by getMinorVersion, not parsed as a number.
     */
    private static final String MINOR_VERSION = "0";

    /**
     * ResultCommunication is paired with the second transfer-object version, while every other
     * registered model uses the first.
     */
    private CriticalResultProtocol4() {
        addTransferClass(CommunicationFollowup.class, CommunicationFollowupTransferObject1.class);
        addTransferClass(ResultCommunication.class, ResultCommunicationTransferObject2.class);
        addTransferClass(BasicUser.class, BasicUserTransferObject1.class);
        // The base exception and both of its subclasses are registered, so each of the three types
        // has its own entry.
        addException(CriticalResultException.class);
        addException(OutdatedCriticalResultServiceException.class);
        addException(DuplicateCriticalResultServiceException.class);
        addTransferClass(ResultFinding.class, ResultFindingTransferObject1.class);
        addTransferClass(ResultFieldLabel.class, ResultFieldLabelTransferObject1.class);
        addTransferClass(ResultPriorityLevel.class, ResultPriorityLevelTransferObject1.class);
        addTransferClass(ResultAction.class, ResultActionTransferObject1.class);
        addTransferClass(ResultInstruction.class, ResultInstructionTransferObject1.class);
        addTransferClass(ResultSetting.class, ResultSettingTransferObject1.class);
    }

    /**
     * CriticalResultServices4 extends versions 3, 2 and 1 in turn, so the API it binds covers
     * every method in that chain.
     */
    @Override
    public Class<CriticalResultServices4> getServiceApi() {
        return CriticalResultServices4.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the same instance on every call; no new protocol is ever built after class loading.
     */
    public static CriticalResultProtocol4 getInstance() {
        return mInstance;
    }
}
