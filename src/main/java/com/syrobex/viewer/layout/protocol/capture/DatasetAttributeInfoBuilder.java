/*
 * A single-use, chainable builder that collects the fields of a DatasetAttributeInfo and produces
 * one from build. Each add and addValueRange call appends one entry to the available list and one
 * to the captured list, so the two lists stay aligned by position as long as only those methods
 * are used; the addTo* and add*AttributeInfos methods change one list only. Call order sets list
 * order. Message fragments are joined with spaces. The three extra-configuration flags are set one
 * at a time, each by rebuilding the configuration from its current values.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * "List" parameters' order matters.
 */
public final class DatasetAttributeInfoBuilder {

    /**
     * Index of the available value that becomes the default captured match, and the index passed
     * to every ValueRangeAttributeInfo.
     */
    private static final int VALUE_RANGE_ANY_MATCH_INDEX = 0;

    /**
     * Starts empty so the first appendMessage adds no leading space.
     */
    private String mMessage = "";
    /**
     * Stays null until set; build then fails through DatasetAttributeInfo's null check on the
     * modality.
     */
    private LogicalModality mChronologyModality = null;
    private AttributeGrouper mGrouper = null;
    private DisplayOptionsData mCapturedDisplayOptions = DisplayOptionsData.EMPTY_DISPLAY_OPTIONS;
    /**
     * Optional so that "never set" can be told apart; build turns an empty value into null.
     */
    private Optional<ReformatOptionsData> mCapturedReformatOptions = Optional.empty();
    private final List<AttributeInfo> mAvailableAttributeInfos = Lists.newArrayList();
    private final List<AttributeInfo> mCapturedAttributeInfos = Lists.newArrayList();
    /**
     * Starts from NULL_INSTANCE; each flag setter copies the other two flags across, so the three
     * setters can be called in any order.
     */
    private ExtraConfigurations mExtraConfigurations = ExtraConfigurations.NULL_INSTANCE;

    private DatasetAttributeInfoBuilder() {
    }

    public static DatasetAttributeInfoBuilder create() {
        return new DatasetAttributeInfoBuilder();
    }

    public DatasetAttributeInfoBuilder appendMessage(String message) {
        Preconditions.checkNotNull(message);
        // A space goes in only when both sides are non-empty. For example, "" + "A" gives "A",
        // then "B" gives "A B", and appending "" leaves "A B" unchanged.
        mMessage += (mMessage.isEmpty() || message.isEmpty() ? "" : " ") + message;
        return this;
    }

    public DatasetAttributeInfoBuilder setChronologyModality(LogicalModality chronologyModality) {
        mChronologyModality = chronologyModality;
        return this;
    }

    public DatasetAttributeInfoBuilder setGrouper(AttributeGrouper grouper) {
        mGrouper = grouper;
        return this;
    }

    public DatasetAttributeInfoBuilder setEmptyViewport(boolean emptyViewport) {
        mExtraConfigurations =
            new ExtraConfigurations(emptyViewport, mExtraConfigurations.getRequired(), mExtraConfigurations.getSecondaryImage());
        return this;
    }

    public DatasetAttributeInfoBuilder setRequired(boolean required) {
        mExtraConfigurations =
            new ExtraConfigurations(mExtraConfigurations.getEmptyViewport(), required, mExtraConfigurations.getSecondaryImage());
        return this;
    }

    public DatasetAttributeInfoBuilder setSecondaryImage(boolean secondaryImage) {
        mExtraConfigurations =
            new ExtraConfigurations(mExtraConfigurations.getEmptyViewport(), mExtraConfigurations.getRequired(), secondaryImage);
        return this;
    }

    public DatasetAttributeInfoBuilder setCapturedDisplayOptions(DisplayOptionsData capturedDisplayOptions) {
        mCapturedDisplayOptions = capturedDisplayOptions;
        return this;
    }

    public DatasetAttributeInfoBuilder setCapturedReformatOptions(ReformatOptionsData capturedReformatOptions) {
        // Optional.of throws NullPointerException on null, so this setter cannot clear the value.
        mCapturedReformatOptions = Optional.of(capturedReformatOptions);
        return this;
    }

    /**
     * The bulk and single-entry list methods below skip the duplicate-name check and leave the
     * other list untouched.
     */
    public DatasetAttributeInfoBuilder addAvailableAttributeInfos(List<AttributeInfo> attrInfos) {
        mAvailableAttributeInfos.addAll(attrInfos);
        return this;
    }

    public DatasetAttributeInfoBuilder addCapturedAttributeInfos(List<AttributeInfo> attrInfos) {
        mCapturedAttributeInfos.addAll(attrInfos);
        return this;
    }

