package com.syrobex.lib.desktoputilities.validation;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

/**
 * Compares a string against an original value and a set of other known strings using the
 * given evaluators, and reports blank, padded, too long, same and duplicate values.
 */
public class UniqueValueValidator implements Validator<String> {

    /**
     * Declaration order is not the check order. validate tests BLANK, START_WITH_BLANK,
     * END_WITH_BLANK, MAXIMUM_LENGTH_EXCEEDED, SAME, DUPLICATE, then UNIQUE. Every constant must
     * get exactly one result in createValidationResults or construction fails.
     */
    public static enum ValidationState {
        /** Indicates that the input string matches one of the known values */
        DUPLICATE,
        /** Indicates that the input string begins with a space */
        START_WITH_BLANK,
        /** Indicates that the input string ends with a space */
        END_WITH_BLANK,
        /** Indicates that the input string exceeds the maximum length */
        MAXIMUM_LENGTH_EXCEEDED,
        /** Indicates that the input string is the same as the original value */
        SAME,
        /** Indicates that the input string contains only spaces */
        BLANK,
        /** Indicates that the input string is valid */
        UNIQUE
    }

    /**
     * Templates are resolved once, when the class is loaded. Most are formatted with the label,
     * then the context. The maximum-length template also takes the limit as a third argument.
     */
    private static final String DUPLICATE_VALUE_WARNING_MESSAGE_TEMPLATE = ValidationLocalization.getString("UniqueValueValidator.DuplicateValue.Warning.Message.Template");
    private static final String EMPTY_VALUE_WARNING_MESSAGE_TEMPLATE = ValidationLocalization.getString("UniqueValueValidator.EmptyValue.Warning.Message.Template");
    private static final String START_WITH_BLANK_MESSAGE_TEMPLATE = ValidationLocalization.getString("UniqueValueValidator.StartWithBlank.Message.Template");
    private static final String END_WITH_BLANK_WARNING_MESSAGE_TEMPLATE = ValidationLocalization.getString("UniqueValueValidator.EndWithBlank.Warning.Message.Template");
    private static final String SAME_VALUE_MESSAGE_TEMPLATE = ValidationLocalization.getString("UniqueValueValidator.SameValue.Message.Template");
    private static final String MAXIMUM_LENGTH_EXCEEDED_MESSAGE_TEMPLATE = ValidationLocalization.getString("UniqueValueValidator.MaxLengthExceeded.Message.Template");

    /**
     * Passed as VALID or !VALID at each call site so the flag given to a result reads as its
     * validity.
     */
    private static boolean VALID = true;

    private final String mOriginalValue;
    private final Set<String> mKnownValues;
    private final Map<ValidationState, ValidationResult> mValidationResults;
    private final ItemEvaluator<String, String> mSameValueEvaluator;
    private final ItemEvaluator<Set<String>, String> mKnownValuesEvaluator;

    private final int mMaximumValueLength;

    /**
     * Factory to create an UniqueValueValidator with a case sensitive string compare.
     *
     * @param originalValue    The original value before applying the Validator.
     * @param knownValues      The set of values the targeted value must differ from.
     * @param context          The validation context (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label            The validator label (e.g. structure name, bookmark name etc...)
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     *
     * @return the validator
     */
    public static UniqueValueValidator createCaseSensitiveValidator(final String originalValue, final Set<String> knownValues,
        final String context, final String label, final int maximumValueLength) {

        // Both checks here are case sensitive. A value equal to the original and a blank value are
        // both invalid, and the SAME result carries no message.
        return new UniqueValueValidator(originalValue, knownValues, context, label,
            ItemEvaluator.CASE_SENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_SENSITIVE_STRING_FIND_EVALUATOR, createResultForSame(!VALID),
            maximumValueLength, createResultForBlank(!VALID, context, label));
    }

    /**
     * Factory to create an UniqueValueValidator with a case insensitive string compare.
     *
     * @param originalValue    The original value before applying the Validator.
     * @param knownValues      The set of values the targeted value must differ from.
     * @param context          The validation context (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label            The validator label (e.g. structure name, bookmark name etc...)
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     *
     * @return the validator
     */
    public static UniqueValueValidator createCaseInsensitiveValidator(final String originalValue, final Set<String> knownValues,
        final String context, final String label, final int maximumValueLength) {

        // Same as the overload below with sameIsValid false, so an unchanged original value is
        // reported as invalid.
        return createCaseInsensitiveValidator(originalValue, knownValues, context, label, maximumValueLength, false);
    }

