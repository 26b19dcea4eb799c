/*
 * Describes version 2 of the user object store protocol as a singleton serving
 * UserObjectStoreService2. Its transfer-class registrations are the same five as version 1's, so
 * the same models and exceptions cross the wire. What differs is the service interface, which adds
 * the streaming query. UserObjectStoreClient lists it first.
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
 * Protocol version 2 of the user object store, serving UserObjectStoreService2.
 */
public class UserObjectStoreProtocol2 extends AbstractApplicationProtocol<UserObjectStoreService2> {

    /**
     * Eagerly built at class load, so getInstance never returns a half-registered protocol.
     */
    private static final UserObjectStoreProtocol2 INSTANCE = new UserObjectStoreProtocol2();
    private static final String MINOR_VERSION = "0";

    /**
     * Every registration is unversioned and uses the version-1 transfer classes, exactly as in
     * UserObjectStoreProtocol1; editing one list without the other makes the two versions exchange
     * different types.
     */
    private UserObjectStoreProtocol2() {
        addUnversionedTransferClass(UserObject.class, UserObjectTransferObject1.class);
        addUnversionedTransferClass(ObjectType.class, ObjectTypeTransferObject1.class);
        addUnversionedTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
        addUnversionedTransferClass(GenericUserObjectServiceException.class,
            GenericUserObjectServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(UserObjectVersionMismatchException.class,
            UserObjectVersionMismatchExceptionTransferObject1.class);
    }

    @Override
    public Class<UserObjectStoreService2> getServiceApi() {
        // Choosing this protocol yields a proxy that implements UserObjectStoreService2.
        return UserObjectStoreService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static UserObjectStoreProtocol2 getInstance() {
        return INSTANCE;
    }
}
