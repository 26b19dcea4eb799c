/*
 * Holds a view match with its own UId that points to a view attribute match by that match's UId.
 * There are three ways to build one: with a freshly generated own UId, from typed UIds, or from
 * the two persisted strings through the JSON creator. Every path ends in the null-checking two-UId
 * constructor. Equality comes in two strengths: equalsIgnoreUid compares only the referenced UId,
 * and equals also requires the same own UId. hashCode is built from hashCodeIgnoreUid so that the
 * two stay consistent.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A view match that points at a predefined view attribute match by its UId. Alm3Utils replaces it
 * with a dereferenced match once the attribute library is known.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ReferencedViewMatch implements Alm3ViewMatch {

    /**
     * The same name is used to read the creator argument and to write getPersistenceReferencedUId,
     * so output written here can be read back.
     */
    private static final String REFERENCED_UID = "ReferencedUId";

    private final Alm3ViewMatchUId mUId;
    private final Alm3ViewAttributeMatchUId mReferencedUId;

    public Alm3ReferencedViewMatch(Alm3ViewAttributeMatchUId referencedUId) {
        // Draws a new own UId from Alm3UIdBuilder; use the two-argument constructor to keep an
        // existing one.
        this(Alm3UIdBuilder.generateViewMatchUId(), referencedUId);
    }

    public Alm3ReferencedViewMatch(Alm3ViewMatchUId uid, Alm3ViewAttributeMatchUId referencedUId) {
        mUId = Objects.requireNonNull(uid);
        mReferencedUId = Objects.requireNonNull(referencedUId);
    }

    @JsonCreator
    public Alm3ReferencedViewMatch(@JsonProperty("UId") String uid, @JsonProperty(REFERENCED_UID) String referencedUId) {
        // A missing "UId" or ReferencedUId property arrives as null and fails here with
        // NullPointerException before any conversion.
        this(Alm3UIdBuilder.createViewMatchUId(Objects.requireNonNull(uid)),
                Alm3UIdBuilder.createViewAttributeMatchUId(Objects.requireNonNull(referencedUId)));
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    @Override
    public Alm3ViewMatchType getType() {
        return Alm3ViewMatchType.REFERENCED;
    }

    public Alm3ViewAttributeMatchUId getReferencedUId() {
        return mReferencedUId;
    }

    @JsonProperty(REFERENCED_UID)
    public String getPersistenceReferencedUId() {
        // Writes the referenced UId in its persistence string form, the form the JSON creator
        // converts back.
        return mReferencedUId.getPersistenceUId();
    }

    @Override
    public int hashCodeIgnoreUid() {
        // Uses only the referenced UId, so two matches that differ only in their own UId hash the
        // same here.
        return mReferencedUId.hashCode();
    }

    @Override
    public boolean equalsIgnoreUid(Object obj) {
        return obj != null && getClass() == obj.getClass()
                && mReferencedUId.equals(((Alm3ReferencedViewMatch) obj).mReferencedUId);
    }

    @Override
    public int hashCode() {
        // For example, if hashCodeIgnoreUid is 7 and the UId hash is 2, the result is 31 * 7 + 2 =
        // 219.
        return 31 * hashCodeIgnoreUid() + mUId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The cast only runs after equalsIgnoreUid has confirmed a non-null object of the same
        // class, because && stops early.
        return equalsIgnoreUid(obj) && mUId.equals(((Alm3ReferencedViewMatch) obj).mUId);
    }

    @Override
    public String toString() {
        return "ReferencedViewMatch [UId=" + mUId + ", referencedUId=" + mReferencedUId + "]";
    }
}
