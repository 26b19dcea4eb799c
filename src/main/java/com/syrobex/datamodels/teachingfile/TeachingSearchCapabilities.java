/*
 * Holds what the constructor receives and returns the same references from its getters. Nothing is
 * copied, checked or defaulted, so a null argument comes back as null, and changes to a passed-in
 * list or map show through here.
 */
package com.syrobex.datamodels.teachingfile;

import java.util.List;
import java.util.Map;

/**
 * What the teaching file server can search on: the case and collection attributes (as
 * SearchModelProperty objects), and for each attribute type the names of its operators.
 */
public class TeachingSearchCapabilities
{
    private final List mCaseAttributes;
    private final List mCollectionAttributes;
    /**
     * Raw map: nothing here checks that keys are class names or that values are lists of operator
     * names.
     */
    private final Map mTypeOperatorMap;

    public TeachingSearchCapabilities(final List caseAttributes, final List collectionAttributes,
            final Map typeOperatorMap)
    {
        mCaseAttributes = caseAttributes;
        mCollectionAttributes = collectionAttributes;
        mTypeOperatorMap = typeOperatorMap;
    }

    public List getCaseAttributes()
    {
        return mCaseAttributes;
    }

    public List getCollectionAttributes()
    {
        return mCollectionAttributes;
    }

    /**
     * @return a map from a value class name to the list of operator names that apply to it
     */
    public Map getTypeOperatorMap()
    {
        return mTypeOperatorMap;
    }
}
