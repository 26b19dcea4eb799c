/*
 * Copies the eight values of a TeachingCollection through its getters and rebuilds one with its
 * setters in readResolve. The collection's getters already hand out a new case list and new Dates,
 * and its setters copy them again, so the collections on either side share no list or Date with
 * this object.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.util.Date;
import java.util.List;

/**
 * Transfer form of a TeachingCollection; its cases travel as their own transfer objects.
 */
public class TeachingCollectionTransferObject1 {

    private String mCollectionId;
    private String mDescription;
    /**
     * Holds the new list that getCases built; the cases in it are the source's own objects.
     */
    private List mCases;
    private AccessLevel mAccessLevel;
    private String mLastModifiedBy;
    /**
     * readResolve needs both dates and the case list to be set. The TeachingCollection date
     * setters call getTime, and setCases calls addAll on its argument, so a null in any of them
     * throws NullPointerException.
     */
    private Date mLastModifiedOn;
    private String mCreatedBy;
    private Date mCreatedOn;

    public TeachingCollectionTransferObject1() {
    }

    public TeachingCollectionTransferObject1(TeachingCollection source) {
        mCollectionId = source.getCollectionId();
        mDescription = source.getDescription();
        mCases = source.getCases();
        mAccessLevel = source.getAccessLevel();
        mLastModifiedBy = source.getLastModifiedBy();
        mLastModifiedOn = source.getLastModifiedOn();
        mCreatedBy = source.getCreatedBy();
        mCreatedOn = source.getCreatedOn();
    }

    public TeachingCollection readResolve() {
        TeachingCollection result = new TeachingCollection();
        result.setCollectionId(mCollectionId);
        result.setDescription(mDescription);
        // The cases are copied into the new collection's synchronized list in their order, and
        // duplicates are kept.
        result.setCases(mCases);
        result.setAccessLevel(mAccessLevel);
        result.setLastModifiedBy(mLastModifiedBy);
        result.setLastModifiedOn(mLastModifiedOn);
        result.setCreatedBy(mCreatedBy);
        result.setCreatedOn(mCreatedOn);
        return result;
    }
}
