/*
 * Describes version 1 of the critical result protocol as a single shared instance, serving
 * CriticalResultServices1 with minor version "3". The private constructor maps follow-up,
 * communication and user classes to their first transfer-object forms and registers
 * CriticalResultException. Because of that, getInstance returns a fully registered instance.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.criticalresultservice.lib.exception.CriticalResultException;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.transferobject.CommunicationFollowupTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultCommunicationTransferObject1;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.user.transferobject.BasicUserTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class CriticalResultProtocol1 extends AbstractApplicationProtocol<CriticalResultServices1> {
    /**
     * Created eagerly at class load, so every caller shares the same registered protocol.
     */
    private static final CriticalResultProtocol1 mInstance = new CriticalResultProtocol1();
    /**
     * The minor version differs between protocol classes: "3" here, "1" in protocol 2, "0" in
     * protocol 3.
     */
    private static final String MINOR_VERSION = "3";

    private CriticalResultProtocol1() {
        addTransferClass(CommunicationFollowup.class, CommunicationFollowupTransferObject1.class);
        addTransferClass(ResultCommunication.class, ResultCommunicationTransferObject1.class);
        addTransferClass(BasicUser.class, BasicUserTransferObject1.class);
        // Gives BasicUserTransferObject1 the class-name string shown, for use by the base
        // protocol. Protocol 2 sets the same string, while protocol 3 sets none, so changing the
        // string here without changing protocol 2 makes the two versions differ.
        setNewClassName(BasicUserTransferObject1.class, "DataModels.UserModels.transferobject.BasicUserTransferObject1");
        addException(CriticalResultException.class);
    }

    @Override
    public Class<CriticalResultServices1> getServiceApi() {
        return CriticalResultServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static CriticalResultProtocol1 getInstance() {
        return mInstance;
    }
}
