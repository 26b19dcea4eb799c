/*
 * Builds one DICOM condition from a tag path, an operator and one or more values, optionally
 * wrapped in a negation term. Every add overload funnels into the tag-path overload, which
 * validates its input and appends it to the builder's state. build() then rechecks that state and
 * creates the term.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class Alm3DicomTermBuilder {
    /**
     * Each add call appends its tags to this path, so two add calls give one longer path rather
     * than two conditions.
     */
    private final List<DicomTag> mTagPath = new ArrayList<>();
    private Optional<Alm3Operator> mOperator = Optional.empty();
    private boolean mNegation = false;
    private final List<String> mValues = new ArrayList<>();

    public static Alm3DicomTermBuilder builder() {
        return new Alm3DicomTermBuilder();
    }

    private Alm3DicomTermBuilder() {

    }

    public Alm3DicomTermBuilder add(final DicomTag tag, final Alm3Operator operator, final String... values) {
        Objects.requireNonNull(tag);

        return add(Lists.newArrayList(tag), operator, values);
    }

    public Alm3DicomTermBuilder add(final DicomTag tag, final Alm3Operator operator, final Number... values) {
        Objects.requireNonNull(tag);
        // Numbers are turned into strings with toString(), so 7 becomes "7". A null array throws
        // from Arrays.stream, and an empty one is rejected by the tag-path overload.
        final String[] valueInStrings = Arrays.stream(values)
            .map(Object::toString)
            .collect(Collectors.toList())
            .toArray(new String[0]);

        return add(Lists.newArrayList(tag), operator, valueInStrings);
    }

    public Alm3DicomTermBuilder add(
        final List<DicomTag> tagPath,
        final Alm3Operator operator,
        final String... values) {
        Objects.requireNonNull(tagPath);
        Objects.requireNonNull(operator);
        Objects.requireNonNull(values);

        Preconditions.checkArgument(!tagPath.isEmpty());
        Preconditions.checkArgument(values.length > 0);

        mTagPath.addAll(tagPath);
        // Each call replaces the operator, so the last add decides it. Values, by contrast,
        // accumulate across calls.
        mOperator = Optional.of(operator);
        mValues.addAll(Lists.newArrayList(values));
        return this;
    }

    public Alm3DicomTermBuilder negation(final boolean negation) {
        mNegation = negation;
        return this;
    }

    public Alm3MatchTerm build() {
        // These checks repeat the add-time checks. They make build() throw
        // IllegalArgumentException on a builder where add was never called.
        Preconditions.checkArgument(!mTagPath.isEmpty());
        Preconditions.checkArgument(mOperator.isPresent());
        Preconditions.checkArgument(!mValues.isEmpty());

        if (mNegation) {
            return new Alm3NegationTerm(new Alm3DicomTerm(mTagPath, mOperator.get(), mValues));

        } else {
            return new Alm3DicomTerm(mTagPath, mOperator.get(), mValues);

        }
    }
}
