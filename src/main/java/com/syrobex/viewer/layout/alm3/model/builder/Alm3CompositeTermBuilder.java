/*
 * Collects match terms into a single composite term that uses one joiner and can be negated as a
 * whole. Callers chain builder(), then joiner() and any mix of add, dicomTagExist and
 * dicomTagInexist calls, then build(). Each of those calls appends to one shared list, so the
 * composite's children keep the order in which they were added. Single DICOM conditions are built
 * by Alm3DicomTermBuilder, so its argument checks apply here too. build() requires a joiner and
 * does not require any terms.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTagExistenceTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class Alm3CompositeTermBuilder {
    /**
     * Empty until joiner() is called, and build() throws IllegalArgumentException while it stays
     * empty.
     */
    private Optional<Alm3Joiner> mJoiner = Optional.empty();
    /**
     * When true, build() wraps the whole composite in one negation term. dicomTagInexist differs:
     * it negates only a single child.
     */
    private boolean mNegation = false;
    private final List<Alm3MatchTerm> mMatchTerms = new ArrayList<>();

    public static Alm3CompositeTermBuilder builder() {
        return new Alm3CompositeTermBuilder();
    }

    private Alm3CompositeTermBuilder() {

    }

    public Alm3CompositeTermBuilder joiner(final Alm3Joiner joiner) {
        // Optional.of throws NullPointerException for a null joiner, and a later call replaces an
        // earlier joiner.
        mJoiner = Optional.of(joiner);
        return this;
    }

    public Alm3CompositeTermBuilder add(final Alm3MatchTerm... matchTerms) {
        Objects.requireNonNull(matchTerms);
        return add(Lists.newArrayList(matchTerms));
    }

    public Alm3CompositeTermBuilder add(final Collection<Alm3MatchTerm> matchTerms) {
        Objects.requireNonNull(matchTerms);

        mMatchTerms.addAll(matchTerms);
        return this;
    }

    /**
     * Add a dicom tag existence condition.
     * <p>
     * examples:
     * <br>
     * tag0008_1155 <br>Exist
     *
     */
    public Alm3CompositeTermBuilder dicomTagExist(final DicomTag tag) {
        Objects.requireNonNull(tag);

        mMatchTerms.add(new Alm3DicomTagExistenceTerm(tag));
        return this;
    }

    /**
     * Add a dicom tag inexistence condition.
     * <p>
     * examples:
     * <br>
     * NOT tag0008_1155 <br>Inexist
     *
     */
    public Alm3CompositeTermBuilder dicomTagInexist(final DicomTag tag) {
        Objects.requireNonNull(tag);

        // Inexistence is expressed as an existence term wrapped in a negation term, not as a
        // separate term type.
        mMatchTerms.add(new Alm3NegationTerm(new Alm3DicomTagExistenceTerm(tag)));
        return this;
    }

    /**
     * Add a dicom condition.
     * <p>
     * examples:
     * <br>
     * tag0010_0010 EQ Jack
     * <p>
     * tag0008_0008 WITH DERIVED IMAGE
     *
     */
    public Alm3CompositeTermBuilder add(final DicomTag tag, final Alm3Operator operator, final String... dicomValues) {
        Objects.requireNonNull(tag);

        // The single tag is wrapped in a one-element path so that it reaches the tag-path
        // overload.
        return add(Lists.newArrayList(tag), operator, dicomValues);
    }

    /**
     * Add a dicom condition.
     * <p>
     * examples:
     * <br>
     * tag0010_0010 EQ Jack
     * <p>
     * tag0008_0008 WITH DERIVED IMAGE
     *
     */
    public Alm3CompositeTermBuilder add(final DicomTag tag, final Alm3Operator operator, final Number... dicomValues) {
        Objects.requireNonNull(tag);

        return add(Lists.newArrayList(tag), operator, dicomValues);
    }

    /**
     * Add a dicom condition with numeric values (tag though a path).
     */
    public Alm3CompositeTermBuilder add(
        final List<DicomTag> tagPath,
        final Alm3Operator operator,
        final Number... dicomValues) {
        Objects.requireNonNull(dicomValues);
        // An empty value array is rejected here, before conversion, so no term is built without
        // values.
        Preconditions.checkArgument(dicomValues.length > 0);

        // Each number becomes its toString() text, so the values 1 and 2.5 become "1" and "2.5".
        // The string overload then handles them.
        final String[] dicomValuesInStrings = Arrays.stream(dicomValues)
            .map(Object::toString)
            .collect(Collectors.toList())
            .toArray(new String[0]);

        return add(tagPath, operator, dicomValuesInStrings);
    }

    /**
     * Add a dicom condition.
     * <p>
     * examples:
     * <br>
     * tag0008_2111 StartWith HACK: <br>
     * (tag though a path)
     *
     */
    public Alm3CompositeTermBuilder add(
        final List<DicomTag> tagPath,
        final Alm3Operator operator,
        final String... dicomValues) {
        // A fresh Alm3DicomTermBuilder builds this single term. It rejects a null or empty tag
        // path, a null operator, and a null or empty value array.
        mMatchTerms.add(
            Alm3DicomTermBuilder.builder()
                .add(tagPath, operator, dicomValues)
                .build());

        return this;
    }

    /**
     * Set negation
     */
    public Alm3CompositeTermBuilder negation(final boolean negation) {
        mNegation = negation;
        return this;
    }

    public Alm3MatchTerm build() {
        // Only the joiner is required. A builder with no added terms still yields a composite with
        // an empty term list.
        Preconditions.checkArgument(mJoiner.isPresent(), "Composite match term joiner is not set");

        if (mNegation) {
            return new Alm3NegationTerm(new Alm3CompositeTerm(mJoiner.get(), mMatchTerms));
        } else {
            return new Alm3CompositeTerm(mJoiner.get(), mMatchTerms);
        }
    }
}
