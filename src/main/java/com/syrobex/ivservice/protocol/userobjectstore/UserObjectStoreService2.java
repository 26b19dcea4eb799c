/*
 * Version-2 remote interface of the user object store; it keeps every version-1 call and adds a
 * streaming form of getUserObjects.
 */
package com.syrobex.ivservice.protocol.userobjectstore;

import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.lib.serialization.ResultStream;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Adds to UserObjectStoreService1 a query whose result is read as it streams in.
 */
public interface UserObjectStoreService2 extends UserObjectStoreService1 {

    /**
     * Takes the same type and scope filters as getUserObjects, but yields a ResultStream in place
     * of a complete List.
     */
    ResultStream<UserObject> getUserObjectsStreaming(List<ObjectType> objectTypes, List<SharingScope> sharingScopes)
        throws ServiceException;
}
