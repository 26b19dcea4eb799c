/*
 * Models a teaching collection: its id, description, case list, access level and the names and
 * dates of creation and last change. These are exposed to AbstractDataModel as ModelProperty
 * entries. Strings pass through StringStrip.trim on the way in, dates are copied both in and out,
 * and the case list is handed out only as copies. Equality, hash code and string form use the
 * collection id alone. Ids that begin with a fixed prefix mark temporary collections.
 */
package com.syrobex.datamodels.teachingfile;

import StringUtilities.StringStrip;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A named collection of teaching cases. Like a case, its identity is its id alone.
 */
public class TeachingCollection extends AbstractDataModel implements Accessible
{
    /**
     * Both generateTemporaryId and hasTemporaryId rely on this prefix. Changing it means ids made
     * with the old prefix no longer count as temporary.
     */
    private static final String TEMPORARY_ID_PREFIX = "COLLECTION-temp_";

    /**
     * Starts as an empty string, so equals, hashCode, toString and hasTemporaryId work on a new
     * collection. All collections whose id was never set are therefore equal to one another.
     */
    private String mCollectionId = "";
    private String mDescription = "";
    /**
     * A synchronized wrapper, so single calls such as removeAll run under one lock. setCases locks
     * on the list itself so that its two steps run together.
     */
    private List mCases = Collections.synchronizedList(new ArrayList());
    /**
     * New collections are private, so under isModifiableBy only the creator may change them until
     * the level is changed.
     */
    private AccessLevel mAccessLevel = AccessLevel.PRIVATE;
    private String mLastModifiedBy = "";
    /**
     * Both dates start at construction time, not at any stored time.
     */
    private Date mLastModifiedOn = new Date();
    private String mCreatedBy = "";
    private Date mCreatedOn = new Date();

    public TeachingCollection()
    {
    }

    /**
     * Copies every field; the case list is a new list holding the same cases.
     */
    public TeachingCollection(final TeachingCollection collection)
    {
        setCollectionId(collection.getCollectionId());
        setDescription(collection.getDescription());
        setCases(collection.getCases());
        setAccessLevel(collection.getAccessLevel());
        setLastModifiedBy(collection.getLastModifiedBy());
        // The dates are copied by the source's getters and again by these setters, so the copy and
        // the source never share a Date.
        setLastModifiedOn(collection.getLastModifiedOn());
        setCreatedBy(collection.getCreatedBy());
        setCreatedOn(collection.getCreatedOn());
    }

    /**
     * @return the id given to a collection that the server has not stored yet
     */
    public static String generateTemporaryId(final int tempCollectionNumber)
    {
        // Example: 7 gives "COLLECTION-temp_7". A negative number gives "COLLECTION-temp_-7",
        // which still counts as temporary.
        return TEMPORARY_ID_PREFIX + tempCollectionNumber;
    }

    public void setTemporaryId(final int tempCollectionNumber)
    {
        setCollectionId(generateTemporaryId(tempCollectionNumber));
    }

    public boolean hasTemporaryId()
    {
        // Any id that starts with the prefix counts, including one passed in through
        // setCollectionId.
        return mCollectionId.startsWith(TEMPORARY_ID_PREFIX);
    }

    public String getCollectionId()
    {
        return mCollectionId;
    }

