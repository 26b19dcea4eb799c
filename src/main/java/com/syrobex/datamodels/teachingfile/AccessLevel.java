/*
 * Ranks teaching-file access levels, each with a stored name, a numeric rank and a display label.
 * Every constant registers its name with EnumInstanceMap while it is constructed, and toString and
 * fromName both go through that map. Two shared Transformers let getNames and getLabels map a
 * collection of levels to their names or labels.
 */
package com.syrobex.datamodels.teachingfile;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public enum AccessLevel
{
    PRIVATE("private",  0, "Private"),
    READONLY("read-only", 1, "Readable by all"),
    PUBLIC("public",   2, "Public");

    /**
     * Casts each input to AccessLevel, so a collection passed to getNames that holds any other
     * type fails with a ClassCastException.
     */
    private static final Transformer NAME_TRANSFORMER =
        new Transformer() {
                /** {@inheritDoc} */
        @Override
                public Object transform(final Object input)
            {
                return ((AccessLevel) input).getName();
            }
        };
        
    private static final Transformer LABEL_TRANSFORMER =
        new Transformer()
        {
            /** {@inheritDoc} */
            @Override
            public Object transform(final Object input)
            {
                return ((AccessLevel) input).getLabel();
            }
        };
        
    private final String mAccessLevelName;
    /**
     * Lower means stricter: PRIVATE is 0, READONLY 1, PUBLIC 2; only isStricterThan and
     * isLooserThan read it.
     */
    private final int mLevel;
    private final String mLabel;
    
    private AccessLevel(final String name, final int pAccessLevel, final String label)
    {
        mAccessLevelName = name;
        mLevel = pAccessLevel;
        mLabel = label;
     
        EnumInstanceMap.register(mAccessLevelName, this);
    }

    public String getName()
    {
        return mAccessLevelName;
    }

    public String getLabel()
    {
        return mLabel;
    }

    /**
     * Compares ranks, so PRIVATE.isStricterThan(PUBLIC) is true (0 < 2); a level is neither
     * stricter nor looser than itself, since both tests are strict.
     */
    public boolean isStricterThan(final AccessLevel accessLevel)
    {
        return mLevel < accessLevel.mLevel;
    }
    
    public boolean isLooserThan(final AccessLevel accessLevel)
    {
        return mLevel > accessLevel.mLevel;
    }
        
    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return EnumInstanceMap.toString(this);
    }
    
    public static AccessLevel fromName(final String name)
    {
        return EnumInstanceMap.lookup(AccessLevel.class, name);
    }
    
    /**
     * Builds a new set on each call, in declaration order, so a caller may change it without
     * affecting other callers.
     */
    public static Set<AccessLevel> getAllAccessLevels()
    {
        return new LinkedHashSet<AccessLevel>(Arrays.asList(AccessLevel.values()));
    }
    
    public static List getNames(final Collection accessLevels)
    {
        return CollectionUtilities.collect(accessLevels, NAME_TRANSFORMER);
    }
    
    public static List getLabels(final Collection accessLevels)
    {
        return CollectionUtilities.collect(accessLevels, LABEL_TRANSFORMER);
    }
}
