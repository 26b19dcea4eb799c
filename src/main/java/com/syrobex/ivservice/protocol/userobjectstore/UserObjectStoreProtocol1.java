/*
 * Describes version 1 of the user object store protocol as a singleton. It names the service
 * interface it serves and its minor version, and says which transfer class stands in for each
 * model and exception class on the wire. UserObjectStoreClient lists it after protocol 2.
 */
package com.syrobex.ivservice.protocol.userobjectstore;

import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.genericuserobject.datamodels.transferobject.ObjectTypeTransferObject1;
import com.syrobex.genericuserobject.datamodels.transferobject.SharingScopeTransferObject1;
import com.syrobex.genericuserobject.datamodels.transferobject.UserObjectTransferObject1;
import com.syrobex.genericuserobject.protocol.GenericUserObjectServiceException;
import com.syrobex.genericuserobject.protocol.GenericUserObjectServiceExceptionTransferObject1;
import com.syrobex.genericuserobject.protocol.UserObjectVersionMismatchException;
import com.syrobex.genericuserobject.protocol.UserObjectVersionMismatchExceptionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Protocol version 1 of the user object store, serving UserObjectStoreService1.
 */
public class UserObjectStoreProtocol1 extends AbstractApplicationProtocol<UserObjectStoreService1> {

    /**
     * Created eagerly when the class loads, so every registration in the constructor is done
     * before getInstance can hand the instance out; the private constructor keeps this the only
     * one.
     */
    private static final UserObjectStoreProtocol1 INSTANCE = new UserObjectStoreProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Pairs each model and exception class with its version-1 transfer class; both exception types
     * are registered, so they travel between client and server just as the data models do.
     */
    private UserObjectStoreProtocol1() {
        addUnversionedTransferClass(UserObject.class, UserObjectTransferObject1.class);
        addUnversionedTransferClass(ObjectType.class, ObjectTypeTransferObject1.class);
        addUnversionedTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
        addUnversionedTransferClass(GenericUserObjectServiceException.class,
            GenericUserObjectServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(UserObjectVersionMismatchException.class,
            UserObjectVersionMismatchExceptionTransferObject1.class);
    }

    /**
     * The framework pairs this protocol with UserObjectStoreService1, the interface a proxy built
     * on it offers.
     */
    @Override
    public Class<UserObjectStoreService1> getServiceApi() {
        return UserObjectStoreService1.class;
    }

    /**
     * Fixed at "0" for this protocol.
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static UserObjectStoreProtocol1 getInstance() {
        return INSTANCE;
    }
}
