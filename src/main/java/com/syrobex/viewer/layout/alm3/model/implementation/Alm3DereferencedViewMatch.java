/*
 * A view match of type DEREFERENCED that holds its predefined view attribute match object itself,
 * paired with its own UId. Its name comes from that attribute match. It offers two comparisons.
 * equals and hashCode include the UId, while equalsIgnoreUid and hashCodeIgnoreUid compare only
 * the attribute match, through that match's own UId-blind methods. So two instances with different
 * UIDs but equal content are unequal by equals yet equal by equalsIgnoreUid.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;
import java.util.Optional;

public class Alm3DereferencedViewMatch implements Alm3ViewMatch {

    private final Alm3ViewMatchUId mUId;
    private final Alm3PredefinedViewAttributeMatch mViewAttributeMatch;

    /**
     * Both arguments are required non-null, so the null branches in the comparison methods are
     * never taken.
     */
    public Alm3DereferencedViewMatch(Alm3ViewMatchUId uid,
            Alm3PredefinedViewAttributeMatch viewAttributeMatch) {
        mUId = Objects.requireNonNull(uid);
        mViewAttributeMatch = Objects.requireNonNull(viewAttributeMatch);
    }

    @Override
    public Alm3ViewMatchType getType() {
        return Alm3ViewMatchType.DEREFERENCED;
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    /**
     * Passes the call to the attribute match, so this view match has exactly the name its
     * attribute match reports.
     */
    @Override
    public Optional<String> getName() {
        return getViewAttributeMatch().getName();
    }

    public Alm3PredefinedViewAttributeMatch getViewAttributeMatch() {
        return mViewAttributeMatch;
    }

    /**
     * Uses the attribute match's hashCodeIgnoreUid, so instances that are equal under
     * equalsIgnoreUid get the same hash.
     */
    @Override
    public int hashCodeIgnoreUid() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mViewAttributeMatch == null) ? 0 : mViewAttributeMatch.hashCodeIgnoreUid());
        return result;
    }

    /**
     * The getClass check means no other Alm3ViewMatch implementation is ever equal to this one,
     * even when the UId is ignored.
     */
    @Override
    public boolean equalsIgnoreUid(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3DereferencedViewMatch other = (Alm3DereferencedViewMatch) obj;
        if (mViewAttributeMatch == null) {
            if (other.mViewAttributeMatch != null) {
                return false;
            }
        } else if (!mViewAttributeMatch.equalsIgnoreUid(other.mViewAttributeMatch)) {
            return false;
        }
        return true;
    }

    /**
     * Full equality: both the UId and the attribute match's regular equals must agree.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUId == null) ? 0 : mUId.hashCode());
        result = prime * result + ((mViewAttributeMatch == null) ? 0 : mViewAttributeMatch.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3DereferencedViewMatch other = (Alm3DereferencedViewMatch) obj;
        if (mUId == null) {
            if (other.mUId != null) {
                return false;
            }
        } else if (!mUId.equals(other.mUId)) {
            return false;
        }
        if (mViewAttributeMatch == null) {
            if (other.mViewAttributeMatch != null) {
                return false;
            }
        } else if (!mViewAttributeMatch.equals(other.mViewAttributeMatch)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "DereferencedViewMatch [UId=" + mUId + ", viewAttributeMatch=" + mViewAttributeMatch + "]";
    }

}
