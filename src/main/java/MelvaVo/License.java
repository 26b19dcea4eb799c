/*
 * Holds a license's features in three parallel structures: an ordered name list, a same-indexed
 * list of enabled flags, and a name-to-value table, plus the signature text and a mode.
 * LicenseCrypto fills it when reading a file. When formatting, it walks names and flags in order
 * and packs the flags into the sign code, so the two lists must stay the same length and aligned
 * by index. Value lookups go to the table, while enabled checks use the first matching index in
 * the name list.
 */
package MelvaVo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Container class for feature names and values, together with an encoded signature for signed
 * license files.
 * 
 */
public final class License
{
	static final int MODE_LEGACY = 1;
	static final int MODE_STRICT = 2;

	/**
	 * Licenses built in code start as strict; only readLicense switches a license to legacy, when
	 * the file has no SignCode line.
	 */
	private int mode = MODE_STRICT;

	// names and values
	private List featureNames = new Vector();
	/**
	 * Entry i is the enabled flag of name entry i; every add and remove touches both lists at the
	 * same index.
	 */
	private List featureFlags = new Vector();
	/**
	 * Keyed by name, so adding a name twice keeps only the latest value while the name list holds
	 * both entries.
	 */
	private Hashtable featureValues = new Hashtable();

	// file headers
	private String signature;

	/**
	 * Retrieves the value associated with a feature name.
	 * 
	 * @param name
	 *            name of feature to retrieve.
	 * @return the value associated with the given feature or <code>null</code> if the feature was not set with
	 *         <code>putEnabledFeature(String,Object)</code> or <code>putDisabledFeature(String,Object)</code>.
	 * @see #putEnabledFeature(String,Object)
	 **/
	public Object getFeature(String name)
	{
		return featureValues.get(name);
	}

	/**
	 * Returns the <code>toString()</code> form of a feature value, or <code>null</code> if the feature has no value.
	 */
	public String getFeatureString(String name)
	{
		try
		{
			// A missing feature or a null value makes get or toString throw, and that is turned
			// into a null result.
			return featureValues.get(name).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Adds a feature that is enabled.
	 */
	public void putEnabledFeature(String name, Object value)
	{
		// There is no duplicate check: a repeated name is appended again, and the indexOf-based
		// methods then see only its first entry.
		featureNames.add(name);
		featureFlags.add(Boolean.TRUE);
		featureValues.put(name, value);
	}

	/**
	 * Adds a feature that is disabled.
	 */
	public void putDisabledFeature(String name, Object value)
	{
		featureNames.add(name);
		featureFlags.add(Boolean.FALSE);
		featureValues.put(name, value);
	}

	public Object removeFeature(String name)
	{
		// Only the first occurrence of the name is dropped from the two lists, but the table entry
		// is removed outright.
		int index = featureNames.indexOf(name);
		if (index != -1)
		{
			featureNames.remove(index);
			featureFlags.remove(index);
		}
		return featureValues.remove(name);
	}

	/**
	 * Retrieve an ordered list of the feature names, in case they are enumerated later.
	 **/
	public List getFeatureNames()
	{
		// Returns a copy, so callers iterating it are not affected by later puts or removes.
		return (List) ((Vector) featureNames).clone();
	}

	/**
	 * Returns whether a feature is enabled in this license or not.
	 * 
	 * @param name
	 *            the name of the feature.
	 * @return <code>true</code> if the feature has been enabled or is unknown, <code>false</code> otherwise.
	 */
	boolean isFeatureEnabled(String name)
	{
		int index = featureNames.indexOf(name);
		if (index != -1)
		{
			return ((Boolean) featureFlags.get(index)).booleanValue();
		}
		// enabled by default
		return true;
	}

	/**
	 * Enables or disables a feature in this license. The value of a disabled feature is left out of the signed representation.
	 * 
	 * @param name
	 *            the name of the feature.
	 * @param value
	 *            the new state of the feature. <code>true</code> if the feature should be enabled, <code>false</code> otherwise.
	 */
	void setFeatureEnabled(String name, boolean value)
	{
		int index = featureNames.indexOf(name);
		if (index != -1)
		{
			featureFlags.set(index, (value ? Boolean.TRUE : Boolean.FALSE));
		}
	}

	boolean hasEnabledFeature()
	{
		for (int i = 0; i < featureFlags.size(); i++)
		{
			if (((Boolean) featureFlags.get(i)).booleanValue() == true)
				return true;
		}
		return false;
	}

	List getFeatureFlags()
	{
		// Returns the live list, not a copy; computeSignatureCode reads it directly.
		return featureFlags;
	}

	void setFeatureFlags(List value)
	{
		// Replaces the flags wholesale; applyFeatureBits passes a list with one entry per feature
		// name.
		this.featureFlags = value;
	}

	String getSignature()
	{
		return signature;
	}

	void setSignature(String signature)
	{
		this.signature = signature;
	}

	/**
	 * Returns the mode of this license file.
	 * <p>
	 * Possible values are:
	 * <ul>
	 * <li>{@link #MODE_LEGACY}: Legacy license file with no feature enabled bits.</li>
	 * <li>{@link #MODE_STRICT}: License file with feature enabled bits.</li>
	 * </ul>
	 */
	int getMode()
	{
		return mode;
	}

	void setMode(int value)
	{
		this.mode = value;
	}
}
