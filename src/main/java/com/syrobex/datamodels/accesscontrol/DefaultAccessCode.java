/*
 * Represents an access code as an AccessScope plus a free-text value, written as
 * "<dbValue>-<value>". Parsing goes through STRING_TO_ACCESS_CODE: isValid requires a non-empty
 * string containing a hyphen, splitAccessCodeString cuts it at the first hyphen, and
 * AccessScope.fromDbValue resolves the prefix, returning an unknown scope rather than failing.
 * stringRepresentation produces the reverse form. The collection helpers convert in either
 * direction into immutable lists, and equality ignores case in the value.
 */
package com.syrobex.datamodels.accesscontrol;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.List;

public class DefaultAccessCode implements AccessCode
{
    private static final long serialVersionUID = -7575779082058607632L;

    private static final String DELIM = "-";

    private final AccessScope mAccessScope;
    private final String mAccessValue;

    /**
     * Invalid input fails via Preconditions with IllegalArgumentException, e.g. "ORG-North-1"
     * parses to ORGANIZATION with value "North-1".
     */
    private static final Function<String, AccessCode> STRING_TO_ACCESS_CODE =
            new Function<String, AccessCode>()
            {
                @Override
                public AccessCode apply(String accessCodeString)
                {
                    Preconditions.checkArgument(DefaultAccessCode.isValid(accessCodeString),
                            "accessCodeString passed cannot be null or empty or invalid:[" + accessCodeString + "]");
                    String[] parts = DefaultAccessCode.splitAccessCodeString(accessCodeString);
                    AccessScope scope = AccessScope.fromDbValue(parts[0]);
                    String value = parts[1];
                    return new DefaultAccessCode(scope, value);
                }
            };

    /**
     * Reflects only the format check. A string with an unrecognized prefix, such as "XYZ-1", still
     * counts as VALID.
     */
    public static DefaultAccessCode.AccessCodeValidationResult validateAccessCodeString(String accessCodeString)
    {

        if (isValid(accessCodeString))
        {
            return DefaultAccessCode.AccessCodeValidationResult.VALID;
        }
        else
        {
            return DefaultAccessCode.AccessCodeValidationResult.INVALID;
        }
    }

    public static AccessCode convertAccessCodeString(String accessCodeString)
    {

        return STRING_TO_ACCESS_CODE.apply(accessCodeString);

    }

    static boolean isValid(String value)
    {
        // A hyphen anywhere qualifies, so "ORG-" passes and parses to an empty value.
        return value != null && !value.isEmpty() && value.indexOf(DELIM) != -1;
    }

    public static List<AccessCode> stringsToCodes(Collection<String> strings)
    {
        // Guava's transform is lazy, and copyOf forces every conversion immediately, so the first
        // invalid string throws here rather than during later iteration.
        List<AccessCode> list = ImmutableList.copyOf(Iterables.transform(strings, STRING_TO_ACCESS_CODE));
        return list;
    }

    private static final Function<AccessCode, String> ACCESS_CODE_TO_STRING = new Function<AccessCode, String>()
    {
        @Override
        public String apply(AccessCode code)
        {
            return code.stringRepresentation();
        }
    };

    public static List<String> codesToStrings(Collection<AccessCode> codes)
    {
        List<String> list = ImmutableList.copyOf(Iterables.transform(codes, ACCESS_CODE_TO_STRING));
        return list;
    }

    /**
     * Null parts raise IllegalArgumentException. An empty value is accepted.
     */
    public DefaultAccessCode(AccessScope accessScope, String accessValue)
    {
        if (accessScope == null)
        {
            throw new IllegalArgumentException("Access scope argument can not be null");
        }
        if (accessValue == null)
        {
            throw new IllegalArgumentException("Access value argument can not be null");
        }

        mAccessScope = accessScope;
        mAccessValue = accessValue;
    }

    @Override
    public AccessScope getAccessScope()
    {
        return mAccessScope;
    }

    @Override
    public String getAccessValue()
    {
        return mAccessValue;
    }

    static String[] splitAccessCodeString(String accessCodeString)
    {
        String[] split = accessCodeString.split(DELIM);
        // The access value may itself contain the delimiter, so only the first occurrence separates scope and value
        String accessScope = split[0];
        // Skips the scope and exactly one hyphen: for "MG-a-b" the scope is "MG" and the substring
        // starts at index 3, giving "a-b".
        String accessValue = accessCodeString.substring((accessScope + DELIM).length(), accessCodeString.length());

        return new String[] { accessScope, accessValue };
    }

    @Override
    public int hashCode()
    {
        // The value is uppercased before hashing so that values equal under equalsIgnoreCase, such
        // as "abc" and "ABC", hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + (getAccessScope().hashCode());
        // Access value is case insensitive
        result = prime * result + (getAccessValue().toUpperCase().hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DefaultAccessCode other = (DefaultAccessCode) obj;
        // AccessScope equality compares ordinals. Known scopes are shared constants, while each
        // unknown scope is a separate instance.
        if (!getAccessScope().equals(other.getAccessScope()))
        {
            return false;
        }
        // Access value is case insensitive
        if (!getAccessValue().equalsIgnoreCase(other.getAccessValue()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Access Scope: ").append(mAccessScope).append(" with a value [").append(mAccessValue)
                .append("]");
        return stringBuilder.toString();
    }

    @Override
    public String stringRepresentation()
    {
        StringBuilder sb = new StringBuilder();
        // Uses the database code so the output parses back through convertAccessCodeString, e.g.
        // ORGANIZATION with "x" gives "ORG-x".
        sb.append(mAccessScope.getDbValue()).append(DELIM).append(mAccessValue);
        return sb.toString();
    }

    /**
     * Whether a string has the "SCOPE-value" form of an access code.
     */
    public enum AccessCodeValidationResult
    {
        VALID,
        INVALID
    }
}
