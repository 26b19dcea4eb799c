/*
 * Immutable pairing of a PatientIdScope with an ID value, printed as scope name, colon, value, and
 * compared on both parts with an exact, case-sensitive value match.
 */
package com.syrobex.datamodels.alternatepatientid;

import java.util.Objects;

public class ScopedPatientId
{

    /**
     * Placeholder whose scope name and value are both "?".
     */
    public static final ScopedPatientId UNKNOWN = new ScopedPatientId(PatientIdScope.fromName("?"), "?");

    private final PatientIdScope mScope;
    private final String mValue;

    public ScopedPatientId(PatientIdScope scope, String value)
    {
        // A null scope or value fails at construction with NullPointerException.
        mScope = Objects.requireNonNull(scope);
        mValue = Objects.requireNonNull(value);
    }

    public PatientIdScope getScope()
    {
        return mScope;
    }

    public String getValue()
    {
        return mValue;
    }

    @Override
    public String toString()
    {
        return mScope.getName() + ":" + mValue;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mScope == null) ? 0 : mScope.hashCode());
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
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
        ScopedPatientId other = (ScopedPatientId) obj;
        if (mScope == null)
        {
            if (other.mScope != null)
                return false;
        }
        else if (!mScope.equals(other.mScope))
            return false;
        if (mValue == null)
        {
            if (other.mValue != null)
                return false;
        }
        else if (!mValue.equals(other.mValue))
            return false;
        return true;
    }
}