    public void setCollectionId(final String collectionId)
    {
        // equals, hashCode and the temporary-id test all read the value as stored after
        // StringStrip.trim, not the raw argument.
        mCollectionId = StringStrip.trim(collectionId);
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(final String description)
    {
        mDescription = StringStrip.trim(description);
    }

    /**
     * @return a copy of the collection's cases
     */
    public List getCases()
    {
        // The ArrayList constructor copies a synchronized list under that list's lock, so a
        // concurrent setCases is never seen half done. The cases themselves are the same objects,
        // not copies.
        return new ArrayList(mCases);
    }

    public void setCases(final Collection cases)
    {
        // Without this lock another thread could see the list empty between clear and addAll. A
        // null argument throws NullPointerException from addAll after the list has already been
        // cleared.
        synchronized (mCases)
        {
            mCases.clear();
            mCases.addAll(cases);
        }
    }

    public void removeCases(final Collection cases)
    {
        // Removes every element equal to any element of the argument, including all duplicates,
        // using each case's equals.
        mCases.removeAll(cases);
    }

    @Override
    public AccessLevel getAccessLevel()
    {
        return mAccessLevel;
    }

    public void setAccessLevel(final AccessLevel accessLevel)
    {
        mAccessLevel = accessLevel;
    }

    public String getLastModifiedBy()
    {
        return mLastModifiedBy;
    }

    public void setLastModifiedBy(final String lastModifiedBy)
    {
        mLastModifiedBy = StringStrip.trim(lastModifiedBy);
    }

    public Date getLastModifiedOn()
    {
        return new Date(mLastModifiedOn.getTime());
    }

    public void setLastModifiedOn(final Date lastModifiedOn)
    {
        // A null date throws NullPointerException at getTime and leaves the stored date unchanged.
        // The same holds for setCreatedOn.
        mLastModifiedOn = new Date(lastModifiedOn.getTime());
    }

    @Override
    public String getCreatedBy()
    {
        return mCreatedBy;
    }

    public void setCreatedBy(final String createdBy)
    {
        mCreatedBy = StringStrip.trim(createdBy);
    }

    public Date getCreatedOn()
    {
        return new Date(mCreatedOn.getTime());
    }

    public void setCreatedOn(final Date createdOn)
    {
        mCreatedOn = new Date(createdOn.getTime());
    }

    @Override
    public boolean isModifiableBy(final String user)
    {
        // A public collection may be changed by anyone. Otherwise only an exact match with the
        // creator passes. Example: a private collection created by "a" gives true for "a" and
        // false for "b" or null.
        return mAccessLevel == AccessLevel.PUBLIC || getCreatedBy().equals(user);
    }

    @Override
    public String getId()
    {
        // Gives the same value as getCollectionId, as the id that Accessible callers see.
        return mCollectionId;
    }

    @Override
    public Collection getProperties()
    {
        // Returns the same unmodifiable list on every call.
        return Property.getAllProperties();
    }

    @Override
    public boolean equals(final Object other)
    {
        // Uses instanceof, so a subclass with the same id is equal to this collection. A null
        // argument gives false.
        if (!(other instanceof TeachingCollection))
        {
            return false;
        }
        // Only the id is compared: two collections with the same id but different cases are equal,
        // and a HashSet keeps only one of them. Changing the id of a collection already held in a
        // hashed set changes its hash code.
        return mCollectionId.equals(((TeachingCollection) other).mCollectionId);
    }

    @Override
    public int hashCode()
    {
        return mCollectionId.hashCode();
    }

    @Override
    public String toString()
    {
        return mCollectionId;
    }

    /**
     * The collection's properties. Each name matches a getter, through which AbstractDataModel
     * reads the value.
     */
    public static final class Property
    {
        /**
         * Each entry gives a value type, the name AbstractDataModel matches to a getter, and a
         * third string.
         */
        public static final ModelProperty CollectionId = new ModelProperty(String.class, "CollectionId", "Collection ID");
        public static final ModelProperty Description = new ModelProperty(String.class, "Description", "Description");
        public static final ModelProperty Cases = new ModelProperty(List.class, "Cases", "Cases");
        /**
         * Inside Property, the simple name AccessLevel refers to this field wherever a variable
         * can appear, as in ALL below. AccessLevel.class still names the enum type, because a
         * class literal takes a type name.
         */
        public static final ModelProperty AccessLevel = new ModelProperty(AccessLevel.class, "AccessLevel", "Access");
        public static final ModelProperty LastModifiedBy = new ModelProperty(String.class, "LastModifiedBy", "Last Modified By");
        public static final ModelProperty LastModifiedOn = new ModelProperty(Date.class, "LastModifiedOn", "Last Modified On");
        public static final ModelProperty CreatedBy = new ModelProperty(String.class, "CreatedBy", "Created By");
        public static final ModelProperty CreatedOn = new ModelProperty(Date.class, "CreatedOn", "Created On");

        /**
         * The list order is the order in which getAllProperties reports the properties. The list
         * is wrapped as unmodifiable because the same list is shared with every caller.
         */
        private static final List<ModelProperty> ALL = Collections.unmodifiableList(Arrays.asList(CollectionId,
                Description, Cases, AccessLevel, LastModifiedBy, LastModifiedOn, CreatedBy, CreatedOn));

        private Property()
        {
        }

        public static List<ModelProperty> getAllProperties()
        {
            return ALL;
        }
    }
}