    /**
     * Factory to create an UniqueValueValidator with a case insensitive string compare
     * where the validity of a value equal to the original value is given.
     *
     * @param originalValue    The original value before applying the Validator.
     * @param knownValues      The set of values the targeted value must differ from.
     * @param context          The validation context (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label            The validator label (e.g. structure name, bookmark name etc...)
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     * @param sameIsValid      Indicates if a value equal to the original value is valid.
     *
     * @return the validator
     */
    public static UniqueValueValidator createCaseInsensitiveValidator(final String originalValue, final Set<String> knownValues,
        final String context, final String label, final int maximumValueLength, final boolean sameIsValid) {

        // Only the validity of SAME is chosen by the caller; a blank value is always invalid here.
        return new UniqueValueValidator(originalValue, knownValues, context, label,
            ItemEvaluator.CASE_INSENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR, createResultForSame(sameIsValid),
            maximumValueLength, createResultForBlank(!VALID, context, label));
    }

    /**
     * Factory to create an UniqueValueValidator with a case insensitive string compare
     * where the validity of same and blank values is given.
     *
     * @param originalValue    The original value before applying the Validator.
     * @param knownValues      The set of values the targeted value must differ from.
     * @param context          The validation context (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label            The validator label (e.g. structure name, bookmark name etc...)
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     * @param sameIsValid      Indicates if a value equal to the original value is valid.
     * @param blankIsValid     Indicates if a value with only whitespace characters is valid.
     *
     * @return the validator
     */
    public static UniqueValueValidator createCaseInsensitiveValidator(final String originalValue, final Set<String> knownValues,
        final String context, final String label, final int maximumValueLength, final boolean sameIsValid, final boolean blankIsValid) {

        return new UniqueValueValidator(originalValue, knownValues, context, label,
            ItemEvaluator.CASE_INSENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR, createResultForSame(sameIsValid),
            maximumValueLength, createResultForBlank(blankIsValid, context, label));
    }

    /**
     * Factory to create an UniqueValueValidator with a case insensitive string compare that
     * provides a verbose message if the string is the same
     * for a specific context.
     *
     * @param originalValue    The original value before applying the Validator.
     * @param knownValues      The set of values the targeted value must differ from.
     * @param context          The validation context (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label            The validator label (e.g. structure name, bookmark name etc... )
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     *
     * @return the validator
     */
    public static UniqueValueValidator createCaseInsensitiveValidatorWithVerboseSame(final String originalValue,
        final Set<String> knownValues, final String context, final String label, final int maximumValueLength) {

        // Unlike the other factories, SAME is invalid and carries a message naming the label and
        // context.
        return new UniqueValueValidator(originalValue, knownValues, context, label,
            ItemEvaluator.CASE_INSENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR, createResultForSameWithMessage(context, label),
            maximumValueLength, createResultForBlank(!VALID, context, label));
    }

    /**
     * Create the validator
     *
     * @param originalValue  The original value that was applied to this object.
     * @param knownValues    The set of values the targeted value must differ from.
     * @param context        The validation context
     * @param label          The validator label
     * @param sameValueEvaluator The evaluator used to evaluate against the original value
     * @param knownValuesEvaluator The evaluator used to evaluate against the known values
     * @param sameResult The validation result when the value is the same as the original value
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     * @param blankResult The validation result when the value contains only blank characters
     */
    private UniqueValueValidator(final String originalValue, final Set<String> knownValues, final String context, final String label,
        final ItemEvaluator<String, String> sameValueEvaluator, final ItemEvaluator<Set<String>, String> knownValuesEvaluator,
        final Entry<ValidationState, ValidationResultImpl> sameResult, final int maximumValueLength,
        final Entry<ValidationState, ValidationResultImpl> blankResult) {

        // A zero or negative limit throws IllegalStateException, since no non-blank value could
        // ever pass.
        checkState(maximumValueLength > 0);
        mMaximumValueLength = maximumValueLength;
        mOriginalValue = checkNotNull(originalValue);
        mKnownValues = checkNotNull(knownValues);

        // A null context or label throws NullPointerException here. The results map is built once
        // and shared by every validate call.
        mValidationResults = createValidationResults(checkNotNull(context), checkNotNull(label), sameResult,
            createResultForMaximumValueLengthExceeded(context, label, mMaximumValueLength), blankResult);

        this.mSameValueEvaluator = checkNotNull(sameValueEvaluator);
        this.mKnownValuesEvaluator = checkNotNull(knownValuesEvaluator);
    }

