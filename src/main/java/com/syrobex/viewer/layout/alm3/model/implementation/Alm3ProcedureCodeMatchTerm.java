/*
 * Pairs a set of modality names with one procedure code by holding them as a single AND composite
 * of two child terms. The first constructor builds that composite; the second keeps whatever term
 * it is given. The getters do not store the two values separately: they find the matching child
 * each time through Alm3WorklistRequestedProcedureMatchTerm.getTerm with a predicate. Equality,
 * hashing and JSON output all depend on the wrapped composite alone.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3ProcedureCodeMatchTermDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Wraps one AND composite made of a modality term and a procedure code term. It is stored under
 * the single key "procedureCodeTerm" and read back through a custom deserializer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3ProcedureCodeMatchTermDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ProcedureCodeMatchTerm implements Alm3MatchTerm {

    /**
     * Getter auto-detection is turned off, so this name on getProcedureCodeTerm is the only
     * property written.
     */
    public static final String PROCEDURE_CODE_TERM = "procedureCodeTerm";

    private final Alm3MatchTerm mProcedureCodeMatchTerm;

    public Alm3ProcedureCodeMatchTerm(Set<String> modalityNames, String procedureCode) {
        // procedureCode goes through requireNonNull before build, so a null code throws
        // NullPointerException and no object is made.
        this(Alm3CompositeTermBuilder.builder()
                .joiner(Alm3Joiner.AND)
                .add(Alm3WorklistRequestedProcedureMatchTerm.createModalityTerm(modalityNames))
                .add(new Alm3WorklistRequestedProcedureMatchTerm(
                        Alm3WorklistRequestedProcedureMatchTerm.PROCEDURE_CODE_PROPERTY_NAME, Alm3Operator.EQUALS,
                        Lists.newArrayList(Objects.requireNonNull(procedureCode))))
                .build());
    }

    /**
     * Stores the term unchecked. getModalityNames and getProcedureCode only find values when this
     * term contains a modality child and a child whose property name is
     * PROCEDURE_CODE_PROPERTY_NAME.
     */
    public Alm3ProcedureCodeMatchTerm(Alm3MatchTerm procedureCodeMatchTerm) {
        mProcedureCodeMatchTerm = procedureCodeMatchTerm;
    }

    @JsonProperty(PROCEDURE_CODE_TERM)
    public Alm3MatchTerm getProcedureCodeTerm() {
        return mProcedureCodeMatchTerm;
    }

    @Override
    public Alm3MatchTermType getType() {
        return Alm3MatchTermType.PROCEDURE_CODE_MATCH_TERM;
    }

    public Set<String> getModalityNames() {
        // The values are copied into a new HashSet, so the caller owns the result and duplicates
        // collapse. For example, values [CT, MR, CT] give {CT, MR}.
        return new HashSet<>(Alm3WorklistRequestedProcedureMatchTerm.getTerm(mProcedureCodeMatchTerm,
                Alm3WorklistRequestedProcedureMatchTerm::isModalityTerm).getValues());
    }

    /**
     * Reads only the first value of the "NormalizedProcedureCode" term.
     */
    public String getProcedureCode() {
        // get(0) on an empty values list throws IndexOutOfBoundsException. With values ["A1",
        // "A2"] the result is "A1".
        return Alm3WorklistRequestedProcedureMatchTerm.getTerm(mProcedureCodeMatchTerm,
                term -> Alm3WorklistRequestedProcedureMatchTerm.PROCEDURE_CODE_PROPERTY_NAME
                        .equals(term.getProcedurePropertyName())).getValues().get(0);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null term, which agrees with the null handling of
        // Objects.equals in equals.
        return Objects.hashCode(mProcedureCodeMatchTerm);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so an instance of a subclass is never equal to one of
        // this class.
        return obj != null && getClass() == obj.getClass()
                && Objects.equals(mProcedureCodeMatchTerm, ((Alm3ProcedureCodeMatchTerm) obj).mProcedureCodeMatchTerm);
    }

    @Override
    public String toString() {
        return "Alm3ProcedureCodeMatchTerm [mProcedureCodeMatchTerm=" + mProcedureCodeMatchTerm + "]";
    }
}
