/*
 * Interns coded concepts in a static registry keyed by coding scheme and code value, so every
 * lookup of one code gets the same immutable instance. Since equals is not overridden, identity is
 * the comparison. lookup creates an entry on first use and otherwise returns the stored one;
 * registerAlias adds a second key for an existing instance; asDicomObject turns an instance into a
 * DICOM item.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A coded concept (DICOM code sequence macro): code value, coding scheme designator and version,
 * and code meaning.
 * <p>
 * Instances are interned by lookup: the same code value in the same coding scheme always gives the
 * same instance, whatever meaning or version is passed, so codes may be compared by identity. The
 * meaning and version of the first lookup are kept.
 */
public final class CodeSequence
{
    /**
     * Entries are never removed, and every access synchronizes on the map itself.
     */
    private static final Map<String, CodeSequence> REGISTRY = new HashMap<String, CodeSequence>();

    private final String mCodeValue;
    private final String mCodeMeaning;
    private final String mCodingSchemeDesignator;
    private final String mCodingSchemeVersion;

    private CodeSequence(final String codeValue, final String codeMeaning, final String codingSchemeDesignator,
        final String codingSchemeVersion)
    {
        mCodeValue = codeValue;
        mCodeMeaning = codeMeaning;
        mCodingSchemeDesignator = codingSchemeDesignator;
        mCodingSchemeVersion = codingSchemeVersion;
    }

    public static CodeSequence lookup(final String codeValue, final String codeMeaning, final String codingSchemeDesignator)
    {
        return lookup(codeValue, codeMeaning, codingSchemeDesignator, null);
    }

    public static CodeSequence lookup(final String codeValue, final String codeMeaning, final String codingSchemeDesignator,
        final String codingSchemeVersion)
    {
        // The check and the insert happen under one lock, so two threads looking up a new code at
        // the same time still get a single instance.
        synchronized (REGISTRY)
        {
            // Example: lookup("111001", "Algorithm Name", "DCM") is stored under DCM\111001, and a
            // later call with those two values and a different meaning returns that same instance
            // unchanged.
            final String key = key(codeValue, codingSchemeDesignator);
            CodeSequence code = REGISTRY.get(key);
            if (code == null)
            {
                code = new CodeSequence(codeValue, codeMeaning, codingSchemeDesignator, codingSchemeVersion);
                REGISTRY.put(key, code);
            }
            return code;
        }
    }

    /**
     * Makes a lookup of the alias code value, in the code's scheme, give the code itself.
     */
    public static void registerAlias(final CodeSequence code, final String aliasCodeValue)
    {
        synchronized (REGISTRY)
        {
            // Overwrites whatever the alias key held. A lookup of the alias then returns an
            // instance whose getCodeValue is the original value, while instances handed out
            // earlier for the alias stay distinct.
            REGISTRY.put(key(aliasCodeValue, code.mCodingSchemeDesignator), code);
        }
    }

    private static String key(final String codeValue, final String codingSchemeDesignator)
    {
        return codingSchemeDesignator + "\\" + codeValue;
    }

    public String getCodeValue()
    {
        return mCodeValue;
    }

    public String getCodeMeaning()
    {
        return mCodeMeaning;
    }

    public String getCodingSchemeDesignator()
    {
        return mCodingSchemeDesignator;
    }

    public String getCodingSchemeVersion()
    {
        return mCodingSchemeVersion;
    }

    /**
     * @return an item holding the code value, scheme designator, scheme version (if any) and meaning
     */
    public DicomObject asDicomObject() throws DicomException
    {
        // A new object on each call, so the caller may change or nest it.
        final DicomObject object = new DicomObject();
        object.set(93, mCodeValue);
        object.set(91, mCodingSchemeDesignator);
        // With no version, the item has no version element at all.
        if (mCodingSchemeVersion != null)
        {
            object.set(92, mCodingSchemeVersion);
        }
        object.set(1337, mCodeMeaning);
        return object;
    }

    @Override
    public String toString()
    {
        // The version is left out: AlgorithmName prints as (111001, DCM, "Algorithm Name").
        return "(" + mCodeValue + ", " + mCodingSchemeDesignator + ", \"" + mCodeMeaning + "\")";
    }
}
