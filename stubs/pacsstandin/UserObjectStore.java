/*
 * Stand-in for the PACS server's user object store (part of the PACS stand-in, see PacsStandIn):
 * the users' study tags, tag folders and other objects, private to their owner or public, kept in
 * memory while the stand-in runs. A save over an older revision is refused.
 */
package pacsstandin;

import com.google.common.base.Optional;
import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.genericuserobject.protocol.GenericUserObjectServiceException;
import com.syrobex.genericuserobject.protocol.UserObjectVersionMismatchException;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectParametersIv;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreProtocol1;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService1;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class UserObjectStore implements UserObjectStoreService1
{
    private final PacsStandIn mServer;
    private final Map<Long, UserObject> mObjects = new LinkedHashMap<>();
    private final AtomicLong mNextId = new AtomicLong(1);

    public UserObjectStore(PacsStandIn server)
    {
        mServer = server;
        server.serve(MelvaVoService.PATH, UserObjectStoreProtocol1.getInstance(), this);
    }

    /** The owner id of the user of the call: the user's place in users.properties. */
    private Integer owner()
    {
        return mServer.getUserNames().indexOf(PacsStandIn.currentUser()) + 1;
    }

    @Override
    public synchronized List<UserObject> getUserObjects(List<ObjectType> objectTypes, List<SharingScope> sharingScopes)
    {
        return getUserObjectsWithName(objectTypes, sharingScopes, null);
    }

    /**
     * The user's own objects of the types and scopes, and the public ones of the others.
     */
    @Override
    public synchronized List<UserObject> getUserObjectsWithName(List<ObjectType> objectTypes, List<SharingScope> sharingScopes,
            List<String> names)
    {
        List<UserObject> found = new ArrayList<>();
        for (UserObject object : mObjects.values())
        {
            boolean visible = object.getOwnerId().equals(Optional.of(owner())) || object.getSharingScope() == SharingScope.PUBLIC;
            if (visible && objectTypes.contains(object.getObjectType()) && sharingScopes.contains(object.getSharingScope())
                    && (names == null || names.contains(object.getName())))
            {
                found.add(object);
            }
        }
        return found;
    }

    @Override
    public synchronized List<UserObject> newUserObjects(List<UserObjectParametersIv> parameters)
    {
        List<UserObject> created = new ArrayList<>();
        for (UserObjectParametersIv each : parameters)
        {
            Date now = new Date();
            UserObject object = new UserObject.Builder().objectId(mNextId.getAndIncrement()).revisionId("1")
                    .objectType(each.getObjectType()).name(each.getName()).sharingScope(each.getSharingScope())
                    .ownerId(owner()).content(each.getContent()).insertTime(now).updateTime(now).build();
            mObjects.put(object.getObjectId(), object);
            created.add(object);
        }
        System.out.println(PacsStandIn.currentUser() + " created " + created);
        return created;
    }

    @Override
    public synchronized List<UserObject> saveUserObjects(List<UserObject> userObjects) throws GenericUserObjectServiceException
    {
        List<UserObject> saved = new ArrayList<>();
        for (UserObject each : userObjects)
        {
            UserObject stored = mine(each);
            if (!stored.hasSameRevisionId(each))
            {
                throw new UserObjectVersionMismatchException("Object " + each.getObjectId() + " has changed since revision " + each.getRevisionId());
            }
            UserObject object = new UserObject.Builder(each).revisionId(String.valueOf(Long.parseLong(stored.getRevisionId()) + 1))
                    .ownerId(stored.getOwnerId()).insertTime(stored.getInsertTime()).updateTime(new Date()).build();
            mObjects.put(object.getObjectId(), object);
            saved.add(object);
        }
        System.out.println(PacsStandIn.currentUser() + " saved " + saved);
        return saved;
    }

    @Override
    public synchronized int deleteUserObjects(List<UserObject> userObjects) throws GenericUserObjectServiceException
    {
        for (UserObject each : userObjects)
        {
            mObjects.remove(mine(each).getObjectId());
        }
        System.out.println(PacsStandIn.currentUser() + " deleted " + userObjects.size() + " objects");
        return userObjects.size();
    }

    private UserObject mine(UserObject object) throws GenericUserObjectServiceException
    {
        UserObject stored = mObjects.get(object.getObjectId());
        if (stored == null || !stored.getOwnerId().equals(Optional.of(owner())) && stored.getSharingScope() != SharingScope.PUBLIC)
        {
            throw new GenericUserObjectServiceException("No object " + object.getObjectId());
        }
        return stored;
    }
}
