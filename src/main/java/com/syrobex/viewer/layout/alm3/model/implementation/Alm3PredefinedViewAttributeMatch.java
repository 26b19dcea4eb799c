/*
 * Immutable attribute match that holds a UId, name, description, match term and display flag; all
 * references are required to be non-null. The four constructors chain down to the first one. The
 * String UId forms convert the id through Alm3UIdBuilder, and the forms without a flag set it to
 * true. Jackson reads the class through the named custom deserializer and ignores unknown
 * properties. Getter detection is off, so the getter annotated as MatchTerm is written under that
 * name. Equality exists at two levels: one ignores the UId and the other includes it.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3PredefinedViewAttributeMatchDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;

import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Attribute match defined by a match term, with a name and a description. It is the kind of match
 * that a referenced view match points at.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3PredefinedViewAttributeMatchDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3PredefinedViewAttributeMatch implements Alm3ViewAttributeMatch {

    private final Alm3ViewAttributeMatchUId mUId;
    private final String mName;
    private final String mDescription;
    private final Alm3MatchTerm mMatchTerm;
    private final boolean mDisplayMatch;

    public Alm3PredefinedViewAttributeMatch(final Alm3ViewAttributeMatchUId uId, final String name,
            final String description, final Alm3MatchTerm matchTerm, final boolean displayMatch) {
        // Every reference is checked here, so a missing value fails at construction and the
        // getters and equals need no null handling.
        mUId = Objects.requireNonNull(uId);
        mName = Objects.requireNonNull(name);
        mDescription = Objects.requireNonNull(description);
        mMatchTerm = Objects.requireNonNull(matchTerm);
        mDisplayMatch = displayMatch;
    }

    public Alm3PredefinedViewAttributeMatch(final Alm3ViewAttributeMatchUId uId, final String name,
            final String description, final Alm3MatchTerm matchTerm) {
        this(uId, name, description, matchTerm, true);
    }

    /**
     * A match built with displayMatch false is still evaluated, but it is not offered to the user.
     */
    public Alm3PredefinedViewAttributeMatch(final String uId, final String name, final String description,
            final Alm3MatchTerm matchTerm, final boolean displayMatch) {
        // The String is checked for null before it is converted, so a null id fails at this point.
        this(Alm3UIdBuilder.createViewAttributeMatchUId(Objects.requireNonNull(uId)), name, description, matchTerm,
                displayMatch);
    }

    public Alm3PredefinedViewAttributeMatch(final String uId, final String name, final String description,
            final Alm3MatchTerm matchTerm) {
        this(uId, name, description, matchTerm, true);
    }

    @Override
    public Alm3ViewAttributeMatchUId getUId() {
        return mUId;
    }

    @Override
    public String getViewAttributeMatchName() {
        return mName;
    }

    @Override
    public Optional<String> getName() {
        // Name and description are always set, so these Optionals are never empty.
        return Optional.of(mName);
    }

    @Override
    public Optional<String> getDescription() {
        return Optional.of(mDescription);
    }

    @JsonProperty("MatchTerm")
    public Alm3MatchTerm getMatchTerm() {
        return mMatchTerm;
    }

    @Override
    public boolean getDisplayMatch() {
        return mDisplayMatch;
    }

    @Override
    public int hashCodeIgnoreUid() {
        // Covers every field except the UId, which are the same fields that equalsIgnoreUid
        // compares.
        return Objects.hash(mName, mDescription, mMatchTerm, mDisplayMatch);
    }

    @Override
    public boolean equalsIgnoreUid(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass is never equal to an
        // instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Alm3PredefinedViewAttributeMatch other = (Alm3PredefinedViewAttributeMatch) obj;
        return mName.equals(other.mName) && mDescription.equals(other.mDescription)
                && mMatchTerm.equals(other.mMatchTerm) && mDisplayMatch == other.mDisplayMatch;
    }

    @Override
    public int hashCode() {
        // Adds the UId to the field hash, consistent with equals, which needs both to match.
        return 31 * hashCodeIgnoreUid() + mUId.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // The cast is reached only when equalsIgnoreUid returned true, which means obj has exactly
        // this class.
        return equalsIgnoreUid(obj) && mUId.equals(((Alm3PredefinedViewAttributeMatch) obj).mUId);
    }

    @Override
    public String toString() {
        // The display flag is not included in the text.
        return "PredefinedViewAttributeMatch [UId=" + mUId + ", name=" + mName + ", description=" + mDescription
                + ", matchTerm=" + mMatchTerm + "]";
    }
}
