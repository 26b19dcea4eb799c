/*
 * Carries the two attribute lists and the type-to-operator map of a TeachingSearchCapabilities,
 * and passes them unchanged to a new one in readResolve. Neither class copies, so the same list
 * and map objects pass through and a null stays null.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;

import java.util.List;
import java.util.Map;

/**
 * Transfer form of TeachingSearchCapabilities.
 */
public class TeachingSearchCapabilitiesTransferObject1 {

    private List mCaseAttributes;
    private List mCollectionAttributes;
    /**
     * Raw map; nothing here checks the types of its keys or values.
     */
    private Map mTypeOperatorMap;

    public TeachingSearchCapabilitiesTransferObject1() {
    }

    public TeachingSearchCapabilitiesTransferObject1(TeachingSearchCapabilities source) {
        mCaseAttributes = source.getCaseAttributes();
        mCollectionAttributes = source.getCollectionAttributes();
        mTypeOperatorMap = source.getTypeOperatorMap();
    }

    public TeachingSearchCapabilities readResolve() {
        return new TeachingSearchCapabilities(mCaseAttributes, mCollectionAttributes, mTypeOperatorMap);
    }
}
