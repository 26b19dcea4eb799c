/*
 * Pairs an event type, open or close report, with a dictation and gives the pair value equality,
 * so registered calls and received events can be matched in a hash set. Equality needs the same
 * type and equal dictations, while isPartiallyMatching is the looser test used when no exact match
 * exists. Instances come only from the static builders.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.ThirdPartyDictationImpl;

/**
 * Represents an event. Which is a combination of an Event Type, for now Open or Close, and
 * a ThirdPartyDicatitation which needs to match exactly for the events to be equal.
 */
class RadWhereEvent {
    private final RadWhereEventType mType;
    private final ThirdPartyDictation mRadWhereDictation;

    public static RadWhereEvent buildCloseReportEvent() {
        // Every close event carries NULL_DICTATION, so any two close events are equal and a
        // registered close call matches whichever close event arrives.
        return new RadWhereEvent(ThirdPartyDictation.NULL_DICTATION, RadWhereEventType.CLOSE_REPORT);
    }

    public static RadWhereEvent buildOpenReportEvent(ThirdPartyDictation dictation) {
        return new RadWhereEvent(dictation, RadWhereEventType.OPEN_REPORT);
    }

    /**
     * Wraps the accession id in a dictation so that a registered open call can be compared with
     * open events built from a received dictation.
     */
    public static RadWhereEvent buildOpenReportEvent(UniversalWorkflowItemId accessionId) {
        return new RadWhereEvent(ThirdPartyDictationImpl.createThirdPartyDictation(accessionId),
            RadWhereEventType.OPEN_REPORT);
    }

    private RadWhereEvent(ThirdPartyDictation radWhereDictation, RadWhereEventType type) {
        mRadWhereDictation = radWhereDictation;
        mType = type;
    }

    /**
     * A null argument gives false; otherwise the types must be equal and the dictation's own
     * partial test decides.
     */
    public boolean isPartiallyMatching(RadWhereEvent other) {
        return other != null && mType.equals(other.mType) && mRadWhereDictation.isPartiallyMatching(other.mRadWhereDictation);
    }

    @Override
    public String toString() {
        return "RadWhereEvent:" + mType + ", " + mRadWhereDictation;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mRadWhereDictation == null) ? 0 : mRadWhereDictation.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RadWhereEvent other = (RadWhereEvent)obj;
        if (mType != other.mType)
            return false;
        if (mRadWhereDictation == null) {
            if (other.mRadWhereDictation != null)
                return false;
        } else if (!mRadWhereDictation.equals(other.mRadWhereDictation))
            return false;
        return true;
    }
}
