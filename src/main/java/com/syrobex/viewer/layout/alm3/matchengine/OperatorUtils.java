/*
 * Builds evaluators that compare a left operand with a right one for a given Alm3Operator and
 * return a BooleanResult holding the outcome and a readable expression. getOperator picks a
 * factory by the operand's Java type: strings, several numeric wrappers, or any array or
 * Collection. Each factory looks its operator up in one of the immutable operator tables built
 * once at class load. Operands are converted before comparison: strings and nested collections are
 * flattened to space-joined text, numbers are unwrapped and parsed, and collection items become
 * strings. A null operator, type or operand, an unsupported operator, or a failed number
 * conversion yields a false result with an explanation.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import DataModels.SearchFramework.Operator;

import DataStructures.Pair;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class OperatorUtils {

    /**
     * Numeric comparisons treat doubles within 1e-5 of each other as equal (see isEquals), so the
     * strict operators exclude that band and the inclusive ones include it; e.g. 2.000004 GREATER
     * 2.0 is false while GREATER_EQUAL is true.
     */
    private static final Evaluator<Number, Number, Boolean> NUMERIC_EQUALS = (left, right) -> isEquals(right.doubleValue(), left.doubleValue());
    private static final Evaluator<Number, Number, Boolean> NUMERIC_NOT_EQUALS = (left, right) -> !NUMERIC_EQUALS.apply(left, right);
    private static final Evaluator<Number, Number, Boolean> NUMERIC_GREATER = (left, right) -> !isEquals(right.doubleValue(), left.doubleValue())
            && Double.compare(left.doubleValue(), right.doubleValue()) > 0;
    private static final Evaluator<Number, Number, Boolean> NUMERIC_GREATER_EQUAL = (left,
            right) -> isEquals(right.doubleValue(), left.doubleValue()) || Double.compare(left.doubleValue(), right.doubleValue()) >= 0;
    private static final Evaluator<Number, Number, Boolean> NUMERIC_LESS = (left,
            right) -> !isEquals(right.doubleValue(), left.doubleValue()) && Double.compare(left.doubleValue(), right.doubleValue()) < 0;
    private static final Evaluator<Number, Number, Boolean> NUMERIC_LESS_EQUAL = (left,
            right) -> isEquals(right.doubleValue(), left.doubleValue()) || Double.compare(left.doubleValue(), right.doubleValue()) <= 0;
    private static final ImmutableMap<Alm3Operator, Evaluator<Number, Number, Boolean>> NUMERIC_OPERATORS_MAP = 
            ImmutableMap.<Alm3Operator, Evaluator<Number, Number, Boolean>>builder()
    .put(Alm3Operator.EQUALS, NUMERIC_EQUALS)
    .put(Alm3Operator.NOT_EQUALS, NUMERIC_NOT_EQUALS)
    .put(Alm3Operator.GREATER, NUMERIC_GREATER)
    .put(Alm3Operator.GREATER_EQUAL, NUMERIC_GREATER_EQUAL)
    .put(Alm3Operator.LESS, NUMERIC_LESS)
    .put(Alm3Operator.LESS_EQUAL, NUMERIC_LESS_EQUAL)
    .build();

    /**
     * Inclusive at both ends with the same tolerance, the pair read as (low, high): 5 is in (1,
     * 5), and so is 5.000004.
     */
    private static final Evaluator<Number, Pair<Number, Number>, Boolean> NUMERIC_IN_RANGE = (number, range) -> NUMERIC_GREATER_EQUAL.apply(number, range.getFirst())
            && NUMERIC_LESS_EQUAL.apply(number, range.getSecond());

    /**
     * Normalized variants normalize only the left operand through
     * DatasetTypeUtils.getNormalizedString; the right operand is used as given.
     */
    private static final Evaluator<String, String, Boolean> NORMALIZED_CONTAINS_ANY = (left, right) -> Operator.CONTAINSANY.isTrue(DatasetTypeUtils.getNormalizedString(left),
            right);
    private static final Evaluator<String, String, Boolean> NORMALIZED_CONTAINS_NONE = (left, right) -> Operator.CONTAINSNONE.isTrue(DatasetTypeUtils.getNormalizedString(left),
            right);
    private static final Evaluator<String, String, Boolean> NORMALIZED_EQUALS = (left, right) -> Operator.EQUALS.isTrue(DatasetTypeUtils.getNormalizedString(left), right);
    /**
     * Operator.EXACTLYIN receives (right, normalized left), the reverse of the argument order the
     * other normalized operators use.
     */
    private static final Evaluator<String, String, Boolean> NORMALIZED_EXACTLYIN = (left, right) -> Operator.EXACTLYIN.isTrue(right, DatasetTypeUtils.getNormalizedString(left));
    /**
     * The right operand is a pattern compiled case-insensitively on every call, and matches()
     * needs it to cover the whole left string, so 'abc' matches 'a.*' but not 'b'. An invalid
     * pattern makes Pattern.compile throw PatternSyntaxException, which nothing in this class
     * catches.
     */
    private static final Evaluator<String, String, Boolean> NORMALIZED_REGEX = (left, right) -> Pattern.compile(right, Pattern.CASE_INSENSITIVE).matcher(DatasetTypeUtils.getNormalizedString(left)).matches();
    private static final Evaluator<String, String, Boolean> REGEX = (left, right) -> Pattern.compile(right, Pattern.CASE_INSENSITIVE).matcher(left).matches();
    /**
     * Surrounds the pattern with a word boundary or an underscore on each side and still needs a
     * whole-string match: with right 'abc', both 'abc' and '_abc_' match, but 'x abc' does not
     * because its leading 'x ' is not consumed.
     */
    private static final Evaluator<String, String, Boolean> REGEX_EXACTLY_IN = (left, right) -> REGEX.apply(left, "(\\b|_)(" + right + ")(\\b|_)");

    /**
     * True when any element fully matches the pattern; an empty array gives false.
     */
    private static final Evaluator<String[], String, Boolean> COLLECTION_REGEX = (left, right) -> {
        for (String s : left) {
            if (REGEX.apply(s, right)) {
                return true;
            }
        }
        return false;
    };
    /**
     * Same any-element rule, using the word-boundary pattern.
     */
    private static final Evaluator<String[], String, Boolean> COLLECTION_EXACTLY_IN = (left, right) -> {
        for (String s : left) {
            if (REGEX_EXACTLY_IN.apply(s, right)) {
                return true;
            }
        }
        return false;
    };

    /**
     * Plain operators pass (left, right) to the shared Operator enum, except EXACTLY_IN, which
     * asks Operator.EXACTLYIN with the operands reversed and falls back to the word-boundary
     * pattern when that is false.
     */
    private static final ImmutableMap<Alm3Operator, Evaluator<String, String, Boolean>> STRING_OPERATORS_MAP = ImmutableMap.<Alm3Operator, Evaluator<String, String, Boolean>>builder()
    .put(Alm3Operator.BEGINS, (left, right) -> Operator.BEGINS.isTrue(left, right))
    .put(Alm3Operator.CONTAINS_ALL, (left, right) -> Operator.CONTAINSALL.isTrue(left, right))
    .put(Alm3Operator.CONTAINS_ANY, (left, right) -> Operator.CONTAINSANY.isTrue(left, right))
    .put(Alm3Operator.CONTAINS_NONE, (left, right) -> Operator.CONTAINSNONE.isTrue(left, right))
    .put(Alm3Operator.EQUALS, (left, right) -> Operator.EQUALS.isTrue(left, right))
    .put(Alm3Operator.EXACTLY_IN, (left, right) -> Operator.EXACTLYIN.isTrue(right, left) || REGEX_EXACTLY_IN.apply(left, right))
    .put(Alm3Operator.GREATER, (left, right) -> Operator.GREATER.isTrue(left, right))
    .put(Alm3Operator.GREATER_EQUAL, (left, right) -> Operator.GREATEREQUAL.isTrue(left, right))
    .put(Alm3Operator.LESS, (left, right) -> Operator.LESS.isTrue(left, right))
    .put(Alm3Operator.LESS_EQUAL, (left, right) -> Operator.LESSEQUAL.isTrue(left, right))
    .put(Alm3Operator.NOT_EQUALS, (left, right) -> Operator.NOT_EQUALS.isTrue(left, right))
    .put(Alm3Operator.REGEX, REGEX)
    .put(Alm3Operator.NORMALIZED_CONTAINS_ANY, NORMALIZED_CONTAINS_ANY)
    .put(Alm3Operator.NORMALIZED_CONTAINS_NONE, NORMALIZED_CONTAINS_NONE)
    .put(Alm3Operator.NORMALIZED_EQUALS, NORMALIZED_EQUALS)
    .put(Alm3Operator.NORMALIZED_EXACTLY_IN, NORMALIZED_EXACTLYIN)
    .put(Alm3Operator.NORMALIZED_REGEX, NORMALIZED_REGEX)
    .build();

    /**
     * Any other operator on an array or Collection gets the undefined-operator result.
     */
    private static final ImmutableMap<Alm3Operator, Evaluator<String[], String, Boolean>> COLLECTION_OPERATORS_MAP = ImmutableMap.<Alm3Operator, Evaluator<String[], String, Boolean>>builder()
    .put(Alm3Operator.COLLECTION_CONTAINS_EXACTLYIN, COLLECTION_EXACTLY_IN)
    .put(Alm3Operator.COLLECTION_REGEX, COLLECTION_REGEX)
    .build();

    /**
     * Lookup is by exact class, so Short, BigDecimal or any other unlisted Number subclass falls
     * through to the undefined-operator result in getOperator. The Collection key stands for every
     * array and Collection type, which getOperator maps onto it.
     */
    @SuppressWarnings("rawtypes")
    private static final ImmutableMap<Class, Function<Alm3Operator, Evaluator<Object, Object, BooleanResult<Alm3Operator>>>> JAVA_TYPE_TO_OPERATORS = 
            ImmutableMap.<Class, Function<Alm3Operator, Evaluator<Object, Object, BooleanResult<Alm3Operator>>>>builder()
    .put(String.class, operator -> createStringOperator(String.class, operator))
    .put(Integer.class, operator -> createNumericOperator(Integer.class, operator))
    .put(Long.class, operator -> createNumericOperator(Long.class, operator))
    .put(Double.class, operator -> createNumericOperator(Double.class, operator))
    .put(Float.class, operator -> createNumericOperator(Float.class, operator))
    .put(Number.class, operator -> createNumericOperator(Number.class, operator))
    .put(Collection.class, OperatorUtils::createCollectionOperator)
    .build();

    /**
     * Returns an evaluator rather than a result, so the type and operator are resolved once and
     * the evaluator can be applied to many operand pairs. A null operator or type, or a type with
     * no factory such as the primitive int.class, gets an evaluator that always returns false with
     * an explanation.
     */
    @SuppressWarnings("rawtypes")
    public static Evaluator<Object, Object, BooleanResult<Alm3Operator>> getOperator(Class javaType, Alm3Operator operator) {
        if (operator == null) {
            // The result still needs an Alm3Operator to report, so one is looked up by name.
            Alm3Operator undefinedOperator = Alm3Operator.fromName("NullOperator");
            return (left, right) -> BooleanResultBuilder.create(false, undefinedOperator,
            		formatExpression(left, right, undefinedOperator, false, "Null operator"));
        }
        if (javaType == null) {
            return (left, right) -> BooleanResultBuilder.create(false, operator,
            		formatExpression(left, right, operator, false, "Null Java class type"));
        }
        // String[].class and ArrayList.class, for example, both resolve to the Collection.class
        // key.
        boolean isCollection = javaType.isArray() || Collection.class.isAssignableFrom(javaType);
        final Class clazz = isCollection ? Collection.class : javaType;

        Function<Alm3Operator, Evaluator<Object, Object, BooleanResult<Alm3Operator>>> operatorFactory = JAVA_TYPE_TO_OPERATORS.get(clazz);
        if (operatorFactory == null) {
            return (left, right) -> undefinedOperatorForClassType(left, right, javaType, operator);
        }
        return operatorFactory.apply(operator);
    }

    @SuppressWarnings("rawtypes")
    private static BooleanResult<Alm3Operator> undefinedOperatorForClassType(Object left, Object right, Class clazz, Alm3Operator operator) {
        return BooleanResultBuilder.create(false, operator,
        		formatExpression(left, right, operator, false, 
        				"Operator[" + operator.getName() + "] not defined for class[" + clazz.getSimpleName() + "]"));
    }

    /**
     * Left is checked first, so when both operands are null the message names the left one.
     */
    private static BooleanResult<Alm3Operator> nullOperandResult(Alm3Operator operator, Object left, Object right) {
        return BooleanResultBuilder.create(false, operator,
        		formatExpression(left, right, operator, false, (left == null)? "Left Operand is null" : "Right Operand is null"));
    }

    /**
     * Both operands are flattened before comparison, so a list on either side compares as its
     * space-joined items, and the expression text shows the flattened values.
     */
    private static Evaluator<Object, Object, BooleanResult<Alm3Operator>> createStringOperator(@SuppressWarnings("rawtypes") Class clazz,
            Alm3Operator operator) {
        Evaluator<String, String, Boolean> evaluator = STRING_OPERATORS_MAP.get(operator);
        if (evaluator == null) {
            return (left, right) -> undefinedOperatorForClassType(right, left, clazz, operator);
        }
        return (left, right) -> {
            if (left != null && right != null) {
                String flatLeft = flatString(left);
                String flatRight = flatString(right);
                Boolean result = evaluator.apply(flatLeft, flatRight);
                return BooleanResultBuilder.create(result, operator,
                		formatExpression(flatLeft, flatRight, operator, result));
            }
            return nullOperandResult(operator, left, right);
        };
    }

    /**
     * Collections and object arrays are flattened recursively and joined with single spaces,
     * dropping empty tokens; anything else becomes its trimmed toString. For example, a list of '
     * a ', a nested list of 'b' and '', and null gives 'a b'.
     */
    @SuppressWarnings("unchecked")
    @VisibleForTesting
    static String flatString(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof Collection) {
            return flatStream(((Collection<Object>) object).stream());
        }
        if (object.getClass().isArray()) {
            return flatStream(Arrays.stream((Object[]) object));
        }
        return object.toString().trim();
    }

    private static String flatStream(Stream<Object> stream) {
        List<String> list = stream.map(OperatorUtils::flatString)
                .filter(token -> !Strings.isNullOrEmpty(token))
                .collect(Collectors.toList());
        return Joiner.on(" ").join(list);
    }

    /**
     * Unwraps nested collections while each holds exactly one element, so a list holding a list
     * holding 5 gives 5, while an empty list or a list of 1 and 2 throws NumberFormatException
     * naming the size. Arrays are not unwrapped.
     */
    @VisibleForTesting
    static Number toNumber(Object object) throws NumberFormatException {
        Object value = object;
        while (value instanceof Collection) {
            Collection<?> collection = (Collection<?>) value;
            if (collection.size() != 1) {
                throw new NumberFormatException("Collection must have only one value, but got[" + collection.size() + "]");
            }
            value = collection.iterator().next();
        }
        return convertToNumber(value);
    }

    /**
     * Numbers are returned unchanged; anything else is parsed from its toString with
     * Double.parseDouble, so '3' becomes 3.0 and 'abc' throws NumberFormatException.
     */
    private static Number convertToNumber(Object object) throws NumberFormatException {
        if (object == null) {
            throw new NumberFormatException("Cannot convert a null number");
        }
        if (object instanceof Number) {
            return (Number) object;
        }
        return Double.parseDouble(object.toString());
    }

    /**
     * IN_RANGE is absent from the numeric table because its right operand is a pair of bounds, so
     * it is sent to a separate evaluator before the undefined-operator fallback.
     */
    private static Evaluator<Object, Object, BooleanResult<Alm3Operator>> createNumericOperator(@SuppressWarnings("rawtypes") Class clazz,
    		Alm3Operator operator) {
        Evaluator<Number, Number, Boolean> evaluator = NUMERIC_OPERATORS_MAP.get(operator);
        if (evaluator == null) {
            if (operator == Alm3Operator.IN_RANGE) {
                return (left, right) -> evaluateNumericRangeOperator(operator, NUMERIC_IN_RANGE, left, right);
            }
            return (left, right) -> undefinedOperatorForClassType(left, right, clazz, operator);
        }
        return (left, right) -> {
            if (left != null && right != null) {
                try {
                    Number l = toNumber(left);
                    Number r = toNumber(right);
                    Boolean result = evaluator.apply(l, r);
                    return BooleanResultBuilder.create(result, operator,
                    		formatExpression(l, r, operator, result));
                } catch (NumberFormatException nfe) {
                	return BooleanResultBuilder.create(false, operator,
                    		formatExpression(left, right, operator, false, nfe.getMessage()));
                }
            }
            return nullOperandResult(operator, left, right);
        };
    }

    /**
     * The right operand must be a List of exactly two values, read as (low, high), so an array is
     * rejected; each bound goes through toNumber, so ['1', 10] works while a null bound gives a
     * false result with the conversion message. For left 3 and right [1, 5] the result is true.
     */
    private static BooleanResult<Alm3Operator> evaluateNumericRangeOperator(Alm3Operator operator,
            Evaluator<Number, Pair<Number, Number>, Boolean> evaluator,
            Object left,
            Object right) {
        if (left != null && right != null) {
            try {
                if (!(right instanceof List) || ((List<?>) right).size() != 2) {
                    return BooleanResultBuilder.create(Boolean.FALSE, operator,
                    		formatExpression(left, right, operator, Boolean.FALSE, 
                    				"Right operand in a numeric range operator must be a list of 2 values."));
                }
                Number l = toNumber(left);
                Pair<Number, Number> r = new Pair<>(toNumber(((List<?>) right).get(0)), toNumber(((List<?>) right).get(1)));
                Boolean result = evaluator.apply(l, r);
                return BooleanResultBuilder.create(result, operator,
                		formatExpression(l, r, operator, result));
            } catch (NumberFormatException nfe) {
                return BooleanResultBuilder.create(Boolean.FALSE, operator,
                		formatExpression(left, right, operator, Boolean.FALSE, nfe.getMessage()));
            }
        }
        return nullOperandResult(operator, left, right);
    }

    /**
     * The left operand is cast to an object array or a Collection, so it must be one of these; its
     * items become strings through toString, while the right operand is flattened into one pattern
     * string.
     */
    @SuppressWarnings("unchecked")
    private static Evaluator<Object, Object, BooleanResult<Alm3Operator>> createCollectionOperator(Alm3Operator operator) {
        Evaluator<String[], String, Boolean> evaluator = COLLECTION_OPERATORS_MAP.get(operator);
        if (evaluator == null) {
            return (left, right) -> undefinedOperatorForClassType(right, left, Collection.class, operator);
        }

        return (left, right) -> {
            if (left != null && right != null) {
                String[] items = (left.getClass().isArray() ? Arrays.stream((Object[]) left) : ((Collection<Object>) left).stream())
                                .map(obj -> obj.toString())
                                .toArray(String[]::new);
                String expression = flatString(right);
                Boolean result = evaluator.apply(items, expression);
                return BooleanResultBuilder.create(result, operator,
                		formatExpression(items, expression, operator, result));
            }
            return nullOperandResult(operator, left, right);
        };
    }

    private static String formatExpression(Object left, Object right, Alm3Operator operator, boolean result, String explanation) {
    	return formatExpression(left, right, operator, result, Optional.ofNullable(explanation));
    }
    
    private static String formatExpression(Object left, Object right, Alm3Operator operator, boolean result) {
    	return formatExpression(left, right, operator, result, Optional.empty());
    }

	/**
	 * Produces text such as ('abc' <NAME> 'a.*'), where NAME is the operator's name, and appends
	 * [false] and <explanation> when they apply; in MessageFormat a doubled quote prints one
	 * quote. Operands go through String.valueOf, so MessageFormat applies no locale number
	 * formatting and 1000 stays 1000 rather than 1,000.
	 */
	private static String formatExpression(Object left, Object right, Alm3Operator operator, boolean result,
			Optional<String> explanation) {
		return MessageFormat.format("(''{0}'' <{1}> ''{2}''){3}{4}", String.valueOf(left), operator.getName(), String.valueOf(right),
    			result ? "" : "["+result+"]",  
    			explanation.isPresent() ? "<" + explanation.get() + ">" : "");
	}

    /**
     * The tolerance is absolute and inclusive at both ends: 2.000004 equals 2.0 but 2.0001 does
     * not, whatever the magnitude of the values.
     */
    @VisibleForTesting
    static boolean isEquals(double left, double right) {
        final double epsilon = 1e-5;
        return (left >= (right - epsilon) && left <= (right + epsilon));
    }

    /**
     * The class holds only static members, so it is not instantiated.
     */
    private OperatorUtils() {
    }
}
