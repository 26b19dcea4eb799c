/*
 * Match term of type NULL that keeps a non-null description of why it was used. Equality and
 * hashing use only the exact class and the description, so two null terms with the same text are
 * equal.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Objects;

/**
 * Stands in for a term that could not be read or built. It carries the reason and never matches.
 */
public class Alm3NullTerm implements Alm3MatchTerm {

    private final String mDescription;

    public Alm3NullTerm(String description) {
        // A null description fails here at construction, so equals and hashCode need no null
        // check.
        mDescription = Objects.requireNonNull(description);
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public Alm3MatchTermType getType() {
        return Alm3MatchTermType.NULL;
    }

    @Override
    public int hashCode() {
        return mDescription.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass()
                && mDescription.equals(((Alm3NullTerm) obj).mDescription);
    }

    @Override
    public String toString() {
        return "Alm3NullTerm [" + mDescription + "]";
    }
}
