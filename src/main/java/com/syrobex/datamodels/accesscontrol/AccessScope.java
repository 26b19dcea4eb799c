/*
 * Defines a fixed set of access scopes as class constants, each with a short database code, a wire
 * name used for Hessian, and an organization-based flag. A static map keyed by database code backs
 * lookups in both directions: fromDbValue does a map get, and fromHessianValue scans the map's
 * values. Unrecognized input does not fail. It yields a new instance marked unknown. Each instance
 * takes the next value of a shared counter as its ordinal, which sets the sort order and also
 * takes part in equality.
 */
package com.syrobex.datamodels.accesscontrol;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class AccessScope implements Serializable, Comparable<AccessScope>
{
    private static final long serialVersionUID = 2377723704442066137L;

    /**
     * Declared before the constants because static fields initialize in source order and every
     * instance initializer draws from this counter. The constants therefore get ordinals 0 to 5 in
     * declaration order, and each later instance, including each unknown one, gets the next
     * number.
     */
    private static final AtomicInteger NEXT_ORDINAL = new AtomicInteger(0);
    
    public static final AccessScope RIS_ACCESS_GROUP = new AccessScope("RAG", false, true, "RIS_ACCESS_GROUP");
    public static final AccessScope MANUAL_GRANT = new AccessScope("MG", false, true, "MANUAL_GRANT");
    public static final AccessScope ORGANIZATION = new AccessScope("ORG", true, true, "ORGANIZATION");
    public static final AccessScope NOT_IN_CLINICAL_TRIAL = new AccessScope("NCT", true, true, "NOT_IN_CLINICAL_TRIAL");
    public static final AccessScope SELF_SERVE = new AccessScope("SS", false, true, "SELF_SERVE");
    public static final AccessScope SINGLE_RIS_ACCESS_GROUP = new AccessScope("SNGRAG", false, true, "SINGLE_RIS_ACCESS_GROUP");

    public static final String UNKNOWN_ACCESS_SCOPE_NAME = "UNKNOWN_ACCESS_SCOPE";

    private static final Map<String, AccessScope> mAccessScopeMap = new HashMap<String, AccessScope>();

    /**
     * Runs after the constants and the map exist, again because of source order. A constant that
     * is not registered here by its database code is invisible to both lookups and to getValues.
     */
    static // Init
    {
        mAccessScopeMap.put(RIS_ACCESS_GROUP.getDbValue(), RIS_ACCESS_GROUP);
        mAccessScopeMap.put(MANUAL_GRANT.getDbValue(), MANUAL_GRANT);
        mAccessScopeMap.put(ORGANIZATION.getDbValue(), ORGANIZATION);
        mAccessScopeMap.put(NOT_IN_CLINICAL_TRIAL.getDbValue(), NOT_IN_CLINICAL_TRIAL);
        mAccessScopeMap.put(SELF_SERVE.getDbValue(), SELF_SERVE);
        mAccessScopeMap.put(SINGLE_RIS_ACCESS_GROUP.getDbValue(), SINGLE_RIS_ACCESS_GROUP);
    }

    // Objects properties
    private final int mOrdinal = NEXT_ORDINAL.getAndIncrement();
    private final boolean mIsKnown;
    private final boolean mIsOrgBased;
    private final String mdbValue;
    private final String mHessianValue; 
    
    private AccessScope(String dbValue, boolean isOrgBased, boolean isKnownAccessScope, String hessianValue)
    {
        mdbValue = dbValue;
        mIsOrgBased = isOrgBased;
        mIsKnown = isKnownAccessScope;
        mHessianValue = hessianValue;
    }
    
    public String getDbValue()
    {
        return mdbValue;
    }
    
    public String getHessianValue()
    {
        return mHessianValue;
    }

    public boolean isOrgBased()
    {
        return mIsOrgBased;
    }
    
    public boolean isKnown()
    {
        return mIsKnown;
    }
    
    public boolean isUnknown()
    {
        return !mIsKnown;
    }
        
    @Override
    public int compareTo(AccessScope otherAccessScope)
    {
        // Orders by creation sequence, e.g. MANUAL_GRANT (1) sorts before ORGANIZATION (2), and
        // unknown instances sort after every constant. The difference of two non-negative ordinals
        // always fits in an int.
        return mOrdinal - otherAccessScope.mOrdinal;
    }
    
    public static AccessScope fromDbValue(String dbValue)
    {
        if (dbValue == null)
        {
            throw new NullPointerException("dbValue can not be null");
        }        
        AccessScope accessScope = mAccessScopeMap.get(dbValue);
        if (accessScope == null)
        {
            // Keeps the given code as the database value and the unknown-scope name as the Hessian
            // value. Each call builds a new instance with a new ordinal.
            accessScope = new AccessScope(dbValue, false, false, UNKNOWN_ACCESS_SCOPE_NAME);
        }
        return accessScope;
    }
    
    public static AccessScope fromHessianValue(String hessianValue)
    {
        if (hessianValue == null)
        {
            throw new NullPointerException("hessianValue can not be null");
        }                
        
        AccessScope accessScope = null;
        
        // Linear scan of the registered constants, using an exact, case-sensitive match on the
        // wire name.
        for (AccessScope foundAccessScope : mAccessScopeMap.values())
        {
            if (foundAccessScope.getHessianValue().equals(hessianValue))
            {
                accessScope = foundAccessScope;
                break;
            }
        }
        
        if (accessScope == null)
        {
            // Mirrors the database-side fallback: the received name stays as the Hessian value, so
            // toString still reports it.
            accessScope = new AccessScope(UNKNOWN_ACCESS_SCOPE_NAME, false, false, hessianValue);
        }
        
        return accessScope;
    }   
    
    /**
     * Covers the registered constants only, because unknown instances are never put in the map.
     * Iteration follows HashMap order, not ordinal order.
     */
    public static Collection<AccessScope> getValues()
    {
        return Collections.unmodifiableCollection(mAccessScopeMap.values());
    }    
    
    public String dump()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("AccessScope [");

        sb.append("ordinal=");
        sb.append(mOrdinal);
        sb.append(", mIsKnown=");
        sb.append(mIsKnown);
        sb.append(", mHessianValue=");
        sb.append(mHessianValue);
        sb.append(", mIsOrgBased=");
        sb.append(mIsOrgBased);
        sb.append(", mdbValue=");
        sb.append(mdbValue);
        sb.append("]");

        return sb.toString();
    }

    public int getOrdinal()
    {
        return mOrdinal;
    }
    
    @Override
    public String toString()
    {
        return mHessianValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        AccessScope that = (AccessScope) o;
        // Because the ordinal takes part in equality, instances from separate constructor calls
        // never compare equal, even when every code matches. hashCode uses the same fields.
        return mOrdinal == that.mOrdinal && mIsKnown == that.mIsKnown && mIsOrgBased == that.mIsOrgBased
                && Objects.equals(mdbValue, that.mdbValue) && Objects.equals(mHessianValue, that.mHessianValue);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mOrdinal, mIsKnown, mIsOrgBased, mdbValue, mHessianValue);
    }
}
