/*
 * Wraps one match term that selects procedures by modality, body part and an optional detail. The
 * value constructor builds an AND composite from a modality term, a "ProcedureBodyPartList" term
 * and, when present, a "Details" term. The JSON creator takes a term that is already built, and
 * reading goes through the custom deserializer. The getters read values back by searching the
 * wrapped term with Alm3WorklistRequestedProcedureMatchTerm.getTerm and a predicate on the
 * property name. Equality and hashing depend only on the wrapped term.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3BodyPartsMatchTermDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3BodyPartsMatchTermDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3BodyPartsMatchTerm {

    /**
     * JSON property name under which the wrapped term is both written and read.
     */
    public static final String BODY_PARTS_TERM = "bodyPartsTerm";

    public static final String ALL_BODY_PARTS = "--alm-all-body-parts-key--";
    public static final String ALL_BODY_PART_DETAILS = "--alm-all-body-part-details-key--";

    private final Alm3MatchTerm mBodyPartsMatchTerm;

    /**
     * Always yields at least two terms, modality and body part, which the composite requires.
     */
    public Alm3BodyPartsMatchTerm(Set<String> modalityNames, String bodyPart, Optional<String> detail) {
        this(buildCompositeTerm(modalityNames, bodyPart, detail));
    }

    @JsonCreator
    public Alm3BodyPartsMatchTerm(@JsonProperty(BODY_PARTS_TERM) Alm3MatchTerm bodyPartMatchTerm) {
        mBodyPartsMatchTerm = bodyPartMatchTerm;
    }

    @JsonProperty(BODY_PARTS_TERM)
    public Alm3MatchTerm getBodyPartsTerm() {
        return mBodyPartsMatchTerm;
    }

    /**
     * Copies the modality term's values into a new HashSet, so duplicates collapse and the caller
     * gets its own set.
     */
    public Set<String> getModalityNames() {
        return new HashSet<>(Alm3WorklistRequestedProcedureMatchTerm.getTerm(mBodyPartsMatchTerm,
                Alm3WorklistRequestedProcedureMatchTerm::isModalityTerm).getValues());
    }

    /**
     * Takes the first value of the term named "ProcedureBodyPartList"; createBodyPartTerm stores
     * exactly one value there.
     */
    public String getBodyPart() {
        return Alm3WorklistRequestedProcedureMatchTerm.getTerm(mBodyPartsMatchTerm,
                Alm3BodyPartsMatchTerm::isBodyPartTerm).getValues().get(0);
    }

    /**
     * Takes the first value of the "Details" term; ofNullable turns a null value into an empty
     * Optional.
     */
    public Optional<String> getBodyPartDetail() {
        return Optional.ofNullable(Alm3WorklistRequestedProcedureMatchTerm.getTerm(mBodyPartsMatchTerm,
                Alm3BodyPartsMatchTerm::isBodyPartDetailTerm).getValues().get(0));
    }

    /**
     * Hashes only the wrapped term, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((mBodyPartsMatchTerm == null) ? 0 : mBodyPartsMatchTerm.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object matchTerm) {
        if (this == matchTerm) {
            return true;
        }
        if (matchTerm == null) {
            return false;
        }
        if (getClass() != matchTerm.getClass()) {
            return false;
        }
        Alm3BodyPartsMatchTerm otherBodyParts = (Alm3BodyPartsMatchTerm) matchTerm;
        if (mBodyPartsMatchTerm == null) {
            if (otherBodyParts.mBodyPartsMatchTerm != null) {
                return false;
            }
        } else if (!mBodyPartsMatchTerm.equals(otherBodyParts.mBodyPartsMatchTerm)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Alm3BodyPartsMatchTerm [mBodyPartsMatchTerm=" + mBodyPartsMatchTerm + "]";
    }

    /**
     * Terms are added in a fixed order: modality, body part, then detail. For example, modalities
     * {CT}, body part "CHEST" and no detail give a two-term AND composite, while detail "LEFT"
     * gives three terms. The cast throws ClassCastException if the builder returns any other term
     * type.
     */
    private static Alm3CompositeTerm buildCompositeTerm(Set<String> modalityNames, String bodyPart,
            Optional<String> detail) {
        Alm3CompositeTermBuilder builder = Alm3CompositeTermBuilder.builder()
                .joiner(Alm3Joiner.AND)
                .add(Alm3WorklistRequestedProcedureMatchTerm.createModalityTerm(modalityNames));

        builder.add(createBodyPartTerm(bodyPart));

        // A detail term is added only when the Optional holds a value.
        detail.ifPresent(detailValue -> {
            builder.add(createDetailTerm(detailValue));
        });

        return (Alm3CompositeTerm) builder.build();
    }

    /**
     * The property name must match the one that isBodyPartTerm tests, or getBodyPart cannot find
     * this term.
     */
    private static Alm3WorklistRequestedProcedureMatchTerm createBodyPartTerm(String bodyPart) {
        return new Alm3WorklistRequestedProcedureMatchTerm("ProcedureBodyPartList",
                Alm3Operator.EQUALS, Lists.newArrayList(bodyPart));
    }

    /**
     * The property name must match the one that isBodyPartDetailTerm tests, or getBodyPartDetail
     * cannot find this term.
     */
    private static Alm3WorklistRequestedProcedureMatchTerm createDetailTerm(String detail) {
        return new Alm3WorklistRequestedProcedureMatchTerm("Details",
                Alm3Operator.EQUALS, Lists.newArrayList(detail));
    }

    private static boolean isBodyPartTerm(Alm3WorklistRequestedProcedureMatchTerm term) {
        return "ProcedureBodyPartList".equals(term.getProcedurePropertyName());
    }

    private static boolean isBodyPartDetailTerm(Alm3WorklistRequestedProcedureMatchTerm term) {
        return "Details".equals(term.getProcedurePropertyName());
    }

}