    public DatasetAttributeInfoBuilder addToFrontOfAvailableAttributeInfos(AttributeInfo attrInfo) {
        // Each front insert shifts the existing entries right, so repeated calls end up in reverse
        // call order.
        mAvailableAttributeInfos.add(0, attrInfo);
        return this;
    }

    public DatasetAttributeInfoBuilder addToFrontOfCapturedAttributeInfos(AttributeInfo attrInfo) {
        mCapturedAttributeInfos.add(0, attrInfo);
        return this;
    }

    public DatasetAttributeInfoBuilder addToEndOfAvailableAttributeInfos(AttributeInfo attrInfo) {
        mAvailableAttributeInfos.add(attrInfo);
        return this;
    }

    public DatasetAttributeInfoBuilder addToEndOfCapturedAttributeInfos(AttributeInfo attrInfo) {
        mCapturedAttributeInfos.add(attrInfo);
        return this;
    }

    /**
     * Add attribute name/value pair with one available and captured value. The actual {@link AttributeInfo} will be
     * inserted into both available and captured list using the same value. Means there will be no selectable match
     * clause UI just for this attribute. And there must be only one value captured when any attribute added using this
     * method.
     *
     * @param name
     *            name of the attribute name/value pair.
     * @param value
     *            value of the attribute name/value pair.
     */
    public DatasetAttributeInfoBuilder add(String name, String value) {
        // The same one-element list serves as both available and captured values, and no default
        // match index is passed. Because the captured list is never empty here, the fallback in
        // the private add never runs.
        List<String> valueContainer = ImmutableList.of(Objects.requireNonNull(value));
        return add(name, valueContainer, valueContainer, Optional.<Integer>empty());
    }

    /**
     * Add attribute
     */
    public DatasetAttributeInfoBuilder add(String name, List<String> availableValues, List<String> capturedValues) {
        // Passes index 0 so that an empty captured list falls back to the first available value.
        // For example, available ["A","B"] with captured [] produces a captured entry ["A"].
        return add(name, availableValues, capturedValues, Optional.of(VALUE_RANGE_ANY_MATCH_INDEX));
    }

    private DatasetAttributeInfoBuilder add(
        String name,
        List<String> availableValues,
        List<String> capturedValues,
        Optional<Integer> matchEveryIndex) {
        // The available entry is appended before the containsAll check. If that check throws, the
        // builder keeps an available entry with no captured partner.
        addAvailable(Objects.requireNonNull(name), availableValues, matchEveryIndex);
        Preconditions.checkArgument(
            availableValues.containsAll(capturedValues),
            MessageFormat.format(
                "Captured values[{0}] must be included in available values[{1}]",
                Joiner.on(",").join(capturedValues),
                Joiner.on(",").join(availableValues)));

        /*
         * if nothing captured, use the available value at the given index as captured
         */
        List<String> matchValues = capturedValues;
        // addAvailable has already rejected an empty available list, so get at index 0 is in
        // range. With no index, an empty captured list is stored as it is.
        if (capturedValues.isEmpty() && matchEveryIndex.isPresent()) {
            matchValues = Lists.newArrayList(availableValues.get(matchEveryIndex.get()));
        }
        mCapturedAttributeInfos.add(new AttributeInfo(name, matchValues));
        return this;
    }

    /**
     * @param specific
     *            Generate available and captured in {@link ValueRangeAttributeInfo}s. If this is true, the captured
     *            one's match value will be "Specific". Otherwise captured one will be a normal (multiple selectable)
     *            {@link AttributeInfo}.
     */
    public DatasetAttributeInfoBuilder addValueRange(
        String attrName,
        List<String> availableValues,
        List<String> capturedValues,
        Range<Double> valueRange,
        double selectedMin,
        double selectedMax,
        double selectedStepSize,
        String unit,
        boolean specific) {

        // This path skips the duplicate-name and non-empty checks. Guava's lowerEndpoint and
        // upperEndpoint throw IllegalStateException if the range has no bound on that side.
        mAvailableAttributeInfos.add(
            new ValueRangeAttributeInfo(
                Objects.requireNonNull(attrName),
                availableValues,
                VALUE_RANGE_ANY_MATCH_INDEX,
                valueRange.lowerEndpoint(),
                valueRange.upperEndpoint(),
                selectedMin,
                selectedMax,
                selectedStepSize,
                unit));
        // In "Specific" mode, capturedValues is ignored. The captured entry repeats the range and
        // selections, with "Specific" as its only match value.
        if (specific) {
            mCapturedAttributeInfos.add(
                new ValueRangeAttributeInfo(
                    attrName,
                    ImmutableList.of("Specific"),
                    VALUE_RANGE_ANY_MATCH_INDEX,
                    valueRange.lowerEndpoint(),
                    valueRange.upperEndpoint(),
                    selectedMin,
                    selectedMax,
                    selectedStepSize,
                    unit));
        } else {
            /*
             * Same logic as 'add' method
             */
            List<String> matchValues = capturedValues;
            // Unlike add, this path guards against an empty available list itself and does not
            // check that the captured values are among the available ones. If both lists are
            // empty, the captured entry gets an empty list.
            if (capturedValues.isEmpty() && !availableValues.isEmpty()) {
                matchValues = Lists.newArrayList(availableValues.get(VALUE_RANGE_ANY_MATCH_INDEX));
            }
            mCapturedAttributeInfos.add(new AttributeInfo(attrName, matchValues));
        }
        return this;
    }

