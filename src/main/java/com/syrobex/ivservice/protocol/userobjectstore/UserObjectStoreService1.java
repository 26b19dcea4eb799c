package com.syrobex.ivservice.protocol.userobjectstore;

import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * The server's store of user objects: folders, study tags, layout states and the like, each private
 * to its owner or shared.
 */
public interface UserObjectStoreService1 {

    /**
     * @return the user's objects of the types, in the sharing scopes.
     */
    List<UserObject> getUserObjects(List<ObjectType> objectTypes, List<SharingScope> sharingScopes)
        throws ServiceException;

    /**
     * @return the objects of the types, in the sharing scopes, that have one of the names.
     */
    List<UserObject> getUserObjectsWithName(List<ObjectType> objectTypes, List<SharingScope> sharingScopes,
        List<String> names) throws ServiceException;

    /**
     * @return the objects created, in the order of the parameters.
     */
    List<UserObject> newUserObjects(List<UserObjectParametersIv> parameters) throws ServiceException;

    /**
     * Stores the objects over the revisions they were read at.
     * @return the objects as stored, with their new revisions.
     */
    List<UserObject> saveUserObjects(List<UserObject> userObjects) throws ServiceException;

    /**
     * @return the number of objects deleted.
     */
    int deleteUserObjects(List<UserObject> userObjects) throws ServiceException;
}
