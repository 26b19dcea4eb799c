/*
 * Holds a view match defined in place: an identifier, an optional name and the match term it
 * applies, all fixed at construction. Both constructors feed one path. The JSON creator turns the
 * raw UId string into a typed identifier through Alm3UIdBuilder and wraps a possibly absent name,
 * then delegates to the typed constructor, which rejects nulls. Besides the usual equals and
 * hashCode, the class offers variants that leave the identifier out, so two matches with different
 * UIds but the same name and term can be compared by content.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3InlineViewMatchDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3InlineViewMatchDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3InlineViewMatch implements Alm3ViewMatch {
// ======================================================================================================================
// Variables
// ======================================================================================================================

    private final Alm3ViewMatchUId mUId;
    /**
     * Empty when no name was given; the field itself is never null, because the typed constructor
     * rejects null and the JSON constructor wraps with Optional.ofNullable.
     */
    private final Optional<String> mName;
    private final Alm3MatchTerm mMatchTerm;

// ======================================================================================================================
// Constructor
// ======================================================================================================================

    public Alm3InlineViewMatch(Alm3ViewMatchUId uid, Optional<String> name, Alm3MatchTerm matchTerm) {
        // Each argument is checked here, so a missing match term fails with a NullPointerException
        // at construction rather than later in a getter.
        mUId = Objects.requireNonNull(uid);
        mName = Objects.requireNonNull(name);
        mMatchTerm = Objects.requireNonNull(matchTerm);
    }

// ======================================================================================================================
// Constructor
// ======================================================================================================================

    @JsonCreator
    public Alm3InlineViewMatch(@JsonProperty("UId") String uid, @JsonProperty("Name") String name,
       @JsonProperty("MatchTerm") Alm3MatchTerm matchTerm) {
        // The UId must be present before it is converted, while a missing Name becomes
        // Optional.empty(). The match term is passed on unchecked and is validated by the
        // delegated constructor.
        this(Alm3UIdBuilder.createViewMatchUId(Objects.requireNonNull(uid)), Optional.ofNullable(name),
            matchTerm);
    }

// ======================================================================================================================
// Implementation Of Alm3ViewMatch
// ======================================================================================================================

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    @Override
    public Optional<String> getName() {
        return mName;
    }

    @Override
    public Alm3ViewMatchType getType() {
        // Constant for every instance; the kind does not depend on any field.
        return Alm3ViewMatchType.INLINE;
    }

// ======================================================================================================================
// Other Methods
// ======================================================================================================================

    @JsonProperty("MatchTerm")
    public Alm3MatchTerm getMatchTerm() {
        return mMatchTerm;
    }

// ======================================================================================================================
// Overriding Object
// ======================================================================================================================

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines term, name and UId in that order with the multiply-by-31 scheme, which keeps it
        // consistent with equals, since equals compares the same three fields.
        result = prime * result + ((mMatchTerm == null) ? 0 : mMatchTerm.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mUId == null) ? 0 : mUId.hashCode());
        return result;
    }

    @Override
    public int hashCodeIgnoreUid() {
        final int prime = 31;
        int result = 1;
        // Same scheme as hashCode without the UId step. For example, two matches built with UIds a
        // and b but an equal name and term get the same value here, even where hashCode differs.
        result = prime * result + ((mMatchTerm == null) ? 0 : mMatchTerm.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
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
        // Exact class comparison, so an instance of a subclass never equals an instance of this
        // class, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3InlineViewMatch other = (Alm3InlineViewMatch) obj;
        if (mMatchTerm == null) {
            if (other.mMatchTerm != null) {
                return false;
            }
        } else if (!mMatchTerm.equals(other.mMatchTerm)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mUId == null) {
            if (other.mUId != null) {
                return false;
            }
        } else if (!mUId.equals(other.mUId)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals but stops after the name, so the UId never influences the result; pair it
     * with hashCodeIgnoreUid when grouping matches by content.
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
        Alm3InlineViewMatch other = (Alm3InlineViewMatch) obj;
        if (mMatchTerm == null) {
            if (other.mMatchTerm != null) {
                return false;
            }
        } else if (!mMatchTerm.equals(other.mMatchTerm)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        return true;
    }

}