    @Override
    public ValidationResult validate(final String value) {
        // Blank is tested first; otherwise an all-space value would be reported as
        // START_WITH_BLANK.
        if (StringCheck.isStringBlank(value)) {
            return mValidationResults.get(ValidationState.BLANK);
        }

        // Only the space character is tested, so a leading tab or other whitespace passes this
        // check.
        if (value.startsWith(" ")) {
            return mValidationResults.get(ValidationState.START_WITH_BLANK);
        }

        if (value.endsWith(" ")) {
            return mValidationResults.get(ValidationState.END_WITH_BLANK);
        }

        // Length counts chars of the untrimmed value. With a limit of 10, an 11-char value fails.
        // Padded values never reach here, so a long padded value is reported as padded, not too
        // long.
        if (value.length() > mMaximumValueLength) {
            return mValidationResults.get(ValidationState.MAXIMUM_LENGTH_EXCEEDED);
        }

        // The original is compared before the known values. An unchanged value that also appears
        // in the known set is therefore reported as SAME, not DUPLICATE, and its validity depends
        // on the factory used.
        if (areEqual(mOriginalValue, value)) {
            return mValidationResults.get(ValidationState.SAME);
        }

        // Case handling follows the factory. With the case-insensitive factories, "Name" counts as
        // a duplicate of a known "name".
        if (mKnownValuesEvaluator.evaluate(mKnownValues, value)) {
            return mValidationResults.get(ValidationState.DUPLICATE);
        }

        // Reached only after every check passes. UNIQUE is always valid and has no message.
        return mValidationResults.get(ValidationState.UNIQUE);
    }

    @Override
    public boolean areEqual(final String value, final String otherValue) {
        // Only the original-value comparison goes through here; the known-values check uses its
        // own evaluator.
        return mSameValueEvaluator.evaluate(value, otherValue);
    }

    @Override
    public Set<ValidationResult> getPossibleResults() {
        // ValidationResultImpl does not override equals, so the seven result instances stay
        // distinct and the set has seven entries. validate only ever returns one of these
        // instances.
        return ImmutableSet.copyOf(mValidationResults.values());
    }

    /**
     * Creates an invalid result for when the value is the same as the original value.  A verbose
     * message is provided indicating the context and the label of the value that is being validated.
     *
     * @param context  identifies the context for validation (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label    The validator label (e.g. structure name, bookmark name etc... )
     * @return A new validation result for SAME with a specific message.
     */
    private static Entry<ValidationState, ValidationResultImpl> createResultForSameWithMessage(final String context, final String label) {
        // Label comes before context, matching the placeholder order the other templates use.
        return createValidationResult(ValidationState.SAME, !VALID, String.format(SAME_VALUE_MESSAGE_TEMPLATE, label, context));
    }

    /**
     * Creates a result without a message for when the value is the same as the original value.
     *
     * @param isValid indicates if the value is considered valid.
     * @return A new validation result for SAME with an empty message
     */
    private static Entry<ValidationState, ValidationResultImpl> createResultForSame(final boolean isValid) {
        // The message is absent, so a SAME result from this factory has no text even when it is
        // invalid.
        return new SimpleEntry<ValidationState, ValidationResultImpl>(ValidationState.SAME, new ValidationResultImpl(isValid));
    }

