/*
 * Represents the logical negation of another match term: it wraps exactly one Alm3MatchTerm and
 * reports NEGATION as its type. Because the wrapped term is itself an Alm3MatchTerm, a negation
 * can wrap any term kind, including another negation, forming a tree. Reading from JSON goes
 * through Alm3NegationTermDeserializer, named on the class. Writing exposes the inner term under
 * the MatchTerm key, because getter auto-detection is switched off and only that getter is
 * annotated.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3NegationTermDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3NegationTermDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3NegationTerm implements Alm3MatchTerm {

// ======================================================================================================================
// Variables
// ======================================================================================================================

    private final Alm3MatchTerm mMatchTerm;

// ======================================================================================================================
// Constructor
// ======================================================================================================================

    @JsonCreator
    public Alm3NegationTerm(
            @JsonProperty("MatchTerm") Alm3MatchTerm matchTerm) {

        // A null term, whether from JSON or from code, fails here with a NullPointerException, so
        // every instance wraps a real term.
        mMatchTerm = Objects.requireNonNull(matchTerm);
    }

// ======================================================================================================================
// Other Methods
// ======================================================================================================================

    @JsonProperty("MatchTerm")
    public Alm3MatchTerm getMatchTerm() {
        // Returns the wrapped term itself, as stored.
        return mMatchTerm;
    }

// ======================================================================================================================
// Implementation Of Alm3MatchTerm
// ======================================================================================================================

    @Override
    public Alm3MatchTermType getType() {
        // Constant NEGATION, whatever the wrapped term's own type.
        return Alm3MatchTermType.NEGATION;
    }

// ======================================================================================================================
// Overriding Object
// ======================================================================================================================

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on the inner term, evaluating to 31 + inner.hashCode(), so two
        // negations of equal terms hash alike.
        result = prime * result + ((mMatchTerm == null) ? 0 : mMatchTerm.hashCode());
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
        // Class-exact check, so a negation never equals the term it wraps or an instance of a
        // subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3NegationTerm other = (Alm3NegationTerm) obj;
        if (mMatchTerm == null) {
            if (other.mMatchTerm != null) {
                return false;
            }
        } else if (!mMatchTerm.equals(other.mMatchTerm)) {
            return false;
        }
        return true;
    }
}
