/*
 * Describes a numeric range attribute for protocol capture. On top of the inherited name,
 * attribute id, match list and optional anyMatchIndex, it carries lower and upper bounds, a
 * minimum, a maximum, a step and a units label. Every public constructor funnels into the private
 * one. The Jackson creator reads JSON under the same property names that the annotated getters
 * write, so these values go out and come back under identical names.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.List;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class ValueRangeAttributeInfo extends AttributeInfo {
    /**
     * Shared by the creator parameters and the getters, so reading and writing use the same JSON
     * names.
     */
    private static final String LOWER_BOUND = "lowerBound";
    private static final String UPPER_BOUND = "upperBound";
    private static final String MIN_VALUE = "minValue";
    private static final String MAX_VALUE = "maxValue";
    private static final String STEP = "step";
    private static final String UNITS = "units";

    /**
     * Boxed, so each value may be null; they are stored exactly as given.
     */
    private final Double mLowerBound;
    private final Double mUpperBound;
    private final Double mMinValue;
    private final Double mMaxValue;
    private final Double mStep;
    private final String mUnits;

    private ValueRangeAttributeInfo(
            final String attributeName,
            final Alm3ViewAttributeUId attributeUId,
            final List<String> matches,
            final Optional<Integer> anyMatchIndex,
            final Double lowerBound,
            final Double upperBound,
            final Double minValue,
            final Double maxValue,
            final Double step,
            final String units) {
        // Always passes an empty immutable list as the superclass's fourth argument, whichever
        // public constructor is used.
        super(attributeName, attributeUId, matches, ImmutableList.of(), anyMatchIndex);

        mLowerBound = lowerBound;
        mUpperBound = upperBound;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mStep = step;
        mUnits = units;
    }

    public ValueRangeAttributeInfo(
            final String attributeName,
            final Alm3ViewAttributeUId attributeUId,
            final List<String> matches,
            final Double lowerBound,
            final Double upperBound,
            final Double minValue,
            final Double maxValue,
            final Double step,
            final String units) {
        // Without an index, anyMatchIndex becomes an empty Optional.
        this(attributeName, attributeUId, matches, Optional.empty(), lowerBound, upperBound, minValue, maxValue, step, units);
    }

    public ValueRangeAttributeInfo(
            final String attributeName,
            final Alm3ViewAttributeUId attributeUId,
            final List<String> matches,
            final int anyMatchIndex,
            final Double lowerBound,
            final Double upperBound,
            final Double minValue,
            final Double maxValue,
            final Double step,
            final String units) {
        this(attributeName, attributeUId, matches, Optional.of(anyMatchIndex), lowerBound, upperBound, minValue, maxValue, step, units);
    }

    public ValueRangeAttributeInfo(
            final String attributeName,
            final List<String> matches,
            final int anyMatchIndex,
            final Double lowerBound,
            final Double upperBound,
            final Double minValue,
            final Double maxValue,
            final Double step,
            final String units) {
        // Uses the inherited UNUSED_VIEW_ATTRIBUTE_UID when no attribute id is supplied.
        this(attributeName, UNUSED_VIEW_ATTRIBUTE_UID, matches, Optional.of(anyMatchIndex), lowerBound, upperBound, minValue, maxValue, step, units);
    }

    @JsonCreator
    public ValueRangeAttributeInfo(
            @JsonProperty("name") final String attributeName,
            @JsonProperty("attributeUId") final String attributeUIdValue,
            @JsonProperty("matches") final List<String> matches,
            @JsonProperty("anyMatchIndex") final Integer anyMatchIndex,
            @JsonProperty(LOWER_BOUND) final Double lowerBound,
            @JsonProperty(UPPER_BOUND) final Double upperBound,
            @JsonProperty(MIN_VALUE) final Double minValue,
            @JsonProperty(MAX_VALUE) final Double maxValue,
            @JsonProperty(STEP) final Double step,
            @JsonProperty(UNITS) final String units) {
        // The id arrives as a string and is converted by Alm3UIdBuilder; a missing or null
        // anyMatchIndex becomes an empty Optional.
        this(attributeName, Alm3UIdBuilder.createViewAttributeUId(attributeUIdValue), matches, Optional.ofNullable(anyMatchIndex),
                lowerBound, upperBound, minValue, maxValue, step, units);
    }

    @JsonProperty(LOWER_BOUND)
    public Double getLowerBound() {
        return mLowerBound;
    }

    @JsonProperty(UPPER_BOUND)
    public Double getUpperBound() {
        return mUpperBound;
    }

    @JsonProperty(MIN_VALUE)
    public Double getMinValue() {
        return mMinValue;
    }

    @JsonProperty(MAX_VALUE)
    public Double getMaxValue() {
        return mMaxValue;
    }

    @JsonProperty(STEP)
    public Double getStep() {
        return mStep;
    }

    @JsonProperty(UNITS)
    public String getUnits() {
        return mUnits;
    }

    @Override
    public String getUiString() {
        // Copies the match list, so appending the range does not change the list returned by
        // getMatches.
        final List<String> elements = Lists.newArrayList(getMatches());

        // Bounds are concatenated as text, so matches ["CT"] with bounds 1.0 and 5.0 give "CT, [
        // 1.0, 5.0 ]", a null bound prints as null, and an empty match list leaves only the
        // bracketed range.
        elements.add("[ " + mLowerBound + ", " + mUpperBound + " ]");

        return Joiner.on(", ").join(elements);
    }
}
