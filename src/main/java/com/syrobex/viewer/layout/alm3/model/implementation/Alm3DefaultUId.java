/*
 * Base for the typed UId classes: it stores a non-null string, writes it as JSON "UId", returns it
 * from toString and compares it by value.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3UId;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

public class Alm3DefaultUId implements Alm3UId {

    private final String mUId;

    public Alm3DefaultUId(String uid) {
        mUId = Objects.requireNonNull(uid);
    }

    @Override
    @JsonProperty("UId")
    public String getPersistenceUId() {
        return mUId;
    }

    @Override
    public String toString() {
        return getPersistenceUId();
    }

    /**
     * mUId is never null after construction, so the null branches here and in equals are never
     * taken.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUId == null) ? 0 : mUId.hashCode());
        return result;
    }

    /**
     * The getClass check keeps UId kinds apart: a step UId "A" and a view UId "A" are unequal even
     * though their strings match.
     */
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
        Alm3DefaultUId other = (Alm3DefaultUId) obj;
        if (mUId == null) {
            if (other.mUId != null) {
                return false;
            }
        } else if (!mUId.equals(other.mUId)) {
            return false;
        }
        return true;
    }

}
