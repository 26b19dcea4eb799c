/*
 * Combines two or more match terms under one joiner into a single composite term. The JSON creator
 * converts the joiner string and passes everything to the typed constructor, which checks its
 * arguments and stores an immutable copy of the list. JSON holds the joiner by name under "Joiner"
 * and the terms under "MatchTerm". Getter and setter autodetection is off, so only the annotated
 * members are mapped.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3CompositeTerm implements Alm3MatchTerm {

    public static final String JOINER = "Joiner";

    private final Alm3Joiner mJoiner;
    private final ImmutableList<Alm3MatchTerm> mMatchTerms;

    /**
     * The list is checked before the joiner. A list holding one term fails with
     * IllegalArgumentException, whose message ends "requires at least 2 terms but got[1]".
     */
    public Alm3CompositeTerm(Alm3Joiner joiner, List<Alm3MatchTerm> matchTerms) {
        Objects.requireNonNull(matchTerms);
        Preconditions.checkArgument(matchTerms.size() >= 2, Alm3CompositeTerm.class.getSimpleName()
                + " requires at least 2 terms but got[" + matchTerms.size() + "]");
        mJoiner = Objects.requireNonNull(joiner);
        // Guava's copyOf throws NullPointerException on a null element, so a stored list can never
        // hold nulls or change after construction.
        mMatchTerms = ImmutableList.copyOf(matchTerms);
    }

    @JsonCreator
    public Alm3CompositeTerm(@JsonProperty(JOINER) String joiner,
            @JsonProperty("MatchTerm") List<Alm3MatchTerm> matchTerms) {
        // A null joiner string is rejected before the name lookup in Alm3Joiner.fromString.
        this(Alm3Joiner.fromString(Objects.requireNonNull(joiner)), matchTerms);
    }

    @Override
    public Alm3MatchTermType getType() {
        return Alm3MatchTermType.COMPOSITE;
    }

    /**
     * Writes the joiner by name, the form the JSON creator reads back through
     * Alm3Joiner.fromString.
     */
    @JsonProperty(JOINER)
    public String getPersistenceJoiner() {
        return getJoiner().getName();
    }

    public Alm3Joiner getJoiner() {
        return mJoiner;
    }

    @JsonProperty("MatchTerm")
    public List<Alm3MatchTerm> getMatchTerms() {
        return mMatchTerms;
    }

    /**
     * First line shows the type and joiner; after the newline come the terms, separated by '|'.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("Type[")
                    .append(getType())
                    .append("] ")
                .append(JOINER)
                    .append("[")
                    .append(getJoiner())
                    .append("]\n")
                .append("MatchTerm")
                    .append(":")
                    .append(Joiner.on('|').join(mMatchTerms))
                .toString();
    }

    /**
     * Both fields are non-null after construction, so the null branches here and in equals are
     * never taken.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mJoiner == null) ? 0 : mJoiner.hashCode());
        result = prime * result + ((mMatchTerms == null) ? 0 : mMatchTerms.hashCode());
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
        Alm3CompositeTerm other = (Alm3CompositeTerm) obj;
        if (mJoiner == null) {
            if (other.mJoiner != null) {
                return false;
            }
        } else if (!mJoiner.equals(other.mJoiner)) {
            return false;
        }
        if (mMatchTerms == null) {
            if (other.mMatchTerms != null) {
                return false;
            }
        } else if (!mMatchTerms.equals(other.mMatchTerms)) {
            return false;
        }
        return true;
    }

}
