/*
 * View match of type NULL that carries a UId and an optional reason. equalsIgnoreUid and
 * hashCodeIgnoreUid compare only the reason, while equals and hashCode also require the same UId.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;
import java.util.Optional;

/**
 * Placeholder for a view match that could not be read or resolved. The reason is its description.
 */
public class Alm3NullViewMatch implements Alm3ViewMatch {

    private final Alm3ViewMatchUId mUId;
    private final Optional<String> mDescription;

    public Alm3NullViewMatch(String reason) {
        // Without a given UId a new one is generated, so two matches built from the same reason
        // differ under equals but agree under equalsIgnoreUid.
        this(Alm3UIdBuilder.generateViewMatchUId(), reason);
    }

    public Alm3NullViewMatch(Alm3ViewMatchUId uid, String reason) {
        mUId = Objects.requireNonNull(uid);
        // A null reason becomes an empty Optional, which toString prints as an empty string.
        mDescription = Optional.ofNullable(reason);
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    @Override
    public Optional<String> getDescription() {
        return mDescription;
    }

    @Override
    public Alm3ViewMatchType getType() {
        return Alm3ViewMatchType.NULL;
    }

    @Override
    public int hashCodeIgnoreUid() {
        return mDescription.hashCode();
    }

    @Override
    public boolean equalsIgnoreUid(Object obj) {
        return obj != null && getClass() == obj.getClass()
                && mDescription.equals(((Alm3NullViewMatch) obj).mDescription);
    }

    @Override
    public int hashCode() {
        return 31 * hashCodeIgnoreUid() + mUId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The cast is reached only after equalsIgnoreUid has confirmed the exact class.
        return equalsIgnoreUid(obj) && mUId.equals(((Alm3NullViewMatch) obj).mUId);
    }

    @Override
    public String toString() {
        return "NullViewMatch [UId=" + mUId + ", reason=" + mDescription.orElse("") + "]";
    }
}
