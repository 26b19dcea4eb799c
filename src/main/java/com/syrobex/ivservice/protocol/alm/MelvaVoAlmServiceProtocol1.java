/*
 * Defines the application protocol for MelvaVoAlmService1: a single shared instance registers, for
 * each model and exception type the service exchanges, the transfer class used to serialize it.
 * All registration happens in the private constructor, which runs once when the class initializes
 * INSTANCE, so getInstance returns the same, fully registered object every time. getServiceApi
 * ties the protocol to the MelvaVoAlmService1 interface that MelvaVoAlmServiceClient casts its
 * proxies to, and getMinorVersion reports the minor version string.
 */
package com.syrobex.ivservice.protocol.alm;

import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceException;
import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceMismatchException;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroup;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupIdentifier;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmVersion;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoJsonContent;
import com.syrobex.ivservice.protocol.alm.models.OwnerInfo;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmPersistenceIdTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmPersistenceInfoTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmProtocolGroupIdentifierTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmProtocolGroupTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmProtocolTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmServiceExceptionTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmServiceMismatchExceptionTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoAlmVersionTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.MelvaVoJsonContentTransferObject1;
import com.syrobex.ivservice.protocol.alm.transferobject.OwnerInfoTransferObject1;
import com.syrobex.lib.serialization.models.OptionalTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

import java.util.Optional;

public class MelvaVoAlmServiceProtocol1 extends AbstractApplicationProtocol<MelvaVoAlmService1> {

    /**
     * INSTANCE is initialized before MINOR_VERSION in static order, so the constructor must not
     * read MINOR_VERSION; it would still be null at that point.
     */
    private static MelvaVoAlmServiceProtocol1 INSTANCE = new MelvaVoAlmServiceProtocol1();

    private static String MINOR_VERSION = "0";

    private MelvaVoAlmServiceProtocol1() {
        super();

        // Maps java.util.Optional, the return type of retrieveProtocolGroup, to
        // OptionalTransferObject1 so that result can be serialized.
        addUnversionedTransferClass(Optional.class, OptionalTransferObject1.class);

        // Each model type below is paired with its matching TransferObject1 class through the same
        // unversioned registration.
        addUnversionedTransferClass(MelvaVoAlmPersistenceId.class,
                MelvaVoAlmPersistenceIdTransferObject1.class);
        addUnversionedTransferClass(OwnerInfo.class, OwnerInfoTransferObject1.class);
        addUnversionedTransferClass(MelvaVoAlmPersistenceInfo.class,
                MelvaVoAlmPersistenceInfoTransferObject1.class);
        addUnversionedTransferClass(MelvaVoAlmVersion.class, MelvaVoAlmVersionTransferObject1.class);
        addUnversionedTransferClass(MelvaVoJsonContent.class, MelvaVoJsonContentTransferObject1.class);
        addUnversionedTransferClass(MelvaVoAlmProtocol.class, MelvaVoAlmProtocolTransferObject1.class);
        addUnversionedTransferClass(MelvaVoAlmProtocolGroupIdentifier.class,
                MelvaVoAlmProtocolGroupIdentifierTransferObject1.class);
        addUnversionedTransferClass(MelvaVoAlmProtocolGroup.class,
                MelvaVoAlmProtocolGroupTransferObject1.class);

        // The two service exceptions declared in MelvaVoAlmService1 are registered as well, each
        // with its own transfer class.
        addUnversionedTransferClass(MelvaVoAlmServiceException.class,
                MelvaVoAlmServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(MelvaVoAlmServiceMismatchException.class,
                MelvaVoAlmServiceMismatchExceptionTransferObject1.class);
    }

    @Override
    public Class<MelvaVoAlmService1> getServiceApi() {
        return MelvaVoAlmService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the one instance built at class load; no caller can construct this class.
     */
    public static MelvaVoAlmServiceProtocol1 getInstance() {
        return INSTANCE;
    }
}