    /**
     * Creates a result for when the value is blank.  A message is provided indicating the context and the label of the value being validated.
     *
     * @param isValid indicates if the value is considered valid.
     * @param context identifies the context for validation (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label   The validator label (e.g. structure name, bookmark name etc... )
     *
     * @return a validation result for a blank value.
     */
    private static Entry<ValidationState, ValidationResultImpl> createResultForBlank(final boolean isValid, final String context, final String label) {
        // Use capitalized form for the label in this message as it's meant to be displayed to the end user in a proper sentence.
        final String warningMessage = String.format(EMPTY_VALUE_WARNING_MESSAGE_TEMPLATE, StringUtils.capitalize(label), context);
        return createValidationResult(ValidationState.BLANK, isValid, warningMessage);
    }

    /**
     * Creates a result for when a value exceeds the maximum number of characters.
     *
     * @param context  identifies the context for validation (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label    The validator label (e.g. structure name, bookmark name etc... )
     * @param maximumValueLength The maximum number of characters that the untrimmed input can contain.
     *
     * @return A new validation result for the case when the maximum number of characters is exceeded
     */
    private static Entry<ValidationState, ValidationResultImpl> createResultForMaximumValueLengthExceeded(final String context,
        final String label, final int maximumValueLength) {

        // The limit is the third format argument, after label and context.
        return createValidationResult(ValidationState.MAXIMUM_LENGTH_EXCEEDED, !VALID, String.format(MAXIMUM_LENGTH_EXCEEDED_MESSAGE_TEMPLATE,
            label, context, maximumValueLength));
    }

    /**
     * Creates a validation result for a validation state and validation message
     *
     * @param validationResultType defines the result of the validation.
     * @param isValid  indicates if the value is considered valid
     * @param message  the message of the result.
     *
     * @return a new validation result impl for the specified result type and message
     */
    private static Entry<ValidationState, ValidationResultImpl> createValidationResult(final ValidationState validationResultType,
        final boolean isValid, final String message) {

        // With an empty delimiter array, capitalizeFully returns the message unchanged, so the
        // template's own casing is kept.
        final ValidationResultImpl validationResult = new ValidationResultImpl(isValid, WordUtils.capitalizeFully(message, new char[0]));
        return new SimpleEntry<ValidationState, ValidationResultImpl>(validationResultType, validationResult);
    }

    /**
     * Creates the validation results for this validator based on the provided results.
     *
     * @param context identifies the context for validation (e.g. anatomical laterality, structure set file, bookmark category etc...)
     * @param label   The validator label (e.g. structure name, bookmark name etc... )
     * @param sameResult The previously defined result when the provided value is the same.
     * @param maximumLengthResult  The previously defined result when the provided value exceeds the maximum length.
     * @param blankResult Result when the input value contains only whitespace characters.
     *
     * @return the validation results for every validation state.
     */
    private static Map<ValidationState, ValidationResult> createValidationResults(final String context, final String label,
        final Entry<ValidationState, ValidationResultImpl> sameResult, final Entry<ValidationState, ValidationResultImpl> maximumLengthResult,
        final Entry<ValidationState, ValidationResultImpl> blankResult) {

        // The builder throws on two entries with the same state, and nothing checks that
        // sameResult, maximumLengthResult and blankResult carry SAME, MAXIMUM_LENGTH_EXCEEDED and
        // BLANK. With seven states and seven puts, the size check passes. Adding a state without a
        // put makes construction throw IllegalStateException.
        final ImmutableMap<ValidationState, ValidationResult> compositeMap = ImmutableMap.<ValidationState, ValidationResult>builder().
            put(createValidationResult(ValidationState.DUPLICATE, !VALID, String.format(DUPLICATE_VALUE_WARNING_MESSAGE_TEMPLATE, label, context))).

            put(createValidationResult(ValidationState.START_WITH_BLANK, !VALID, String.format(START_WITH_BLANK_MESSAGE_TEMPLATE, label, context))).
            put(createValidationResult(ValidationState.END_WITH_BLANK, !VALID, String.format(END_WITH_BLANK_WARNING_MESSAGE_TEMPLATE, label, context))).
            put(sameResult).
            put(maximumLengthResult).
            put(blankResult).
            put(ValidationState.UNIQUE, new ValidationResultImpl(VALID)).
            build();

        //Ensure that all types of the enum are handled
        checkState(compositeMap.size() == ValidationState.values().length);

        return compositeMap;
    }
}