    /**
     * Rejects a name already present in the available list with IllegalStateException and an empty
     * value list with IllegalArgumentException. It stores an immutable copy of the values.
     */
    private void addAvailable(String name, List<String> values, Optional<Integer> defaultMatchIndex) {
        checkForAttributeNameDuplication(Objects.requireNonNull(name));
        Preconditions.checkArgument(
            !Objects.requireNonNull(values).isEmpty(),
            "Available values can not be empty");
        mAvailableAttributeInfos.add(new AttributeInfo(name, ImmutableList.copyOf(values), defaultMatchIndex));
    }

    /**
     * @param availableValues
     *            this List shall use "real" values (defined in DICOM standard).
     * @param capturedValues
     *            this List uses UI component value, which may need to be transformed in order to be used.
     * @param isTransform
     *            if available. value need transform into captured value.
     */
    public DatasetAttributeInfoBuilder add(
        String name,
        List<String> availableValues,
        List<String> capturedValues,
        String clauseText,
        boolean isTransform) {

        // checkState makes an empty captured list fail with IllegalStateException. No
        // duplicate-name check is made here.
        Preconditions.checkState(!capturedValues.isEmpty());
        // The available entry always has empty clause text and no transform; only the captured
        // entry carries the caller's clause text and flag.
        mAvailableAttributeInfos.add(
            new MatchClauseAttributeInfo(
                name,
                availableValues,
                "",
                false));
        // The available entry is already appended, so a failure here leaves it unpaired, as in the
        // private add.
        Preconditions.checkArgument(
            availableValues.containsAll(capturedValues),
            MessageFormat.format(
                "Captured values[{0}] must be included in available values[{1}]",
                Joiner.on(",").join(capturedValues),
                Joiner.on(",").join(availableValues)));
        mCapturedAttributeInfos.add(
            new MatchClauseAttributeInfo(
                name,
                capturedValues,
                clauseText,
                isTransform));
        return this;
    }

    /**
     * Hands over the live lists, which DatasetAttributeInfo copies, so later builder calls do not
     * change the built object. Unset reformat options become null.
     */
    public DatasetAttributeInfo build() {
        return new DatasetAttributeInfo(
            mMessage,
            mChronologyModality,
            mGrouper,
            mAvailableAttributeInfos,
            mCapturedAttributeInfos,
            mExtraConfigurations,
            mCapturedDisplayOptions,
            mCapturedReformatOptions.orElse(null));
    }

    @Override
    public String toString() {
        // Prints one line per entry in each list, using the lines produced by createLogLines.
        return
            MessageFormat.format(
                "Message[{0}]\n Available:\n{1}\n Captured:\n{2}",
                mMessage,
                Joiner.on("\n").join(createLogLines(mAvailableAttributeInfos)),
                Joiner.on("\n").join(createLogLines(mCapturedAttributeInfos)));
    }

    private void checkForAttributeNameDuplication(String name) {
        // A linear scan over the available list; only names added through addAvailable are checked
        // against it.
        Preconditions.checkState(
            mAvailableAttributeInfos.stream().filter(attrInfo -> attrInfo.getName().equals(name)).collect(Collectors.toList()).isEmpty(),
            MessageFormat.format("Attribute name[{0}] already been added", name));
    }

    private static List<String> createLogLines(List<AttributeInfo> attrInfos) {
        // Each entry becomes "name: m1,m2", its matches joined by commas with no spaces, e.g.
        // "Modality: CT,MR".
        return attrInfos.stream()
            .map(attrInfo -> MessageFormat.format("{0}: {1}",
                attrInfo.getName(),
                Joiner.on(",").join(attrInfo.getMatches())))
            .collect(Collectors.toList());
    }
}
