/*
 * Represents a match term that refers to a named match function, carrying a required name, an
 * optional description and a function identifier. Callers build it either with a typed
 * Alm3MatchFunctionId or, from JSON, with the identifier's string form, which
 * Alm3MatchFunctionId.fromString resolves. Every public constructor funnels into the private one
 * that rejects nulls. On the way out the identifier is written as its name string under the same
 * MatchFunctionId key, so reading and writing use one key for the same value.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ItemDescription;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3MatchFunctionTerm implements Alm3ItemDescription, Alm3MatchTerm {

    // =====================================================================================================================
    // Constants
    // =====================================================================================================================

    private static final String MATCH_FUNCTION_ID = "MatchFunctionId";

    // =====================================================================================================================
    // Variables
    // =====================================================================================================================

    private final String mName;
    /**
     * Empty when no description was supplied, whereas the name is stored as a plain required
     * String.
     */
    private final Optional<String> mDescription;
    private final Alm3MatchFunctionId mMatchFunctionId;

    // =====================================================================================================================
    // Constructor
    // =====================================================================================================================

    public Alm3MatchFunctionTerm(String name, Alm3MatchFunctionId matchFunctionId) {
        // Delegates with an empty description.
        this(name, Optional.empty(), matchFunctionId);
    }

    public Alm3MatchFunctionTerm(String name, String description, Alm3MatchFunctionId matchFunctionId) {
        // Optional.of rejects a null description, so callers without a description must use the
        // two-argument constructor instead.
        this(name, Optional.of(description), matchFunctionId);
    }

    /**
     * All three public constructors end here, so the null checks below apply to every instance.
     */
    private Alm3MatchFunctionTerm(String name, Optional<String> description, Alm3MatchFunctionId matchFunctionId) {
        mName = Objects.requireNonNull(name);
        mDescription = Objects.requireNonNull(description);
        mMatchFunctionId = Objects.requireNonNull(matchFunctionId);
    }

    // =====================================================================================================================
    // Constructor
    // =====================================================================================================================

    @JsonCreator
    public Alm3MatchFunctionTerm(
            @JsonProperty("Name") String name,
            @JsonProperty("Description") String description,
            @JsonProperty(MATCH_FUNCTION_ID) String matchFunctionId) {

        // Unlike the typed overload, this one accepts a missing Description and turns it into an
        // empty Optional. A missing MatchFunctionId fails before fromString is called, and a null
        // Name fails in the private constructor.
        this(name, Optional.ofNullable(description), Alm3MatchFunctionId.fromString(Objects.requireNonNull(matchFunctionId)));
    }

    // =====================================================================================================================
    // Implementation of Alm3ItemDescription
    // =====================================================================================================================

    @Override
    public Optional<String> getName() {
        // Never empty, since mName is non-null; a new Optional is built on each call.
        return Optional.of(mName);
    }

    @Override
    public Optional<String> getDescription() {
        return mDescription;
    }

    @Override
    public Alm3MatchTermType getType() {
        return Alm3MatchTermType.FUNCTION;
    }

    // =====================================================================================================================
    // Other Methods
    // =====================================================================================================================

    @JsonProperty(MATCH_FUNCTION_ID)
    public String getPersistenceMatchFunctionId() {
        // Writes the identifier as its name, the counterpart of fromString in the JSON
        // constructor.
        return getMatchFunctionId().getName();
    }

    public Alm3MatchFunctionId getMatchFunctionId() {
        return mMatchFunctionId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An absent description prints as empty brackets, giving Description[].
        builder.append("Name[").append(getName()).append("]")
                .append("Description").append("[").append(getDescription().orElse("")).append("]")
                .append("Type").append("[").append(getType()).append("] ")
                .append(MATCH_FUNCTION_ID).append("[").append(getMatchFunctionId()).append("]");
        return builder.toString();
    }

    // ======================================================================================================================
    // Overriding Object
    // ======================================================================================================================

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses description, function id and name in that order, the same three fields that equals
        // compares.
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mMatchFunctionId == null) ? 0 : mMatchFunctionId.hashCode());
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3MatchFunctionTerm other = (Alm3MatchFunctionTerm) obj;
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else if (!mDescription.equals(other.mDescription)) {
            return false;
        }
        if (mMatchFunctionId == null) {
            if (other.mMatchFunctionId != null) {
                return false;
            }
        } else if (!mMatchFunctionId.equals(other.mMatchFunctionId)) {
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
